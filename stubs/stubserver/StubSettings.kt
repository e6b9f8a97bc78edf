// Stand-in settings: the credentials that the key-service stand-ins hand out and that the stub
// server (which replaces the outside HTTP servers) accepts. Each is a system property with a local
// default, so a test or the start command can change them.
package stubserver

/**
 * Each getter reads its property anew on every access, so a change takes effect at once.
 */
object StubSettings {
    val baiduAk: String get() = System.getProperty("fasts.baidu_ak", "local-baidu-ak")
    val baiduSk: String get() = System.getProperty("fasts.baidu_sk", "local-baidu-sk")
    val astroAppKey: String get() = System.getProperty("fasts.appkey", "local-astro-key")
    val huoshanAk: String get() = System.getProperty("fasts.huoshan_ak", "local-huoshan-ak")
    val huoshanSk: String get() = System.getProperty("fasts.huoshan_sk", "local-huoshan-sk")
}
