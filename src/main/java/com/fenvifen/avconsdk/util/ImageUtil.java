/*
 * Converts between Bitmaps and Base64 text, encoding as PNG and decoding any format BitmapFactory
 * reads.
 */
package com.fenvifen.avconsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /**
     * String转换成Bitmap
     * @param bitmapString 图片的字符串
     * @return Bitmap
     **/
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public static Bitmap stringToBitmap(String bitmapString) {
        Bitmap bitmap = null;
        try {
            // Invalid Base64 throws and is caught, and bytes that are not an image make
            // decodeByteArray return null. Either way the result is null.
            byte[] bitmapArray = Base64.decode(bitmapString, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Bitmap转换成String
     * @param bitmap 图片位图
     * @return android String
     **/
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    @Nullable
    public static String bitmapToString(Bitmap bitmap) {
        String string = "";
        if (bitmap == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bytes = bos.toByteArray();
            // DEFAULT flags insert line breaks into the text. On an exception the empty string is
            // returned, while a null bitmap gives null.
            string = new String(Base64.encode(bytes, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }
}
