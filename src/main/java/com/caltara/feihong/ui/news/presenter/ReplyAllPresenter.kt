/*
 * Loads the replies to one comment, pages through them, and sends a like for a comment.
 * getCommentDatas must run first, because it stores the comment that getMoreCommentDatas reuses to
 * request later pages. Both callbacks check for HTTP 200 and resp_code "000000". The first load
 * reports empty, error, or data plus total count through separate view calls, while every later
 * page goes through loadMoreData.
 */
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

class ReplyAllPresenter(view: ReplyAllContract.View) : ReplyAllContract.Presenter {

    val mView: ReplyAllContract.View

    init {
        mView = view
        mView.setPresenter(this)
    }

    override fun start() {
    }


    /** The comment whose replies are listed, and the page number the server last answered with. */
    lateinit var comment: CommentBean
    var currentPager = 0

    override fun getCommentDatas(comtent: CommentBean) {
        // Stored before the request is sent, so getMoreCommentDatas can use this comment even if
        // the first load fails.
        comment = comtent
        // The request passes no page number; the number in a non-empty reply is stored in
        // currentPager.
        ApiManager.instance.newApi.CommentListByreplayId(comtent.articleId, comtent.id, comtent.typeId)
                .enqueue(object : BaseCall<PagersDatas<CommentBean>>() {
                    override fun onFailure(call: Call<Result<PagersDatas<CommentBean>>>?, t: Throwable?) {
                        mView.showError()
                    }

                    override fun onResponse(call: Call<Result<PagersDatas<CommentBean>>>?, response: Response<Result<PagersDatas<CommentBean>>>?) {
                        if (response?.code() == 200 && response.body().resp_code == "000000") {
                            if (response.body().result.content.isEmpty()) {
                                mView.showEmptyView()
                                return
                            } else {
                                currentPager = response.body().result.number
                                mView.loadData(response.body()?.result?.content)
                                // Throws if the reply omits totalElements.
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
        // Requests the page after the last one answered, for example page 4 after a reply numbered
        // 3. Calling this before getCommentDatas throws, because comment is lateinit.
        ApiManager.instance.newApi.CommentListByreplayId(comment.articleId, comment.id, comment.typeId, currentPager + 1)
                .enqueue(object : BaseCall<PagersDatas<CommentBean>>() {
                    override fun onFailure(call: Call<Result<PagersDatas<CommentBean>>>?, t: Throwable?) {
                        mView.loadMoreData(null)
                    }

                    override fun onResponse(call: Call<Result<PagersDatas<CommentBean>>>?, response: Response<Result<PagersDatas<CommentBean>>>?) {
                        if (response?.code() == 200 && response.body().resp_code == "000000") {
                            // An empty page ends paging and leaves currentPager as it is.
                            if (response.body().result.content.isNotEmpty()) currentPager = response.body().result.number
                            mView.loadMoreData(response.body().result.content)
                        } else {
                            mView.loadMoreData(null)
                        }
                    }
                })
    }


    override fun commentDigg(comtent: CommentBean) {
        // The final argument is always 1, and the anonymous BaseCall overrides neither callback,
        // so the reply is handled only by BaseCall itself.
        ApiManager.instance.newApi.digg(comtent.id, comtent.articleId, 1).enqueue(object : BaseCall<DiggBean>() {

        })
    }
}
