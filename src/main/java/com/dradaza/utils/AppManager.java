package com.dradaza.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 用于Activity管理
 */
public class AppManager extends android.app.Application {
    private static AppManager instance;

    private static com.a.a.a.a_2 httpClient;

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

    public com.a.a.a.a_2 getHttpClient(int time) {
        if (httpClient == null) {
            httpClient = new com.a.a.a.a_2(true, 80, 443);
            if (time < 10 * 1000) { // 连接最长时间
                httpClient.a(20 * 1000);
            } else {
                httpClient.a(time);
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
        for (Activity activity : (List<Activity>) activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        System.exit(0);

    }

    public List getActivities() {
        return activities;
    }

    public void clearActivities() {
        activities.clear();
    }
}
