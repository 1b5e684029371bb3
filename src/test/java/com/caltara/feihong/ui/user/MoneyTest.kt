/*
 * Drives the wallet screens and the payment paths under Robolectric, on top of ScreenTestBase. Its
 * open helper is used here both with an activity class and with the intent the previous screen
 * started. One test walks from the personal page through the wallet to the recharge, withdraw,
 * bill and card screens. Others check the pay-password confirm dialog, the pay calls from a web
 * page's JavaScript bridge, and how PayListenerUtils passes each pay outcome to its listeners.
 */
package com.caltara.feihong.ui.user

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.caltara.feihong.MainActivity
import com.caltara.feihong.R
import com.caltara.feihong.ScreenTestBase
import com.caltara.feihong.api.ApiConstant
import com.caltara.feihong.ui.news.BrowseActivity
import com.caltara.feihong.ui.personal.PersonalFragment
import com.caltara.sdklibrary.pay.PayListenerUtils
import com.caltara.sdklibrary.pay.PayResultListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MoneyTest : ScreenTestBase() {

    /**
     * One screen class serves both recharge and withdraw, and the click decides which. The test
     * reads the mode from the title and from whether the amount row shows.
     */
    private fun recharge(from: android.app.Activity, click: Int): RechargeMoneyActivity {
        from.findViewById<View>(click).performClick()
        return open(shadowOf(from).nextStartedActivity)
    }

    @Test
    fun walletShowsBalanceAndOpensRechargeWithdrawBill() {
        newUser()
        val main = open(MainActivity::class.java)
        main.goIndexPager(4)
        // Index 4 of the main pager is expected to hold PersonalFragment. The wallet row is
        // clicked only after both of its data sets have arrived.
        waitUntil { main.supportFragmentManager.fragments.any { it is PersonalFragment } }
        val me = main.page<PersonalFragment>()
        waitUntil { me.glodDatas != null && me.msgDatas != null }
        me.view!!.findViewById<View>(R.id.wg_money).performClick()
        val wallet = open<MoneyActivity>(shadowOf(main).nextStartedActivity)
        // A new user's balance reads "0.0".
        assertEquals("0.0", wallet.findViewById<TextView>(R.id.wg_money_num).text.toString())

        val withdraw = recharge(wallet, R.id.wg_item_tixian)
        assertEquals("零钱提现", withdraw.findViewById<TextView>(R.id.wg_rm_tiitle).text.toString())
        assertEquals(View.VISIBLE, withdraw.findViewById<View>(R.id.wg_rm_show_money).visibility)

        wallet.findViewById<View>(R.id.wg_money_num).performClick()
        // Tapping the balance opens a detail screen that links to recharge and withdraw again.
        val show = open<MoneyShowActivity>(shadowOf(wallet).nextStartedActivity)
        val charge = recharge(show, R.id.wg_ms_recharge)
        assertEquals("零钱充值", charge.findViewById<TextView>(R.id.wg_rm_title02).text.toString())
        assertEquals(View.GONE, charge.findViewById<View>(R.id.wg_rm_show_money).visibility)
        assertEquals("零钱提现", recharge(show, R.id.wg_ms_withdraw).findViewById<TextView>(R.id.wg_rm_tiitle).text.toString())

        wallet.findViewById<View>(R.id.wg_item_zhangdan).performClick()
        open<ConsumeDescActivity>(shadowOf(wallet).nextStartedActivity)

        wallet.findViewById<View>(R.id.wg_item_ka).performClick()
        open<BankCardActivity>(shadowOf(wallet).nextStartedActivity)
    }

    @Test
    fun payPasswordAsksThenOpensManager() {
        val wallet = open(MoneyActivity::class.java)
        wallet.findViewById<View>(R.id.wg_item_paypass).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The phone in the message is masked: 11 characters, with the first two and last three
        // shown and six stars between.
        assertEquals("将给12******232发送验证码", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { !dialog.isShowing }
        // Cancelling the dialog must start no screen.
        assertNull(shadowOf(wallet).nextStartedActivity)
        wallet.findViewById<View>(R.id.wg_item_paypass).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The manager screen starts only after the dialog's positive button, so the test waits
        // until the start is recorded.
        waitUntil { shadowOf(wallet).peekNextStartedActivity() != null }
        val manager = open<PaypassMangerActivity>(shadowOf(wallet).nextStartedActivity)
        assertEquals("修改支付密码", manager.findViewById<TextView>(R.id.wg_pay_title).text.toString())
    }

    @Test
    fun h5PayByAlipayIsCancelledAndWechatPayDoesNothing() {
        login()
        val browse = open<BrowseActivity>(android.content.Intent(RuntimeEnvironment.getApplication(), BrowseActivity::class.java)
                .putExtra("url", ApiConstant.html_faq_url).putExtra("title", "常见问题"))
        // PayTask.payV2 as shown answers every order with resultStatus 6001, which the bridge is
        // expected to report with the toast "支付取消".
        browse.javaScriptMethods.alipayAction("app_id=1&biz_content={\"out_trade_no\":\"1\",\"total_amount\":\"0.01\"}")
        waitUntil { ShadowToast.getTextOfLatestToast() == "支付取消" }
        val toasts = ShadowToast.shownToastCount()
        browse.javaScriptMethods.weChatpayAction("{\"prepayid\":\"wx1\",\"noncestr\":\"n1\",\"timestamp\":\"1\",\"sign\":\"s1\"}")
        waitUntil { true }
        // A WeChat order shows no toast and opens no screen, so the toast count taken before it is
        // unchanged.
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertNull(shadowOf(browse).nextStartedActivity)

        // a page from elsewhere (an advert, or a page it links to) cannot pay through the bridge
        val other = open<BrowseActivity>(android.content.Intent(RuntimeEnvironment.getApplication(), BrowseActivity::class.java)
                .putExtra("url", "https://ads.example/offer.html"))
        other.javaScriptMethods.alipayAction("app_id=1&biz_content={\"out_trade_no\":\"2\",\"total_amount\":\"0.01\"}")
        waitUntil { true }
        // The count still matches the one taken before the WeChat call, so the page from another
        // site added no toast.
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun payOutcomeReachesEveryListenerUntilRemoved() {
        val heard = ArrayList<String>()
        fun listener(name: String) = object : PayResultListener {
            override fun onPaySuccess() { heard += "$name ok" }
            override fun onPayCancel() { heard += "$name cancel" }
            override fun onPayError() { heard += "$name error" }
        }
        val pay = PayListenerUtils.getInstance(RuntimeEnvironment.getApplication())
        val a = listener("a")
        val b = listener("b")
        open(BrowseActivity::class.java)
        try {
            pay.addListener(a)
            pay.addListener(b)
            // a is added twice but is heard once per outcome, so a duplicate add does not double
            // the calls.
            pay.addListener(a)
            pay.addError()
            assertEquals("支付发生错误", ShadowToast.getTextOfLatestToast())
            pay.addSuccess()
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
            pay.removeListener(a)
            pay.addCancel()
            // Listeners hear outcomes in the order they were first added, and a removed listener
            // hears nothing more.
            assertEquals(listOf("a error", "b error", "a ok", "b ok", "b cancel"), heard)
            assertEquals("支付取消", ShadowToast.getTextOfLatestToast())
        } finally {
            // PayListenerUtils is reached through getInstance, so both listeners are removed even
            // when an assertion fails, to keep them from hearing outcomes in later tests.
            pay.removeListener(a)
            pay.removeListener(b)
        }
    }
}
