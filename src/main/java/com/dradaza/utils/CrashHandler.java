/*
 * Single process-wide handler for uncaught exceptions. register installs it as the default and
 * remembers the previous handler. On a crash it logs the throwable and writes its stack trace to a
 * file on external storage. It then passes the crash on to the remembered handler, or kills the
 * process if there is none.
 */
package com.dradaza.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 程序崩溃异常捕捉类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{
    private static CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * 私有构造函数
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }


    /**
     * 注册Crash监听
     */
    public void register(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when the current handler is already this one stops a repeated register from
        // storing itself as the previous handler, which would make uncaughtException call itself
        // over and over.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 程序崩溃时触发线程
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.log(ex);
        try {
            String path = Environment.getExternalStorageDirectory() + "/crash/xiaobei/";  //设置目录
            File file = new File(path);

            if (!file.exists()) {
                file.mkdirs();// 目录不存在的情况下，创建目录。
            }

            // One fixed file name, and FileOutputStream opens it without append, so each crash
            // overwrites the previous report.
            path += "crash.log";  //设置crash日志文件名
            file = new File(path);
            file.createNewFile();// 文件不存在的情况下，创建文件。
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(Log.getStackTraceString(ex).getBytes());
            fos.close();
        } catch (Exception e) {
            // A failure while writing the file is only logged, so the crash still reaches the
            // steps below.
            LogUtils.log(e);
        }
        // Chaining to the earlier handler lets the platform's normal crash handling run; without
        // one the process ends itself here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
