package com.caltara.feihong.ui.news.contract

import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.bean.NewBean

interface SearchContract {

    interface View : HBaseContract.HViewBaseContract<Presenter> {
        /**
         * @param data 服务器 返回热词数据集合
         */
        fun loadHotFlog(data: List<String>?)

        /**
         * @param datas 服务器 返回搜索结果数据集合
         */
        fun loadSearchData(datas: List<NewBean>)

        /**
         * @param datas 服务器 返回 加载更多数据集合
         */
        fun loadMoreData(datas: List<NewBean>)

        /**
         * @param isAddHead true 首次加载 没有数据  false 加载更多 无数据
         * 搜索无数据
         */
        fun showEmptyView(isAddHead: Boolean)

        /**
         * These three are the load-more outcomes: the request failed, there are no more results,
         * or a page was appended.
         */
        fun showLoadMoreFaile()

        fun showLoadMoreEnd()

        fun showLoadMoreCompalce()

    }

    /**
     * Both search calls take the keyword, so a load-more request must pass the same keyword as the
     * search it extends.
     */
    interface Presenter : HBaseContract.HPresenterBaseContract {

        /**
         * 获取热词 展示普通视图
         */
        fun getHotFlag()

        /**
         * @param keyWord 搜索内容 全业务 检索
         */
        fun getSearchData(keyWord: String)

        /**
         * @param keyWord 搜索内容 全业务 检索
         */
        fun getSearchLoadMoreDatas(keyWord: String)
    }
}
