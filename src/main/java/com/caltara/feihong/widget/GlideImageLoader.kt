/*
 * Adapts Glide to the banner library's ImageLoader: each banner path, URL or resource id, goes
 * straight to Glide's load and into the slot's ImageView.
 */
package com.caltara.feihong.widget

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

/**
 * Banner 图片加载, path 可为网址或资源id
 */
class GlideImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
