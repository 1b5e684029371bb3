/*
 * Item offsets that space grid cells evenly.
 */
package com.caltara.feihong.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 网格列表的等间距: spacing 为格子间距(px), spanCount 为列数
 */
class RecyclerItemDecoration(private val spacing: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // 每列左右留白之和相同, 相邻两格之间共 spacing
        outRect.left = column * spacing / spanCount
        // With spacing 30 and 3 columns, the columns get left/right of 0/20, 10/10 and 20/0, so
        // every cell gives up 20 and each gap adds up to 30.
        outRect.right = spacing - (column + 1) * spacing / spanCount
        // Only rows after the first get a top gap.
        if (position >= spanCount) outRect.top = spacing
    }
}
