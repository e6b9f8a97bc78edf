// Stand-in for the key service appkey.module.api (ModuleDefinition.requestKey, AppKeyCallback), called by
// ui/constellation/FastConstellationFragment: a plain sign-in-style stand-in that answers with the JiSu app key
// of stubserver.StubSettings, the one the stub server accepts.
package appkey.module.api

import stubserver.StubSettings

object ModuleDefinition {
    /** Fetches the JiSu app key and hands it to the callback. */
    fun requestKey(appId: String, isLocation: Boolean, callback: AppKeyCallback) {
        callback.jishuInfro(StubSettings.astroAppKey)
    }
}

interface AppKeyCallback {
    fun jishuInfro(authInfo: String?)
}
