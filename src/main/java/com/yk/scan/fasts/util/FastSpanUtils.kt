/*
 * Builds styled text for a TextView: pieces are appended in turn, and each style call covers only
 * the latest piece, up to the current end.
 */
package com.yk.scan.fasts.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds a TextView's text piece by piece: each style call applies to the piece appended last.
 */
class FastSpanUtils private constructor(private val textView: TextView) {

    private val builder = SpannableStringBuilder()
    /**
     * Offset where the last appended piece begins: after append("Agree to ") and append("Terms")
     * it is 9, so a following style covers "Terms" (9 to 14).
     */
    private var start = 0
    private var hasClick = false

    fun append(text: CharSequence): FastSpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(color: Int): FastSpanUtils {
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setClickSpan(span: ClickableSpan): FastSpanUtils {
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        hasClick = true
        return this
    }

    fun create(): SpannableStringBuilder {
        // A ClickableSpan only receives taps when the view has LinkMovementMethod, so it is set
        // only if a click span was added.
        if (hasClick) textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = builder
        return builder
    }

    companion object {
        fun with(textView: TextView): FastSpanUtils = FastSpanUtils(textView)
    }
}
