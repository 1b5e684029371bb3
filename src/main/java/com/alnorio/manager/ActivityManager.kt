/*
 * Keeps one shared list of live activities; callers add on create and remove on destroy.
 * finishActivity finishes every listed activity whose runtime class equals cls exactly, so
 * subclasses of cls are not matched.
 */
package com.alnorio.manager

import android.app.Activity

/**
 * Activity 栈: BaseActivity 创建时入栈、销毁时出栈, 可按类关闭
 */
class ActivityManager private constructor() {

    private val activityStack = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    /** 关闭栈中所有该类的 Activity */
    fun finishActivity(cls: Class<*>) {
        activityStack.filter { it.javaClass == cls }.forEach { it.finish() }
    }

    companion object {
        private val instance = ActivityManager()

        @JvmStatic
        fun getInstance(): ActivityManager = instance
    }
}
