/*
 * A path or bitmap gives a Source, and asFile or asBitmap wraps it in a compressor whose compress
 * queues the decode on one worker thread shared by every request, so requests run one at a time in
 * order, then posts the result to the main thread. init must come before any file compression,
 * because the cache folder comes from the stored Application. A path is decoded at the largest
 * power-of-two sample that keeps the width at or above the target, then scaled exactly.
 */
package tiny.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tiny.tiny.callback.BitmapCallback;
import tiny.tiny.callback.FileCallback;

/**
 * Stand-in for the Tiny image compressor (a renamed copy no registry serves). The work is handed
 * on to android.graphics: the source is decoded with BitmapFactory in the options' pixel config,
 * scaled down to the options' width (0 keeps it), and a file source is written as a JPEG into the
 * application's cache directory. Compression runs on a worker thread; callbacks come on the main
 * thread.
 */
public class Tiny {

	private static final String TAG = "Tiny";
	private static final int JPEG_QUALITY = 76;
	private static final Tiny instance = new Tiny();

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Application application;
	private boolean debug;

	public static Tiny getInstance() {
		return instance;
	}

	public Tiny debug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public void init(Application application) {
		this.application = application;
	}

	public Source source(String path) {
		return new Source(path, null);
	}

	public Source source(Bitmap bitmap) {
		return new Source(null, bitmap);
	}

	public static class BitmapCompressOptions {
		public Bitmap.Config config = Bitmap.Config.ARGB_8888;
		/** Largest width of the result; 0 keeps the source width. */
		public int width;
	}

	public static class FileCompressOptions extends BitmapCompressOptions {
	}

	public class Source {
		private final String path;
		private final Bitmap bitmap;

		Source(String path, Bitmap bitmap) {
			this.path = path;
			this.bitmap = bitmap;
		}

		public FileCompressor asFile() {
			return new FileCompressor(this);
		}

		public BitmapCompressor asBitmap() {
			return new BitmapCompressor(this);
		}

		Bitmap decode(BitmapCompressOptions options) {
			Bitmap result;
			if (bitmap != null) {
				result = bitmap.getConfig() == options.config ? bitmap : bitmap.copy(options.config, false);
			} else {
				BitmapFactory.Options decode = new BitmapFactory.Options();
				decode.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, decode);
				int sample = 1;
				while (options.width > 0 && decode.outWidth / (sample * 2) >= options.width) {
					sample *= 2;
				}
				decode = new BitmapFactory.Options();
				decode.inSampleSize = sample;
				decode.inPreferredConfig = options.config;
				result = BitmapFactory.decodeFile(path, decode);
			}
			if (result != null && options.width > 0 && result.getWidth() > options.width) {
				int height = Math.max(1, result.getHeight() * options.width / result.getWidth());
				result = Bitmap.createScaledBitmap(result, options.width, height, true);
			}
			return result;
		}
	}

	public class FileCompressor {
		private final Source source;
		private BitmapCompressOptions options = new FileCompressOptions();

		FileCompressor(Source source) {
			this.source = source;
		}

		public FileCompressor withOptions(FileCompressOptions options) {
			this.options = options;
			return this;
		}

		public void compress(final FileCallback callback) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					String outfile = null;
					try {
						Bitmap result = source.decode(options);
						if (result != null) {
							File dir = new File(application.getCacheDir(), "tiny");
							dir.mkdirs();
							File file = new File(dir, System.currentTimeMillis() + ".jpg");
							FileOutputStream out = new FileOutputStream(file);
							try {
								if (result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
									outfile = file.getAbsolutePath();
								}
							} finally {
								out.close();
							}
						}
					} catch (IOException e) {
						Log.e(TAG, "compress " + source.path + " failed: " + e);
					}
					if (debug) {
						Log.d(TAG, source.path + " -> " + outfile);
					}
					final String compressed = outfile;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.callback(compressed != null, compressed);
						}
					});
				}
			});
		}
	}

	public class BitmapCompressor {
		private final Source source;
		private BitmapCompressOptions options = new BitmapCompressOptions();

		BitmapCompressor(Source source) {
			this.source = source;
		}

		public BitmapCompressor withOptions(BitmapCompressOptions options) {
			this.options = options;
			return this;
		}

		public void compress(final BitmapCallback callback) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap result = source.decode(options);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.callback(result != null, result);
						}
					});
				}
			});
		}
	}
}
