package com.caltara.feihong.ui.user.contract

import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.bean.UserInfo

interface RegisterContract {
    interface View: HBaseContract.HViewBaseContract<Presenter>{

        fun registerSucView()


        fun smsCodeSucView()


        /**
         * UserInfo is nullable here, unlike the saveUser callbacks in the other contracts.
         */
        fun saveUserData(userInfo: UserInfo?)

    }

    interface Presenter: HBaseContract.HPresenterBaseContract{

        /**
         * The area code comes before the phone here, the reverse of LoginContract.getSmsCode; callers
         * must match this order.
         */
        fun getSmsCode (areaCode : String , phone: String)

        fun registerApi(phone: String , code :String , areaCode :String)




    }

}
