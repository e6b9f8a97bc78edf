/*
 * Every field is nullable with a null default, so absent keys stay null.
 */
package com.yk.scan.fasts.bean

/**
 * The document (exam) analysis answer: one entry per recognised line.
 */
data class DocAnalysisBean(
    var log_id: Long? = null,
    var results_num: Int? = null,
    var results: List<Result>? = null,
) {
    data class Result(var words_type: String? = null, var words: Words? = null)

    data class Words(var word: String? = null)
}
