/*
 * Builds news screens under Robolectric and pushes them into edge cases: lists that run out or
 * come back empty, late answers, a failed first request, a corrupt channel cache, and actions
 * refused locally. Screens are driven by clicks, touches, interceptors added to ApiManager and
 * advancing time with idleFor. The checks read adapter data, MultiStateView states, toasts,
 * started intents and values in SPUtil. Results that need a network answer go through waitUntil,
 * and local refusals are read at once.
 */
package com.caltara.feihong.ui.news

import android.app.AlertDialog
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiConstant
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.bean.NewType
import com.caltara.feihong.model.NewModel
import com.caltara.feihong.ui.adapter.NewsDetailAdapter
import com.caltara.feihong.ui.tinyvideo.InputDialog
import com.caltara.feihong.ui.user.LoginActivity
import com.caltara.feihong.utils.SPUtil
import com.caltara.feihong.widget.MultiStateView
import com.zhy.view.flowlayout.TagFlowLayout
import okhttp3.Interceptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Rules and error paths of the news screens: paging, refresh, list states, channel cache, local checks. */
@RunWith(RobolectricTestRunner::class)
class NewsRulesTest : NewsTestBase() {

    private fun recyclerOf(fragment: DetailFragment) = fragment.view!!.findViewById<RecyclerView>(R.id.wg_dl_recycle)

    @Test
    fun loadMoreStopsAtFirstEmptyPage() {
        // Channel 4 gives 15 items on the first page and 3 on the second, so the list grows 15
        // then 18; the empty page after that turns the footer into its end view.
        val (_, fragment) = hostList(4)
        val recycler = recyclerOf(fragment)
        val adapter = recycler.adapter as NewsDetailAdapter
        waitUntil { adapter.data.size == 15 }
        // Binding the last row through row() is what brings the load-more footer into play and
        // asks for the next page.
        row(recycler, adapter.itemCount - 1)
        waitUntil { adapter.data.size == 18 }
        waitUntil { row(recycler, adapter.itemCount - 1).findViewById<View>(R.id.wg_load_more_end).visibility == View.VISIBLE }
        // Comparing ids in order shows the pages were appended without gaps, repeats or
        // reordering.
        assertEquals(articles(4).map { it.id }, adapter.data.map { it.id })
    }

    @Test
    fun listAnswerAfterTheScreenIsGoneOnlyFillsTheList() {
        val (activity, fragment) = hostList(2)
        val adapter = recyclerOf(fragment).adapter as NewsDetailAdapter
        // commitNow removes the fragment at once, before its first answer arrives, so the answer
        // lands with no view attached and still fills the adapter.
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        waitUntil { adapter.data.size == 15 }
    }

    @Test
    fun refreshWithNothingNewerSaysSo() {
        val (_, fragment) = hostList(4)
        val adapter = recyclerOf(fragment).adapter as NewsDetailAdapter
        waitUntil { adapter.data.size == 15 }
        // Channel 4 has nothing newer than its top item, so the refresh keeps all 15 rows and only
        // shows the banner.
        refresh(fragment)
        val toast = fragment.view!!.findViewById<TextView>(R.id.tv_toast)
        waitUntil { toast.text == "没有最新数据,请稍后重试" }
        assertEquals(View.VISIBLE, fragment.view!!.findViewById<View>(R.id.rl_top_toast).visibility)
        assertEquals(15, adapter.data.size)
    }

    @Test
    fun listStatesEmptyErrorAndRetry() {
        // Channel 99 has no articles, so its list settles on the empty state.
        val (_, empty) = hostList(99)
        val emptyState = empty.view!!.findViewById<MultiStateView>(R.id.mSimpleMultiStateView)
        waitUntil { state(emptyState) == "暂无数据" }

        // the first news request goes to a path the stand-in does not serve (HTTP 404)
        var failing = true
        ApiManager.instance.addIntercepter(Interceptor { chain ->
            val request = chain.request()
            if (failing && request.url().encodedPath().endsWith("article/getNews")) {
                // Cleared on the first matching request, so only that one fails and the retry goes
                // through unchanged.
                failing = false
                // Only the encoded path is replaced; host, port and query stay as they were.
                chain.proceed(request.newBuilder().url(request.url().newBuilder().encodedPath("/missing").build()).build())
            } else chain.proceed(request)
        })
        val (_, fragment) = hostList(2)
        val view = fragment.view!!.findViewById<MultiStateView>(R.id.mSimpleMultiStateView)
        waitUntil { state(view) == "加载失败，点击重试" }
        (0 until view.childCount).map { view.getChildAt(it) }.single { it.visibility == View.VISIBLE }.performClick()
        // The click switches to loading at once, before any answer comes back.
        assertEquals("loading", state(view))
        waitUntil { state(view) == "content" }
        assertEquals(15, (recyclerOf(fragment).adapter as NewsDetailAdapter).data.size)
    }

