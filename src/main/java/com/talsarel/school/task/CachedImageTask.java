/*
 * Loads an image file into an ImageView. If the local file is absent or zero bytes, it first
 * downloads the file from a URL. doInBackground expects four params in order: the URL string, the
 * file path, the target ImageView and a View. It then decodes a thumbnail bounded by the pixel
 * size worked out in the constructor. The result is memoized in a caller-supplied map of soft
 * references keyed by file path, which is locked while read and written so tasks sharing it don't
 * race on the same entry. onPostExecute puts the bitmap on the ImageView only when one was
 * produced.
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

public class CachedImageTask extends CustomAsyncTask<Object, Object, Object>{
	private Context context;
	private HashMap<String, SoftReference<Bitmap>> bitmapCache;
	private ImageView imageView;
	private File file;
	private View view;
	/**
	 * Thumbnail size used by this task when decoding.
	 */
	private int thumbWidth;
	private int thumbHeight;

	public CachedImageTask(Context context, HashMap<String, SoftReference<Bitmap>> bitmapCache,int width,int height) {
		super();
		this.context = context;
		this.bitmapCache = bitmapCache;
		
		// Width and height arrive in dip and are converted to pixels once, so every decode by this
		// task uses the same pixel bounds.
		thumbWidth = ToastUtils.dipToPx(this.context, width);
		thumbHeight = ToastUtils.dipToPx(this.context, height);
		if(bitmapCache==null)
			new NullPointerException("BitmapHashMap is null");		
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		String url = (String)params[0];
		String filePathString = (String)params[1];
		imageView = (ImageView)params[2];
		view = (View)params[3];
		Bitmap bitmap = null;
		try{
			file = new File(filePathString);
			
			// download when the file is missing or empty
			if(file.exists())
			{
				// A zero-length file counts as missing, such as one left by a transfer that opened
				// the file but wrote nothing, so it is downloaded again.
				if(0==file.length())
				{
					ConsoleOut.println("文件为大小为0从新下载");
					downloadFile(url);
				}
			}
			else
			{
				downloadFile(url);
			}
			
			synchronized (bitmapCache) {
			if(bitmapCache.get(filePathString)==null)
			{
				bitmap = decodeBitmap(file);
				bitmapCache.put(filePathString, new SoftReference<Bitmap>(bitmap));
			}
			else if(bitmapCache.get(filePathString).get()==null){
				bitmap = decodeBitmap(file);
				bitmapCache.put(filePathString, new SoftReference<Bitmap>(bitmap));
			}
			else
			{
				bitmap = bitmapCache.get(filePathString).get();
			}
			}
		}catch (java.lang.OutOfMemoryError e) {
			// On OutOfMemoryError, any bitmap already held is recycled and a collection requested
			// before one more decode. That second result is returned but not put in the cache, and
			// if it also runs out of memory the task returns null.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
	    	}
	    	System.gc();
	    	try {
	    		bitmap = decodeBitmap(file);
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
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		if(result!=null){
			imageView.setImageBitmap(bitmap);
        }
	}
	
	/**
	 * The file is opened for writing before connecting. A failed transfer removes the file, so it
	 * is fetched again on the next run.
	 */
	private void downloadFile(String url) throws IOException, MalformedURLException, UnknownHostException
	{

		
		FileOutputStream fos = null;
		try {
			// Opening the stream creates or truncates the file before the URL is contacted, so the
			// old contents are gone even if the transfer fails.
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			
			FileNotFoundException ioe = new FileNotFoundException();
			ioe.initCause(e);
			throw ioe;
		}

		InputStream is = null;
		try{
			
	        is = new URL(url).openStream();
	 
	        byte[] bytes = new byte[1024];
	        int c = 0;
	        // Copies in 1024-byte chunks until read returns -1 at end of stream.
	        while ((c = is.read(bytes)) != -1)
	        {
	            fos.write(bytes, 0, c);
	        }
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
			MalformedURLException ioe = new MalformedURLException();
			ioe.initCause(e);
			
			throw ioe;
		}
		catch(IOException e){
			e.printStackTrace();
			// A malformed URL is caught above and keeps the empty file, which the zero-length
			// check retries; every other I/O failure removes the file here.
			file.delete();
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
		finally{
			// Both streams are closed on success and on failure, and a failure while closing is
			// rethrown as an IOException.
			try {
				if (is != null) {
					is.close();
				}
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				IOException ioe = new IOException();
				ioe.initCause(e);
				throw ioe;
			}
		}
        
	}

	private Bitmap decodeBitmap(File file) {
        return decodeThumbnail(file);
    }
	
    /**
     * The bitmap is sized to fit thumbWidth by thumbHeight pixels.
     */
    private Bitmap decodeThumbnail(File file) throws OutOfMemoryError {
    	return ThumbnailUtils2.setThumbnailBitmap(file, thumbWidth, thumbHeight);
    }

}
