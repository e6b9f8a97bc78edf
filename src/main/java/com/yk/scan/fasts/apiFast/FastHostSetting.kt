/*
 * Only the scheme and host of a URL are swapped.
 */
package com.yk.scan.fasts.apiFast

/**
 * The one setting that points every outside host the app names (app backend, Baidu AI, JiSu, BOS)
 * at another server, e.g. the local stub server: the system property "fasts.host"
 * ("http://127.0.0.1:PORT/"). Unset, the code's own hosts stay.
 */
fun outsideUrl(url: String): String {
    val host = System.getProperty("fasts.host") ?: return url
    return url.replaceFirst(Regex("^https?://[^/]+/?"), host.trimEnd('/') + "/")
}
