package com.caltara.feihong

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.bean.UserInfo
import com.caltara.feihong.model.UserModel
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** Opens screens as the app does and destroys them after the test (so EventBus and pay listeners let go). */
abstract class ScreenTestBase : AppTestBase() {
    private val opened = ArrayList<ActivityController<*>>()

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()

    /** Opens the screen [intent] (one the app started) names. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T = open(Class.forName(intent.component!!.className) as Class<T>, intent)

    @After
    fun closeScreens() {
        // a news answer still on its way would reach the next test's looper, after its screen is gone
        opened.map { it.get() }.filterIsInstance<MainActivity>().forEach { main ->
            waitUntil { (main.findViewById<RecyclerView>(R.id.wg_dl_recycle)?.adapter?.itemCount ?: 0) > 1 }
        }
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    /** Registers a new user through the app's UserApi (SMS code from the stand-in) and stores it: 100 gold, nothing else. */
    fun newUser(): UserInfo {
        val phone = "139" + (System.nanoTime() % 100000000).toString().padStart(8, '0')
        val api = ApiManager.instance.userApi
        api.getSmsCode("86", phone).execute()
        val user = api.registerApi(server.lastCode(phone)!!, phone, "86").execute().body()!!.result
        UserModel().save(user)
        return user
    }

    inline fun <reified F : Fragment> MainActivity.page(): F =
        supportFragmentManager.fragments.filterIsInstance<F>().first()

    /** The texts of the view [id] in the rows a RecyclerView shows. */
    fun RecyclerView.texts(id: Int): List<String> =
        (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
}
