/*
 * Static wrappers that hand an image URL and target view to the shared ImageLoader singleton,
 * optionally with display options, a loading listener, or both. The loader fetches, caches and
 * sets the bitmap asynchronously, so these calls return before the image appears.
 */
package com.dornedor.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderUtil {

    public static void display(Context context, String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public static void display(Context context, String url, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, listener);
    }

    public static void display(Context context, String url, ImageView imageView, DisplayImageOptions displayOptions) {
        ImageLoader.getInstance().displayImage(url, imageView, displayOptions);
    }

    /**
     * Full overload; the others omit options or listener, so the loader falls back to its
     * configured defaults.
     */
    public static void display(Context context, String uri, ImageView imageAware, DisplayImageOptions displayOptions, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uri, imageAware, displayOptions, listener);
    }
}
