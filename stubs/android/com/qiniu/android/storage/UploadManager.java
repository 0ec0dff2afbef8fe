package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the Qiniu upload SDK (its cloud can't be reached from here, and the SDK only
 * uploads there). put() stores the file under a local folder (system property stub.qiniu.dir,
 * default target/qiniu-uploads; the back-end stand-in serves it under /pic/), named by its key,
 * or by the content's SHA-1 hash when the key is null, and answers on the main looper with a
 * JSONObject holding "key" and "hash". A missing file, an empty token or a cancelled upload
 * answers an error.
 */
public class UploadManager {

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void put(String filePath, String key, String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            answer(key, new ResponseInfo(-1, "file not found: " + filePath), null,
                    completionHandler, options);
            return;
        }
        if (TextUtils.isEmpty(token)) {
            answer(key, new ResponseInfo(401, "token is empty"), null, completionHandler, options);
            return;
        }
        // Cancellation is checked once, before the copy.
        if (options != null && options.mCancellationSignal != null
                && options.mCancellationSignal.isCanceled()) {
            answer(key, new ResponseInfo(-2, "cancelled"), null, completionHandler, options);
            return;
        }
        try {
            String hash = sha1(file);
            // With no key the Qiniu service names the file by its etag, in URL-safe Base64, not by
            // this hex SHA-1.
            String storedKey = key == null ? hash : key;
            File target = new File(folder(), storedKey);
            target.getParentFile().mkdirs();
            copy(file, target);
            JSONObject response = new JSONObject();
            response.put("key", storedKey);
            response.put("hash", hash);
            answer(storedKey, new ResponseInfo(200, null), response, completionHandler, options);
        } catch (IOException e) {
            answer(key, new ResponseInfo(-1, e.toString()), null, completionHandler, options);
        } catch (JSONException e) {
            answer(key, new ResponseInfo(-1, e.toString()), null, completionHandler, options);
        }
    }

    private void answer(final String key, final ResponseInfo info, final JSONObject response,
                        final UpCompletionHandler completionHandler, final UploadOptions options) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (info.isOK() && options != null && options.mProgressHandler != null) {
                    options.mProgressHandler.progress(key, 1.0);
                }
                completionHandler.complete(key, info, response);
            }
        });
    }

    private static File folder() {
        String dir = System.getProperty("stub.qiniu.dir");
        if (dir == null) {
            return new File("target", "qiniu-uploads");
        }
        return new File(dir);
    }

    private static String sha1(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
