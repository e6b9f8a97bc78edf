package com.yk.scan.fasts.dialog

import android.animation.AnimatorSet
import android.content.Context

/**
 * FastBaseDialog whose open and close animations are AnimatorSets.
 */
abstract class FastZMBaseDialog(context: Context) : FastBaseDialog(context) {

    abstract override fun setEnterAnim(): AnimatorSet?

    abstract override fun setExitAnim(): AnimatorSet?
}
