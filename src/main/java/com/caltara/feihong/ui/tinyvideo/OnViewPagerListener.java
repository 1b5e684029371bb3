/*
 * Callbacks a paging video list uses to report setup finishing, a page being released, and a page
 * being selected.
 */
package com.caltara.feihong.ui.tinyvideo;

import android.view.View;

public interface OnViewPagerListener {
    /**
     * 初始化完成
     */
    void onInitComplete(View view);
    /**
     * 释放监听
     */
    void onPageRelease(boolean isNext,int position, View view);
    /**
     * 选中监听
     */
    void onPageSelected(int position, boolean isBottom, View view);
}
