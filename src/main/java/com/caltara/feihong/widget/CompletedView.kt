/*
 * Draws a light gray full ring with a red, round-capped arc over it that starts at the top and
 * sweeps with mProgress. setProgress and resert store the value and invalidate. onDraw recomputes
 * the oval from the current size and padding on every pass.
 */
package com.caltara.feihong.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 阅读奖励的进度圆环, 进度 0..100
 */
class CompletedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    var mProgress: Float = 0f
        private set

    /**
     * The stroke is 3 dp in pixels; onDraw also uses it to inset the oval so the stroke is not
     * clipped.
     */
    private val mStrokeWidth = 3 * resources.displayMetrics.density
    private val mRingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = mStrokeWidth
        color = Color.LTGRAY
    }
    private val mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = mStrokeWidth
        strokeCap = Paint.Cap.ROUND
        color = Color.RED
    }
    private val mOval = RectF()

    /** 设置进度, 超过100按100 */
    fun setProgress(progress: Float) {
        mProgress = if (progress > 100f) 100f else progress
        invalidate()
    }

    /** 进度归零 */
    fun resert() {
        mProgress = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = mStrokeWidth / 2
        // The oval is inset by half the stroke on each side because a stroke is centred on the
        // oval's edge.
        mOval.set(paddingLeft + half, paddingTop + half, width - paddingRight - half, height - paddingBottom - half)
        // The ring is drawn first so the arc stays on top. Progress 25 gives a 90 degree sweep, a
        // quarter turn from the top.
        canvas.drawOval(mOval, mRingPaint)
        // 从12点方向顺时针画
        canvas.drawArc(mOval, -90f, 360f * mProgress / 100f, false, mProgressPaint)
    }
}
