/*
 * Hosts a four-tab main screen and routes incoming scan requests to a camera screen. Each tab
 * click runs the same steps: return early if that tab is already selected, reset all tab styling,
 * get an object from supportFragmentManager.ЪЭЫЮЫЭЪ(), pass each existing fragment to ЭЫЫЪЭЮ, then
 * create or reuse the chosen fragment and highlight its tab. The four fragment fields start null
 * and are created only on a tab's first visit, then kept for reuse. onCreate and onNewIntent read
 * an "intent" extra the same way: for the four scan types they need a network connection and a
 * token from AllOcrUtilSup.initOcr before toCamera starts the matching camera activity.
 */
package com.yk.scan.fasts.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.yk.scan.fasts.R
import com.yk.scan.fasts.account.FastAccountFragment
import com.yk.scan.fasts.config.FastAppConfig
import com.yk.scan.fasts.ui.base.BaseFastActivity
import com.yk.scan.fasts.ui.camera.FastCameraNewActivity
import com.yk.scan.fasts.ui.constellation.FastConstellationFragment
import com.yk.scan.fasts.ui.fastscan.AllFileUtilSup
import com.yk.scan.fasts.ui.fastscans.AllOcrUtil as AllOcrUtilSup
import com.yk.scan.fasts.ui.home.FastHomeFragment
import com.yk.scan.fasts.ui.mine.FastMineDocumentFragment
import com.yk.scan.fasts.ui.translate.FastCameraTranslateActivity
import com.yk.scan.fasts.util.FastObjectUtils
import com.yk.scan.fasts.util.isInternetAvailable
import kotlinx.android.synthetic.main.duod_activity_main_sup.*

import u42bu42bu42cu42cu42au42bu42e.u42bu42cu42bu42b.u42cu42eu42bu42eu42cu42a.u42eu42cu42du42cu42au42cu42cu42au42bu42a_2
import u42bu42bu42cu42cu42au42bu42e.u42du42bu42bu42au42du42e.u42cu42eu42bu42eu42cu42a.u42du42cu42eu42eu42bu42au42cu42e_2
import u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42cu42eu42bu42eu42cu42a.u42eu42bu42au42du42eu42a_2

class MainActivity : BaseFastActivity() {
    var builder: u42eu42cu42du42cu42au42cu42cu42au42bu42a_2? = null
    var isbz = false
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always fall outside the 2000 ms window.
     */
    private var firstTime: Long = 0
    /**
     * Carried across state save and restore under the key "last_position".
     */
    private var lastPosition = 0

    var loadTime: Long = 0


    /**
     * Request code that toCamera passes to startActivityForResult when it opens
     * FastCameraNewActivity.
     */
    private val REQUEST_CODE_GENERAL_BASIC_MAIN = 102
    private val REQUEST_CODE_SCAN_MAIN = 104
    val handler = Handler()

    override fun setLayoutId(): Int = R.layout.duod_activity_main_sup

    override fun initData() {

    }


    /**
     * Each fragment field stays null until its tab is first opened and then keeps that instance,
     * so later visits reuse it instead of building a new one.
     */
    private var homeFragment: FastHomeFragment? = null
    private var mineDocumentFragment: FastMineDocumentFragment? = null
    private var accountFragment: FastAccountFragment? = null
    private var constellationFragment: FastConstellationFragment? = null

