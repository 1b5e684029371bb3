/*
 * Plays an entry animation on a screen drawn under a translucent status bar. Once the view is
 * bound, the blue view grows from nothing while the red view slides to the right. Both animations
 * start together and run independently.
 */
package com.caltara.feihong.ui.user

import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

import com.github.florent37.viewanimator.ViewAnimator
import com.caltara.feihong.R
import com.caltara.feihong.api.HBaseContract
import com.caltara.feihong.ui.base.BaseActivity
import com.caltara.feihong.utils.DisplayUtil
import com.caltara.feihong.utils.StatusBarUtil
import com.caltara.feihong.widget.SimpleMultiStateView

import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity<HBaseContract.HPresenterBaseContract>() {

    override fun getContentLayout(): Int = R.layout.activity_guide

    override fun getSimpleMultiStateView(): SimpleMultiStateView? = null

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        startBlueAndRedAnim()

    }

    override fun initData() {

    }

    override fun initPresent() {

    }

    /**
     * 显示加载动画
     */
    fun startBlueAndRedAnim() {
        ViewAnimator.animate(this.wg_blue)
                .duration(2000)//动画显示时长
                .interpolator(DecelerateInterpolator())//中间变换使用的设置器
                .scale(0.0f, 1f)//缩放
                .start()
        ViewAnimator.animate(this.wg_red)
                .duration(1500)//动画显示时长
                .interpolator(LinearInterpolator())//中间变换使用的设置器
                .translationX(DisplayUtil.dip2px(this, 0f).toFloat(),
                        DisplayUtil.dip2px(this, 150f).toFloat())
                .start()
    }

}
