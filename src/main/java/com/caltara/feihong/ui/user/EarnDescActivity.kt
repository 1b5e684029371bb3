/*
 * Shows gold and diamond earnings on two tabs over a pager of two EarnDescFragment pages, with a
 * header that names the current tab and shows its total. Totals arrive as String events on the
 * default EventBus and go to updateNum, which stores each one under whichever tab is selected.
 * Switching tabs puts that tab's last total back in the header. An info button opens a dialog with
 * a fixed explanation text.
 */
package com.caltara.feihong.ui.user

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.View
import android.widget.TextView

import com.ruffian.library.widget.RTextView
import com.caltara.feihong.R
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.ui.base.BaseFragment
import com.caltara.feihong.ui.user.fragment.EarnDescFragment
import com.caltara.feihong.widget.SimpleMultiStateView

import kotlinx.android.synthetic.main.activity_gold_desc.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EarnDescActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {

    /**
     * These hold the last total received for each tab: zhuanMoeny for the diamond tab (1) and
     * jinmoney for the gold tab (0). Both read "0" until updateNum stores a value.
     */
    var zhuanMoeny: String = "0"
    var jinmoney: String = "0"
    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return null
    }

    override fun setPresenter(presenter: HBaseContract.HPresenterBaseContract) {
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_gold_desc
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        // The activity is registered here and unregistered in onDestroy, so updateNum receives
        // events only between those two calls.
        EventBus.getDefault().register(this)
        wg_gd_back.setOnClickListener { finish() }
        wg_ea_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Any position other than 0, including a null tab, takes the diamond total. The
                // call writes the value back to the field it came from and refreshes the header.
                updateNum(if (tab?.position == 0) jinmoney else zhuanMoeny)
            }

        })
        // With autoRefresh true, the tabs are built from the adapter the pager receives next, so
        // they exist only after the adapter line below. The titles are therefore set afterwards.
        wg_ea_tab.setupWithViewPager(wg_ea_pager, true)
        // Items 0 and 1 become fragment arguments 2 and 3 in getItem, through data[position] + 2.
        wg_ea_pager.adapter = VideoPagerAdapter(supportFragmentManager, arrayOf(0, 1))
        // The adapter supplies no page titles, so both tab labels are set here by hand.
        wg_ea_tab.getTabAt(0)?.text = "金币收益"
        wg_ea_tab.getTabAt(1)?.text = "钻石收益"
        wg_ea_info.setOnClickListener {
            showDialog("")
        }
        // The screen opens on the page given by the "index" extra, or on page 0 (gold) when the
        // extra is absent.
        wg_ea_pager.currentItem = intent.getIntExtra("index", 0)

    }

    override fun initData() {

    }

    override fun initPresent() {
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * This runs on the main thread for each posted String. It checks the tab selected at that
     * moment, so a total posted while the other tab is shown is stored under that other tab. With
     * no tab selected, neither field changes but the number still updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateNum(totle: String) {
        when (wg_ea_tab.selectedTabPosition) {
            0 -> {
                wg_ea_title.text = "金币收益 (个）"
                jinmoney = totle
            }
            1 -> {
                wg_ea_title.text = "钻石收益 (个）"
                zhuanMoeny = totle
            }
        }
        wg_ea_num.text = totle
    }

    private fun showDialog(info: String) {
        var view = View.inflate(this, R.layout.dialog_earn, null)
        var dialog = AlertDialog.Builder(this)
                .setView(view)
                .create()
        view.findViewById<RTextView>(R.id.wg_dia_sure).setOnClickListener {
            dialog.dismiss()
        }
        // A blank info, which is what the info button passes, shows the built-in two-point
        // explanation instead.
        if (info.isBlank()) {
            view.findViewById<TextView>(R.id.wg_dia_content).text = "1.您可以通过完成本APP内提供的任务赚取金币，钻石。\n" +
                    " \n" +
                    "2.若金币和钻石没有及时到账，别担心，可能会有延迟。"
        } else {
            view.findViewById<TextView>(R.id.wg_dia_content).text = info
        }
        // Touching outside does not close the dialog; the confirm button dismisses it.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.show()
    }


    class VideoPagerAdapter(fm: FragmentManager, var data: Array<Int>) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): BaseFragment<*> {
            return EarnDescFragment.newInstance(data[position] + 2)
        }

        override fun getCount(): Int {
            return data.size
        }

        /**
         * POSITION_NONE makes every page be destroyed and rebuilt whenever notifyDataSetChanged is
         * called.
         */
        override fun getItemPosition(obj: Any?): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    companion object {
        /**
         * Starts the screen. index selects the first page shown (0 for gold, 1 for diamonds), and
         * both amounts default to "0".
         */
        fun launcher(fromActvity: Activity, glod: String = "0", zhuanshi: String = "0", index: Int = 0) {
            val intent = Intent(fromActvity, EarnDescActivity::class.java)
            intent.putExtra("glod", glod)
            intent.putExtra("zhuanshi", zhuanshi)
            intent.putExtra("index", index)
            fromActvity.startActivity(intent)
        }
    }
}
