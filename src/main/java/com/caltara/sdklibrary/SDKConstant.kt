package com.caltara.sdklibrary

object SDKConstant {

    /**
     * The app ids are const; both translate values are ordinary runtime properties.
     */
    const val WECHAR_APPID = "WECHAT_APP_ID_PLACEHOLDER"

    const val QQ_APPID = "QQ_APP_ID_PLACEHOLDER"

    val BAIDUTRANSALTE_APP_ID = "BAIDU_TRANSLATE_APP_ID_PLACEHOLDER"

    val BAIDUTRANSALTE_APP_KEY = "BAIDU_TRANSLATE_APP_KEY_PLACEHOLDER"
}
