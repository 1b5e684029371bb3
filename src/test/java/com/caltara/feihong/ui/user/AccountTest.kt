/*
 * Walks each account flow end to end. It starts a screen with Robolectric, fills fields and
 * clicks, then opens the next screen from the intent the click recorded. It checks both the stored
 * UserModel and what the server holds. The helpers register, serverUser and passwordWorks call
 * UserApi synchronously, using server.lastCode for the SMS code that was issued. Tests that need a
 * user each register a different phone number, so they do not share server state.
 */
package com.caltara.feihong.ui.user

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.caltara.feihong.AppTestBase
import com.caltara.feihong.MainActivity
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.bean.UserInfo
import com.caltara.feihong.model.UserModel
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** The account jobs (jobs.md J1-J11), each driven through its screens against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTestBase() {

    /**
     * This is a getter, so each use reads ApiManager's current userApi rather than one captured
     * when the test object was made.
     */
    private val api get() = ApiManager.instance.userApi

    @Before
    fun loggedOut() {
        UserModel().delete()
    }

    private fun text(a: android.app.Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    private fun click(a: android.app.Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** A new account made through the app's API (SMS code, then register). */
    private fun register(phone: String): UserInfo {
        api.getSmsCode("86", phone).execute()
        // Registration uses the code the server last issued for this phone. The !! make a missing
        // code or an empty body fail the test at once.
        return api.registerApi(server.lastCode(phone)!!, phone, "86").execute().body()!!.result
    }

    /** The stand-in's copy of the user, read by an SMS login through the app's API. */
    private fun serverUser(phone: String): UserInfo {
        api.getSmsCode("86", phone).execute()
        return api.LoginApi(phone, "86", server.lastCode(phone)!!, type = 1).execute().body()!!.result
    }

    private fun passwordWorks(phone: String, pwd: String) =
        api.LoginApi(phone, password = pwd, type = 2).execute().body()!!.resp_code == "000000"

    @Test
    fun smsLogin() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val getCode = login.findViewById<TextView>(R.id.wg_lo_getma)
        text(login, R.id.wg_plo_phone, "13800000002")
        getCode.performClick()
        waitUntil { !getCode.isEnabled }
        // The label reads 60s as soon as the button is disabled.
        assertEquals("60s", getCode.text.toString())
        text(login, R.id.wg_log_ma, server.lastCode("13800000002")!!)
        click(login, R.id.wg_epass_btn)
        waitUntil { login.isFinishing }
        val user = UserModel().get()!!
        assertEquals("13800000002", user.userMobile)
        assertTrue(user.token.isNotEmpty())
    }

    @Test
    fun passwordLoginClosesLoginScreen() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(login, R.id.wg_log_phonelogin)
        // The password screen is built from the intent the login screen really started, so it gets
        // the extras the app sent.
        val pass = Robolectric.buildActivity(PassLoginActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        text(pass, R.id.wg_pal_phone, "13800000001")
        text(pass, R.id.wg_pasl_ma, "123456")
        click(pass, R.id.wg_epass_btn)
        waitUntil { pass.isFinishing }
        // A successful password login also closes the login screen behind it, not only the
        // password screen.
        assertTrue(login.isFinishing)
        assertEquals("13800000001", UserModel().get()!!.userMobile)
        // the request is logged by its line alone, not by its body with the password
        val logged = ShadowLog.getLogsForTag("inter").map { it.msg }
        assertTrue(logged.any { it.contains("--> POST") && it.contains("user/login") })
        assertTrue(logged.none { it.contains("password=") })
    }

    @Test
    fun registerLeadsToCompleteProfile() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(login, R.id.wg_lo_to_register)
        val reg = Robolectric.buildActivity(RegisterActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        val getCode = reg.findViewById<TextView>(R.id.wg_re_getma)
        text(reg, R.id.wg_reg_phone, "13610010001")
        getCode.performClick()
        waitUntil { !getCode.isEnabled }
        text(reg, R.id.wg_reg_ma, server.lastCode("13610010001")!!)
        click(reg, R.id.wg_re_sure)
        waitUntil { reg.isFinishing }
        val next = shadowOf(reg).nextStartedActivity
        assertEquals(CompleteUserActivity::class.java.name, next.component!!.className)
        // The boolean extra under STATUS_TIAOGUO must be true on the profile screen opened after
        // registering.
        assertTrue(next.getBooleanExtra(CompleteUserActivity.STATUS_TIAOGUO, false))
        assertTrue(login.isFinishing)
        assertEquals("13610010001", UserModel().get()!!.userMobile)
    }

    @Test
    fun forgotPasswordResetsBySms() {
        register("13610010002")
        val pass = Robolectric.buildActivity(PassLoginActivity::class.java).setup().get()
        text(pass, R.id.wg_pal_phone, "13610010002")
        click(pass, R.id.wg_pass_wangji)
        val edit = Robolectric.buildActivity(EditPassActivity::class.java, shadowOf(pass).nextStartedActivity).setup().get()
        // The phone typed on the password screen is carried to the reset screen, so the code is
        // requested for it without typing it again.
        assertEquals("13610010002", edit.findViewById<EditText>(R.id.wg_epass_phone).text.toString())
        val getCode = edit.findViewById<TextView>(R.id.wg_epass_getma)
        getCode.performClick()
        waitUntil { !getCode.isEnabled }
        text(edit, R.id.wg_edpass_ma, server.lastCode("13610010002")!!)
        text(edit, R.id.wg_edpass_pass, "654321")
        click(edit, R.id.wg_ep_sure)
        waitUntil { edit.isFinishing }
        // A reset opens MainActivity and closes the password screen. The user is stored, and the
        // new password then works against the server.
        assertEquals(MainActivity::class.java.name, shadowOf(edit).nextStartedActivity.component!!.className)
        assertTrue(pass.isFinishing)
        assertEquals("13610010002", UserModel().get()!!.userMobile)
        assertTrue(passwordWorks("13610010002", "654321"))
    }

    @Test
    fun changePasswordFromSettings() {
        UserModel().save(register("13610010003"))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        click(settings, R.id.wg_item_update)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The confirm dialog names the stored user's phone.
        assertEquals("将给13610010003发送验证码", shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // the code is requested on opening, as the area code is known
        shadowOf(Looper.getMainLooper()).idle()
        val edit = Robolectric.buildActivity(EditPassActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // Waits for both the issued code and the disabled button, so the code field is filled only
        // after the screen's own request has gone out.
        waitUntil { server.lastCode("13610010003") != null && !edit.findViewById<View>(R.id.wg_epass_getma).isEnabled }
        text(edit, R.id.wg_edpass_ma, server.lastCode("13610010003")!!)
        text(edit, R.id.wg_edpass_pass, "abcdef")
        click(edit, R.id.wg_ep_sure)
        waitUntil { edit.isFinishing }
        // Unlike a reset from the password screen, a change made from settings starts no further
        // screen.
        assertNull(shadowOf(edit).nextStartedActivity)
        assertTrue(passwordWorks("13610010003", "abcdef"))
    }

    @Test
    fun completeProfile() {
        val token = register("13610010004").also { UserModel().save(it) }.token
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        click(settings, R.id.wg_item_edit)
        val edit = Robolectric.buildActivity(CompleteUserActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // Opened from settings, the profile screen hides its password row.
        assertEquals(View.GONE, edit.findViewById<View>(R.id.wg_cu_pass).visibility)
        // The categories must be loaded before the tag dialog can list them.
        waitUntil { edit.newTypeData != null }
        text(edit, R.id.wg_cu_name, "小鸿")
        text(edit, R.id.wg_cu_sign, "天天向上")
        edit.findViewById<RadioButton>(R.id.wg_cu_rb_men).performClick()
        click(edit, R.id.wg_cu_love)
        val tags = ShadowDialog.getLatestDialog()
        // Picks the second tag, so the server's likeNewsType must equal the id of newTypeData[1]
        // as text.
        tags.findViewById<TagFlowLayout>(R.id.wg_cu_taglist).getChildAt(1).performClick()
        tags.findViewById<View>(R.id.wg_cu_sure).performClick()
        // After a pick, the row label changes to "修改标签".
        assertEquals("修改标签", edit.findViewById<TextView>(R.id.wg_reply_txt_3).text.toString())
        click(edit, R.id.wg_cu_sure)
        waitUntil { ShadowToast.getTextOfLatestToast() == "修改成功" }
        val saved = UserModel().get()!!
        assertEquals("小鸿", saved.nickName)
        // The saved user keeps the token from registration, so saving the profile does not replace
        // the stored login.
        assertEquals(token, saved.token)
        val onServer = serverUser("13610010004")
        assertEquals("小鸿", onServer.nickName)
        assertEquals("天天向上", onServer.signature)
        // The test expects the men radio button to be sent as sex 2.
        assertEquals(2, onServer.sex)
        assertEquals(edit.newTypeData!![1].id.toString(), onServer.likeNewsType)
        // A successful save shows a toast but leaves the screen open.
        assertFalse(edit.isFinishing)
    }

    /** Before the categories come, the tag rows open nothing and a submit keeps the stored tags; then every tag shows. */
    @Test
    fun tagRowsWaitForCategoriesAndSubmitKeepsStoredTags() {
        // Holds the category query back until held.countDown, so the clicks below happen while
        // neither screen has categories.
        val held = hold("articleCategory/query")
        login() // likes "1,2"
        val edit = Robolectric.buildActivity(CompleteUserActivity::class.java).setup().get()
        val info = Robolectric.buildActivity(PersonInfoActivity::class.java).setup().get()
        click(edit, R.id.wg_cu_love)
        click(info, R.id.wg_pi_item_love)
        click(edit, R.id.wg_cu_sure)
        waitUntil { ShadowToast.getTextOfLatestToast() == "修改成功" }
        // Reading the user back shows its likes are still "1,2", so the submit did not clear them.
        assertEquals("1,2", login().likeNewsType)
        held.countDown()
        waitUntil { edit.newTypeData != null && info.newTypeData != null }
        for ((screen, row) in listOf(edit to R.id.wg_cu_love, info to R.id.wg_pi_item_love)) {
            click(screen, row)
            val tags = ShadowDialog.getLatestDialog().findViewById<TagFlowLayout>(R.id.wg_cu_taglist)
            // Both dialogs are compared with the size of the edit screen's list, so each must show
            // one view per category.
            assertEquals(edit.newTypeData!!.size, tags.childCount)
        }
    }

    @Test
    fun logout() {
        val user = login()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        click(settings, R.id.wg_item_quite)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { settings.isFinishing }
        assertNull(UserModel().get())
        assertEquals(LoginActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        // the stand-in no longer knows the old token
        UserModel().save(user)
        assertEquals(401, api.perfectInfoApi("{}").execute().code())
    }

    @Test
    fun expiredTokenOpensLogin() {
        // A registered user whose token is swapped for one the server never issued.
        UserModel().save(register("13610010005").copy(token = "expired"))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val edit = Robolectric.buildActivity(CompleteUserActivity::class.java).setup().get()
        waitUntil { edit.newTypeData != null }
        click(edit, R.id.wg_cu_sure)
        // the interceptor acts on the HTTP thread, before the answer reaches the screen
        val end = System.currentTimeMillis() + 10000
        // Polls in real time, in 20 ms sleeps for up to 10000 ms. It checks the application's
        // record of started activities, because the start does not come from this screen.
        while (app.peekNextStartedActivity() == null && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test
    fun qqAndWechatNeedTheirApps() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(login, R.id.wg_log_qq)
        // Neither app is installed under Robolectric, so each click shows its toast at once and
        // the login screen stays open.
        assertEquals("请安装QQ", ShadowToast.getTextOfLatestToast())
        click(login, R.id.wg_wechat)
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
    }
}
