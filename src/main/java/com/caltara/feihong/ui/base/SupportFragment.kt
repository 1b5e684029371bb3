package com.caltara.feihong.ui.base

import android.support.v4.app.Fragment

/**
 * 可由 BaseActivity.supportDelegate 加载、显示和查找的 Fragment 基类
 */
open class SupportFragment : Fragment()
