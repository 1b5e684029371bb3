/*
 * Shows the activity_consume_desc layout. It is opened through launcher, and its presenter,
 * view-binding and data-loading hooks are all empty.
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

class ConsumeDescActivity :BaseActivity<HBaseContract.HPresenterBaseContract>(){
    override fun initPresent() {

    }

    companion object{
        fun launcher(fromActvity: Activity){
            fromActvity.startActivity(Intent(fromActvity,ConsumeDescActivity::class.java))
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_consume_desc
    }

    /**
     * Returns the layout's wg_multistateview, which BaseActivity can use for its state handling.
     * Nothing in this class sets a state on it.
     */
    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return findViewById(R.id.wg_multistateview)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {

    }

    override fun initData() {

    }
}
