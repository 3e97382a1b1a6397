/*
 * Loads a bitmap for an ImageView. It reads a locally saved copy first, falls back to decoding the
 * stream from a URL, and saves a downloaded image to the local path. The params are [0] the local
 * path or null, [1] the URL, [2] the ImageView, an optional [4] PNG flag and an optional [5]
 * callback. After the background work, deliverBitmap notifies the listener and hands the bitmap
 * either to the callback or straight to the ImageView.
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

public class ImageLoadTask extends CustomAsyncTask{
	
	private ImageLoadListener listener;
	private ImageView imageView = null;
	private ImageLoadCallback callback;


	@Override
	protected Object doInBackground(Object[] params) {
		return decodeImage(params);
	}

	@Override
	protected void onPostExecute(Object result )
	{
		Bitmap bitmap = (Bitmap) result;
		deliverBitmap(bitmap);
	}

	protected Bitmap decodeImage(Object... params )
	{
		CompressFormat cf = CompressFormat.JPEG;
		String filePathString = null;
		if(params[0]!=null){
			filePathString = (String)params[0];
		}
		imageView = (ImageView)params[2];
		// The callback is read only when at least six params are passed.
		if(params.length>=6)
			callback =(ImageLoadCallback) params[5];
		Bitmap bitmap = null;
		try
		{
			if(filePathString!=null){
				bitmap = FileUtil.readBitmap(filePathString);
			}
			if(bitmap==null)
			{
				InputStream in = new URL((String)params[1]).openStream();
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				
				if(bitmap!=null&&filePathString!=null)
				{
					// PNG is chosen only with exactly five params and a non-null [4]. With six
					// params the file is saved as JPEG even if [4] is set.
					if(params.length == 5&& params[4]!=null)
					{
						cf = CompressFormat.PNG;
					}
					
					FileUtil.saveBitmap(bitmap, filePathString, cf);
				}
			}
		}catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return bitmap ;
	}

	public ImageLoadTask setOnImageLoadCompleteListener(ImageLoadListener listener){
		this.listener = listener;
		return this;
	}
	
	protected void deliverBitmap(Bitmap bitmap){
		if(listener!=null)
		{
			// The listener is told of completion even when no bitmap was loaded.
			listener.onImageLoadComplete();
		}
		// When a callback is set, it replaces setting the image, so the ImageView is left for the
		// callback to update.
		if(null != callback){
			if(null != bitmap){
				callback.onPostExecute(imageView,bitmap);
			}
		}
		else{
			if(bitmap!=null)
			{
				imageView.setImageBitmap(bitmap);
			}
		}
	}
	
	public interface ImageLoadCallback{
		public void onPostExecute(ImageView imageView,Bitmap result);
	}
}
