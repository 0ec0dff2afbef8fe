/*
 * onStartCommand checks the address and then starts a new worker thread for that request. The
 * worker runs download, which blocks, and posts the result to the main thread through mHandler.
 * There it either calls install or shows a toast, and then stops the service for that start id.
 * Each start gets its own thread, so several downloads can run at the same time.
 */
package com.dornedor.aroundcar.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.common.util.MToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app, whose address comes in the "apk_download_url" extra, into
 * F.downloadFolder on a background thread, then offers to install it. A failed download only shows
 * a toast.
 */
public class UpdateService extends Service {

    /**
     * The Handler is bound to the main looper, so the toast and startActivity run on the UI thread
     * after the worker thread finishes.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or an empty address ends this start at once, with no toast and no
        // download.
        final String url = intent == null ? null : intent.getStringExtra(Key.APK_DOWNLOAD_URL);
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        MToast.showText(this, R.string.app_update_downloading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = download(url);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apk == null) {
                            MToast.showText(UpdateService.this, R.string.app_update_download_failed);
                        } else {
                            install(apk);
                        }
                        // stopSelf(startId) stops the service only if this is its most recent
                        // start, so a newer download that is still running keeps the service
                        // alive.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        // With START_NOT_STICKY the system does not restart the service if the process is killed,
        // so an interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    /**
     * Saves the file under the last part of its address; answers null when the download fails.
     */
    private File download(String url) {
        // The file name is the text after the last '/' with any query removed. For example,
        // "a/b/app.apk?v=2" gives "app.apk". An address that ends in '/' gives an empty name, so
        // "update.apk" is used.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (TextUtils.isEmpty(name)) {
            name = "update.apk";
        }
        File folder = new File(F.downloadFolder);
        // The result of mkdirs is ignored. If the folder can't be made, the FileOutputStream below
        // throws IOException and the method returns null.
        folder.mkdirs();
        File file = new File(folder, name);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200 returns null without writing anything. The outer finally
            // still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // The streams are closed here even when a read or write throws. The outer catch
                // then deletes the partly written file.
                out.close();
                in.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW with the apk MIME type hands the file to the package installer.
        // FLAG_ACTIVITY_NEW_TASK is required because a Service has no activity task to start into.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            // No installer, or the system refuses a file address.
            e.printStackTrace();
            MToast.showText(this, R.string.app_update_install_failed);
        }
    }
}
