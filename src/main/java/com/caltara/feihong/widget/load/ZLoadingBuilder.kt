package com.caltara.feihong.widget.load

import android.graphics.Canvas
import android.graphics.Paint

/**
 * 加载动画的画法; Z_TYPE 以无参构造反射创建子类
 */
abstract class ZLoadingBuilder {

    protected val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    fun setColor(color: Int) {
        mPaint.color = color
    }

    /**
     * 画一帧
     * @param progress 本圈动画进度 0..1
     * @param radius 可用半径, 以 (cx, cy) 为中心
     */
    abstract fun draw(canvas: Canvas, progress: Float, cx: Float, cy: Float, radius: Float)
}
