/*
 * Ties a stub server's lifetime to each test through the before and after hooks of
 * ExternalResource. waitFor lets a test poll a condition while the main looper runs the work that
 * other threads post back to it.
 */
package com.yk.scan.fasts

import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.util.concurrent.TimeUnit

/**
 * Starts the stub server and points the app at it, and stops it afterwards.
 */
class AppRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer.start()
        System.setProperty("fasts.host", server.baseUrl)
    }

    override fun after() {
        server.stop()
        System.clearProperty("fasts.host")
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    fun waitFor(seconds: Long = 20, condition: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (!condition()) {
            // Past the deadline this throws IllegalStateException, which fails the test instead of
            // looping forever.
            check(System.nanoTime() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}
