/*
 * Contract a screen implements for its base class: content layout id, view binding, data loading
 * and an optional multi-state layout.
 */
package com.caltara.feihong.ui.listener

import android.os.Bundle
import android.view.View
import com.caltara.feihong.widget.SimpleMultiStateView

interface IBase {
    /** 设置内容区域布局 */
    fun getContentLayout(): Int

    /** 注入View */
    fun bindView(view: View, savedInstanceState: Bundle?)

    /** 获取数据 */
    fun initData()

    /** 获取多状态布局 */
    fun getSimpleMultiStateView(): SimpleMultiStateView?
}
