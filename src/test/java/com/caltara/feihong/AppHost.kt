package com.caltara.feihong

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command (`mvn -q test -Dtest=AppHost`): runs the app on its host here, Robolectric.
 * It starts the backend stand-in on 127.0.0.1, points feihong.host at it, launches MainActivity with WhscApp,
 * and prints what the first screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost : AppTestBase() {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.wg_main_tab)
        val channels = activity.findViewById<TabLayout>(R.id.wg_main_channel)
        waitUntil { channels.tabCount > 0 && (activity.findViewById<RecyclerView>(R.id.wg_dl_recycle)?.childCount ?: 0) > 0 }
        println("backend: " + server.baseUrl())
        println("tabs: " + (0 until tabs.tabCount).joinToString(" | ") { tabs.getTabAt(it)!!.text!! })
        println("channels: " + (0 until channels.tabCount).joinToString(" | ") { channels.getTabAt(it)!!.text!! })
        val list = activity.findViewById<RecyclerView>(R.id.wg_dl_recycle)
        for (i in 0 until list.childCount) {
            println("news ${i + 1}: " + texts(list.getChildAt(i)).joinToString(" · "))
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
