/*
 * Logs a user in by phone number and SMS captcha on one screen, with an optional invite code.
 * Get-captcha validates the phone, sends an SMS request, and locks the button for a 60-second
 * countdown. Login validates all fields, shows a progress dialog and sends LOGIN with the MD5 of
 * the captcha. On success it stores the user through F.login, then logs into the Easemob IM
 * server. IM success fetches the IM service name, then either pushes the locally set-up car, jumps
 * to MainActivity after a conflict, plays the new-user coin animation, or finishes with RESULT_OK.
 * The mPhone, mCaptcha and mInviteCode fields carry form values from the click handlers to
 * initParams.
 */
package com.dornedor.aroundcar.activity;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.User;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.aroundcar.result.ResultImService;
import com.dornedor.aroundcar.result.ResultLogin;
import com.dornedor.aroundcar.view.FlakeView;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.dialog.CustomLoadingDialog;
import com.dornedor.common.util.EncryptUtil;
import com.dornedor.common.util.PhoneUtil;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;

/**
 * 包括登录和注册
 * 已有账号和没有账号同一个页面，填写表单一气呵成。
 */

public class LoginActivity extends DataLoadActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Its back listener is this activity, and onClick matches those clicks on R.id.ab_btn_back.
     */
    private HeadView mHeader;

    //手机号，验证码
    private EditText mEtPhone, mEtCaptcha;
    /**
     * Disabled and relabelled on every TimeCount tick, and re-enabled when the countdown finishes.
     */
    private Button mBtnGetCaptcha;

    /**
     * Its text is read at login even while the field is hidden. An empty value is simply not sent.
     */
    private EditText mEtInviteCode;    //使用邀请码

    //是否同意协议
    private CheckBox mCbAgree;
    private TextView mTvAgreement;

    // Tag - 使用邀请码是否展开
    private boolean mIsEtInviteCodeShow;

    //数据参数
    private String mPhone, mCaptcha, mInviteCode;
    /**
     * Kept in step by onCheckedChanged, and re-read from the checkbox in doLogin anyway.
     */
    private boolean mAgree;

    /**
     * Set true only in showLoginDialog. Both IM callbacks ignore their result unless it is true.
     */
    private boolean mIsProgressShow; //正在显示登录Dialog
    private CustomLoadingDialog mLoginProgress;
    /**
     * Cancelled in onDestroy so no tick touches the button after the activity is gone.
     */
    private TimeCount mTimeCount;
    /**
     * Taken from the Key.IS_IM_CONFLICT extra, defaulting to false. It sends a successful login
     * straight to MainActivity.
     */
    private boolean mIsConflict;    //是否在其他设备登录


    @Override
    protected int getLayoutResID() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        // The extras are read first so that mIsConflict is known before any login can finish.
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        mIsConflict = getIntent().getBooleanExtra(Key.IS_IM_CONFLICT, false);
    }


    private void initView() {
        mHeader = (HeadView) findViewById(R.id.login_header);

        mEtPhone = (EditText) findViewById(R.id.login_et_phone);
        // 显示最近一次登录的账号码
        mEtPhone.setText(getString(Key.LAST_LOGIN_ACCOUNT, ""));

        mEtCaptcha = (EditText) findViewById(R.id.login_et_captcha);
        mBtnGetCaptcha = (Button) findViewById(R.id.login_btn_get_captcha);

        mEtInviteCode = (EditText) findViewById(R.id.login_et_invite_code);

        mCbAgree = (CheckBox) findViewById(R.id.login_cb_agree);
        mTvAgreement = (TextView) findViewById(R.id.login_tv_agreement);

        // onResume and onPause call resume and pause on flakeView, so it must exist before they
        // run.
        flakeView = new FlakeView(this);
    }


    private void setListener() {
        // Header back clicks arrive in onClick with the id ab_btn_back, not through the resIds
        // loop below.
        mHeader.setOnBackListener(this);

        int[] resIds = { R.id.login_btn_get_captcha, R.id.login_ll_have_invite_code,
                R.id.login_btn_login, R.id.login_tv_agreement};
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }


        //手机号和验证码输入框的焦点竞争解决
        int[] etResIds = {R.id.login_et_phone, R.id.login_et_captcha};
        for (int resId : etResIds) {
            findViewById(resId).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Each touch makes the touched field focusable again. Returning false lets
                    // normal touch handling still place focus and the cursor.
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    return false;
                }
            });
        }

        mCbAgree.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;

            case R.id.login_btn_get_captcha:
                doGetCaptcha();
                break;

            case R.id.login_ll_have_invite_code:
                // Each click flips the flag. Starting from false, the first click shows the field
                // and the next hides it.
                mIsEtInviteCodeShow = !mIsEtInviteCodeShow;
                mEtInviteCode.setVisibility(mIsEtInviteCodeShow ? View.VISIBLE : View.GONE);
                break;

            case R.id.login_btn_login:
                doLogin();
                break;

            // 应用协议
            case R.id.login_tv_agreement:
                
                // There is no default case, so clicks from other ids are ignored.
                switchActivity(AgreementActivity.class, null);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mAgree = isChecked;
    }

    /**
     * 验证手机号有效性，验证完成后，请求云端向手机发送SMS短信验证码
     */
    private void doGetCaptcha() {
        // The phone is re-read on each click, because initParams builds the SMS request from
        // mPhone.
        mPhone = mEtPhone.getText().toString();
        if (TextUtils.isEmpty(mPhone)) {
            showToast(R.string.mobile_empty);
        } else if (!PhoneUtil.isMobileNum(mPhone)) {
            showToast(R.string.invalid_mobile);
        } else {
            // The request goes out only after both the empty check and PhoneUtil.isMobileNum pass.
            loadData(API.SMS, true);
        }

    }

    /**
     * 一：验证手机号有效性
     * 二：验证码不能为空
     * 三：必须同意协议
     * 四：发起登录请求
     */
    private void doLogin() {
        mPhone = mEtPhone.getText().toString();
        mCaptcha = mEtCaptcha.getText().toString();
        // All four values are captured before validation so that initParams sees exactly what was
        // checked.
        mInviteCode = mEtInviteCode.getText().toString();
        mAgree = mCbAgree.isChecked();

        if(TextUtils.isEmpty(mPhone)) {
            showToast(R.string.mobile_empty);
        } else if(!PhoneUtil.isMobileNum(mPhone)) {
            showToast(R.string.invalid_mobile);
        } else if(TextUtils.isEmpty(mCaptcha)) {
            showToast(R.string.captcha_empty);
        } else if(!mAgree) {
            showToast(R.string.unchecked_agreement);
        } else {
            // The dialog is shown before the request, because the null-response and failure paths
            // close it. The LOGIN request and appLoginInWeb both get the same phone and captcha.
            showLoginDialog();
            loadData(API.LOGIN, false);
            appLoginInWeb(mPhone, mCaptcha);
        }
    }


    @Override
    protected void initParams(MParam mParam) {
        switch (mParam.getApi()) {
            case SMS:
                mParam.addParam("mobile", mPhone);
                // The fixed sms_type SMS_LOGIN marks this as a login code.
                mParam.addParam("sms_type", "SMS_LOGIN");
                break;

            case LOGIN:
                mParam.addParam("mobile", mPhone);
                // The captcha is never sent in plain text; its MD5 goes out as passwd.
                mParam.addParam("passwd", EncryptUtil.md5(mCaptcha));
                if(!TextUtils.isEmpty(mInviteCode)) {
                    mParam.addParam("inviteCode", mInviteCode);
                }
                break;

            case ADD_NEW_CAR:
                // This runs only from loginImSuccess, after F.mOwnCarLocal.isSetUp() returned
                // true.
                mParam.addParam("car_id", F.mOwnCarLocal.getCarId());
                break;

            case GET_IM_SERVICE_NAME:
                mParam.addParam("im_user_name", F.mUser.getImName());
                // The type is the fixed value 1, sent with the logged-in user's IM name.
                mParam.addParam("type", "1");
                break;

            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String responseStr) {
        // A null response closes the login dialog, so the spinner does not stay up after a failed
        // call.
        if (responseStr == null) {
            dismissLoginDialogIfShown();
            return;
        }

        switch (api) {
            case SMS:
                Result resultGetSmsCode = fromJson(responseStr, Result.class);
                // The server message is shown either way; only a success starts the 60-second
                // lockout.
                showToast(resultGetSmsCode.getMsg());
                if(resultGetSmsCode.isSuccess()) {
                    startCountDownForNextSend();
                }
                break;

            case LOGIN:
                ResultLogin resultLogin = fromJson(responseStr, ResultLogin.class);
                if(!resultLogin.isSuccess()) {
                    dismissLoginDialogIfShown();
                    showToast(resultLogin.getMsg());
                    return;
                }
                // 将获取到的用户数据和当前车信息保存到全局变量中
                User user = resultLogin.getUser();
                // The user must be stored before loginIM, because the IM callback and
                // loginImSuccess read F.mUser.
                F.login(user);
                // 在当前的Preferences中保存此次登录的用户账号
                putString(Key.LAST_LOGIN_ACCOUNT, user.getPhoneMob());
                // 登录环信服务器
                loginIM(user.getImName(), user.getImPwd());
                break;

            case ADD_NEW_CAR:
                Result resultAddDefaultCar = fromJson(responseStr, Result.class);
                if(resultAddDefaultCar.isSuccess()) {
                    // The local car becomes the user's default, and the activity closes with
                    // RESULT_OK.
                    F.updateDefaultOwnCarInUser(F.mOwnCarLocal);
                    setResult(RESULT_OK);
                    finish();
                }
                break;

            case GET_IM_SERVICE_NAME:
                ResultImService resultImService = fromJson(responseStr, ResultImService.class);
                // On failure F.setImServiceName is not called, so the previous service name stays.
                if(!resultImService.isSuccess()) {
                    showToast(resultImService.getMsg());
                    return;
                }
                F.setImServiceName(resultImService.getImService().getImName());
                break;

            default:
                break;
        }
    }

    /**
     * 计时，直到下次能向服务器发送验证码
     */
    protected void startCountDownForNextSend() {
        // 每一秒刷新一次
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.start();
    }

    @Override
    protected void onDestroy() {
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
        super.onDestroy();
    }

    private void showLoginDialog() {
        mIsProgressShow = true;
        mLoginProgress = new CustomLoadingDialog(LoginActivity.this);
        mLoginProgress.show();
    }

    private void dismissLoginDialogIfShown() {
        // The dialog is dismissed only if it exists, is still showing and the activity is not
        // finishing.
        if(!isFinishing() && mLoginProgress != null
                && mLoginProgress.isShowing()) {
            mLoginProgress.dismiss();
        }
    }

    private void loginIM(final String imUserName, final String imPwd) {
        // The callbacks post UI work through runOnUiThread, which means they are not assumed to
        // run on the main thread.
        EMChatManager.getInstance().login(imUserName, imPwd,
                new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // A result that arrives when no login dialog was started here is ignored.
                        if (!mIsProgressShow) {
                            return;
                        }
                        // 登录成功，保存用户的账号和密码到本地
                        DemoApplication.getInstance().setUserName(
                                imUserName);
                        DemoApplication.getInstance().setPassword(imPwd);
                        // 环信昵称设置为用户名
                        EMChatManager.getInstance().updateCurrentUserNick(
                                F.mUser.getUserName());
                        DemoHXSDKHelper hxSDKHelper = (DemoHXSDKHelper) HXSDKHelper
                                .getInstance();
                        hxSDKHelper.getUserProfileManager().setCurrentUserAvatar(
                                F.mUser.getAvatarUrl());
                        // If loading groups or conversations throws, the app login is undone and
                        // the IM session is logged out on the UI thread. The method then returns
                        // without calling loginImSuccess.
                        try {
                            // ** 加载所有本地群和会话
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // 取好友或者群聊失败，不让进入主页面
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    loginImFailed();
                                    DemoHXSDKHelper
                                            .getInstance()
                                            .logout(true,
                                                    null);
                                }
                            });
                            return;
                        }

                        // 更新当前用户的nickname

                        boolean updatenick = EMChatManager
                                .getInstance()
                                .updateCurrentUserNick(
                                        DemoApplication.currentUserNick
                                                .trim());
                        // A failed nickname update is only logged, and login still completes.
                        if (!updatenick) {
                            Log.e("LoginActivity",
                                    "update current user nick fail");
                        }
                        loginImSuccess();
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        // On error the app-side login is rolled back through loginImFailed on the
                        // UI thread.
                        if (!mIsProgressShow) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginImFailed();

                            }
                        });
                    }
                });
    }

    private void loginImSuccess() {
        // The service name is requested on every branch below; disposeResult stores it through
        // F.setImServiceName.
        loadData(API.GET_IM_SERVICE_NAME, false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoginDialogIfShown();
            }
        });
        // 如果当前车已经设置，发送请求修改默认车信息
        if(F.mOwnCarLocal.isSetUp()) {
            // Once ADD_NEW_CAR succeeds, disposeResult finishes with RESULT_OK. On this path the
            // new-user animation is never shown.
            loadData(API.ADD_NEW_CAR, false);
        } else {
            if(mIsConflict) {
                // 如果是用户互踢，直接跳转至首页
                switchActivityAndFinish(MainActivity.class, null);
            } else {
                // 如果用户是新用户，显示赠送云币的动画
                if (F.mUser.isNewUser()) {
                    // The popup and view work are posted to the UI thread, because this method is
                    // reached from the IM callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNewUserCoinAnimation();
                        }
                    });
                } else {
                    // This is an existing user with no local car and no conflict, so the screen
                    // simply closes with success.
                    setResult(RESULT_OK);
                    finish();
                }

            }

        }
    }

    /**
     * The countdown for the get-captcha button. It reaches mBtnGetCaptcha through the outer
     * activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mBtnGetCaptcha.setEnabled(false);
            // Integer division drops the remainder; for example, 59500 ms left becomes "59秒后重试".
            String waitStr = millisUntilFinished / 1000 + "秒";
            mBtnGetCaptcha.setText(waitStr + "后重试");
        }

        @Override
        public void onFinish() {
            mBtnGetCaptcha.setEnabled(true);
            // When the countdown ends, the original label returns and new captcha requests are
            // allowed again.
            mBtnGetCaptcha.setText("获取验证码");
        }
    }

    // 云币
    private PopupWindow pop;
    private FlakeView flakeView;

    // 显示新用户赠送云币的动画
    private void showNewUserCoinAnimation() {
        // Anchored on the login button. Passing true means the 2-second flake-removal thread is
        // not started.
        showPopWindows(findViewById(R.id.login_btn_login), true);
    }

    private PopupWindow showPopWindows(View v, boolean show) {
        // 找到布局文件
        View view = this.getLayoutInflater().inflate(R.layout.coin_animation_layout, null);
        // 找到控件
        final LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
        // 将雪花加入布局
        container.addView(flakeView);
        // 改变遮罩层颜色
        getWindow().setBackgroundDrawable(new ColorDrawable(0xff000000));
        // Eight flakes are added to the FlakeView inside the popup container.
        flakeView.addFlakes(8);

        // 我知道了的按钮
        final Button btnIKnow = (Button) view.findViewById(R.id.btn_i_know);
        // Tapping the button clears the flakes, closes the activity with RESULT_OK and dismisses
        // the popup.
        btnIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(container !=null){
                    container.removeAllViews();
                }
                setResult(RESULT_OK);
                finish();
                pop.dismiss();
            }
        });
        // The popup fills the whole screen, so it covers the login form.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 找到背景设置透明度
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.half_color));
        // 必须设置，使用做相应的事件
        pop.setBackgroundDrawable(dw);
        // The background drawable set just above is what makes outside touches and focus take
        // effect.
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // 居中显示
        pop.showAtLocation(v, Gravity.CENTER, 0, 0);

        // After 5 seconds it finishes with RESULT_OK on its own. The label counts down, for
        // example 3999 ms left shows "3秒".
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnIKnow.setText("朕知道了（" + millisUntilFinished / 1000 + "秒）");
            }

            @Override
            public void onFinish() {
                setResult(RESULT_OK);
                finish();
                pop.dismiss();
            }
        }.start();


        // This thread clears the flakes after 2 seconds. It starts only when show is false, and
        // the only call here passes true.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            container.removeAllViews();
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });


        if (!show) {
            thread.start();
        }
        // 播放音效
        MediaPlayer player = MediaPlayer.create(this, R.raw.shake);
        // Each player releases itself once the sound ends.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
        // The same popup is also kept in the pop field, which the button and the timer dismiss.
        return pop;
    }

    private void loginImFailed() {
        // The app-side login from F.login is undone, so a failed IM login leaves the user logged
        // out.
        F.logout(getApplicationContext());
        dismissLoginDialogIfShown();
        showToast(R.string.im_login_failed);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flake animation is resumed and paused along with the activity lifecycle.
        flakeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flakeView.pause();
    }
}
