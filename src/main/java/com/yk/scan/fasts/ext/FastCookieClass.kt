package com.yk.scan.fasts.ext

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

object FastCookieClass {

    /**
     * Keeps the cookies of each host in memory and sends back those that match a request.
     */
    val cookieJar: CookieJar = object : CookieJar {
        private val store = HashMap<String, MutableList<Cookie>>()

        @Synchronized
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            val list = store.getOrPut(url.host) { ArrayList() }
            for (cookie in cookies) {
                list.removeAll { it.name == cookie.name && it.domain == cookie.domain && it.path == cookie.path }
                list.add(cookie)
            }
        }

        @Synchronized
        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            val now = System.currentTimeMillis()
            return store.values.flatten().filter { it.expiresAt > now && it.matches(url) }
        }
    }
}
