/*
 * Holds one text content string paired with a lable string.
 */
package com.yk.scan.fasts.ui.translate

data class FastTranslationBean(
    // content：文本内容
    var content:String,
    // lable：标签
    var lable:String
)
