package com.caltara.feihong.ui.tinyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * 短视频页的播放器. Java 类, 以便 Kotlin 经 TinyVideoView 调用 Jzvd 的静态方法
 * (goOnPlayOnResume / goOnPlayOnPause / releaseAllVideos).
 */
public class TinyVideoView extends JzvdStd {

    public TinyVideoView(Context context) {
        super(context);
    }

    public TinyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
