/*
 * Supplies one banner page view for the banner holder: createView builds a single stretch-to-fit
 * ImageView, and UpdateUI then loads each Banner's URL into that same view through
 * ImageLoaderUtil.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.Banner;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.view.convenientbanner.holder.Holder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Banner图片加载
 *
 */
public class BannerImageHolderView implements Holder<Banner> {

    private ImageView imageView;

    /**
     * The default banner image covers loading, empty URL and failure; results are cached in memory
     * and on disk, and RGB_565 stores two bytes per pixel instead of four.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.ic_banner_default)            // resource or drawable
            .showImageForEmptyUri(R.mipmap.ic_banner_default)        // resource or drawable
            .showImageOnFail(R.mipmap.ic_banner_default)            // resource or drawable
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /**
     * Needs createView to have run first, since it writes into the ImageView built there.
     */
    @Override
    public void UpdateUI(Context context, int position, Banner data) {
        // Shows the placeholder at once, so the previous image is replaced while the new URL
        // loads.
        imageView.setImageResource(R.mipmap.ic_banner_default);
        ImageLoaderUtil.display(context, data.getBannerUrl(), imageView, options);
    }
}
