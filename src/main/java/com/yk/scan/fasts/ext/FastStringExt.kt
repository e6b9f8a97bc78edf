package com.yk.scan.fasts.ext

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

private val MOBILE = Regex("^1[3-9]\\d{9}$")

/**
 * A mainland mobile number: 11 digits starting 13 to 19.
 */
fun String.isMobileNO(): Boolean = MOBILE.matches(this)

/**
 * The text with each Chinese character replaced by its pinyin (lower case, no tones), for
 * sorting; other characters stay, lower-cased.
 */
fun String.getPinYin(): String {
    val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
    }
    val sb = StringBuilder()
    for (c in this) {
        val pinyin = try {
            PinyinHelper.toHanyuPinyinStringArray(c, format)
        } catch (e: Exception) {
            null
        }
        if (pinyin != null && pinyin.isNotEmpty()) sb.append(pinyin[0]) else sb.append(c.lowercaseChar())
    }
    return sb.toString()
}
