package com.torsaren.display;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapSaver {

    /**
     * @param name full path of the output file
     * @param format compression format
     * @return true if the bitmap was written
     */
    public static boolean saveBitmap(Bitmap bm, String name, Bitmap.CompressFormat format) {

        // An existing file at the path is removed before writing; on failure the old content stays
        // gone.
        File file = new File(name);
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream fOut = new FileOutputStream(file);
            // Quality 100 is the maximum; lossless formats such as PNG ignore it.
            bm.compress(format, 100, fOut);
            fOut.close();
            System.out.println("----------save success-------------------");
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }
}
