package com.dornedor.aroundcar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.ServerRule;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.Store;
import com.dornedor.aroundcar.model.StoreType;
import com.dornedor.common.dialog.NewAlertDialogWithTitle;
import com.dornedor.common.jsbridge.BridgeWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The store tab, the store pages and map, the bound-store picker and the city list, near the
 * position of the location stand-in (常州市, 31.811, 119.974).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /**
     * JUnit applies this rule around each test; every wait below relies on its static waitFor to
     * poll until asynchronous replies show in the views.
     */
    @Rule
    public ServerRule mServer = new ServerRule();

    @Before
    public void setUp() {
        // Written before each test builds an activity, so any screen that reads these keys at
        // creation sees these values.
        F.putBoolean(Key.IS_FIRST_IN, false);
        F.putBoolean(Key.IS_INDEX_HINT, true);
    }

    @After
    public void tearDown() {
        // System properties belong to the whole JVM and outlive a test; without clearing, the
        // location failure set by one test would leak into the tests run after it.
        System.clearProperty("stub.location.fail");
    }

    /**
     * Runs every task queued on the main looper, so posted work has finished before a view is
     * read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen on the store tab, once the first stores are listed. */
    private static MainActivity openStoreTab() {
        // setup() takes the activity through create, start and resume so its views exist before
        // the tab is switched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.main_tab_store)).setChecked(true);
        // Runs pending main-looper work so the store tab's content is in place before the list is
        // looked up.
        idle();
        final ListView list = (ListView) main.findViewById(R.id.store_list_view);
        // The first page of stores arrives asynchronously; waiting for at least one Store row
        // keeps later assertions off an empty list.
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return !stores(list).isEmpty();
            }
        });
        return main;
    }

    /** The stores the list shows, as "id:distance". */
    private static List<String> stores(ListView list) {
        List<String> shown = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // The null check turns a list with no adapter yet into an empty result, which is what
        // openStoreTab polls on; items that are not Store objects are skipped and never appear in
        // the string.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Store) {
                // A fresh row is bound for each position with no recycled view, so the distance
                // text is exactly what the adapter binds for that item now.
                View row = adapter.getView(i, null, list);
                shown.add(((Store) adapter.getItem(i)).getStoreId() + ":"
                        + ((TextView) row.findViewById(R.id.item_store_distance)).getText());
            }
        }
        return shown;
    }

    /**
     * Opens a filter of the store tab, picks the option (a view id, or for the districts the
     * grid position), and waits for the list to change.
     */
    private static void filter(MainActivity main, int header, int option) {
        final ListView list = (ListView) main.findViewById(R.id.store_list_view);
        // The snapshot is taken before the click so the wait below can tell when the reloaded list
        // differs from it.
        final List<String> before = stores(list);
        main.findViewById(header).performClick();
        // The popup is reached by reflection through the activity's storeFragment field and that
        // fragment's mStoreSortPopup field; renaming either field breaks this helper.
        PopupWindow popup = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "storeFragment"), "mStoreSortPopup");
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // The area filter is a grid, so here option is a position: 0 for all districts, 1 for the
        // first district after it.
        if (header == R.id.store_sort_by_area) {
            GridView grid = (GridView) content.findViewById(R.id.area_grid);
            // "All districts", then the districts holding stores.
            assertEquals(5, grid.getAdapter().getCount());
            grid.performItemClick(null, option, 0);
        } else {
            content.findViewById(option).performClick();
        }
        // Picking an option must close the popup before the list reloads.
        assertFalse(popup.isShowing());
        // Waits for any change in the rendered rows; a pick that leaves exactly the same rows as
        // before would never satisfy this condition.
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return !stores(list).equals(before);
            }
        });
    }

    /** The page of a bridge web view calls a handler of the app. */
    private static void pageCalls(BridgeWebView webView, String handler, String data) throws Exception {
        // Builds a one-message JSON array with handlerName and raw data, so data must already be
        // JSON text; for goToLoginEnv with "null" it gives
        // [{"handlerName":"goToLoginEnv","data":null}].
        String message = "[{\"handlerName\":\"" + handler + "\",\"data\":" + data + "}]";
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "bridge://message/" + URLEncoder.encode(message, "UTF-8"));
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Consumes the oldest started activity from the shadow's queue, so consecutive calls check
        // successive launches; if nothing was started the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void storeTabFiltersByRegionTypeAndOrderNearTheUserAndOpensAStore() {
        MainActivity main = openStoreTab();
        ListView list = (ListView) main.findViewById(R.id.store_list_view);
        // The default order keeps store ids 1 to 4 as listed, not sorted by distance.
        assertEquals("[1:4.4km, 2:3.4km, 3:1.6km, 4:10.8km]", stores(list).toString());

        // Nearest sorts by distance ascending: 1.6, 3.4, 4.4 and 10.8 km put the stores in the
        // order 3, 2, 1, 4.
        filter(main, R.id.store_sort_by_sort_type, R.id.order_type_nearest);
        assertEquals("[3:1.6km, 2:3.4km, 1:4.4km, 4:10.8km]", stores(list).toString());
        filter(main, R.id.store_sort_by_sort_type, R.id.order_type_praise);
        assertEquals("[3:1.6km, 1:4.4km, 2:3.4km, 4:10.8km]", stores(list).toString());

        // Grid position 1 is the first real district; only store 1 lies in it, and the header
        // label takes the district's name.
        filter(main, R.id.store_sort_by_area, 1);
        assertEquals("[1:4.4km]", stores(list).toString());
        assertEquals("钟楼区", ((TextView) main.findViewById(R.id.store_sort_by_area_name)).getText().toString());
        // The type filter combines with the chosen district, so only store 6 remains.
        filter(main, R.id.store_sort_by_store_type, R.id.store_type_4s_maintenance_shop);
        assertEquals("[6:4.8km]", stores(list).toString());
        // Position 0 lifts the district filter while the type filter stays, leaving stores 5 and
        // 6.
        filter(main, R.id.store_sort_by_area, 0);
        assertEquals("[5:2.5km, 6:4.8km]", stores(list).toString());

        // Position 1 maps to store 5, the first store row, because position 0 of the list's
        // adapter holds no Store.
        list.performItemClick(null, 1, 0);
        Intent detail = next(main, StoreDetailWebActivity.class);
        assertEquals("5", detail.getStringExtra(Key.STORE_ID));
        // The detail screen receives the store type as its type-value string, alongside the id and
        // the short name.
        assertEquals(StoreType.SSSS_SHOP.getTypeValue(), detail.getStringExtra(Key.STORE_TY));
        assertEquals("常州大众4S店", detail.getStringExtra(Key.STORE_SHORT_NAME));
    }

    @Test
    public void storeDetailPageOpensTheCommentsTheMapAndLogin() throws Exception {
        // These are the same extras the list passed above, so the detail screen opens without
        // going through the store tab.
        Intent intent = new Intent();
        intent.putExtra(Key.STORE_ID, "5");
        intent.putExtra(Key.STORE_TY, StoreType.SSSS_SHOP.getTypeValue());
        intent.putExtra(Key.STORE_SHORT_NAME, "常州大众4S店");
        intent.putExtra(Key.STORE_IMAGE, "store/5.png");
        StoreDetailWebActivity detail = Robolectric.buildActivity(StoreDetailWebActivity.class, intent).setup().get();
        BridgeWebView page = (BridgeWebView) detail.findViewById(R.id.store_detail_webView);
        // The page URL is the web domain plus the shop path with the store id, its type and
        // from=app.
        assertEquals(F.wapDomain + "shop/shop?id=5&type=5&from=app", shadowOf(page).getLastLoadedUrl());

        // The page asks for comments, and the started intent is replayed into a comments screen
        // that loads its own URL for the same store.
        pageCalls(page, "goToStoreCommentEnv", "{\"id\":\"5\",\"type\":\"5\"}");
        StoreCommentWebActivity comments = Robolectric.buildActivity(StoreCommentWebActivity.class,
                next(detail, StoreCommentWebActivity.class)).setup().get();
        assertEquals(F.wapDomain + "shop/commentlist?id=5&type=5&from=app",
                shadowOf((BridgeWebView) comments.findViewById(R.id.store_comment_webView)).getLastLoadedUrl());

        // The map intent gets a one-store list built from the message's coordinates; the short
        // name comes from the detail screen's own intent, since the message has no name, and the
        // latitude text "31.830" is parsed to 31.830.
        pageCalls(page, "goToStoreMapEnv",
                "{\"id\":\"5\",\"type\":\"4\",\"latitude\":\"31.830\",\"longitude\":\"119.960\",\"address\":\"通江中路288号\"}");
        Intent map = next(detail, StoreMapActivity.class);
        assertTrue(map.getBooleanExtra(Key.IS_CAR_SHOP, false));
        ArrayList<Store> stores = map.getParcelableArrayListExtra(Key.STORE_LIST);
        assertEquals(1, stores.size());
        assertEquals("常州大众4S店", stores.get(0).getShortName());
        assertEquals(31.830, stores.get(0).getLatitude(), 1e-9);

        // The JSON literal null as data is enough for the login request.
        pageCalls(page, "goToLoginEnv", "null");
        next(detail, LoginActivity.class);
    }

    @Test
    public void storeMapShowsTheUserAndTheStoresAndAMarkerOpensItsWindow() {
        MainActivity main = openStoreTab();
        // The map button starts the map screen, and its intent is replayed into a built activity.
        main.findViewById(R.id.store_btn_map).performClick();
        StoreMapActivity map = Robolectric.buildActivity(StoreMapActivity.class, next(main, StoreMapActivity.class))
                .setup().get();
        // Runs queued work so the markers and the user's position are in place before the map view
        // is read.
        idle();
        ViewGroup mapView = (ViewGroup) map.findViewById(R.id.store_map_bmapView);
        // The map view's first child is a label with the marker count and the user's position;
        // four markers match the four listed stores.
        assertEquals("4 个标记，我的位置：31.811, 119.974", ((TextView) mapView.getChildAt(0)).getText().toString());

        // The third store of the list (快修驿站) is tapped.
        ((ViewGroup) mapView.getChildAt(1)).getChildAt(2).performClick();
        // Tapping a marker adds its info window as the map view's third child.
        View window = mapView.getChildAt(2);
        assertEquals("快修驿站(新北店)",
                ((TextView) window.findViewById(R.id.store_detail_info_window_name)).getText().toString());
        assertEquals("1.6km",
                ((TextView) window.findViewById(R.id.store_detail_info_window_distance)).getText().toString());
        // When navigation cannot open, the navigation button ends in a toast naming the start
        // address and the store.
        window.findViewById(R.id.store_detail_info_window_btn_navi).performClick();
        assertEquals("无法打开导航：延陵西路 → 快修驿站(新北店)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boundStorePickerListsTheStoresServingTheCarAndReturnsThePick() {
        // Static fields on F persist across tests in one JVM, so this test sets the position
        // itself before building the picker.
        F.latitude = 31.811;
        F.longitude = 119.974;
        // As the settlement screens open it: 4S stores for the user's car (a 大众), a store optional.
        Intent intent = new Intent();
        intent.putExtra(Key.STORE_TYPE, StoreType.SSSS_SHOP.getType());
        intent.putExtra(Key.STORE_IS_NEED, false);
        intent.putExtra(Key.CAR_ID, "10111");
        StoreSelectListActivity picker = Robolectric.buildActivity(StoreSelectListActivity.class, intent).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.store_select_list_view);
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                // The header and footer alone give a count of 2, so a larger count means the store
                // reply has arrived.
                return list.getAdapter().getCount() > 2;
            }
        });
        // One store between the list's own header and footer.
        assertEquals(3, list.getAdapter().getCount());
        // The cancel button is visible in this setup, where a store is optional.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.store_select_btn_cancel).getVisibility());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("常州大众4S店", ((TextView) row.findViewById(R.id.item_store_select_name)).getText().toString());
        assertEquals("2.5km", ((TextView) row.findViewById(R.id.item_store_select_distance)).getText().toString());

        // View detail opens the detail screen but leaves the picker open.
        row.findViewById(R.id.item_store_select_btn_view_detail).performClick();
        Intent detail = next(picker, StoreDetailWebActivity.class);
        assertEquals(StoreType.SSSS_SHOP.getTypeValue(), detail.getStringExtra(Key.STORE_TY));
        // Select finishes the picker with RESULT_OK and the picked Store under SELECT_STORE.
        row.findViewById(R.id.item_store_select_btn_select_store).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Store picked = shadowOf(picker).getResultIntent().getParcelableExtra(Key.SELECT_STORE);
        assertEquals("5", picked.getStoreId());
    }

    @Test
    public void cityListShowsTheLocatedCityAndTheCitiesByLetter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the location label on the main screen starts the city list.
        main.findViewById(R.id.index_location).performClick();
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class,
                next(main, SelectCityActivity.class)).setup().get();
        idle();
        // The location resolves to 常州市, but both the label and F.city hold 常州.
        assertEquals("常州", ((TextView) cities.findViewById(R.id.select_city_tv_location)).getText().toString());
        assertEquals("常州", F.city);
        assertEquals(6, ((GridView) cities.findViewById(R.id.select_city_hot_city_grid_view)).getAdapter().getCount());

        ListView all = (ListView) cities.findViewById(R.id.select_city_all_city_list_view);
        List<String> names = new ArrayList<String>();
        // Each row is freshly bound, so names come out in adapter order; the expected order
        // follows the pinyin initials B, G, H, S, S, S, not code-point order.
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            View row = all.getAdapter().getView(i, null, all);
            names.add(((TextView) row.findViewById(R.id.item_city_name)).getText().toString());
        }
        assertEquals("[北京, 广州, 杭州, 上海, 深圳, 苏州]", names.toString());

        // The finger on "S" of the side bar (the 19th of 27 letters) brings 上海 up.
        View sideBar = cities.findViewById(R.id.select_city_sidebar);
        // With 27 equal slots, the 19th slot spans 18/27 to 19/27 of the height, and 18.5/27 is
        // its center.
        float y = sideBar.getHeight() * 18.5f / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        // 上海 sits at position 3 as the first city under S, so touching S selects it.
        assertEquals(3, all.getSelectedItemPosition());
    }

    @Test
    public void withoutAFixTheStoresShowNoDistanceAndATipUntilItIsTurnedOff() {
        // Makes location fail for this test only; tearDown clears it.
        System.setProperty("stub.location.fail", "true");
        // Zeroing the static position keeps coordinates left by an earlier test from producing
        // distances.
        F.latitude = 0;
        F.longitude = 0;
        MainActivity main = openStoreTab();
        ListView list = (ListView) main.findViewById(R.id.store_list_view);
        // Both the location label and every row's distance fall back to 未知 wording.
        assertEquals("未知", ((TextView) main.findViewById(R.id.index_tv_location)).getText().toString());
        assertEquals("[1:距离未知, 2:距离未知, 3:距离未知, 4:距离未知]", stores(list).toString());

        // The latest dialog is the location-failure tip, recognised by its title string.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.located_failed_title),
                ((TextView) tip.findViewById(R.id.dialog_title)).getText().toString());
        // The left button turns the tip off, so the filter reload that follows must not raise it
        // again.
        tip.findViewById(R.id.dialog_left_button).performClick();
        filter(main, R.id.store_sort_by_sort_type, R.id.order_type_praise);
        // Counts every NewAlertDialogWithTitle shown during the test; exactly one means the reload
        // showed no second tip.
        int tips = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            tips += dialog instanceof NewAlertDialogWithTitle ? 1 : 0;
        }
        assertEquals(1, tips);
    }
}
