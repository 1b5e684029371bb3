/*
 * Fetches pages of short videos through ApiManager's tinyVideoApi and reports each outcome to the
 * view it was built with. The constructor stores that view and registers itself as its presenter,
 * so the two are linked before any request is made. getTinyVideoListDatas loads the first page and
 * sets the view's overall state: empty, success or error. loadMoreVideoListDatas asks for the page
 * after currentPager. Every non-empty response from either method overwrites currentPager with the
 * page number the server returned.
 */
package com.caltara.feihong.ui.tinyvideo.presenter

import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import com.caltara.feihong.bean.TinyVideo
import com.caltara.feihong.ui.tinyvideo.contract.TinyVideoContract
import retrofit2.Call
import retrofit2.Response

class TinyVideoPresenter : TinyVideoContract.Presenter {
    var currentPager: Int = 0
    override fun loadMoreVideoListDatas(pager: Int) {
        ApiManager.instance.tinyVideoApi.videoListApi(currentPager + 1).enqueue(object : BaseCall<PagersDatas<TinyVideo>>() {
            override fun onFailure(call: Call<Result<PagersDatas<TinyVideo>>>?, t: Throwable?) {
                mView?.showLoadMoreFaile()
            }

            override fun onResponse(call: Call<Result<PagersDatas<TinyVideo>>>?, response: Response<Result<PagersDatas<TinyVideo>>>?) {

                // A load-more counts as successful only for HTTP 200 together with resp_code
                // "000000". Anything else is shown as a failed load-more, and an empty page is
                // shown as the end of the list.
                if (response?.code() == 200 && response.body().resp_code == "000000") {

                    if (response.body().result.content.isEmpty()) {
                        mView?.showLoadMoreEnd()
                    } else {
                        // Storing the server's page number makes the next call request number + 1.
                        // For example, once page 2 arrives, the next load-more asks for page 3.
                        currentPager = response.body()?.result?.number!!
                        mView?.loadMoreDatas(response.body()?.result?.content)
                        mView?.showLoadMoreCompalce()
                    }

                } else {
                    mView?.showLoadMoreFaile()
                }
            }

        })

    }

    var mView: TinyVideoContract.View

    override fun start() {
    }


    constructor(view: TinyVideoContract.View) {
        mView = view
        mView.setPresenter(this)
    }

    override fun getTinyVideoListDatas() {
        ApiManager.instance.tinyVideoApi.videoListApi().enqueue(object : BaseCall<PagersDatas<TinyVideo>>() {
            override fun onResponse(call: Call<Result<PagersDatas<TinyVideo>>>?, response: Response<Result<PagersDatas<TinyVideo>>>?) {
                // Unlike load-more, an empty first page shows the empty view rather than an end
                // marker, and a bad status shows the error view.
                if (response?.code() == 200) {
                    if (response.body().resp_code == "000000") {
                        if (response.body().result.content.isEmpty()) {
                            mView?.showEmptyView()
                        } else {
                            currentPager = response.body()?.result?.number!!
                            mView?.LoadTinyVideoList(response.body()?.result?.content)
                            mView?.showSuccess()
                        }

                    } else {
                        mView?.showError()
                    }
                } else {
                    mView?.showError()
                }
            }

            override fun onFailure(call: Call<Result<PagersDatas<TinyVideo>>>?, t: Throwable?) {
                mView?.showError()
            }

        })
    }
}
