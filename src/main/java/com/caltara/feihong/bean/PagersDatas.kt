package com.caltara.feihong.bean

import java.io.Serializable

/**
 * One page of a paged server list. number is the 0-based index of this page and totalElements the
 * count of all items; content stays an empty list when the server sends none.
 */
data class PagersDatas<T>(
    val content: MutableList<T> = ArrayList(),
    val number: Int = 0,
    val totalElements: Int = 0
) : Serializable
