/*
 * Handles login by phone code and by WeChat code, and requests the SMS code that phone login
 * needs. Both login paths end the same way: on an accepted response, saveUser and then
 * loginApiView. That means the view cannot tell which path succeeded. qqLogin, start and
 * wechatLoginApi have empty bodies. Every request is asynchronous, and BaseCall's own onResponse
 * runs before the view is notified.
 */
package com.caltara.feihong.ui.user.presenter

import com.caltara.feihong.api.ApiManager
import com.caltara.feihong.api.help.ApiUtil
import com.caltara.feihong.api.help.BaseCall
import com.caltara.feihong.bean.Result
import com.caltara.feihong.bean.UserInfo
import com.caltara.feihong.bean.WechatToken
import com.caltara.feihong.ui.user.contract.LoginContract

import retrofit2.Call
import retrofit2.Response

class LoginPresenter(var view: LoginContract.View) : LoginContract.Presenter {
    /**
     * The presenter registers itself with the view at construction, so the view can call it as
     * soon as it exists.
     */
    init {
        view.setPresenter(this)
    }

    override fun qqLogin(json: String) {

    }

    /**
     * The caller's order is phone, smsCode, areaCode, but LoginApi receives phone, areaCode,
     * smsCode, and type is set by name to 1.
     */
    override fun loginApi(phone: String, smsCode: String, areaCode: String) {
        // the fourth parameter keeps its default value
        ApiManager.instance.userApi.LoginApi(phone, areaCode, smsCode, type = 1)
                .enqueue(object : BaseCall<UserInfo>() {
                    override fun onResponse(call: Call<Result<UserInfo>>?, response: Response<Result<UserInfo>>?) {
                        // The base handling runs first, then handleCode decides whether the view
                        // hears about the result.
                        super.onResponse(call, response)
                        if (ApiUtil.handleCode(response?.body())) {
                            view?.saveUser(response?.body()?.result!!)
                            view?.loginApiView()
                        }
                    }
                })
    }

    override fun getSmsCode(phone: String, areaCode: String) {
        // This method's area code is passed first and the phone second, matching getSmsCode's order.
        ApiManager.instance.userApi.getSmsCode(areaCode, phone)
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

    /**
     * Sends the WeChat code to weChatLoginApi. An accepted reply is stored and reported exactly
     * like a phone login.
     */
    override fun getWechatAuto(code: String) {
        ApiManager.instance.userApi.weChatLoginApi(code)
                .enqueue(object : BaseCall<UserInfo>() {
                    override fun onResponse(call: Call<Result<UserInfo>>?, response: Response<Result<UserInfo>>?) {
                        super.onResponse(call, response)
                        if (ApiUtil.handleCode(response?.body())) {
                            view?.saveUser(response?.body()?.result!!)
                            view?.loginApiView()
                        }
                    }
                })
    }

    override fun wechatLoginApi(wechatToken: WechatToken?) {

    }
}
