/*
 * Installs a singleton as the process-wide uncaught-exception handler; when a thread dies, it
 * writes a crash report to a per-day .log file under the app's external "crash" files directory,
 * shows an exit toast and kills the process. init must run first: it stores the application
 * context and the earlier default handler, then registers this instance. On a crash,
 * handleException points mLogFile at today's file and opens mPrinter over a StringWriter.
 * collectCrashDeviceInfo then writes a device header into it, and saveCrashInfoToFile adds the
 * stack traces and a footer and appends the text to the file. sendPreviousReportsToServer walks
 * the saved .log files oldest first, passing each to postReport and then deleting it.
 */
package com.fenvifen.im;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.fenvifen.avconsdk.util.NetWorkUtils;
import com.fenvifen.im.utils.AvcLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 */
public class AvcCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily by getInstance; init on this object is what makes it the default handler.
     */
    private static AvcCrashHandler instance;
    /**
     * Used both to name new report files and, in getCrashReportFiles, to pick which files count as
     * reports.
     */
    private static final String CRASH_REPORTER_EXTENSION = ".log";
    private Context mContext;
    /**
     * Captured in init before this object replaces it, so that uncaughtException can hand a crash
     * on to it.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;//系统默认的UncaughtException处理类

    /**
     * Per-crash state: handleException sets mPrinter and mLogFile before collectCrashDeviceInfo
     * and saveCrashInfoToFile use them. Calling either of those first would dereference null.
     */
    private PrintWriter mPrinter;
    private File mLogFile;

    /**
     * Private so that getInstance is the only way to obtain the handler.
     */
    private AvcCrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static AvcCrashHandler getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops a thread that waited on the lock from
            // building another instance.
            synchronized (AvcCrashHandler.class) {
                if (instance == null) {
                    instance = new AvcCrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Keeps the application context rather than the caller's, since it is held for the life of
        // the process. mContext stays null until this runs, and every later method depends on it.
        this.mContext = context.getApplicationContext();
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(final Thread thread, Throwable ex) {
        // Records which thread died before any report work starts, so the log keeps the event even
        // if report writing fails.
        AvcLog.e(getClass().getSimpleName(), "uncaughtException() called with: threadName = [" + thread.getName() + "] threadId = [" + thread.getId() + "], ex = [" + ex + "]");
        ex.printStackTrace();
        // Because of short-circuit evaluation, the earlier handler is consulted only when
        // handleException returns false. Whenever handleException returns normally it returns
        // true, so control goes on to the toast-and-exit branch.
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果自定义的没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // 显示退出提示, 延迟1s
            try {
                // The toast is shown from a new thread with its own looper, because the crashing
                // thread may be the main thread, whose looper runs nothing more; it gets its turn
                // during the one-second sleep that follows.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Toast needs a Looper on the calling thread. loop() then blocks this
                        // helper thread, dispatching the toast's messages until the process is
                        // killed.
                        Looper.prepare();
                        Toast.makeText(App.getApp().getApplicationContext(), R.string.error_crash_exit_app,
                                Toast.LENGTH_LONG).show();
                        Looper.loop();
                    }
                }).start();

                    // Pauses the crashing thread so that the helper thread can put the toast on
                    // screen before the process is killed below.
                    Thread.sleep(1000);
            } catch (InterruptedException e1) {
                AvcLog.e(getClass().getSimpleName(), "Error : " + e1);
            }
            // 退出程序
            try {
                // Activities are finished first. killProcess then ends the process; System.exit
                // only runs if killProcess returns.
                App.getApp().finisAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 自定义错误处理,收集错误信息并保存到文件
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        // 处理异常信息
        ex.printStackTrace();
        // With the "yyyyMMdd" pattern the name changes only once a day, so every crash on the same
        // day goes into the same crash-yyyyMMdd.log file.
        String strDate = DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
        String showTime = "crash-" + strDate + CRASH_REPORTER_EXTENSION;
        // getExternalFilesDir can return null when external storage is unavailable. In that case
        // the file is resolved from the bare name, and a failed open is caught in
        // saveCrashInfoToFile.
        this.mLogFile = new File(mContext.getExternalFilesDir("crash"), showTime);
        StringWriter mStringWriter = new StringWriter();
        // Autoflush is on, so each println reaches the StringWriter at once. The whole report is
        // built in memory before any file I/O.
        this.mPrinter = new PrintWriter(mStringWriter, true);
        // 收集设备信息
        collectCrashDeviceInfo(mContext);
        // 保存错误日志文件
        saveCrashInfoToFile(ex, mStringWriter);
        // Returns true whether or not the header and file writes succeeded, because their failures
        // are caught inside the callees.
        return true;

    }

    /**
     * 发送以前的错误报告到服务器
     */
    public void sendPreviousReportsToServer() {
        // Relies on init having set mContext; before that, the context passed on would be null.
        sendCrashReportsToServer(mContext);

    }

    /**
     * 把错误报告发送给服务器,包含新产生的和以前没发送的.
     *
     * @param mContext
     */
    private void sendCrashReportsToServer(Context mContext) {
        String[] crFiles = getCrashReportFiles(mContext);

        if (crFiles != null && crFiles.length > 0) {
            // The TreeSet drops duplicate names and sorts them as strings. Because the date part
            // of the name is fixed-width and zero-padded, string order equals day order, so the
            // oldest report is sent first.
            TreeSet<String> sortedFiles = new TreeSet();
            sortedFiles.addAll(Arrays.asList(crFiles));

            for (String fileName : sortedFiles) {
                File cr = new File(mContext.getExternalFilesDir("crash"), fileName);
                // 发送给服务器
                postReport(cr);
                // The file is deleted once postReport returns, whatever happened inside it, so
                // each report is handed over only once.
                cr.delete();// 删除已发送的报告
            }
        }
    }

    private void postReport(File file) {
    }

    /**
     * 获取错误报告文件名
     *
     * @param mContext
     * @return
     */
    private String[] getCrashReportFiles(Context mContext) {
        File filesDir = mContext.getExternalFilesDir("crash");
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(CRASH_REPORTER_EXTENSION);
            }
        };
        // Returns null both when the directory is unavailable and when File.list fails. The caller
        // treats null the same as an empty array.
        return filesDir == null ? null : filesDir.list(filter);
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex
     * @param mStringWriter
     */
    private void saveCrashInfoToFile(Throwable ex, StringWriter mStringWriter) {
        // Prints the top-level trace, then walks getCause() until it reaches null, printing each
        // link in turn into the same writer.
        ex.printStackTrace(mPrinter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(mPrinter);
            cause = cause.getCause();
        }

        mPrinter.println("=========== Crash Log  End============");
        mPrinter.flush();
        // Closing a StringWriter has no effect on its buffer, so the text can still be read on the
        // next line.
        mPrinter.close();
        String result = mStringWriter.getBuffer().toString();
        Log.e("AvcCrashHandler", result);
        FileOutputStream fos = null;
        try {
            // Opened in append mode, so later crashes on the same day are added after the earlier
            // reports instead of replacing them.
            fos = new FileOutputStream(mLogFile, true);
            fos.write(result.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        String fileName = mLogFile.getName();
    }


    /**
     * 收集程序崩溃的设备信息
     *
     * @param mContext
     */
    public void collectCrashDeviceInfo(Context mContext) {
        // If the package lookup fails, no header lines are written, but saveCrashInfoToFile still
        // records the stack trace.
        try {
            // Class for retrieving various kinds of information related to the
            // application packages that are currently installed on the device.
            // You can find this class through getPackageManager().
            PackageManager pm = mContext.getPackageManager();
            // getPackageInfo(String packageName, int flags) Retrieve overall
            // information about an application package that is installed on the
            // system.
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);

            String abi = "";
            // The choice depends on API level. Level 21 and up lists every supported ABI, 8 and up
            // gives the primary and secondary ABI separated by a tab, 4 and up gives only the
            // primary ABI, and below that the field is left empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                abi = Arrays.toString(Build.SUPPORTED_ABIS);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                abi = String.format("%s\t%s", Build.CPU_ABI, Build.CPU_ABI2);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                abi = Build.CPU_ABI;
            }

            // Starts the report block. The trace and the "Crash Log End" footer are appended later
            // by saveCrashInfoToFile into the same writer.
            mPrinter.println("  ");
            mPrinter.println("=========== Crash Log ============");
            mPrinter.println("Crash Time        :" + DateFormat.format("yyyy-MM-dd HH:mm:ss ", new Date()).toString());
            mPrinter.println("PackageName       :" + pi.packageName);
            mPrinter.println("PID               :" + android.os.Process.myPid());
            mPrinter.println("VersionName       :" + pi.versionName + "; VersionCode:  " + pi.versionCode);
            mPrinter.println("Android Version   :" + Build.VERSION.RELEASE + "; Level:  " + Build.VERSION.SDK_INT);
            mPrinter.println("Rom               :" + OSUtils.getRomType());
            mPrinter.println("Manufacturer      :" + Build.MANUFACTURER);
            mPrinter.println("Model             :" + Build.MODEL + "; Product:    " + Build.PRODUCT);
            mPrinter.println("serial            :" + Build.SERIAL);
            mPrinter.println("CPU ABI           :" + abi);
            mPrinter.println("NetworkInfo       :" + NetWorkUtils.getNetworkInfo(mContext));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Labels the device's vendor ROM for the crash header by reading system properties.
     */
    static class OSUtils {

        /**
         * Checks a fixed list of vendor-specific properties in order, and the first one that is
         * present decides the label. Passing "unknown" as getprop's default makes an absent
         * property read as "unknown"; a null result from a failed exec is treated the same. Some
         * branches append a second property directly, with no separator. If nothing matches, the
         * method returns "unknown".
         */
        static String getRomType(){
            //小米：ro.miui.ui.version.name
            String miui = getSystemProperty("ro.miui.ui.version.name","unknown");
            if(miui!=null&&!miui.equals("unknown")){
                return "XiaoMi/MIUI/"+miui;
            }
            //华为：ro.build.version.emui
            String huawei = getSystemProperty("ro.build.version.emui","unknown");
            if(huawei!=null&&!huawei.equals("unknown")){
                return "HuaWei/EMOTION/"+huawei;
            }
            //联想：ro.lenovo.series && ro.build.version.incremental
            String lenovo = getSystemProperty("ro.lenovo.series","unknown");
            if(lenovo!=null&&!lenovo.equals("unknown")){
                return "Lenovo/VIBE/"+getSystemProperty("ro.build.version.incremental","unknown");
            }
            //中兴： ro.build.nubia.rom.name && ro.build.nubia.rom.code
            String nubia = getSystemProperty("ro.build.nubia.rom.name","unknown");
            if(nubia!=null&&!nubia.equals("unknown")){
                nubia+=getSystemProperty("ro.build.nubia.rom.code","unknown");
                return "Zte/NUBIA/"+nubia;
            }
            //魅族：ro.meizu.product.model && ro.build.display.id
            String flyme = getSystemProperty("ro.meizu.product.model","unknown");
            if(flyme!=null&&!flyme.equals("unknown")){
                flyme+=getSystemProperty("ro.build.display.id","unknown");
                return "Meizu/FLYME/"+flyme;
            }
            //Oppo：ro.build.version.opporom
            String colorOS = getSystemProperty("ro.build.version.opporom","unknown");
            if(colorOS!=null&&!colorOS.equals("unknown")){
                return "Oppo/COLOROS/"+colorOS;
            }
            //Vivo：ro.vivo.os.build.display.id
            String vivo = getSystemProperty("ro.vivo.os.build.display.id","unknown");
            if(vivo!=null&&!vivo.equals("unknown")){
                return "vivo/FUNTOUCH/"+vivo;
            }
            //HTC：ro.aa.romver && ro.build.description
            String htc = getSystemProperty("ro.aa.romver","unknown");
            if(htc!=null&&!htc.equals("unknown")){
                htc+=getSystemProperty("ro.build.description","unknown");
                return "htc/"+htc;
            }
            //TCL:ro.lewa.version && ro.build.display.id
            String tcl = getSystemProperty("ro.lewa.version","unknown");
            if(tcl!=null&&!tcl.equals("unknown")){
                tcl+=getSystemProperty("ro.build.display.id","unknown");
                return "tcl/"+tcl;
            }
            //金立:ro.gn.gnromvernumber && ro.build.display.id
            String gionee = getSystemProperty("ro.gn.gnromvernumber","unknown");
            if(gionee!=null&&!gionee.equals("unknown")){
                gionee+=getSystemProperty("ro.build.display.id","unknown");
                return "amigo/"+gionee;
            }
            return "unknown";
        }
        public static String getSystemProperty(String propName, String defaultV) {
            String line;
            BufferedReader input = null;
            java.lang.Process p = null;
            try {
                String cmd;
                // With no property name, the bare getprop command is run, which lists all
                // properties; only the first output line is kept.
                if (propName == null || propName.trim().isEmpty()) {
                    cmd = "getprop";
                } else {
                    cmd = String.format("getprop  %s %s", propName, defaultV);
                }
                // Runtime.exec(String) splits the command on whitespace, so the doubled space in
                // the format string gives the same arguments.
                p = Runtime.getRuntime().exec(cmd);
                input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
                // Only the first output line is read, and readLine returns null if getprop printed
                // nothing.
                line = input.readLine();
                input.close();
            } catch (IOException ex) {
                Log.e("OsUtils", "Unable to read sysprop " + propName, ex);
                return null;
            } finally {
                if (p != null) {
                    // The child process is destroyed in every case, including after an
                    // IOException, so that no getprop process is left running.
                    p.destroy();
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        Log.e("OsUtils", "Exception while closing InputStream", e);
                    }
                }
            }
            return line;
        }
    }

}
