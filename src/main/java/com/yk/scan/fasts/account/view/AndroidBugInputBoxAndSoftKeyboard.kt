/*
 * Watches global layout passes of the activity's first content child to tell when the soft
 * keyboard opens or closes. Each pass compares the visible frame's bottom with the root view's
 * height. The last bottom and the last reported state are kept, so the listener hears only real
 * changes. assistActivity needs setContentView done first, because the constructor reads the
 * content's first child. The instance is held only by its layout listener, so callers need not
 * keep it.
 */
package com.yk.scan.fasts.account.view

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Watches the content view of an activity for the soft keyboard: tells the listener when it opens
 * (the visible frame loses more than a quarter of the content height) and when it closes. With
 * resize, the content is also fitted to the part the keyboard leaves visible.
 */
class AndroidBugInputBoxAndSoftKeyboard private constructor(
    activity: Activity,
    private val resize: Boolean,
    private val listener: OnChangeListener
) {
    private val childOfContent: View =
        activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
    private val frameLayoutParams = childOfContent.layoutParams
    /**
     * Starts at 0, so the first layout pass always gets past the unchanged-bottom check.
     */
    private var usableHeightPrevious = 0
    private var keyboardShown = false

    init {
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val r = Rect()
        childOfContent.getWindowVisibleDisplayFrame(r)
        val usableHeightNow = r.bottom
        // Returns at once while the visible bottom stays where it was, so repeated layout passes
        // do no work.
        if (usableHeightNow == usableHeightPrevious) return
        val usableHeightSansKeyboard = childOfContent.rootView.height
        val heightDifference = usableHeightSansKeyboard - usableHeightNow
        // Example: root height 2000 and visible bottom 1200 give a difference of 800, more than
        // 500, so the keyboard counts as open. A bottom of 1900 gives 100, so it counts as closed.
        val shown = heightDifference > usableHeightSansKeyboard / 4
        if (resize) {
            frameLayoutParams.height = if (shown) usableHeightNow else ViewGroup.LayoutParams.MATCH_PARENT
            childOfContent.requestLayout()
        }
        usableHeightPrevious = usableHeightNow
        // Starts false, so a first pass with the keyboard closed reports nothing.
        if (shown != keyboardShown) {
            keyboardShown = shown
            listener.showChange(shown)
        }
    }

    interface OnChangeListener {
        /** true when the soft keyboard opens, false when it closes. */
        fun showChange(bShow: Boolean)
    }

    companion object {
        fun assistActivity(activity: Activity, resize: Boolean, listener: OnChangeListener) {
            AndroidBugInputBoxAndSoftKeyboard(activity, resize, listener)
        }
    }
}
