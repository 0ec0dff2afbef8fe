/*
 * Reads this app's own version code and version name from the package manager by its package name,
 * with flags 0. A NameNotFoundException is passed on to the caller.
 */
package com.dornedor.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
