/*
 * Defines the screen contract for a short-video list. The presenter fetches either the first page
 * or the next page. The view receives a fresh list, appended items, or a load-more outcome:
 * complete, end or failed.
 */
package com.caltara.feihong.ui.tinyvideo.contract

import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.bean.TinyVideo

interface TinyVideoContract {

    interface View : HBaseContract.HViewBaseContract<Presenter> {


        fun LoadTinyVideoList(datas: List<TinyVideo>?)
        fun loadMoreDatas(datas: List<TinyVideo>?)
        fun showLoadMoreCompalce()
        fun showLoadMoreEnd()
        fun showLoadMoreFaile()

    }


    interface Presenter : HBaseContract.HPresenterBaseContract {
        fun getTinyVideoListDatas()
        fun loadMoreVideoListDatas(pager: Int)
    }
}
