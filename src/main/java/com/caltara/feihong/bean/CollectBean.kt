/*
 * Describes one collected item with its title, content, counters, collect flag and user id.
 */
package com.caltara.feihong.bean

/**
 * Fields typed Any accept a value of any non-null type.
 */
data class CollectBean(
    val content: String,
    val countComment: Any,
    val countDigg: Any,
    val countView: Any,
    val id: Int,
    val isCollect: Int,
    val title: String,
    val topMap: Any,
    val url: Any,
    val userId: Int
)
