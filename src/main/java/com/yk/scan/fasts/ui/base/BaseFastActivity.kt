/*
 * Base activity that sets a fixed startup order for its subclasses. It applies the theme, inflates
 * the layout from setLayoutId, asks for portrait, registers with FastActivityUtil, styles the
 * status bar, and then runs initView before initData. The activity is passed to FastActivityUtil
 * again on destroy. A single progress dialog fragment is created lazily and reused for every show
 * and dismiss.
 */
package com.yk.scan.fasts.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.yk.scan.fasts.R
import com.yk.scan.fasts.ext.getAppTheme
import com.yk.scan.fasts.ui.FastProgressDialogFragment
import com.yk.scan.fasts.util.FastActivityUtil

abstract class BaseFastActivity : AppCompatActivity() {
    private var progressDialogFragment: FastProgressDialogFragment? = null

    open fun initImmersionBar() {
        //设置共同沉浸式样式
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true) //白底黑字
        immersionBar.statusBarColor(R.color.white)
        immersionBar.init()
    }


    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    /**
     * A subclass that overrides this must call initView and initData itself, or neither runs.
     */
    open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // it.
        setTheme(getAppTheme())
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())

        // Any exception from the orientation request is ignored, so creation still continues.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }


        FastActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        // Runs last, after setContentView, so initView can find the layout's views.
        initActivity(savedInstanceState)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addActivity call made in onCreate.
        FastActivityUtil.getInstance().finishActivity(this)
    }


    /**
     * 弹出进度条弹框
     *
     */
    fun showProgressDialog(requestCode: Int) {


        // One fragment instance is kept per activity and reused across calls.
        if (progressDialogFragment == null) {
            progressDialogFragment = FastProgressDialogFragment.newInstance()
        }

        // The isAdded check stops a second show while the dialog is already up.
        if (!progressDialogFragment!!.isAdded) {
            progressDialogFragment!!.show(supportFragmentManager, requestCode, false)
        }

    }

    /**
     * 销毁进度条弹框
     *
     */
    fun dismissProgressDialog() {

        if (progressDialogFragment != null) {
            // A dialog shown just before is added first, then only an added dialog is dismissed.
            // Allowing state loss avoids an exception if this runs after the state is saved.
            supportFragmentManager.executePendingTransactions()
            if (progressDialogFragment!!.isAdded) {
                progressDialogFragment!!.dismissAllowingStateLoss()
            }
        }
    }
}
