/*
 * Shows a Toast, either short or long, from a text message or a string resource id.
 */
package com.caltara.feihong.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private ToastUtil() {
    }

    /**
     * Each call builds and shows a new Toast and does not cancel any toast already on screen.
     */
    public static void showShort(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    public static void showShort(Context context, int resid) {
        Toast.makeText(context, resid, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
    public static void showLong(Context context, int resid) {
        Toast.makeText(context, resid, Toast.LENGTH_LONG).show();
    }
}
