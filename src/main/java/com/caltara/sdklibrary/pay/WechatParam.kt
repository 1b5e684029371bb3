/*
 * Holds WeChat payment fields and renders them as an ampersand-joined query string; the default
 * timestamp is whole seconds, e.g. 1700000000123 ms becomes "1700000000".
 */
package com.caltara.sdklibrary.pay

/**
 * 微信支付信息
 */
data class WechatParam(
        var appid: String = "WECHAT_APP_ID_PLACEHOLDER",
        var partnerid: String = "WECHAT_PARTNER_ID_PLACEHOLDER",
        val prepayid: String,
        val noncestr: String,
        val timestamp: String = "" + System.currentTimeMillis() / 1000,
        var sign: String
) {
    override fun toString(): String {
        // The sign field is left out, and a fixed package=Sign=WXPay pair sits between prepayid
        // and noncestr.
        return "appid=$appid&partnerid=$partnerid&prepayid=$prepayid&package=Sign=WXPay&noncestr=$noncestr&timestamp=$timestamp"
    }
}
