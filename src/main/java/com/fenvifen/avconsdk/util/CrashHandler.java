/*
 * Writes uncaught exceptions to a daily log file in the app's external "crash" directory, then
 * lets the previously installed handler run. init installs the single instance as the default
 * handler and sets the mContext used by every later step. For each crash, handleException creates
 * a fresh in-memory PrintWriter. collectCrashDeviceInfo writes a device and package header into
 * it. saveCrashInfoToFile then adds the stack traces, closes the writer and appends the text to
 * the file. Stored .log files can be listed, passed by name order to postReport, and deleted.
 */
package com.fenvifen.avconsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;

/**
 * 用于捕获程序异常信息
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String CRASH_REPORTER_EXTENSION = ".log";
    private static CrashHandler instance;
    /**
     * The handler that was set before init. It is called after the log is written, so its own
     * crash handling still runs.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    /**
     * Shared by collectCrashDeviceInfo and saveCrashInfoToFile for one crash. It is created anew
     * each time because the save step closes it.
     */
    private PrintWriter mPrinter;
    private File mLogFile;

    private CrashHandler() {}

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 使用时用 CrashHandler.getInstance().init(this) 方法来初始化
     */
    public void init(Context context) {
        // Keeps the application context, which lives as long as the process, rather than the
        // caller's context.
        mContext = context.getApplicationContext();
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        Log.e(getClass().getSimpleName(), "uncaughtException() called with: threadName = [" + t.getName() + "] threadId = [" +t.getId() + "], ex = [" + ex + "]");
        ex.printStackTrace();
        handleException(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, ex);
        }
    }


    private boolean handleException(Throwable ex) {
        ex.printStackTrace();
        // 错误报告文件名
        String timestamp = DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
        String filename = "crash-" + timestamp + CRASH_REPORTER_EXTENSION;
        mLogFile = new File(mContext.getExternalFilesDir("crash"), filename);
        StringWriter stackTrace = new StringWriter();
        // Autoflush is on, so each println reaches the StringWriter at once.
        mPrinter = new PrintWriter(stackTrace,true);

        // 收集设备参数信息
        collectCrashDeviceInfo(mContext);
        // 保存错误报告文件
        saveCrashInfoToFile(ex,stackTrace);
        return true;
    }

    public void sendPreviousReportsToServer() {
        sendCrashReportsToServer(mContext);
    }

    private void sendCrashReportsToServer(Context ctx) {

        String[] crFiles = getCrashReportFiles(ctx);
        if (crFiles != null && crFiles.length > 0) {
            // TreeSet sorts the names, and because they embed yyyyMMdd, reports are visited oldest
            // first. Each file is deleted right after postReport returns.
            TreeSet<String> sortedFiles = new TreeSet<String>();
            sortedFiles.addAll(Arrays.asList(crFiles));
            for (String fileName : sortedFiles) {
                File cr = new File(ctx.getExternalFilesDir("crash"), fileName);
                postReport(cr);
                cr.delete();// 删除已发送的报告
            }
        }
    }

    private void postReport(File file) {

    }

    private String[] getCrashReportFiles(Context ctx) {
        File filesDir = ctx.getExternalFilesDir("crash");
        // Null when external storage is unavailable, and then no report is visited.
        if (filesDir == null) {
            return null;
        }
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(CRASH_REPORTER_EXTENSION);
            }
        };
        return filesDir.list(filter);
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex
     * @return 返回文件名称
     */
    private String saveCrashInfoToFile(Throwable ex, StringWriter stackTrace) {
        // Prints the exception's trace, then each cause in turn until getCause returns null.
        ex.printStackTrace(mPrinter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(mPrinter);
            cause = cause.getCause();
        }
        mPrinter.println("=========== Crash Log  End============");
        mPrinter.flush();
        mPrinter.close();

        String result = stackTrace.getBuffer().toString();
        Log.e("CrashHandler",result);
        FileOutputStream trace = null;
        try {
            // Opened in append mode, so earlier crashes of the same day stay in the file.
            trace = new FileOutputStream(mLogFile, true);
            trace.write(result.getBytes());
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                if(trace !=null){
                    trace.flush();
                    trace.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        // Only the file name, not its path.
        return mLogFile.getName();
    }

    public void collectCrashDeviceInfo(Context ctx) {
        // Writes to mPrinter, so it works only after handleException has created the writer. If
        // the package lookup fails, the whole header is skipped.
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            String cpuAbi = "";
            // The ABI text depends on the SDK level. From 21 it lists SUPPORTED_ABIS, from 8 to 20
            // it gives CPU_ABI and CPU_ABI2 separated by a tab, from 4 to 7 only CPU_ABI, and
            // older levels leave it empty.
            if(Build.VERSION.SDK_INT>=21) {
                cpuAbi = Arrays.toString(Build.SUPPORTED_ABIS);
            }else if(Build.VERSION.SDK_INT>= 8){
                cpuAbi = String.format("%s\t%s", Build.CPU_ABI, Build.CPU_ABI2);
            }else if(Build.VERSION.SDK_INT>= 4){
                cpuAbi = Build.CPU_ABI;
            }
            mPrinter.println("");
            mPrinter.println("=========== Crash Log ============");
            mPrinter.println("Crash Time        :" + DateFormat.format("yyyy-MM-dd HH:mm:ss ", new Date()).toString());
            mPrinter.println("PackageName       :" + pi.packageName);
            mPrinter.println("PID               :" +android.os.Process.myPid());
            mPrinter.println("VersionName       :" + pi.versionName);
            mPrinter.println("VersionCode       :" + pi.versionCode);
            mPrinter.println("Android Version   :" + android.os.Build.VERSION.RELEASE);
            mPrinter.println("Android SDK       :" + android.os.Build.VERSION.SDK_INT);
            mPrinter.println("Manufacturer      :" + android.os.Build.MANUFACTURER);
            mPrinter.println("Model             :" + android.os.Build.MODEL);
            mPrinter.println("Product           :" + android.os.Build.PRODUCT);
            mPrinter.println("CPU ABI           :" +cpuAbi);
            mPrinter.println("NetworkInfo       :" +NetWorkUtils.getNetworkInfo(ctx));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


}
