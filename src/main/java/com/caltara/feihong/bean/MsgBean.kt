/*
 * Immutable record of one message between two user ids, with createTime held as a Long.
 */
package com.caltara.feihong.bean

data class MsgBean(
    val belongMediaId: Int,
    val content: String,
    val contentType: Int,
    val createTime: Long,
    val fromUserId: Int,
    val id: Int,
    val mediaImgUrl: String,
    val mediaType: Int,
    val messageType: Int,
    val status: Int,
    val toUserId: Int
)
