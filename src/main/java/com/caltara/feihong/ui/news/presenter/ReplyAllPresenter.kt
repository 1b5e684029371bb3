package com.caltara.feihong.ui.news.presenter

import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.CommentBean
import com.caltara.feihong.bean.DiggBean
import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import com.caltara.feihong.ui.news.contract.ReplyAllContract

import retrofit2.Call
import retrofit2.Response

/**
 * Loads the replies under one comment and sends likes. The presenter registers itself with the
 * view on construction.
 */
class ReplyAllPresenter(view: ReplyAllContract.View) : ReplyAllContract.Presenter {

    val mView: ReplyAllContract.View

    init {
        mView = view
        mView.setPresenter(this)
    }

    override fun start() {
    }


    override fun getCommentDatas(comtent: CommentBean) {
        // Replies are looked up by the parent comment's articleId, its own id and its typeId.
        ApiManager.instance.newApi.CommentListByreplayId(comtent.articleId, comtent.id, comtent.typeId)
                .enqueue(object : BaseCall<PagersDatas<CommentBean>>() {
                    override fun onFailure(call: Call<Result<PagersDatas<CommentBean>>>?, t: Throwable?) {
                        mView.showError()
                    }

                    override fun onResponse(call: Call<Result<PagersDatas<CommentBean>>>?, response: Response<Result<PagersDatas<CommentBean>>>?) {
                        // Only HTTP 200 with resp_code "000000" counts as success. Every other
                        // response shows the error view.
                        if (response?.code() == 200 && response.body().resp_code == "000000") {
                            if (response.body().result.content.isEmpty()) {
                                mView.showEmptyView()
                                return
                            } else {
                                mView.loadData(response.body()?.result?.content)
                                // totalElements is the full reply count, which can exceed the
                                // number of replies in the page just loaded.
                                mView.loadTotalSize(response.body()?.result?.totalElements!!)
                                mView.showSuccess()
                            }
                        } else {
                            mView.showError()
                        }
                    }
                })

    }

    override fun getMoreCommentDatas() {

    }


    override fun commentDigg(comtent: CommentBean) {
        // The arguments are the comment id, then its articleId, then 1.
        ApiManager.instance.newApi.digg(comtent.id, comtent.articleId, 1).enqueue(object : BaseCall<DiggBean>() {

        })
    }
}
