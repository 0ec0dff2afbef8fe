/*
 * Drives AccountActivity and the two forms it opens through Robolectric against the server
 * ServerRule runs, checking both the screens and that server's State. Helpers from LoginJobsTest
 * log in, click, type and read toasts, and ServerRule.waitFor polls until an asynchronous answer
 * lands. An upload-folder system property points at a per-test TemporaryFolder before each test
 * and is cleared after, so the tests can look at uploaded files directly. The avatar flow needs
 * its steps in order: choose a source, answer that request, then answer the crop request the app
 * starts next.
 */
package com.dornedor.aroundcar.activity;

import static com.dornedor.aroundcar.activity.LoginJobsTest.click;
import static com.dornedor.aroundcar.activity.LoginJobsTest.finished;
import static com.dornedor.aroundcar.activity.LoginJobsTest.logIn;
import static com.dornedor.aroundcar.activity.LoginJobsTest.text;
import static com.dornedor.aroundcar.activity.LoginJobsTest.toast;
import static com.dornedor.aroundcar.activity.LoginJobsTest.type;
import static com.dornedor.aroundcar.activity.LoginJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.ServerRule;
import com.dornedor.aroundcar.dialog.UploadMenuDialog;
import com.dornedor.stubserver.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The account screen: the user's data, a new avatar, the user name and a new phone number.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * JUnit rule fields must be public; the rule runs the server around each test.
     */
    @Rule
    public ServerRule mServer = new ServerRule();

    @Rule
    public TemporaryFolder mQiniu = new TemporaryFolder();

    @Before
    public void keepUploadsInATemporaryFolder() {
        System.setProperty("stub.qiniu.dir", mQiniu.getRoot().getPath());
    }

    @After
    public void forgetTheFolder() {
        System.clearProperty("stub.qiniu.dir");
    }

    /** Taps the avatar and the menu entry; answers the request the app then starts. */
    private static Intent chooseSource(AccountActivity account, int entry) {
        // The avatar container opens UploadMenuDialog; the cast fails if some other dialog was the
        // latest shown.
        click(account, R.id.account_avatar_container);
        UploadMenuDialog menu = (UploadMenuDialog) ShadowDialog.getLatestDialog();
        menu.findViewById(entry).performClick();
        // Taking the request off the queue here is what lets crop() find the crop request as the
        // next one.
        return shadowOf(account).getNextStartedActivityForResult().intent;
    }

    /** Plays the crop screen: writes the picture where the app asked, then answers OK. */
    private static void crop(AccountActivity account, String picture) throws IOException {
        // This only works after the source request has been answered; otherwise the app has not
        // yet asked for a crop.
        Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri is read as a file path; the text written there becomes the picture bytes
        // that the server later serves back unchanged.
        FileOutputStream out = new FileOutputStream(output.getPath());
        out.write(picture.getBytes("UTF-8"));
        out.close();
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK, null);
    }

    @Test
    public void aNewAvatarIsCroppedUploadedAndKeptAndTheOldOneDeleted() throws IOException {
        // logIn returns the server-side account object itself, so later asserts on user.face and
        // user.userName see changes the app makes.
        final State.Account user = logIn(mServer, "13900000005");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("13900000005", text(account, R.id.account_phone));
        assertEquals(user.userName, text(account, R.id.account_name));

        // From the gallery.
        Intent gallery = chooseSource(account, R.id.upload_from_gallary);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(account).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        crop(account, "first picture");
        // The upload runs off the main thread; the wait ends once the user model carries an avatar
        // key.
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return F.mUser.getAvatarKey() != null;
            }
        });
        final String firstKey = F.mUser.getAvatarKey();
        assertEquals(firstKey, user.face);
        assertTrue(new File(mQiniu.getRoot(), firstKey).isFile());
        // Once the upload is done, no avatar.png may remain in the images folder.
        assertFalse(new File(F.imagesFolder, "avatar.png").exists());
        waitForToast("头像更改成功！");
        // The back end serves the upload under the avatar's address.
        HttpURLConnection picture = (HttpURLConnection) new URL(F.mUser.getAvatarUrl()).openConnection();
        assertEquals(200, picture.getResponseCode());
        assertEquals("first picture", new String(picture.getInputStream().readAllBytes(), "UTF-8"));

        // From the camera: the old picture goes.
        Intent camera = chooseSource(account, R.id.upload_take_picture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answer carries no data intent; the app goes straight on to its own crop
        // request.
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
        crop(account, "second picture");
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                // Waiting only for the key to differ from firstKey is enough to tell the second
                // upload has landed.
                return !firstKey.equals(F.mUser.getAvatarKey());
            }
        });
        assertEquals(F.mUser.getAvatarKey(), user.face);
        assertTrue(new File(mQiniu.getRoot(), user.face).isFile());
        // The old picture goes last, once the user holds the new one.
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return !new File(mQiniu.getRoot(), firstKey).exists();
            }
        });
        // The deleted key is now unknown to the server, so its address answers 404.
        assertEquals(404, ((HttpURLConnection) new URL(F.picDomain + firstKey).openConnection()).getResponseCode());
    }

    @Test
    public void theUserNameFormAndAPhoneNumberChangeWithAnSmsCode() {
        final State.Account user = logIn(mServer, "13900000006");
        // A second account holds 13900000007, so the change to that number below is refused as
        // taken.
        mServer.server().getState().createAccount("13900000007");
        // The controller is kept so the account screen can be paused and resumed at the end.
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity account = controller.get();

        // The user name form refuses an empty name and keeps the new one.
        click(account, R.id.account_name_container);
        ModifyUserNameActivity name = Robolectric.buildActivity(ModifyUserNameActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        assertEquals(user.userName, text(name, R.id.modify_user_name_et_name));
        // An empty name is refused with a toast, and the form stays open.
        type(name, R.id.modify_user_name_et_name, "");
        click(name, R.id.modify_user_name_btn_confirm);
        assertEquals("请输入用户名！", toast());
        type(name, R.id.modify_user_name_et_name, "老王");
        click(name, R.id.modify_user_name_btn_confirm);
        // finished(name) holds once the form has closed after the server accepted the name.
        ServerRule.waitFor(finished(name));
        assertEquals("老王", user.userName);
        assertEquals("老王", F.mUser.getUserName());

        click(account, R.id.account_phone_container);
        final ModifyPhoneNumActivity phone = Robolectric.buildActivity(ModifyPhoneNumActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        // A three-digit number shows the mobile_empty string, the same message as an empty field.
        type(phone, R.id.modify_phone_num_et_phone_num, "139");
        click(phone, R.id.modify_phone_num_btn_get_captcha);
        assertEquals(phone.getString(R.string.mobile_empty), toast());
        type(phone, R.id.modify_phone_num_et_phone_num, "13900000007");
        click(phone, R.id.modify_phone_num_btn_get_captcha);
        waitForToast("该手机号码已被使用");
        type(phone, R.id.modify_phone_num_et_phone_num, "13900000008");
        click(phone, R.id.modify_phone_num_btn_get_captcha);
        waitForToast("验证码已发送");
        // The countdown starts at 60 seconds, and one tick may pass before this check, hence 60 or
        // 59.
        assertTrue(text(phone, R.id.modify_phone_num_btn_get_captcha).matches("(60|59)秒"));
        click(phone, R.id.modify_phone_num_btn_confirm);
        // Confirming with no code typed is refused before anything is sent.
        assertEquals(phone.getString(R.string.captcha_empty), toast());
        String code = mServer.server().lastCode("13900000008");
        // The wrong code is always six digits and never equal to the real one: if the server sent
        // 000000, 111111 is typed instead.
        type(phone, R.id.modify_phone_num_et_captcha, "000000".equals(code) ? "111111" : "000000");
        click(phone, R.id.modify_phone_num_btn_confirm);
        waitForToast("验证码错误");

        type(phone, R.id.modify_phone_num_et_captcha, code);
        click(phone, R.id.modify_phone_num_btn_confirm);
        ServerRule.waitFor(finished(phone));
        assertEquals("手机号码修改成功！", toast());
        assertEquals("13900000008", F.mUser.getPhoneMob());
        // assertSame shows the same account was moved to the new number rather than a new account
        // being created.
        assertSame(user, mServer.server().getState().accountByPhone("13900000008"));
        // A pause and resume lets the account screen show the user again before its fields are
        // read.
        controller.pause().resume();
        assertEquals("13900000008", text(account, R.id.account_phone));
        assertEquals("老王", text(account, R.id.account_name));
    }
}
