// Stand-in for PictureSelector's com.luck.picture.lib.config.PictureMimeType (2.x): the kinds of media a
// gallery can be opened for.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
