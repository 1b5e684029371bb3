/*
 * Holds one user's account, profile, contact, login and session data as a single value; each text
 * field defaults to an empty string, so callers must supply only userId, sex, attempts, createTime
 * and status.
 */
package com.caltara.feihong.bean

/**
 * Equality, hashing and copy() cover every property; only the var ones, such as token and
 * nickName, can change after construction.
 */
data class UserInfo(
    val userId: Int,
    val userMobile: String = "",
    val userEmail: String = "",
    val password: String = "",
    var nickName: String = "",
    val trueName: String = "",
    val unionid: String = "",
    var sex: Int,
    var headImgUrl: String = "",
    val work: String = "",
    var signature: String = "",
    val description: String = "",
    val telephone: String = "",
    val country: String = "",
    val province: String = "",
    val city: String = "",
    val area: String = "",
    val contactAddr: String = "",
    val zip: String = "",
    val wx: String = "",
    val qq: String = "",
    val birthDay: String = "",
    val custom: String = "",
    val lastLogin: String = "",
    val loginIp: String = "",
    val attempts: Int,
    val attemptsTime: String = "",
    val createTime: Long,
    val status: Int,
    val invite: String = "",
    var likeNewsType: String = "",
    var token: String = "",
    var areaCode: String = "",
    var key: String = ""
)
