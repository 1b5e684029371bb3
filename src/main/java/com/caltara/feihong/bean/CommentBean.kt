/*
 * Holds one comment, with its replies nested as a page of the same comment type.
 */
package com.caltara.feihong.bean

import java.io.Serializable

/**
 * Only articleId must be given. Serializing an instance also writes the nested secondaryComments
 * page, so when that page is set it must be Serializable too.
 */
data class CommentBean(
    var articleId : Int,
    var content : String = "",
    var userName : String = "",
    var headImgUrl : String = "",
    var replyName : String = "",
    var replyId : Int = 0,
    var countDigg : Int = 0,
    var createTime : Long = 0L,
    var fatherId : Int = 0,
    var isDigg : Int = 0,
    var id : Int = 0,
    var secondaryComments : PagersDatas<CommentBean> ? = null,
    var typeId : Int = 1,
    var userId : Int = 0
) : Serializable
