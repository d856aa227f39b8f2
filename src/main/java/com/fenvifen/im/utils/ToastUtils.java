/*
 * Shows short toasts through one shared Toast. init must run first, because show uses the stored
 * application context. show creates a fresh toast when none exists or the last one was centred,
 * and otherwise just swaps the text. showCenter reuses any existing toast and moves it to the
 * centre.
 */
package com.fenvifen.im.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast管理类
 */
public class ToastUtils {

    private static Context sContext;
    private static Toast sToast;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void show(final int resId) {
        show(sContext.getString(resId));
    }

    public static void show(final String msg) {
        if (sToast == null || sToast.getGravity() == Gravity.CENTER) {
            sToast = Toast.makeText(sContext, msg, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(msg);
        }

        sToast.show();
    }

    public static void showCenter(String message) {
        if (sToast == null) {
            sToast = Toast.makeText(sContext, message, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(message);
        }

        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.show();
    }
}
