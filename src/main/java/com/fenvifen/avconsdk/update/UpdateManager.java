/*
 * Checks a server for a newer app version, then downloads the APK and installs it through the
 * system DownloadManager. checkNewVersion fetches a fixed JSON path under the configured update
 * address and hands the body to VersionJsonParser. downloadApk stores the enqueue id of each
 * download URL in downloadWEnqueue. So a repeated call for the same URL installs the existing
 * file, reports a running download, or enqueues it again after a failure. The single instance
 * registers a completion receiver once. When a broadcast carries the id held in mEnqueue, the APK
 * is handed to the installer through an ACTION_VIEW intent.
 */
package com.fenvifen.avconsdk.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenvifen.avconsdk.R;
import com.fenvifen.avconsdk.data.CommonCore;
import com.fenvifen.avconsdk.util.MLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * APK 下载工具类
 */

public class UpdateManager {

    /**
     * Created eagerly, so the URL map and the last id live for the whole process.
     */
    private static UpdateManager ourInstance = new UpdateManager();
    private DownLoadBroadcastReceiver mReceiver;
    /**
     * Id of the most recently enqueued download. The receiver installs only this id and then
     * resets it to 0, so with two downloads in flight only the later one installs on its own.
     */
    private long mEnqueue;
    /**
     * Maps each download URL to the id DownloadManager gave it. Entries are only added or
     * overwritten, so a key means the URL was already requested in this process.
     */
    private Map<String,Long> downloadWEnqueue = new HashMap<>();

    public static UpdateManager getInstance() {
        return ourInstance;
    }

    private UpdateManager() {
    }

