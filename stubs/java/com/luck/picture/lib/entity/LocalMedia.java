// Stand-in for PictureSelector's com.luck.picture.lib.entity.LocalMedia (2.x): one picked file, by its path
// on the device. There is no cropper here, so the "cut" file is the picked file itself.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private String cutPath;

    public LocalMedia() {
    }

    public LocalMedia(String path) {
        this.path = path;
        this.cutPath = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }
}
