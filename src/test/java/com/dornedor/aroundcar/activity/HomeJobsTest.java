/*
 * Robolectric tests that drive MainActivity against the server that ServerRule provides, and check
 * which screen each tap starts. Each test builds the activity with setup(). It waits for server
 * answers through ServerRule.waitFor, which polls fields read by reflection. Then it taps views
 * and takes the next started Intent from the activity's shadow. Login state lives in F and is set
 * through the login helper, which builds a User from an account the server state creates.
 */
package com.dornedor.aroundcar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.ServerRule;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.dialog.IndexHintDialog;
import com.dornedor.aroundcar.fragment.IndexFragment;
import com.dornedor.aroundcar.model.OwnCar;
import com.dornedor.aroundcar.model.User;
import com.dornedor.aroundcar.service.UpdateService;
import com.dornedor.common.dialog.NewAlertDialogWithTitle;
import com.dornedor.stubserver.State;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

/**
 * The home tab and the main screen: entries, banners, the hint, the version check, the IM
 * conflict, the back key and the customer service.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Each test reads this server's state (banners, modules, version, accounts, IM services) to
     * know what the app should show, and edits it to change what the app gets.
     */
    @Rule
    public ServerRule mServer = new ServerRule();

    @Before
    public void setUp() {
        // Both flags are stored before any activity starts. With IS_INDEX_HINT true the hint
        // dialog stays away, so a test that wants the hint clears the flag first, as the home-tab
        // test does.
        F.putBoolean(Key.IS_FIRST_IN, false);
        F.putBoolean(Key.IS_INDEX_HINT, true);
    }

    /**
     * getNextStartedActivity pops the intent, so each call uses up one start. It answers null when
     * nothing was started, which makes a tap that opens no screen fail the class-name comparison.
     */
    private static String next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static MainActivity startMain(Intent intent) {
        // setup() runs the create-to-resume lifecycle and makes the window visible, so views exist
        // and the first requests are sent when this returns. A null intent gives a plain start.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Waits for the banners of the home tab and answers the home fragment's header view. */
    private static View waitForBanners(MainActivity main) {
        // These fields are reached by name. Renaming indexFragment, mHeaderView, mBannerList or
        // mIndexModules in the app breaks the tests only at run time.
        final IndexFragment index = ReflectionHelpers.getField(main, "indexFragment");
        final Object header = ReflectionHelpers.getField(index, "mHeaderView");
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                // The modules come in their own answer, which may arrive after the banners.
                return !((List<?>) ReflectionHelpers.getField(header, "mBannerList")).isEmpty()
                        && ReflectionHelpers.getField(index, "mIndexModules") != null;
            }
        });
        // Callers find the banner pager and the entry views inside this header.
        return (View) header;
    }

    /** Taps the banner page at the position, as the user does after it turned into view. */
    private static void clickBanner(View header, int position) {
        // Without smooth scrolling the page changes at once. Idling the main looper then lets the
        // pending layout and scroll run before the children are measured.
        ViewPager pager = (ViewPager) header.findViewById(R.id.cb_view_pager);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The page on screen is the child whose left edge equals the pager's scroll offset.
        // Picking a child by the position index would depend on the order in which the pager keeps
        // its children.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        // Reached when no child lines up with the scroll offset, for example when the layout pass
        // did not run.
        throw new AssertionError("no banner page at " + position);
    }

    /**
     * Only the id, the access token and the car are filled in. Callers pass either a car converted
     * from the server's record or an empty OwnCar.
     */
    private static void login(State.Account account, OwnCar car) {
        User user = new User();
        user.setUserId(account.userId);
        user.setAccessToken(account.accessToken);
        user.setCars(car);
        F.login(user);
    }

    @Test
    public void homeTabEntriesOpenTheirScreensAndTheHintShowsOnce() {
        // The flag is cleared so that this start shows the hint; setUp set it to true.
        F.putBoolean(Key.IS_INDEX_HINT, false);
        MainActivity main = startMain(null);
        View header = waitForBanners(main);
        // The counts must match the server's lists, so the app dropped no banner or module.
        assertEquals(mServer.server().getState().list("banners").size(),
                ((List<?>) ReflectionHelpers.getField(header, "mBannerList")).size());
        assertEquals(mServer.server().getState().list("modules").size(),
                ((List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(main, "indexFragment"),
                        "mIndexModules")).size());

        // The hint comes with the first banners; a tap closes it for good.
        Dialog hint = ShadowDialog.getLatestDialog();
        // The hint is expected to be up once the banners have arrived, which waitForBanners has
        // ensured.
        assertTrue(hint instanceof IndexHintDialog && hint.isShowing());
        hint.findViewById(R.id.main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap must write the flag back to true; the second start at the end of this test
        // depends on it to stay silent.
        assertTrue(F.getBoolean(Key.IS_INDEX_HINT, false));

        main.findViewById(R.id.index_location).performClick();
        assertEquals(SelectCityActivity.class.getName(), next(main));
        // entries and screens are parallel arrays: entries[i] must open screens[i], so an added
        // entry needs its screen at the same index.
        int[] entries = {R.id.index_view_ll_new_car, R.id.index_view_ll_maintenance, R.id.index_view_ll_insurance,
                R.id.index_view_ll_replace_tyre, R.id.index_view_ll_peccancy, R.id.index_view_ll_show_order,
                R.id.index_view_part_three};
        Class<?>[] screens = {CarFilterActivity.class, MaintenanceActivity.class, CarInsuranceActivity.class,
                ReplaceTyreActivity.class, PeccancyQueryActivity.class, ShowOrderListActivity.class,
                LimitBuyListWebActivity.class};
        for (int i = 0; i < entries.length; i++) {
            header.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(main));
        }

        // Banners: a web page, a goods, the invitation (login first).
        clickBanner(header, 0);
        // Banner 0 on the server is a web page. Its URL is F.wapDomain followed by the news path,
        // with the from=app query appended.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(F.wapDomain + "news/details?id=1&from=app", page.getStringExtra(Key.HTML_URL));
        // The web screen is built from the very intent the banner started, so the check covers the
        // title that this intent leads to.
        HtmlPageActivity html = Robolectric.buildActivity(HtmlPageActivity.class, page).setup().get();
        assertEquals(html.getString(R.string.tab_title_info),
                ((TextView) html.findViewById(R.id.ab_title)).getText().toString());
        clickBanner(header, 1);
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1", goods.getStringExtra(Key.GOODS_ID));
        // Banner 2, tapped while logged out, goes to login. The same banner opens the
        // recommendation screen after login below.
        clickBanner(header, 2);
        assertEquals(LoginActivity.class.getName(), next(main));

        // Without a car (or logged out) the car row opens the car picker, with one the own cars.
        header.findViewById(R.id.index_view_car_rl_type).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(CarTypeSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The default of true makes this fail if the extra is missing, so the picker must be told
        // explicitly not to return a car type.
        assertFalse(picker.getBooleanExtra(Key.NEED_RETURN_CAR_TYPE_DATA, true));
        State.Account account = mServer.server().getState().createAccount("13800000001");
        // The round trip through Gson turns the server's JSON record for car 10111 into an OwnCar.
        login(account, new Gson().fromJson(new Gson().toJson(mServer.server().getState().car("10111")), OwnCar.class));
        header.findViewById(R.id.index_view_car_rl_type).performClick();
        assertEquals(OwnCarActivity.class.getName(), next(main));
        clickBanner(header, 2);
        assertEquals(RecommendationActivity.class.getName(), next(main));

        // The return-to-top button is visible at this point in the flow; one tap must hide it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.index_btn_return_to_top).getVisibility());
        main.findViewById(R.id.index_btn_return_to_top).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.index_btn_return_to_top).getVisibility());

        // A later start loads the banners again without the hint.
        int shown = ShadowDialog.getShownDialogs().size();
        waitForBanners(startMain(null));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndDownloadedIntoTheDownloadFolder() throws Exception {
        // The same version as the app's offers nothing.
        startMain(null);
        // The app's static Volley queue is read so the test can wait until no request is in
        // flight. Only then does the absence of a dialog show that the version check answered with
        // nothing to offer.
        final RequestQueue queue = ReflectionHelpers.getStaticField(F.class, "mVolleyQueue");
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return ((Set<?>) ReflectionHelpers.getField(queue, "mCurrentRequests")).isEmpty();
            }
        });
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // The server's version object is edited in place, so the next start sees a version code
        // one higher and a file named after it, such as aroundcar-N.apk for code N.
        JsonObject version = mServer.server().getState().object("version");
        version.addProperty("version_code", F.VERSION_CODE + 1);
        version.addProperty("file", "aroundcar-" + (F.VERSION_CODE + 1) + ".apk");
        final MainActivity main = startMain(null);
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof NewAlertDialogWithTitle;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.app_update_title),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // The left button of the update dialog starts the download service.
        dialog.findViewById(R.id.dialog_left_button).performClick();

        Intent download = shadowOf(main).getNextStartedService();
        // Robolectric records started services without running them. The service is therefore
        // built from the recorded intent and started by hand, with flags 0 and start id 1.
        final UpdateService service = Robolectric.buildService(UpdateService.class, download).create().get();
        service.onStartCommand(download, 0, 1);
        // The download counts as finished once the service has stopped itself.
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
        File apk = new File(F.downloadFolder, version.get("file").getAsString());
        // The server answers the file with the text "aroundcar " and the version code, so this
        // checks that the bytes were saved under the download folder.
        assertEquals("aroundcar " + (F.VERSION_CODE + 1), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // After the download an activity is started from the application context whose data URI
        // points at the saved file.
        assertEquals(apk.getAbsolutePath(), shadowOf(main.getApplication()).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void anImConflictLogsOutWithADialogThatOnlyExits() {
        State.Account account = mServer.server().getState().createAccount("13800000002");
        login(account, new OwnCar());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The conflict extra makes MainActivity log the user out as soon as it starts.
        intent.putExtra("conflict", true);
        MainActivity main = startMain(intent);

        assertFalse(F.isLogin());
        // Logout must drop the AccessToken header as well as the login flag, or later requests
        // would still carry the old token.
        assertNull(F.headers.get("AccessToken"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.logoff_title),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // The dialog cannot be cancelled, so back cannot dismiss it; its right button is the way
        // out.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.dialog_right_button).performClick();
        assertTrue(main.isFinishing());
        // The login screen is started through the application, not the finishing activity, so it
        // is read from the application's shadow.
        Intent login = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default of false makes a missing IS_IM_CONFLICT extra fail the check.
        assertTrue(login.getBooleanExtra(Key.IS_IM_CONFLICT, false));
    }

    @Test
    public void backOnAnotherTabReturnsHomeAndTwiceOnHomeExits() {
        MainActivity main = startMain(null);
        ((RadioButton) main.findViewById(R.id.main_tab_store)).setChecked(true);
        // Back on a tab other than home checks the home tab and makes the home fragment current
        // instead of finishing.
        main.onBackPressed();
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_index)).isChecked());
        // assertSame checks that the very indexFragment instance is current, not merely one of the
        // same type.
        assertSame(ReflectionHelpers.getField(main, "indexFragment"), ReflectionHelpers.getField(main, "currentFragment"));

        // The first back on home must leave the activity running; only the second back finishes
        // it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void customerServiceAsksForLoginThenOpensTheChatWithTheSavedService() {
        MainActivity main = startMain(null);
        View service = main.findViewById(R.id.customer_service);
        // Logged out, the customer service button opens login.
        service.performClick();
        assertEquals(LoginActivity.class.getName(), next(main));

        login(mServer.server().getState().createAccount("13800000003"), new OwnCar());
        service.performClick();
        // Logged in but with no saved service name, the tap shows the failure toast and starts
        // nothing.
        assertEquals(main.getString(R.string.im_service_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The name saved for the chat is the first IM service's im_user_name on the server.
        String name = mServer.server().getState().list("im_services").get(0).getAsJsonObject()
                .get("im_user_name").getAsString();
        F.setImServiceName(name);
        service.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen receives the saved service name as its userId extra.
        assertEquals(name, chat.getStringExtra("userId"));
    }
}
