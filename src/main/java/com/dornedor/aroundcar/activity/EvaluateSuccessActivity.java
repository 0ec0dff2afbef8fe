/*
 * Shows a fixed confirmation screen that loads no data; its only handler is the header back
 * button, which goes through onBackPressed.
 */
package com.dornedor.aroundcar.activity;

import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.view.HeadView;

public class EvaluateSuccessActivity extends DataLoadActivity implements View.OnClickListener {
    private HeadView mHeader;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_evaluate_success;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        // This header id is specific to this layout, but its back click still reports ab_btn_back.
        mHeader = (HeadView) findViewById(R.id.evaluate_success_header);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
        }
    }
}
