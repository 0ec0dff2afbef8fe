/*
 * Robolectric tests drive the new-car screens against a stub server held by a JUnit rule. Each
 * test builds activities and taps their views, including list rows built from adapters that are
 * read out of private fields by reflection. It follows the intent each screen starts via
 * ShopJobs.next to open the next screen, then checks on-screen text or the records the stub server
 * keeps for the signed-in account. giveCoins and coins treat an account's "gold" records as a
 * ledger of income minus coast. Within a test the steps must run in the order written, since each
 * tap relies on the screen state the previous step left.
 */
package com.dornedor.aroundcar.activity;

import static com.dornedor.aroundcar.ShopJobs.answer;
import static com.dornedor.aroundcar.ShopJobs.next;
import static com.dornedor.aroundcar.ShopJobs.waitForSize;
import static com.dornedor.aroundcar.ShopJobs.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.ServerRule;
import com.dornedor.aroundcar.ShopJobs;
import com.dornedor.aroundcar.model.NewCar;
import com.dornedor.aroundcar.view.wheel.WheelView;
import com.dornedor.stubserver.NewCarPaths;
import com.dornedor.stubserver.State;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * New cars: the filter, the list (search, paging, collect), the car pages, intention models.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCarJobsTest {

    /**
     * JUnit makes a new test instance for each test method, so this initialiser builds a new
     * ServerRule for every test.
     */
    @Rule
    public ServerRule mServer = new ServerRule();

    /**
     * setup() takes the activity through create, start and resume, so the returned screen is
     * visible and has already begun its first loads.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the id is not in the screen's layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row at the position of the adapter held in the screen's field. */
    private static View row(Object screen, String adapterField, int position) {
        // A row is built with no recycled view and no parent, so every call inflates a new view
        // from the adapter's current data; clicks on it reach whatever listeners getView sets,
        // even though the view is never attached.
        return ((ArrayAdapter<?>) ReflectionHelpers.getField(screen, adapterField)).getView(position, null, null);
    }

    /**
     * Each call builds its own row view, so a later rowText check sees a change only if the tap
     * updated the adapter's data.
     */
    private static void tapInRow(Object screen, String adapterField, int position, int id) {
        row(screen, adapterField, position).findViewById(id).performClick();
    }

    private static String rowText(Object screen, String adapterField, int position, int id) {
        return ((TextView) row(screen, adapterField, position).findViewById(id)).getText().toString();
    }

    private static List<NewCar> cars(NewCarListActivity list) {
        return ReflectionHelpers.getField(list, "mListCars");
    }

    @Test
    public void filterCountsBrandsAndPricesThenTheListShowsTheResultSearchesAndPages() {
        final CarFilterActivity filter = open(CarFilterActivity.class, new Intent());
        waitForText(filter, R.id.car_filter_tv_result, "共有11款车符合条件");
        // The brand list fills asynchronously; waiting for 12 entries ensures the tapped position
        // exists.
        waitForSize(filter, "mListBrand", 12);
        List<?> brands = ReflectionHelpers.getField(filter, "mListBrand");
        tapInRow(filter, "mAdapterBrand", 11, R.id.item_car_filter_layout);
        // brands was read before the tap, so this size check passes only if the screen adds to
        // that same list object rather than storing a new list in the field.
        assertEquals(13, brands.size());
        // Sorted by letter: 不限, 奥迪, then the B brands.
        tapInRow(filter, "mAdapterBrand", 1, R.id.item_car_filter_layout);
        // Position 0 is 不限, so position 1 is the first real brand; choosing it narrows the count
        // to a single car.
        waitForText(filter, R.id.car_filter_tv_result, "共有1款车符合条件");
        // After the sort, position 6 holds 大众, and choosing it yields 4 matching cars.
        tapInRow(filter, "mAdapterBrand", 6, R.id.item_car_filter_layout);
        assertEquals("大众", text(filter, R.id.car_filter_tv_selected_brand));
        waitForText(filter, R.id.car_filter_tv_result, "共有4款车符合条件");
        // Price row 4 is the 20-30万 band; combined with 大众 it leaves 2 cars.
        tapInRow(filter, "mAdapterPrice", 4, R.id.item_car_filter_item);
        assertEquals("20-30万", text(filter, R.id.car_filter_tv_selected_price));
        waitForText(filter, R.id.car_filter_tv_result, "共有2款车符合条件");

        filter.findViewById(R.id.car_filter_btn_result).performClick();
        // The list is built from the intent the filter started, so the brand and price chosen
        // above reach it through that intent's extras.
        final NewCarListActivity list = open(NewCarListActivity.class, next(filter, NewCarListActivity.class));
        // The title carries the match count in brackets when the list is opened from a filter with
        // a result.
        assertEquals("筛选结果 (2款)", text(list, R.id.car_list_title));
        waitForSize(list, "mListCars", 2);
        assertEquals("帕萨特", cars(list).get(0).getSeries());
        assertEquals("途观", cars(list).get(1).getSeries());

        // A keyword search from the list's filter replaces brand and price.
        list.findViewById(R.id.car_list_filter).performClick();
        // The request intent is kept so answer can later deliver the search screen's result back
        // to the list as the reply to it.
        Intent ask = next(list, CarFilterActivity.class);
        CarFilterActivity search = open(CarFilterActivity.class, ask);
        // Confirming with an empty input is refused with a toast, and nothing is sent back.
        search.findViewById(R.id.car_filter_tv_sure).performClick();
        assertEquals("请输入品牌或车系！", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.car_filter_search_et_input)).setText("大众 1.8T");
        search.findViewById(R.id.car_filter_tv_sure).performClick();
        // Hands the finished search screen's result to the list as the reply to ask, which starts
        // the keyword search.
        answer(list, ask, search);
        // The keyword result drops the bracketed count the brand-and-price result showed.
        assertEquals("筛选结果", text(list, R.id.car_list_title));
        // Every word of "大众 1.8T" has to match, so only one car remains.
        waitForSize(list, "mListCars", 1);
        assertEquals("帕萨特", cars(list).get(0).getSeries());

        // Unfiltered: newest first, ten a page, the rest on the next page.
        NewCarListActivity all = open(NewCarListActivity.class, new Intent());
        // An unfiltered list loads a first page of ten, with the newest car first.
        waitForSize(all, "mListCars", 10);
        assertEquals("朗逸", cars(all).get(0).getSeries());
        // onLoadMore asks for the next page, which holds only the eleventh car, so the list grows
        // from 10 to 11.
        all.onLoadMore();
        waitForSize(all, "mListCars", 11);
        assertEquals("轩逸", cars(all).get(10).getSeries());
        // The market price is shown with a ￥ sign and in units of 万.
        assertEquals("￥12.98万", rowText(all, "mAdapter", 10, R.id.item_car_market_price));
    }

    @Test
    public void listRowsOpenTheCarPagesPhotosInsuranceAndLoanAndCollectAfterLogin() throws Exception {
        final NewCarListActivity list = open(NewCarListActivity.class, new Intent());
        waitForSize(list, "mListCars", 10);
        ((ListView) list.findViewById(R.id.car_list_view)).performItemClick(null, 1, 0);
        CarDetailsActivity detail = open(CarDetailsActivity.class, next(list, CarDetailsActivity.class));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.car_detail_webView)).getLastLoadedUrl()
                .endsWith("/wap/mall/detail?id=1&from=app"));
        // The parameter screen is opened directly with the first car's html, not reached through a
        // tap.
        NewCarParameterActivity parameters = open(NewCarParameterActivity.class,
                new Intent().putExtra("new_car_html", cars(list).get(0).getHtml()));
        // The html is loaded as data with a base URL rather than from a URL, so the check reads
        // the last data the shadow recorded.
        assertTrue(shadowOf((WebView) parameters.findViewById(R.id.web_app_webView)).getLastLoadDataWithBaseURL().data
                .contains("1.6L 自动舒适版"));

        tapInRow(list, "mAdapter", 0, R.id.item_car_image);
        PhotoViewActivity photos = open(PhotoViewActivity.class, next(list, PhotoViewActivity.class));
        // The current index and the "/total" part are two separate views, so they are joined
        // before comparing: "1" + "/2".
        assertEquals("1/2", text(photos, R.id.photo_view_index_show) + text(photos, R.id.photo_view_index_show_num));
        ((ViewPager) photos.findViewById(R.id.photo_view_pager)).setCurrentItem(1);
        // Moving the pager to item 1 updates the index view to the 1-based number 2.
        assertEquals("2", text(photos, R.id.photo_view_index_show));

        tapInRow(list, "mAdapter", 0, R.id.item_car_tv_insurance);
        CarInsuranceActivity insurance = open(CarInsuranceActivity.class, next(list, CarInsuranceActivity.class));
        // The insurance form is filled in advance with the row's price, 12.59.
        assertEquals("12.59", text(insurance, R.id.car_insurance_et_car_price));
        tapInRow(list, "mAdapter", 0, R.id.item_car_tv_loan);
        InsuranceAndLoanActivity loan = open(InsuranceAndLoanActivity.class, next(list, InsuranceAndLoanActivity.class));
        WebView page = (WebView) loan.findViewById(R.id.insurance_and_loan_webView);
        // The loan page gets the same price as a query parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/wap/credit/credit?from=app&price=12.59"));
        // Simulates the page calling the native bridge method callNativeBack with an empty
        // argument, which closes the screen.
        ShopJobs.pageCalls(page, "callNativeBack", "");
        assertTrue(loan.isFinishing());

        // The first collect tap is made while no one is signed in, so it only opens the login
        // screen.
        tapInRow(list, "mAdapter", 0, R.id.item_car_layout_collect);
        next(list, LoginActivity.class);
        // Signing in on the server side lets the second tap, made without going through the login
        // screen, do the actual collect.
        State.Account user = ShopJobs.signIn(mServer.server(), "13800000401", null);
        tapInRow(list, "mAdapter", 0, R.id.item_car_layout_collect);
        // The collect request is asynchronous, so this polls until the first car's model reports
        // it collected.
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return cars(list).get(0).isCollected();
            }
        });
        // The server stored one collection whose item_id is the first car's id, "1".
        assertEquals("1", user.records("collections").get(0).get("item_id").getAsString());
        assertEquals("已收藏", rowText(list, "mAdapter", 0, R.id.item_car_tv_collect));
    }

    @Test
    public void intentionModelsChecksThePhoneAndPriceAndLeavesTheWish() {
        NewCarListActivity list = open(NewCarListActivity.class, new Intent());
        list.findViewById(R.id.car_list_intention_content).performClick();
        // The form is reached from the list's intention entry, not opened directly.
        IntentionModelsActivity form = open(IntentionModelsActivity.class, next(list, IntentionModelsActivity.class));
        ((EditText) form.findViewById(R.id.intention_models_et_car_type)).setText("凯美瑞");
        ((EditText) form.findViewById(R.id.intention_models_et_name)).setText("李四");
        ((EditText) form.findViewById(R.id.intention_models_et_contact)).setText("1380000");
        ((EditText) form.findViewById(R.id.intention_models_et_expected_price)).setText("0");
        form.findViewById(R.id.intention_models_btn_submit).performClick();
        // The phone is checked before the price, so the 7-digit number is refused first while the
        // price is still "0".
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.intention_models_et_contact)).setText("13800000402");
        form.findViewById(R.id.intention_models_btn_submit).performClick();
        // With a valid phone, an expected price of 0 is refused next.
        assertEquals("请输入正确的期望价格", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.intention_models_et_expected_price)).setText("20");
        form.findViewById(R.id.intention_models_btn_submit).performClick();
        // The array is taken from the server state before the request completes, so the wait sees
        // the new entry only because the server adds to this same array.
        final JsonArray wishes = mServer.server().getState().list("newcar_intentions");
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return wishes.size() == 1;
            }
        });
        // The model typed in the form is stored under the key "cx".
        assertEquals("凯美瑞", wishes.get(0).getAsJsonObject().get("cx").getAsString());
        assertEquals("13800000402", wishes.get(0).getAsJsonObject().get("mobile").getAsString());
    }

    /**
     * Adds one gift line to the account's gold ledger; coast is the spent side, so 0 here makes
     * the line worth exactly the coins given.
     */
    private static void giveCoins(State.Account user, int coins) {
        JsonObject line = new JsonObject();
        line.addProperty("remark", "赠送");
        line.addProperty("income", coins);
        line.addProperty("coast", 0);
        user.records("gold").add(line);
    }

    /**
     * Balance is the sum of income minus coast over all ledger lines; 1000 given and 100 spent on
     * an order leaves 900.
     */
    private static int coins(State.Account user) {
        int sum = 0;
        for (JsonObject line : user.records("gold")) {
            sum += line.get("income").getAsInt() - line.get("coast").getAsInt();
        }
        return sum;
    }

    @Test
    public void orderingANewCarTakesColourStoreAndCoinsAndLeavesTheOrderToPay() {
        State.Account user = ShopJobs.signIn(mServer.server(), "13800000403", null);
        giveCoins(user, 1000);
        NewCarListActivity list = open(NewCarListActivity.class, new Intent());
        waitForSize(list, "mListCars", 10);
        tapInRow(list, "mAdapter", 0, R.id.item_car_btn_order);
        OrderNewCarActivity order = open(OrderNewCarActivity.class, next(list, OrderNewCarActivity.class));
        // The deposit field fills once the order details load, so the wait comes before the other
        // checks.
        waitForText(order, R.id.order_new_car_tv_deposit, "1999.0");
        // Though 1000 coins were given, this model allows only 100; at 100 coins to the yuan they
        // are worth ¥1.00.
        assertEquals("可用100个金币", text(order, R.id.order_new_car_gold_coin_num));
        assertEquals("可抵扣¥1.00", text(order, R.id.order_new_car_gold_coin_fee));
        assertEquals("珍珠白", text(order, R.id.order_new_car_tv_color));
        order.findViewById(R.id.order_new_car_select_color_container).performClick();
        // The colour field opens a dialog with a wheel; item 1 of the wheel is the second colour,
        // 魔力黑.
        Dialog colours = ShadowDialog.getLatestDialog();
        ((WheelView) colours.findViewById(R.id.color_pick_color)).setCurrentItem(1);
        colours.findViewById(R.id.color_pick_ok).performClick();
        assertEquals("魔力黑", text(order, R.id.order_new_car_tv_color));

        order.findViewById(R.id.order_new_car_btn_pay).performClick();
        // Paying without a pickup store is refused before any order is sent.
        assertEquals("请选择提车4S店", ShadowToast.getTextOfLatestToast());
        ShopJobs.pickFirstStore(order, R.id.order_new_car_select_address_container);
        assertEquals("大众提车中心", text(order, R.id.order_new_car_tv_address));
        order.findViewById(R.id.order_new_car_btn_pay).performClick();
        // Accepts the confirmation dialog the pay button raises, which places the order.
        ShopJobs.confirm();
        ShopJobs.waitForFinish(order);
        // In the test setup the payment step reports a cancel, so the screen finishes and the
        // order is left unpaid.
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        JsonObject placed = user.records("car_orders").get(0);
        // Status 11 is the unpaid state the cancelled payment leaves.
        assertEquals(11, placed.get("status").getAsInt());
        assertEquals("1999.00", placed.get("amount").getAsString());
        assertEquals("魔力黑", placed.get("color").getAsString());
        // Store 7 is the first store pickFirstStore chose, shown as 大众提车中心.
        assertEquals("7", placed.get("store_id").getAsString());
        // 1000 - 100 = 900: the order spent the model's full 100-coin allowance.
        assertEquals(900, coins(user));
    }

    /** Orders the car (its colour) at the new-car store, paid by Alipay; the order number. */
    private String placeOrder(State.Account user, String carId, String colour) throws Exception {
        // Places the order straight through the server API rather than the screens: Alipay
        // (pay_type 1), no coins, store 7.
        JsonObject answer = ShopJobs.post(mServer.server(), user, "corder/post", "car_id", carId, "color", colour,
                "store_id", "7", "pay_type", "1", "is_use_gold", "0", "gold_num", "0");
        return answer.getAsJsonObject("data").get("order_sn").getAsString();
    }

    @Test
    public void myNewCarsListByStatusPayAndCancel() throws Exception {
        State.Account user = ShopJobs.signIn(mServer.server(), "13800000404", null);
        // The first order stays unpaid; the second is marked paid through NewCarPaths, so the tabs
        // below each show a different one.
        placeOrder(user, "1", "珍珠白");
        NewCarPaths.paid(mServer.server().getState(), user, placeOrder(user, "3", "星空蓝"));
        final MyNewCarActivity mine = open(MyNewCarActivity.class, new Intent());
        waitForSize(mine, "mListCarOrders", 2);
        // Row 1 holds the unpaid order, which is awaiting its deposit.
        assertEquals("待付定金", rowText(mine, "mAdapter", 1, R.id.item_order_status));
        tapInRow(mine, "mAdapter", 1, R.id.item_order_btn_to_settlement);
        // Paying again from the row also ends in a cancelled payment, so the order stays unpaid.
        ShopJobs.waitForToast("支付已取消");
        tapInRow(mine, "mAdapter", 1, R.id.item_order_btn_to_cancel);
        ShopJobs.confirm();
        // The cancel is asynchronous; the row is rebuilt on every check until it shows 已取消.
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return rowText(mine, "mAdapter", 1, R.id.item_order_status).equals("已取消");
            }
        });
        // The server record at index 1 now has status 0, matching the cancelled row.
        assertEquals(0, user.records("car_orders").get(1).get("status").getAsInt());

        mine.findViewById(R.id.my_new_car_to_receive).performClick();
        // The to-receive tab lists only the paid order.
        waitForSize(mine, "mListCarOrders", 1);
        assertEquals("帕萨特", user.records("car_orders").get(0).getAsJsonObject("car_info").get("cx").getAsString());
        mine.findViewById(R.id.my_new_car_to_pay).performClick();
        // The unpaid order was cancelled, so the to-pay tab shows its empty message.
        waitForText(mine, R.id.my_new_car_tv_none, mine.getString(R.string.my_new_car_to_pay_empty));
    }

    @Test
    public void orderDetailConfirmsTheCarReceivedAndTheCarIsEvaluated() throws Exception {
        State.Account user = ShopJobs.signIn(mServer.server(), "13800000405", null);
        NewCarPaths.paid(mServer.server().getState(), user, placeOrder(user, "3", "星空蓝"));
        MyNewCarActivity mine = open(MyNewCarActivity.class, new Intent());
        waitForSize(mine, "mListCarOrders", 1);
        ((ListView) mine.findViewById(R.id.my_new_car_list_view)).performItemClick(null, 1, 0);
        OrderDetailCarActivity detail = open(OrderDetailCarActivity.class, next(mine, OrderDetailCarActivity.class));
        ShopJobs.waitForVisible(detail, R.id.order_detail_car_content);
        assertEquals("星空蓝", text(detail, R.id.order_detail_car_tv_color));
        assertEquals("大众提车中心", text(detail, R.id.order_detail_car_tv_shop));
        // The paid order's deposit is shown as ￥5000.00.
        assertEquals("￥5000.00", text(detail, R.id.order_detail_car_tv_deposit));
        // A paid order that is not yet received offers a refund.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_car_btn_to_refund).getVisibility());
        detail.findViewById(R.id.order_detail_car_btn_confirm_receipt).performClick();
        ShopJobs.confirm();
        ShopJobs.waitForVisible(detail, R.id.order_detail_car_btn_to_evaluate);
        // Confirming receipt moves the order to status 40 and grants 50 coins.
        assertEquals(40, user.records("car_orders").get(0).get("status").getAsInt());
        assertEquals(50, coins(user));

        detail.findViewById(R.id.order_detail_car_btn_to_evaluate).performClick();
        Intent both = next(detail, EvaluateCarAndShopActivity.class);
        EvaluateCarAndShopActivity choice = open(EvaluateCarAndShopActivity.class, both);
        choice.findViewById(R.id.evaluate_btn_car).performClick();
        EvaluateNewCarActivity evaluate = open(EvaluateNewCarActivity.class, next(choice, EvaluateNewCarActivity.class));
        evaluate.findViewById(R.id.car_assess_btn_to_evaluate).performClick();
        // Submitting without text is refused with a toast.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((RatingBar) evaluate.findViewById(R.id.evaluate_car_recommended_index)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.car_assess_edt_recommend)).setText("提车顺利，车况很好");
        evaluate.findViewById(R.id.car_assess_btn_to_evaluate).performClick();
        final JsonObject order = user.records("car_orders").get(0);
        // The request is asynchronous; the wait ends once the server has marked the car comment on
        // the order record.
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return order.has("car_comment_status");
            }
        });
        // Only the car was evaluated, so the order's own comment_status stays 0.
        assertEquals(0, order.get("comment_status").getAsInt());
    }

    @Test
    public void countsMatchEveryKeywordWordAndPriceRangesAndOrdersKeepStoreColourCoinAndStatusRules() throws Exception {
        State.Account user = ShopJobs.signIn(mServer.server(), "13800000406", null);
        // Each row is a filter field, its value and the expected count: every word of a keyword
        // must match, and "100-" is an open-ended price band.
        String[][] counts = {{"keyword", "大众", "4"}, {"keyword", "大众 2.0T", "1"}, {"price", "10-15", "3"},
                {"price", "100-", "1"}, {"pp", "丰田", "1"}, {"keyword", "奔驰 1.6L", "0"}};
        for (String[] count : counts) {
            assertEquals(count[2], ShopJobs.post(mServer.server(), user, "newcar/count", count[0], count[1])
                    .get("data").getAsString());
        }

        // 150 coins make the 200-coin order exceed the balance, while the 120-coin one passes the
        // balance check but exceeds the model's 100-coin cap.
        giveCoins(user, 150);
        // Each row is car id, colour, coins to use and the expected refusal message, all sent to
        // store 7.
        String[][] refused = {
                {"5", "超级白", "0", "该门店不销售此车型"},
                {"1", "", "0", "请选择车身颜色"},
                {"1", "珍珠白", "200", "金币不足"},
                {"1", "珍珠白", "120", "该车型最多可使用100个金币"}};
        for (String[] order : refused) {
            assertEquals(order[3], ShopJobs.post(mServer.server(), user, "corder/post", "car_id", order[0], "color",
                    order[1], "store_id", "7", "pay_type", "3", "is_use_gold", "1", "gold_num", order[2])
                    .get("msg").getAsString());
        }
        placeOrder(user, "3", "星空蓝");
        String id = user.records("car_orders").get(0).get("id").getAsString();
        // An unpaid order cannot be confirmed as received, so the server refuses the action.
        assertEquals("订单当前状态不能进行此操作", ShopJobs.post(mServer.server(), user, "corder/update",
                "order_id", id, "action_type", "NEWCAR_ORDER_CONFIRM").get("msg").getAsString());
        NewCarPaths.paid(mServer.server().getState(), user, user.records("car_orders").get(0).get("order_no").getAsString());
        // Once paid, a return request succeeds and sets return_order_stat to 60.
        ShopJobs.post(mServer.server(), user, "corder/update", "order_id", id, "action_type", "NEWCAR_ORDER_RETURN");
        assertEquals(60, user.records("car_orders").get(0).get("return_order_stat").getAsInt());
        // An order with a return under way cannot be deleted.
        assertEquals("订单当前状态不能进行此操作", ShopJobs.post(mServer.server(), user, "corder/update",
                "order_id", id, "action_type", "NEWCAR_ORDER_DELETE").get("msg").getAsString());
    }
}
