/*
 * Keeps a placed picture in a serializable form, as Base64 text of its bytes plus position and
 * size. fromBitmapToByte and the constructor turn a Bitmap into that form, and fromByteToBitmap
 * decodes the bytes back and scales them to the target view.
 */
package com.talsarel.school.modules.drawingboard.drawing.graffiti;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * A picture placed on the drawing: its PNG bytes as Base64 text, where it starts and its size.
 */
public class SerBitmap implements Serializable {
    public String bitmapBase64;
    public float startX;
    public float startY;
    public int width;
    public int height;

    public SerBitmap() {
    }

    public SerBitmap(byte[] bitmapBytes, float startX, float startY, int width, int height) {
        // DEFAULT inserts line breaks into the Base64 text; Base64.decode with DEFAULT reads them
        // back.
        this.bitmapBase64 = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    public static byte[] fromBitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect and the pixels survive the round
        // trip.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Decodes the bytes and scales the picture by the given factors.
     */
    public static Bitmap fromByteToBitmap(byte[] bitmapBytes, float scaleY, float scaleX) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
        // With both factors exactly 1, the decoded bitmap is returned with no copy.
        if (scaleX == 1 && scaleY == 1) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // The parameter order is scaleY, then scaleX. For example, a 100x40 picture with scaleX
        // 0.5 and scaleY 2 becomes 50x80.
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
