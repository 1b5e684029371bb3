/*
 * Declares the view and presenter for changing a password by SMS code, with presenter calls to
 * request a code or submit the change.
 */
package com.caltara.feihong.ui.user.contract

import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.bean.UserInfo

interface EditPassContract {


    interface View: HBaseContract.HViewBaseContract<Presenter>{


        fun editPassWordView()


        fun saveUser (userInfo: UserInfo)


        fun sendSmsCodeView()
    }


    interface Presenter: HBaseContract.HPresenterBaseContract{


        fun editPassWordApi(phone : String , newPass : String , smsCode : String)


        fun sendSmsCode(phone: String , phone_code: String)
    }
}
