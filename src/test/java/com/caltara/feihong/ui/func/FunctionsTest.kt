/*
 * Tests the life-services list and the company directory under Robolectric against the StubServer
 * held in `server` by AppTestBase. Each test opens a real activity, clicks its views and then
 * checks one of three things: the views, the intents Robolectric recorded, or the server's own
 * stored entries read by reflection. An activity started for a result is not launched by
 * Robolectric. pickFile and writeIntro therefore take the recorded intent and hand a result back
 * through receiveResult. Results that depend on a network answer are read inside waitUntil, and
 * checks that happen before any request are read at once.
 */
package com.caltara.feihong.ui.func

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.caltara.feihong.AppTestBase
import com.caltara.feihong.MainActivity
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.server.StubServer
import com.caltara.feihong.ui.news.BrowseActivity
import com.caltara.feihong.ui.user.LoginActivity
import com.zhy.view.flowlayout.TagFlowLayout
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class FunctionsTest : AppTestBase() {

    /**
     * Both helpers return the text as a String so it can be compared with String literals in
     * assertEquals; a CharSequence such as a Spanned would not equal a String of the same
     * characters.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Walks the view tree and enters only visible children, so text inside a hidden group never
     * counts. Because && binds tighter than ||, a child matches either as a TextView with exactly
     * this text or as a ViewGroup that matches recursively. A group with no children gives false.
     */
    private fun ViewGroup.shows(text: String): Boolean = (0 until childCount).map { getChildAt(it) }
        .any { it.visibility == View.VISIBLE && (it is TextView && it.text == text || it is ViewGroup && it.shows(text)) }

    /** Ticks the tags at positions in an open multi-select popup and confirms. */
    private fun choose(popu: PopupWindow, vararg positions: Int) {
        assertTrue(popu.isShowing)
        val tags = popu.contentView.findViewById<TagFlowLayout>(R.id.wg_popu_tag)
        // Positions are child indexes of the TagFlowLayout in display order, so choose(p, 0, 2)
        // clicks the first and third tags before the confirm button.
        positions.forEach { tags.getChildAt(it).performClick() }
        popu.contentView.findViewById<View>(R.id.wg_pu_sure).performClick()
        assertFalse(popu.isShowing)
    }

    /**
     * Callers use catagerPopu and diQuPopu with !!, so the wait covers both popups as well as the
     * eight entries of the first page.
     */
    private fun companies(): CompanyListActivity {
        val list = Robolectric.buildActivity(CompanyListActivity::class.java).setup().get()
        waitUntil { list.cpListAdapter.data.size == 8 && list.catagerPopu != null && list.diQuPopu != null }
        return list
    }

    private fun CompanyListActivity.names() = cpListAdapter.data.map { it.merchantName }

    /** The entries the stand-in keeps, read from its state (new entries wait for review and are not listed). */
    private fun storedCompanies(): List<Any> {
        // Reaches the private field st of StubServer and then the companies field inside it. If
        // either field is renamed, getDeclaredField throws NoSuchFieldException and every test
        // that counts entries fails.
        val st = StubServer::class.java.getDeclaredField("st").apply { isAccessible = true }.get(server)
        @Suppress("UNCHECKED_CAST")
        return st.javaClass.getDeclaredField("companies").apply { isAccessible = true }.get(st) as List<Any>
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * is not found here.
     */
    private fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /** Picks a file through the PictureSelector stand-in started by tapping pickerView. */
    private fun pickFile(activity: Activity, pickerView: Int, file: File) {
        activity.findViewById<View>(pickerView).performClick()
        // The intent the picker view started is taken from Robolectric's record and answered with
        // RESULT_OK and the file's Uri as data, the shape the activity reads back.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** Writes the intro through CompanyEditActivity, started by the intro field, and hands its result back. */
    private fun writeIntro(add: UpdateCompanyActivity, intro: String): CompanyEditActivity {
        add.findViewById<View>(R.id.wg_uc_jianjie).performClick()
        val started = shadowOf(add).nextStartedActivityForResult
        // Checking the request code makes sure the result handed back below reaches the branch of
        // onActivityResult that expects an intro.
        assertEquals(CompanyEditActivity.RE_CODE, started.requestCode)
        val edit = Robolectric.buildActivity(CompanyEditActivity::class.java, started.intent).setup().get()
        edit.findViewById<EditText>(R.id.wg_ce_content).setText(intro)
        edit.findViewById<View>(R.id.wg_ce_save).performClick()
        // The result is delivered only if the edit screen finished. A refused save, such as blank
        // text, leaves it open and hands nothing back, and the returned activity lets the caller
        // check that.
        if (edit.isFinishing) shadowOf(add).receiveResult(started.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        return edit
    }

    @Test
    fun lifeServicesListOpensYellowPages() {
        // The expected rows come from calling the same API directly, so the test follows whatever
        // the server currently returns instead of fixed values.
        val services = ApiManager.instance.lifeApi.getLifeDataApi().execute().body()!!.result
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.goIndexPager(3)
        // The safe calls cover the moment before the functions page and its adapter exist; the
        // wait ends once the row count equals the size of the direct answer.
        waitUntil { main.findViewById<RecyclerView>(R.id.wg_func_recycleview)?.adapter?.itemCount == services.size }
        val rv = main.findViewById<RecyclerView>(R.id.wg_func_recycleview)
        val first = row(rv, 0)
        assertEquals(services[0].title, first.text(R.id.wg_item_func_title))
        assertEquals(services[0].englishTitle, first.text(R.id.wg_item_func_title02))
        assertEquals(services[0].description, first.text(R.id.wg_item_func_msg))
        assertEquals(services[1].title, row(rv, 1).text(R.id.wg_item_func_title))

        first.performClick()
        // nextStartedActivity takes the latest recorded intent off Robolectric's queue, so each
        // later call sees only activities started after it.
        assertEquals(CompanyListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** Type 3 services need a login; others open their page in BrowseActivity. */
    @Test
    fun lifeServiceTapsFollowTheirTypeAndLogin() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.goIndexPager(3)
        // Four rows are expected from the server's life-service list; the test then taps rows 1
        // and 2 by position.
        waitUntil { main.findViewById<RecyclerView>(R.id.wg_func_recycleview)?.adapter?.itemCount == 4 }
        val rv = main.findViewById<RecyclerView>(R.id.wg_func_recycleview)
        row(rv, 1).performClick()                                   // 话费充值, type 3, logged out
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The login intent was already taken off the queue above, so after login the next recorded
        // intent belongs to the second tap on the same row.
        login()
        row(rv, 1).performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(BrowseActivity::class.java.name, page.component!!.className)
        // The url extra is the server's base URL joined with a relative h5 path; row 1 maps to
        // page 2 and row 2 to page 3.
        assertEquals(server.baseUrl() + "h5/life/2.html", page.getStringExtra("url"))
        assertEquals("话费充值", page.getStringExtra("title"))
        row(rv, 2).performClick()                                   // 天气预报, type 2
        assertEquals(server.baseUrl() + "h5/life/3.html", shadowOf(main).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun companyListFiltersByCategoryAreaAndKeyword() {
        // The interceptor may add entries from OkHttp's thread while waitUntil reads the list on
        // the test thread, hence a copy-on-write list. An entry holds null for a field the form
        // body lacks.
        val pages = CopyOnWriteArrayList<List<String?>>()          // keyword, area, category, page of each list request
        // Records only form-encoded bodies of yellowPages/list requests. Each wanted name is found
        // by scanning the body's fields in order, and the request then goes on unchanged.
        ApiManager.instance.addIntercepter(Interceptor { chain ->
            (chain.request().body() as? FormBody)?.takeIf { chain.request().url().encodedPath().endsWith("yellowPages/list") }
                ?.let { b -> pages += listOf("condition", "areaId", "categoryId", "pageNumber").map { f -> (0 until b.size()).firstOrNull { b.name(it) == f }?.let { b.value(it) } } }
            chain.proceed(chain.request())
        })
        val list = companies()
        val search = list.findViewById<EditText>(R.id.wg_se_search)
        // onEditorAction with IME_ACTION_SEARCH acts like the keyboard's search key, which is what
        // the activity listens to.
        search.apply { setText("诊所") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { list.names() == listOf("仁心诊所") }
        assertEquals("0571-88001005", row(list.findViewById(R.id.wg_cp_recycleview), 0).text(R.id.wg_cp_tell))
        // the next page (asked for at the end of the list) keeps the keyword
        waitUntil { listOf("诊所", "", "", "1") in pages }
        // An empty keyword removes the filter and the list returns to all eight entries.
        search.apply { setText("") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { list.names().size == 8 }

        // The category picked here stays in force when areas are picked next, so the second choice
        // narrows the list from two names to one.
        list.findViewById<View>(R.id.wg_cp_fenlei).performClick()
        choose(list.catagerPopu!!, 0)                               // 餐饮美食
        waitUntil { list.names() == listOf("老街面馆", "好味快餐") }
        list.findViewById<View>(R.id.wg_cp_diqu).performClick()
        choose(list.diQuPopu!!, 0, 2)                               // 城东区, 城南区, with the category kept
        waitUntil { list.names() == listOf("老街面馆") }

        search.apply { setText("没有这家") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // No entry matches, so the empty text must appear in a visible child of wg_stateview; a
        // hidden empty view would not satisfy shows().
        waitUntil { list.findViewById<ViewGroup>(R.id.wg_stateview).shows("暂无数据") }
    }

    @Test
    fun lifeServicesWithoutResultShowEmptyPage() {
        // The answer has a result of null rather than an empty list. answered() is part of the
        // wait, so the empty page is checked only once that reply has been served.
        val answered = answerOnce("lifeService/list", "{\"resp_code\":\"000000\",\"result\":null}")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.goIndexPager(3)
        waitUntil { answered() && main.findViewById<ViewGroup>(R.id.simpleMultiStateView)?.shows("暂无数据") == true }
    }

    @Test
    fun companyRowOpensItsDetails() {
        val list = companies()
        // Row 2 of the first page is expected to be this company in the server's data. The detail
        // screen is then built from the intent the tap recorded, because Robolectric does not
        // launch it.
        val row = row(list.findViewById(R.id.wg_cp_recycleview), 2)
        assertEquals("家政服务中心", row.text(R.id.wg_cp_name))
        row.performClick()
        val desc = Robolectric.buildActivity(CompanyDescActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals("家政服务中心", desc.text(R.id.wg_cd_name))
        assertEquals("0571-88001002", desc.text(R.id.wg_cd_tell))
        assertEquals("城南区", desc.text(R.id.wg_cd_diqu))
        assertEquals("城南区人民路33号", desc.text(R.id.wg_cd_adress))
        assertEquals("shop3", desc.text(R.id.wg_cd_qq))
        assertEquals("家政服务中心，生活服务，诚信经营。", desc.text(R.id.wg_cd_desc))
    }

    @Test
    fun newCompanyWithLogoIsStored() {
        val list = companies()
        list.findViewById<View>(R.id.wg_cp_add).performClick()
        val add = Robolectric.buildActivity(UpdateCompanyActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // The file holds 300 bytes, each its index times 7 cut to a byte, so the stored image can
        // be compared byte for byte after upload.
        val logo = File(add.cacheDir, "shop.png").apply { writeBytes(ByteArray(300) { (it * 7).toByte() }) }
        pickFile(add, R.id.wg_uc_logo, logo)
        add.findViewById<EditText>(R.id.wg_uc_name).setText("新开花店")
        add.findViewById<EditText>(R.id.wg_uc_tell).setText("0571-12345678")
        add.findViewById<EditText>(R.id.wg_uc_address).setText("开发区花园路1号")
        add.findViewById<EditText>(R.id.wg_uc_wechat).setText("flowers")
        add.findViewById<EditText>(R.id.wg_uc_weburl).setText("http://flowers.example")
        add.findViewById<View>(R.id.wg_select_diqu).performClick()
        // Area position 4 is saved as areaId "5" and category positions 0 and 1 as "1,2" (checked
        // below), so the ids sent are one more than the tag positions in this data.
        choose(add.diQuPopu!!, 4)                                   // 开发区
        add.findViewById<View>(R.id.wg_uc_busine).performClick()
        choose(add.catagerPopu!!, 0, 1)                             // 餐饮美食, 生活服务
        assertEquals("开发区", add.text(R.id.wg_select_diqu))
        assertEquals("餐饮美食,生活服务", add.text(R.id.wg_select_catager))
        writeIntro(add, "鲜花绿植，同城配送")
        assertEquals("鲜花绿植，同城配送", add.text(R.id.wg_uc_jianjie))
        // The logo upload runs after the pick; waiting for headImgUrl before submitting lets the
        // stored entry carry the image address checked below.
        waitUntil { add.headImgUrl != null }
        // Taken before submitting so the assertion after the toast can prove exactly one entry was
        // added.
        val count = storedCompanies().size
        add.findViewById<View>(R.id.wg_uc_submit).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "提交成功，等待审核" }

        // The new entry is expected at the end of the server's list.
        val c = storedCompanies().also { assertEquals(count + 1, it.size) }.last()
        assertEquals("新开花店", c.field("merchantName"))
        assertEquals("0571-12345678", c.field("phone"))
        assertEquals("5", c.field("areaId"))
        assertEquals("1,2", c.field("categoryId"))
        assertEquals("鲜花绿植，同城配送", c.field("merchantIntroduce"))
        assertEquals("flowers", c.field("wechat"))
        // Fetching the stored address with a plain OkHttpClient shows that the server kept the
        // uploaded bytes unchanged.
        val img = OkHttpClient().newCall(Request.Builder().url(c.field("imgurl") as String).build()).execute()
        assertArrayEquals(logo.readBytes(), img.body()!!.bytes())
        // A successful submit leaves the form open.
        assertFalse(add.isFinishing)
    }

    /** The app asks for area, category, name, address and intro; the phone it leaves to the server. */
    @Test
    fun companySaveRefusesMissingFields() {
        val list = companies()
        list.findViewById<View>(R.id.wg_cp_add).performClick()
        val add = Robolectric.buildActivity(UpdateCompanyActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val count = storedCompanies().size
        add.findViewById<EditText>(R.id.wg_uc_name).setText("无电话小店")
        add.findViewById<EditText>(R.id.wg_uc_address).setText("城北区1号")
        add.findViewById<View>(R.id.wg_select_diqu).performClick()
        // Area position 3 and category position 1, with name and address filled but no intro and
        // no phone yet.
        choose(add.diQuPopu!!, 3)
        add.findViewById<View>(R.id.wg_uc_busine).performClick()
        choose(add.catagerPopu!!, 1)
        add.findViewById<View>(R.id.wg_uc_submit).performClick()    // no intro yet
        // Read without waiting, since the missing intro is refused before any request is sent.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast())

        // An intro of spaces only is refused by the edit screen, which stays open, so writeIntro
        // hands no result back.
        val edit = writeIntro(add, "   ")
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
        writeIntro(add, "小店简介")
        add.findViewById<View>(R.id.wg_uc_submit).performClick()    // no phone
        // Only the missing phone is left; its refusal comes back from the server's reply, hence
        // the wait.
        waitUntil { ShadowToast.getTextOfLatestToast() == "请填写联系电话" }
        // Neither refusal added an entry on the server.
        assertEquals(count, storedCompanies().size)
    }
}
