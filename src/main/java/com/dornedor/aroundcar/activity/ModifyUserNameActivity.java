/*
 * Lets the user rename their account. The field is filled with the current name from F.mUser, and
 * a blank entry is rejected locally. A USER_UPDATE request then carries only user_name. On success
 * the name is stored in F and the screen closes; on failure the server message is shown and the
 * screen stays open for another try.
 */
package com.dornedor.aroundcar.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.aroundcar.view.HeadView;

public class ModifyUserNameActivity extends DataLoadActivity implements View.OnClickListener {

    private HeadView mHeader;

    private EditText mTvUserName;
    private String mUserName;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_modify_user_name;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.modify_user_name_header);
        mTvUserName = (EditText) findViewById(R.id.modify_user_name_et_name);
        mTvUserName.setText(F.mUser.getUserName());
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        findViewById(R.id.modify_user_name_btn_confirm).setOnClickListener(this);
        // Makes the field focusable only once it is touched; returning false leaves the touch to
        // the EditText.
        findViewById(R.id.modify_user_name_et_name).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {//在EditText被触屏时将其设置为可以编辑
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;//不消耗掉触屏事件,兼容焦点获得
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.modify_user_name_btn_confirm:
                doModifyUserName();
                break;
        }
    }

    private void doModifyUserName() {
        // Saved to a field because initParams reads it when loadData builds the request.
        mUserName = mTvUserName.getText().toString();
        // Only empty text is rejected locally, so a name made only of spaces reaches the server.
        if(TextUtils.isEmpty(mUserName)) {
            showToast("请输入用户名！");
        } else {
            loadData(API.USER_UPDATE, true);
        }
    }

    @Override
    protected void initParams(MParam mParam) {
        switch(mParam.getApi()) {
            case USER_UPDATE:
                mParam.addParam("user_name", mUserName);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        if(result == null) return;
        switch(api) {
            case USER_UPDATE:
                Result resultUpdate = fromJson(result, Result.class);
                if(!resultUpdate.isSuccess()) {
                    showToast(resultUpdate.getMsg());
                    return;
                }
                // F is updated only after the server confirms, so a failed request leaves the
                // stored name unchanged.
                F.updateUserName(mUserName);
                finish();
                break;
        }
    }
}
