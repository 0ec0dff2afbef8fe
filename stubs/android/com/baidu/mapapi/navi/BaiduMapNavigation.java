package com.baidu.mapapi.navi;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Baidu map SDK's navigation (the Baidu map app and its web page). This device has
 * no map app, so openBaiduMapNavi always throws; the web page can't be reached from here, so
 * openWebBaiduMapNavi only tells the user, naming the route.
 */
public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("本机没有地图应用");
    }

    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
        Toast.makeText(context, "无法打开导航：" + option.mStartName + " → " + option.mEndName,
                Toast.LENGTH_SHORT).show();
    }
}
