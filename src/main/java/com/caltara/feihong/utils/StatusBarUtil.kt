/*
 * Styles the status bar in one of two ways: a solid color, or a layout drawn full-screen behind a
 * translucent black bar with one view pushed down to clear it. Both ways clear the
 * translucent-status flag and request drawing of system bar backgrounds, which
 * window.statusBarColor needs in order to take effect.
 */
package com.caltara.feihong.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

object StatusBarUtil {

    /**
     * Tints the status bar with color.
     */
    fun setColor(activity: Activity, color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    /**
     * Draws the layout under a black status bar of the given alpha (0 = transparent), and moves
     * needOffsetView down by the status bar's height.
     */
    fun setTranslucentForImageView(activity: Activity, statusBarAlpha: Int, needOffsetView: View?) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // These flags let the content extend under the status bar, which is why needOffsetView
        // needs the extra margin.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Only the alpha varies: 0 leaves the bar fully transparent and 255 makes it opaque black.
        window.statusBarColor = Color.argb(statusBarAlpha, 0, 0, 0)
        if (needOffsetView != null) {
            // Views whose layout params carry no margins are left where they are.
            val params = needOffsetView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
            val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            // The bar height is added to the existing top margin, so each call adds it again; if
            // the dimension is not found, nothing is added.
            params.topMargin += if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
            needOffsetView.layoutParams = params
        }
    }
}
