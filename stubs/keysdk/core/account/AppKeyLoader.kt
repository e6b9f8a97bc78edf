// Stand-in for the key service keysdk.core.account (AppKeyLoader, AppKeyCallback), called by
// ui/splash/SplashActivityZs: a plain sign-in-style stand-in that answers with the local credentials of
// stubserver.StubSettings, the ones the stub server (which replaces the outside servers) accepts.
package keysdk.core.account

import stubserver.StubSettings

object AppKeyLoader {
    /** Fetches the app's keys for every service and hands each to the callback. */
    fun fetchAppKeys(appId: String, isLocation: Boolean, callback: AppKeyCallback) {
        callback.baiduInfro(StubSettings.baiduAk, StubSettings.baiduSk)
        callback.jishuInfro(StubSettings.astroAppKey)
        callback.zijieInfro(StubSettings.huoshanAk, StubSettings.huoshanSk)
    }
}

/** Receives the keys: Baidu AI (AK/SK), JiSu (app key) and Huoshan (AK/SK). */
abstract class AppKeyCallback {
    abstract fun baiduInfro(appId: String?, appKey: String?)
    abstract fun jishuInfro(appKey: String?)
    abstract fun zijieInfro(appId: String?, appKey: String?)
}
