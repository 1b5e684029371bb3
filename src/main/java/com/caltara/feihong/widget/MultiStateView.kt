/*
 * Switches a FrameLayout between its own content children and one overlay page per other state,
 * each page inflated lazily from the layout registered through setStateLayout. Inflated pages are
 * added as children too, so content is told apart from pages by whether a child is held in
 * mStateViews. Leaving content records each content child's visibility before hiding it, and
 * returning to content restores exactly those values. Error and no-network pages forward taps to
 * the reload listener.
 */
package com.caltara.feihong.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * 多状态布局: XML 中的子View为内容, 加载中/空/错误/无网络页由各自的布局在首次显示时加载。
 * 点击错误页或无网络页回调 onReLoadListener。
 */
open class MultiStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    interface onReLoadListener {
        fun onReload()
    }

    private var mOnReLoadListener: onReLoadListener? = null
    /** 各状态的布局 */
    private val mStateLayouts = SparseIntArray()
    /** 已加载的状态页 */
    private val mStateViews = SparseArray<View>()
    /** 切到其他状态前内容View各自的可见性, 回到内容时恢复 */
    private val mContentVisibility = HashMap<View, Int>()
    private var mViewState = STATE_CONTENT

    fun setOnReLoadListener(listener: onReLoadListener) {
        mOnReLoadListener = listener
    }

    fun showContent() = showState(STATE_CONTENT)

    fun showLoadingView() = showState(STATE_LOADING)

    fun showEmptyView() = showState(STATE_EMPTY)

    fun showErrorView() = showState(STATE_ERROR)

    fun showNoNetView() = showState(STATE_NONET)

    /** 设置某状态的布局; 已加载的旧页被移除, 正显示时换成新页 */
    protected fun setStateLayout(state: Int, layoutRes: Int) {
        mStateLayouts.put(state, layoutRes)
        val old = mStateViews.get(state)
        if (old != null) {
            removeView(old)
            mStateViews.remove(state)
            // When the replaced page was on screen, the new one is inflated and shown at once, so
            // the view does not go blank.
            if (mViewState == state) getStateView(state).visibility = View.VISIBLE
        }
    }

    private fun showState(state: Int) {
        if (state == mViewState) return
        if (mViewState == STATE_CONTENT) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // Skips overlay pages, which are children as well; only real content children are
                // recorded and hidden.
                if (mStateViews.indexOfValue(child) < 0) {
                    mContentVisibility[child] = child.visibility
                    child.visibility = View.GONE
                }
            }
        } else {
            // Leaving a non-content state only hides its page, because the content children are
            // already GONE.
            mStateViews.get(mViewState)?.visibility = View.GONE
        }
        if (state == STATE_CONTENT) {
            for ((child, visibility) in mContentVisibility) child.visibility = visibility
            mContentVisibility.clear()
        } else {
            getStateView(state).visibility = View.VISIBLE
        }
        mViewState = state
    }

    private fun getStateView(state: Int): View {
        var view = mStateViews.get(state)
        if (view == null) {
            // Inflated without attaching, then given its click listener, cached and added as a
            // child.
            view = LayoutInflater.from(context).inflate(mStateLayouts.get(state), this, false)
            if (state == STATE_ERROR || state == STATE_NONET) {
                view.setOnClickListener { mOnReLoadListener?.onReload() }
            }
            mStateViews.put(state, view)
            addView(view)
        }
        return view!!
    }

    companion object {
        const val STATE_CONTENT = 0
        const val STATE_LOADING = 1
        const val STATE_EMPTY = 2
        const val STATE_ERROR = 3
        const val STATE_NONET = 4
    }
}
