/*
 * Loads a channel's news list page by page and reports each outcome to the view. Construction
 * registers the presenter with the view. getData fetches the first or refreshed page, and
 * getLoadMoreDatas fetches the next one. Both share currentPager and totalElement, which only a
 * successful non-empty reply updates. A reply counts as successful only with HTTP 200 and
 * resp_code "000000"; anything else goes to the matching failure callback.
 */
package com.caltara.feihong.ui.news.presenter

import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.NewBean
import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import com.caltara.feihong.ui.news.contract.DetailContract

import retrofit2.Call
import retrofit2.Response

class DetailPresenter(view: DetailContract.View) : DetailContract.Presenter {

    /**
     * Page number the server last returned. getLoadMoreDatas asks for the one after it, so after a
     * reply numbered 2 the next request is for page 3.
     */
    var currentPager = 0

    /**
     * Total element count from the last successful non-empty reply, sent back with the next
     * getData request.
     */
    var totalElement = 0

    var mView: DetailContract.View

    init {
        mView = view
        mView.setPresenter(this)
    }


    /**
     * @param id 频道id
     */
    override fun getLoadMoreDatas(id: Int) {
        // An empty content list ends paging through showLoadMoreEnd without touching the counters,
        // so a later call asks for the same page again.
        ApiManager.instance.newApi.getNewDatasByTypeApi(currentPager + 1, id)
                .enqueue(object : BaseCall<PagersDatas<NewBean>>() {
                    override fun onFailure(call: Call<Result<PagersDatas<NewBean>>>?, t: Throwable?) {
                        mView?.showLoadMoreFaile()
                    }

                    override fun onResponse(call: Call<Result<PagersDatas<NewBean>>>?, response: Response<Result<PagersDatas<NewBean>>>?) {
                        if (response?.code() == 200 && response.body().resp_code == "000000") {
                            if (response.body().result.content.isEmpty()) {
                                //没有数据
                                mView?.showLoadMoreEnd()
                                return
                            }
                            currentPager = response.body()?.result?.number!!
                            totalElement = response.body()?.result?.totalElements!!
                            mView?.loadMoreDataView(response.body()?.result?.content!!)
                            mView?.showLoadMoreCompalce()
                        } else {
                            mView?.showLoadMoreFaile()
                        }
                    }
                })
    }

    /**
     * isAddHead selects the failure callback: loadDataHeadFaile for a refresh, showError
     * otherwise. The same flag is passed on to showEmptyView and loadData.
     */
    override fun getData(id: Int, isAddHead: Boolean, time: Long, loadTotal: Int) {
        ApiManager.instance.newApi.getNewDatasByTypeApi(type = id, time = time, totalElement = totalElement)
                .enqueue(object : BaseCall<PagersDatas<NewBean>>() {
                    override fun onFailure(call: Call<Result<PagersDatas<NewBean>>>?, t: Throwable?) {
                        if (!isAddHead) {
                            mView?.showError()
                        } else {
                            mView?.loadDataHeadFaile()
                        }
                    }

                    override fun onResponse(call: Call<Result<PagersDatas<NewBean>>>?, response: Response<Result<PagersDatas<NewBean>>>?) {
                        if (response?.code() == 200 && response.body().resp_code == "000000") {
                            if (response.body().result.content.isEmpty()) {
                                mView?.showEmptyView(isAddHead)
                                return
                            }
                            // The !! operators throw if the reply lacks result or its fields, so
                            // success depends on the server filling number and totalElements.
                            currentPager = response.body()?.result?.number!!
                            totalElement = response.body()?.result?.totalElements!!
                            mView?.loadData(response.body()?.result?.content!!, isAddHead)
                            mView?.showSuccess()
                        } else {
                            if (!isAddHead) {
                                mView?.showError()
                            } else {
                                mView?.loadDataHeadFaile()
                            }
                        }
                    }
                })
    }

    override fun start() {

    }


}
