/*
 * Downloads an image to a given local path when the file is missing or empty, then loads a
 * thumbnail through a caller-shared cache of soft references keyed by that path. Thumbnail sizes
 * come in as dip and are converted to pixels per instance. On OutOfMemoryError the thumbnail load
 * is retried once after a gc hint. onPostExecute sets a non-null result on the ImageView.
 */
package com.talsarel.school.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.talsarel.school.debug.ConsoleOut;
import com.talsarel.school.util.ThumbnailUtils2;
import com.talsarel.school.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * 说明:下载图片类.
 */
public class ImageDownloadTask extends CustomAsyncTask<Object, Object, Object> {

    /**
     * Thumbnail size in pixels, set per instance by the constructor.
     */
    private int THUMB_WIDTH;
    private int THUMB_HEIGHT;
    private ImageView imageView;
    private View container;
    /**
     * Set in doInBackground before downloadFile or loadBitmap use it, including the retry after
     * OutOfMemoryError.
     */
    private File file;
    /**
     * Keyed by local file path. The GC may clear the referenced bitmaps, and doInBackground treats
     * a cleared reference as a miss.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache;
    private Context context;

    public ImageDownloadTask(Context context, HashMap<String, SoftReference<Bitmap>> bitmapCache, int thumbWidth, int thumbHeight) {
        this.context = context;
        this.bitmapCache = bitmapCache;
        // Both sizes are converted from dip to pixels once here. The same numbers give different
        // pixel sizes on screens of different density.
        this.THUMB_WIDTH = ToastUtils.dipToPx(context, thumbWidth);
        this.THUMB_HEIGHT = ToastUtils.dipToPx(this.context, thumbHeight);
        if (bitmapCache == null) {
            new NullPointerException("BitmapHashMap is null");
        }

    }

    /**
     * 将文件从服务器下载下来，
     *
     * @param url 文件的连接
     */
    private void downloadFile(String url) throws IOException, MalformedURLException, UnknownHostException {
        // Each failure is rethrown as a new exception of the same kind, carrying the original as
        // its cause.
        try {
            // The output file is opened before the URL, so a failed connection leaves an empty
            // file. doInBackground downloads zero-length files again; a partial file left by a
            // failed read is deleted.
            FileOutputStream fos = new FileOutputStream(file);
            InputStream inputStream = null;
            try {
                inputStream = new URL(url).openStream();
                // Copies in 1 KB chunks until read returns -1, writing only the count actually
                // read.
                byte[] bytes = new byte[1024];
                int count;
                while (-1 != (count = inputStream.read(bytes))) {
                    fos.write(bytes, 0, count);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                MalformedURLException malformedURLException = new MalformedURLException();
                malformedURLException.initCause(e);
                throw malformedURLException;
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                IOException ioException = new IOException();
                ioException.initCause(e);
                throw ioException;
            } finally {
                // An IOException thrown while closing replaces any exception already leaving the
                // try block.
                try {
                    if (inputStream != null)
                        inputStream.close();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    IOException ioException = new IOException();
                    ioException.initCause(e);
                    throw ioException;
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            FileNotFoundException fileNotFoundException = new FileNotFoundException();
            fileNotFoundException.initCause(e);
            throw fileNotFoundException;
        }
    }

    private Bitmap loadBitmap(File file) {
        return createThumbnail(file);
    }

    /**
     * 读取/加载 缩略图
     */
    private Bitmap createThumbnail(File file) throws OutOfMemoryError {
        // Passes the pixel sizes computed in the constructor.
        return ThumbnailUtils2.setThumbnailBitmap(file, THUMB_WIDTH, THUMB_HEIGHT);
    }

    @Override
    protected Object doInBackground(Object... params) {
        String url = (String) params[0];
        String filePath = (String) params[1];
        imageView = (ImageView) params[2];
        container = (View) params[3];
        Bitmap bitmap = null;
        try {
            file = new File(filePath);
            // An existing non-empty file is reused without a download, whatever its contents.
            if (file.exists()) {
                if (0 == file.length()) {
                    ConsoleOut.println("文件为大小为0从新下载");
                    downloadFile(url);
                }
            } else {
                downloadFile(url);
            }


            // Three cases: no entry loads and caches; an entry whose reference was cleared loads
            // and replaces it; a live reference is reused without decoding.
            if (bitmapCache.get(filePath) == null) {
                bitmap = loadBitmap(file);
                // A null bitmap is stored too. Its reference reads as null, so the next task for
                // the path loads again.
                bitmapCache.put(filePath, new SoftReference<Bitmap>(bitmap));
            } else {
                if (bitmapCache.get(filePath).get() == null) {
                    bitmap = loadBitmap(file);
                    bitmapCache.put(filePath, new SoftReference<Bitmap>(bitmap));
                } else {
                    bitmap = bitmapCache.get(filePath).get();
                }
            }

        } catch (OutOfMemoryError e) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            System.gc();
            // Retries the load once and caches the result. A second OutOfMemoryError is only
            // logged.
            try {
                bitmap = loadBitmap(file);
                bitmapCache.put(filePath, new SoftReference<Bitmap>(bitmap));
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Null on any failure; onPostExecute then leaves the ImageView unchanged.
        return bitmap;
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        // The check is on the raw result, which is null exactly when the bitmap is.
        if (result != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
