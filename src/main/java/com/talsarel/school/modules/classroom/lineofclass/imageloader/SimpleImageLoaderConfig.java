/*
 * A lighter counterpart to ImageLoaderConfig for the same global ImageLoader. It uses two threads
 * at normal priority, sets no disc cache size, count or naming, and uses 800x480 as the memory
 * cache extra width and height. Its display options show images through LoggingBitmapDisplayer. As
 * in ImageLoaderConfig, only the first init to reach an uninitialised ImageLoader applies its
 * settings.
 */
package com.talsarel.school.modules.classroom.lineofclass.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class SimpleImageLoaderConfig {

	private static SimpleImageLoaderConfig	instance;

	private Context	context;

	private void initImageLoader() {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.context).memoryCacheExtraOptions(800, 480)
				.threadPoolSize(2)
				.threadPriority(Thread.NORM_PRIORITY)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(25)
				.imageDownloader(new BaseImageDownloader(this.context, 60 * 1000, 60 * 1000))
				.imageDecoder(new BaseImageDecoder(true)).writeDebugLogs().build();

		ImageLoader.getInstance().init(config);
	}

	public static SimpleImageLoaderConfig getInstance() {
		if (instance == null) {
			synchronized (SimpleImageLoaderConfig.class) {
				// The second check inside the lock means two threads that both saw null still
				// create only one instance.
				if (instance == null) {
					instance = new SimpleImageLoaderConfig();
				}
			}

		}
		return instance;
	}

	public DisplayImageOptions getDisplayImageOptions() {
		// Repeated setters resolve to their last value, so images scale EXACTLY as ARGB_8888. They
		// are cached in memory and on disc, and loading starts after a 50 ms delay.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).resetViewBeforeLoading(false)
				.delayBeforeLoading(50).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY).displayer(new LoggingBitmapDisplayer()).build();
		return options;
	}

	public void init(Context c) {

		// Stored before the guard because initImageLoader builds the configuration from this
		// field.
		context = c;
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		initImageLoader();
	}
}
