/*
 * Registers four default state layouts at construction and offers chainable setters, each
 * replacing one of them through setStateLayout, which also swaps a page that is already inflated.
 * build returns the same instance and only ends the chain.
 */
package com.caltara.feihong.widget

import android.content.Context
import android.util.AttributeSet

import com.caltara.feihong.R

/**
 * 在XML中包住内容使用; 状态页默认为 view_loading/view_empty/view_retry/view_nonet, 可链式替换
 */
class SimpleMultiStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : MultiStateView(context, attrs, defStyleAttr) {

    /**
     * Nothing is inflated here; pages load only when first shown.
     */
    init {
        setStateLayout(STATE_LOADING, R.layout.view_loading)
        setStateLayout(STATE_EMPTY, R.layout.view_empty)
        // Registered under STATE_ERROR, so this page forwards taps to the reload listener.
        setStateLayout(STATE_ERROR, R.layout.view_retry)
        setStateLayout(STATE_NONET, R.layout.view_nonet)
    }

    fun setEmptyResource(layoutRes: Int): SimpleMultiStateView {
        setStateLayout(STATE_EMPTY, layoutRes)
        return this
    }

    fun setRetryResource(layoutRes: Int): SimpleMultiStateView {
        setStateLayout(STATE_ERROR, layoutRes)
        return this
    }

    fun setLoadingResource(layoutRes: Int): SimpleMultiStateView {
        setStateLayout(STATE_LOADING, layoutRes)
        return this
    }

    fun setNoNetResource(layoutRes: Int): SimpleMultiStateView {
        setStateLayout(STATE_NONET, layoutRes)
        return this
    }

    fun build(): SimpleMultiStateView {
        return this
    }
}
