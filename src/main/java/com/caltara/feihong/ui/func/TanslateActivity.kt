/*
 * Declares a screen that shows the activity_tanslate layout and leaves presenter setup, binding
 * and data loading empty.
 */
package com.caltara.feihong.ui.func

import android.os.Bundle
import android.view.View

import com.caltara.feihong.R
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.widget.SimpleMultiStateView

class TanslateActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {
    override fun initPresent() {

    }

    override fun getContentLayout(): Int = R.layout.activity_tanslate

    /**
     * No multi-state view is returned, so nothing here switches between loading, empty or error
     * states.
     */
    override fun getSimpleMultiStateView(): SimpleMultiStateView? = null

    override fun bindView(view: View, savedInstanceState: Bundle?) {

    }

    override fun initData() {

    }
}
