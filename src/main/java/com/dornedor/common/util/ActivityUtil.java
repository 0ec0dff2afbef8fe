/*
 * Decides whether an app process is in the background. It scans running processes for the first
 * name starting with the given prefix, then checks that process's importance and whether the lock
 * screen is up.
 */
package com.dornedor.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.Context;

import java.util.List;

/**
 * @Description 程序工具类
 */
public class ActivityUtil {

    /**
     * 判断程序是否处于后台运行状态
     *
     * @param context
     * @param processName 进程名称，包名，"com.example.app"
     * @return true在后台运行，false在前台运行
     */
    public static boolean isBackgroundRunning(Context context, String processName) {
        boolean flag = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        // A missing ActivityManager, a null process list or no matching process all yield false,
        // that is, foreground.
        if (activityManager != null) {
            List<RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
            if (processList == null) {
                return flag;
            }
            for (RunningAppProcessInfo process : processList) {
                // Prefix match, so "com.example.app" also matches "com.example.app:remote";
                // because of the break, only the first match in list order counts.
                if (process.processName.startsWith(processName)) {
                    // Anything ranked below visible, such as a service or cached process, counts
                    // as background; a locked screen also counts, even when the app is in front.
                    boolean isBackground = process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && process.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                    boolean isLockedState = keyguardManager
                            .inKeyguardRestrictedInputMode();
                    if (isBackground || isLockedState) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    break;
                }
            }
        }
        return flag;
    }

}
