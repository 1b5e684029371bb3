/*
 * Pixel helpers that read values from the context's display metrics.
 */
package com.caltara.feihong.widget

import android.content.Context

object ContextUtils {

    /** 屏幕宽度(px) */
    fun getSreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun dip2px(context: Context, dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
