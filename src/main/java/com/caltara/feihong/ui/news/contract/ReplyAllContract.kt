package com.caltara.feihong.ui.news.contract

import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.bean.CommentBean

class ReplyAllContract {

    interface View : HBaseContract.HViewBaseContract<Presenter> {
        /**
         * Only called with a non-empty page. An empty result goes to showEmptyView instead.
         */
        fun loadData(data: List<CommentBean>?)
        /**
         * The next page; an empty one ends loading, and null means the page failed to load.
         */
        fun loadMoreData(data: List<CommentBean>?)
        /**
         * The server's total reply count, which can be larger than the page passed to loadData.
         */
        fun loadTotalSize(size: Int)
    }

    interface Presenter : HBaseContract.HPresenterBaseContract {

        /**
         * 获取评论回复
         */
        fun getCommentDatas(comtent: CommentBean)

        /**
         * 获取评论回复
         */
        fun getMoreCommentDatas()

        /**
         * 点赞
         */
        fun commentDigg(comtent: CommentBean)


    }
}
