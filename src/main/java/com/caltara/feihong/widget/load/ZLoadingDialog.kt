/*
 * Untitled dialog whose chainable setters only store values. onCreate, which Dialog runs on the
 * first show, builds a vertical layout from those values with a LoadingView and a hint TextView.
 * LoadingView loops a 0..1 ValueAnimator while it is attached and hands each frame's progress to
 * the chosen ZLoadingBuilder. Setters called after the first show do not change what is on screen.
 */
package com.caltara.feihong.widget.load

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 模态加载框: builder 画的转动图标和一行提示文字
 */
class ZLoadingDialog(context: Context) : Dialog(context) {

    private var mBuilder: ZLoadingBuilder? = null
    private var mLoadingColor = Color.BLACK
    private var mHintText: String? = null
    private var mHintTextSize = 14f
    private var mHintTextColor = Color.BLACK
    private var mDurationTime = 1.0

    init {
        // Must run before any content is set, which onCreate does later; requesting a window
        // feature after that throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    fun setLoadingBuilder(type: Z_TYPE): ZLoadingDialog {
        // Only the builder is created here; its color is applied in onCreate, so setLoadingColor
        // may be called before or after this.
        mBuilder = type.newInstance<ZLoadingBuilder>()
        return this
    }

    fun setLoadingColor(color: Int): ZLoadingDialog {
        mLoadingColor = color
        return this
    }

    fun setHintText(text: String): ZLoadingDialog {
        mHintText = text
        return this
    }

    /** 字号(sp) */
    fun setHintTextSize(size: Float): ZLoadingDialog {
        mHintTextSize = size
        return this
    }

    fun setHintTextColor(color: Int): ZLoadingDialog {
        mHintTextColor = color
        return this
    }

    /** 动画时长占默认时长的比例, 0.8 即一圈用 0.8 秒 */
    fun setDurationTime(percent: Double): ZLoadingDialog {
        mDurationTime = percent
        return this
    }

    /** 首次 show() 时按已设置的参数建界面 */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = dp(16f).toInt()
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER_HORIZONTAL
        content.setPadding(padding, padding, padding, padding)
        // A dialog without a builder still shows, with an empty icon area.
        mBuilder?.setColor(mLoadingColor)
        val size = dp(48f).toInt()
        // The default 1000 ms is multiplied by mDurationTime, so 0.8 gives 800 ms per turn; the
        // icon is a 48 dp square.
        content.addView(LoadingView(context, mBuilder, (DURATION * mDurationTime).toLong()), LinearLayout.LayoutParams(size, size))
        val hint = TextView(context)
        hint.text = mHintText
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, mHintTextSize)
        hint.setTextColor(mHintTextColor)
        // A top padding of half the 16 dp, so 8 dp, separates the hint from the icon; a null hint
        // shows no text.
        hint.setPadding(0, padding / 2, 0, 0)
        content.addView(hint)
        setContentView(content)
    }

    private fun dp(value: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)
    }

    /**
     * 循环播放动画, 每帧交给 builder 画
     */
    private class LoadingView(context: Context, private val builder: ZLoadingBuilder?, duration: Long) : View(context) {

        private var mProgress = 0f
        private val mAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                mProgress = it.animatedValue as Float
                invalidate()
            }
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // Starts on attach and is cancelled on detach, so a dismissed dialog stops
            // invalidating.
            mAnimator.start()
        }

        override fun onDetachedFromWindow() {
            mAnimator.cancel()
            super.onDetachedFromWindow()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // Uses the view's center and half its shorter side: 96×96 px gives radius 48 at (48,
            // 48).
            builder?.draw(canvas, mProgress, width / 2f, height / 2f, Math.min(width, height) / 2f)
        }
    }

    companion object {
        /** 默认一圈的时长(ms) */
        private const val DURATION = 1000L
    }
}
