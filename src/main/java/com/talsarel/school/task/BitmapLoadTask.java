/*
 * Loads a bitmap for an ImageView in the background, first from a cache file and otherwise by
 * reading the URL stream directly, and saves a decoded download to the cache path. onPostExecute
 * notifies an optional completion listener. It then hands a non-null bitmap to an
 * ImageLoadCallback when params carried one at index 5, and otherwise sets the bitmap on the view.
 */
package com.talsarel.school.task;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import org.tbbj.framework.utils.FileUtil;

public class BitmapLoadTask extends CustomAsyncTask<Object, Object, Bitmap> {

    private ImageView imageView = null;
    private ImageLoadCallback downloadTask;
    private ImageLoadListener listener;

    /**
     * params[0] 缓存文件的地址
     * params[1] 文件地址
     * params[2] 显示的界面
     */
    @Override
    protected Bitmap doInBackground(Object... params) {
        Bitmap result = null;
        String cacheFilePath = null;
        if (null != params[0])
            cacheFilePath = (String) params[0];
        CompressFormat compressFormat = CompressFormat.JPEG;
        imageView = (ImageView) params[2];
        // The callback is read only when six or more params are passed. With fewer, onPostExecute
        // sets the image directly.
        if (params.length >= 6) {
            downloadTask = (ImageLoadCallback) params[5];
        }
        try {
            if (cacheFilePath != null) {
                result = FileUtil.readBitmap(cacheFilePath);
            }
            if (result == null) {
                InputStream in = new URL((String) params[1]).openStream();
                try {
                    result = BitmapFactory.decodeStream(in);
                } finally {
                    // Closed in finally, so the stream is released even when decoding throws.
                    in.close();
                }
                if (result != null && cacheFilePath != null) {
                    // PNG is chosen only for exactly five params with a non-null fifth. With six
                    // params the format stays JPEG even when params[4] is set.
                    if (params.length == 5 && null != params[4])
                        compressFormat = CompressFormat.PNG;
                    FileUtil.saveBitmap(result, cacheFilePath, compressFormat);
                }
            }

        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        // The listener is notified even when the bitmap is null.
        if (listener != null) {
            listener.onImageLoadComplete();
        }

        if (downloadTask != null) {
            if (bitmap != null) {
                downloadTask.onPostExecute(imageView, bitmap);
            }
        } else {
            if (null != bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }

    }


    /**
     * Returns the task for chaining before execute. It must be set before onPostExecute runs.
     */
    public BitmapLoadTask setOnImageLoadCompleteListener(ImageLoadListener listener) {
        this.listener = listener;
        return BitmapLoadTask.this;
    }

    public static interface ImageLoadCallback {
        public void onPostExecute(ImageView imageView, Bitmap bitmap);
    }

}
