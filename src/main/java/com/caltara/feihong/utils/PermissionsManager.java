/*
 * Static helpers for Android runtime permissions, which only exist above API 22. They check
 * whether an activity holds a permission and ask the user for it. checkAndOpenPermiss uses
 * lacksPermission to decide whether OpenPermiss needs to show the system dialog. The result
 * arrives later in the activity's onRequestPermissionsResult with request code 1.
 */
package com.caltara.feihong.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsManager {

    private PermissionsManager() {

    }




    /**
     * 检查并获取权限
     *
     * @param activity
     * @param permissions
     */
    public static void checkAndOpenPermiss(Activity activity, String... permissions) {
        // Once any one permission is missing, the whole list is requested, granted ones included.
        // The loop then stops, so only one dialog request is made.
        for (String permission : permissions) {
            if (lacksPermission(activity, permission)) {
                OpenPermiss(activity, permissions);
                break;
            }
        }
    }


    /**
     * 判断是否包含权限
     *
     * @param activity
     * @param permission 权限
     * @return 是否包含权限
     */
    public static boolean lacksPermission(Activity activity, String permission) {
        // Returns false on API 22 and below, where permissions are granted at install time, so
        // nothing gets requested there.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 &&
                ContextCompat.checkSelfPermission(activity, permission) ==
                        PackageManager.PERMISSION_DENIED;
    }


    /**
     * 打开权限申请
     *
     * @param context        上下文
     * @param permissionsArr 权限
     */
    public static void OpenPermiss(Activity context, String... permissionsArr) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Request code 1 is fixed, so a caller cannot tell these results apart from other
            // requests that also use 1.
            ActivityCompat.requestPermissions(context, permissionsArr, 1);
        }
    }
}
