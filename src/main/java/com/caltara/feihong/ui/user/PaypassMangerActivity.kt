/*
 * Shows a payment password screen whose title comes from the screen that launches it. launcher
 * stores the title under INTENT_TITLE, and bindView copies it into wg_pay_title. Unlike the
 * sibling screens, this one hands wg_multistateview to the base class as its multi-state view.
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
import kotlinx.android.synthetic.main.activity_paypass_manger.*

/**
 * 支付密码管理，标题由启动方传入
 */
class PaypassMangerActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {
    override fun setPresenter(presenter: HBaseContract.HPresenterBaseContract) {

    }

    override fun getContentLayout(): Int {
        return R.layout.activity_paypass_manger
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return wg_multistateview
    }

    override fun initPresent() {
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        // When launcher is called without a title, getStringExtra returns null and the TextView
        // shows empty text.
        wg_pay_title.text = intent.getStringExtra(INTENT_TITLE)
    }

    override fun initData() {

    }

    companion object {
        /**
         * Code outside can read the key, but only this companion can reassign it. launcher and
         * bindView must both use the same value.
         */
        var INTENT_TITLE = "title"
            private set
        fun launcher(
            fromActvity: Activity,
            title: String? = null
        ) {
            fromActvity.let {
                val intent = Intent(it, PaypassMangerActivity::class.java)
                intent.putExtra(INTENT_TITLE, title)
                fromActvity.startActivity(intent)
            }
        }
    }
}
