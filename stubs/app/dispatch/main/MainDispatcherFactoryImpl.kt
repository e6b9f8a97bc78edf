// Stand-in for app.dispatch.main.MainDispatcherFactoryImpl, the main-dispatcher factory that
// unnamed/ServiceProviders hands to kotlinx.coroutines. Hands on to the served kotlinx-coroutines-android 1.6.4:
// Dispatchers.Main is a dispatcher on the main Looper.
package app.dispatch.main

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory

@OptIn(InternalCoroutinesApi::class)
class MainDispatcherFactoryImpl : MainDispatcherFactory {
    override val loadPriority: Int
        get() = Int.MAX_VALUE / 2

    override fun createDispatcher(allFactories: List<MainDispatcherFactory>): MainCoroutineDispatcher =
        Handler(Looper.getMainLooper()).asCoroutineDispatcher("Main")

    override fun hintOnError(): String = "For tests Dispatchers.setMain from kotlinx-coroutines-test can be used"
}
