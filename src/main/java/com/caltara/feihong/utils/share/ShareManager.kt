/*
 * Gives one shared entry point for sharing: setShareType builds a WeChat or QQ sharer, and the
 * three share calls forward to it. setShareType must run before any share call, because share is
 * lateinit and stays unset until then.
 */
package com.caltara.feihong.utils.share

import android.app.Activity

/**
 * 分享助手类
 */
class ShareManager : IShare {

    companion object {
        private var shareManager: ShareManager? = null

        /**
         * Returns the same instance every time, so a share type chosen by one caller stays in
         * effect for the next.
         */
        fun instant(): ShareManager {
            if (shareManager == null) {
                shareManager = ShareManager()
            }
            return shareManager!!
        }
    }

    enum class ShareType {
        WECHAT, QQ, WECHAT_KONG, QQ_KONG
    }

    private lateinit var share: IShare

    /**
     * The _KONG types pass true, which sends to the WeChat timeline or Qzone instead of a chat.
     * Returning this allows chaining, such as instant().setShareType(ShareType.QQ).shareUrl(...).
     */
    fun setShareType(type: ShareType): ShareManager {
        when (type) {
            ShareType.WECHAT -> {
                share = ShareWechat(false)
            }
            ShareType.QQ -> {
                share = ShareQQ(false)
            }
            ShareType.WECHAT_KONG -> {
                share=ShareWechat(true)
            }
            ShareType.QQ_KONG->{
                share=ShareQQ(true)
            }
        }
        return this
    }

    override fun shareUrl(activity: Activity, title: String, desc: String, url: String) {
        share.shareUrl(activity, title, desc, url)
    }

    override fun shareVideo(activity: Activity, videoUrl: String?, title: String) {
        share.shareVideo(activity, videoUrl, title)
    }

    override fun shareImg(activity: Activity, imgUrl: String) {
        share.shareImg(activity, imgUrl)
    }
}
