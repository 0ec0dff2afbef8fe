/*
 * Exercises start-up under Robolectric. The splash routes to the guide on a first start and
 * straight to the main screen afterwards. The guide's pages and enter button are checked, as is
 * the main screen's loading of home data from the stub server. The last test checks that the tab
 * radio buttons swap the shown fragment and that the mine tab asks for login while logged out.
 */
package com.dornedor.aroundcar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.ServerRule;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The start: launcher, guide on the first start, the main screen with the home data, its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public ServerRule mServer = new ServerRule();

    /**
     * Pops the next started intent from the shadow queue and fails unless it targets expected; if
     * nothing was started, getComponent on the null intent throws NullPointerException.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Asserts that the splash went to main, so the first-start flag must already be false. The
     * first test relies on the guide having cleared it, and the second test clears it itself.
     */
    private static MainActivity startMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, next(splash, MainActivity.class)).setup().get();
    }

    @Test
    public void firstStartShowsTheGuideWhoseEnterButtonOpensMainWithTheHomeData() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes itself once it has routed.
        assertTrue(splash.isFinishing());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next(splash, GuideActivity.class))
                .setup().get();

        // Four pages; the dot of the shown page is the one enabled.
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view_pager);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.guide_dots);
        assertEquals(4, pager.getAdapter().getCount());
        // Pages 2 and 3 are checked so the enabled dot is shown to follow the page, not just the
        // initial page 0.
        for (int page : new int[]{2, 3}) {
            pager.setCurrentItem(page);
            for (int i = 0; i < dots.getChildCount(); i++) {
                assertEquals(i == page, dots.getChildAt(i).findViewById(R.id.dot).isEnabled());
            }
        }
        guide.findViewById(R.id.guide_btn_enter_app).performClick();
        // The default true would make this fail if the enter button had not stored the flag at
        // all.
        assertFalse(F.getBoolean(Key.IS_FIRST_IN, true));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next(guide, MainActivity.class))
                .setup().get();

        // F.param is filled by the main screen's asynchronous load; 5000 is the seeded mileage.
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return F.param != null;
            }
        });
        assertEquals(5000, F.param.getMileage());
        // The fragment in main_content_frame keeps its header in mHeaderView, which holds the
        // banner list.
        final Object indexView = ReflectionHelpers.getField(main.getSupportFragmentManager()
                .findFragmentById(R.id.main_content_frame), "mHeaderView");
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return !((List<?>) ReflectionHelpers.getField(indexView, "mBannerList")).isEmpty();
            }
        });
        // Every banner in the stub state is loaded.
        assertEquals(mServer.server().getState().list("banners").size(),
                ((List<?>) ReflectionHelpers.getField(indexView, "mBannerList")).size());

        // A later start goes straight to the main screen.
        startMain();
    }

    @Test
    public void tabsSwitchAndTheMineTabAsksForLoginWhileLoggedOut() {
        F.putBoolean(Key.IS_FIRST_IN, false);
        MainActivity main = startMain();
        // Drops intents started while the main screen loaded, so next() below sees only starts
        // caused by tab changes.
        shadowOf(main).clearNextStartedActivities();

        check(main, R.id.main_tab_store);
        assertSame(ReflectionHelpers.getField(main, "storeFragment"), current(main));
        check(main, R.id.main_tab_car_station);
        assertSame(ReflectionHelpers.getField(main, "carStationFragment"), current(main));

        check(main, R.id.main_tab_mine);
        Intent login = next(main, LoginActivity.class);
        // The login start leaves the shown fragment on the car station tab.
        assertSame(ReflectionHelpers.getField(main, "carStationFragment"), current(main));
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
        // A cancelled login re-checks the previous tab's button.
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_car_station)).isChecked());

        User user = new User();
        user.setAccessToken("token");
        F.login(user);
        check(main, R.id.main_tab_mine);
        // When logged in, the mine tab starts nothing and shows its fragment.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertSame(ReflectionHelpers.getField(main, "mineFragment"), current(main));

        check(main, R.id.main_tab_index);
        assertSame(ReflectionHelpers.getField(main, "indexFragment"), current(main));
    }

    private static void check(MainActivity main, int tabId) {
        ((RadioButton) main.findViewById(tabId)).setChecked(true);
        // Idles the main looper so posted fragment transactions have run before currentFragment is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Object current(MainActivity main) {
        return ReflectionHelpers.getField(main, "currentFragment");
    }
}
