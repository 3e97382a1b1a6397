/*
 * Loads a large bitmap in the background, first from a cache file and otherwise through a
 * synchronous file request on the shared client session, and writes a decoded network result back
 * to the cache path. The static entry point skips a url the tracker already marks as running, and
 * the tracker is cleared when the request or decode fails and again after posting. During the
 * request the task is its own network listener, and onRecv turns received byte counts into a
 * percentage posted to a handler, but only when a waiting view was given. onPostExecute shows the
 * image view, hands the bitmap to the callback or sets it directly, and hides the waiting view.
 */
package com.talsarel.school.task;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talsarel.school.debug.ConsoleOut;
import com.talsarel.school.modules.base.url.UrlRunTracker;
import com.talsarel.school.net.socket.FileRequest;
import com.talsarel.school.net.socket.FileResponse;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseResponse;
import org.tbbj.framework.protocol.ErrorResponse;
import org.tbbj.framework.utils.FileUtil;

public class BigImageLoadTask extends CustomAsyncTask<Object, Object, Bitmap> implements INetStateListener {

    private ImageView imageView = null;
    private BigImageCallback callback;
    /**
     * Waiting view from params[3]. It is hidden in onPostExecute whether or not a bitmap came
     * back, and when it is null onRecv counts no progress.
     */
    private View view;

    /**
     * Reset at the start of each doInBackground and increased by onRecv, so the percentage covers
     * one request only.
     */
    private int downloadedBytes = 0;
    private String url;
    /**
     * Null means the cache is neither read nor written.
     */
    private String cachePath;

    /**
     * Bound to the looper of the thread that constructs the task. It receives what 0 messages
     * whose obj is the percentage as an Integer.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int progress = (Integer) msg.obj;
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * params[0] 文件地址
     * params[1] 图片格式
     * params[2] 显示的界面
     * params[3] 等待视图
     * params[4] 回调
     * params[5] 缓存文件的地址
     */
    @Override
    protected Bitmap doInBackground(Object... params) {
        Bitmap result = null;
        // JPEG unless params[1] supplies a format. The format matters only when a network result
        // is saved to the cache.
        CompressFormat compressFormat = CompressFormat.JPEG;

        downloadedBytes = 0;
        view = (View) params[3];
        callback = (BigImageCallback) params[4];
        cachePath = (String) params[5];
        url = (String) params[0];
        // Marked running here. It is cleared on an error response, on an exception and again in
        // onPostExecute, so a failed load is cleared more than once.
        UrlRunTracker.startUrlRun(url);
        imageView = (ImageView) params[2];//图片

        try {
            // A cache hit skips the network entirely. A null read, such as a missing file, falls
            // through to the request.
            if (cachePath != null) {
                result = FileUtil.readBitmap(cachePath);
            }
            if (result == null) {
                // Blocks this pool thread until the response arrives. Passing this registers the
                // task as listener, which is how onRecv sees the byte counts.
                BaseResponse baseResponse = ClientSession.getInstance().syncGetResponse(new FileRequest((String) params[0], null), this);
                // On an error response the result stays null and nothing is cached.
                if (baseResponse instanceof ErrorResponse) {
                    ConsoleOut.println("baseResponse : " + ((ErrorResponse) baseResponse).getErrorDesc());
                    UrlRunTracker.stopUrlRun(url);
                } else {
                    // The bytes are decoded first. When the response also names a file path, the
                    // bitmap decoded from that file replaces the byte-decoded one.
                    byte[] buf = ((FileResponse) baseResponse).getBytes();
                    result = BitmapFactory.decodeByteArray(buf, 0, buf.length);
                    if (((FileResponse) baseResponse).getFilePathString() != null) {
                        result = BitmapFactory.decodeFile(((FileResponse) baseResponse).getFilePathString());
                    }
                    // Only a decoded bitmap is written back, so a failed decode leaves the cache
                    // file untouched.
                    if (result != null && cachePath != null) {
                        if (null != params[1])
                            compressFormat = (CompressFormat) params[1];
                        FileUtil.saveBitmap(result, cachePath, compressFormat);
                    }
                }
            }
        } catch (Throwable e) {
            // The result keeps whatever was decoded before the throw, so a failure while saving to
            // the cache still returns the bitmap.
            e.printStackTrace();
            UrlRunTracker.stopUrlRun(url);
            if (e instanceof OutOfMemoryError) {
                System.gc();
            }
        }
        return result;
    }


    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Clears the running mark so a later executeLoadBigImageTask for the same url loads again.
        UrlRunTracker.stopUrlRun(url);
        if (null != bitmap) {
            imageView.setVisibility(View.VISIBLE);
            // With a callback, displaying the bitmap is left to it and setImageBitmap is not
            // called. Either path runs only for a non-null bitmap.
            if (callback != null) {
                callback.onPostExecute(bitmap);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * <p>加载大图; 同一地址正在加载时不再重复执行</p>
     */
    public static synchronized void executeLoadBigImageTask(String url, String filePath, CompressFormat format, ImageView imageView, ViewGroup loading, final BigImageCallback callback) {

        // A url already tracked as running is not loaded again, and the method is synchronized on
        // the class. Arguments go in the index order doInBackground reads.
        if (!UrlRunTracker.isUrlRun(url)) {
            // Marked before execute, so a second call arriving before doInBackground starts is
            // already skipped.
            UrlRunTracker.startUrlRun(url);
            new BigImageLoadTask().execute(url, format, imageView, loading, callback, filePath);
        }
    }

    /**
     * Called on the handler thread with a non-null bitmap. It replaces the default setImageBitmap.
     */
    public static interface BigImageCallback {
        public void onPostExecute(Bitmap bitmap);
    }

    /**
     * Of the listener callbacks, only onRecv does any work.
     */
    @Override
    public void onStartConnect(BaseHttpRequest request, ControlRunnable control) {

    }

    @Override
    public void onConnected(BaseHttpRequest request, ControlRunnable control) {

    }

    @Override
    public void onRecvFinish(BaseHttpRequest request, ControlRunnable control) {

    }

    @Override
    public void onCancel(BaseHttpRequest request, ControlRunnable control) {

    }

    @Override
    public void onNetError(BaseHttpRequest request, ControlRunnable control, ErrorResponse errorResponse) {

    }

    @Override
    public void onStartSend(BaseHttpRequest request, ControlRunnable control, int contentLength) {

    }

    @Override
    public void onSend(BaseHttpRequest request, ControlRunnable control, int count) {

    }

    @Override
    public void onSendFinish(BaseHttpRequest request, ControlRunnable control) {

    }

    @Override
    public void onStartRecv(BaseHttpRequest request, ControlRunnable control, int contentLength) {

    }

    @Override
    public void onRecv(BaseHttpRequest request, ControlRunnable control, int count) {
        if (view != null) {
            long totalLength = request.contentLength;
            // A contentLength of -1 means the total is unknown, so no percentage can be computed
            // and the count is not kept.
            if (totalLength != -1) {
                downloadedBytes += count;
                // Example: 512000 of 1024000 bytes gives 51200000 / 1024000 = 50. The product is
                // long arithmetic, so it does not wrap for large downloads.
                int percent = (int) ((downloadedBytes * 100L) / totalLength);
                // Posted to progressHandler, so the percentage is handled on that handler's looper
                // and not on the receiving thread.
                progressHandler.sendMessage(progressHandler.obtainMessage(0, percent));
            }
        }

    }

}
