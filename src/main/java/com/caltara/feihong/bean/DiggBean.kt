package com.caltara.feihong.bean

/**
 * Result of liking a comment.
 */
data class DiggBean(
    val id: Int = 0,
    val countDigg: Int = 0,
    val isDigg: Int = 0
)
