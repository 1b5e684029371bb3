/*
 * Builds web page and video messages and sends them through WhscApp.api, to a chat, or to the
 * timeline when isKong is true. Each message carries a thumbnail that bmpToByteArray makes from
 * the ic_share_logo drawable by cropping it to a square and encoding it as JPEG. shareImg has no
 * body, so an image share through WeChat sends nothing.
 */
package com.caltara.feihong.utils.share

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.caltara.feihong.R
import com.caltara.feihong.WhscApp
import java.io.ByteArrayOutputStream

class ShareWechat(var isKong:Boolean) : IShare {
    /**
     * 分享网页
     */
    override fun shareUrl(activity: Activity, title: String, desc: String, url: String) {
        val webPage = WXWebpageObject()
        webPage.webpageUrl = url
        val msg = WXMediaMessage(webPage)
        msg.title = title
        msg.description = desc
        val thumbBmp = BitmapFactory.decodeResource(WhscApp.instance.resources, R.drawable.ic_share_logo)
        // Passing true lets bmpToByteArray recycle the decoded logo after it has been drawn onto
        // the square copy.
        msg.thumbData = bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req()
        req.scene = if (isKong){
            SendMessageToWX.Req.WXSceneTimeline
        }else{
            SendMessageToWX.Req.WXSceneSession
        }
        req.message = msg
        WhscApp.api.sendReq(req)
        thumbBmp.recycle()
    }

    override fun shareImg(activity: Activity, imgUrl: String) {

    }

    override fun shareVideo(activity: Activity, videoUrl: String?, title: String) {
        val video = WXVideoObject()
        // videoUrl is used as given, even when it is null.
        video.videoUrl = videoUrl
        val msg = WXMediaMessage(video)
        msg.title = title
        msg.description = "来自示例资讯的一条视频"
        val thumbBmp = BitmapFactory.decodeResource(WhscApp.instance.resources, R.drawable.ic_share_logo)
        msg.thumbData = bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req()
        req.scene = if (isKong){
            SendMessageToWX.Req.WXSceneTimeline
        }else{
            SendMessageToWX.Req.WXSceneSession
        }
        req.message = msg
        WhscApp.api.sendReq(req)
        thumbBmp.recycle()
    }

    /**
     * bitmap转byte
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        // The side length is the shorter edge. For example, a 200x120 bitmap gives 120 for both
        // width and height, and the top-left 120x120 region is copied.
        var width: Int
        var height: Int
        if (bmp.height > bmp.width) {
            width = bmp.width
            height = bmp.width
        } else {
            width = bmp.height
            height = bmp.height
        }

        // RGB_565 has no alpha channel, and JPEG does not store one either.
        val bmpRGB = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val localCanvas = Canvas(bmpRGB)

        while (true) {
            localCanvas.drawBitmap(bmp, Rect(0, 0, width, height), Rect(0, 0, width, height), null)
            // The source bitmap is recycled at this point, so a caller that passes true must not
            // use it again.
            if (needRecycle)
                bmp.recycle()
            val output = ByteArrayOutputStream()
            // Quality 50 keeps the thumbnail bytes small. bmpRGB is recycled right after this step
            // because only the encoded bytes are needed.
            bmpRGB.compress(Bitmap.CompressFormat.JPEG, 50, output)
            bmpRGB.recycle()

            val result = output.toByteArray()
            try {
                output.close()
                // Returns on the first pass through the loop unless closing the stream throws an
                // exception.
                return result
            } catch (e: Exception) {
                width = bmp.height
                height = bmp.height
            }
        }
    }
}
