/*
 * Draws a 270° arc whose start turns with progress, so the 90° gap circles once per cycle.
 */
package com.caltara.feihong.widget.load

import android.graphics.Canvas
import android.graphics.RectF

/**
 * 旋转的圆弧
 */
class CircleBuilder : ZLoadingBuilder() {

    private val mOval = RectF()

    override fun draw(canvas: Canvas, progress: Float, cx: Float, cy: Float, radius: Float) {
        mPaint.strokeWidth = radius / 6
        // Radius 24 gives a stroke of 4 and a path radius of 20, which keeps the stroke inside.
        val r = radius - mPaint.strokeWidth
        mOval.set(cx - r, cy - r, cx + r, cy + r)
        canvas.drawArc(mOval, 360f * progress, 270f, false, mPaint)
    }
}
