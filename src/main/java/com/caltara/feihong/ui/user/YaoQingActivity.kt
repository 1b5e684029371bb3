/*
 * Shows the activity_yao_qing layout and nothing else: every presenter, data and binding hook is
 * empty. It has no multi-state view, and its only entry point is the companion launcher.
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

class YaoQingActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {

    override fun setPresenter(presenter: HBaseContract.HPresenterBaseContract) {
    }

    override fun initPresent() {
    }


    override fun getContentLayout(): Int {
        return R.layout.activity_yao_qing;
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return null
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {

    }

    override fun initData() {
    }

    companion object {
        /**
         * Starts the screen from the given activity with a plain explicit intent and no extras.
         */
        fun launcher(fromActvity: Activity) {
            fromActvity.startActivity(Intent(fromActvity, YaoQingActivity::class.java))
        }
    }
}
