package com.caltara.feihong.widget.channelDialog

/**
 * 说明：Item被选中状态回调
 */
interface OnDragVHListener {

    /**
     * Item被选中
     */
    fun onItemSelected()

    /**
     * Item取消选中
     */
    fun onItemFinish()
}
