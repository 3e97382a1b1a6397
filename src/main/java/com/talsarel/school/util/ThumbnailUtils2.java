/*
 * Builds scaled and centre-cropped thumbnail bitmaps. The stream entry point copies its data to a
 * file, then the file entry point does a bounds-only decode, picks a sample size with
 * computeSampleSize so the decoded pixel count stays near targetWidth*targetHeight, and decodes.
 * It then works out aspect-preserving target dimensions and passes them to extractThumbnail.
 * extractThumbnail scales and crops the bitmap through transformBitmap. The private helpers
 * decodeFileThumbnail and createImageThumbnail use the same two-pass decode, one for an
 * EXIF-embedded thumbnail and one for a content Uri.
 */
package com.talsarel.school.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 创建缩略图工具类
 */
public class ThumbnailUtils2
{

    private static final String TAG = "ThumbnailUtils";
    /**
     * These are bit flags tested with & in transformBitmap. They use separate bits from
     * OPTIONS_RECYCLE_INPUT (0x2), so they combine by OR, and extractThumbnail always ORs in
     * OPTIONS_SCALE_UP.
     */
    private static final int OPTIONS_NONE = 0x0;
    private static final int OPTIONS_SCALE_UP = 0x1;

    /**
     * Constant used to indicate we should recycle the input in
     * {@link #extractThumbnail(Bitmap, int, int, int)} unless the output is the input.
     */
    public static final int OPTIONS_RECYCLE_INPUT = 0x2;

    /**
     * Constant used to indicate the dimension of mini thumbnail.
     */
    public static final int TARGET_SIZE_MINI_KIND = 320;

    /**
     * Constant used to indicate the dimension of micro thumbnail.
     */
    public static final int TARGET_SIZE_MICRO_KIND = 96;

    /**
     * Marks a constraint in computeSampleSize as unused; computeInitialSize tests the literal -1,
     * which is the same value.
     */
    private static final int UNSPECIFIED = -1;

    /**
     * A null descriptor is a no-op and any Throwable from close is swallowed, so this can run in a
     * finally block without replacing the method's result or exception.
     */
    private static void closeQuietly(ParcelFileDescriptor descriptor) {
        if (descriptor == null) {
            return;
        }

        try {
            descriptor.close();
        } catch (Throwable t) {
            // ignore
        }
    }

    private static final int MAX_NUM_PIXELS_MICRO = 128 * 128;
    private static final int MAX_NUM_PIXELS_THUMBNAIL = 256 * 768;

    /**
     * Copies the stream to a file and makes a thumbnail bitmap of that file.
     *
     * @param inputStream  source data, closed afterwards
     * @param originPath   path of the file the data is written to
     * @param targetWidth  The width you want to make thumbnails
     * @param targetHeight The height you want to make thumbnails
     */
    public static Bitmap setThumbnailBitmap(InputStream inputStream, String originPath,int targetWidth,int targetHeight) throws OutOfMemoryError, IOException {
        // Any existing file at originPath is deleted first, so the copy never appends to old
        // content.
        File file = new File(originPath);

        if(file.exists()) {
            file.delete();
        }

        FileOutputStream fileOutputStream = new FileOutputStream(file);
        // Each pass writes exactly readByte bytes, because read may fill less than the 4 KB
        // buffer, and -1 marks the end of the stream.
        byte[] byt = new byte[4096];

        int readByte = 0;
        try {
            while (-1 != (readByte = inputStream.read(byt))) {
                fileOutputStream.write(byt, 0, readByte);
            }
            fileOutputStream.flush();

        } catch(IOException e) {
            e.printStackTrace();
            // Rethrows the read/write failure as a new IOException with the original as its cause,
            // and the finally block still closes both streams.
            IOException ioException = new IOException();
            ioException.initCause(e);
            throw ioException;

        } finally {
            // Each close has its own try block, so a failure closing the input still lets the
            // output stream close.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try{
            // Decodes from the file just written, and rethrows an OutOfMemoryError as a new error
            // whose cause is the original.
            return setThumbnailBitmap(new File(originPath),targetWidth,targetHeight);

        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            OutOfMemoryError outOfMemoryError = new OutOfMemoryError();
            outOfMemoryError.initCause(e);
            throw outOfMemoryError;
        }
    }

