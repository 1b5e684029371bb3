package com.caltara.feihong.ui.news.contract

import com.caltara.feihong.bean.NewType
import com.caltara.feihong.ui.base.BaseContract

interface VideoDescContract {
    /**
     * Both callbacks receive comment lists typed as NewType, and either may receive null.
     */
    interface View : BaseContract.BaseView {

        /**
         * @param datas 服务器 返回数据集合
         */
        fun loadData(datas: List<NewType>?)

        /**
         * @param datas 服务器 返回 加载更多数据集合
         */
        fun loadMoreData(datas: List<NewType>?)
    }

    /**
     * loadMoreVideoComment continues the list started by getVideoCommentList.
     */
    interface Presenter : BaseContract.BasePresenter {

        //获取评论列表
        fun getVideoCommentList()

        //加载更多评论
        fun loadMoreVideoComment()
    }
}
