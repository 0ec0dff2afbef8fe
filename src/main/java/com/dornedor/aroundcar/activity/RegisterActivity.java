/*
 * Registration form that checks the phone number, user name, captcha, password pair and agreement
 * box in a fixed order, showing a toast for the first rule that fails. A CountDownTimer subclass
 * runs a 60-second wait on the captcha button, disabling it and showing the seconds left until the
 * wait ends. onDestroy cancels any running timer. Each input field is made focusable when touched,
 * and the agreement link opens AgreementActivity.
 */
package com.dornedor.aroundcar.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.util.PhoneUtil;

public class RegisterActivity extends DataLoadActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private HeadView mHeader;
    private EditText mEtPhoneNum;
    private EditText mEtCaptcha;
    private Button mBtnGetCaptcha;
    /**
     * Created by startCountDownForNextSend and cleared in onDestroy; null when no countdown has
     * started.
     */
    private TimeCount mTimeCount;
    private EditText mEtUserName;
    private EditText mEtPwd;
    private EditText mEtConfirmPwd;
    private CheckBox mCbAgree;
    private TextView mTvAgreement;

    private String mPhoneNum;
    private String mPwd;
    private String mConfirmPwd;
    private String mCaptcha;
    /**
     * Updated both by the checkbox listener and by doRegister, which reads the box directly.
     */
    private boolean mAgree;
    private String mUserName;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_register;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.register_header);
        mEtPhoneNum = (EditText) findViewById(R.id.register_et_phone_num);
        mEtCaptcha = (EditText) findViewById(R.id.register_et_captcha);
        mBtnGetCaptcha = (Button) findViewById(R.id.register_btn_get_captcha);
        mEtUserName = (EditText) findViewById(R.id.register_et_user_name);
        mEtPwd = (EditText) findViewById(R.id.register_et_pwd);
        mEtConfirmPwd = (EditText) findViewById(R.id.register_et_confirm_pwd);
        mCbAgree = (CheckBox) findViewById(R.id.register_cb_agree);
        mTvAgreement = (TextView) findViewById(R.id.register_tv_agreement);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        int[] resIds = new int[]{
                R.id.register_btn_get_captcha,
                R.id.register_btn_register,
                R.id.register_tv_agreement
        };
        for (int id : resIds)
            findViewById(id).setOnClickListener(this);

        resIds = new int[]{
                R.id.register_et_phone_num,
                R.id.register_et_user_name,
                R.id.register_et_captcha,
                R.id.register_et_pwd,
                R.id.register_et_confirm_pwd};

        // Each listener returns false, so the EditText still handles the touch itself (placing the
        // cursor, opening the keyboard) after becoming focusable.
        for (int id : resIds)
            findViewById(id).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    return false;
                }
            });

        mCbAgree.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.register_btn_get_captcha:
                doGetCaptcha();
                break;
            case R.id.register_btn_register:
                doRegister();
                break;
            case R.id.register_tv_agreement:
                switchActivity(AgreementActivity.class, null);
                break;
            default:
                break;
        }
    }

    private void doGetCaptcha() {
        mPhoneNum = mEtPhoneNum.getText().toString();
        // PhoneUtil.isMobileNum decides whether the number is valid; on failure the mobile_empty
        // message is shown.
        if (!PhoneUtil.isMobileNum(mPhoneNum)) {
            showToast(R.string.mobile_empty);
        }
    }

    private void doRegister() {
        mPhoneNum = mEtPhoneNum.getText().toString();
        // The password and the confirmation are both trimmed, so "abc123 " typed in both fields
        // compares as "abc123" on each side.
        mPwd = mEtPwd.getText().toString().trim();
        mConfirmPwd = mEtConfirmPwd.getText().toString().trim();
        mCaptcha = mEtCaptcha.getText().toString();
        mUserName = mEtUserName.getText().toString();
        mAgree = mCbAgree.isChecked();
        // Checks stop at the first failure, so a user with several problems sees one message at a
        // time. Passwords must be 6 to 20 characters inclusive: "abc12" has length 5 and gets
        // pwd_too_short, and a 21-character password gets pwd_length_exceed.
        if (!PhoneUtil.isMobileNum(mPhoneNum)) {
            showToast(R.string.mobile_empty);
        } else if (TextUtils.isEmpty(mUserName)) {
            showToast(R.string.user_name_empty);
        } else if (TextUtils.isEmpty(mCaptcha)) {
            showToast(R.string.captcha_empty);
        } else if (TextUtils.isEmpty(mPwd)) {
            showToast(R.string.pwd_empty);
        } else if (mPwd.length() < 6) {
            showToast(R.string.pwd_too_short);
        } else if (mPwd.length() > 20) {
            showToast(R.string.pwd_length_exceed);
        } else if (!mPwd.equals(mConfirmPwd)) {
            showToast(R.string.pwd_not_same);
            // Both password fields are cleared on a mismatch, so the user has to retype the pair.
            mEtPwd.setText("");
            mEtConfirmPwd.setText("");
        } else if (!mAgree) {
            showToast(R.string.unchecked_agreement);
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
                default:
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mAgree = isChecked;
    }

    /**
     * 第二次发送短信间隔
     */
    protected void startCountDownForNextSend() {
        // 60 seconds in total, with a tick every 1000 ms.
        mTimeCount = new TimeCount(60 * 1000, 1000);
        mTimeCount.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy keeps pending ticks from updating the button after the
        // activity is gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
        super.onDestroy();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * Re-enables the button and restores its label when the time runs out.
         */
        @Override
        public void onFinish() {
            mBtnGetCaptcha.setEnabled(true);
            mBtnGetCaptcha.setText("获取");
        }

        /**
         * Integer division drops the remainder, so 45500 ms left shows "45秒". Each tick also
         * disables the button, keeping it unclickable for the whole wait.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            mBtnGetCaptcha.setEnabled(false);
            String waitStr = millisUntilFinished / 1000 + "秒";
            mBtnGetCaptcha.setText(waitStr);
        }
    }
}
