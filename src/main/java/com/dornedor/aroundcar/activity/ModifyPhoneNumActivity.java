/*
 * Changes the user's mobile number in two server steps. First an SMS request with sms_type
 * SMS_CHANGE_MOBILE sends a code to the new number. Then USER_UPDATE sends the number and the
 * typed code. A successful SMS reply starts a 60-second countdown on the get button, and a
 * successful update stores the number in F and closes the screen. Both requests read the number
 * from mPhoneNum in initParams, so each click handler copies the field into it before calling
 * loadData.
 */
package com.dornedor.aroundcar.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.util.PhoneUtil;

public class ModifyPhoneNumActivity extends DataLoadActivity implements View.OnClickListener {

    private EditText mEtPhoneNum;
    private EditText mEtCaptcha;
    private Button mBtnGetCaptcha;

    /**
     * Read again on each click, so USER_UPDATE sends whatever number is in the field at confirm
     * time, even if it differs from the one the code was sent to.
     */
    private String mPhoneNum;
    private String mCaptcha;

    private HeadView mHeader;

    private TimeCount mTimeCount;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_modify_phone_num;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.modify_phone_num_header);
        mEtPhoneNum = (EditText) findViewById(R.id.modify_phone_num_et_phone_num);
        mEtCaptcha = (EditText) findViewById(R.id.modify_phone_num_et_captcha);
        mBtnGetCaptcha = (Button) findViewById(R.id.modify_phone_num_btn_get_captcha);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        int[] resIds = {R.id.modify_phone_num_btn_get_captcha,
                R.id.modify_phone_num_btn_confirm};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        int[] etResIds = {R.id.modify_phone_num_et_phone_num, R.id.modify_phone_num_et_captcha};
        for (int id : etResIds) {
            // Each field becomes focusable only when touched; returning false leaves the touch to
            // the EditText.
            findViewById(id).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {//在EditText被触屏时将其设置为可以编辑
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    return false;//不消耗掉触屏事件,兼容焦点获得
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.modify_phone_num_btn_get_captcha:
                doGetCaptcha();
                break;
            case R.id.modify_phone_num_btn_confirm:
                doModifyPhoneNum();
                break;
        }
    }

    private void doGetCaptcha() {
        mPhoneNum = mEtPhoneNum.getText().toString();
        // An invalid number only shows a toast and sends nothing.
        if(!PhoneUtil.isMobileNum(mPhoneNum)) showToast(R.string.mobile_empty);
        else loadData(API.SMS, true);
    }

    private void doModifyPhoneNum() {
        mPhoneNum = mEtPhoneNum.getText().toString();
        mCaptcha = mEtCaptcha.getText().toString();
        // Checked in order: number format, then a non-empty code. The code's format is left to the
        // server.
        if(!PhoneUtil.isMobileNum(mPhoneNum)) showToast(R.string.mobile_empty);
        else if(TextUtils.isEmpty(mCaptcha)) showToast(R.string.captcha_empty);
        else loadData(API.USER_UPDATE, true);
    }

    @Override
    protected void initParams(MParam mParam) {
        switch(mParam.getApi()) {
            case SMS:
                mParam.addParam("sms_type", "SMS_CHANGE_MOBILE");
                mParam.addParam("new_mobile", mPhoneNum);
                break;
            case USER_UPDATE:
                mParam.addParam("new_mobile", mPhoneNum);
                mParam.addParam("smscode", mCaptcha);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        if(result == null) return;
        switch(api) {
            case SMS:
                Result resultSms = fromJson(result, Result.class);
                // The server message is shown on both success and failure, but only success starts
                // the countdown.
                showToast(resultSms.getMsg());
                if(resultSms.isSuccess()) {
                    startCountDownForNextSend();
                }
                break;
            case USER_UPDATE:
                Result resultUpdate = fromJson(result, Result.class);
                if(!resultUpdate.isSuccess()) {
                    showToast(resultUpdate.getMsg());
                    return;
                }
                F.updatePhoneNum(mPhoneNum);
                showToast("手机号码修改成功！");
                finish();
                break;
        }
    }

    /**
     * 开始获取发送短信倒计时
     */
    protected void startCountDownForNextSend() {
        // Runs 60000 ms in total with a tick every 1000 ms. Each tick disables the button and
        // shows the seconds left, and onFinish enables it again.
        mTimeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        mTimeCount.start();// 开始计时
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from touching the button after the screen is gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
        super.onDestroy();
    }

    /*
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mBtnGetCaptcha.setEnabled(true);
            mBtnGetCaptcha.setText("获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mBtnGetCaptcha.setEnabled(false);
            // Integer division drops the remainder, so 42500 ms left shows as "42秒".
            mBtnGetCaptcha.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
