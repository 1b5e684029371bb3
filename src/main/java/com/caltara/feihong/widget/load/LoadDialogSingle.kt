package com.caltara.feihong.widget.load

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat

import com.caltara.feihong.R

class LoadDialogSingle private constructor() {

    private var dialog: ZLoadingDialog? = null

    /**
     * Each call dismisses the held dialog and builds a new one in its place. A null or empty hint
     * shows "Loading..".
     */
    fun show(info: String?, context: Context) {
        dialog?.dismiss()
        dialog = ZLoadingDialog(context)
        dialog?.setCancelable(false)
        dialog?.setLoadingBuilder(Z_TYPE.CIRCLE_CLOCK)
            ?.setLoadingColor(ContextCompat.getColor(context,R.color.colorPrimary))//颜色
            ?.setHintText(if (info == null || info.isEmpty()) "Loading.." else info)
            ?.setHintTextSize(16f) // 设置字体大小
            ?.setHintTextColor(Color.GRAY)  // 设置字体颜色
            ?.setDurationTime(0.8) // 设置动画时间百分比
            ?.show()
    }

    fun dimiss(){
        dialog?.dismiss()
        dialog = null
        // Clearing instance makes the next instance() call create a fresh object.
        instance = null
    }

    companion object {

        var instance: LoadDialogSingle? = null

        // 获取单例，不存在时创建
        fun instance(): LoadDialogSingle {
            if (instance == null) {
                instance = LoadDialogSingle()
            }
            return instance as LoadDialogSingle
        }
    }



}
