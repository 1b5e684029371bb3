/*
 * Lazily creates one shared instance that keeps the WeChat API object taken from WhscApp.api when
 * it is constructed.
 */
package com.caltara.feihong.utils

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.caltara.feihong.WhscApp

class WeChatLoginUtil {
    companion object {
        private var instance: WeChatLoginUtil? = null

        /**
         * Builds the instance on the first call and returns that same object on later calls.
         */
        fun instance(): WeChatLoginUtil {
            if (instance == null) {
                instance = WeChatLoginUtil()
            }
            return instance!!
        }
    }

    private var api: IWXAPI

    init {
        api = WhscApp.api
    }

}
