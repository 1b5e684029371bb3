package com.caltara.feihong.bean

/**
 * Token answered by WeChat's OAuth after a WeChat sign-in.
 */
data class WechatToken(
    val access_token: String = "",
    val expires_in: Int = 0,
    val refresh_token: String = "",
    val openid: String = "",
    val scope: String = "",
    val unionid: String = ""
)
