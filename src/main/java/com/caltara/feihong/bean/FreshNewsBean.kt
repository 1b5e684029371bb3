/*
 * Plain holders for a post list: each post has a title, an author name, a comment count and
 * custom_fields.thumb_c strings.
 */
package com.caltara.feihong.bean

/**
 * A list of news posts.
 */
class FreshNewsBean(val posts: MutableList<PostsBean>? = null) {

    class PostsBean(
        val title: String? = null,
        val author: AuthorBean? = null,
        val comment_count: Int = 0,
        val custom_fields: CustomFieldsBean? = null
    ) {
        class AuthorBean(val name: String? = null)

        class CustomFieldsBean(val thumb_c: List<String>? = null)
    }
}
