package com.caltara.feihong.bean

/**
 * The comments of a joke. comment_date is written as "yyyy-MM-dd HH:mm:ss"; the counts come as text.
 */
class JdDetailBean(val comments: MutableList<CommentsBean>? = null) {

    class CommentsBean(
        val comment_author: String? = null,
        val comment_date: String? = null,
        val text_content: String? = null,
        val vote_negative: String? = null,
        val vote_positive: String? = null,
        val sub_comment_count: String? = null
    )
}
