/*
 * Declares the login view and presenter: the presenter logs in by phone, SMS code and area code,
 * or through third-party payloads, codes or tokens, while the view gets success callbacks and a
 * UserInfo to save.
 */
package com.caltara.feihong.ui.user.contract

import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.bean.UserInfo
import com.caltara.feihong.bean.WechatToken

interface LoginContract {



    interface View: HBaseContract.HViewBaseContract<Presenter>{
        fun loginApiView()

        fun saveUser ( userInfo: UserInfo)


        fun smsCodeSucView()


    }


    interface Presenter: HBaseContract.HPresenterBaseContract{

        fun loginApi(phone: String , smsCode: String , areaCode :String)


        fun getSmsCode(phone: String , areaCode: String)


        fun qqLogin(json: String )


        fun wechatLoginApi(wechatToken : WechatToken?)


        fun getWechatAuto(code : String )


    }

}
