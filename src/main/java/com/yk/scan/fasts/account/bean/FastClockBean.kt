/*
 * Holds one time string, copied from the constructor argument.
 */
package com.yk.scan.fasts.account.bean

class FastClockBean(time:String) {
    var time: String = ""
    init {
        this.time = time
    }
}
