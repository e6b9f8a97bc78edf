package com.yk.scan.fasts.ui

import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.FragmentManager
import com.yk.scan.fasts.R
import com.yk.scan.fasts.dialog.FastCommonDialog

/**
 * Spinner shown while a screen waits for work to finish.
 */
class FastProgressDialogFragment : FastCommonDialog() {

    init {
        gravity = Gravity.CENTER
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.popwindowDialog)
    }

    override fun getLayoutId(): Int = R.layout.fast_fragment_progress_dialog

    /**
     * Shows it under a tag made from the request code; cancelable lets back close it.
     */
    fun show(manager: FragmentManager, requestCode: Int, cancelable: Boolean) {
        isCancelable = cancelable
        if (!isAdded && !manager.isStateSaved && manager.findFragmentByTag("progress_$requestCode") == null) show(manager, "progress_$requestCode")
    }

    companion object {
        fun newInstance(): FastProgressDialogFragment = FastProgressDialogFragment()
    }
}
