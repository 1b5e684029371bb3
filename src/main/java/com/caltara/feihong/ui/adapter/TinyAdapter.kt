/*
 * Binds each TinyVideo to a full-screen TinyVideoView page, showing its title, description, like
 * and comment counts, and avatar. Tapping the comment, share and avatar icons opens a comment
 * dialog, a share sheet, or the user page through the stored Activity. Like toggles change the
 * item's countDigg and post the newly formatted count on the default EventBus. isAutoPlay is a
 * one-shot flag: set it before a rebind, and the next convert starts that row's video and then
 * clears the flag.
 */
package com.caltara.feihong.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.ImageView

import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.like.LikeButton
import com.like.OnLikeListener
import com.caltara.feihong.R
import com.caltara.feihong.WhscApp
import com.caltara.feihong.api.ApiConstant
import com.caltara.feihong.bean.TinyVideo
import com.caltara.feihong.event.NumEvent
import com.caltara.feihong.ui.tinyvideo.DiscussDialog
import com.caltara.feihong.ui.tinyvideo.ui.TinyUserActivity
import com.caltara.feihong.ui.tinyvideo.widget.TinyVideoView
import com.caltara.feihong.utils.ImageLoaderUtil
import com.caltara.feihong.utils.stampToCount
import com.caltara.feihong.widget.ShareShetDialog

import org.greenrobot.eventbus.EventBus

class TinyAdapter(data: MutableList<TinyVideo>?, var activity: Activity) :
    BaseQuickAdapter<TinyVideo, BaseViewHolder>(R.layout.item_tiny, data) {
    /**
     * The next convert reads this flag and resets it, so it starts only one video.
     */
    var isAutoPlay = false

    @SuppressLint("SetTextI18n")
    override fun convert(
        helper: BaseViewHolder?,
        item: TinyVideo?
    ) {
        helper?.apply {
            getView<TinyVideoView>(R.id.videoView).apply {
                setUp(
                    JZDataSource(
                        LinkedHashMap<String?, String?>().apply {
                            // The stream is the item's ossUrl passed through the app proxy, and it
                            // is the map's only entry.
                            put("高清",WhscApp.getProxy(mContext).getProxyUrl(item?.ossUrl))
                        }
                        , ""
                    )
                        .apply {
                            // 循环播放
                            looping = true
                            // 默认播放线路
                            currentUrlIndex = 0
                            headerMap["key"] = "value"
                        }
                    , Jzvd.SCREEN_WINDOW_FULLSCREEN)
                ImageLoaderUtil.LoadImage(
                    this@TinyAdapter.mContext, item?.imgurl,
                    thumbImageView
                )
            }

            setText(R.id.wg_title,item?.title)
            setText(R.id.wg_content,item?.description)
            // countDigg!! and countComment!! throw when either value is null. stampToCount formats
            // the number for display.
            setText(R.id.wg_item_zannum,(item?.countDigg!!).stampToCount())
            setText(R.id.wg_item_dissnum,(item?.countComment!!).stampToCount())
            Glide.with(mContext)
                .load(item?.head_img_url)
                .into(helper.getView<ImageView>(R.id.wg_item_head))
            // Listeners are replaced on every bind, so a recycled row always acts on the item it
            // currently shows.
            helper.getView<ImageView>(R.id.wg_item_dicuss).setOnClickListener {
                DiscussDialog(this@TinyAdapter.mContext, item?.id!!).show()
            }

            helper.getView<ImageView>(R.id.wg_item_share).setOnClickListener {
               // When the description is null or empty, the share text uses the fixed caption
               // instead.
               ShareShetDialog(this@TinyAdapter.activity)
                    .setShareData("${ApiConstant.html_shade_video_url}?id=${item.id}",item.title,if (item.description.isNullOrEmpty()) "来自示例新闻分享" else (item.description))
                    .show()
            }
            helper.getView<ImageView>(R.id.wg_item_head).setOnClickListener {
                TinyUserActivity.launcher(this@TinyAdapter.activity,item)
            }
            helper.getView<LikeButton>(R.id.wg_item_zan).setOnLikeListener(object :OnLikeListener{
                override fun liked(button: LikeButton?) {
                    var bus = EventBus.getDefault()
                    item?.apply {
                        // The count is changed on the item itself, so a later rebind shows the new
                        // value. Both handlers post the updated formatted count.
                        countDigg+=1
                        bus.post(NumEvent((countDigg).stampToCount(),1))
                    }

                }

                override fun unLiked(button: LikeButton?) {
                    var bus = EventBus.getDefault()
                    item?.apply {
                        countDigg-=1
                        bus.post(NumEvent((countDigg).stampToCount(),1))
                    }
                }
            })
            // This tap is passed to the base adapter's item-child click listener and is not
            // handled here.
            helper.addOnClickListener(R.id.wg_item_add)
            // Only the row bound right after the flag is set starts playing, because the flag is
            // cleared at once.
            if (isAutoPlay){
                getView<TinyVideoView>(R.id.videoView).startVideo()
                isAutoPlay=false
            }
        }

    }

    /**
     * The parameter defaults to false, so calling isAutoPlay() with no argument clears the flag.
     */
    fun isAutoPlay(isAuto:Boolean = false){
        isAutoPlay= isAuto
    }
}
