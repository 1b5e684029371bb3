/*
 * Shows the activity_task layout and hands its simpleMultiStateView to the base class. The
 * presenter, data and view-binding hooks do nothing.
 */
package com.caltara.feihong.ui.user

import android.os.Bundle
import android.view.View

import com.caltara.feihong.R
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.widget.SimpleMultiStateView

class TaskActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {

    override fun initPresent() {
    }
    override fun initData() {
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_task;
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {

    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        // Looked up by id in the inflated layout, and null if that layout has no such view.
        return findViewById(R.id.simpleMultiStateView)
    }
}
