/*
 * Runs the news features end to end under Robolectric against the server from NewsTestBase:
 * channel lists, reading with its reward ring, favourites, sharing, comments and replies, video
 * and advert pages, search, favourites and history lists. Most tests log in first, build the
 * screen from an intent, act on views or dialogs taken from ShadowDialog, and then check both the
 * UI and the server. Server state is checked through direct API calls, which is also how some
 * tests seed comments and favourites. Asynchronous effects go through waitUntil, and the reward
 * timer is advanced with idleFor.
 */
package com.caltara.feihong.ui.news

import android.app.AlertDialog
import android.content.Intent
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.caltara.feihong.R
import com.caltara.feihong.WhscApp
import com.caltara.feihong.api.ApiConstant
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.model.UserModel
import com.caltara.feihong.ui.adapter.NewsDetailAdapter
import com.caltara.feihong.ui.tinyvideo.DiscussDialog
import com.caltara.feihong.ui.tinyvideo.InputDialog
import com.caltara.feihong.ui.user.CollectActivity
import com.caltara.feihong.ui.user.HistoryActivity
import com.caltara.feihong.utils.SPUtil
import com.caltara.feihong.widget.CompletedView
import com.caltara.feihong.widget.NewsDelPop
import com.caltara.feihong.widget.ShareShetDialog
import com.zhy.view.flowlayout.TagFlowLayout
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The news jobs (J12-J25), each driven through its screen against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NewsTest : NewsTestBase() {

    private fun read(bean: com.caltara.feihong.bean.NewBean, flag: Boolean = true) =
            Robolectric.buildActivity(ArticleReadActivity::class.java, readIntent(bean, flag)).setup().get()

    /**
     * The balance is read from entry 1 of the account result; the reading test compares it before
     * and after the reward.
     */
    private fun coins() = ApiManager.instance.moneyApi.getUserAccountApi().execute().body()!!.result[1].totalMoney

    /**
     * Asks for 100 favourites at once so a single call covers the ids the tests look for.
     */
    private fun collectIds() = ApiManager.instance.userApi.getCollectDataApi("", 100).execute().body()!!.result.content.map { it.id }

    private fun send(input: InputDialog, text: String) {
        input.findViewById<EditText>(R.id.wg_inp_content).setText(text)
        input.findViewById<View>(R.id.wg_inp_send).performClick()
        // Continues only after the dialog has closed, which happens once the text is accepted; a
        // refused send keeps it open.
        waitUntil { !input.isShowing }
    }

    private fun openComments(activity: ArticleReadActivity, content: String): Pair<DiscussDialog, Int> {
        activity.findViewById<View>(R.id.wg_desc_msg).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DiscussDialog
        // Waits until the wanted comment is loaded into the dialog, then returns its adapter
        // position so rows can be bound by index.
        waitUntil { dialog.discAdapter.data.any { it.content == content } }
        return dialog to dialog.discAdapter.data.indexOfFirst { it.content == content }
    }

    @Test
    fun channelListDislikeRefreshAndLoadMore() {
        val (_, fragment) = hostList(2)
        val recycler = fragment.view!!.findViewById<RecyclerView>(R.id.wg_dl_recycle)
        val adapter = recycler.adapter as NewsDetailAdapter
        waitUntil { adapter.data.size == 15 }
        // Destructuring takes the first two articles, kept to check the order after dislike and
        // refresh.
        val (top, second) = adapter.data
        assertEquals(top.title, row(recycler, 0).findViewById<TextView>(R.id.tv_title).text.toString())

        row(recycler, 0).findViewById<View>(R.id.iv_close).performClick()
        val pop = ShadowDialog.getLatestDialog() as NewsDelPop
        // Child 1 of the reasons layout is tapped; the row leaves the list at once, without
        // waiting for the server.
        pop.findViewById<LinearLayout>(R.id.wg_pop_reasons).getChildAt(1).performClick()
        // One of 15 rows removed: the second article is now on top and 14 remain.
        assertEquals(listOf(second.id, 14), listOf(adapter.data[0].id, adapter.data.size))
        val toast = fragment.view!!.findViewById<TextView>(R.id.tv_toast)
        assertEquals("将为你减少此类内容", toast.text.toString())

        // pull-to-refresh asks for what is newer than the top row: the disliked one comes back above a refresh marker
        refresh(fragment)
        waitUntil { adapter.data.size == 16 }
        // Worked through: 14 rows, plus the returned article on top, plus a marker row give 16.
        // The marker sits at index 1 with uiType 0 and pushes the second article to index 2.
        assertEquals(listOf(top.id, second.id), listOf(adapter.data[0].id, adapter.data[2].id))
        assertEquals(0, adapter.data[1].uiType)
        assertEquals("为你推荐了1条新内容", toast.text.toString())

        // Binding the last row starts load more; 16 plus the 3 items of the next page give 19,
        // ending with the channel's last article.
        row(recycler, adapter.itemCount - 1)
        waitUntil { adapter.data.size == 19 }
        assertEquals(articles(2).last().id, adapter.data.last().id)
    }

    @Test
    fun readingArticleToFullRingCreditsReward() {
        login()
        val bean = articles(5)[1]
        val before = coins()
        val activity = read(bean)
        val web = activity.findViewById<WebView>(R.id.wg_aread_advert)
        // The page address carries the session token and the article id as query parameters.
        assertEquals("${ApiConstant.html_new_desc_url}?token=${UserModel().get()!!.token}&id=${bean.id}", shadowOf(web).lastLoadedUrl)
        // each run adds 33 over 10 s; a touch while idle starts the next; the fourth run reaches 100
        repeat(3) {
            idleFor(11)
            web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        }
        idleFor(11)
        val label = activity.findViewById<TextView>(R.id.wg_art_rednum)
        // The label shows the credited amount once the fourth run completes.
        waitUntil { label.text == "+10" }
        // The ring's progress drops back to 0 after the credit, ready for another round.
        assertEquals(0f, activity.findViewById<CompletedView>(R.id.wg_completeview).mProgress)
        // The balance grows by exactly 10, with 0.001 allowed for floating-point rounding.
        assertEquals(before + 10, coins(), 0.001)
    }

    @Test
    fun favouriteAndUnfavourite() {
        login()
        val bean = articles(5)[0]
        val box = read(bean).findViewById<CheckBox>(R.id.wg_desc_collect)
        // Each tap flips the favourite on the server, checked through the favourites list rather
        // than the box.
        box.performClick()
        waitUntil { bean.id in collectIds() }
        box.performClick()
        waitUntil { bean.id !in collectIds() }
    }

    @Test
    fun shareSheetOffersTargetsWithoutWechat() {
        val bean = articles(5)[0]
        val activity = read(bean)
        activity.findViewById<View>(R.id.wg_desc_share).performClick()
        val sheet = ShadowDialog.getLatestDialog() as ShareShetDialog
        assertTrue(sheet.isShowing)
        // The save bar of the share sheet stays hidden for an article.
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.wg_popu_save_bar)!!.visibility)
        // The share address carries only the article id, with no token.
        assertEquals("${ApiConstant.html_share_desc_url}?id=${bean.id}", sheet.url)
        sheet.findViewById<View>(R.id.wg_popu_wei)!!.performClick()
        // With the WeChat app reported absent, tapping its target starts no activity.
        assertFalse(WhscApp.api.isWXAppInstalled)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun commentOnArticle() {
        login()
        val bean = articles(5)[0]
        val activity = read(bean)
        activity.findViewById<View>(R.id.wg_desc_commit).performClick()
        send(ShadowDialog.getLatestDialog() as InputDialog, "J16 评论一下")
        // After sending, the reader asks its WebView to run getComment() so the page can show the
        // new comment.
        assertEquals("javascript:getComment()", shadowOf(activity.findViewById<WebView>(R.id.wg_aread_advert)).lastLoadedUrl)
        // fatherId 0 marks a comment on the article itself rather than a reply.
        assertTrue(comments(bean.id).any { it.content == "J16 评论一下" && it.userName == "飞鸿小编" && it.fatherId == 0 })
    }

    @Test
    fun replyToComment() {
        login()
        val bean = articles(5)[2]
        val top = postComment(bean.id, "J17 被回复的评论", "13800000002")
        val (dialog, pos) = openComments(read(bean), top.content)
        // Tapping a comment's text opens an item list; item 0 starts a reply to that comment.
        row(dialog.findViewById(R.id.wg_dia_recycle)!!, pos).findViewById<View>(R.id.wg_disc_txt).performClick()
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(0)
        send(ShadowDialog.getLatestDialog() as InputDialog, "J17 回复")
        // The reply shows at once under the comment in the dialog and is also stored on the server
        // under the comment's id.
        assertEquals("J17 回复", dialog.discAdapter.data[pos].secondaryComments!!.content[0].content)
        val replies = newApi.CommentListByreplayId(bean.id, top.id).execute().body()!!.result.content
        assertEquals(listOf("J17 回复"), replies.map { it.content })
    }

    @Test
    fun likeCommentOnceOnStandIn() {
        login()
        val bean = articles(5)[3]
        val top = postComment(bean.id, "J19 点赞的评论", "13800000002")
        val (dialog, pos) = openComments(read(bean), top.content)
        val row = row(dialog.findViewById(R.id.wg_dia_recycle)!!, pos)
        val box = row.findViewById<CheckBox>(R.id.wg_disc_zan)
        box.performClick()
        // The count rises to 1 locally before the server is checked.
        assertEquals("1", row.findViewById<TextView>(R.id.wg_disc_zannum).text.toString())
        waitUntil { comments(bean.id).single { it.id == top.id }.countDigg == 1 }
        // unliking is local only; liking again sends a second digg, which the stand-in does not count twice
        box.performClick()
        box.performClick()
        // A fixed one-second wait with no condition gives the second digg request time to reach
        // the server before the counts are read.
        val end = System.currentTimeMillis() + 1000
        waitUntil { System.currentTimeMillis() > end }
        assertEquals(1, comments(bean.id).single { it.id == top.id }.countDigg)
        // isDigg stays 1 as well, so the server still has the comment liked.
        assertEquals(1, comments(bean.id).single { it.id == top.id }.isDigg)
    }

    @Test
    fun commentRowBoundAgainShowsOnlyItsOwnRepliesAndLike() {
        login()
        val bean = articles(5)[10]
        // Two comments are seeded: one with four replies and, below, one with a single reply.
        val many = postComment(bean.id, "J19 四条回复", "13800000002")
        for (i in 1..4) newApi.sendComment(bean.id, 1, many.id, 0, "J19 回复$i").execute()
        val one = postComment(bean.id, "J19 一条回复", "13800000002")
        newApi.sendComment(bean.id, 1, one.id, 0, "J19 只有这条").execute()
        val (dialog, pos) = openComments(read(bean), many.content)
        val recycler = dialog.findViewById<RecyclerView>(R.id.wg_dia_recycle)!!
        row(recycler, pos).findViewById<CheckBox>(R.id.wg_disc_zan).performClick()
        val (replied, single) = dialog.discAdapter.data.let { d -> d[pos] to d.single { it.content == one.content } }
        // the rows are bound again (as when scrolled back), two of them to the comment with one reply
        dialog.discAdapter.setNewData(mutableListOf(single, single, replied))
        for (i in 0..1) row(recycler, i).let { r ->
            assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE), listOf(R.id.wg_con_item_1, R.id.wg_con_item_2,
                    R.id.wg_con_item_3, R.id.wg_check_all).map { r.findViewById<View>(it).visibility })
        }
        val again = row(recycler, 2)
        // Row 2 keeps the like set before the rebinding, and its see-all text counts its 4
        // replies.
        assertTrue(again.findViewById<CheckBox>(R.id.wg_disc_zan).isChecked)
        assertEquals("查看全部4条回复", again.findViewById<TextView>(R.id.wg_check_all).text.toString())
    }

    @Test
    fun allRepliesOfComment() {
        login()
        val bean = articles(5)[6]
        val top = postComment(bean.id, "J18 楼主", "13800000002")
        // 18 replies are more than the first page of ReplyAllActivity holds, so it loads 15 and
        // then the remaining 3.
        for (i in 1..18) newApi.sendComment(bean.id, 1, top.id, 0, "J18 回复$i").execute()
        val activity = read(bean)
        val (dialog, pos) = openComments(activity, top.content)
        val all = row(dialog.findViewById(R.id.wg_dia_recycle)!!, pos).findViewById<TextView>(R.id.wg_check_all)
        assertEquals("查看全部18条回复", all.text.toString())
        all.performClick()
        // ReplyAllActivity is built from the intent recorded when see-all was tapped.
        val replyAll = Robolectric.buildActivity(ReplyAllActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val adapter = replyAll.replyAdapter
        waitUntil { adapter.data.size == 15 }
        assertEquals("18条回复", replyAll.findViewById<TextView>(R.id.wg_ra_total_size).text.toString())
        assertEquals("J18 楼主", replyAll.findViewById<TextView>(R.id.wg_ra_content).text.toString())
        // scrolled to the end: the next page, then the footer ends at the empty one after it
        val recycler = replyAll.findViewById<RecyclerView>(R.id.wg_replay_recycle)
        row(recycler, adapter.itemCount - 1)
        waitUntil { adapter.data.size == 18 }
        waitUntil { row(recycler, adapter.itemCount - 1).findViewById<View>(R.id.wg_load_more_end).visibility == View.VISIBLE }
        // Compared as sets, so the order of the replies across pages is left unchecked.
        assertEquals((1..18).map { "J18 回复$it" }.toSet(), adapter.data.map { it.content }.toSet())
    }

    @Test
    fun replyFromAllRepliesScreen() {
        login()
        val bean = articles(5)[8]
        val top = postComment(bean.id, "J18 楼主", "13800000002")
        for (i in 1..4) newApi.sendComment(bean.id, 1, top.id, 0, "J18 回复$i").execute()
        // Built straight from an intent that carries the comment bean, without going through the
        // comment dialog.
        val replyAll = Robolectric.buildActivity(ReplyAllActivity::class.java, Intent(WhscApp.instance, ReplyAllActivity::class.java)
                .putExtra(ReplyAllActivity.INTENT_REPLY_BEAN, top)).setup().get()
        waitUntil { replyAll.replyAdapter.data.size == 4 }
        replyAll.findViewById<View>(R.id.wg_ra_edit).performClick()
        send(ShadowDialog.getLatestDialog() as InputDialog, "J18 本页回复")
        // The new reply is put at the head of the list right away.
        assertEquals("J18 本页回复", replyAll.replyAdapter.data[0].content)
        val sent = newApi.CommentListByreplayId(bean.id, top.id).execute().body()!!.result.content[0]
        // On the server it is stored under the comment as fatherId, with replyId 0.
        assertEquals(listOf("J18 本页回复", top.id, 0), listOf(sent.content, sent.fatherId, sent.replyId))
    }

    @Test
    fun newsVideoPageShowsItsComments() {
        login()
        val video = articles(3)[2]
        // The third article of channel 3 is checked to be uiType 3 before its row's video title is
        // tapped.
        assertEquals(3, video.uiType)
        postComment(video.id, "J20 视频评论", "13800000002")
        val (activity, fragment) = hostList(3)
        val recycler = fragment.view!!.findViewById<RecyclerView>(R.id.wg_dl_recycle)
        waitUntil { (recycler.adapter as NewsDetailAdapter).data.size == 15 }
        row(recycler, 2).findViewById<View>(R.id.wg_video_title).performClick()
        val page = Robolectric.buildActivity(VideoDescActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals(video.title, page.headView.findViewById<TextView>(R.id.wg_vdesc_title).text.toString())
        waitUntil { page.mAdapter.data.any { it.content == "J20 视频评论" } }
        // The player gets the first address of the comma-separated url field.
        assertEquals(video.url.split(",")[0], page.findViewById<cn.jzvd.JzvdStd>(R.id.wg_videoplayer).jzDataSource.currentUrl)
    }

    @Test
    fun advertOpensInBrowserWithToken() {
        val user = login()
        val (activity, fragment) = hostList(3)
        val recycler = fragment.view!!.findViewById<RecyclerView>(R.id.wg_dl_recycle)
        val adapter = recycler.adapter as NewsDetailAdapter
        waitUntil { adapter.data.size == 15 }
        // Row 4 of channel 3 has uiType 5 in the server data, and tapping it opens BrowseActivity.
        assertEquals(5, adapter.data[4].uiType)
        row(recycler, 4).performClick()
        val browse = Robolectric.buildActivity(BrowseActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // With no query in the address, the token is joined with "?"; with a query such as
        // "?from=list" it is joined with "&", giving "...?from=list&token=...".
        assertEquals(adapter.data[4].url + "?token=" + user.token,
                shadowOf(browse.findViewById<WebView>(R.id.wv_advert)).lastLoadedUrl)
        // an advert address with its own query keeps it, and the token joins it
        val withQuery = Robolectric.buildActivity(BrowseActivity::class.java, Intent(activity, BrowseActivity::class.java)
                .putExtra("url", adapter.data[4].url + "?from=list")).setup().get()
        assertEquals(adapter.data[4].url + "?from=list&token=" + user.token,
                shadowOf(withQuery.findViewById<WebView>(R.id.wv_advert)).lastLoadedUrl)
    }

    @Test
    fun searchShowsResultsAndKeepsHistory() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val hot = activity.findViewById<TagFlowLayout>(R.id.wg_se_hotlist)
        // Hot terms load from the server first, which shows the screen is ready before searching.
        waitUntil { hot.childCount > 0 }
        activity.findViewById<EditText>(R.id.wg_se_content).setText("芯片")
        activity.findViewById<View>(R.id.wg_se_search).performClick()
        waitUntil { activity.searchAdapter.data.isNotEmpty() }
        // Each result must contain the term in its title or description.
        assertTrue(activity.searchAdapter.data.all { it.title.contains("芯片") || it.description!!.contains("芯片") })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.wg_se_bar_result).visibility)
        val history = activity.findViewById<TagFlowLayout>(R.id.wg_se_histotylist)
        assertEquals(listOf("芯片"), (0 until history.childCount).map { ((history.getChildAt(it) as ViewGroup).getChildAt(0) as TextView).text.toString() })

        // a later visit shows the saved term and searches it when tapped
        val again = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val tags = again.findViewById<TagFlowLayout>(R.id.wg_se_histotylist)
        assertEquals(1, tags.childCount)
        // Typing a term and then clearing it hides the results bar again.
        again.findViewById<EditText>(R.id.wg_se_content).apply { setText("芯") }.setText("")    // cleared: results hidden
        assertEquals(View.GONE, again.findViewById<View>(R.id.wg_se_bar_result).visibility)
        tags.getChildAt(0).performClick()
        waitUntil { again.searchAdapter.data.isNotEmpty() }
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.wg_se_bar_result).visibility)
        assertEquals("芯片", again.findViewById<EditText>(R.id.wg_se_content).text.toString())
        // The single saved term is stored in SPUtil under "history" as "_芯片".
        assertEquals("_芯片", SPUtil.get("history", ""))
    }

    @Test
    fun favouritesListOpensArticle() {
        login()
        val (doc, advert) = articles(4).let { it[0] to it[4] }
        ApiManager.instance.userApi.addCollect(doc.id).execute()
        ApiManager.instance.userApi.addCollect(advert.id).execute()
        val activity = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        waitUntil { activity.mAdapter.data.isNotEmpty() }
        // The advert, added after the article, is listed first.
        assertEquals(listOf(advert.id, doc.id), activity.mAdapter.data.take(2).map { it.id })
        row(activity.findViewById(R.id.wg_collect_recycleview), 1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleReadActivity::class.java.name, intent.component!!.className)
        // Opening from favourites passes INTENT_FLAG as false; true is the default used to show
        // that the extra was set.
        assertFalse(intent.getBooleanExtra(ArticleReadActivity.INTENT_FLAG, true))
    }

    @Test
    fun historyListsReadArticle() {
        login()
        val bean = articles(4)[1]
        // Opened with the flag false, as the favourites list does.
        val web = read(bean, false).findViewById<WebView>(R.id.wg_aread_advert)
        // the page the reader's WebView loads is what records the visit on the stand-in
        OkHttpClient().newCall(Request.Builder().url(shadowOf(web).lastLoadedUrl).build()).execute().close()
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        waitUntil { activity.historyAdapter.data.isNotEmpty() }
        assertEquals(bean.title, activity.historyAdapter.data[0].title)
        assertEquals(bean.title, row(activity.findViewById(R.id.wg_his_recycleview), 0).findViewById<TextView>(R.id.wg_his_name).text.toString())

        activity.findViewById<View>(R.id.wg_his_clear).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("是否清空浏览记录?", shadowOf(confirm).message.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(confirm.isShowing)
        // Once the confirm button is clicked the dialog closes, yet the adapter still holds the
        // read article.
        assertEquals(bean.title, activity.historyAdapter.data[0].title)
    }
}
