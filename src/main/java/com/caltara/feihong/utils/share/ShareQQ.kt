/*
 * Shares through WhscApp.mTencent by putting a link into a Bundle and sending it to a QQ chat, or
 * to Qzone when isKong is true. The video and image shares reuse shareUrl, with the media URL as
 * the link target, and every call reports back to the same listenr object.
 */
package com.caltara.feihong.utils.share

import android.app.Activity
import android.os.Bundle
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.caltara.feihong.WhscApp

class ShareQQ(var isKong: Boolean) : IShare {
    /**
     * QQ分享监听器
     */
    val listenr = object : IUiListener {
        override fun onComplete(response: Any?) {

        }

        override fun onCancel() {
        }

        override fun onError(error: UiError?) {
        }

    }

    override fun shareUrl(activity: Activity, title: String, desc: String, url: String) {
        val bundle = Bundle()
        // An empty image list is still put into the bundle, so the share carries no picture.
        bundle.putStringArrayList("imageUrl", ArrayList())
        bundle.putString("targetUrl", url) //这条分享消息被好友点击后的跳转URL。
        bundle.putString("title", title)//分享的标题。
        bundle.putString("summary", desc)//分享的补充描述。
        if (isKong) {
            WhscApp.mTencent.shareToQzone(activity, bundle, listenr)
        } else {
            WhscApp.mTencent.shareToQQ(activity, bundle, listenr)
        }
    }

    override fun shareVideo(activity: Activity, videoUrl: String?, title: String) {
        // videoUrl must not be null here, because !! throws before anything is shared.
        shareUrl(activity, title, "", videoUrl!!)
    }

    override fun shareImg(activity: Activity, imgUrl: String) {
        // The title and summary are fixed, so only the image URL changes from one image share to
        // the next.
        shareUrl(activity, "图片分享", "来自示例资讯的分享", imgUrl)
    }
}
