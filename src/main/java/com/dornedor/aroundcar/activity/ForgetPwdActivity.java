/*
 * Screen for resetting a password with a phone number, a captcha and a new password typed twice.
 * init looks up the views and then registers listeners, and onClick sends back, get-captcha and
 * confirm taps to their handlers. Each handler reads the fields into member strings and stops at
 * the first failed check with a toast. A 60-second TimeCount disables the captcha button and shows
 * the seconds left, and onDestroy cancels it.
 */
package com.dornedor.aroundcar.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.util.PhoneUtil;

public class ForgetPwdActivity extends DataLoadActivity implements
        View.OnClickListener {
    private HeadView mHeader;
    private EditText mEtPhoneNum, mEtCaptcha, mEtPwd, mEtConfirmPwd;
    private Button mBtnGetCaptcha;
    private TimeCount mTimeCount;
    private String mPhoneNum;
    private String mCaptcha; // 验证码
    private String mPwd;
    private String mConfirmPwd;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void init() {
        // initView must run first because setListener calls mHeader.setOnBackListener, and mHeader
        // is null until initView assigns it.
        initView();
        setListener();
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.forget_pwd_header);
        mEtPhoneNum = (EditText) findViewById(R.id.forget_pwd_et_phone_num);
        mEtCaptcha = (EditText) findViewById(R.id.forget_pwd_et_captcha);
        mEtPwd = (EditText) findViewById(R.id.forget_pwd_et_pwd);
        mEtConfirmPwd = (EditText) findViewById(R.id.forget_pwd_et_confirm_pwd);
        mBtnGetCaptcha = (Button) findViewById(R.id.forget_pwd_btn_get_captcha);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        for (int id : new int[] { R.id.forget_pwd_btn_get_captcha,
                R.id.forget_pwd_btn_confirm }) {
            findViewById(id).setOnClickListener(this);
        }
        for (int id : new int[] { R.id.forget_pwd_et_phone_num,
                R.id.forget_pwd_et_captcha, R.id.forget_pwd_et_pwd,
                R.id.forget_pwd_et_confirm_pwd }) {
            // Each field becomes focusable when it is touched; returning false leaves the event
            // unconsumed, so the EditText still handles the touch itself, such as placing the
            // cursor.
            findViewById(id).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ab_btn_back:
            this.onBackPressed();
            break;
        case R.id.forget_pwd_btn_get_captcha:
            doGetCaptcha();
            break;
        case R.id.forget_pwd_btn_confirm:
            doModifyPwd();
            break;
        default:
            break;
        }
    }

    private void doGetCaptcha() {
        mPhoneNum = mEtPhoneNum.getText().toString();
        // The phone number is not trimmed, unlike the passwords, so any spaces typed around it
        // reach PhoneUtil.isMobileNum unchanged.
        if (!PhoneUtil.isMobileNum(mPhoneNum)) {
            showToast(R.string.account_empty);
            return;
        }
    }

    private void doModifyPwd() {
        mPhoneNum = mEtPhoneNum.getText().toString();
        // Both the new password and the confirm field are trimmed before they are compared.
        mPwd = mEtPwd.getText().toString().trim();
        mConfirmPwd = mEtConfirmPwd.getText().toString().trim();
        mCaptcha = mEtCaptcha.getText().toString();
        // The checks run in a fixed order and return at the first failure, so at most one toast
        // appears; a valid phone, an empty captcha and a 3-character password shows only
        // captcha_empty.
        if (!PhoneUtil.isMobileNum(mPhoneNum)) {
            showToast(R.string.account_empty);
            return;
        }
        if (TextUtils.isEmpty(mCaptcha)) {
            showToast(R.string.captcha_empty);
            return;
        }
        if (TextUtils.isEmpty(mPwd)) {
            showToast(R.string.pwd_empty);
            return;
        }
        // Length is counted in chars after trimming, so 6 to 20 inclusive passes: "abc12" (5) is
        // too short, 20 characters pass and 21 fail.
        if (mPwd.length() < 6) {
            showToast(R.string.pwd_too_short);
            return;
        }
        if (mPwd.length() > 20) {
            showToast(R.string.pwd_length_exceed);
            return;
        }
        if (!mPwd.equals(mConfirmPwd)) {
            showToast(R.string.pwd_not_same);
            // After a mismatch both password fields are cleared so the user retypes both, while
            // the phone and captcha fields keep their text.
            mEtPwd.setText("");
            mEtConfirmPwd.setText("");
            return;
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

    /**
     * A non-static inner class, so its callbacks can reach the activity's mBtnGetCaptcha directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() { // 计时完毕时触发
            mBtnGetCaptcha.setEnabled(true);
            mBtnGetCaptcha.setText("获取");
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            mBtnGetCaptcha.setEnabled(false);
            // Integer division drops the fraction, so 59,400 ms left shows "59秒".
            mBtnGetCaptcha.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 启动倒计时
     */
    protected void startCountDownForNextSend() {
        // 60000 ms in total with a tick every 1000 ms, and each call creates a new timer in
        // mTimeCount.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.start();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a screen where no countdown was started; cancelling stops further
        // onTick or onFinish calls from touching the button after the activity is destroyed.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
        super.onDestroy();
    }
}
