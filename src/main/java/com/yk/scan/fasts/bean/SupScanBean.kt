package com.yk.scan.fasts.bean

/**
 * The text-recognition answer: one entry per recognised line.
 */
data class SupScanBean(
    var log_id: Long? = null,
    var words_result_num: Int? = null,
    var words_result: List<WordsResultBean>? = null,
)
