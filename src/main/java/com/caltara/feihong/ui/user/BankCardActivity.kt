/*
 * Shows the activity_bank_card layout with no presenter, data loading or view binding. launcher
 * starts it from any Activity, and getSimpleMultiStateView returns null, so the screen manages no
 * loading, empty or error views.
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

class BankCardActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {

    companion object {
        fun launcher(fromActvity: Activity) {
            fromActvity.startActivity(Intent(fromActvity, BankCardActivity::class.java))
        }
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return null
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_bank_card
    }

    override fun initData() {

    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {

    }

    override fun setPresenter(presenter: HBaseContract.HPresenterBaseContract) {
    }

    override fun initPresent() {
    }
}
