/*
 * Drives the app-update flow. showUpdataInfo opens a CheckVersionDialog and wires its buttons. A
 * download tap switches the dialog to its progress panel and streams the APK into the external
 * cache, and a completed write starts the system installer. The streaming callback runs on a
 * RetrofitModel worker thread, so completion and failure UI work goes through handler, which is
 * bound to the looper of the thread that builds this object. downloadFile reads the dialog's
 * progress bar and installApk reads the save path that downloadFile sets, so showUpdataInfo must
 * run first; loadCall keeps the in-flight request so the cancel button can stop it.
 */
package com.fenvifen.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenvifen.avconsdk.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadApkUtils {
    private Context context;
    private static final String TAG = "DownloadApkUtils";
    private String savePath;
    private String loadUrl;
    private ProgressBar progressBar;
    private CheckVersionDialog checkVersionDialog;
    private Call<ResponseBody> loadCall;
    /**
     * Message 1 is the only one handled and means the APK has been fully written. Installing from
     * here keeps startActivity on the handler's thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                installApk();
            }
        }
    };

    public DownloadApkUtils(Context context) {
        this.context = context;
    }

    public void downloadFile(String loadUrl) {
        // Recomputed on every download; installApk later rebuilds the same file path from it.
        savePath = context.getExternalCacheDir().getPath();
        progressBar = checkVersionDialog.getmProgressBar();


        // The leading slash does not make the path absolute here: the child is resolved under
        // savePath, giving savePath/UpdateFile/Update.apk, the path installApk expects.
        File dir = new File(savePath, "/UpdateFile");
        final File apkFile = new File(dir, "Update.apk");
        if (!dir.exists()) {//判断文件目录是否存在
            dir.mkdirs();
        }
        // The file is reused across downloads. The FileOutputStream opened later truncates it, so
        // bytes from an earlier download do not survive.
        if (!apkFile.exists()) {//判断文件是否存在
            try {
                apkFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

         // newLoadApk treats loadUrl as the full address and enqueues at once. The returned call
         // is kept so the progress panel can cancel it.
         loadCall = RetrofitModel.newLoadApk(loadUrl, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                MLog.d(TAG,"下载apk-->onResponse");
                InputStream is = null;
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;

                // Resets the bar in case an earlier download left it partly filled.
                progressBar.setProgress(0);
                try{
                    ResponseBody body = response.body();
                    is = body.byteStream();//获取下载的文件的byte字节
                    // OkHttp reports -1 when the server sends no length, which is why the bar
                    // below is only updated for a positive total.
                    long total = body.contentLength();
                    long totalMb = total / (1024 * 1024);//文件的大小转换成M为单位
                    fos = new FileOutputStream(apkFile.getPath());//返回输出流对象
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // For example, with total 2,097,152 bytes and sum 1,048,576 after many 1
                        // KB reads, progress is (int)(0.5 * 100) = 50.
                        int progress = (int) (sum * 1.0f / total * 100);//百分比
                        long progressMd = sum / (1024 * 1024);//进度大小
                        // 下载中
                        if (total > 0) {
                            progressBar.setProgress(progress);
                        }

                        MLog.d(TAG, "写入缓存文件" + apkFile.getName() + "进度: " + progress);
                    }
                    fos.flush();
                    // 下载完成
                    MLog.d(TAG, "apk下载成功,准备安装。");
                    // Reached only if every read and write succeeded; installation is then handed
                    // to the handler's thread.
                    handler.sendEmptyMessage(1);

                }catch (Exception e){
                    MLog.d(TAG,"apk下载异常 = " + e.toString());
                    // The partial APK is removed so that installApk cannot pick up a truncated
                    // file later.
                    if(apkFile.exists()){
                        apkFile.delete();
                    }
                    // This callback runs off the main thread, so the dialog and toast are posted to
                    // it. A download the user cancelled has already closed the dialog.
                    if(!call.isCanceled()){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(checkVersionDialog != null){
                                    checkVersionDialog.dismiss();
                                }
                                Toast.makeText(context, "apk下载失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }finally {
                    // Each stream is closed in its own try, so a failure closing the input still
                    // lets the output close.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        e.toString();
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.toString();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MLog.d(TAG,"apk下载失败");
                // onFailure covers a request that never produced a response, including one
                // cancelled early. It only removes the file created above.
                if(apkFile.exists()){
                    MLog.d(TAG,"删除下载失败apk");
                    apkFile.delete();
                }

            }
        });


    }

    /**
     * 安装apk
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Must match the path that downloadFile writes. savePath is only set there, so this can
        // only run after a download has started.
        File apkFile = new File(savePath, "UpdateFile/Update.apk");
        // A missing file, for example one deleted after a failed download, ends the install
        // silently.
        if (!apkFile.exists()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a provider declared for the app, or getUriForFile throws
            // IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(context, "cn.com.fenvifen.shuc.FileProvider", apkFile);
            // 由文件得到uri
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // NEW_TASK is required when starting an activity from a context that may not be an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void showUpdataInfo(String versionCode, String description, String loadUrl) {
        this.loadUrl = loadUrl;
        // isLoad false makes the dialog open on the cancel/download choice.
        checkVersionDialog = new CheckVersionDialog(context, versionCode, description, false);
        checkVersionDialog.show();
        checkVersionDialog.setCheckForAppUpdateListener(new CheckVersionDialog.CheckForAppUpdateListener() {
            @Override
            public void onCancelDownloadClickListener() {
                if(checkVersionDialog != null){
                    checkVersionDialog.dismiss();
                }
            }

            @Override
            public void onDownloadClickListener() {
                if(checkVersionDialog != null){
                    // switchView runs first, so the progress panel is visible before the callback
                    // starts resetting and filling the bar.
                    checkVersionDialog.switchView();
                    downloadFile(loadUrl);
                }

            }

            @Override
            public void onCancleDownloadProgressListener() {
                if(checkVersionDialog != null){
                    if(loadCall != null){
                        // Cancelling makes the streaming callback end in its catch or in
                        // onFailure; dismissing here is what the isCanceled check in downloadFile
                        // relies on.
                        loadCall.cancel();
                    }
                    checkVersionDialog.dismiss();
                }

            }
        });
    }
}
