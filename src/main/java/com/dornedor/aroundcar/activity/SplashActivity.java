package com.dornedor.aroundcar.activity;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.Key;

/**
 * The launcher: the guide on the first start, the home screen after that.
 */
public class SplashActivity extends DataLoadActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_splash;
    }

    @Override
    protected void init() {
        // GuideActivity stores false under this key when the user enters the app.
        if (getBoolean(Key.IS_FIRST_IN, true)) {
            switchActivityAndFinish(GuideActivity.class, null);
        } else {
            switchActivityAndFinish(MainActivity.class, null);
        }
    }
}
