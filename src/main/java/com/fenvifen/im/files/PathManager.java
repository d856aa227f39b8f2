/*
 * Builds absolute paths for monitor thumbnail images under the app's external files directory,
 * handed out through one lazily created shared instance.
 */
package com.fenvifen.im.files;

import com.fenvifen.im.App;

import java.io.File;

public class PathManager {


    private static PathManager sPathManager;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating one.
     */
    public static PathManager getInstance() {
        if (sPathManager == null) {
            synchronized (PathManager.class) {
                if (sPathManager == null) {
                    sPathManager = new PathManager();
                }
            }
        }
        return sPathManager;
    }

    /**
     * mon缩略图
     *
     * @param orderId
     * @param monId
     * @param channelId
     * @return 缩略图文件的绝对路径
     */
    public String getMonThumbnailFile(String orderId, String monId, String channelId) {
        File path = App.getApp().getExternalFilesDir("mon");
        // The three ids are joined by underscores: orderId "7", monId "3" and channelId "1" give
        // "7_3_1.jpg" inside the "mon" directory.
        return new File(path, String.format("%s_%s_%s.jpg", orderId, monId, channelId))
                .getAbsolutePath();
    }
}
