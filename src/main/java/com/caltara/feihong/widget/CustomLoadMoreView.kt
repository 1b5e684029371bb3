/*
 * Supplies the load-more footer layout and the ids of its loading, failed and ended views to the
 * adapter library's LoadMoreView, which shows one of them by state.
 */
package com.caltara.feihong.widget

import com.caltara.feihong.R
import com.chad.library.adapter.base.loadmore.LoadMoreView

/**
 * 列表底部的加载更多: 加载中 / 加载失败,点击重试 / 没有更多
 */
class CustomLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.layout_load_more

    override fun getLoadingViewId(): Int = R.id.wg_load_more_loading

    override fun getLoadFailViewId(): Int = R.id.wg_load_more_fail

    override fun getLoadEndViewId(): Int = R.id.wg_load_more_end
}
