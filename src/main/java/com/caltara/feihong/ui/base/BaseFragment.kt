/*
 * Base for the app's fragments, mirroring BaseActivity. onCreateView inflates getContentLayout()
 * without attaching it. onViewCreated then runs initPresent, bindView, the reload wiring of the
 * optional multi-state view and initData, in that order. The state methods forward to
 * getSimpleMultiStateView() and do nothing when it is null. The loading dialog is shown on the
 * hosting activity.
 */
package com.caltara.feihong.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.ui.listener.IBase
import com.caltara.feihong.utils.ToastUtil
import com.caltara.feihong.widget.MultiStateView
import com.caltara.feihong.widget.load.LoadDialogSingle

/**
 * Fragment基类: onCreateView 加载 getContentLayout(), onViewCreated 中依次 initPresent → bindView → 多状态布局 → initData
 */
abstract class BaseFragment<T : HBaseContract.HPresenterBaseContract> : SupportFragment(), IBase,
    HBaseContract.HViewBaseContract<T> {

    /**
     * 由 setPresenter 保存; 字段无 getter, Kotlin 与 Java 都经 getMPresenter()/setMPresenter() 访问
     */
    @JvmField
    var mPresenter: T? = null

    fun getMPresenter(): T? = mPresenter

    fun setMPresenter(presenter: T?) {
        mPresenter = presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getContentLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 子类在 initPresent 中创建 Presenter, Presenter 再回调 setPresenter
        initPresent()
        // view is the one returned by onCreateView, so bindView works on the freshly inflated
        // layout.
        bindView(view, savedInstanceState)
        initStateView()
        initData()
    }

    /** 初始化Presenter */
    abstract fun initPresent()

    /** 返回本 Fragment 的根 View, 尚未创建时抛出 IllegalStateException */
    fun requireView(): View {
        // view is null before onCreateView returns and after the fragment's view is destroyed; in
        // either case this throws.
        return view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
    }

    private fun initStateView() {
        getSimpleMultiStateView()?.setOnReLoadListener(object : MultiStateView.onReLoadListener {
            override fun onReload() {
                onRetry()
            }
        })
    }

    override fun setPresenter(presenter: T) {
        mPresenter = presenter
    }

    override fun showError() {
        getSimpleMultiStateView()?.showErrorView()
    }

    override fun showSuccess() {
        getSimpleMultiStateView()?.showContent()
    }

    override fun showNoNet() {
        getSimpleMultiStateView()?.showNoNetView()
    }

    override fun showLoading() {
        getSimpleMultiStateView()?.showLoadingView()
    }

    override fun showEmptyView() {
        getSimpleMultiStateView()?.showEmptyView()
    }

    /** 点击错误页或无网络页时调用; 先显示加载页, 子类再重新请求数据 */
    override fun onRetry() {
        showLoading()
    }

    override fun loadingDialog(msg: String) {
        // requireActivity() throws when the fragment is not attached, so the dialog can only be
        // shown while attached.
        LoadDialogSingle.instance().show(msg, requireActivity())
    }

    override fun hideLoadDialog() {
        LoadDialogSingle.instance().dimiss()
    }

    override fun showToast(info: String) {
        // context may be null here while detached, unlike in loadingDialog, which demands an
        // activity.
        ToastUtil.showShort(context, info)
    }

    fun toast(msg: String) {
        ToastUtil.showShort(context, msg)
    }
}