    /**
     * 检查是否有新版本
     */
    public VersionInfo checkNewVersion() {
        // This method does network I/O. On the main thread Android throws, the exception is caught
        // below, and the method simply returns null.
        HttpURLConnection conn = null;
        VersionInfo mUpdateInfo = null;
        try {
            String requestUrl = String.format("%s/FenvifenFileDownload/StandardMobileVersion.json", CommonCore.getCore().getServersInfo().getUpdateAddr());
            MLog.d(getClass().getSimpleName(),"requestUrl:  " + requestUrl);

            URL url = new URL(requestUrl);
            // 打开一个连接
            conn = (HttpURLConnection) url.openConnection();
            // 设置链接超时
            conn.setConnectTimeout(15000);
            // 设定获取下载方式
            conn.setRequestMethod("GET");

            // Only HTTP 200 is parsed. Any other status is logged and leaves the result null.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(conn.getInputStream());
                byte[] data = readStream(in);
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String result = new String(data);
                MLog.d(getClass().getSimpleName(), "checkNewVersion: " +result);
                VersionJsonParser parser = new VersionJsonParser();
                mUpdateInfo = parser.parserVersion(result);
            } else {
                MLog.d(getClass().getSimpleName(), "checkNewVersion: " +conn.getResponseMessage());
            }
        }catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (conn!=null) {
                conn.disconnect();
            }
        }
        // Null when the status is not 200, on any exception, or when the parser returns null, so
        // callers must check it.
        return mUpdateInfo;
    }


    /**
     * Reads 1024 bytes at a time until read returns -1, and closes the input stream itself.
     */
    private byte[] readStream(InputStream in) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = in.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        in.close();
        return outputStream.toByteArray();
    }


    /**
     * 根据传入的URL地址进行下载APK
     * @param context
     * @param downLoadUrl   apk file url
     * @param apkName       app name
     * @param fileName      apk file name
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void downloadApk(Context context,String downLoadUrl,String apkName,String fileName) {
        File files;
        // Uses the app-specific external "apk" directory when storage is mounted, otherwise
        // files/apk in internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            files = context.getExternalFilesDir("apk");
        }else{
            files = new File(context.getFilesDir(),"apk");
        }
        if (!files.exists()) {
            files.mkdirs();
        }
        try {
            // Kept in the field and used by the status check below.
            manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(downLoadUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri); // 指定URI
            request.setVisibleInDownloadsUi(true); // 在 UI 中显示下载
            String downloading = context.getResources().getString(R.string.downloading);
            request.setDescription(downloading); // 下载时描述

            // Appends the extension unless the name already ends in .apk or .APK. For example,
            // "app" becomes "app.apk", but "app.Apk" becomes "app.Apk.apk".
            if (!fileName.endsWith(".apk")&&!fileName.endsWith(".APK")) {
                fileName = fileName+".apk";
            }

            File file = new File(files, fileName);
            request.setDestinationUri(Uri.fromFile(file));
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // First request for this URL in this process: registers the receiver before enqueueing
            // so the completion broadcast is caught.
            if (!downloadWEnqueue.containsKey(downLoadUrl)) {
                registerReceiver(context);
                mEnqueue = manager.enqueue(request); //执行下载, 返回唯一标识,根据这个标识查看下载信息
                downloadWEnqueue.put(downLoadUrl,mEnqueue);
            }else if (file.exists()){
                //安装已下载的App
                PackageManager pm = context.getPackageManager();
                // Reads package data from the file on disk. The result is null when the file is
                // not a parsable APK, and then nothing happens.
                PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (info!=null){
                    ApplicationInfo appInfo = info.applicationInfo;
                    String appName = pm.getApplicationLabel(appInfo).toString();
                    String packageName = appInfo.packageName;
                    String version     = info.versionName;
                    Log.e(getClass().getSimpleName(), "downloadApk: "+appName+"  "+packageName+" "+version);

                    // Installs only an archive whose package name equals this app's, so any other
                    // APK at that path is ignored.
                    if (TextUtils.equals(context.getPackageName(),packageName)) {
                        installApk(context,Uri.fromFile(file));
                    }
                }
            }else{
                //检查是否正在下载
                int status = checkDownloadStatus(manager, downloadWEnqueue.get(downLoadUrl));
                // The URL was seen before but the file is gone, so the stored id decides. Running
                // shows a toast, and successful installs from DownloadManager's URI. Failed, or -1
                // (no row for the id), enqueues again and replaces the stored id. Pending and
                // paused do nothing.
                if (DownloadManager.STATUS_RUNNING == status) {
                    Toast.makeText(context,R.string.downloading,Toast.LENGTH_LONG).show();
                }else if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    installApk(context,downloadWEnqueue.get(downLoadUrl));
                }else if (DownloadManager.STATUS_FAILED == status || status == -1) {
                    registerReceiver(context);
                    mEnqueue = manager.enqueue(request);
                    downloadWEnqueue.put(downLoadUrl,mEnqueue);
                }
            }

        } catch (Resources.NotFoundException e) {
            // Only a missing string resource is caught here.
            e.printStackTrace();
        }
    }

    /**
     * 检查下载状态
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    protected int checkDownloadStatus(DownloadManager manager,long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query(); //用于查询下载信息
        query.setFilterById(downloadId); //设置过滤条件,为指定id
        // The status column of the row for this id, or -1 when the query finds no row.
        Cursor c = manager.query(query);
        c.getCount();
        int status = c.moveToFirst() ? c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
        c.close();
        return status;
    }

    //动态注册广播
    protected void registerReceiver(Context context) {
        //广播接收者,接收下载状态
         if (mReceiver==null){
             // Registered once, on the first context passed in. Later calls reuse that
             // registration.
             mReceiver = new DownLoadBroadcastReceiver();
             IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
             context.registerReceiver(mReceiver, filter);
         }
    }

    DownloadManager manager;
    /**完成广播接受器*/
    public class DownLoadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){
                // -1 when the extra is absent, which does not match a stored id unless mEnqueue
                // were -1.
                long DownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completion is also broadcast for failed downloads and for earlier ids, so only
                // the tracked id is handled. For a failed one, the URI lookup yields null and only
                // an error is logged.
                if (UpdateManager.this.mEnqueue == DownloadId) {
                    installApk(context,DownloadId);
                    UpdateManager.this.mEnqueue = 0;
                }
            }
        }
    }

    protected void installApk(Context context,long DownloadId) {
        //由下载ID获取已下载文件的Uri
        DownloadManager dManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Null when the id has no successfully downloaded file, which the Uri overload logs
        // instead of installing.
        Uri downloadfileUri = dManager.getUriForDownloadedFile(DownloadId);
        installApk(context,downloadfileUri);
    }

    /**
     * 安装APK文件
     */
    private void installApk(Context context, Uri downloadfileUri) {
        if (downloadfileUri != null) {
            Intent intent= new  Intent(Intent.ACTION_VIEW);
            String type = "application/vnd.android.package-archive";
            Log.d("DownloadManager", downloadfileUri.toString());
            intent.setDataAndType(downloadfileUri, type);
            // Needed because the context here may be a receiver or application context rather than
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Log.e("DownloadManager", "download error");
        }
    }
}
