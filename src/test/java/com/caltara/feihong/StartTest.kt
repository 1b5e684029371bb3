/*
 * Starts MainActivity under Robolectric, waits for the channel tabs to be filled from the server's
 * answer, then checks that goIndexPager moves the selection of the bottom tab bar.
 */
package com.caltara.feihong

import android.support.design.widget.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTestBase() {

    @Test
    fun startShowsChannelsFromServer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val channels = activity.findViewById<TabLayout>(R.id.wg_main_channel)
        // The tabs are filled after the app start returns, so the test waits until the five
        // channels from the server are there before it reads the first title.
        waitUntil { channels.tabCount == 5 }
        assertEquals("推荐", channels.getTabAt(0)!!.text)
        activity.goIndexPager(2)
        assertEquals(2, activity.findViewById<TabLayout>(R.id.wg_main_tab).selectedTabPosition)
    }
}
