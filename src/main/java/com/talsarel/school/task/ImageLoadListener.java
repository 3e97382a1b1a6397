/*
 * Notified by BitmapLoadTask after each load, even when no bitmap resulted.
 */
package com.talsarel.school.task;

public interface ImageLoadListener {

    public void onImageLoadComplete();

}
