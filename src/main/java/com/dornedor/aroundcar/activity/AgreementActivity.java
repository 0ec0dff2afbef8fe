/*
 * Shows the agreement layout under a header whose back button leaves the screen; init looks up the
 * header first and then registers this activity as its back listener.
 */
package com.dornedor.aroundcar.activity;

import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.view.HeadView;

public class AgreementActivity extends DataLoadActivity implements View.OnClickListener {

    private HeadView header;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        header = (HeadView) findViewById(R.id.agreement_header);

    }

    private void setListener() {
        header.setOnBackListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only ab_btn_back is handled; clicks with any other id do nothing.
        int id = v.getId();
        switch (id) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
        }
    }
}
