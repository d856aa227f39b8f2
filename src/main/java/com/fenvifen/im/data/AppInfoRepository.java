package com.fenvifen.im.data;

import com.fenvifen.avconsdk.data.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory store of the home page (H5) apps the server lists for the logged-in user.
 */
public class AppInfoRepository {
    private static AppInfoRepository sInstance;

    private final List<AppInfo> mAppList = new ArrayList<>();

    public static synchronized AppInfoRepository getInstance() {
        if (sInstance == null) {
            sInstance = new AppInfoRepository();
        }
        return sInstance;
    }

    private AppInfoRepository() {
    }

    public synchronized void clear() {
        mAppList.clear();
    }

    public synchronized void saveAppList(List<AppInfo> appList) {
        if (appList != null) {
            mAppList.addAll(appList);
        }
    }
}