    override fun initView(savedInstanceState: Bundle?) {
        loadTime = System.currentTimeMillis()
        // setDefaultFragment dereferences homeFragment with !!, so it must be created before that
        // call or the screen would crash on start.
        if (homeFragment == null) {
            homeFragment = FastHomeFragment()
        }
        setDefaultFragment()
        ll_one.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isSelected doubles as the "current tab" flag, so clicking the tab already shown
                // does nothing.
                if (ll_one.isSelected)
                    return
                val transaction = supportFragmentManager.ЪЭЫЮЫЭЪ()
                // The order matters: updateDefault clears every tab's styling and hideFragment
                // passes every existing fragment to ЭЫЫЪЭЮ before only the chosen tab is styled
                // and its fragment handled.
                updateDefault()
                hideFragment(transaction)
                // The same u42eu42bu42au42du42eu42a_2 chain runs on every tab switch with
                // R.color.color_ffffff; setDefaultFragment runs it without the ЭЪЬЪ call.
                u42eu42bu42au42du42eu42a_2.ЮЭЪЬЪЮЪЫЫ(this@MainActivity).apply {
                    ЭЪЬЪ(R.color.color_ffffff)
                    ЮЪЮЭЬЪЫЬЭ(true)
                    ЮЪЮЫЬЫЭ()
                }
                // On the first visit the new fragment goes to ЫЪЭЭЬЬЮЫЫЭ with the container id; on
                // later visits the kept instance goes to ЬЮЫЫЬЬЭ instead.
                if (homeFragment == null) {
                    homeFragment = FastHomeFragment()
                    transaction.ЫЪЭЭЬЬЮЫЫЭ(R.id.fl_container, homeFragment!!)

                } else {
                    transaction.ЬЮЫЫЬЬЭ(homeFragment!!)
                }
                tv_one.setTextColor(resources.getColor(R.color.colorAccent))
                iv_one.setImageResource(R.mipmap.icon_home_selector)
                // Setting this after the shared reset makes it the only selected tab, which the
                // guard at the top of each handler relies on.
                ll_one.isSelected = true
                transaction.ЪЭЫЮЫЭЪ()
            }

        })
        // Same steps as the first tab, applied to mineDocumentFragment and the second tab's views.
        ll_two.setOnClickListener {
            if (ll_two.isSelected)
                return@setOnClickListener
            val transaction = supportFragmentManager.ЪЭЫЮЫЭЪ()
            updateDefault()
            hideFragment(transaction)
            u42eu42bu42au42du42eu42a_2.ЮЭЪЬЪЮЪЫЫ(this@MainActivity).apply {
                ЭЪЬЪ(R.color.color_ffffff)
                ЮЪЮЭЬЪЫЬЭ(true)
                ЮЪЮЫЬЫЭ()
            }
            if (mineDocumentFragment == null) {
                mineDocumentFragment = FastMineDocumentFragment()
                transaction.ЫЪЭЭЬЬЮЫЫЭ(R.id.fl_container, mineDocumentFragment!!)
            } else {
                transaction.ЬЮЫЫЬЬЭ(mineDocumentFragment!!)
            }
            tv_two.setTextColor(resources.getColor(R.color.colorAccent))
            iv_two.setImageResource(R.mipmap.icon_document_selector)
            ll_two.isSelected = true
            transaction.ЪЭЫЮЫЭЪ()
        }
        // Same steps as the first tab, applied to accountFragment and the third tab's views.
        ll_three.setOnClickListener {
            if (ll_three.isSelected)
                return@setOnClickListener
            val transaction = supportFragmentManager.ЪЭЫЮЫЭЪ()
            updateDefault()
            hideFragment(transaction)
            u42eu42bu42au42du42eu42a_2.ЮЭЪЬЪЮЪЫЫ(this@MainActivity).apply {
                ЭЪЬЪ(R.color.color_ffffff)
                ЮЪЮЭЬЪЫЬЭ(true)
                ЮЪЮЫЬЫЭ()
            }
            if (accountFragment == null) {
                accountFragment = FastAccountFragment()
                transaction.ЫЪЭЭЬЬЮЫЫЭ(R.id.fl_container, accountFragment!!)
            } else {
                transaction.ЬЮЫЫЬЬЭ(accountFragment!!)
            }
            tv_three.setTextColor(resources.getColor(R.color.colorAccent))
            iv_three.setImageResource(R.mipmap.icon_account_selected)
            ll_three.isSelected = true
            transaction.ЪЭЫЮЫЭЪ()
        }
        // Same steps as the first tab, applied to constellationFragment and the fourth tab's
        // views.
        ll_four.setOnClickListener {
            if (ll_four.isSelected)
                return@setOnClickListener
            val transaction = supportFragmentManager.ЪЭЫЮЫЭЪ()
            updateDefault()
            hideFragment(transaction)
            u42eu42bu42au42du42eu42a_2.ЮЭЪЬЪЮЪЫЫ(this@MainActivity).apply {
                ЭЪЬЪ(R.color.color_ffffff)
                ЮЪЮЭЬЪЫЬЭ(true)
                ЮЪЮЫЬЫЭ()
            }
            if (constellationFragment == null) {
                constellationFragment = FastConstellationFragment()
                transaction.ЫЪЭЭЬЬЮЫЫЭ(R.id.fl_container, constellationFragment!!)
            } else {
                transaction.ЬЮЫЫЬЬЭ(constellationFragment!!)
            }
            tv_four.setTextColor(resources.getColor(R.color.colorAccent))
            iv_four.setImageResource(R.mipmap.icon_constellation_selected)
            ll_four.isSelected = true
            transaction.ЪЭЫЮЫЭЪ()
        }
    }


    /**
     * Shows homeFragment as the starting tab by passing it to ЫЪЭЭЬЬЮЫЫЭ with fl_container, then
     * marks the first tab selected so clicking it right away is a no-op.
     */
    private fun setDefaultFragment() {
        u42eu42bu42au42du42eu42a_2.ЮЭЪЬЪЮЪЫЫ(this@MainActivity).apply {
            ЮЪЮЭЬЪЫЬЭ(true)
            ЮЪЮЫЬЫЭ()
        }
        val transaction = supportFragmentManager.ЪЭЫЮЫЭЪ()
        transaction.ЫЪЭЭЬЬЮЫЫЭ(R.id.fl_container, homeFragment!!)
        transaction.ЪЭЫЮЫЭЪ()
        tv_one.setTextColor(resources.getColor(R.color.colorAccent))
        iv_one.setImageResource(R.mipmap.icon_home_selector)
        ll_one.isSelected = true
    }

    var isClose = true

    /**
     * Fragments whose tab was never opened are still null and are skipped, which keeps the !!
     * calls from throwing.
     */
    private fun hideFragment(transaction: u42du42cu42eu42eu42bu42au42cu42e_2) {
        if (homeFragment != null) {
            transaction.ЭЫЫЪЭЮ(homeFragment!!)
        }
        if (mineDocumentFragment != null) {
            transaction.ЭЫЫЪЭЮ(mineDocumentFragment!!)
        }
        if (accountFragment != null) {
            transaction.ЭЫЫЪЭЮ(accountFragment!!)
        }
        if (constellationFragment != null) {
            transaction.ЭЫЫЪЭЮ(constellationFragment!!)
        }
    }

    /**
     * Puts all four tabs into the unselected state, with grey text and the plain icons, before a
     * click handler selects one.
     */
    private fun updateDefault() {
        ll_one.isSelected = false
        ll_two.isSelected = false
        ll_three.isSelected = false
        ll_four.isSelected = false
        tv_one.setTextColor(resources.getColor(R.color.color_C6C4D2))
        tv_two.setTextColor(resources.getColor(R.color.color_C6C4D2))
        tv_three.setTextColor(resources.getColor(R.color.color_C6C4D2))
        tv_four.setTextColor(resources.getColor(R.color.color_C6C4D2))

        iv_one.setImageResource(R.mipmap.icon_home)
        iv_two.setImageResource(R.mipmap.icon_document)
        iv_three.setImageResource(R.mipmap.icon_account)
        iv_four.setImageResource(R.mipmap.icon_constellation)

    }


    /**
     * A second press within 2000 ms closes the screen. For example, a press at 10000 ms shows the
     * toast and stores 10000. A press at 11500 is only 1500 ms later, so the screen finishes. A
     * press at 12500 instead is 2500 ms later, so the toast shows again.
     */
    override fun onBackPressed() {
        val lastTime = System.currentTimeMillis()
        if (lastTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = lastTime
        } else {
            finish()
        }
    }


    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean =
            super.onKeyUp(keyCode, event)

    /**
     * Reads the same "last_position" key that onSaveInstanceState writes; getInt yields 0 if the
     * key is absent.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        lastPosition = savedInstanceState.getInt("last_position")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putInt("last_position", lastPosition)
        }
    }


    /**
     * Handles an "intent" extra from the launching Intent; values other than the four scan types
     * fall through and only have the extra removed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intentType = intent.getStringExtra("intent")
        if (FastObjectUtils.isNotEmpty(intentType)) {
            when (intentType) {
                "DocumentScan", "TextScan","PhotographScan" ,"DCScan" -> {

                    // Returning here also skips the removeExtra call at the end of the method, so
                    // the extra stays on the intent.
                    if (!isInternetAvailable()) {
                        Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
                        return
                    } else {
                        if (!FastAppConfig.hasGotToken()) {
                            // Without a token the camera starts only from the callback, and only
                            // when it reports true. False does nothing, and a null value throws at
                            // the !!.
                            AllOcrUtilSup.initOcr(this@MainActivity,
                                    AllOcrUtilSup.InitListener { hasGotToken ->
                                        if (hasGotToken!!) {
                                            toCamera(intentType)
                                        }
                                    })
                        } else {
                            toCamera(intentType)
                        }

                    }
                }
            }
            // Clears the handled extra from the activity's intent.
            getIntent().removeExtra("intent")
        }
    }

    /**
     * Maps the scan type to a contentType: "DocumentScan" gives 1, "TextScan" gives 2 and
     * "PhotographScan" gives 6. Any other value, including "DCScan", keeps 0.
     */
    private fun toCamera(scanType: String?) {
        var contentType = 0
        when (scanType) {
            "DocumentScan" ->{
                contentType = 1
            }
            "TextScan" ->{
                contentType = 2
            }
            "PhotographScan" ->{
                contentType = 6

            }


        }

        // Type 6 opens FastCameraTranslateActivity with no extras and no result expected. Every
        // other type, including 0, opens FastCameraNewActivity for a result.
        if(contentType==6){
            val intent = Intent(this, FastCameraTranslateActivity::class.java)
            startActivity(intent)
        }else{
            val intent = Intent(this, FastCameraNewActivity::class.java)
            // The path of the file from AllFileUtilSup.getSaveFile goes to the camera screen as
            // "outputFilePath".
            val fileSave = AllFileUtilSup.getSaveFile(this@MainActivity)
            intent.putExtra("outputFilePath", fileSave.absolutePath)
            intent.putExtra("contentType", "general")
            intent.putExtra("contentType", contentType)
            startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC_MAIN)
        }


    }


    /**
     * Applies the same network, token and camera flow as onCreate to an intent delivered to the
     * running activity. A null intent throws at the !!.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val intentType = intent!!.getStringExtra("intent")
        if (FastObjectUtils.isNotEmpty(intentType)) {
            when (intentType) {
                "DocumentScan", "TextScan","PhotographScan" ,"DCScan" -> if (!isInternetAvailable()) {
                    Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
                    return
                } else {
                    if (!FastAppConfig.hasGotToken()) {
                        AllOcrUtilSup.initOcr(this@MainActivity,
                                AllOcrUtilSup.InitListener { hasGotToken ->
                                    if (hasGotToken!!) {
                                        toCamera(intentType)
                                    }
                                })
                    } else {
                        toCamera(intentType)
                    }

                }
            }
            // Removes the extra from getIntent(), the activity's stored intent.
            getIntent().removeExtra("intent")
        }
    }


}
