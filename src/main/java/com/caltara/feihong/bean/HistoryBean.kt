package com.caltara.feihong.bean

/**
 * One browsing-history record.
 */
data class HistoryBean(
    val title: String = "",
    val imgUrl: String = ""
)
