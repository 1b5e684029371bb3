package com.caltara.feihong.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoaderUtil {

    /**
     * Loads url into imageView with Glide; does nothing without a context or a view.
     */
    fun LoadImage(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || imageView == null) {
            return
        }
        Glide.with(context).load(url).into(imageView)
    }
}
