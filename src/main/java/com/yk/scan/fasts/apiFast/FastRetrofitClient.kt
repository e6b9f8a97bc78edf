/*
 * Supplies a FastApiService for one host type; handleBuilder passes FastCookieClass.cookieJar to
 * the client builder.
 */
package com.yk.scan.fasts.apiFast

import com.yk.scan.fasts.ext.FastCookieClass

import u42bu42cu42bu42b.u42au42du42cu42du42au42eu42bu42d

/**
 * @describe  这是一个service并需要进行手动添加cookie OkHttpClient
 */

class FastRetrofitClient(hostType:Int) : FastBaseRetrofitClient() {

    override fun handleBuilder(builder: u42au42du42cu42du42au42eu42bu42d.u42cu42eu42bu42eu42cu42a) {
        builder.apply {
            builder.ЭЭЭЪЭЮЮЬЭЮ(FastCookieClass.cookieJar)
        }
    }


    /**
     * Created once per client on first read, using the hostType given to the constructor.
     */
    val service by lazy {
        getService(FastApiService::class.java,hostType)
    }

}
