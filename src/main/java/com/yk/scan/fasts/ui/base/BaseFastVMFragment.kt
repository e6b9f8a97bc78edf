package com.yk.scan.fasts.ui.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel

abstract class BaseFastVMFragment<VM : ViewModel> : BaseFastFragment() {
    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    /**
     * The view model and its observers are ready before initView and initData run.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }
}
