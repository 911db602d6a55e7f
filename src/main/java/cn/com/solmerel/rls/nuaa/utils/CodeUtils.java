/*
 * Turns text into a QR code bitmap with ZXing. The writer builds a bit matrix at the requested
 * size, and each module becomes an opaque black or white pixel. When a logo is given, it is
 * painted over the centre of a mutable copy, and the error-correction level is raised so the
 * covered modules can be recovered.
 */
package cn.com.solmerel.rls.nuaa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * QR codes drawn with ZXing.
 */
public class CodeUtils {

    /**
     * A black-on-white QR code of the text, width x height pixels, with the logo (if any) in the
     * middle at a fifth of the width; null when the text cannot be encoded.
     */
    public static Bitmap createImage(Context context, String text, int width, int height, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 1 keeps a one-module quiet zone instead of ZXing's default of four, so the
        // code fills more of the bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        // Level H can recover about 30% of damaged modules against about 15% for M, which lets the
        // code stay readable under a centred logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        // QRCodeWriter scales the matrix to exactly width x height, and pixels is stored
        // row-major, so the pixel at (x, y) sits at y * width + x.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (logo != null) {
            // A bitmap created from an int array is immutable, so a mutable copy is needed before
            // a Canvas can draw on it.
            Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // For example, width 300 gives a 60-pixel square at left (300 - 60) / 2 = 120. The
            // logo is stretched to that square whatever its shape.
            int size = width / 5;
            int left = (width - size) / 2;
            int top = (height - size) / 2;
            new Canvas(result).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
            return result;
        }
        return bitmap;
    }
}
