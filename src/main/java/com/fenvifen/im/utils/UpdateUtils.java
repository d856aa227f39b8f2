/*
 * Checks for an app update with UpdateManager. It builds the address of update.json from the
 * server's update address and the package name, and supplies a parser for the downloaded text. The
 * parser reads the "mobile" object into an UpdateInfo and links the APK named there through the
 * same template. It marks an update when the remote versionCode exceeds the installed one. The
 * caller's flags go either to the manager or into the parsed result.
 */
package com.fenvifen.im.utils;

import android.app.Activity;
import android.webkit.URLUtil;

import com.fenvifen.im.App;

import ezy.boost.update.IUpdateParser;
import ezy.boost.update.OnFailureListener;
import ezy.boost.update.UpdateInfo;
import ezy.boost.update.UpdateManager;

import org.json.JSONObject;

/**
 * 版本更新
 */
public class UpdateUtils {

    private static final String TAG = "UpdateUtils";
    private static final String CHECK_FILE_NAME = "update.json"; //更新信息文件名称
    /**
     * The format slots are the server address, the package name and a file name.
     */
    private static final String URL_TEMPLATE = "%s/FenvifenFileDownload/android/%s/%s"; //动态路径

    /**
     * 版本检测更新
     *
     * @param activity        上下文
     * @param manual          是否是手动调用
     * @param isSilent        是否静默下载更新
     * @param isForcePrompt   是否强制提示更新
     * @param isIgnorable     更新是否可忽略
     * @param notifyId        通知id
     * @param failureListener 检测更新失败回调
     */
    public static void check(final Activity activity, boolean manual, boolean isSilent, boolean isForcePrompt, final boolean isIgnorable,
                             int notifyId, OnFailureListener failureListener) {
        String pkgName = activity.getPackageName();

        String ip = App.getApp().getSdk().getServersInfo().getUpdateAddr();
        // With update address A and package P, this gives
        // A/FenvifenFileDownload/android/P/update.json.
        String url = String.format(URL_TEMPLATE, ip, pkgName, CHECK_FILE_NAME);
        final String finalUrl = URLUtil.isNetworkUrl(url) ? url : "http://" + url;
        UpdateManager.create(activity)
                .setUrl(finalUrl)
                .setManual(manual)
                .setOnFailureListener(failureListener)
                .setNotifyId(notifyId)
                .setParser(new IUpdateParser() {
                    @Override
                    public UpdateInfo parse(String source) throws Exception {
                        UpdateInfo info = new UpdateInfo();
                        // Malformed text throws here, before any field is read, and parse declares
                        // Exception for this.
                        JSONObject jsonObject = new JSONObject(source);
                        AvcLog.d(TAG, "parse() called with: source = [" + jsonObject.toString(4) + "]");

                        // A missing "mobile" object becomes empty, so every default below applies.
                        // A versionCode of -1 can never exceed the installed code, so no update is
                        // reported.
                        JSONObject mobileJson = jsonObject.optJSONObject("mobile");
                        if (null == mobileJson) {
                            mobileJson = new JSONObject();
                        }

                        int versionCode = mobileJson.optInt("versionCode", -1);
                        String versionName = mobileJson.optString("versionName", "");
                        String apk = mobileJson.optString("apk", "");
                        String updateInfo = mobileJson.optString("updateInfo", "");
                        String md5 = mobileJson.optString("md5", "");
                        long size = mobileJson.optLong("size", 0);
                        boolean isForceUpdate = mobileJson.optBoolean("isForceUpdate", false);

                        // The APK address uses the same template, with the "apk" value in place of
                        // update.json.
                        String updateApkUrl = String.format(URL_TEMPLATE, ip, pkgName, apk);

                        // 与当前应用的版本号比较
                        info.hasUpdate = versionCode > activity.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
                        info.updateContent = updateInfo;
                        info.versionCode = versionCode;
                        info.versionName = versionName;
                        info.url = updateApkUrl;
                        info.md5 = md5;
                        // isIgnorable and isSilent come from the caller, not from the remote file,
                        // while isForce comes from the file.
                        info.isIgnorable = isIgnorable;
                        info.size = size;
                        info.isForce = isForceUpdate;
                        info.isSilent = isSilent;
                        return info;
                    }

                }).setForcePrompt(isForcePrompt).check();

    }

}
