/*
 * Draws a ring with a hand that sweeps once per cycle.
 */
package com.caltara.feihong.widget.load

import android.graphics.Canvas

/**
 * 表盘: 圆圈内一根指针转一圈
 */
class ClockBuilder : ZLoadingBuilder() {

    override fun draw(canvas: Canvas, progress: Float, cx: Float, cy: Float, radius: Float) {
        mPaint.strokeWidth = radius / 8
        val r = radius - mPaint.strokeWidth
        canvas.drawCircle(cx, cy, r, mPaint)
        // Minus 90° starts the hand at 12 o'clock on the y-down canvas; progress 0.25 points it
        // right.
        val angle = Math.toRadians(360.0 * progress - 90)
        val hand = r * 0.7f
        canvas.drawLine(cx, cy, cx + hand * Math.cos(angle).toFloat(), cy + hand * Math.sin(angle).toFloat(), mPaint)
    }
}
