/*
 * Robolectric tests for the update dialog, the guide animation, the in-app browser, the login
 * guard on clicks, the loading dialog, the default news channels and a few plain screens. Screens
 * opened through ScreenTestBase.open are destroyed after each test, and waitUntil pumps the main
 * looper while HTTP calls to the local StubServer complete.
 */
package com.caltara.feihong

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.caltara.feihong.api.ApiConstant
import com.caltara.feihong.bean.ApkInfo
import com.caltara.feihong.database.ChannelDao
import com.caltara.feihong.ui.news.BrowseActivity
import com.caltara.feihong.ui.news.presenter.NewsPresenter
import com.caltara.feihong.ui.user.BankCardActivity
import com.caltara.feihong.ui.user.EarnDescActivity
import com.caltara.feihong.ui.user.GuideActivity
import com.caltara.feihong.ui.user.TaskActivity
import com.caltara.feihong.ui.user.YaoQingActivity
import com.caltara.feihong.ui.user.LoginActivity
import com.caltara.feihong.utils.DisplayUtil
import com.caltara.feihong.utils.WgClickListener
import com.caltara.feihong.widget.load.LoadDialogSingle
import com.caltara.feihong.widget.UpdateDialog
import com.ruffian.library.widget.RTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MiscTest : ScreenTestBase() {

    @Test
    fun startOffersNewerVersionAndDownloadsIt() {
        val main = open(MainActivity::class.java)
        // Waits until starting MainActivity has led to an UpdateDialog, whose release notes come
        // from the server.
        waitUntil { ShadowDialog.getLatestDialog() is UpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("1.修复已知问题\n2.优化阅读体验", dialog.findViewById<TextView>(R.id.wg_update_content).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.wg_btn_close).visibility)
        dialog.findViewById<RTextView>(R.id.wg_btn_update).performClick()
        // Tapping update hides the button; once the download completes, an install intent is
        // started with the apk MIME type and a content URI under the app's FileProvider authority.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.wg_btn_update).visibility)
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val install = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.caltara.feihong.fileprovider", install.data!!.authority)
    }

    @Test
    fun updateDialogForcedHidesCloseAndFailedDownloadIsToasted() {
        val host = open(Activity::class.java)
        // Builds an ApkInfo whose download URL is expected to fail; the two dialogs differ only in
        // the value passed as force.
        fun apk(force: Int) = ApkInfo("", 1, server.baseUrl() + "files/none.apk", "9.0", force, "1.0", 0, 1, 1, "新版本", "")
        val forced = UpdateDialog(host).setData(apk(1)).apply { show() }
        assertEquals(View.GONE, forced.findViewById<View>(R.id.wg_btn_close).visibility)
        // A forced update shows no close button and cannot be cancelled with back.
        assertFalse(shadowOf(forced).isCancelable)
        forced.findViewById<View>(R.id.wg_btn_update).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "下载失败" }
        val optional = UpdateDialog(host).setData(apk(0)).apply { show() }
        optional.findViewById<ImageView>(R.id.wg_btn_close).performClick()
        assertFalse(optional.isShowing)
    }

    @Test
    fun guideAnimatesBlueInAndRedAcross() {
        val guide = open(GuideActivity::class.java)
        // Advances the main looper's clock by 2.1 s, so the guide animations have finished before
        // their end values are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        val blue = guide.findViewById<View>(R.id.wg_blue)
        assertEquals(1f, blue.scaleX, 0.001f)
        assertEquals(1f, blue.scaleY, 0.001f)
        // Red ends 150 dp to the right; the half-pixel tolerance covers rounding in dip2px.
        assertEquals(DisplayUtil.dip2px(guide, 150f).toFloat(), guide.findViewById<View>(R.id.wg_red).translationX, 0.5f)
    }

    @Test
    fun browserLoadsPageWithTokenAndOpensIncomeDetails() {
        val user = login()
        val intent = Intent(RuntimeEnvironment.getApplication(), BrowseActivity::class.java)
                .putExtra("url", ApiConstant.html_income_read_url).putExtra("title", "阅读收益")
        val browse = open(BrowseActivity::class.java, intent)
        assertEquals("阅读收益", browse.findViewById<TextView>(R.id.wg_ad_title).text.toString())
        val web = browse.findViewById<WebView>(R.id.wv_advert)
        // The browser appends the logged-in user's token as a query parameter.
        assertEquals("${ApiConstant.html_income_read_url}?token=${user.token}", shadowOf(web).lastLoadedUrl)
        val client = shadowOf(web).webViewClient
        // Ordinary page links stay in the WebView; the action=toIncomeDetails URL is intercepted
        // and opens EarnDescActivity instead.
        assertFalse(client.shouldOverrideUrlLoading(web, ApiConstant.html_faq_url))
        assertTrue(client.shouldOverrideUrlLoading(web, "${ApiConstant.html_income_read_url}?action=toIncomeDetails"))
        assertEquals(EarnDescActivity::class.java.name, shadowOf(browse).nextStartedActivity.component!!.className)
        browse.findViewById<View>(R.id.wg_ad_back).performClick()
        assertTrue(browse.isFinishing)
    }

    @Test
    fun guardedClickWithoutUserOpensLoginAndLoadingShownAgainReplacesTheFirst() {
        var heard = false
        val guard = object : WgClickListener(true, object : WgClickListener.onClickListener {
            override fun onClick(view: View?) { heard = true }
        }) {}
        // Called with no stored user, so the guard starts LoginActivity and never calls the
        // wrapped listener.
        guard.onClick(null)
        assertEquals(LoginActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        assertFalse(heard)

        val activity = open(Activity::class.java)
        LoadDialogSingle.instance().show("上传中", activity)
        val first = ShadowDialog.getLatestDialog()
        // A second show before any dismissal must replace the first dialog, since a single dimiss
        // leaves neither on screen.
        LoadDialogSingle.instance().show("保存中", activity)
        LoadDialogSingle.instance().dimiss()
        assertFalse(first.isShowing || ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun defaultChannelsAreSavedOnceAndFoundAgain() {
        val res = RuntimeEnvironment.getApplication().resources
        val names = res.getStringArray(R.array.news_channel).toList()
        // Called twice to check that the defaults are stored only once: the saved list has to
        // match the names exactly, with no repeats.
        NewsPresenter().getChannel()
        NewsPresenter().getChannel()
        val saved = ChannelDao.getChannels()
        assertEquals(names, saved.map { it.channelName })
        // The ids come from a parallel array trimmed to the number of names.
        assertEquals(res.getStringArray(R.array.news_channel_id).toList().take(names.size), saved.map { it.channelId })
        // All but the last three channels start selected, and only the first has channelType 1.
        assertEquals(names.indices.map { it < names.size - 3 }, saved.map { it.isChannelSelect })
        assertEquals(listOf(1) + List(names.size - 1) { 0 }, saved.map { it.channelType })
    }

    @Test
    fun layoutOnlyScreensOpen() {
        for (screen in listOf(YaoQingActivity::class.java, TaskActivity::class.java, BankCardActivity::class.java)) {
            // These screens only need to inflate and stay open.
            assertFalse(open(screen).isFinishing)
        }
    }
}
