/*
 * Turns update JSON text into a VersionInfo from the fields under the "mobile" object. Missing
 * fields become empty strings or false.
 */
package com.fenvifen.avconsdk.update;

import android.text.TextUtils;

import com.fenvifen.avconsdk.util.MLog;

import org.json.JSONObject;

/**
 * 解析 JSON 中的版本信息
 */

public class VersionJsonParser {

    public final String TAG = getClass().getSimpleName();

    public VersionInfo parserVersion(String jsonString) {
        VersionInfo verInfo = null;
        try {
            if (!TextUtils.isEmpty(jsonString)){
                JSONObject jsonObject = new JSONObject(jsonString);
                MLog.d(TAG, "parserVersion:\n"+jsonObject.toString(4));
                // A missing "mobile" key gives an empty object, so input such as {} still yields a
                // VersionInfo with every default.
                JSONObject mobile = jsonObject.has("mobile")?jsonObject.getJSONObject("mobile"):new JSONObject();
                String  newVersion     = mobile.has("version")?mobile.getString("version"):"";
                String  newApkName     = mobile.has("apk")?mobile.getString("apk"):"";
                String  updateInfo     = mobile.has("updateInfo")?mobile.getString("updateInfo"):"";
                String  updateMd5      = mobile.has("md5")?mobile.getString("md5"):"";
                boolean isForceUpdate  = mobile.has("isForceUpdate")? mobile.getBoolean("isForceUpdate"):false;

                verInfo = new VersionInfo();
                verInfo.setNewVersion(newVersion);
                verInfo.setApkName(newApkName);
                verInfo.setUpdateInfo(updateInfo);
                verInfo.setApkMd5(updateMd5);
                verInfo.setForceUpdate(isForceUpdate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally yields null for empty input or any parse error. For example,
            // "isForceUpdate": "yes" makes getBoolean throw before the object is built.
            return verInfo;
        }
    }
}