    @Test
    fun channelCacheRoundTrip() {
        assertNull(NewModel().get())
        val channels = listOf(NewType(1, 0, "推荐", status = 1, sort = 1), NewType(2, 0, "科技", "手机", status = 1, sort = 2))
        NewModel().save(channels)
        assertEquals(channels, NewModel().get())
        // Saved JSON that is an object rather than a list makes get() return null instead of
        // throwing.
        SPUtil.save("newtype", "{\"id\":1}")
        assertNull(NewModel().get())
    }

    @Test
    fun favouriteWhenLoggedOutOpensLogin() {
        val activity = Robolectric.buildActivity(ArticleReadActivity::class.java, readIntent(articles(5)[0], true)).setup().get()
        val box = activity.findViewById<CheckBox>(R.id.wg_desc_collect)
        box.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The box is left ticked although login was asked for instead.
        assertTrue(box.isChecked)
    }

    @Test
    fun blankCommentIsNotSent() {
        login()
        val activity = Robolectric.buildActivity(ArticleReadActivity::class.java, readIntent(articles(5)[4], true)).setup().get()
        activity.findViewById<View>(R.id.wg_desc_commit).performClick()
        val input = ShadowDialog.getLatestDialog() as InputDialog
        input.findViewById<EditText>(R.id.wg_inp_content).setText("  ")
        input.findViewById<View>(R.id.wg_inp_send).performClick()
        // The check runs before sending, so the toast is read without waiting.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast())
        assertTrue(input.isShowing)
        // The dialog stays open and its button keeps its label, so no send was started.
        assertEquals("发送", input.findViewById<TextView>(R.id.wg_inp_send).text.toString())
    }

    @Test
    fun rewardRingWhenLoggedOut() {
        val activity = Robolectric.buildActivity(ArticleReadActivity::class.java, readIntent(articles(5)[1], true)).setup().get()
        val ring = activity.findViewById<View>(R.id.wg_completeview)
        ring.performClick()
        val income = shadowOf(activity).nextStartedActivity
        // A tap while the ring is not full opens the income page address.
        assertEquals(ApiConstant.html_income_read_url, income.getStringExtra("url"))
        val web = activity.findViewById<WebView>(R.id.wg_aread_advert)
        // Three periods of 11 s, each followed by a touch on the page, and one more period fill
        // the ring as in the reading test of NewsTest; logged out, the label then shows the login
        // prompt instead of a reward.
        repeat(3) {
            idleFor(11)
            web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        }
        idleFor(11)
        assertEquals("登录", activity.findViewById<TextView>(R.id.wg_art_rednum).text.toString())
        ring.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun searchIgnoresBlankKeepsTermsOnceAndClears() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val field = activity.findViewById<EditText>(R.id.wg_se_content)
        val results = activity.findViewById<MultiStateView>(R.id.wg_se_bar_result)
        val history = activity.findViewById<TagFlowLayout>(R.id.wg_se_histotylist)
        field.setText("  ")
        activity.findViewById<View>(R.id.wg_se_search).performClick()
        assertEquals(View.GONE, results.visibility)
        assertEquals(0, history.childCount)

        // The same term searched twice leaves a single history tag.
        repeat(2) {
            field.setText("无此内容")
            activity.findViewById<View>(R.id.wg_se_search).performClick()
            waitUntil { state(results) == "暂无数据" }
        }
        assertEquals(1, history.childCount)

        activity.findViewById<View>(R.id.wg_se_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(0, history.childCount)
        // History sits in SPUtil under "history". Reading it with default "x" and getting an empty
        // string shows the key was set to empty rather than removed.
        assertEquals("", SPUtil.get("history", "x"))
    }
}
