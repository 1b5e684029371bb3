/*
 * Base for the app's activities. onCreate sets the layout, registers the activity with
 * ActivityManager, then calls the subclass hooks initPresent, bindView and initData, and wires the
 * optional multi-state view to onRetry before initData. The presenter arrives through setPresenter
 * and is kept in mPresenter. The state methods (showError, showLoading and the rest) forward to
 * getSimpleMultiStateView() and do nothing when it returns null. supportDelegate and findFragment
 * let subclasses add root fragments tagged by class name and find them again after recreation.
 */
package com.caltara.feihong.ui.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup

import com.alnorio.manager.ActivityManager
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.ui.listener.IBase
import com.caltara.feihong.utils.ToastUtil
import com.caltara.feihong.widget.MultiStateView
import com.caltara.feihong.widget.load.LoadDialogSingle

/**
 * Activity基类: onCreate 中依次 setContentView → initPresent → bindView → 多状态布局 → initData
 */
abstract class BaseActivity<T : HBaseContract.HPresenterBaseContract> : AppCompatActivity(), IBase,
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

    /** 加载、查找根 Fragment */
    val supportDelegate = SupportDelegate()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentLayout())
        // The activity is registered before any subclass hook runs and removed in onDestroy, so
        // ActivityManager.finishActivity can reach it for its whole life.
        ActivityManager.getInstance().addActivity(this)
        // 子类在 initPresent 中创建 Presenter, Presenter 再回调 setPresenter
        initPresent()
        // The first child of android.R.id.content is the root view inflated from
        // getContentLayout(), and that view is what bindView receives.
        bindView(findViewById<ViewGroup>(android.R.id.content).getChildAt(0), savedInstanceState)
        // This runs after bindView and before initData, so the reload listener is in place before
        // the first request.
        initStateView()
        initData()
    }

    override fun onDestroy() {
        // Removal comes before super.onDestroy(), so the stack no longer lists this activity while
        // it is torn down.
        ActivityManager.getInstance().removeActivity(this)
        super.onDestroy()
    }

    /** 初始化Presenter */
    abstract fun initPresent()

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
        LoadDialogSingle.instance().show(msg, this)
    }

    override fun hideLoadDialog() {
        LoadDialogSingle.instance().dimiss()
    }

    override fun showToast(info: String) {
        ToastUtil.showShort(this, info)
    }

    fun toast(msg: String) {
        ToastUtil.showShort(this, msg)
    }

    /** 按类查找已加载的根 Fragment, 重建后恢复用 */
    fun <F : SupportFragment> findFragment(fragmentClass: Class<F>): F? {
        // The lookup works because loadMultipleRootFragment tags each fragment with its class
        // name. cast throws if a fragment of another type holds that tag.
        return supportFragmentManager.findFragmentByTag(fragmentClass.name)?.let { fragmentClass.cast(it) }
    }

    inner class SupportDelegate {

        /** 把 fragments 加到 containerId, 只显示 showPosition 那个, 其余隐藏 */
        fun loadMultipleRootFragment(containerId: Int, showPosition: Int, vararg fragments: SupportFragment?) {
            val transaction = supportFragmentManager.beginTransaction()
            // The index counts null entries too, so showPosition is a position in the argument
            // list; null entries are skipped and never added.
            fragments.forEachIndexed { index, fragment ->
                if (fragment != null) {
                    transaction.add(containerId, fragment, fragment.javaClass.name)
                    if (index != showPosition) transaction.hide(fragment)
                }
            }
            // This is a plain commit, unlike MainActivity.showPage, so it throws if called after
            // the activity state was saved.
            transaction.commit()
        }
    }
}
