package com.evdevia.zhinengguangai.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One picture of a new post. imagePath is the file path, or "默" for the add tile, or "无" when
 * the picture is held in bitmap instead of a file.
 */
public class ImageItem implements Serializable {
    private String imagePath;
    /**
     * Not serialized: Bitmap is not Serializable.
     */
    private transient Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
