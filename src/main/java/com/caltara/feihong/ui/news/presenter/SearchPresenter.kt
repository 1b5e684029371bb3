/*
 * Drives a news search screen by asking the news API for hot keywords and for paged search
 * results, then reporting each outcome to the view through its loading, empty, error and load-more
 * callbacks. The constructor registers this presenter with the view. getSearchData saves the page
 * number the server returns in currentPager, and getSearchLoadMoreDatas then requests currentPager
 * + 1, so a first search has to come before any load-more. A response counts as success only when
 * the HTTP status is 200 and resp_code is "000000".
 */
package com.caltara.feihong.ui.news.presenter

import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.NewBean
import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import com.caltara.feihong.ui.news.contract.SearchContract
import retrofit2.Call
import retrofit2.Response

class SearchPresenter(view: SearchContract.View) : SearchContract.Presenter {

    var mView: SearchContract.View = view

    init {
        mView.setPresenter(this)
    }
    /**
     * Holds the page number of the latest non-empty result. It stays 0 until a result arrives, so
     * a load-more sent before any search asks for page 1.
     */
    var currentPager = 0

    override fun start() {

    }

    override fun getHotFlag() {
        // A failure here is ignored, and hot keywords reach the view only on success.
        ApiManager.instance.newApi.getHotNews().enqueue(object : BaseCall<List<String>>() {
            override fun onFailure(call: Call<Result<List<String>>>?, t: Throwable?) {

            }

            override fun onResponse(call: Call<Result<List<String>>>?, response: Response<Result<List<String>>>?) {
                if (response != null && response.code() == 200 && response.body()
                                .resp_code == "000000") {
                    mView.loadHotFlog(response.body()?.result)
                }
            }
        })
    }

    override fun getSearchData(keyWord: String) {
        mView.showLoading()
        ApiManager.instance.newApi.searchNewsApi(keyWord).enqueue(object : BaseCall<PagersDatas<NewBean>>() {
            override fun onFailure(call: Call<Result<PagersDatas<NewBean>>>?, t: Throwable?) {
                mView.showError()
            }

            override fun onResponse(call: Call<Result<PagersDatas<NewBean>>>?, response: Response<Result<PagersDatas<NewBean>>>?) {
                if (response != null && response.code() == 200 && response.body().resp_code == "000000") {
                    // An empty first result shows the empty view and leaves currentPager as it
                    // was.
                    if (response.body().result.content.isEmpty()) {
                        mView.showEmptyView()
                    } else {
                        currentPager = response?.body()?.result?.number!!
                        mView.loadSearchData(response?.body()?.result?.content!!)
                        mView.showSuccess()
                    }
                } else {
                    mView.showError()
                }
            }
        })
    }

    override fun getSearchLoadMoreDatas(keyWord: String) {
       // For example, if the last search returned page number 2, this call requests page 3.
       ApiManager.instance.newApi.searchNewsApi(keyWord,currentPager+1).enqueue(object : BaseCall<PagersDatas<NewBean>>() {
           override fun onFailure(call: Call<Result<PagersDatas<NewBean>>>?, t: Throwable?) {
               mView.showLoadMoreFaile()
           }

           override fun onResponse(call: Call<Result<PagersDatas<NewBean>>>?, response: Response<Result<PagersDatas<NewBean>>>?) {
               if (response != null && response.code() == 200 && response.body().resp_code == "000000"){
                   // An empty page means there are no more results. currentPager stays the same,
                   // so a later load-more asks for the same page again.
                   if (response.body().result.content.isEmpty()){
                       mView.showLoadMoreEnd()
                   }else{
                       currentPager = response?.body()?.result?.number!!
                       mView.loadMoreData(response?.body()?.result?.content!!)
                       mView.showLoadMoreCompalce()
                   }
               }else{
                   mView.showLoadMoreFaile()
               }
           }
       })
    }
}
