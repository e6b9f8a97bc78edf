/*
 * Looks up the app's accent colour from resources, resolved against the given context.
 */
package com.yk.scan.fasts.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.yk.scan.fasts.R

object FastStyleUtils {

    /**
     * The app's highlight colour for selected text.
     */
    fun getTextColor(context: Context): Int = ContextCompat.getColor(context, R.color.colorAccent)
}
