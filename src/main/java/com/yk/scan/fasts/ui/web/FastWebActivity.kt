/*
 * Shows one of four agreement pages in a WebView, chosen by a key passed in the launch extras.
 * onCreate sets the layout and the bar styling. initData then reads the extras, and
 * initViewsAndEvents configures the WebView and picks where the URL comes from. Type 0 always
 * fetches the agreement list from the server, caches each URL in FastMmkvUtil under its key, then
 * loads the page. Any other type loads the cached URL directly and fetches only when that entry is
 * empty. The fetch coroutine is kept in agreementJob so onDestroy can stop it before the WebView
 * is destroyed.
 */
package com.yk.scan.fasts.ui.web

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.yk.scan.fasts.R
import com.yk.scan.fasts.apiFast.FastRetrofitClient
import com.yk.scan.fasts.apiFast.NEW_URL
import com.yk.scan.fasts.apiFast.getService
import com.yk.scan.fasts.util.FastActivityUtil
import com.yk.scan.fasts.util.FastMmkvUtil
import com.yk.scan.fasts.util.FastStatusBarUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42eu42cu42du42cu42au42cu42cu42au42bu42a.u42cu42eu42bu42eu42cu42a.u42eu42bu42au42du42eu42a_2

/**
 * 网页H5页面
 */
class FastWebActivity : AppCompatActivity() {


    /**
     * Holds one of the cache keys (privacy_agreement, user_agreement, sdk_list_agreement,
     * detailed_list_agreement), not an address; loadWebView and initViewsAndEvents map it to the
     * stored URL.
     */
    private var mUrl: String? = null
    private var mInitTitle: String? = null
    private var mType: Int = 0      // 0新链接请求；1缓存读取

    private var redirect_url: String? = null        // 跳转的URL地址

    private var agreementJob: Job? = null           // cancelled in onDestroy

