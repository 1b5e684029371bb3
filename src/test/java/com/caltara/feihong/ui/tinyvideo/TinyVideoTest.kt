/*
 * Exercises the short-video feature: the feed on MainActivity's pager index 1, likes, the comment
 * and input dialogs, the share sheet, the owner's video page, upload and count formatting. It
 * compares what the UI shows with what tinyVideoApi and newApi return. Every activity is built
 * through open(), which records its controller so that close() can pause, stop and destroy it
 * after the test. forgetPlayer() clears the video player's static state before and after each
 * test. Network faults come from a held answer released by countDown and from an interceptor added
 * to ApiManager.
 */
package com.caltara.feihong.ui.tinyvideo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caltara.feihong.AppTestBase
import com.caltara.feihong.MainActivity
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.bean.TinyVideo
import com.caltara.feihong.ui.adapter.TinyAdapter
import com.caltara.feihong.ui.tinyvideo.ui.TinyUserActivity
import com.caltara.feihong.ui.tinyvideo.ui.UploadVideoActivity
import com.caltara.feihong.widget.ShareShetDialog
import cn.jzvd.JZMediaManager
import cn.jzvd.JzvdMgr
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import okhttp3.Interceptor
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowView
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class TinyVideoTest : AppTestBase() {

    private val api get() = ApiManager.instance.tinyVideoApi
    /**
     * Collects every controller this test built, so that close() can tear each one down in order.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * Robolectric gives a TextureView no surface, so a started video never prepares its MediaPlayer, and it
     * quits the player's static handler thread after each test: the player's statics start afresh.
     */
    @Before
    fun forgetPlayer() {
        // The player manager and both floor slots are static. Nulling them keeps one test's player
        // from leaking into the next.
        JZMediaManager.jzMediaManager = null
        JzvdMgr.setFirstFloor(null)
        JzvdMgr.setSecondFloor(null)
    }

    /** Closes what the test opened, so its fragments leave the shared EventBus. */
    @After
    fun close() {
        forgetPlayer()
        // Each controller goes through pause, stop and destroy, which ends its fragments'
        // lifecycles.
        opened.forEach { it.pause().stop().destroy() }
    }

    private fun <A : Activity> open(cls: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(cls, intent).setup().also { opened.add(it) }.get()

    /** MainActivity on its short-video tab, once the first page has come. */
    private fun feed(): MainActivity {
        val main = open(MainActivity::class.java)
        main.goIndexPager(1)
        // The safe calls cover the time before the tab's fragment has inflated its list. Comparing
        // with true treats a missing recycler or adapter as not ready yet.
        waitUntil { main.findViewById<RecyclerView>(R.id.wg_tiny_recycleview)?.adapter?.let { (it as TinyAdapter).data.isNotEmpty() } == true }
        return main
    }

    private fun adapter(a: Activity) = a.findViewById<RecyclerView>(R.id.wg_tiny_recycleview).adapter as TinyAdapter

    /**
     * Row 0 is laid out through the base class's row(), which scrolls to the position, measures it
     * and binds it.
     */
    private fun row(a: Activity) = row(a.findViewById(R.id.wg_tiny_recycleview), 0)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun feedShowsTheNewestVideosFromServer() {
        // The first page is fetched straight from the API, so the feed's order and row texts can
        // be checked against it.
        val page = api.videoListApi().execute().body()!!.result
        val main = feed()
        assertEquals(page.content.map { it.id }, adapter(main).data.map { it.id })
        val v = page.content[0]
        val row = row(main)
        assertEquals(v.title, row.text(R.id.wg_title))
        assertEquals(v.description, row.text(R.id.wg_content))
        // These counts are below 10000 and so are shown as plain numbers (see the count-format
        // test at the end).
        assertEquals("${v.countDigg}", row.text(R.id.wg_item_zannum))
        assertEquals("${v.countComment}", row.text(R.id.wg_item_dissnum))
    }

    @Test
    fun likeCountsUpAndUnlikeBack() {
        val main = feed()
        val row = row(main)
        // The test reads the starting count, likes (count + 1), then unlikes and expects the
        // starting count again. It idles the looper after each click so the row can update.
        val before = row.text(R.id.wg_item_zannum).toInt()
        row.findViewById<View>(R.id.wg_item_zan).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("${before + 1}", row.text(R.id.wg_item_zannum))
        row.findViewById<View>(R.id.wg_item_zan).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("$before", row.text(R.id.wg_item_zannum))
    }

    @Test
    fun commentIsSentListedAndCounted() {
        login()
        val main = feed()
        val video = adapter(main).data[0]
        val row = row(main)
        row.findViewById<View>(R.id.wg_item_dicuss).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DiscussDialog
        // Video comments are read with type 2. The test waits until the dialog lists as many as
        // the server holds.
        val had = ApiManager.instance.newApi.articleComment(video.id, 2).execute().body()!!.result.content.size
        waitUntil { dialog.discAdapter.data.size == had }
        dialog.findViewById<View>(R.id.REditText3)!!.performClick()
        val input = ShadowDialog.getLatestDialog() as InputDialog
        input.findViewById<EditText>(R.id.wg_inp_content).setText("拍得真好")
        ShadowView.clickOn(input.findViewById(R.id.wg_inp_send))
        // The new comment is inserted at the top of the dialog's list.
        waitUntil { dialog.discAdapter.data.firstOrNull()?.content == "拍得真好" }

        val stored = ApiManager.instance.newApi.articleComment(video.id, 2).execute().body()!!.result.content
        assertEquals("拍得真好", stored[0].content)
        // After sending, the title count, the row's comment count and the server's list all
        // include the new comment. The input dialog has closed, and the first row shows the "just
        // posted" time label.
        assertEquals("${had + 1}条评论", dialog.findViewById<TextView>(R.id.wg_dia_title)!!.text.toString())
        val first = row(dialog.findViewById(R.id.wg_dia_recycle)!!, 0)
        assertEquals("刚刚", first.text(R.id.wg_disc_time))
        assertFalse(input.isShowing)
        assertEquals("${had + 1}", row.text(R.id.wg_item_dissnum))
    }

    @Test
    fun shareOffersTheVideoPage() {
        val main = feed()
        val v = adapter(main).data[0]
        row(main).findViewById<View>(R.id.wg_item_share).performClick()
        val sheet = ShadowDialog.getLatestDialog() as ShareShetDialog
        assertTrue(sheet.isShowing)
        // The share URL is the server's base URL plus the h5 video page, with the video id as the
        // query.
        assertEquals(server.baseUrl() + "h5/littleVideo.html?id=${v.id}", sheet.url)
        assertEquals(v.title, sheet.title)
    }

    @Test
    fun avatarOpensTheOwnersVideos() {
        val main = feed()
        val v = adapter(main).data[0]
        row(main).findViewById<View>(R.id.wg_item_head).performClick()
        // TinyUserActivity is opened with the intent the avatar click started. The owner's list is
        // fetched with userId converted from its string form.
        val user = open(TinyUserActivity::class.java, shadowOf(main).nextStartedActivity)
        val own = api.videoListByUserId(v.userId.toInt()).execute().body()!!.result.content
        waitUntil { user.mAdapter.data.size == own.size }
        assertEquals(v.userName, user.findViewById<TextView>(R.id.wg_tu_name).text.toString())
        assertEquals(v.signature, user.findViewById<TextView>(R.id.wg_tu_sign).text.toString())
        assertEquals(own.map { it.id }, user.mAdapter.data.map { it.id })

        // Tapping row 1 opens TinyDescActivity with the list from that row onward. For example,
        // with owner ids [a, b, c], the extra holds [b, c].
        row(user.findViewById(R.id.wg_tinyuser_recycleview), 1).performClick()
        val desc = shadowOf(user).nextStartedActivity
        assertEquals(TinyDescActivity::class.java.name, desc.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val sent = desc.getSerializableExtra(TinyDescActivity.INTENT_BEAN) as ArrayList<TinyVideo>
        assertEquals(own.drop(1).map { it.id }, sent.map { it.id })
    }

    @Test
    fun uploadedVideoIsListedForTheUser() {
        val me = login()
        val main = feed()
        row(main).findViewById<View>(R.id.wg_item_add).performClick()
        val up = open(UploadVideoActivity::class.java, shadowOf(main).nextStartedActivity)
        up.findViewById<View>(R.id.wg_cua_img).performClick()
        val pick = shadowOf(up).nextStartedActivityForResult
        assertEquals("video/*", pick.intent.type)
        // This writes 4096 bytes whose values wrap from 0 to 255 as they are cast to Byte. The
        // server's filesize for the upload must equal that 4096.
        val clip = File(up.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        // The picker's result is fed back as if the user had chosen this file.
        shadowOf(up).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip)))
        up.findViewById<EditText>(R.id.wg_cua_title).setText("我的第一条视频")
        up.findViewById<View>(R.id.wg_cua_send).performClick()
        // The activity finishes only once the upload has gone through, so the server's list can be
        // read right after this wait.
        waitUntil { up.isFinishing }

        val mine = api.videoListByUserId(me.userId).execute().body()!!.result.content
        assertEquals("我的第一条视频", mine[0].title)
        assertEquals(4096, mine[0].filesize)
    }

    @Test
    fun uploadWithoutAPickedVideoIsRefused() {
        login()
        val up = open(UploadVideoActivity::class.java)
        up.findViewById<EditText>(R.id.wg_cua_title).setText("没有视频")
        up.findViewById<View>(R.id.wg_cua_send).performClick()
        // Without a picked video the send is refused with a toast, and the screen stays open.
        assertEquals("请选择上传视频", ShadowToast.getTextOfLatestToast())
        assertFalse(up.isFinishing)
    }

    /** The first page coming after the user left the video tab's screen is taken without a crash. */
    @Test
    fun listComingAfterTheScreenIsGoneIsDropped() {
        // Answers for "video/list" are held until countDown(), so the first page can arrive only
        // after the activity is destroyed.
        val held = hold("video/list")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The news list having more than one item shows that the main screen has loaded before the
        // tab is switched.
        waitUntil { (main.get().findViewById<RecyclerView>(R.id.wg_dl_recycle)?.adapter?.itemCount ?: 0) > 1 }
        main.get().goIndexPager(1)
        shadowOf(Looper.getMainLooper()).idle()
        val page = main.get().supportFragmentManager.fragments.filterIsInstance<TinyVideoFragment>().single()
        main.pause().stop().destroy()
        held.countDown()
        // The test passes if the late page fills the fragment's adapter without throwing.
        waitUntil { page.tinyAdapter.data.isNotEmpty() }
    }

    /** A comment lost to the network is told, and the send button comes back for a second try. */
    @Test
    fun commentLostToTheNetworkCanBeSentAgain() {
        login()
        val main = feed()
        row(main).findViewById<View>(R.id.wg_item_dicuss).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DiscussDialog
        dialog.findViewById<View>(R.id.REditText3)!!.performClick()
        val input = ShadowDialog.getLatestDialog() as InputDialog
        var offline = true
        // The interceptor throws on the first comment/release call only, because it turns offline
        // off first. The retry then reaches the server.
        ApiManager.instance.addIntercepter(Interceptor { chain ->
            if (offline && chain.request().url().encodedPath().endsWith("comment/release")) { offline = false; throw IOException("offline") }
            chain.proceed(chain.request())
        })
        input.findViewById<EditText>(R.id.wg_inp_content).setText("再发一次")
        val send = input.findViewById<TextView>(R.id.wg_inp_send)
        ShadowView.clickOn(send)
        waitUntil { ShadowToast.getTextOfLatestToast() == "服务器出错了" }
        // After the failure the send button is enabled again, and its label is back to its idle
        // text.
        assertTrue(send.isEnabled)
        assertEquals("发送", send.text.toString())
        ShadowView.clickOn(send)
        waitUntil { dialog.discAdapter.data.firstOrNull()?.content == "再发一次" }
    }

    /** stampToCount as the rows use it: below 10000 as is, from 10000 in 万 cut to one decimal. */
    @Test
    fun rowsShowCountsInWanAndShareFallsBackToFixedText() {
        // countDigg 19999 is 1.9999 in units of 10000, which is cut (not rounded) to "1.9万". After
        // one like, 20000 shows as "2.0万". countComment 9999 stays "9999".
        val video = TinyVideo(id = 7, title = "大视频", description = "", countDigg = 19999, countComment = 9999, userId = "1")
        // TinyDescActivity hosts this single video, so row 0 binds it without any server data.
        val host = open(TinyDescActivity::class.java, Intent().putExtra(TinyDescActivity.INTENT_BEAN, arrayListOf(video)))
        val row = row(host)
        assertEquals("1.9万", row.text(R.id.wg_item_zannum))
        assertEquals("9999", row.text(R.id.wg_item_dissnum))
        row.findViewById<View>(R.id.wg_item_zan).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2.0万", row.text(R.id.wg_item_zannum))

        row.findViewById<View>(R.id.wg_item_share).performClick()
        // The description is empty, so the share sheet falls back to its fixed description text.
        assertEquals("来自示例新闻分享", (ShadowDialog.getLatestDialog() as ShareShetDialog).desc)
    }
}
