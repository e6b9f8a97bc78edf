// Stand-in for the key service appkey.account.api (ModuleDefinition.getAccountKeys, AppKeyCallback), called by
// ui/fastscans/AllOcrUtil: a plain sign-in-style stand-in that answers with the Baidu AI credentials of
// stubserver.StubSettings, the ones the stub server accepts; error() when none is set.
package appkey.account.api

import stubserver.StubSettings

object ModuleDefinition {
    /** Fetches the Baidu AI keys (AK/SK) and hands them to the callback. */
    fun getAccountKeys(appId: String, isLocation: Boolean, callback: AppKeyCallback) {
        val ak = StubSettings.baiduAk
        val sk = StubSettings.baiduSk
        if (ak.isEmpty() || sk.isEmpty()) {
            callback.error()
        } else {
            callback.baiduInfro(ak, sk)
        }
    }
}

abstract class AppKeyCallback {
    abstract fun baiduInfro(akKey: String?, skKey: String?)
    abstract fun error()
}
