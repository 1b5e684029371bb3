/*
 * Carries one banner entry: image and jump URLs, name, creation time, visibility flag and ordering
 * values.
 */
package com.caltara.feihong.bean

data class Banner(
    val bannerImgUrl: String,
    val bannerJumpUrl: String,
    val bannerName: String,
    val createTime: Long,
    val id: Int,
    val isShow: Int,
    val position: Int,
    val sort: Int,
    val type: Int
)
