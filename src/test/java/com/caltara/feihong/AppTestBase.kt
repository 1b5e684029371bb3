package com.caltara.feihong

import android.os.Looper
import com.caltara.feihong.server.StubServer
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** Starts the backend stand-in once on 127.0.0.1 and points feihong.host at it. */
abstract class AppTestBase {

    companion object {
        val server: StubServer by lazy {
            StubServer.start(0).also { System.setProperty("feihong.host", it.baseUrl()) }
        }
    }

    @Before
    fun startServer() {
        server
    }

    /** Runs the main looper until [done] holds, while the HTTP calls answer on their threads. */
    fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            Thread.sleep(20)
        }
    }
}
