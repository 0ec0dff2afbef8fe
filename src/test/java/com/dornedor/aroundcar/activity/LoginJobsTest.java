/*
 * Robolectric tests that drive the login, register, forgot-password and own-car screens against
 * the stub server held by ServerRule, checking toasts, the app-wide login state kept in F, and
 * what the server recorded. The static helpers are package-visible so other tests in this package
 * can reuse them. click idles the main looper after each click so work posted to the main thread
 * has run before the asserts. The wait helpers poll conditions through ServerRule.waitFor for
 * answers that come back from background requests.
 */
package com.dornedor.aroundcar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.ServerRule;
import com.dornedor.aroundcar.model.OwnCar;
import com.dornedor.aroundcar.model.User;
import com.dornedor.stubserver.State;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Logging in with phone and SMS code, what a 401 or no network does to any screen, and the
 * register and forgot-password forms.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Eleven digits starting with 1 pass the app's phone check; the first test shows a seven-digit
     * number being rejected.
     */
    private static final String PHONE = "13812345678";

    /**
     * Gives each test a stub server through server(); tests seed and read its State directly.
     */
    @Rule
    public ServerRule mServer = new ServerRule();

    /**
     * JUnit runs this before every test, so whichever test brings up the coin popup finds the
     * provider registered.
     */
    @Before
    public void knowTheCoinSound() {
        // The coin popup plays a sound; the media player needs to know the clip.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(org.robolectric.shadows.util.DataSource source) {
                // The same empty default MediaInfo is returned whatever data source is asked
                // about, so any clip counts as known.
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
    }

    /** A user of the server, logged in on the app (the real login runs in the tests here). */
    static State.Account logIn(ServerRule server, String phone) {
        // Creates the account on the server first, so the token copied into the User is one the
        // server accepts. The SMS flow is skipped entirely, and the server-side account is
        // returned for callers to compare against.
        State.Account account = server.server().getState().createAccount(phone);
        User user = new User();
        user.setUserId(account.userId);
        user.setUserName(account.userName);
        user.setPhoneMob(phone);
        user.setAccessToken(account.accessToken);
        // After this the app behaves as logged in for whatever the calling test opens next.
        F.login(user);
        return account;
    }

    static String toast() {
        // Robolectric returns null here when no toast has been shown since the last
        // ShadowToast.reset, which the register test relies on.
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // performClick runs the listener synchronously, and idling the main looper then runs
        // anything the click posted, such as a toast or the first countdown tick.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForToast(final String text) {
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                // Calling equals on the expected text means a null latest toast simply counts as
                // not yet.
                return text.equals(toast());
            }
        });
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitForRows(final ListView list, final int rows) {
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                // The row count must match exactly; more rows than expected keeps the wait going.
                return list.getAdapter().getCount() == rows;
            }
        });
    }

    static ServerRule.Condition finished(final Activity activity) {
        // Returns the condition without waiting, so callers hand it to ServerRule.waitFor
        // themselves, as the car test does.
        return new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        };
    }

    /** Waits until the web login form, posted in the background with each login, has answered. */
    private static void waitForWebLogin() throws InterruptedException {
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this runnable runs only
        // after every task queued before it, including the web login. The call therefore has to
        // come after the login click. The ten-second bound makes a stuck queue fail the assert
        // instead of hanging the test.
        final CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private LoginActivity openLogin() {
        // setup takes the activity through create, start, resume and visible, so its views and
        // listeners are ready.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Asks for a code for PHONE and waits until the server has sent it. */
    private String sendCode(LoginActivity login) {
        type(login, R.id.login_et_phone, PHONE);
        click(login, R.id.login_btn_get_captcha);
        waitForToast("验证码已发送");
        // The code is read only after the sent toast appears, by which point the server has
        // answered and stored the code for PHONE.
        return mServer.server().lastCode(PHONE);
    }

    @Test
    public void newUserLogsInWithSmsCodeAndSeesTheCoinPopup() throws Exception {
        final LoginActivity login = openLogin();
        Button getCode = (Button) login.findViewById(R.id.login_btn_get_captcha);

        // An empty phone and then a seven-digit one are both rejected before any request is made,
        // which is why the toasts can be asserted right after each click without waiting.
        click(login, R.id.login_btn_get_captcha);
        assertEquals(login.getString(R.string.mobile_empty), toast());
        type(login, R.id.login_et_phone, "1381234");
        click(login, R.id.login_btn_get_captcha);
        assertEquals(login.getString(R.string.invalid_mobile), toast());

        String code = sendCode(login);
        assertNotNull(code);
        assertFalse(getCode.isEnabled());
        // Either 60 or 59 is accepted because the idle in click may or may not already have run
        // the first countdown tick.
        assertTrue(getCode.getText().toString().matches("(60|59)秒后重试"));
        // Sixty-one seconds of looper time runs out the whole countdown, which re-enables the
        // button and restores its label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        click(login, R.id.login_btn_login);
        // The empty-code check comes before the agreement check; the box is unchecked only after
        // this.
        assertEquals(login.getString(R.string.captcha_empty), toast());
        type(login, R.id.login_et_captcha, code);
        ((CheckBox) login.findViewById(R.id.login_cb_agree)).setChecked(false);
        click(login, R.id.login_btn_login);
        assertEquals(login.getString(R.string.unchecked_agreement), toast());
        ((CheckBox) login.findViewById(R.id.login_cb_agree)).setChecked(true);
        // Picks a wrong code that is guaranteed to differ: 111111 if the real code is 000000,
        // otherwise 000000.
        type(login, R.id.login_et_captcha, "000000".equals(code) ? "111111" : "000000");
        click(login, R.id.login_btn_login);
        waitForToast("验证码错误");
        assertFalse(F.isLogin());

        type(login, R.id.login_et_captcha, code);
        click(login, R.id.login_btn_login);
        // Waiting on the IM service name lets the asserts below expect the token header, user id,
        // saved last phone and chat user name all to match the server account.
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return F.getImServiceName() != null;
            }
        });
        State.Account account = mServer.server().getState().accountByPhone(PHONE);
        assertTrue(F.isLogin());
        assertEquals(account.accessToken, F.headers.get("AccessToken"));
        assertEquals(account.userId, F.mUser.getUserId());
        assertEquals(PHONE, F.getString("last_login_account", null));
        // The chat manager's user name is read through reflection from its private field
        // mUserName.
        assertEquals(account.imName, ReflectionHelpers.getField(EMChatManager.getInstance(), "mUserName"));
        assertEquals("kefu01", F.getImServiceName());
        // The web pages get the session of the web login form.
        waitForWebLogin();
        assertNotNull(android.webkit.CookieManager.getInstance().getCookie(F.wapDomain));

        // A first login by an account the server just created brings up the coin popup; its button
        // finishes the login screen with RESULT_OK.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_i_know).performClick();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void aCarPickedBeforeLoginBecomesTheUsersDefaultAndTheFormLinksWork() throws Exception {
        // The account exists before login, so this is an existing user and no coin popup is
        // expected at the end.
        mServer.server().getState().createAccount(PHONE);
        OwnCar picked = new OwnCar();
        picked.setCarId("10112");
        picked.setBrand("大众");
        // A car saved locally before login must end up both as the server account's default car
        // and as F's own car, with the same id 10112.
        F.saveDefaultOwnCar(picked);
        final LoginActivity login = openLogin();

        View inviteCode = login.findViewById(R.id.login_et_invite_code);
        // The invite-code row toggles its field: the first click shows it, the second hides it
        // again.
        click(login, R.id.login_ll_have_invite_code);
        assertEquals(View.VISIBLE, inviteCode.getVisibility());
        click(login, R.id.login_ll_have_invite_code);
        assertEquals(View.GONE, inviteCode.getVisibility());
        click(login, R.id.login_tv_agreement);
        // getNextStartedActivity consumes the intent the agreement link started.
        assertEquals(AgreementActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        type(login, R.id.login_et_captcha, sendCode(login));
        click(login, R.id.login_btn_login);
        // This login is awaited through the screen finishing rather than through a toast.
        ServerRule.waitFor(finished(login));
        waitForWebLogin();
        State.Account account = mServer.server().getState().accountByPhone(PHONE);
        assertEquals("10112", account.defaultCar().carId);
        assertEquals("10112", F.getOwnCar().getCarId());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // An existing user gets no coin popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void status401LogsOutAndBringsTheLoginToTheFront() {
        User stale = new User();
        stale.setAccessToken("unknown-token");
        // The server does not know this token, so the first request OwnCarActivity makes is
        // answered with 401.
        F.login(stale);
        EMChatManager im = EMChatManager.getInstance();
        // A chat user name is set by hand so the test can check that the 401 logout clears it.
        ReflectionHelpers.setField(im, "mUserName", "user9");
        final OwnCarActivity cars = Robolectric.buildActivity(OwnCarActivity.class).setup().get();

        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return !F.isLogin();
            }
        });
        // After the 401 the token header and the chat user name are both cleared.
        assertNull(F.headers.get("AccessToken"));
        assertNull(ReflectionHelpers.getField(im, "mUserName"));
        assertEquals(cars.getString(R.string.auth_token_invalid), toast());
        Intent login = shadowOf(cars).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_REORDER_TO_FRONT lets an existing login screen be brought forward instead
        // of stacking a new one.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void offlineARequestShowsTheNetworkToastAndTheScreenGetsNoAnswer() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network becomes the active network before the login screen opens.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        LoginActivity login = openLogin();

        type(login, R.id.login_et_phone, PHONE);
        click(login, R.id.login_btn_get_captcha);
        // Offline, the code request shows the network toast at once, the server records no code,
        // and the button stays enabled with no countdown.
        assertEquals(login.getString(R.string.network_interupt), toast());
        assertNull(mServer.server().lastCode(PHONE));
        assertTrue(login.findViewById(R.id.login_btn_get_captcha).isEnabled());

        // The login dialog closes again on the null answer.
        type(login, R.id.login_et_captcha, "123456");
        click(login, R.id.login_btn_login);
        // Drains the serial executor before the dialog is read.
        waitForWebLogin();
        // The progress dialog is read from the activity's private field mLoginProgress.
        android.app.Dialog dialog = ReflectionHelpers.getField(login, "mLoginProgress");
        assertFalse(dialog.isShowing());
        assertFalse(F.isLogin());
    }

    @Test
    public void registerAndForgotPasswordFormsCheckTheirFieldsInOrderAndPostNothing() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The register form checks its fields in order: phone, user name, code, password, length,
        // confirmation, then the agreement box; each step fills only the field named by the
        // previous toast.
        click(register, R.id.register_btn_register);
        assertEquals(register.getString(R.string.mobile_empty), toast());
        type(register, R.id.register_et_phone_num, PHONE);
        click(register, R.id.register_btn_register);
        assertEquals(register.getString(R.string.user_name_empty), toast());
        type(register, R.id.register_et_user_name, "张三");
        click(register, R.id.register_btn_register);
        assertEquals(register.getString(R.string.captcha_empty), toast());
        type(register, R.id.register_et_captcha, "123456");
        click(register, R.id.register_btn_register);
        assertEquals(register.getString(R.string.pwd_empty), toast());
        // A five-character password is rejected as too short, while the seven-character abc1234
        // passes.
        type(register, R.id.register_et_pwd, "12345");
        click(register, R.id.register_btn_register);
        assertEquals(register.getString(R.string.pwd_too_short), toast());
        type(register, R.id.register_et_pwd, "abc1234");
        type(register, R.id.register_et_confirm_pwd, "abc1235");
        click(register, R.id.register_btn_register);
        assertEquals(register.getString(R.string.pwd_not_same), toast());
        // A mismatched confirmation also empties the password field, so it is typed again below.
        assertEquals("", ((EditText) register.findViewById(R.id.register_et_pwd)).getText().toString());
        type(register, R.id.register_et_pwd, "abc1234");
        type(register, R.id.register_et_confirm_pwd, "abc1234");
        ((CheckBox) register.findViewById(R.id.register_cb_agree)).setChecked(false);
        click(register, R.id.register_btn_register);
        assertEquals(register.getString(R.string.unchecked_agreement), toast());
        ((CheckBox) register.findViewById(R.id.register_cb_agree)).setChecked(true);
        // With toasts reset, two clicks on the completed form must show no toast at all.
        ShadowToast.reset();
        click(register, R.id.register_btn_register);
        click(register, R.id.register_btn_get_captcha);
        assertNull(toast());

        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // On the forgot-password form an empty phone makes the get-code button show account_empty.
        click(forget, R.id.forget_pwd_btn_get_captcha);
        assertEquals(forget.getString(R.string.account_empty), toast());
        type(forget, R.id.forget_pwd_et_phone_num, PHONE);
        click(forget, R.id.forget_pwd_btn_confirm);
        assertEquals(forget.getString(R.string.captcha_empty), toast());
        type(forget, R.id.forget_pwd_et_captcha, "123456");
        type(forget, R.id.forget_pwd_et_pwd, "abc1234");
        type(forget, R.id.forget_pwd_et_confirm_pwd, "abc1235");
        click(forget, R.id.forget_pwd_btn_confirm);
        assertEquals(forget.getString(R.string.pwd_not_same), toast());
        type(forget, R.id.forget_pwd_et_pwd, "abc1234");
        type(forget, R.id.forget_pwd_et_confirm_pwd, "abc1234");
        ShadowToast.reset();
        click(forget, R.id.forget_pwd_btn_confirm);
        click(forget, R.id.forget_pwd_btn_get_captcha);
        assertNull(toast());
        // Nothing the two forms did left a code on the server for PHONE.
        assertNull(mServer.server().lastCode(PHONE));
    }
}