    public static Bitmap setThumbnailBitmap(File file,int targetWidth,int targetHeight) throws OutOfMemoryError {
        Bitmap sourceBitmap = null;


        // First pass with inJustDecodeBounds fills only outWidth/outHeight (no bitmap is kept), so
        // the sample size can be chosen before any pixels are allocated.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap tempBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        // The pixel cap is targetWidth*targetHeight with no minimum side. Example: a 4000x3000
        // file with target 400x300 gives a cap of 120000, a lowerBound of
        // ceil(sqrt(12000000/120000)) = 10, and a final sample size of 16, so it decodes to about
        // 250x187.
        int sampleSize = computeSampleSize(opts, -1, (targetWidth * targetHeight));
        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds = false;
        tempBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (tempBitmap != null) {
            int targetedWidth = 0 ;
            int targetedHeight = 0 ;

            // The longer side of the decoded bitmap is mapped to the matching target side and the
            // other side keeps the ratio by integer division. Example: 250x187 with target 400x300
            // gives 400 x (187*400/250) = 400x299.
            if (tempBitmap.getWidth() < tempBitmap.getHeight()) {
                targetedWidth = (tempBitmap.getWidth() * targetHeight) / tempBitmap.getHeight();
                targetedHeight = targetHeight;

            } else if (tempBitmap.getWidth() > tempBitmap.getHeight()) {
                targetedWidth = targetWidth;
                targetedHeight = (tempBitmap.getHeight() * targetWidth) / tempBitmap.getWidth();

            } else if (tempBitmap.getWidth() == tempBitmap.getHeight()) {
                // A square bitmap takes the smaller target side for both dimensions. Example:
                // 200x200 with target 400x300 becomes 300x300.
                if (targetHeight > targetWidth) {
                    targetedWidth = targetWidth;
                    targetedHeight = (tempBitmap.getHeight() * targetWidth) / tempBitmap.getWidth();

                } else if (targetHeight < targetWidth) {
                    targetedWidth = (tempBitmap.getWidth() * targetHeight) / tempBitmap.getHeight();
                    targetedHeight = targetHeight;

                } else if (targetHeight == targetWidth) {
                    targetedWidth = targetWidth;
                    targetedHeight = targetHeight;
                }

            } else {
                targetedWidth = 0 ;
                targetedHeight = 0 ;
            }
            // OPTIONS_RECYCLE_INPUT lets transformBitmap recycle the intermediate decoded bitmap
            // whenever it returns a different object.
            sourceBitmap = extractThumbnail(tempBitmap, targetedWidth, targetedHeight,OPTIONS_RECYCLE_INPUT);
        }

        return sourceBitmap;
    }

    /**
     * Compute the sample size as a function of minSideLength
     * and max NumOfPixels.
     * minSideLength is used to specify that minimal width or height of a
     * bitmap.
     * maxNumOfPixels is used to specify the maximal size in pixels that is
     * tolerable in terms of memory usage.
     * <p/>
     * The function returns a sample size based on the constraints.
     * Both maxNumOfPixels and minSideLength can be passed in as UNSPECIFIED,
     * which indicates no care of the corresponding constraint.
     * <p/>
     * The sample size is rounded up to a power of 2 or a multiple of 8.
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        // Sizes up to 8 are rounded up to a power of two, so 3 gives 4, 5 gives 8 and 8 stays 8.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Sizes above 8 are rounded up to the next multiple of 8, so 10 gives 16 and 17 gives
            // 24.
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int computeInitialSize(BitmapFactory.Options options,
                                          int minSideLength, int maxNumOfPixels) {
        // Reads outWidth/outHeight, so a bounds decode must have filled options before this is
        // called.
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest factor keeping (w/size)*(h/size) within maxNumOfPixels.
        // upperBound is the largest factor keeping both sides at least minSideLength, and is 128
        // when that limit is -1.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        // When the two constraints cannot both hold, the pixel cap wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With both constraints -1 the factor is 1. With only the pixel cap set it is lowerBound,
        // otherwise upperBound.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Chooses between the EXIF-embedded thumbnail and the full image and writes the result into
     * holder. width is passed to computeSampleSize as the minimum side length and height as the
     * pixel cap. A null path leaves holder untouched.
     */
    private static void decodeFileThumbnail(String filePath, int width, int height, ThumbnailHolder holder) {
        if (filePath == null) {
            return;
        }

        byte[] exifByte = null;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // An IOException here is only logged, and it leaves exifByte null so the file itself
            // is decoded below.
            exifByte = exif.getThumbnail();
        } catch (IOException e) {
            Log.w(TAG, e);
        }

