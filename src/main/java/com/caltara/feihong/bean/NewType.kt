package com.caltara.feihong.bean

/**
 * 新闻分类
 */
data class NewType(
    val id: Int,
    val fatherId: Int,
    val name: String = "",
    val keywords: String = "",
    val description: String = "",
    val status: Int,
    val sort: Int,
    var isUICheck: Boolean = false
)
