/*
 * Fetches company listings and their area and category filter lists asynchronously, and hands each
 * result to the bound view. start fires the first-page query and both filter queries together, so
 * their callbacks may arrive in any order. A first-page success resets currentPager to 0. Each
 * non-empty load-more stores the page number the server reports, so the next load-more asks for
 * that number plus one.
 */
package com.caltara.feihong.ui.func.presenter

import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.help.ApiUtil
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.CatagerBean
import com.caltara.feihong.bean.ComPanyBean
import com.caltara.feihong.bean.PagersDatas
import com.caltara.feihong.bean.Result
import com.caltara.feihong.ui.func.contract.ComPanyContract

import retrofit2.Call
import retrofit2.Response

class ComPanyPresenter(view: ComPanyContract.View) : ComPanyContract.Presenter {
    var mView: ComPanyContract.View = view
    /**
     * Zero-based index of the last page shown. It is reset on each first-page success and
     * overwritten by the response's number after each non-empty extra page.
     */
    var currentPager:Int =0;
    init {
        // Registers itself with the view at construction, so the view holds its presenter before
        // any call is made.
        mView.setPresenter(this)
    }

    override fun getYellowArea() {
        ApiManager.instance.yellowPagersApi.getYellowRegionListApi().enqueue(object : BaseCall<List<CatagerBean>>() {
            override fun onResponse(call: Call<Result<List<CatagerBean>>>?, response: Response<Result<List<CatagerBean>>>?) {
                super.onResponse(call, response)
                // Only a body that ApiUtil.handleCode accepts reaches the view; a null response is
                // handed to handleCode as a null body.
                if(ApiUtil.handleCode(if(response==null)null else response.body())){
                    mView.loadYellowArea(response?.body()?.result)
                }
            }
        });
    }

    override fun getLoadMoreDatas(condition: String?, area: String?, yellowPagesCategory: String?, pageNumber: String?, pageSize: String?) {
        // Requests page currentPager+1. Right after a first page, currentPager is 0, so this asks
        // for page 1; if the server answers with number 1, the next call asks for page 2.
        ApiManager.instance.yellowPagersApi.getDatasList(condition, area, yellowPagesCategory, "${currentPager+1}", pageSize).enqueue(object :BaseCall<PagersDatas<ComPanyBean>>(){
            // A transport failure only marks the load-more as failed, and the list already shown
            // stays as it is.
            override fun onFailure(call: Call<Result<PagersDatas<ComPanyBean>>>?, t: Throwable?) {
                mView.showLoadMoreFaile();
            }

            override fun onResponse(call: Call<Result<PagersDatas<ComPanyBean>>>?, response: Response<Result<PagersDatas<ComPanyBean>>>?) {
                // Anything other than HTTP 200 with resp_code "000000" counts as a failed
                // load-more and leaves currentPager unchanged.
                if(response==null||response.code()!=200||response!!.body()!!.resp_code!="000000"){
                    mView.showLoadMoreFaile()
                    return
                }
                // An empty page means the list is exhausted. currentPager is not changed, so a
                // repeated call asks for the same page again.
                if(response.body()!!.result!!.content!!.size==0){
                    mView.showLoadMoreEnd()
                }else{
                    // The page number is taken from the server's reply rather than incremented
                    // locally.
                    currentPager=response.body()?.result?.number!!
                    mView.addDatas(response.body()?.result?.content)
                    mView.showLoadMoreCompalce()
                }
            }

        })
    }

    override fun getYellowCatager() {
        ApiManager.instance.yellowPagersApi.getYellowCatagerApi().enqueue(object : BaseCall<List<CatagerBean>>() {
            override fun onResponse(call: Call<Result<List<CatagerBean>>>?, response: Response<Result<List<CatagerBean>>>?) {
                super.onResponse(call, response)
                if(ApiUtil.handleCode(if(response==null)null else response.body()))
                    mView.loadYellowCatager(response?.body()?.result)
            }
        });

    }

    override fun getComPanyDatasByParams(
        condition: String?,
        area: String?,
        yellowPagesCategory: String?,
        pageNumber: String?,
        pageSize: String?
    ) {
        ApiManager.instance.yellowPagersApi.getDatasList(condition,area,yellowPagesCategory,pageNumber,pageSize).enqueue(object :BaseCall<PagersDatas<ComPanyBean>>(){
            override fun onFailure(call: Call<Result<PagersDatas<ComPanyBean>>>?, t: Throwable?) {
                // A transport failure on the first page shows the empty state, while a rejected
                // response shows the error state.
                mView.showEmptyView();
            }

            override fun onResponse(call: Call<Result<PagersDatas<ComPanyBean>>>?, response: Response<Result<PagersDatas<ComPanyBean>>>?) {
                if(response==null||response.code()!=200||response!!.body()!!.resp_code!="000000"){
                    mView.showError();
                    return
                }

                if(response.body()!!.result!!.content!!.isEmpty()){
                    mView.showEmptyView();
                }else{
                    // A fresh first page restarts paging, so the next load-more asks for page 1.
                    currentPager=0
                    mView.loadYellowDatas(response.body()?.result?.content)
                    mView.showSuccess()
                }
            }
        })
    }


    /**
     * Fires three independent requests, and none of them waits for another.
     */
    override fun start() {
        getComPanyDatasByParams();
        getYellowArea();
        getYellowCatager();
    }
}
