/*
 * Runs the launch screen. On start it registers launcher shortcuts once and stores the agreement
 * page addresses, then either continues or first asks for consent. Once consent exists, next
 * requests service keys into MMKV and schedules a three-second delayed switch to MainActivity,
 * after which this screen finishes. A shared-preferences flag guards shortcut creation, and MMKV
 * holds the agreement and key entries. Pending delayed tasks are cleared in onDestroy, and the
 * back key is swallowed while the splash is showing.
 */
package com.yk.scan.fasts.ui.splash

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent

import com.yk.scan.fasts.R
import com.yk.scan.fasts.app.FastMyApplication
import com.yk.scan.fasts.apiFast.FastRetrofitClient
import com.yk.scan.fasts.apiFast.NEW_URL
import com.yk.scan.fasts.apiFast.getService
import com.yk.scan.fasts.config.FastAppConfig
import com.yk.scan.fasts.ui.MainActivity
import com.yk.scan.fasts.ui.base.BaseFastActivity
import com.yk.scan.fasts.util.FastChannelUtil
import com.yk.scan.fasts.util.FastLogUtils
import com.yk.scan.fasts.util.FastMmkvUtil
import com.yk.scan.fasts.util.FastSPUtils

import keysdk.core.account.AppKeyCallback
import keysdk.core.account.AppKeyLoader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : BaseFastActivity() {
    /**
     * Holds the delayed home task; onDestroy clears every message on it, so the task cannot fire
     * after the activity is gone.
     */
    private val mHandler = Handler()
    /**
     * Posted by next with a 3000 ms delay; running it opens MainActivity and finishes this screen.
     */
    private val mGoMainTask = Runnable {
        FastLogUtils.eTag("splash", "goMain")
            openHome()
    }
    val handler = Handler(Looper.getMainLooper())

    /**
     * 创建跳转到home的Intent
     */
    private fun createIntent(tag: String): Intent? {
        // The tag, for example "TextScan", travels in the "intent" extra. FLAG_ACTIVITY_NEW_TASK
        // lets the launcher start MainActivity outside an existing task.
        val intent = Intent(this, MainActivity::class.java)
        intent.action = Intent.ACTION_MAIN
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("intent", tag)
        return intent
    }

    /**
     * 创建快捷方式
     */
    private fun createShortcut() {
        try {
            // Shortcut APIs exist only from API 25 (N_MR1); on older devices nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                val isShortcutCreated = FastSPUtils.getInstance()
                    .getBoolean("isShortcutCreated", false)
                // The preference flag makes this block run once; later launches skip it entirely.
                if (!isShortcutCreated) {
                    val shortcutManager =
                        getSystemService(ShortcutManager::class.java)
                    val shortcutInfoList: MutableList<ShortcutInfo> = ArrayList()
                    // Ranks are set explicitly as 2, 1, 6 and 0, so the launcher orders by rank
                    // rather than list order, lowest first: document scan (0), ID scan (1), text
                    // extraction (2), then photo translation (6).
                    var shortcutInfo: ShortcutInfo? = createShortcutInfo(
                        "文字提取", "文字提取", 2,
                        R.mipmap.icon_scan_text, "TextScan"
                    )
                    if (shortcutInfo != null) {
                        shortcutInfoList.add(shortcutInfo)
                    }
                    shortcutInfo = createShortcutInfo(
                        "证件扫描", "证件扫描", 1,
                        R.mipmap.icon_scan_document, "DocumentScan"
                    )
                    if (shortcutInfo != null) {
                        shortcutInfoList.add(shortcutInfo)
                    }
                    shortcutInfo = createShortcutInfo(
                        "拍照翻译", "拍照翻译", 6,
                        R.mipmap.icon_scan_qrcode, "PhotographScan"
                    )
                    if (shortcutInfo != null) {
                        shortcutInfoList.add(shortcutInfo)
                    }
                    shortcutInfo = createShortcutInfo(
                        "文档扫描", "文档扫描", 0,
                        R.mipmap.ic_do, "DCScan"
                    )
                    if (shortcutInfo != null) {
                        shortcutInfoList.add(shortcutInfo)
                    }
                    // Replaces the whole dynamic shortcut list. If the service is null, no
                    // shortcuts are set, but the flag on the next line is still written.
                    shortcutManager?.dynamicShortcuts = shortcutInfoList
                    FastSPUtils.getInstance().put("isShortcutCreated", true)
                }
            }
        } catch (e: Exception) {
            // Any exception thrown before the flag is written leaves it unset, so the next launch
            // tries again.
            e.printStackTrace()
        }
    }

    /**
     * 创建快捷键信息
     */
    private fun createShortcutInfo(
        id: String,
        label: String,
        rank: Int,
        iconResId: Int,
        intentTag: String
    ): ShortcutInfo? {
        // Stays null below API 25. createShortcut passes the same text as both id and label.
        var shortcutInfo: ShortcutInfo? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val intent: Intent? = createIntent(intentTag)
            if (intent != null) {
                shortcutInfo = ShortcutInfo.Builder(this, id)
                    .setShortLabel(label)
                    .setLongLabel(label)
                    .setRank(rank)
                    .setIcon(Icon.createWithResource(this, iconResId))
                    .setIntent(intent).build()
            }
        }
        return shortcutInfo
    }

    private fun getAccountInfro() {
        // Each callback writes one provider's values into MMKV under fixed keys, overwriting
        // earlier entries.
        AppKeyLoader.fetchAppKeys(
            "jssmdsC",
            false,
            callback = object : AppKeyCallback() {
                override fun baiduInfro(appId: String?, appKey: String?) {
                    FastMmkvUtil.set("baidu_ak", appId)
                    FastMmkvUtil.set("baidu_sk",appKey)
                }

                override fun jishuInfro(appKey: String?) {
                    FastMmkvUtil.set("appkey",appKey)
                }

                override fun zijieInfro(appId: String?, appKey: String?) {
                    FastMmkvUtil.set("huoshan_ak",appId)
                    FastMmkvUtil.set("huoshan_sk",appKey)
                }

            })
    }

    private fun getAgreementList() {
        // On the "baidu" channel, the four agreement addresses are fixed locally and no network
        // request is made.
        if (FastChannelUtil.getChannel(this) == "baidu") {
            FastMmkvUtil.set(
                "privacy_agreement",
                "https://h5.agreement.example/protocol-config/jssmdsC/a3558810f266490eb7776cb680b0981c.html"
            )
            FastMmkvUtil.set(
                "user_agreement",
                "https://h5.agreement.example/protocol-config/jssmdsC/d14e8df7c4dc45c586b661f4a7bb0db0.html"
            )
            FastMmkvUtil.set(
                "sdk_list_agreement",
                "https://h5.agreement.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html"
            )
            FastMmkvUtil.set(
                "detailed_list_agreement",
                "https://h5.agreement.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html"
            )
            return
        }
        // Other channels fetch the list on an IO thread. initView does not wait, so code running
        // right after may still see earlier stored values or none.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiService = FastRetrofitClient(NEW_URL).getService()
                val agreementList = apiService.getAgreementConfig()
                // Storage is updated only when the code is 200 and data is present. Types map to
                // keys: 1 privacy, 2 user, 7 SDK list, 8 detailed list. Other types are ignored,
                // and a later item of the same type overwrites an earlier one.
                if (agreementList?.code == 200 && agreementList.data != null) {
                    for (protocol in agreementList.data!!) {
                        if (protocol?.protocolType == 1) {
                            FastMmkvUtil.set("privacy_agreement", protocol.protocolUrl)
                        }
                        if (protocol?.protocolType == 2) {
                            FastMmkvUtil.set("user_agreement", protocol.protocolUrl)
                        }
                        if (protocol?.protocolType == 7) {
                            FastMmkvUtil.set("sdk_list_agreement", protocol.protocolUrl)
                        }
                        if (protocol?.protocolType == 8) {
                            FastMmkvUtil.set("detailed_list_agreement", protocol.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
    private fun openHome() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Uses the "tag" extra key, unlike the "intent" key set by shortcut intents. finish
        // removes the splash from the back stack.
        intent.putExtra("tag", "splash")
        startActivity(intent)
        finish()
    }

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_splash_sup

    }

    override fun initView(savedInstanceState: Bundle?) {
        createShortcut()
        getAgreementList()
        // Shortcuts and agreement addresses are prepared whether or not consent exists. Without
        // consent, the dialog decides: agreeing saves consent, runs the application's initSDK,
        // then continues; the other choice closes the screen.
        if (FastAppConfig.isAgree()) {
            next()
        } else {
            FastAgreementDialog.showAgreementDialog(
                this@SplashActivityZs,
                object : FastAgreementDialog.AgreementCallBack {
                    override fun onAgree() {
                        FastAppConfig.saveAgreement(true)
                        (FastMyApplication.CONTEXT as FastMyApplication).initSDK()
                        next()
                    }

                    override fun onDelay() {
                        finish()
                    }
                })
        }
    }

    /**
     * The three-second delay is fixed and is not tied to the key callback.
     */
    fun next() {
        getAccountInfro()
        mHandler.postDelayed(mGoMainTask, 3000L)
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every callback on mHandler, including mGoMainTask, so leaving early
        // never starts MainActivity.
        mHandler.removeCallbacksAndMessages(null)
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes back presses, so the splash cannot be dismissed; other keys get
        // the default handling.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
