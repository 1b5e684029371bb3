/*
 * Defines the contract between a channel's news list screen and its presenter. The presenter
 * fetches pages and reports back through the View callbacks. isAddHead tells a refresh apart from
 * a first load, and load-more failure, end and completion each have their own callback.
 */
package com.caltara.feihong.ui.news.contract

import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.bean.NewBean

interface DetailContract {

    interface View : HBaseContract.HViewBaseContract<Presenter> {

        fun loadData(datas: List<NewBean>, isAddHead: Boolean = false)

        fun loadDataHeadFaile()

        fun loadMoreDataView(datas: List<NewBean>)

        fun showEmptyView(isAddHead: Boolean)

        fun showLoadMoreFaile()

        fun showLoadMoreEnd()

        fun showLoadMoreCompalce()

    }

    interface Presenter : HBaseContract.HPresenterBaseContract {
        /**
         * @param id 栏目id
         * @param isAddHead 是否是刷新
         * @param time  传入当前最新一次time  全部加载传入0
         */
        fun getData(id: Int, isAddHead: Boolean = false, time: Long = 0L, loadTotal: Int = 0)

        /**
         * @param id 频道id
         */
        fun getLoadMoreDatas(id: Int)
    }
}
