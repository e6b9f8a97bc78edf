/*
 * One nullable text, null by default.
 */
package com.yk.scan.fasts.bean

data class SmileBean(var content: String? = null)
