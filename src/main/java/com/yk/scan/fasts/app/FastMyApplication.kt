/*
 * The application sets itself as CONTEXT, which FastSharedPreUtils reads, and then starts Koin
 * with appModule. It starts the SDKs at launch only once agreement is recorded.
 */
package com.yk.scan.fasts.app

import android.app.Application
import android.content.Context
import com.umeng.commonsdk.UMConfigure
import com.yk.scan.fasts.config.FastAppConfig
import com.yk.scan.fasts.util.FastChannelUtil
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

open class FastMyApplication : Application() {

    companion object {
        lateinit var CONTEXT: Context
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first, because reading the lateinit CONTEXT before this throws.
        CONTEXT = this
        startKoin {
            androidContext(this@FastMyApplication)
            modules(appModule)
        }
        // The splash starts the SDKs only when the user agrees; on later starts they start here.
        if (FastAppConfig.isAgree()) {
            initSDK()
        }
    }

    /**
     * Starts the third-party SDKs; called only after the user has agreed.
     */
    fun initSDK() {
        UMConfigure.init(this, FastChannelUtil.getChannel(this))
    }
}
