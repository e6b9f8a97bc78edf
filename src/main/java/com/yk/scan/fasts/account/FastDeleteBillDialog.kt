/*
 * Confirmation dialog for deleting a bill. Cancel only closes it, while delete first calls the
 * registered listener, if any, and then closes it. The listener has to be set before the delete
 * button is tapped, or that tap only dismisses.
 */
package com.yk.scan.fasts.account

import android.app.Activity
import android.widget.TextView
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dialog.FastBaseDialog

class FastDeleteBillDialog(val activity: Activity) : FastBaseDialog(activity) {
    override fun init() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            // If no listener was set, tapping delete just dismisses the dialog.
            if (listener != null) {
                listener!!.delete()
            }
            dismiss()
        }
    }

    var listener: OnDeleteClickListence? = null

    fun setOnDeleteClickListence(onDeleteClickListence: OnDeleteClickListence) {
        this.listener = onDeleteClickListence
    }

    override fun getContentViewId(): Int = R.layout.dialog_delete_bill

    /**
     * Returns null, so no enter or exit animation is given to the base dialog.
     */
    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    override fun setWidthScale(): Float = 0.8f

    interface OnDeleteClickListence {
        fun delete()
    }

}
