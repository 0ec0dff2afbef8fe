package com.dornedor.aroundcar;

import com.dornedor.common.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: sets up F and the shared image loader before any screen opens.
 */
public class AroundCarApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        F.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
