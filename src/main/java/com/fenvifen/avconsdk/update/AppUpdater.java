/*
 * Checks an update server for a newer app version, and can download and install an APK through the
 * system DownloadManager. start runs the version check on a background thread; the check fetches a
 * JSON file over HTTP, located by the update address from CommonCore and this app's package name,
 * and parses it with VersionJsonParser. If a version comes back and the Activity still exists, a
 * horizontal progress dialog is shown on the UI thread. downloadApk remembers one download id per
 * URL, and a receiver registered on the first enqueue launches the package installer when the
 * download whose id is in mEnqueue completes.
 */
package com.fenvifen.avconsdk.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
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
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AppUpdater {

    /**
     * Held weakly so the background check does not keep a finished Activity alive.
     */
    private final WeakReference<Activity> mRefActivity;
    /**
     * Written on the worker thread and read in the UI runnable; it stays null when the check fails
     * or returns nothing.
     */
    private VersionInfo mVersionInfo;


    public AppUpdater(Activity activity) {
        mRefActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Each call starts a new thread; calls are not merged or deduplicated.
     */
    public void start() {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                mVersionInfo = checkNewVersion();
                // The Activity is read again after the network call, and nothing is shown if it is
                // gone by then.
                final Activity activity = mRefActivity.get();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mVersionInfo != null) {
                                final ProgressDialog pd = new ProgressDialog(activity);
                                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置风格为水平进度条
                                pd.show();
                            }

                        }
                    });
                }
            }
        });
        th.start();
    }

    /**
     * Returns null when the Activity is gone, when the response is not HTTP 200, or on any
     * exception. The connection is disconnected in the finally block on every path after it is
     * opened.
     */
    private VersionInfo checkNewVersion() {
        VersionInfo ret = null;
        HttpURLConnection urlConnection = null;
        try {
            Activity mRef = mRefActivity.get();
            if (mRef == null) {
                return null;
            }
            String packageName = mRef.getPackageName();
            String update_url = CommonCore.getCore().getServersInfo().getUpdateAddr();
            // The update address is used as the host, and the package name selects the directory
            // holding the version JSON.
            String requestUrl = String.format("http://%s/FenvifenFileDownload/%s/AndroidAppVersion.json", update_url, packageName);
            MLog.d(getClass().getSimpleName(), "requestUrl:  "+requestUrl);
            URL url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // 25000 ms is a 25-second limit for establishing the connection.
            urlConnection.setConnectTimeout(25000);
            urlConnection.setRequestMethod("GET");
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                // The bytes are decoded with the platform default charset.
                String result = new String(readStream(in));
                MLog.d(getClass().getSimpleName(), "checkNewVersion: "+result);
                ret = new VersionJsonParser().parserVersion(result);

            } else {
                MLog.d(getClass().getSimpleName(), "checkNewVersion: "+urlConnection.getResponseMessage());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return ret;
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1, then closes both streams, so the
     * caller's input stream is closed on return.
     */
    private byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    DownloadManager manager;
    /**
     * Maps each download URL to its DownloadManager id. It lives only in this instance, so a new
     * AppUpdater starts with no record of earlier downloads.
     */
    private Map<String, Long> downloadWEnqueue = new HashMap<>();


    /**
     * 下载apk文件
     *
     * @param context
     * @param url         apk下载地址
     * @param description apk描述
     * @param fileName    apk文件名
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    private void downloadApk(Context context, String url, String description, String fileName) {
        // Target folder is "apk" under the app's external files dir when external storage is
        // mounted, otherwise under the internal files dir; it is created if missing.
        File dir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dir = context.getExternalFilesDir("apk");
        } else {
            dir = new File(context.getFilesDir(), "apk");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }

//获取DownloadManager
        try {
            manager = (DownloadManager) context.getSystemService
                    (Context.DOWNLOAD_SERVICE);
//创建下载请求,下载的文件到本地的目录
            DownloadManager.Request request = new
                    DownloadManager.Request(Uri.parse(url));
            request.setVisibleInDownloadsUi(true);
            request.setDescription(context.getResources().getString(R.string.downloading));
            // Ensures the extension: "update" becomes "update.apk", while "update.APK" is left as
            // is.
            if (!fileName.endsWith(".apk") && !fileName.endsWith(".APK")) {
                fileName += ".apk";
            }
            File file = new File(dir, fileName);
            Uri fileUri = Uri.fromFile(file);
            request.setDestinationUri(fileUri);
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The first request for a URL registers the completion receiver, enqueues the download
            // and records its id.
            if (!downloadWEnqueue.containsKey(url)) {
                registerReceiver(context);
                mEnqueue = manager.enqueue(request);
                downloadWEnqueue.put(url, mEnqueue);
            } else {

                // On a repeat request with the file already on disk, the archive is inspected and
                // installed only if its package name equals this app's package name.
                if (file.exists()) {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                    if (info != null) {
                        ApplicationInfo appInfo = info.applicationInfo;

                        String appName = pm.getApplicationLabel(appInfo).toString();//得到应用名称
                        String packageName = appInfo.packageName; //得到包名
                        String version = info.versionName; //得到版本信息
                        Log.e(getClass().getSimpleName(), "downloadApk: " + appName + "  " + packageName + " " + version);
                        String packageName1 = context.getPackageName();
                        if (TextUtils.equals(packageName1, packageName)) {
                            installApk(context, fileUri);
                        }
                    }
                } else {
                    // When the file is absent, the recorded download's status decides: running
                    // shows a toast, successful installs by id, failed or -1 (no such download)
                    // enqueues again and replaces the stored id. Other statuses, such as pending
                    // or paused, do nothing.
                    int status = checkDownloadStatus(manager, downloadWEnqueue.get(url));
                    if (DownloadManager.STATUS_RUNNING == status) {
                        Toast.makeText(context, R.string.downloading, Toast.LENGTH_LONG).show();
                    } else if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        installApk(context, downloadWEnqueue.get(url));
                    } else if (DownloadManager.STATUS_FAILED == status || status == -1) {
                        registerReceiver(context);
                        mEnqueue = manager.enqueue(request);
                        downloadWEnqueue.put(url, mEnqueue);
                    }
                }
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看当前这个下载任务的状态
     *
     * @param manager    DownloadManager对象
     * @param downloadId 刚才那个下载返回的Id
     * @return 下载状态
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    protected int checkDownloadStatus(DownloadManager manager, long downloadId) {
        // Returns -1 when DownloadManager has no row for the id; the cursor is closed before
        // returning.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = manager.query(query);
        int status = -1;
        int cols = c.getCount();
        if (c.moveToFirst()) {
            status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        }
        c.close();
        return status;
    }

    /**
     * Id of the most recently enqueued download; the receiver resets it to 0 after starting the
     * install, so a later broadcast with the same id is ignored.
     */
    private long mEnqueue;

    /**
     * Registers at most one receiver per instance, guarded by mReceiver being null.
     */
    protected void registerReceiver(Context context) {
        if (mReceiver == null) {
            mReceiver = new DownLoadBroadcastReceiver();
            //自己创建一个广播接收器    注册一个广播,
            // 当下载完成 之后发出的广播能被自己这个广播接收器所接收到
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.registerReceiver(mReceiver, filter);
        }
    }

    private DownLoadBroadcastReceiver mReceiver;

    /**
     * A non-static inner class so it can read and reset the outer mEnqueue.
     */
    public class DownLoadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
                        -1);
                // Completion broadcasts for other downloads are ignored.
                if (mEnqueue == extraDownloadId) {
                    installApk(context, extraDownloadId);
                    mEnqueue = 0;
                }
            }
        }
    }

    /**
     * Resolves the downloaded file's URI from its id; a null URI makes the next method log an
     * error instead of installing.
     */
    protected void installApk(Context context, long mEnqueue) {
        DownloadManager mDownloadManager =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadFileUri = mDownloadManager.getUriForDownloadedFile(mEnqueue);
        installApk(context, downloadFileUri);
    }

    private void installApk(Context context, Uri downloadFileUri) {
        if (downloadFileUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Log.d("DownloadManager", downloadFileUri.toString());
            intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because the context may be a receiver's context rather than an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Log.e("DownloadManager", "download error");
        }

    }

}
