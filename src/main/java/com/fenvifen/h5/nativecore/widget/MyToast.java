/*
 * Shows a short toast from any thread by posting it to the main looper, ahead of messages already
 * queued.
 */
package com.fenvifen.h5.nativecore.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class MyToast {

    /**
     * msg is a string resource id, which Toast.makeText resolves.
     */
    public static void showText(final Context context, final int msg) {
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showText(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                // Concatenation turns a null msg into the text null instead of failing.
                Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
