/*
 * Holds the settings for the process-wide Universal Image Loader. init stores the context, then
 * builds and applies the configuration only if ImageLoader has not been set up yet.
 * SimpleImageLoaderConfig uses the same guard on the same global ImageLoader, so whichever init
 * runs first decides the loader settings and later calls return early. getDisplayImageOptions does
 * not depend on init and builds fresh options on each call.
 */
package com.talsarel.school.modules.classroom.lineofclass.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageLoaderConfig {

	private static ImageLoaderConfig	instance;

	private Context	context;

	private void initImageLoader() {

		// Uses three download threads one step below normal priority in FIFO order, and a 2 MB LRU
		// memory cache (2 * 1024 * 1024 = 2,097,152 bytes). The disc cache is capped at 50 MB or
		// 100 files with MD5-hashed names. Connect and read timeouts are both 60 seconds.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.context).memoryCacheExtraOptions(480, 800).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1).tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(25).discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(100).discCacheFileNameGenerator(new Md5FileNameGenerator()).imageDownloader(new BaseImageDownloader(this.context, 60 * 1000, 60 * 1000))
				.imageDecoder(new BaseImageDecoder(true)).writeDebugLogs().build();

		ImageLoader.getInstance().init(config);
	}

	public static ImageLoaderConfig getInstance() {
		if (ImageLoaderConfig.instance == null) {
			synchronized (ImageLoaderConfig.class) {
				ImageLoaderConfig.instance = new ImageLoaderConfig();
			}
		}

		return ImageLoaderConfig.instance;
	}

	public DisplayImageOptions getDisplayImageOptions() {
		// Some builder setters are called twice, and the last value set is the one used. The scale
		// type ends up EXACTLY and the bitmap config ARGB_8888, with a 200 ms delay and a 100 ms
		// fade-in.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.resetViewBeforeLoading(false).delayBeforeLoading(200).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		return options;
	}

	public void init(Context context) {

		// The context is stored before the guard because initImageLoader reads it. It is replaced
		// even when the loader was already set up.
		this.context = context;
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		this.initImageLoader();
	}
}
