/*
 * Holds one short video's data; every field has a default, so it can be built with no arguments,
 * and Serializable lets it be passed whole.
 */
package com.caltara.feihong.bean

import java.io.Serializable

/**
 * Only countDigg and countView are var and can change after creation; typeId defaults to 1, not 0.
 */
data class TinyVideo(val bucketName: String = "",
                     val countComment: Int = 0, // 评论量
                     var countDigg: Int = 0, // 点赞量
                     var countView: Int = 0, // 浏览量
                     val createTime: Long = 0, // 视频创建时间
                     val description: String = "", // 内容
                     val expiration: Long = 0,
                     val filesize: Int = 0, // 文件大小
                     val head_img_url: String = "", // 用户头像
                     val id: Int = 0, // 视频id
                     val imgurl: String = "", // 视频封面
                     val ossUrl: String = "", //视频地址
                     val signature: String = "",
                     val title: String = "", // 标题
                     val typeId: Int = 1,
                     val userId: String = "", // 用户id
                     val userName: String = "" // 用户名
                     ) : Serializable
