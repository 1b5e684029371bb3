/*
 * Defines the personal-center contract. The presenter fetches banners, a new-message flag and the
 * user's account, and the view shows the message data and the account list it receives. Both
 * interfaces extend the shared base contracts, and the view is typed by this Presenter.
 */
package com.caltara.feihong.ui.personal

import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.bean.MoneyBean

/**
 * 用户个人中心
 */
interface PersonContract {
    interface Presenter : HBaseContract.HPresenterBaseContract {
        /**
         * 获取轮播图的数据
         */
        fun getBanners()

        /**
         * 从服务器查询当前是否有新的消息
         */
        fun isNewMessageApi()

        /**
         * 获取用户账户
         */
        fun getUserAccount()
    }

    interface View : HBaseContract.HViewBaseContract<Presenter> {
        /**
         * 在界面上显示是否有新的推送消息
         */
        fun loadNewMessageApi(datas: List<Int>?)

        /**
         * 显示用户账户
         */
        fun showUserAccountView(datas: List<MoneyBean>?)
    }


}
