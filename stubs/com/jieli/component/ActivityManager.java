// Stand-in for the component library's ActivityManager: keeps the live activities of the app
// through Application.ActivityLifecycleCallbacks.
package com.jieli.component;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
    private static volatile ActivityManager instance;
    private static Application sApplication;

    // 按创建顺序保存，最后一个在栈顶
    private final List<Activity> mActivities = new ArrayList<>();
    private Activity mResumedActivity;

    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    public static void init(Application application) {
        if (application == null || sApplication == application) return;
        sApplication = application;
        application.registerActivityLifecycleCallbacks(getInstance().mCallbacks);
    }

    /**
     * 初始化时传入的Application，未初始化时为null
     */
    public static Application getApplication() {
        return sApplication;
    }

    /**
     * 当前处于前台(resumed)的Activity；没有时返回最后创建的
     */
    public synchronized Activity getCurrentActivity() {
        if (mResumedActivity != null) return mResumedActivity;
        return getTopActivity();
    }

    /**
     * 栈顶(最后创建且未结束)的Activity
     */
    public synchronized Activity getTopActivity() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (!activity.isFinishing()) return activity;
        }
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /**
     * 按类名(Class.getName())查找，多个时返回最后创建的
     */
    public synchronized Activity findActivtyByName(String className) {
        if (className == null) return null;
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (className.equals(activity.getClass().getName())) return activity;
        }
        return null;
    }

    public synchronized int getCacheActivitySize() {
        return mActivities.size();
    }

    private final Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (ActivityManager.this) {
                mActivities.remove(activity);
                mActivities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (ActivityManager.this) {
                mResumedActivity = activity;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            synchronized (ActivityManager.this) {
                if (mResumedActivity == activity) mResumedActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (ActivityManager.this) {
                mActivities.remove(activity);
                if (mResumedActivity == activity) mResumedActivity = null;
            }
        }
    };
}
