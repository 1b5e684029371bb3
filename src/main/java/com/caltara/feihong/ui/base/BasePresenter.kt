package com.caltara.feihong.ui.base

/**
 * MVP Presenter基类, V 为其对应的 View
 */
open class BasePresenter<V : BaseContract.BaseView> : BaseContract.BasePresenter
