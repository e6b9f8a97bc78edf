/*
 * Chooses the base URL for a host-type code: NEW_URL picks the debug or release app host by
 * IS_DEBUG, while the other two codes map to fixed hosts.
 */
package com.yk.scan.fasts.apiFast

const val IS_DEBUG = false

const val debugUrl = "https://t-app-api.scanapi.example/"
const val newUrl = "https://app-api.scanapi.example/"

const val NEW_URL = 0x001
const val ASTRO_FORTUNE_URL = 0x002
const val BD_URL = 0x003
const val BaseJiSuUrl = "https://api.jisuapi.com/"

const val BdUrl = "https://aip.baidubce.com/"

fun getHost(type: Int): String {
    // Unknown types leave the host unset, so reading it throws
    lateinit var host: String
    when (type) {
        NEW_URL -> {
            // With IS_DEBUG false, getHost(NEW_URL) returns newUrl.
            host = if (IS_DEBUG) {
                debugUrl
            } else {
                newUrl
            }
        }
        ASTRO_FORTUNE_URL -> {
            host = BaseJiSuUrl
        }
        BD_URL -> {
            host = BdUrl
        }
    }
    return host
}
