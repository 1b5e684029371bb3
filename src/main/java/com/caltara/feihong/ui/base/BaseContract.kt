package com.caltara.feihong.ui.base

/**
 * MVP 基类契约, 与 api.HBaseContract 并存
 */
interface BaseContract {

    interface BaseView

    interface BasePresenter
}
