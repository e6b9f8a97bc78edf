/*
 * Shows an about screen with a fixed title, the app's version name and a back icon that closes it.
 */
package com.yk.scan.fasts.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.yk.scan.fasts.R
import com.yk.scan.fasts.ui.base.BaseFastActivity
import com.yk.scan.fasts.util.FastAppUtils
import com.yk.scan.fasts.util.FastStatusBarUtil

class FastAboutUsActivity : BaseFastActivity() {

    override fun initData() {
        FastStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        FastStatusBarUtil.darkMode(this, false)

        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // The app's version name gets a V in front, so a version name of 1.2.0 is shown as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V${FastAppUtils.getAppVersionName()}"
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Tapping back only finishes this activity and sets no result.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun setLayoutId(): Int {
        // This layout must contain rl_top, tv_title, tv_version and iv_back, the ids looked up
        // here.
        return R.layout.duod_activity_about_us_sup
    }
}
