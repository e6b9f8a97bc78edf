/*
 * Subclasses supply the layout, the width share and the setup, and onCreate applies them in that
 * order on a transparent window with no title. show starts the enter Animator once the window is
 * up. dismiss first plays the exit Animator and closes in its end callback through dismissNow.
 * Subclasses that return null get a plain show and dismiss.
 */
package com.yk.scan.fasts.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import com.yk.scan.fasts.R

/**
 * Template of the app's plain dialogs: the layout from getContentViewId(), a width of
 * setWidthScale() of the screen, then init(); setEnterAnim/setExitAnim may give an Animator
 * played on the window's view when it opens and closes.
 */
abstract class FastBaseDialog(context: Context) : Dialog(context, R.style.popwindowDialog) {

    abstract fun getContentViewId(): Int

    abstract fun init()

    open fun setWidthScale(): Float = 0.8f

    abstract fun setEnterAnim(): Any?

    abstract fun setExitAnim(): Any?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android rejects window features once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = it.attributes
            // Example: a screen 1080 px wide at 0.8 gives a window 864 px wide.
            lp.width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
            it.attributes = lp
        }
        // Runs after setContentView, so subclasses' findViewById calls find the layout's views.
        init()
    }

    override fun show() {
        super.show()
        (setEnterAnim() as? Animator)?.let {
            it.setTarget(window?.decorView)
            it.start()
        }
    }

    override fun dismiss() {
        val anim = setExitAnim() as? Animator
        // Closes at once when there is no exit Animator or the dialog is not showing.
        if (anim == null || !isShowing) {
            super.dismiss()
            return
        }
        anim.setTarget(window?.decorView)
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Removed first, so an Animator that is returned again later does not close the
                // dialog a second time.
                animation.removeListener(this)
                dismissNow()
            }
        })
        anim.start()
    }

    /**
     * The listener calls this because a bare super inside the anonymous object would mean
     * AnimatorListenerAdapter.
     */
    private fun dismissNow() {
        super.dismiss()
    }
}
