package com.caltara.feihong

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.bean.UserInfo
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.widget.MultiStateView
import com.caltara.feihong.widget.load.LoadDialogSingle
import com.caltara.feihong.server.StubServer
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Starts the backend stand-in once on 127.0.0.1 and points feihong.host at it. */
abstract class AppTestBase {

    companion object {
        init {
            // As on a device, Retrofit then hands its callbacks to the main looper.
            System.setProperty("java.vm.name", "Dalvik")
        }

        // Started with the class, before any field of a test can reach ApiConstant.HOST.
        val server: StubServer = StubServer.start(0).also { System.setProperty("feihong.host", it.baseUrl()) }
    }

    @Before
    fun resetDialog() {
        LoadDialogSingle.instance = null // a loading dialog left by an earlier test belongs to a window gone with it
    }

    /** Logs a seeded user in by password through the app's UserApi and stores it as the app does. */
    fun login(phone: String = "13800000001", password: String = "123456"): UserInfo {
        val user = ApiManager.instance.userApi.LoginApi(phone, "86", password = password, type = 2).execute().body()!!.result
        UserModel().save(user)
        return user
    }

    /** The next request to a path ending in [path] gets [json] (HTTP 200) instead of the stand-in's answer; returns "answered". */
    fun answerOnce(path: String, json: String): () -> Boolean {
        var pending = true
        ApiManager.instance.addIntercepter(Interceptor { chain ->
            val request = chain.request()
            if (!pending || !request.url().encodedPath().endsWith(path)) chain.proceed(request)
            else Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), json)).build().also { pending = false }
        })
        return { !pending }
    }

    /** Requests to a path ending in [path] wait until the returned latch is counted down (or 10 s pass). */
    fun hold(path: String): CountDownLatch = CountDownLatch(1).also { held ->
        ApiManager.instance.addIntercepter(Interceptor { chain ->
            if (chain.request().url().encodedPath().endsWith(path)) held.await(10, TimeUnit.SECONDS)
            chain.proceed(chain.request())
        })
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

    /** What a multi-state view shows: "content", "loading", or the text of the empty / retry page. */
    fun state(view: MultiStateView): String {
        val shown = (0 until view.childCount).map { view.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
        val only = (shown.singleOrNull() as? ViewGroup)?.takeIf { it.childCount == 1 }?.getChildAt(0)
        return when (only) {
            is ProgressBar -> "loading"
            is TextView -> only.text.toString()
            else -> "content"
        }
    }

    /** The laid-out row view at position. */
    open fun row(rv: RecyclerView, position: Int): View {
        var holder: RecyclerView.ViewHolder? = null
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            holder = rv.findViewHolderForAdapterPosition(position)
            holder != null
        }
        return holder!!.itemView
    }
}
