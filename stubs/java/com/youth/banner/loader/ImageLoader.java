// Stand-in for youth Banner's ImageLoader: puts one banner image (a URL, resource id or other path)
// into the ImageView the Banner gives it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
