/*
 * A process-wide handler that, once init installs it as the default uncaught exception handler,
 * builds a plain-text report in memory and writes it as UTF-8 to a timestamped file. The report
 * holds the time, the version code and name from MyApplication, device and OS details, the thread
 * name and the stack trace. Afterwards the same thread and throwable go to whichever default
 * handler was in place before. Any failure while building or writing the report is caught and
 * printed, so the earlier handler still runs.
 */
package com.sydanex.tech.testbest;

import android.content.Context;
import android.os.Build;

import com.sydanex.tech.testbest.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes every uncaught exception, with app and device details, to a file in the crash folder
 * (FileUtil.getCrashCache), then hands it on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily under the class lock in getInstance. It records nothing useful until init has
     * set mContext.
     */
    private static CrashHandler instance;

    private Context mContext;
    /**
     * The default handler found at init, or null if there was none; when null, uncaughtException
     * only saves the report.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // a second init (a new Application in the same process) must not chain to itself
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The report is written before delegating, because the earlier handler may end the
        // process.
        saveCrashInfo(t, e);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }

    private void saveCrashInfo(Thread t, Throwable e) {
        FileOutputStream out = null;
        try {
            // Index 0 is read as the version code and index 1 as the version name.
            String[] version = MyApplication.getApplication().getVersionInfo();
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            printWriter.println("time=" + System.currentTimeMillis());
            printWriter.println("versionCode=" + version[0]);
            printWriter.println("versionName=" + version[1]);
            printWriter.println("model=" + Build.MODEL);
            printWriter.println("manufacturer=" + Build.MANUFACTURER);
            printWriter.println("sdk=" + Build.VERSION.SDK_INT);
            printWriter.println("release=" + Build.VERSION.RELEASE);
            printWriter.println("thread=" + t.getName());
            e.printStackTrace(printWriter);
            printWriter.close();

            // The file name takes a second currentTimeMillis reading, so it can differ slightly
            // from the time= line.
            File file = new File(FileUtil.getCrashCache(mContext), "crash-" + System.currentTimeMillis() + ".log");
            out = new FileOutputStream(file);
            out.write(writer.toString().getBytes("UTF-8"));
            out.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // out stays null if opening the file failed, so close is only tried on a stream that
            // was created.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
