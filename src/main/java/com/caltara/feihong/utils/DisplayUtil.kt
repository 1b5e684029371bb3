/*
 * Converts dp to pixels by screen density; for example, 10 dp at density 3.0 gives 30 px.
 */
package com.caltara.feihong.utils

import android.content.Context

object DisplayUtil {

    fun dip2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
