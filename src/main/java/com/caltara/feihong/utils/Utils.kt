package com.caltara.feihong.utils

import android.content.Context
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * False, after a hint toast, when any of values is blank; true otherwise.
 */
fun validationEdit(values: Array<String>, context: Context): Boolean {
    for (value in values) {
        if (value.isBlank()) {
            ToastUtil.showShort(context, "请填写完整信息")
            return false
        }
    }
    return true
}

@JvmName("validationEditOf")
fun Array<String>.validationEdit(context: Context): Boolean = validationEdit(this, context)

/**
 * A count for display: below 10000 as it is, from 10000 on in 万 with one decimal, cut off
 * (12345 -> "1.2万").
 */
fun stampToCount(count: Int): String {
    if (count < 10000) {
        return count.toString()
    }
    val tenths = count / 1000
    return "${tenths / 10}.${tenths % 10}万"
}

@JvmName("stampToCountOf")
fun Int.stampToCount(): String = stampToCount(this)

/**
 * A millisecond timestamp as "yyyy-MM-dd HH:mm".
 */
fun stampToDate(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time))

/**
 * date parsed with pattern, or null when it does not match.
 */
fun string2Date(date: String, pattern: String): Date? =
    try {
        SimpleDateFormat(pattern, Locale.getDefault()).parse(date)
    } catch (e: ParseException) {
        null
    }

/**
 * date relative to now, as DateUtils.convertTimeToFormat words it; "" without a date.
 */
fun getTimestampString(date: Date?): String = if (date == null) "" else DateUtils.convertTimeToFormat(date.time)

/**
 * Deletes everything in the app's cache directories (internal and external), keeping the
 * directories themselves.
 */
fun clearAllCache(context: Context) {
    for (dir in cacheDirs(context)) {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }
}

/**
 * The size of all files in the app's cache directories, e.g. "0B", "12.0KB", "1.2MB".
 */
fun getTotalCacheSize(context: Context): String {
    val size = cacheDirs(context).sumOf { dir -> dir.walk().filter { it.isFile }.sumOf { it.length() } }
    return when {
        size < 1024 -> "${size}B"
        size < 1024 * 1024 -> String.format(Locale.US, "%.1fKB", size / 1024.0)
        size < 1024 * 1024 * 1024 -> String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024))
        else -> String.format(Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024))
    }
}

private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)
