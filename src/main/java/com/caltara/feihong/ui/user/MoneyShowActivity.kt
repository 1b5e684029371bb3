/*
 * Shows a screen with two entry points into RechargeMoneyActivity, one in CHARGE mode and one in
 * WITHDRAW mode. It keeps no state and loads no data, so initPresent and initData stay empty.
 * Other screens open it through launcher, which starts it with no extras.
 */
package com.caltara.feihong.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.caltara.feihong.R
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.widget.SimpleMultiStateView
import kotlinx.android.synthetic.main.activity_money_show.*

/**
 * 显示 充值/提现
 */
class MoneyShowActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {
    override fun getContentLayout(): Int {
        return R.layout.activity_money_show
    }

    // No multi-state view is supplied for this layout.
    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return null
    }

    override fun initPresent() {
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        wg_ms_recharge.setOnClickListener {
            // Both buttons open the same activity, and only the mode argument tells the two apart.
            RechargeMoneyActivity.launcher(this@MoneyShowActivity,RechargeMoneyActivity.RechargeStype.CHARGE)
        }
        wg_ms_withdraw.setOnClickListener {
            RechargeMoneyActivity.launcher(this@MoneyShowActivity,RechargeMoneyActivity.RechargeStype.WITHDRAW)
        }
    }

    override fun initData() {

    }


    companion object {
        fun launcher(
            fromActvity: Activity
        ) {
            // No extras are put on the intent, so the screen looks the same however it is opened.
            fromActvity.let {
                fromActvity.startActivity(Intent(it, MoneyShowActivity::class.java))
            }
        }
    }
}
