/*
 * Shows a balance passed in through the intent and links to the bill, withdraw, bank card, balance
 * detail and payment-password screens. It has no presenter. The balance comes only from the extra
 * read in initData. The refresh icon only spins and reloads nothing.
 */
package com.caltara.feihong.ui.user

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import com.caltara.feihong.R
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.utils.StatusBarUtil
import com.caltara.feihong.widget.SimpleMultiStateView

import kotlinx.android.synthetic.main.activity_money.*

class MoneyActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {

    override fun initPresent() {
    }

    companion object{
        /**
         * Extra key shared by launcher and initData; both must use it for the balance to appear.
         */
        private const val intent_money = "money"
        /**
         * A null money is still put into the intent, and initData then shows 0.0 because
         * getDoubleExtra falls back to its default.
         */
        fun launcher(fromActvity: Activity, money: Double?){
            val intent: Intent = Intent(fromActvity, MoneyActivity::class.java)
            intent.putExtra(intent_money, money)
            fromActvity.startActivity(intent)
        }
    }
    override fun getContentLayout(): Int = R.layout.activity_money

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)

        this.wg_item_zhangdan.setOnClickListener {
            ConsumeDescActivity.launcher(this)
        }
        this.wg_item_tixian.setOnClickListener {
            // Withdrawal reuses the recharge screen, chosen by the WITHDRAW mode.
            RechargeMoneyActivity.launcher(this, RechargeMoneyActivity.RechargeStype.WITHDRAW)
        }
        this.wg_item_ka.setOnClickListener {
            BankCardActivity.launcher(this)
        }
        this.wg_money_num.setOnClickListener {
            MoneyShowActivity.launcher(this)
        }
        this.wg_item_paypass.setOnClickListener {
            // Only the positive button opens PaypassMangerActivity; the negative button just
            // closes the dialog.
            AlertDialog.Builder(this, R.style.DialogTheme)
                    .setTitle("修改支付密码")
                    .setMessage("将给12******232发送验证码")
                    .setPositiveButton("确定", { dialog, which ->
                        dialog?.dismiss()
                        PaypassMangerActivity.launcher(this,"修改支付密码")
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show()
        }
        this.wg_m_refresh.setOnClickListener {
            // A 0.5F pivot relative to itself spins the icon about its own centre, one full turn
            // over 1500 ms.
            val animation = RotateAnimation(0F,360F,
                    RotateAnimation.RELATIVE_TO_SELF,0.5F,
                    RotateAnimation.RELATIVE_TO_SELF,0.5F)
            animation.duration = 1500
            animation.interpolator = LinearInterpolator() //线性

            this.wg_m_refresh.startAnimation(animation) //开始动画
        }
    }

    override fun initData() {
        val money:Double? = intent.getDoubleExtra(intent_money, 0.0)
        // Concatenating with an empty string prints the Double unformatted, e.g. 12.5 shows "12.5"
        // and 100 shows "100.0".
        this.wg_money_num.text = ""+ money
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? = null

}
