/*
 * Drives the password-reset screen. The constructor registers the presenter with its view.
 * sendSmsCode requests a verification code, and editPassWordApi submits the phone, code and new
 * password. Each method calls the view only when ApiUtil.handleCode accepts the response body; any
 * other outcome is left to BaseCall.
 */
package com.caltara.feihong.ui.user.presenter

import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.UserApi
import com.caltara.feihong.api.help.ApiUtil
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.Result
import com.caltara.feihong.bean.UserInfo
import com.caltara.feihong.ui.user.contract.EditPassContract

import retrofit2.Call
import retrofit2.Response

class EditPassPresenter(var view: EditPassContract.View) : EditPassContract.Presenter {

    init {
        view.setPresenter(this)
    }

    override fun start() {
    }


    /**
     * The country code is passed to getSmsCode first and the phone second, the reverse of this
     * method's parameter order.
     */
    override fun sendSmsCode(phone: String, phone_code: String) {
        ApiManager.instance.createRequestClass(UserApi::class.java)
                .getSmsCode(phone_code, phone)
                .enqueue(object : BaseCall<String>() {
                    override fun onResponse(call: Call<Result<String>>?, response: Response<Result<String>>?) {
                        super.onResponse(call, response)
                        if (ApiUtil.handleCode(response?.body())) {
                            view?.sendSmsCodeView()
                        }
                    }
                })

    }

    override fun editPassWordApi(phone: String, newPass: String, smsCode: String) {
        // forgetPasswordApi takes phone, smsCode, newPass, an order that differs from this
        // method's phone, newPass, smsCode.
        ApiManager.instance.createRequestClass(UserApi::class.java)
                .forgetPasswordApi(phone, smsCode, newPass)
                .enqueue(object : BaseCall<UserInfo>() {
                    override fun onResponse(call: Call<Result<UserInfo>>?, response: Response<Result<UserInfo>>?) {
                        super.onResponse(call, response)
                        if (ApiUtil.handleCode(response?.body())) {
                            // The user is saved before editPassWordView runs, so the view already
                            // has the stored user when it reacts.
                            view?.saveUser(response?.body()?.result!!)
                            view?.editPassWordView()
                        }
                    }
                })
    }
}