    /**
     * 请求协议地址列表并缓存，完成后加载链接
     */
    private fun getAgreementList() {
        // Runs on the main dispatcher so that loadWebView can touch the WebView once the request
        // returns, unless the screen was closed meanwhile.
        agreementJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val client = FastRetrofitClient(NEW_URL)
                val result = client.getService().getAgreementConfig()
                // Only a 200 code with a non-null list rewrites the cache; on any other response
                // the previously cached URLs stay and loadWebView still runs with them.
                if (result?.code == 200 && result.data != null) {
                    result?.data?.forEach {
                        // Each protocolType maps to one cache key: 1 privacy, 2 user, 7 SDK list,
                        // 8 detailed list; entries of any other type are ignored, and a later
                        // entry with the same type overwrites an earlier one.
                        if (it?.protocolType == 1) {
                            FastMmkvUtil.set("privacy_agreement", it?.protocolUrl)
                        }

                        if (it?.protocolType == 2) {
                            FastMmkvUtil.set("user_agreement", it?.protocolUrl)
                        }

                        if (it?.protocolType == 7) {
                            FastMmkvUtil.set("sdk_list_agreement", it?.protocolUrl)
                        }

                        if (it?.protocolType == 8) {
                            FastMmkvUtil.set("detailed_list_agreement", it?.protocolUrl)
                        }
                    }
                }
                loadWebView()
            } catch (e: Exception) {
                // Cancelling agreementJob in onDestroy raises a CancellationException, which this
                // catch also receives; isActive is then false, so the WebView is left alone.
                // Network or parsing failures still fall back to whatever is already cached.
                if (isActive) loadWebView()
            }
        }
    }


    private fun initData() {
        intent.extras?.let {
            getBundleExtras(it)
        }
        initViewsAndEvents()
    }

    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        // Settings must be in place before the first loadUrl, which is why initViewsAndEvents
        // calls this before choosing the page source.
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient = webViewClient
        findViewById<WebView>(R.id.webView).webChromeClient = webChromeClient

        findViewById<WebView>(R.id.webView).settings.javaScriptCanOpenWindowsAutomatically = true
        // LOAD_NO_CACHE makes the WebView fetch the page from the network every time rather than
        // from its HTTP cache, so an updated agreement appears without clearing data.
        findViewById<WebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_NO_CACHE

        findViewById<WebView>(R.id.webView).settings.setSupportZoom(true)
        findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        findViewById<WebView>(R.id.webView).settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.SINGLE_COLUMN


        findViewById<WebView>(R.id.webView).settings.setDisplayZoomControls(true)
        findViewById<WebView>(R.id.webView).settings.defaultFontSize = 12

        // Only a debuggable build lets a desktop debugger inspect the WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)
        }

        // 供js调用安卓的接口
        findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "android")
    }

    /**
     * 加载链接
     */
    private fun loadWebView() {
        // Each known key loads its cached URL only when it is non-null and non-empty. For example,
        // mUrl = "user_agreement" with nothing cached loads the fixed error address, as does any
        // unrecognised key, including the "" default from getBundleExtras.
        when (mUrl) {
            "privacy_agreement" -> {
                val value = FastMmkvUtil.getString("privacy_agreement")
                if (value?.isEmpty() == false) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(FastMmkvUtil.getString("privacy_agreement"))
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }

            "user_agreement" -> {
                val value = FastMmkvUtil.getString("user_agreement")
                if (value?.isEmpty() == false) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(FastMmkvUtil.getString("user_agreement"))
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }

            "sdk_list_agreement" -> {
                val value = FastMmkvUtil.getString("sdk_list_agreement")
                if (value?.isEmpty() == false) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(FastMmkvUtil.getString("sdk_list_agreement"))
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }

            "detailed_list_agreement" -> {
                val local = FastMmkvUtil.getString("detailed_list_agreement")
                if (local?.isEmpty() == false) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(FastMmkvUtil.getString("detailed_list_agreement"))
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }

            else -> {
                findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
            }
        }
    }


    // WebViewClient主要帮助WebView处理各种通知、请求事件
    val webViewClient: WebViewClient = object : WebViewClient() {}

    val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // The toolbar title is replaced by the loaded page's title each time the WebView
            // reports one.
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }


    fun getBundleExtras(extras: Bundle) {
        // Bundle.getString returns the default "" both when the extra is missing and when it was
        // stored as null, as showWeb does for a null url; that empty key then reaches
        // loadWebView's error branch.
        mUrl = extras.getString(FastWebHelper.ARG_URL, "")
        mInitTitle = extras.getString(FastWebHelper.ARG_TITLE, "")
        // A missing type defaults to 0, so a launch without it always fetches the list from the
        // server first.
        mType = extras.getInt(FastWebHelper.ARG_TYPE, 0)

    }

    /**
     * 初始化沉浸栏
     */
    fun initImmersionBar() {
        val immersionBar = u42eu42bu42au42du42eu42a_2.ЮЭЪЬЪЮЪЫЫ(this)
        immersionBar.ЮЪЮЭЬЪЫЬЭ(true)
        immersionBar.ЭЪЪЫЪЬЪ(R.color.white)
        immersionBar.ЮЪЮЫЬЫЭ()
    }


    fun initListener() {
        // The back icon closes the screen instead of stepping back through the page history.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    fun initViewsAndEvents() {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        FastStatusBarUtil.setPaddingSmart(this, rlTop)
        FastStatusBarUtil.darkMode(this, true)

        initWebView()
        // In cache mode a cached URL is loaded at once, and an empty entry triggers the same fetch
        // as type 0. A key outside the four matches no branch here, so nothing is loaded.
        if (mType == 0) {
            getAgreementList()
        } else {
            when (mUrl) {
                "privacy_agreement" -> {
                    val value = FastMmkvUtil.getString("privacy_agreement")
                    if (value?.isEmpty() == false) {
                        findViewById<WebView>(R.id.webView)?.loadUrl(FastMmkvUtil.getString("privacy_agreement"))
                    } else {
                        getAgreementList()
                    }
                }

                "user_agreement" -> {
                    val value = FastMmkvUtil.getString("user_agreement")
                    if (value?.isEmpty() == false) {
                        findViewById<WebView>(R.id.webView)?.loadUrl(FastMmkvUtil.getString("user_agreement"))
                    } else {
                        getAgreementList()
                    }
                }

                "sdk_list_agreement" -> {
                    val value = FastMmkvUtil.getString("sdk_list_agreement")
                    if (value?.isEmpty() == false) {
                        findViewById<WebView>(R.id.webView)?.loadUrl(FastMmkvUtil.getString("sdk_list_agreement"))
                    } else {
                        getAgreementList()
                    }
                }

                "detailed_list_agreement" -> {
                    val local = FastMmkvUtil.getString("detailed_list_agreement")
                    if (local?.isEmpty() == false) {
                        findViewById<WebView>(R.id.webView)?.loadUrl(FastMmkvUtil.getString("detailed_list_agreement"))
                    } else {
                        getAgreementList()
                    }
                }
            }
        }

        initListener()
    }

    /**
     * 设置layout的id
     */
    private fun setLayoutId(): Int {
        return R.layout.duod_app_web_activity_sup
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            // Any exception from locking the orientation is swallowed so the screen still opens.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT // 只允许竖屏
        } catch (_: Exception) {
        }
        // Registered with FastActivityUtil here and removed in onDestroy, so these two calls stay
        // paired.
        FastActivityUtil.getInstance().addActivity(this)

        //初始化沉浸式
        initImmersionBar()
        // Must run after setContentView, because everything it calls finds the WebView and the bar
        // views through findViewById.
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        FastActivityUtil.getInstance().finishActivity(this)
        // Cancelled before the WebView is destroyed so that a late response cannot call loadUrl on
        // it.
        agreementJob?.cancel()
        try {
            // Child views are removed before destroy(), and any exception during teardown is
            // ignored so onDestroy completes.
            findViewById<WebView>(R.id.webView).removeAllViews()
            findViewById<WebView>(R.id.webView).destroy()
        } catch (_: java.lang.Exception) {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back always finishes the activity, even when the WebView has history, and the event is
        // still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) this@FastWebActivity.finish()
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers restarts JavaScript timers for every WebView in the process, not only this
        // one; onResume then restarts this view's own processing.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
        // When redirect_url is non-empty it is reloaded on every resume, replacing the page
        // currently shown.
        if (!TextUtils.isEmpty(redirect_url)) {
            findViewById<WebView>(R.id.webView).loadUrl(redirect_url!!)
        }
    }
}
