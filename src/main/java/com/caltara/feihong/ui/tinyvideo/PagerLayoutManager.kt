/*
 * Turns a RecyclerView into a pager that moves one item per swipe. A PagerSnapHelper snaps
 * scrolling to whole items, and page events go to the listener. The first non-pre-layout pass with
 * children reports onInitComplete once. Each idle scroll state reports the snapped item as
 * selected. Each detached child is reported as released, with the direction taken from the last
 * scroll delta. The helper and the child listener are attached when the RecyclerView attaches and
 * removed when it detaches.
 */
package com.caltara.feihong.ui.tinyvideo

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 一次滑一页的 LayoutManager, 页面初始化、选中、离开时回调 OnViewPagerListener
 */
class PagerLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean)
    : LinearLayoutManager(context, orientation, reverseLayout) {

    private val mPagerSnapHelper = PagerSnapHelper()
    private var mOnViewPagerListener: OnViewPagerListener? = null
    /** 最近一次滑动的位移, >=0 表示往下一页滑 */
    private var mDrift = 0
    private var mInitCompleted = false

    private val mChildAttachStateChangeListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            // mDrift >= 0 counts as forward. For example, after dy = 120 the detached item is
            // released with true; after dy = -120 it is released with false.
            mOnViewPagerListener?.onPageRelease(mDrift >= 0, getPosition(view), view)
        }
    }

    fun setOnViewPagerListener(listener: OnViewPagerListener) {
        mOnViewPagerListener = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        // The helper is attached here because it needs the RecyclerView, which the constructor
        // does not have.
        mPagerSnapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        view.removeOnChildAttachStateChangeListener(mChildAttachStateChangeListener)
        // Passing null detaches the helper from the old RecyclerView, so a later
        // onAttachedToWindow can attach it again.
        mPagerSnapHelper.attachToRecyclerView(null)
        super.onDetachedFromWindow(view, recycler)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        // 第一次有页面时通知初始化完成
        if (!mInitCompleted && !state.isPreLayout && childCount > 0) {
            mInitCompleted = true
            // mInitCompleted keeps this to one call, even though layout passes repeat;
            // getChildAt(0) is the first laid-out child.
            mOnViewPagerListener?.onInitComplete(getChildAt(0))
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // 停下时吸附到的那页即选中页
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // findSnapView returns null when there is nothing to snap to, and then no selection is
            // reported.
            val snapView = mPagerSnapHelper.findSnapView(this) ?: return
            val position = getPosition(snapView)
            // The second argument is true only for the last adapter item, for example position 9
            // when itemCount is 10.
            mOnViewPagerListener?.onPageSelected(position, position == itemCount - 1, snapView)
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // The delta is recorded before delegating, so mDrift holds the requested scroll even when
        // less is consumed.
        mDrift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        mDrift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }
}
