/*
 * Checks the rules the account screens share, under Robolectric. Each test starts logged out and
 * either drives LoginActivity or RegisterActivity or calls UserApi directly. The outcome is judged
 * by the latest toast, the loading dialog and the stored UserModel. Answers are awaited with
 * waitUntil, while the code countdown is moved forward by idling the main looper's clock. One test
 * points the shared ApiManager at a closed port, then rebuilds it against ApiConstant.HOST,
 * because later requests go through that same instance.
 */
package com.caltara.feihong.ui.user

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caltara.feihong.AppTestBase
import com.caltara.feihong.R
import com.caltara.feihong.api.ApiConstant
import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.UserApi
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.model.UserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.time.Duration

/** The rules the account jobs rest on: answer codes, transport failures, blank fields, the code countdown, the stored user. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest : AppTestBase() {

    @Before
    fun loggedOut() {
        // Deleting the stored user before every test means each one starts logged out, so a token
        // left by an earlier test cannot change the answer.
        UserModel().delete()
    }

    private fun text(a: android.app.Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    @Test
    fun refusedAnswerToastsItsMessage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        text(login, R.id.wg_plo_phone, "13800000002")
        text(login, R.id.wg_log_ma, "000000x")
        login.findViewById<View>(R.id.wg_epass_btn).performClick()
        // The loading dialog is up as soon as the request goes out. Once the refusal is toasted it
        // must be gone, with no user stored and the screen still open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误或已失效" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertNull(UserModel().get())
        assertFalse(login.isFinishing)
    }

    @Test
    fun failuresToastNetworkOrServer() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val net = shadowOf(manager)
        val connected = manager.activeNetworkInfo
        // Port 0 asks the system for a free port, and use closes the socket at once, so a
        // connection to that port is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        try {
            val dead = ApiManager.instance.build("http://127.0.0.1:$closedPort/").createRequestClass(UserApi::class.java)
            // With no active network, the refused connection should read as a network problem.
            // With the network restored, the same failure should read as a server fault.
            net.setActiveNetworkInfo(null)
            dead.logout().enqueue(BaseCall())
            waitUntil { ShadowToast.getTextOfLatestToast() == "请检查网络" }
            net.setActiveNetworkInfo(connected)
            dead.logout().enqueue(BaseCall())
            waitUntil { ShadowToast.getTextOfLatestToast() == "服务器出错了" }
        } finally {
            // Rebuilds the shared ApiManager against the real host even if a wait fails, so later
            // requests do not keep going to the closed port.
            ApiManager.instance.build(ApiConstant.HOST)
        }
        // an answer without a body (HTTP 401, no token) reads as a server fault too
        ShadowToast.reset()
        ApiManager.instance.userApi.perfectInfoApi("{}").enqueue(BaseCall())
        waitUntil { ShadowToast.getTextOfLatestToast() == "服务器出错了" }
    }

    @Test
    fun blankFieldsSendNothing() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A code is given but no phone. The toast is checked at once, without waiting, because the
        // check happens on the click before anything is sent.
        text(login, R.id.wg_log_ma, "123456")
        login.findViewById<View>(R.id.wg_epass_btn).performClick()
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast())
        val reg = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        text(reg, R.id.wg_reg_phone, "13610019999")
        ShadowToast.reset()
        reg.findViewById<View>(R.id.wg_re_sure).performClick()
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog()) // no loading dialog: nothing was sent
    }

    @Test
    fun codeCountdownRunsDownAndIsCancelledOnStop() {
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val button = controller.get().findViewById<TextView>(R.id.wg_lo_getma)
        text(controller.get(), R.id.wg_plo_phone, "13800000002")
        button.performClick()
        waitUntil { !button.isEnabled }
        // The countdown starts at 60s, so 20 idle seconds leave 60 − 20 = 40. The next 41 bring
        // the total to 61, past the end, when the label and the enabled state return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        assertEquals("40s", button.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41))
        assertEquals("获取验证码", button.text.toString())
        assertTrue(button.isEnabled)
        button.performClick()
        waitUntil { !button.isEnabled }
        // Stopping the screen mid-countdown must reset the button at once rather than leave it
        // disabled.
        controller.pause().stop()
        assertEquals("获取验证码", button.text.toString())
        assertTrue(button.isEnabled)
    }

    @Test
    fun storedUserRoundTrip() {
        val user = login()
        assertEquals(user, UserModel().get())
        UserModel().delete()
        assertNull(UserModel().get())
    }
}
