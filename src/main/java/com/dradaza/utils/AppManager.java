/*
 * Process-wide holder for the open activity list, a lazily built shared AsyncHttpClient and a
 * debug log switch. Screens record themselves with addActivity. finishAllActivities finishes each
 * one still running and empties the list, and exitApp does that before ending the process. The
 * single instance is created lazily and reached through getInstance.
 */
package com.dradaza.utils;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpClient;

import java.util.LinkedList;
import java.util.List;

/**
 * 用于Activity管理
 */
public class AppManager extends android.app.Application {
    private static AppManager instance;

    private static AsyncHttpClient httpClient;

    /**
     * 是否调试,调试状态将在控制台打log
     */
    static boolean debugMode = true;

    private List activities = new LinkedList<>();

    private boolean exited = false;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }

        return instance;
    }

    /**
     * The timeout only counts on the first call, which builds the client; later calls return that
     * same client whatever time they pass. Values under 10000 ms become 20000 ms, e.g. 5000 gives
     * 20000 while 30000 is kept.
     */
    public AsyncHttpClient getHttpClient(int time) {
        if (httpClient == null) {
            // Default HTTP port 80 and HTTPS port 443.
            httpClient = new AsyncHttpClient(false, 80, 443);
            if (time < 10 * 1000) { // 连接最长时间
                httpClient.setTimeout(20 * 1000);
            } else {
                httpClient.setTimeout(time);
            }
        }
        return httpClient;
    }


    public void addActivity(Activity activity) {
        activities.add(activity);
    }


    public void log(String cat) {
        if (debugMode)
            System.out.println("myhome android>>>>>: " + cat);
    }

    /**
     * 程序退出
     */
    public void exitApp() {
        finishAllActivities();
        System.exit(0);

    }

    /**
     * 关闭所有界面（不退出程序）
     */
    public void finishAllActivities() {
        // The cast is needed because the list is raw. Activities already finishing are skipped, so
        // finish is not called on them a second time.
        for (Activity activity : (List<Activity>) activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop so the list is not changed while it is being iterated.
        activities.clear();
    }

    /**
     * Returns the live list, not a copy; JPushReceiver reads its last element as the top screen.
     */
    public List getActivities() {
        return activities;
    }

    public void clearActivities() {
        activities.clear();
    }
}
