/*
 * Tests the car station tab and the peccancy query under Robolectric against the stub server's
 * seeded state. The station test loads the tab inside the main screen, then follows the news and
 * travel buttons into their list and detail screens. The self-drive test also drives the
 * page-to-app calls of the detail's web view and its back handling. The peccancy tests fill the
 * query form through its checks, open result screens from the form or from hand-built intents, and
 * compare the totals line with the seeded records. Helpers wait on data row counts, read the last
 * loaded web view url and unwrap the text passed to the share chooser.
 */
package com.dornedor.aroundcar.activity;

import static com.dornedor.aroundcar.ShopJobs.next;
import static com.dornedor.aroundcar.ShopJobs.pageCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.ServerRule;
import com.dornedor.aroundcar.ShopJobs;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.view.wheel.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The car station tab (banners, travel buttons, news and self-drive tours with their pages) and
 * the peccancy query.
 */
@RunWith(RobolectricTestRunner.class)
public class StationJobsTest {

    @Rule
    public ServerRule mServer = new ServerRule();

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Counts only data rows: header and footer views are subtracted from the adapter count. With
     * one pull header, one footer and two items, the count of 4 gives 2.
     */
    private static void waitForCount(final ListView list, final int count) {
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
            }
        });
    }

    /** The text the screen handed to the system's share chooser. */
    private static String shared(Activity from) {
        // Shares go through a chooser; the actual share intent sits in EXTRA_INTENT, and its
        // EXTRA_TEXT is returned. Fails with a NullPointerException if nothing was started.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String url(Activity activity, int webViewId) {
        // The shadow keeps the last url passed to the web view, so a javascript url loaded by the
        // screen also shows up here.
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void stationTabShowsBannersAndTravelButtonsAndOpensNewsWithShare() {
        F.putBoolean(Key.IS_FIRST_IN, false);
        // Built without the splash, since the first-start flag is already cleared.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.main_tab_car_station)).setChecked(true);
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                // The stub serves two banners and two travel buttons; both adapters must be filled
                // before the clicks below.
                return ((ViewPager) main.findViewById(R.id.car_station_view_pager)).getAdapter().getCount() == 2
                        && ((GridView) main.findViewById(R.id.car_station_travel_button)).getAdapter().getCount() == 2;
            }
        });
        // Clears the starts made while loading, so next() sees only the button's start.
        shadowOf(main).clearNextStartedActivities();
        // This button only shows a toast and starts nothing.
        main.findViewById(R.id.car_station_btn_other).performClick();
        assertEquals("更多精彩，敬请期待", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.car_station_btn_info).performClick();
        InfoListActivity news = open(InfoListActivity.class, next(main, InfoListActivity.class));
        ListView list = (ListView) news.findViewById(R.id.info_list_view);
        waitForCount(list, 2);
        // Item position 2 counts any header rows; it opens the news item whose page has id 2.
        list.performItemClick(null, 2, 0);
        InfoDetailActivity detail = open(InfoDetailActivity.class, next(news, InfoDetailActivity.class));
        String page = F.wapDomain + "news/details?id=2&from=app";
        // The detail loads F.wapDomain plus the news path with the item's id and from=app.
        assertEquals(page, url(detail, R.id.info_detail_webView));
        detail.findViewById(R.id.ab_right_menu).performClick();
        assertTrue(shared(detail).startsWith("【安前马后】新交规下的扣分项目\n"));

        // A travel button opens the tours of its category under its name.
        GridView buttons = (GridView) main.findViewById(R.id.car_station_travel_button);
        // A GridView has no headers, so position 1 is the second button. It opens category id 2
        // with that category's name as the title.
        buttons.performItemClick(null, 1, 1);
        Intent tours = next(main, SelfTravelListActivity.class);
        assertEquals("2", tours.getStringExtra("travel_cate_id"));
        SelfTravelListActivity travel = open(SelfTravelListActivity.class, tours);
        assertEquals("长线游", ((TextView) travel.findViewById(R.id.ab_title)).getText().toString());
        waitForCount((ListView) travel.findViewById(R.id.self_travel_list_list_view), 1);
    }

    @Test
    public void selfTravelDetailSharesAndAnswersThePageBridge() throws Exception {
        // An empty intent carries no category, and the list shows three tours.
        SelfTravelListActivity list = open(SelfTravelListActivity.class, new Intent());
        ListView rows = (ListView) list.findViewById(R.id.self_travel_list_list_view);
        waitForCount(rows, 3);
        rows.performItemClick(null, 1, 0);
        SelfTravelDetailActivity detail = open(SelfTravelDetailActivity.class, next(list, SelfTravelDetailActivity.class));
        // travel=1 marks the tour page, unlike the news page above.
        String page = F.wapDomain + "news/details?id=3&travel=1&from=app";
        assertEquals(page, url(detail, R.id.self_travel_detail_webView));
        detail.findViewById(R.id.ab_right_menu).performClick();
        assertTrue(shared(detail).contains("【示例车友】天目湖一日游\n"));

        // Sign-up on the page: logged out, the page sends the user to log in.
        WebView web = (WebView) detail.findViewById(R.id.self_travel_detail_webView);
        // While logged out, both goToLoginEnv and contactCustomerService lead to the login screen.
        // Once signed in and given an IM service name, contactCustomerService opens the chat with
        // that name as userId.
        pageCalls(web, "goToLoginEnv", "");
        assertEquals(detail.getString(R.string.pls_login_first), ShadowToast.getTextOfLatestToast());
        next(detail, LoginActivity.class);
        pageCalls(web, "contactCustomerService", "");
        next(detail, LoginActivity.class);
        ShopJobs.signIn(mServer.server(), "13800000051", null);
        F.setImServiceName("kefu1");
        pageCalls(web, "contactCustomerService", "");
        assertEquals("kefu1", next(detail, com.easemob.chatuidemo.activity.ChatActivity.class).getStringExtra("userId"));

        // Back goes to the page, which closes the screen through callNativeBack.
        detail.onBackPressed();
        // Back does not finish the screen. It hands the press to the page by loading a url that
        // calls onBackPressJs, and only the page's callNativeBack call finishes the screen.
        assertTrue(url(detail, R.id.self_travel_detail_webView).contains("onBackPressJs"));
        assertFalse(detail.isFinishing());
        pageCalls(web, "callNativeBack", "");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void peccancyQueryChecksTheFormRemembersItAndShowsRecordsAndTotals() {
        PeccancyQueryActivity query = open(PeccancyQueryActivity.class, new Intent());
        // The province list fills asynchronously from the server; the picker needs both provinces
        // before a region can be chosen.
        final List<?> provinces = ReflectionHelpers.getField(query, "mProvinceList");
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return provinces.size() == 2;
            }
        });
        // Checks run in order: region first, then the plate, then the number the chosen city
        // requires.
        query.findViewById(R.id.peccancy_query_btn_query).performClick();
        assertEquals("请选择查询地区", ShadowToast.getTextOfLatestToast());
        query.findViewById(R.id.peccancy_query_rl_region).performClick();
        // The first province and its first city set the region text and the plate head. They also
        // show only the number field that city asks for: the engine number, with the class number
        // hidden.
        pickRegion(0, 0);
        assertEquals("江苏 常州", text(query, R.id.peccancy_query_tv_region));
        assertEquals("苏", text(query, R.id.peccancy_query_tv_plate_head));
        assertEquals(View.VISIBLE, query.findViewById(R.id.peccancy_query_rl_engine_no).getVisibility());
        assertEquals(View.GONE, query.findViewById(R.id.peccancy_query_rl_class_no).getVisibility());

        // Five characters after the head are refused. Six are accepted, upper-cased and joined to
        // the head, as the plate extra shows.
        setText(query, R.id.peccancy_query_et_plate_no, "d1234");
        query.findViewById(R.id.peccancy_query_btn_query).performClick();
        assertEquals("请输入正确的车牌号码", ShadowToast.getTextOfLatestToast());
        setText(query, R.id.peccancy_query_et_plate_no, "d12345");
        query.findViewById(R.id.peccancy_query_btn_query).performClick();
        // The engine number is required because the chosen city showed that field.
        assertEquals("请输入发动机号后面6位", ShadowToast.getTextOfLatestToast());
        setText(query, R.id.peccancy_query_et_engine_no, "123456");
        query.findViewById(R.id.peccancy_query_btn_query).performClick();
        Intent asked = next(query, PeccancyResultActivity.class);
        assertEquals("苏D12345", asked.getStringExtra(Key.QUERY_PLATE_NO));

        final PeccancyResultActivity result = open(PeccancyResultActivity.class, asked);
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return text(result, R.id.peccancy_result_tv_result_title).startsWith("共违章");
            }
        });
        // The totals sum the records. There are two records, and the first carries 3 points and
        // 200; for 9 points and 350 in total, the second must carry 6 points and 150.
        assertEquals("共违章2次，计9分，罚款350元", text(result, R.id.peccancy_result_tv_result_title));
        ListView records = (ListView) result.findViewById(R.id.peccancy_result_result_list);
        assertEquals(2, records.getAdapter().getCount());
        assertEquals("计3分，罚200元", ((TextView) records.getAdapter().getView(0, null, records)
                .findViewById(R.id.item_peccancy_result_tv_peccancy_penalty_info)).getText().toString());

        // The form comes back as it was sent; the plate head picker sets another province.
        final PeccancyQueryActivity again = open(PeccancyQueryActivity.class, new Intent());
        // A new query screen fills the plate, without its head, and the engine number from the
        // last query at once. The region appears only after the provinces load.
        assertEquals("D12345", text(again, R.id.peccancy_query_et_plate_no));
        assertEquals("123456", text(again, R.id.peccancy_query_et_engine_no));
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return "江苏 常州".equals(text(again, R.id.peccancy_query_tv_region));
            }
        });
        again.findViewById(R.id.peccancy_query_tv_plate_head).performClick();
        // The plate head picker is the latest popup; grid position 1 picks the second head.
        PopupWindow heads = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((GridView) heads.getContentView().findViewById(R.id.csy_car_head_pick_grid)).performItemClick(null, 1, 1);
        assertEquals("沪", text(again, R.id.peccancy_query_tv_plate_head));
    }

    @Test
    public void peccancyServerRefusesNumbersThatDoNotMatchAndFindsNothingElsewhere() {
        // Opens the result screen straight from a hand-built intent, skipping the form. The
        // server's error text appears in the null-result view.
        final PeccancyResultActivity wrong = open(PeccancyResultActivity.class, query("苏D12345", "JS_CZ", "654321", ""));
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return wrong.findViewById(R.id.peccancy_result_result_null).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("发动机号不正确", text(wrong, R.id.peccancy_result_result_null));

        // Nanjing asks for the frame number; the car has no record in Shanghai.
        final PeccancyResultActivity nanjing = open(PeccancyResultActivity.class, query("苏D12345", "JS_NJ", "", "654321"));
        // Both screens load concurrently, and one wait covers both replies.
        final PeccancyResultActivity shanghai = open(PeccancyResultActivity.class,
                query("苏D12345", "SH", "EA211A123456", "LSVAB2BJ5FN654321"));
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return text(nanjing, R.id.peccancy_result_tv_result_title).startsWith("共违章")
                        && shanghai.findViewById(R.id.peccancy_result_result_null).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("共违章1次，计0分，罚款100元", text(nanjing, R.id.peccancy_result_tv_result_title));
        assertEquals("您目前没有未处理的交通违章记录", text(shanghai, R.id.peccancy_result_result_null));

        // A fine with a fractional part counts whole in the total.
        mServer.server().getState().list("peccancy_cars").get(0).getAsJsonObject().getAsJsonArray("records")
                .get(2).getAsJsonObject().addProperty("money", "100.5");
        // Index 2 is the Nanjing record, since changing it changes the Nanjing total. The total
        // keeps the fractional part: 100.5 displays as 100.5.
        final PeccancyResultActivity fraction = open(PeccancyResultActivity.class, query("苏D12345", "JS_NJ", "", "654321"));
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return text(fraction, R.id.peccancy_result_tv_result_title).startsWith("共违章");
            }
        });
        assertEquals("共违章1次，计0分，罚款100.5元", text(fraction, R.id.peccancy_result_tv_result_title));
    }

    /**
     * The city code is passed as both the city id and the city name; empty strings stand for
     * numbers the city does not ask for.
     */
    private static Intent query(String plate, String city, String engineNo, String classNo) {
        return new Intent().putExtra(Key.QUERY_PLATE_NO, plate).putExtra(Key.QUERY_CITY_ID, city)
                .putExtra(Key.QUERY_CITY_NAME, city).putExtra(Key.QUERY_ENGINE_NO, engineNo)
                .putExtra(Key.QUERY_CLASS_NO, classNo);
    }

    private static void pickRegion(int province, int city) {
        // The region picker is the latest popup; its wheels are set directly, then OK applies the
        // choice.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((WheelView) content.findViewById(R.id.csy_region_select_wl_province)).setCurrentItem(province);
        ((WheelView) content.findViewById(R.id.csy_region_select_wl_city)).setCurrentItem(city);
        content.findViewById(R.id.csy_region_select_btn_ok).performClick();
        // Idles the main looper so updates posted by the OK click reach the form before the caller
        // reads it.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
