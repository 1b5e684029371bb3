// Stand-in for PictureSelector's com.luck.picture.lib.config.PictureConfig (2.x): the selection modes and the
// request code the app's screens use.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
