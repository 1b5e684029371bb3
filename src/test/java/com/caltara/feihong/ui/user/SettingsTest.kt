/*
 * Checks the settings screen and the feedback screen it opens, under Robolectric and
 * ScreenTestBase. The cache tests write real files into the app's cache folders, read the size the
 * screen shows, and clear the files through the confirm dialog. The remaining tests follow the
 * about, agreement, update, rate and feedback items to the intent or dialog each one produces. The
 * feedback tests deliver a picked image as an activity result and wait for the screen to prepare
 * it before sending.
 */
package com.caltara.feihong.ui.user

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caltara.feihong.R
import com.caltara.feihong.ScreenTestBase
import com.caltara.feihong.api.ApiConstant
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest : ScreenTestBase() {

    private fun clearCache(settings: SettingsActivity, confirm: Boolean) {
        settings.findViewById<View>(R.id.wg_item_cache).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("是否清除所有缓存?", shadowOf(dialog).message.toString())
        dialog.getButton(if (confirm) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick()
        // Idles the main looper so the work the dialog button posted has run before the caller
        // reads the size label or the files.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun settingsShowAndClearCacheAndOpenAboutAndAgreement() {
        val app = RuntimeEnvironment.getApplication()
        File(app.cacheDir, "page.cache").writeBytes(ByteArray(3 * 1024))
        val settings = open(SettingsActivity::class.java)
        val size = settings.findViewById<TextView>(R.id.wg_set_cache_size)
        // 3 × 1024 bytes is 3 KB, shown with one decimal as "3.0KB". An empty cache shows "0B"
        // with no decimal.
        assertEquals("3.0KB", size.text.toString())
        clearCache(settings, true)
        assertEquals("0B", size.text.toString())
        assertFalse(File(app.cacheDir, "page.cache").exists())
        for ((item, page) in listOf(R.id.wg_item_about to (ApiConstant.html_about_url to "关于我们"),
                R.id.wg_item_xieyi to (ApiConstant.html_xieyi_url to "用户协议"))) {
            settings.findViewById<View>(item).performClick()
            val intent = shadowOf(settings).nextStartedActivity
            // Each item starts a page with a url and a title extra, and the two are compared as a
            // pair.
            assertEquals(page, intent.getStringExtra("url") to intent.getStringExtra("title"))
        }
        val update = settings.findViewById<TextView>(R.id.wg_item_update).apply { performClick() }
        // The update item opens an alert dialog whose title is the item's own text.
        assertEquals(update.text, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun cacheSizeCountsNestedAndExternalFilesAndClearKeepsDirs() {
        val app = RuntimeEnvironment.getApplication()
        val nested = File(app.cacheDir, "glide/a").apply { mkdirs() }
        File(nested, "img").writeBytes(ByteArray(1024 * 1024))
        File(app.externalCacheDir, "video").writeBytes(ByteArray(512 * 1024))
        val settings = open(SettingsActivity::class.java)
        val size = settings.findViewById<TextView>(R.id.wg_set_cache_size)
        // The size counts files in subfolders and adds the external cache. 1024 KB in glide/a plus
        // 512 KB outside makes 1536 KB, and 1536 / 1024 = 1.5 MB.
        assertEquals("1.5MB", size.text.toString())
        clearCache(settings, false)
        // Cancelling leaves both the size and the files as they were.
        assertEquals("1.5MB", size.text.toString())
        assertTrue(File(nested, "img").exists())
        clearCache(settings, true)
        assertEquals("0B", size.text.toString())
        assertTrue(app.cacheDir.isDirectory && app.externalCacheDir!!.isDirectory)
        // Clearing removes every file and subfolder but keeps both cache folders themselves.
        assertEquals(0, app.cacheDir.listFiles()!!.size + app.externalCacheDir!!.listFiles()!!.size)
    }

    @Test
    fun rateAppOpensMarketOrSaysThereIsNone() {
        val settings = open(SettingsActivity::class.java)
        settings.findViewById<View>(R.id.wg_item_pingfen).performClick()
        assertEquals(Uri.parse("market://details?id=com.caltara.feihong"), shadowOf(settings).nextStartedActivity.data)
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent. The market intent therefore fails, and the app shows a toast saying
        // the device has no app market.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        settings.findViewById<View>(R.id.wg_item_pingfen).performClick()
        assertEquals("本机没有应用市场", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun feedbackUploadsPickedImageAndIsSent() {
        newUser()
        val settings = open(SettingsActivity::class.java)
        settings.findViewById<View>(R.id.wg_item_suggest).performClick()
        val suggest = open<SuggestActivity>(shadowOf(settings).nextStartedActivity)
        suggest.findViewById<View>(R.id.wg_reply_add).performClick()
        val pick = shadowOf(suggest).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        // Fetches a real PNG from the server so the picked file is an image that can be decoded.
        val png = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "files/img3.png").build()).execute().body()!!.bytes()
        val file = File(suggest.cacheDir, "shot.png").apply { writeBytes(png) }
        // Delivers the picker's answer as if the user had chosen this file, by its file URI.
        shadowOf(suggest).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // committed before the picked image is ready: nothing is sent yet
        suggest.findViewById<View>(R.id.wg_sug_commit).performClick()
        assertEquals("图片处理中，请稍候", ShadowToast.getTextOfLatestToast())
        // Once the image is ready, imageParts holds one part and the list shows one item.
        waitUntil { suggest.imageParts?.size == 1 }
        assertEquals(1, suggest.findViewById<RecyclerView>(R.id.wg_sug_recycle).adapter!!.itemCount)
        // empty text: the stand-in refuses it and the screen stays
        suggest.findViewById<View>(R.id.wg_sug_commit).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "请填写反馈内容" }
        assertFalse(suggest.isFinishing)
        suggest.findViewById<EditText>(R.id.editText).setText("希望增加夜间模式")
        suggest.findViewById<View>(R.id.wg_sug_commit).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "感谢您的反馈，我们会尽快处理" }
        assertTrue(suggest.isFinishing)
    }

    @Test
    fun feedbackWithoutImagesIsSent() {
        newUser()
        val suggest = open(SuggestActivity::class.java)
        suggest.findViewById<EditText>(R.id.editText).setText("只有文字的反馈")
        // Text alone is enough: with no image picked, the commit goes straight to sending.
        suggest.findViewById<View>(R.id.wg_sug_commit).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "感谢您的反馈，我们会尽快处理" }
        assertTrue(suggest.isFinishing)
    }
}
