/*
 * Holds one merchant's details as read-only values that Java serialization can write and read as a
 * whole.
 */
package com.caltara.feihong.bean

import java.io.Serializable

/**
 * Every field is required and non-null, and none has a default.
 */
data class ComPanyBean(
    val address: String,
    val areaId: String,
    val areaName: String,
    val categoryId: String,
    val categoryName: String,
    val createTime: String,
    val id: Int,
    val imgurl: String,
    val merchantIntroduce: String,
    val merchantName: String,
    val netUrl: String,
    val phone: String,
    val status: Int,
    val wechat: String,
    val wechatUrl: String
): Serializable
