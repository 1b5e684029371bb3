/*
 * Pairs a View that receives the user's channels and the remaining channels with a Presenter that
 * produces them.
 */
package com.caltara.feihong.ui.news.contract

import com.caltara.feihong.bean.NewType
import com.caltara.feihong.ui.base.BaseContract

interface NewsContract {

    interface View : BaseContract.BaseView {
        fun loadData(channels: List<NewType>?, otherChannels: List<NewType>?)

    }

    interface Presenter : BaseContract.BasePresenter {
        fun getChannel()

    }
}
