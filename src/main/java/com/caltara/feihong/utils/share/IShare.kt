package com.caltara.feihong.utils.share

import android.app.Activity

interface IShare {
    /**
     * @param activity
     * @param title 标题
     * @param url 链接
     */
    fun shareUrl(activity: Activity, title: String, desc: String, url: String)

    /**
     * videoUrl may be null; each implementation decides how to handle null.
     */
    fun shareVideo(activity: Activity, videoUrl: String?, title: String)

    fun shareImg(activity: Activity, imgUrl: String)
}
