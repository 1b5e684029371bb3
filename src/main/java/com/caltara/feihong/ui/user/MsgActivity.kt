/*
 * Shows messages in two tabs backed by a ViewPager, with SysMsgFragment at position 0 and
 * UserMsgFragment at position 1. launcher packs three boolean flags into the intent under the keys
 * sys, msg and zan. initData reads the msg flag to toggle wg_msg_no_redmsg, the pager adapter
 * reads zan and passes it to UserMsgFragment, and sys is not read in this file.
 */
package com.caltara.feihong.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.View
import com.caltara.feihong.R
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.ui.base.BaseFragment
import com.caltara.feihong.ui.user.fragment.SysMsgFragment
import com.caltara.feihong.ui.user.fragment.UserMsgFragment
import com.caltara.feihong.widget.SimpleMultiStateView
import kotlinx.android.synthetic.main.activity_msg.*

class MsgActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {
    override fun setPresenter(presenter: HBaseContract.HPresenterBaseContract) {

    }

    override fun getContentLayout(): Int {
        return R.layout.activity_msg
    }

    override fun getSimpleMultiStateView(): SimpleMultiStateView? {
        return null
    }

    override fun initPresent() {
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        wg_msg_back.setOnClickListener {
            finish()
        }
        //初始化
        wg_msg_viewpager.let {
            // The array {1, 2} yields two pages, and each element goes to the newInstance of the
            // fragment at the same index.
            it.adapter = VideoPagerAdapter(
                supportFragmentManager, arrayOf(1, 2)
            )
        }
        wg_msg_tab.setupWithViewPager(wg_msg_viewpager)
        // setupWithViewPager rebuilds the tabs from the adapter, and the adapter has no
        // getPageTitle, so the titles must be set after that call or they would be lost.
        wg_msg_tab.getTabAt(0)?.setText("通知")
        wg_msg_tab.getTabAt(1)?.setText("消息")
    }

    override fun initData() {
        // The default is false, so a launch without the flag hides the view. Passing null from
        // launcher also stores null, and getBooleanExtra reads that as false.
        if (intent.getBooleanExtra("msg", false)) {
            wg_msg_no_redmsg.visibility = View.VISIBLE
        } else {
            wg_msg_no_redmsg.visibility = View.GONE
        }
    }

    companion object {
        fun launcher(
            fromActvity: Activity,
            isSys: Boolean? = false,
            isMsg: Boolean? = false,
            isZan: Boolean? = false
        ) {
            fromActvity.let {
                val intent = Intent(it, MsgActivity::class.java)
                intent.putExtra("sys", isSys)
                intent.putExtra("msg", isMsg)
                intent.putExtra("zan", isZan)
                fromActvity.startActivity(intent)
            }
        }
    }
    // Pages are created on demand from data. Position 0 is always a SysMsgFragment, and every
    // other position is a UserMsgFragment.
    inner class VideoPagerAdapter(fm: FragmentManager, var data: Array<Int>) :
        FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): BaseFragment<*> {
            return if (position == 0) {
                SysMsgFragment.newInstance(data[position])
            } else {
                // As an inner class, the adapter reads the zan flag from the activity's current
                // intent each time a page is built.
                UserMsgFragment.newInstance(
                    data[position],
                    this@MsgActivity.intent.getBooleanExtra("zan", false)
                )
            }
        }

        override fun getCount(): Int {
            return data.size
        }

        override fun getItemPosition(`object`: Any?): Int {
            // POSITION_NONE makes the ViewPager treat every page as changed after
            // notifyDataSetChanged, so its fragments are recreated rather than kept.
            return PagerAdapter.POSITION_NONE
        }
    }
}
