package com.yk.scan.fasts.dialog

import android.content.Context

/**
 * FastBaseDialog for choices made with buttons in the dialog (the format picker).
 */
abstract class FastBZDialog(context: Context) : FastBaseDialog(context)
