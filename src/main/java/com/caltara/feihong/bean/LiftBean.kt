/*
 * Describes one menu function as a serializable list entry whose item type is its uiType, so a
 * multi-item adapter can pick the left (1) or right (2) layout for each entry.
 */
package com.caltara.feihong.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class LiftBean : Serializable, MultiItemEntity {

    companion object {
        // UI样式类型 1 左侧  2 右侧
        var UI_FUNC_LEFT : Int = 1
            private set
        var UI_FUNC_RIGHT : Int = 2
            private set
    }

    // 主键
    var id: Int = 0
        private set

    // 功能名称
    val title: String = ""

    // 功能英文名称
    val englishTitle: String = ""

    // 功能图片路径
    val imgUrl: String = ""

    // 跳转地址
    val gotoTarget: String = ""

    // 创建时间
    val createTime: String = ""

    // 区分菜单功能类型
    val type: Int = 1

    // 功能描述
    val description: String = ""

    // UI样式类型 1 左侧  2 右侧
    val uiType: Int = UI_FUNC_LEFT

    // 返回对象类型
    override fun getItemType(): Int {
        // Passes uiType through unchanged, so a default instance reports 1, the left style.
        return uiType
    }
}
