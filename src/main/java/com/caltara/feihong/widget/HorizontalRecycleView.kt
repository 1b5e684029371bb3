/*
 * Takes over a touch gesture once it has moved farther vertically than horizontally from its down
 * point. All other cases go to RecyclerView's own interception.
 */
package com.caltara.feihong.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 类描述 : 解决横向滑动
 */
class HorizontalRecycleView(context: Context?, attrs: AttributeSet?): RecyclerView(context, attrs) {
    /**
     * The down point, overwritten by each ACTION_DOWN.
     */
    var starX: Float =0.toFloat()
    var starY:Float =0.toFloat()
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        when(e?.action){
            MotionEvent.ACTION_DOWN->{
                starX =e.x
                starY =e.y

            }
            MotionEvent.ACTION_MOVE->{
                val offestY = Math.abs(e.y -starY)
                val offestX = Math.abs(e.x -starX)

                // Example: down at (0,0), move to (5,12) gives 12 > 5, so the gesture is
                // intercepted; an equal offset is not.
                if(offestY>offestX){
                    return true
                }
            }

        }
        return super.onInterceptTouchEvent(e)
    }
}
