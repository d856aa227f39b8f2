/*
 * Writes a snapshot of every live thread's stack to a timestamped text file in the app's external
 * "dump" files directory, then reports the outcome in a toast. dumpStackTrace returns at once. The
 * snapshot, the file write and the posting of the toast all happen on a new background thread, and
 * the toast itself runs on the main looper.
 */
package com.fenvifen.avconsdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class StackTraceUtil {
	/**
	 * 将堆栈信息转储到文件,文件位置为getExternalFilesDir()/dump
	 */
	public static void  dumpStackTrace(final Context ctx) {
		// The application context is captured for the toast, which is shown after this call has
		// returned.
		final Context appCtx = ctx.getApplicationContext();
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// The snapshot includes the dumping thread itself, and threads come out in map
				// iteration order, not sorted by id.
				Map<Thread, StackTraceElement[]> threadStack = Thread.getAllStackTraces();

				StringBuilder stackTrace = new StringBuilder();
				for (Map.Entry<Thread, StackTraceElement[]> stackTraceInfo : threadStack.entrySet()) {
					stackTrace.append("=====================================\n");
					// 线程名
					Thread thread = stackTraceInfo.getKey();
					// Each thread's block is a separator line, then "name    #id", then one
					// indented line per frame, then a CRLF line.
					stackTrace.append(thread.getName()).append("    #").append(thread.getId()).append("\n");
					// 栈信息
					StackTraceElement[] stackArray = stackTraceInfo.getValue();
					for (int j = 0; j < stackArray.length; j++) {
						StackTraceElement stackE = stackArray[j];
						stackTrace.append("    ").append(stackE.toString()).append("\n");
					}
					stackTrace.append("\r\n");
				}

				String dumpPath = null;
				PrintWriter fileOut = null;
				try {
					File dumpDir = ctx.getExternalFilesDir("dump");
					if (!dumpDir.exists()) {
						dumpDir.mkdirs();
					}
					dumpPath = dumpDir.getPath();
					// The file name has millisecond precision, so two dumps in the same
					// millisecond share one file, and the append mode below adds to it.
					SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
					String dataStr = sFormat.format(new Date(System.currentTimeMillis()));
					File stackDumpFile = new File(dumpDir, dataStr + ".txt");
					// Auto-flush is on; the timestamp is written as the first line of the file,
					// ahead of the stacks.
					fileOut = new PrintWriter(new FileOutputStream(stackDumpFile, true), true);
					fileOut.write(dataStr);
					fileOut.write("\n");
					fileOut.write(stackTrace.toString());
					stackTrace.append("\r\n\r\n");

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// A null path makes the toast report failure instead of a location.
					dumpPath = null;
				} finally {
					final String finalDumpPath = dumpPath;
					try {
						if (fileOut != null) {
							fileOut.flush();
							fileOut.close();
						}
						// The toast is shown on the main thread, so this background thread ends
						// once the dump is written.
						final String msg = finalDumpPath != null
								? "dump StackTrace finish.\n see path:" + finalDumpPath
								: "dump StackTrace failed.";
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(appCtx, msg, Toast.LENGTH_LONG).show();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
