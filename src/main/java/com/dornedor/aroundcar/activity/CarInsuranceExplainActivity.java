/*
 * Shows a fixed insurance explanation screen; the back button in its header runs the normal back
 * behaviour.
 */
package com.dornedor.aroundcar.activity;

import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.view.HeadView;

public class CarInsuranceExplainActivity extends DataLoadActivity implements View.OnClickListener {
    private HeadView header;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_car_insurance_explain;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        header = (HeadView) findViewById(R.id.car_insurance_explain_header);
    }

    private void setListener() {
        // The header forwards back clicks to onClick, which matches them by the ab_btn_back id.
        header.setOnBackListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ab_btn_back:
                onBackPressed();
                break;
        }
    }
}
