/*
 * Adds one InputFilter when the field is built. It rebuilds each typed or pasted span from only
 * the chars whose type is neither SURROGATE nor OTHER_SYMBOL.
 */
package com.yk.scan.fasts.account.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 禁止输入表情的输入框: characters outside the basic plane (emoji) and other symbols are dropped as
 * they are typed, beside any filter the layout sets (such as maxLength).
 */
class ContainsEmojiEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        val emojiFilter = InputFilter { source, start, end, _, _, _ ->
            val kept = StringBuilder()
            for (i in start until end) {
                val c = source[i]
                val type = Character.getType(c)
                if (type != Character.SURROGATE.toInt() && type != Character.OTHER_SYMBOL.toInt()) {
                    kept.append(c)
                }
            }
            // Returning null keeps the source untouched. For example, "a" followed by a surrogate
            // pair is three chars, only "a" is kept, and 1 != 3 returns "a".
            if (kept.length == end - start) null else kept
        }
        // Appended after the layout's filters, so those, such as maxLength, run first, in array
        // order.
        filters = filters + emojiFilter
    }
}
