/*
 * Static image helpers: converting between Drawable and Bitmap, appending an inline image to a
 * TextView, and reading a photo's EXIF rotation so that a caller can pass the angle to
 * rotaingImageView to turn the bitmap upright.
 */
package com.talsarel.school.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtils {

	public static Bitmap drawable2Bitmap(Drawable drawable) {
		// A BitmapDrawable hands back its own bitmap, so changes to the result also show in the
		// drawable.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size, such as a ColorDrawable that reports -1, are drawn at
		// 1 pixel so createBitmap never gets a zero or negative size.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 在 textView 末尾插入图片，大小为 rect，文字内容为图片路径
	 */
	public static void textViewSetImage(Drawable drawable, Rect rect, TextView textView, String file) {
		drawable.setBounds(rect);
		// The span covers the whole path text, so the TextView shows the image in place of the
		// path while getText still contains the path.
		SpannableString span = new SpannableString(file);
		span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, file.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.append(span);
	}

	/**
	 * 照片 EXIF 里的旋转角度（0、90、180、270），读不到时为 0
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 按 angle 度旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// filter=true smooths the rotated pixels. For 90 or 270 degrees the width and height swap;
		// for example, a 400x300 bitmap becomes 300x400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
