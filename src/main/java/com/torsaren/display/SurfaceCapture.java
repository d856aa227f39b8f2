/*
 * Copies the current SurfaceView pixels into a new ARGB_8888 bitmap with PixelCopy. The copy
 * result arrives on a dedicated HandlerThread, which posts the callback to the activity's UI
 * thread and then shuts itself down. PixelCopy on a SurfaceView needs API level 24.
 */
package com.torsaren.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.SurfaceView;

public class SurfaceCapture {
    public interface CaptureCallback {
        void onCaptured(int result, Bitmap bitmap);
    }

    @SuppressLint("NewApi")
    public static void captureSurface(final Activity activity, SurfaceView surface, final CaptureCallback callback) {
        // Sized from the surface; a zero width or height makes createBitmap throw before any
        // thread starts.
        final Bitmap bitmap = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
        final HandlerThread thread = new HandlerThread("PixelCopier");
        thread.start();
        try {
        PixelCopy.request(surface, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(final int copyResult) {
                activity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        callback.onCaptured(copyResult, bitmap);
                    }
                });
                // Safe to quit here because the callback was already posted to the UI thread's
                // queue, not this thread's. The bitmap is passed on whatever copyResult says, so
                // the receiver must check the result code.
                thread.quitSafely();
            }
        }, new Handler(thread.getLooper()));
        } catch (RuntimeException e) {
            // If the request itself throws, no result will ever arrive to end the thread, so it is
            // stopped here before the exception is rethrown.
            thread.quit();
            throw e;
        }
    }
}
