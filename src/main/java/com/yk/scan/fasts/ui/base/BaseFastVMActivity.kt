package com.yk.scan.fasts.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

abstract class BaseFastVMActivity<VM : ViewModel> : BaseFastActivity() {
    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    /**
     * The view model and its observers are ready before initView and initData run.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)
    }
}
