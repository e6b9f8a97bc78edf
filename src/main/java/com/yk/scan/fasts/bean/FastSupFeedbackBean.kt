/*
 * Form fields, with strings empty and feedbackType 0 until the caller fills them.
 */
package com.yk.scan.fasts.bean

class FastSupFeedbackBean {
    var appSource: String = ""
    var appVersion: String = ""
    var deviceId: String = ""
    var content: String = ""
    var contactInformation: String = ""
    var feedbackType: Int = 0
}
