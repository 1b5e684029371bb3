/*
 * Supplies pager pages for channels: each NewType becomes a DetailFragment built from its id and
 * titled with its name.
 */
package com.caltara.feihong.ui.adapter

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.caltara.feihong.bean.NewType
import com.caltara.feihong.ui.base.BaseFragment
import com.caltara.feihong.ui.news.DetailFragment

class ChannelPagerAdapter(fm: FragmentManager, datas: List<NewType>?) : FragmentStatePagerAdapter(fm) {


    private var datas: List<NewType>? = datas

    fun updateChannel(datas: List<NewType>){
        this.datas = datas
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): BaseFragment<*> {

        // getCount returns 0 while datas is null, so the pager asks for no item then.
        return  DetailFragment .newInstance(datas!!.get(position).id)


    }

    override fun getCount(): Int {
        if (datas != null) {
            return datas!!.size
        }
        return 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return datas!!.get(position).name
    }

    override fun getItemPosition(obj: Any?): Int {
       // POSITION_NONE makes the pager recreate every page after notifyDataSetChanged, so
       // updateChannel replaces all pages.
       return POSITION_NONE
    }
}