        int exifWidth = 0;
        int imageWidth = 0;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        BitmapFactory.Options exifOpts = new BitmapFactory.Options();

        if (exifByte != null) {
            exifOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(exifByte, 0, exifByte.length, exifOpts);
            exifOpts.inSampleSize = computeSampleSize(exifOpts, width, height);
            // Estimates the decoded EXIF width by dividing its full width by the sample size
            // chosen for it.
            exifWidth = exifOpts.outWidth / exifOpts.inSampleSize;
        }

        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        opts.inSampleSize = computeSampleSize(opts, width, height);
        imageWidth = opts.outWidth / opts.inSampleSize;

        // The EXIF thumbnail is used when its sampled width is at least the image's sampled width,
        // so a tie goes to the EXIF data.
        if (exifByte != null && exifWidth >= imageWidth) {
            // The full-size EXIF dimensions are saved before the real decode, which replaces
            // outWidth/outHeight with the sampled output size.
            int exifOuterWidth = exifOpts.outWidth;
            int exifOuterHeight = exifOpts.outHeight;
            exifOpts.inJustDecodeBounds = false;
            holder.bitmap = BitmapFactory.decodeByteArray(
                    exifByte, 0, exifByte.length, exifOpts);
            // data, width and height are set only when the EXIF decode succeeded. holder.bitmap
            // can still be null, and the file path sets nothing but bitmap.
            if (holder.bitmap != null) {
                holder.data = exifByte;
                holder.width = exifOuterWidth;
                holder.height = exifOuterHeight;
            }
        } else {
            opts.inJustDecodeBounds = false;
            holder.bitmap = BitmapFactory.decodeFile(filePath, opts);
        }
    }

    /**
     * Output record filled by decodeFileThumbnail. data holds the EXIF bytes only when the
     * embedded thumbnail was chosen, and width/height are that thumbnail's unsampled size.
     */
    private static class ThumbnailHolder {
        public byte[] data;
        public Bitmap bitmap;
        public int width;
        public int height;
    }

    private static Bitmap createImageThumbnail(int reqWidth, int reqHeight,
                                               Uri originalUri, ContentResolver cr,
                                               ParcelFileDescriptor pfd,
                                               BitmapFactory.Options options) {
        Bitmap bitmap = null;

        try {
            // Opens the Uri read-only when no descriptor is given. Either way the descriptor is
            // closed in the finally block, so a caller-supplied one is consumed.
            if (pfd == null) pfd = makeInputStream(originalUri, cr);
            if (pfd == null) {
                return null;
            }
            if (options == null) options = new BitmapFactory.Options();

            FileDescriptor fd = pfd.getFileDescriptor();

            // Resets the sample size so the bounds pass reports the full image size, even when the
            // caller reuses an options object.
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            // Returns null when the decode was cancelled through the options or the header could
            // not be read (dimensions stay -1).
            if (options.mCancel || options.outWidth == -1
                    || options.outHeight == -1) {
                return null;
            }

            // reqWidth acts as the minimum side length and reqHeight as the pixel cap.
            options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);

            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
        } catch (OutOfMemoryError ex) {
            Log.e(TAG, "Got oom exception ", ex);
            return null;
        } finally {
            closeQuietly(pfd);
        }
        return bitmap;
    }

    private static ParcelFileDescriptor makeInputStream(
            Uri uri, ContentResolver cr) {
        try {
            // Any IOException, including a missing file, becomes null, which createImageThumbnail
            // turns into a null result.
            return cr.openFileDescriptor(uri, "r");
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Creates a centered bitmap of the desired size.
     *
     * @param source original bitmap source
     * @param width  targeted width
     * @param height targeted height
     */
    public static Bitmap extractThumbnail(
            Bitmap source, int width, int height) {
        // Passes OPTIONS_NONE, so the source bitmap is never recycled through this overload.
        return extractThumbnail(source, width, height, OPTIONS_NONE);
    }

    /**
     * Creates a centered bitmap of the desired size.
     *
     * @param source  original bitmap source
     * @param width   targeted width
     * @param height  targeted height
     * @param options options used during thumbnail extraction
     */
    public static Bitmap extractThumbnail(
            Bitmap source, int width, int height, int options) {
        if (source == null) {
            return null;
        }

        float scale;
        // Scales by the short side: a portrait source uses the width ratio, and a landscape or
        // square source uses the height ratio. transformBitmap may replace or drop this matrix.
        if (source.getWidth() < source.getHeight()) {
            scale = width / (float) source.getWidth();
        } else {
            scale = height / (float) source.getHeight();
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // OPTIONS_SCALE_UP is always added, so the transparent-padding branch of transformBitmap
        // is not taken from here.
        Bitmap thumbnail = transformBitmap(matrix, source, width, height,
                OPTIONS_SCALE_UP | options);
        return thumbnail;
    }

    private static Bitmap transformBitmap(Matrix m, Bitmap origin, int width, int height, int options) {
        Bitmap source = origin;
        boolean scaleUp = (options & OPTIONS_SCALE_UP) != 0;
        boolean recycle = (options & OPTIONS_RECYCLE_INPUT) != 0;
        // Positive deltas mean the source is larger than the target in that dimension.
        int deltaX = source.getWidth() - width;
        int deltaY = source.getHeight() - height;
        if (!scaleUp && (deltaX < 0 || deltaY < 0)) {
            /**
             * In this case the bitmap is smaller, at least in one dimension,
             * than the target.  Transform it by placing as much of the image
             * as possible into the target and leaving the top/bottom or
             * left/right (or both) transparent.
             */
            Bitmap b2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b2);

            // Example: source 100x300 into 200x200 gives src (0,50,100,250) and dst
            // (50,0,150,200), so a 100x200 strip is centred on a transparent canvas.
            int deltaXHalf = Math.max(0, deltaX / 2);
            int deltaYHalf = Math.max(0, deltaY / 2);
            Rect src = new Rect(deltaXHalf, deltaYHalf, deltaXHalf + Math.min(width, source.getWidth()), deltaYHalf + Math.min(height, source.getHeight()));
            int dstX = (width - src.width()) / 2;
            int dstY = (height - src.height()) / 2;
            Rect dst = new Rect(dstX, dstY, width - dstX, height - dstY);
            c.drawBitmap(origin, src, dst, null);
            if (recycle)  source.recycle();
            return b2;
        }

        float bitmapWidthF = source.getWidth();
        float bitmapHeightF = source.getHeight();

        float targetRate = width / (float) height;
        float bitmapRate = bitmapWidthF / (float) bitmapHeightF;

        // A source wider than the target ratio is fitted to the target height so only the width
        // overflows, and a taller one is fitted to the width. Example: 400x300 into 200x200 scales
        // by 0.667 to about 267x200.
        if (bitmapRate > targetRate) {
            float scale = height / bitmapHeightF;
            // A scale between 0.9 and 1 skips resampling, and the slightly larger source is
            // cropped directly instead. Example: 210x210 into 200x200 keeps the pixels and trims 5
            // on each side.
            if (scale < .9F || scale > 1F) {
                m.setScale(scale, scale);
            } else {
                m = null;
            }
        } else {
            float scale = width / bitmapWidthF;
            if (scale < .9F || scale > 1F) {
                m.setScale(scale, scale);
            } else {
                m = null;
            }
        }

        Bitmap b1;
        if (m != null) {
            // The final true enables filtering while resampling through the matrix.
            b1 = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(),origin.getHeight(), m, true);
        } else {
            b1 = source;
        }
        // The input is recycled only when a scaled copy replaced it, so a returned bitmap is never
        // recycled here.
        if (recycle && b1 != source) {
            origin.recycle();
        }

        // The crop offset is half the overflow, which centres the target window. Example: a width
        // of 267 into 200 gives dx1 67 and an x offset of 33.
        int dx1 = Math.max(0, b1.getWidth() - width);
        int dy1 = Math.max(0, b1.getHeight() - height);

        Bitmap b2 = Bitmap.createBitmap(
                b1,
                dx1 / 2,
                dy1 / 2,
                width,
                height);

        // createBitmap can hand back b1 itself. Otherwise the intermediate is recycled when it is
        // a scaled copy, or when the caller asked for the input to be recycled.
        if (b2 != b1) {
            if (recycle || b1 != source) {
                b1.recycle();
            }
        }

        return b2;
    }

}
