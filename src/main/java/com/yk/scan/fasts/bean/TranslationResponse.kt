package com.yk.scan.fasts.bean

/**
 * Picture translation: the source and target text, and pasteImg, the picture with the translation
 * pasted on it (Base64).
 */
data class TranslationResponse(
    var from: String? = null,
    var to: String? = null,
    var sumSrc: String? = null,
    var sumDst: String? = null,
    var pasteImg: String? = null,
)
