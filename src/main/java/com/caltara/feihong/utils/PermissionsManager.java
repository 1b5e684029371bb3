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
     * @param pActivity
     * @param pResource
     */
    public static void checkAndOpenPermiss(Activity pActivity, String... pResource) {
        for (String onePermiss : pResource) {
            if (lacksPermission(pActivity, onePermiss)) {
                OpenPermiss(pActivity, pResource);
                break;
            }
        }
    }


    /**
     * 判断是否包含权限
     *
     * @param mContext
     * @param permission 权限
     * @return 是否包含权限
     */
    public static boolean lacksPermission(Activity mContext, String permission) {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 &&
                ContextCompat.checkSelfPermission(mContext, permission) ==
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
            ActivityCompat.requestPermissions(context, permissionsArr, 1);
        }
    }
}
