package com.caltara.feihong.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * A millisecond timestamp as a time relative to now: "刚刚", "N分钟前", "N小时前", "N天前",
     * and from 30 days on the date itself.
     */
    fun convertTimeToFormat(time: Long): String {
        val seconds = (System.currentTimeMillis() - time) / 1000
        return when {
            seconds < 60 -> "刚刚"
            seconds < 60 * 60 -> "${seconds / 60}分钟前"
            seconds < 24 * 60 * 60 -> "${seconds / (60 * 60)}小时前"
            seconds < 30 * 24 * 60 * 60 -> "${seconds / (24 * 60 * 60)}天前"
            else -> SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time))
        }
    }
}
