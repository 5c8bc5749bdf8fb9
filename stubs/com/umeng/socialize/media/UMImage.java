// Stand-in for UMImage of Umeng's share SDK (not served by any registry): an image attached to a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private Context context;
    private int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }
}
