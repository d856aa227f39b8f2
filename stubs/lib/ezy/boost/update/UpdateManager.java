// Small stand-in for the ezy.boost.update library, which no registry serves: only the members this project calls.
package ezy.boost.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Checks a url for a newer version, asks the user, downloads the apk (progress in a notification),
 * checks its MD5 and opens the installer.
 */
public class UpdateManager {

    public static Builder create(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private static final String PREFS = "ezy_update";
        private static final String KEY_IGNORED = "ignored_version";
        private static final String CHANNEL = "update";

        private final Activity mActivity;
        private final Context mContext;
        private final Handler mMain = new Handler(Looper.getMainLooper());
        private String mUrl;
        private boolean mManual;
        private boolean mForcePrompt;
        private int mNotifyId;
        private IUpdateParser mParser;
        private OnFailureListener mFailureListener;

        Builder(Activity activity) {
            mActivity = activity;
            mContext = activity.getApplicationContext();
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        /** A check the user asked for: "no update" and errors are shown too. */
        public Builder setManual(boolean manual) {
            mManual = manual;
            return this;
        }

        public Builder setOnFailureListener(OnFailureListener listener) {
            mFailureListener = listener;
            return this;
        }

        public Builder setNotifyId(int notifyId) {
            mNotifyId = notifyId;
            return this;
        }

        public Builder setParser(IUpdateParser parser) {
            mParser = parser;
            return this;
        }

        /** Prompt even for a version the user chose to ignore. */
        public Builder setForcePrompt(boolean forcePrompt) {
            mForcePrompt = forcePrompt;
            return this;
        }

        /** Checks on a worker thread; the result is handled on the main thread. */
        public void check() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String[] text = new String[1];
                    final UpdateError[] error = new UpdateError[1];
                    new UpdateChecker().check(new ICheckAgent() {
                        @Override
                        public void setInfo(String info) {
                            text[0] = info;
                        }

                        @Override
                        public void setError(UpdateError e) {
                            error[0] = e;
                        }
                    }, mUrl);
                    UpdateInfo info = null;
                    if (error[0] == null) {
                        try {
                            info = mParser.parse(text[0]);
                        } catch (Exception e) {
                            error[0] = new UpdateError(UpdateError.CHECK_PARSE, e.toString());
                        }
                    }
                    final UpdateInfo result = info;
                    mMain.post(new Runnable() {
                        @Override
                        public void run() {
                            onChecked(result, error[0]);
                        }
                    });
                }
            }, "UpdateCheck").start();
        }

        private void onChecked(UpdateInfo info, UpdateError error) {
            if (error != null) {
                fail(error);
                return;
            }
            if (!info.hasUpdate) {
                if (mManual) {
                    Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (info.isSilent) {
                download(info);
                return;
            }
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (!mManual && !mForcePrompt && !info.isForce && prefs.getInt(KEY_IGNORED, -1) == info.versionCode) {
                return;
            }
            prompt(info);
        }

        private void prompt(final UpdateInfo info) {
            if (mActivity.isFinishing()) {
                return;
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity)
                    .setTitle("发现新版本:" + info.versionName)
                    .setMessage(info.updateContent)
                    .setCancelable(!info.isForce)
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            download(info);
                        }
                    });
            if (!info.isForce) {
                dialog.setNegativeButton("稍后", null);
                if (info.isIgnorable) {
                    dialog.setNeutralButton("忽略", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                                    .putInt(KEY_IGNORED, info.versionCode).apply();
                        }
                    });
                }
            }
            dialog.show();
        }

        private void download(final UpdateInfo info) {
            final NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL, "版本更新", NotificationManager.IMPORTANCE_LOW));
            }
            final NotificationCompat.Builder notify = new NotificationCompat.Builder(mContext, CHANNEL)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle("正在下载 " + info.versionName)
                    .setOngoing(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File dir = new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir(), "UpdateFile");
                    final File apk = new File(dir, "update_" + info.versionCode + ".apk");
                    UpdateError error = null;
                    HttpURLConnection conn = null;
                    try {
                        dir.mkdirs();
                        conn = (HttpURLConnection) new URL(info.url).openConnection();
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new java.io.IOException("HTTP " + conn.getResponseCode());
                        }
                        long total = conn.getContentLength() > 0 ? conn.getContentLength() : info.size;
                        MessageDigest md5 = MessageDigest.getInstance("MD5");
                        InputStream in = conn.getInputStream();
                        FileOutputStream out = new FileOutputStream(apk);
                        try {
                            byte[] buf = new byte[8192];
                            long done = 0;
                            int shown = -1;
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                                md5.update(buf, 0, n);
                                done += n;
                                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                                if (percent != shown) {
                                    shown = percent;
                                    nm.notify(mNotifyId, notify.setProgress(100, percent, total <= 0).build());
                                }
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                        if (!TextUtils.isEmpty(info.md5) && !info.md5.equalsIgnoreCase(hex(md5.digest()))) {
                            apk.delete();
                            error = new UpdateError(UpdateError.DOWNLOAD_MD5, info.url);
                        }
                    } catch (Exception e) {
                        apk.delete();
                        error = new UpdateError(UpdateError.DOWNLOAD_FAILED, info.url + "\n" + e);
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                        nm.cancel(mNotifyId);
                    }
                    final UpdateError result = error;
                    mMain.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                fail(result);
                            } else {
                                install(apk);
                            }
                        }
                    });
                }
            }, "UpdateDownload").start();
        }

        private void install(File apk) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The app's FileProvider is registered as <applicationId>.FileProvider.
                uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".FileProvider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }

        private void fail(UpdateError error) {
            if (mFailureListener != null) {
                mFailureListener.onFailure(error);
            } else if (mManual) {
                Toast.makeText(mContext, error.toString(), Toast.LENGTH_LONG).show();
            }
        }

        private static String hex(byte[] bytes) {
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        }
    }
}
