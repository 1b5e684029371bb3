/*
 * Serves both top-up and withdrawal on one layout. The caller picks the mode through launcher,
 * which puts a RechargeStype into the intent. When bindView runs, initIntent reads that mode and
 * sets both titles and whether the balance panel is visible. The data and presenter hooks do
 * nothing here.
 */
package com.caltara.feihong.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.caltara.feihong.R
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.widget.SimpleMultiStateView

import java.io.Serializable

class RechargeMoneyActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {
    override fun setPresenter(presenter: HBaseContract.HPresenterBaseContract) {
    }

    override fun getContentLayout(): Int =R.layout.activity_recharge_money

    override fun getSimpleMultiStateView(): SimpleMultiStateView? =findViewById<SimpleMultiStateView>(R.id.wg_multistateview)

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        initIntent()
    }

    override fun initData() {

    }

    override fun initPresent() {
    }
    private fun initIntent(){
        // If the extra is missing or is neither constant, neither branch runs and the layout keeps
        // its default texts and visibility.
        var type=intent.getSerializableExtra(INTENT_TYPE)
        if (type== RechargeStype.CHARGE){
            findViewById<TextView>(R.id.wg_rm_tiitle).text="零钱充值"
            findViewById<TextView>(R.id.wg_rm_title02).text="零钱充值"
            // The balance panel is hidden for top-up and shown for withdrawal.
            findViewById<LinearLayout>(R.id.wg_rm_show_money).visibility=View.GONE
        }else if(type== RechargeStype.WITHDRAW){
            findViewById<TextView>(R.id.wg_rm_tiitle).text="零钱提现"
            findViewById<TextView>(R.id.wg_rm_title02).text="零钱提现"
            findViewById<LinearLayout>(R.id.wg_rm_show_money).visibility=View.VISIBLE
        }
    }
    /**
     * It is Serializable so it can travel through putExtra and getSerializableExtra. Enum
     * deserialization returns the same constant, which lets the == checks in initIntent match.
     */
    enum class RechargeStype : Serializable{
        CHARGE,
        WITHDRAW
    }
    companion object{
        /**
         * This one key is used both by launcher, which writes the extra, and by initIntent, which
         * reads it.
         */
        val INTENT_TYPE="type"
        fun launcher(fromActvity:Activity,stype:RechargeStype){
            var intent=Intent(fromActvity,RechargeMoneyActivity::class.java)
            intent.putExtra(INTENT_TYPE,stype)
            fromActvity.startActivity(intent)
        }
    }
}
