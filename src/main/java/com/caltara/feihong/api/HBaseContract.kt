package com.caltara.feihong.api

/**
 * The view is contravariant in its presenter type (in T), so a view that accepts a general
 * presenter can be used where a more specific one is expected.
 */
interface HBaseContract {
    /**
     * MVP Presenter基类
     */
    interface HPresenterBaseContract {

        fun start()
    }

    /**
     * MVP view基类
     */
    interface HViewBaseContract<in T> {

        //展示错误页面
        fun showError()

        //展示正常页面
        fun showSuccess()

        //展示无网络页面
        fun showNoNet()

        //展示正在加载页面
        fun showLoading()

        //弹出加载框
        fun loadingDialog(msg: String)

        //隐藏加载框
        fun hideLoadDialog()

        //显示空页面
        fun showEmptyView()

        //重试
        fun onRetry()

        //初始化Presenter
        fun setPresenter(presenter: T)

        //吐司上提示
        fun showToast(info: String)
    }
}
