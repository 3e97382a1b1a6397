/*
 * Downloads a remote image to a local file when that file is missing or empty, decodes a thumbnail
 * from it and shows it in an ImageView. doInBackground fills the file and imageView fields,
 * download and loadBitmap read file, and onPostExecute reads imageView. Decoded bitmaps go into a
 * caller-supplied map of soft references keyed by local path, so several tasks sharing the map can
 * reuse a decode. Failures are printed and yield null, which onPostExecute ignores.
 */
package com.talsarel.school.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.talsarel.school.debug.ConsoleOut;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.ThumbnailUtils2;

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
* 缩略图加载
* * */
public  class ThumbnailLoadTask extends CustomAsyncTask<Object,Object,Object>{

	private  Context context;
	/**
	 * Set in doInBackground before download or loadBitmap run; both use this field rather than a
	 * parameter.
	 */
	private  File file;
	private int thumbWidth;
	private int thumbHeight;
	private HashMap<String, SoftReference<Bitmap>> bitmapCache;
	
	private View view;
	
	private  ImageView imageView;
    /**
     * Sizes are passed in dp and stored in px, per instance.
     */
    public ThumbnailLoadTask (Context context,HashMap<String, SoftReference<Bitmap>> bitmapCache,int thumbWidth,int thumbHeight) {
    	
    	this.context = context;
    	this.bitmapCache = bitmapCache;
        this.thumbWidth = ToastUtils.dipToPx(this.context, thumbWidth);
        this.thumbHeight = ToastUtils.dipToPx(this.context, thumbHeight);
        if (bitmapCache == null) {
            new NullPointerException("BitmapHashMap is null");
        }
    }
    
	@Override
	protected Object doInBackground(Object... params) {
		Bitmap bitmap = null;
		// Params must be String url, String local path, ImageView and View in that order; these
		// casts sit outside the try, so a wrong type or short array throws out of the task.
		String url = (String) params[0];//远程图片地址
		String fullName = (String) params[1];//本地存储路径
		imageView = (ImageView) params[2];//ImageView
		view = (View)params[3]; //view
		
		try{
			file = new File(fullName);
			// An empty file left by a failed connection is fetched again. A failed read deletes
			// its partial file.
			if(file.exists()){
				if(0 == file.length()){
					ConsoleOut.println("文件为大小为0从新下载");
					download(url);
				}
			}else{
				download(url);
			}

			// An absent entry and a soft reference already cleared by the garbage collector both
			// lead to a fresh decode, which is then stored.
			if(bitmapCache.get(fullName) == null){
				bitmap = loadBitmap(file);
				bitmapCache.put(fullName, new SoftReference<Bitmap>(bitmap));
			}else{
				if(bitmapCache.get(fullName).get()  == null){
					bitmap = loadBitmap(file);
					bitmapCache.put(fullName, new SoftReference<Bitmap>(bitmap));
				}else{
					bitmap = bitmapCache.get(fullName).get();
				}
			}
			
		}catch (OutOfMemoryError e){
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			System.gc();
			try {
				bitmap = loadBitmap(file);
			} catch (OutOfMemoryError retryError) {
				bitmap = null;
				retryError.printStackTrace();
			}
			e.printStackTrace();
		}catch (UnknownHostException e) {
			e.printStackTrace();
		}catch (MalformedURLException e) {
			e.printStackTrace();
		}catch (ConnectException e) {
            e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Object t) {
		Bitmap bitmap = (Bitmap)t;
		// A null result leaves the ImageView's current image in place.
		if(null != t){
			imageView.setImageBitmap(bitmap);
		}
	}
	
	private void download(String url)  throws IOException,
	MalformedURLException, UnknownHostException{

		FileOutputStream fis = null;
		InputStream is = null;
		try {
			// Opening the output creates or empties the file before any network access.
			fis = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			FileNotFoundException wrapped = new FileNotFoundException();
			wrapped.initCause(e);
			throw wrapped;
		}
		try {
			is = new URL(url).openStream();
			byte[] buf = new byte[1024];
			int offset = -1;
			// read returns how many bytes it filled, so only that many are written each pass.
			while (-1 !=(offset = is.read(buf))) {
				fis.write(buf, 0, offset);
			}

		}catch (MalformedURLException e) {
			e.printStackTrace();
			// A malformed URL keeps the empty file created above, unlike a failed copy.
			MalformedURLException wrapped = new MalformedURLException();
			wrapped.initCause(e);
			throw wrapped;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			IOException wrapped = new IOException();
			wrapped.initCause(e);
			throw wrapped;
		} finally {
			try{
				// 打开远程流失败时is为null
				if (is != null) {
					is.close();
				}
				// Runs even after a failed copy; a close failure is rethrown and replaces any
				// exception from the try.
				fis.close();
			}
			catch(IOException e){
				e.printStackTrace();
				IOException wrapped = new IOException();
				wrapped.initCause(e);
				throw wrapped;
			}
		}
	}
	
	private Bitmap loadBitmap(File file) {
		return decodeThumbnail(file);
	}

	/**
	 * Scales to the pixel sizes fixed in the constructor.
	 */
	private Bitmap decodeThumbnail(File file) throws OutOfMemoryError {
		return ThumbnailUtils2.setThumbnailBitmap(file, thumbWidth, thumbHeight);
	}
}
