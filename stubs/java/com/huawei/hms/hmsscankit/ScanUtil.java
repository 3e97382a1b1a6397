package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for Huawei HMS ScanKit's ScanUtil: makes and reads QR codes with ZXing
 * (com.google.zxing:core).
 */
public class ScanUtil {

	public static Bitmap buildBitmap(String content, int type, int width, int height, HmsBuildBitmapOption options)
			throws WriterException {
		// Unlike ScanKit, which also builds barcodes such as Code 128 or PDF417, this stub makes
		// only QR codes and throws for any other type.
		if (type != HmsScanBase.QRCODE_SCAN_TYPE) {
			throw new WriterException("only QR codes are made, not type " + type);
		}
		if (content == null || content.isEmpty()) {
			throw new WriterException("no content to encode");
		}
		HmsBuildBitmapOption option = options != null ? options : new HmsBuildBitmapOption.Creator().create();
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, option.margin);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (com.google.zxing.WriterException | IllegalArgumentException e) {
			throw new WriterException(e.getMessage());
		}
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? option.bitmapColor : option.backgroundColor;
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/** The QR code found in the picture, or an empty array when there is none. */
	public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		if (options != null && options.photoMode) {
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		}
		try {
			// Only QR codes are looked for here, whatever ScanKit itself would detect.
			String text = new QRCodeReader().decode(image, hints).getText();
			return new HmsScan[] { new HmsScan(text, text) };
		} catch (ReaderException e) {
			Log.i("ScanUtil", "no QR code in the picture: " + e);
			return new HmsScan[0];
		}
	}
}
