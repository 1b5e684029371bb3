/*
 * Backs the personal center. On creation it registers itself with the view. Each request method
 * then makes one asynchronous API call and passes the result list to the view only when the call
 * succeeds. Failures are ignored and leave the view as it was, and getBanners and start do
 * nothing.
 */
package com.caltara.feihong.ui.personal

import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.help.ApiUtil
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.MoneyBean
import com.caltara.feihong.bean.Result
import retrofit2.Call
import retrofit2.Response

/**
 * 用户中心Presenter类
 */
class PersonPresenter(view: PersonContract.View) : PersonContract.Presenter {

    var view: PersonContract.View = view

    init {
        view.setPresenter(this)
    }

    override fun start() {
    }

    override fun getBanners() {

    }

    override fun isNewMessageApi() {
        ApiManager.instance.userApi.isNewMessageApi()
                .enqueue(object : BaseCall<List<Int>>() {
                    override fun onFailure(call: Call<Result<List<Int>>>?, t: Throwable?) {
                    }
                    override fun onResponse(call: Call<Result<List<Int>>>?, response: Response<Result<List<Int>>>?) {
                        // Success is decided by ApiUtil.handleCode on the body. The result passed
                        // on may still be null, since loadNewMessageApi accepts a nullable list.
                        if (ApiUtil.handleCode(response?.body()) && view != null) {
                            view!!.loadNewMessageApi(response?.body()?.result)
                        }
                    }
                })
    }

    override fun getUserAccount() {
        ApiManager.instance.moneyApi.getUserAccountApi().enqueue(object : BaseCall<List<MoneyBean>>() {
            override fun onFailure(call: Call<Result<List<MoneyBean>>>?, t: Throwable?) {
            }

            override fun onResponse(call: Call<Result<List<MoneyBean>>>?, response: Response<Result<List<MoneyBean>>>?) {
                // Success here is checked inline as HTTP 200 with resp_code "000000", rather than
                // through ApiUtil.handleCode as in isNewMessageApi.
                if (response?.code() == 200 && (response?.body() as Result<List<MoneyBean>>).resp_code == "000000") {
                    if (view != null) {
                        view!!.showUserAccountView(response?.body()?.result)
                    }
                }
            }
        })
    }
}
