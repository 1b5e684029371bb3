/*
 * A serializable news item for a multi-type list, whose mutable uiType selects a layout from the
 * companion's type codes.
 */
package com.caltara.feihong.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/**
 * 新闻
 */
data class NewBean(
    val createTime: Long,
    val id: Int,
    val title: String,
    var uiType: Int,
    val imgurl: String?,
    val url: String,
    val source: String,
    val countView: Int = 0,
    var description: String?,
    val videolist: ArrayList<TinyVideo>
) : Serializable, MultiItemEntity {
    /**
     * Returns uiType, so reassigning it changes the layout chosen for this item.
     */
    override fun getItemType(): Int {
        return uiType
    }

    companion object {
        /**
         * This code is a val, while the codes below are vars that only NewBean itself can
         * reassign.
         */
        val TYPE_REFRESH = 0 //首页刷新
        var TYPE_DOC_ONEIMG = 1 //单图文
            private set
        var TYPE_DOC_MULITEIMG = 2 //多图文
            private set
        var TYPE_VIDEO = 3 //普通视频
            private set
        var TYPE_TINY_VIDEO = 4 //短视频
            private set
        var TYPE_ADVERT_ONE = 5 //单图文广告
            private set
        var TYPE_ADVERT_MULITEIMG = 6 //多图文广告
            private set
    }
}
