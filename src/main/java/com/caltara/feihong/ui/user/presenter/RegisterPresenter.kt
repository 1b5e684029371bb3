/*
 * Drives the registration screen. The constructor registers the presenter with its view.
 * getSmsCode requests a verification code and tells the view when it is sent. registerApi submits
 * the code, phone and area code, then saves the returned user and reports success. Only responses
 * that ApiUtil.handleCode accepts reach the view.
 */
package com.caltara.feihong.ui.user.presenter

import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.UserApi
import com.caltara.feihong.api.help.ApiUtil
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.Result
import com.caltara.feihong.bean.UserInfo
import com.caltara.feihong.ui.user.contract.RegisterContract

import retrofit2.Call
import retrofit2.Response

class RegisterPresenter(var view: RegisterContract.View) : RegisterContract.Presenter {

    init {
        view.setPresenter(this)
    }

    /**
     * Here the parameters already come in the area code, then phone order that getSmsCode expects.
     */
    override fun getSmsCode(areaCode: String, phone: String) {
        ApiManager.instance.createRequestClass(UserApi::class.java)
                .getSmsCode(areaCode, phone)
                .enqueue(object : BaseCall<String>() {
                    override fun onResponse(call: Call<Result<String>>?, response: Response<Result<String>>?) {
                        super.onResponse(call, response)
                        if (ApiUtil.handleCode(response?.body())) {
                            view?.smsCodeSucView()
                        }
                    }
                })
    }

    override fun start() {
    }

    override fun registerApi(phone: String, code: String, areaCode: String) {
        // registerApi receives the code first, then the phone and area code, which is not the
        // order of this method's parameters.
        ApiManager.instance.userApi.registerApi(code,phone,areaCode)
                .enqueue(object : BaseCall<UserInfo>() {
                    override fun onResponse(call: Call<Result<UserInfo>>?, response: Response<Result<UserInfo>>?) {
                        super.onResponse(call, response)
                        if (ApiUtil.handleCode(response?.body())) {
                            // The result goes to saveUserData still nullable, with no non-null
                            // assertion, so a null result reaches the view as null.
                            view?.saveUserData(response?.body()?.result)
                            view?.registerSucView()
                        }
                    }
                })
    }
}
