/*
 * Encodes text as a QR code bitmap with ZXing and can save it as a JPEG. The bitmap overload
 * encodes at the requested size, turns each module into a black or white pixel, and can paste a
 * logo at the centre. The file overload calls it and writes the result. Caught encoding and I/O
 * errors are printed and returned as null or false.
 */
package com.fenvifen.im.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {
    public static boolean createQRImage(String url, final int widthPix, final int heightPix, Bitmap logo, String filePath) {
        try {
            Bitmap bitmap = createQRImage(url, widthPix, heightPix, logo);
            if (bitmap != null) {
                // try-with-resources closes the stream even when compress fails or throws.
                try (FileOutputStream fos = new FileOutputStream(filePath)) {
                    // Writes at quality 100. A null bitmap or a failed compress falls through to
                    // false.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Bitmap createQRImage(String url, final int widthPix, final int heightPix, Bitmap logo) {
        // Null or empty text gives null, which the file overload turns into false.
        if (url == null || "".equals(url)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            //配置参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // The hints request UTF-8 so non-ASCII text encodes, the highest error correction so a
            // centred logo can cover modules, and a zero margin.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //边距控制
            hints.put(EncodeHintType.MARGIN, 0);
            //生成二维矩阵,编码时指定大小，不要生成了图片以后再进行缩放，这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            //二维矩阵转换为一维像素数组（一直横着排）
            int[] pixels = new int[widthPix * heightPix];

            // Pixels are stored row by row: with width 200, point (3, 2) sits at index 2*200+3 =
            // 403. Set modules become opaque black, and all others opaque white.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }

            //生成二维码图片
            bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // A stride of widthPix matches the row-by-row layout built above.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            // 添加logo
            if (logo != null) {
                // addLogo returns a new bitmap or null. A null there makes the whole call return
                // null.
                bitmap = addLogo(bitmap, logo);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBmp) {
        if (qrBitmap == null) {
            return null;
        }
        if (logoBmp == null) {
            return qrBitmap;
        }

        int qrWidth = qrBitmap.getWidth();
        int qrHeight = qrBitmap.getHeight();
        int logWidth = logoBmp.getWidth();
        int logHeight = logoBmp.getHeight();

        // A zero-sized QR image yields null, while a zero-sized logo returns the QR image
        // unchanged.
        if (qrWidth == 0 || qrHeight == 0) {
            return null;
        }
        if (logWidth == 0 || logHeight == 0) {
            return qrBitmap;
        }

        // Scales the logo to a quarter of the QR width. A 400-wide QR with a 200-wide logo gives
        // 400/4/200 = 0.5, so the logo is drawn 100 pixels wide. The same factor is used for
        // height, which keeps its proportions.
        float scaleFactor = qrWidth * 1.0f / 4 / logWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);

        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);

            canvas.scale(scaleFactor, scaleFactor, qrWidth / 2, qrHeight / 2);
            canvas.drawBitmap(logoBmp, (qrWidth - logWidth) / 2, (qrHeight - logHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // Any drawing exception discards the partly drawn bitmap and returns null.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

}
