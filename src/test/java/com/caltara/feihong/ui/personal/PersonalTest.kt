/*
 * Drives the Me tab of MainActivity and the screens reached from it (messages, earnings, the
 * invite page and the task web page) and checks what each one shows for a freshly registered user.
 * Most tests start from meTab(), which waits until the tab has settled, so later assertions never
 * race the account and message requests. A screen launched by a click is read from the shadow's
 * next started intent and built with open(). Failure cases come from one-off canned answers, a
 * stored token the server refuses, or a deleted user.
 */
package com.caltara.feihong.ui.personal

import android.content.ClipboardManager
import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.caltara.feihong.MainActivity
import com.caltara.feihong.R
import com.caltara.feihong.ScreenTestBase
import com.caltara.feihong.api.ApiConstant
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.ui.jandan.TaskFragment
import com.caltara.feihong.ui.news.BrowseActivity
import com.caltara.feihong.ui.user.EarnDescActivity
import com.caltara.feihong.ui.user.LoginActivity
import com.caltara.feihong.ui.user.MsgActivity
import com.caltara.feihong.ui.user.fragment.EarnDescFragment
import com.caltara.feihong.ui.user.fragment.SysMsgFragment
import com.caltara.feihong.ui.user.fragment.UserMsgFragment
import com.caltara.feihong.widget.MultiStateView
import com.caltara.feihong.widget.ShareShetDialog
import com.youth.banner.Banner
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PersonalTest : ScreenTestBase() {

    /**
     * Opens MainActivity on pager index 4 and waits first for the PersonalFragment to exist and
     * then for both of its requests to land: the gold text shows the new user's 100 as "100.0",
     * and msgDatas is no longer null.
     */
    private fun meTab(): Pair<MainActivity, View> {
        val main = open(MainActivity::class.java)
        main.goIndexPager(4)
        waitUntil { main.supportFragmentManager.fragments.any { it is PersonalFragment } }
        val me = main.page<PersonalFragment>()
        waitUntil { me.view!!.findViewById<TextView>(R.id.wg_per_gold).text == "100.0" && me.msgDatas != null }
        return main to me.view!!
    }

    @Test
    fun meTabShowsUserBalancesUnreadDotAndBanner() {
        val user = newUser()
        val (_, me) = meTab()
        assertEquals(user.nickName, me.findViewById<TextView>(R.id.wg_per_name).text.toString())
        assertEquals("0.0", me.findViewById<TextView>(R.id.wg_per_zuanshi).text.toString())
        // For a new user the unread dot is visible. The messages test below shows that the user
        // starts with one own message.
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.wg_msg_tishi).visibility)
        val banner = me.findViewById<Banner>(R.id.wg_banner).getChildAt(0) as ImageView
        // The banner image arrives asynchronously, so the test polls for its drawable instead of
        // asserting it straight away.
        waitUntil { banner.drawable != null }
    }

    @Test
    fun meTabShownAgainAfterLogoutHidesDotWithoutToasts() {
        newUser()
        val (main, me) = meTab()
        // Deleting the stored user leaves no token. Moving to index 3 and back to 4 makes the tab
        // load again without one.
        UserModel().delete()
        main.goIndexPager(3)
        main.goIndexPager(4)
        // no token: no unread types (dot hidden) and the account is refused, silently
        waitUntil { me.findViewById<View>(R.id.wg_msg_tishi).visibility == View.GONE }
        // The sleep and the trivial waitUntil let any late answer reach the main thread, so a
        // toast raised after the dot was hidden would still show up in the null check.
        Thread.sleep(300)
        waitUntil { true }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun expiredSessionOnMeTabOpensLoginAndKeepsRunning() {
        // Saving the user with the token "expired" makes the server refuse the request with a 401.
        UserModel().save(newUser().copy(token = "expired"))
        val main = open(MainActivity::class.java)
        main.goIndexPager(4)
        // the 401 without a body reaches handleCode, which toasts the app's own words for it
        waitUntil { ShadowToast.getTextOfLatestToast() == "服务器出错了" }
        // Besides the toast, the tab has started LoginActivity, and the app has not crashed.
        assertEquals(LoginActivity::class.java.name, shadowOf(main.application).nextStartedActivity.component!!.className)
    }

    @Test
    fun meTabKeepsRunningWhenAccountAndMessagesComeWithoutResult() {
        newUser()
        // Each canned answer replaces only the first matching request. The message check gets a
        // null result and the account gets an empty array, and later calls reach the real data.
        val noMessages = answerOnce("message/isNotReady", "{\"resp_code\":\"000000\",\"result\":null}")
        val noAccount = answerOnce("funds/getUserAccount", "{\"resp_code\":\"000000\",\"result\":[]}")
        val main = open(MainActivity::class.java)
        main.goIndexPager(4)
        // The two values returned by answerOnce are polled until both report that their answer was
        // served.
        waitUntil { noMessages() && noAccount() }
        // This waits half a second of wall time while the looper keeps pumping, so any late UI
        // update from the empty answers lands before the dot is checked.
        val end = System.currentTimeMillis() + 500
        waitUntil { System.currentTimeMillis() > end }
        val me = main.page<PersonalFragment>().view!!
        assertEquals(View.GONE, me.findViewById<View>(R.id.wg_msg_tishi).visibility)
        main.page<PersonalFragment>().initData()                    // shown again: the real answers arrive
        waitUntil { me.findViewById<TextView>(R.id.wg_per_gold).text == "100.0" && me.findViewById<View>(R.id.wg_msg_tishi).visibility == View.VISIBLE }
    }

    @Test
    fun inviteCopiesLinkAndOpensInvitePage() {
        val user = newUser()
        val (main, me) = meTab()
        me.findViewById<View>(R.id.wg_per_tv_code).performClick()
        // Clicking the invite code puts the invite URL with the user's code on the clipboard, and
        // the test checks it as the first clip item.
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("${ApiConstant.html_invite_url}?code=${user.invite}", clip.getItemAt(0).text.toString())
        assertEquals("已复制,赶紧去邀请", ShadowToast.getTextOfLatestToast())
        me.findViewById<View>(R.id.wg_yaoqing).performClick()
        // The BrowseActivity is built from the intent the Me tab started, so it gets the same
        // extras a real tap would give it.
        val browse = open<BrowseActivity>(shadowOf(main).nextStartedActivity)
        assertEquals("邀请好友", browse.findViewById<TextView>(R.id.wg_ad_title).text.toString())
        assertEquals("${ApiConstant.html_inv_url}?token=${user.token}", shadowOf(browse.findViewById<WebView>(R.id.wv_advert)).lastLoadedUrl)
    }

    @Test
    fun messagesListNoticesAndOwnMessagesThenDotClears() {
        newUser()
        val (main, me) = meTab()
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.wg_msg_tishi).visibility)
        me.findViewById<View>(R.id.wg_item_msg).performClick()
        val msg = open<MsgActivity>(shadowOf(main).nextStartedActivity)
        assertEquals(View.VISIBLE, msg.findViewById<View>(R.id.wg_msg_no_redmsg).visibility)
        val tabs = msg.findViewById<TabLayout>(R.id.wg_msg_tab)
        assertEquals("通知", tabs.getTabAt(0)!!.text)
        assertEquals("消息", tabs.getTabAt(1)!!.text)
        val frags = msg.supportFragmentManager.fragments
        val sys = frags.filterIsInstance<SysMsgFragment>().first().view!!.findViewById<RecyclerView>(R.id.wg_msg_recycle)
        val own = frags.filterIsInstance<UserMsgFragment>().first().view!!
        val ownList = own.findViewById<RecyclerView>(R.id.wg_um_recycle)
        // The test waits until both tabs of MsgActivity are filled: two system notices and at
        // least one own message.
        waitUntil { sys.texts(R.id.wg_sm_content).size == 2 && ownList.texts(R.id.wg_um_content).isNotEmpty() }
        assertEquals(setOf("系统通知：飞鸿资讯新版本上线，欢迎体验", "系统通知：每日阅读文章可领取金币奖励"), sys.texts(R.id.wg_sm_content).toSet())
        assertTrue(sys.texts(R.id.wg_sm_time).all { it.isNotEmpty() })
        assertEquals(listOf("欢迎加入飞鸿资讯，阅读文章即可赚取金币"), ownList.texts(R.id.wg_um_content))
        assertEquals(View.GONE, own.findViewById<View>(R.id.wg_zan_count).visibility)
        // listing marked them read: the Me tab, shown again, asks again and hides its dot
        val account = main.page<PersonalFragment>().glodDatas
        main.goIndexPager(3)
        main.goIndexPager(4)
        waitUntil { me.findViewById<View>(R.id.wg_msg_tishi).visibility == View.GONE && main.page<PersonalFragment>().glodDatas !== account }
    }

    @Test
    fun earningsShowGoldDetailsAndEmptyDiamonds() {
        newUser()
        val (main, me) = meTab()
        me.findViewById<View>(R.id.wg_per_earn).performClick()
        val earn = open<EarnDescActivity>(shadowOf(main).nextStartedActivity)
        // The fragment manager's order is not relied on. Sorting by EARNSTYLE puts the lower value
        // first, and the destructuring takes that as the gold page and the next one as diamonds.
        val pages = earn.supportFragmentManager.fragments.filterIsInstance<EarnDescFragment>()
                .sortedBy { it.arguments!!.getInt(EarnDescFragment.EARNSTYLE) }
        val (gold, diamonds) = pages.map { it.view!! }
        val goldList = gold.findViewById<RecyclerView>(R.id.wg_fed_recycle)
        val diamondState = diamonds.findViewById<MultiStateView>(R.id.simpleMultiStateView)
        // The wait covers both pages: gold rows listed and the diamond page in its empty state.
        waitUntil { goldList.texts(R.id.wg_item_ed_title).isNotEmpty() && state(diamondState) == "暂无数据" }
        assertEquals(listOf("新用户注册奖励"), goldList.texts(R.id.wg_item_ed_title))
        assertEquals(listOf("100"), goldList.texts(R.id.wg_item_ed_money))
        // the diamond tab's answer arrives last: the gold tab's header keeps the gold balance
        pages[1].showLoading()
        pages[1].initData()
        waitUntil { state(diamondState) == "暂无数据" }
        val num = earn.findViewById<TextView>(R.id.wg_ea_num)
        assertEquals("金币收益 (个）" to "100", earn.findViewById<TextView>(R.id.wg_ea_title).text.toString() to num.text.toString())
        // Switching pages changes the shared header: the diamond title with "0". Switching back
        // brings "100" back.
        earn.findViewById<ViewPager>(R.id.wg_ea_pager).currentItem = 1
        waitUntil { earn.findViewById<TextView>(R.id.wg_ea_title).text == "钻石收益 (个）" }
        assertEquals("0", num.text.toString())
        earn.findViewById<ViewPager>(R.id.wg_ea_pager).currentItem = 0
        waitUntil { num.text == "100" }
    }

    @Test
    fun taskPageShowsUserCashAndItsLinksAct() {
        val user = newUser()
        val main = open(MainActivity::class.java)
        main.goIndexPager(2)
        waitUntil { main.supportFragmentManager.fragments.any { it is TaskFragment } }
        val web = main.page<TaskFragment>().view!!.findViewById<WebView>(R.id.wg_aread_advert)
        val url = shadowOf(web).lastLoadedUrl
        assertEquals("${ApiConstant.html_task_url}?token=${user.token}", url)
        // A plain OkHttpClient fetches the task page's HTML directly, so the test can check the
        // balance text and read the link targets from it.
        val page = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.string()
        assertTrue(page.contains("我的金币：100"))
        // Group 2 is the action name and group 1 is the relative href. For example,
        // href="myCash.html?action=toShare" maps "toShare" to html_base_url +
        // "myCash.html?action=toShare".
        val links = Regex("href=\"(myCash\\.html\\?action=(\\w+))\"").findAll(page)
                .associate { it.groupValues[2] to ApiConstant.html_base_url + it.groupValues[1] }
        val client = shadowOf(web).webViewClient
        // Each action URL is claimed by the client (it returns true) and does its job: toDetails
        // opens EarnDescActivity, toShare shows the share sheet, and toHome selects tab 0.
        assertTrue(client.shouldOverrideUrlLoading(web, links["toDetails"]))
        assertEquals(EarnDescActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(client.shouldOverrideUrlLoading(web, links["toShare"]))
        assertTrue(ShadowDialog.getLatestDialog() is ShareShetDialog && ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue(client.shouldOverrideUrlLoading(web, links["toHome"]))
        waitUntil { main.findViewById<TabLayout>(R.id.wg_main_tab).selectedTabPosition == 0 }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.wg_main_news).visibility)

        // a resource the page loads runs no action (that thread is not the main one); progress after the view is gone is ignored
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(links["toDetails"])
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        client.shouldInterceptRequest(web, request)
        // The toDetails start at the earlier step was already taken from the queue, so null here
        // means the intercepted request started nothing.
        assertNull(shadowOf(main).nextStartedActivity)
        val chrome = shadowOf(web).webChromeClient
        main.supportFragmentManager.beginTransaction().remove(main.page<TaskFragment>()).commitNow()
        // Once the fragment is removed, a late progress callback must not throw. The test passes
        // just by returning.
        chrome.onProgressChanged(web, 50)
    }
}
