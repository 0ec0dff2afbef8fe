/*
 * Tests the car insurance screens and the server's quote and order rules. The screen tests build
 * one activity at a time with open. When a screen starts another, the test takes the intent with
 * ShopJobs.next, builds the target itself and feeds its result back with ShopJobs.answer, so each
 * screen's closing is checked by hand. The other tests skip the UI and post forms straight to the
 * insurance paths through ShopJobs.post. Between quote, insure and the test body they keep the
 * signed-in account in mUser, so signIn must run first.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.ServerRule;
import com.dornedor.aroundcar.ShopJobs;
import com.dornedor.aroundcar.model.InsuranceCity;
import com.dornedor.aroundcar.model.OwnCar;
import com.dornedor.aroundcar.view.wheel.WheelView;
import com.dornedor.common.dialog.HintDialog;
import com.dornedor.stubserver.InsurancePaths;
import com.dornedor.stubserver.State;
import com.google.gson.JsonObject;
import com.unionpay.UPPayActivity;
import com.unionpay.UPPayAssistEx;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Car insurance: the new-car and renewal forms, quotes, the quote detail and order, the insurance
 * orders and the pay stand-in, and the quote rules of the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceJobsTest {

    @Rule
    public ServerRule mServer = new ServerRule();

    /**
     * Set only by the API tests; quote and insure read it, so calling them before signIn posts
     * with no account.
     */
    private State.Account mUser;

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * This cast assumes the id names a TextView or a subclass such as EditText.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The adapter is reached by field name and asked for the row at the position, with no convert
     * view and no parent. Taps therefore act on the adapter's data, not on a row already on
     * screen.
     */
    private static View row(Object screen, String adapterField, int position) {
        ArrayAdapter<?> adapter = ReflectionHelpers.getField(screen, adapterField);
        return adapter.getView(position, null, null);
    }

    private static String rowText(Object screen, String adapterField, int position, int id) {
        return ((TextView) row(screen, adapterField, position).findViewById(id)).getText().toString();
    }

    private static void tapInRow(Object screen, String adapterField, int position, int id) {
        row(screen, adapterField, position).findViewById(id).performClick();
    }

    /** Waits for the insurance items of the form (13 rows: 3 categories, 10 items). */
    private static ViewGroup items(final Activity host, final int id) {
        // The insurance list of either form fills in after a server answer. The test waits for
        // exactly 13 children, the 3 category rows and 10 item rows.
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return ((ViewGroup) host.findViewById(id)).getChildCount() == 13;
            }
        });
        return (ViewGroup) host.findViewById(id);
    }

    /** Picks the wheel row of the dialog on screen and taps its ok button. */
    private static void pick(int wheel, int row, int ok) {
        // This acts on the newest dialog, so it must run right after the tap that opened the wheel
        // and before any other dialog shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(wheel)).setCurrentItem(row);
        dialog.findViewById(ok).performClick();
    }

    /** Answers the car model picker the form opened with a 大众 朗逸 1.6L. */
    private static void answerCarModel(Activity host) {
        // F.fromJson turns the car JSON into an OwnCar. It goes back as the car_type extra with
        // RESULT_OK, answering the CarTypeSelectActivity request that the form's tap started.
        OwnCar car = F.fromJson("{\"car_id\":\"10111\",\"pp\":\"大众\",\"cx\":\"朗逸\",\"pl\":\"1.6L\",\"nf\":\"2015\"}",
                OwnCar.class);
        // next takes the picker intent off the queue, so receiveResult answers that request, and
        // the form fills its car model text from the extra.
        shadowOf(host).receiveResult(next(host, CarTypeSelectActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("car_type", car));
    }

    /** Taps the first quote, orders it from the quote detail and follows the screens closing. */
    private static void orderFirstQuote(CarInsuranceActivity insurance, Intent quotes, QuoteListActivity list) {
        ((ListView) list.findViewById(R.id.quote_list_lv_content)).performItemClick(null, 0, 0);
        // The list's tap is expected to start the quote detail. The intent is kept as ask so the
        // detail's result can be passed back to the list later.
        Intent ask = next(list, QuoteDetailActivity.class);
        QuoteDetailActivity detail = open(QuoteDetailActivity.class, ask);
        waitForText(detail, R.id.quote_detail_tv_name, "张三");
        detail.findViewById(R.id.quote_detail_rl_buy_now).performClick();
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                // Ordering answers asynchronously; its HintDialog has to be confirmed before the
                // detail sets its result.
                return ShadowDialog.getLatestDialog() instanceof HintDialog;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        // The results flow back in order: the detail's result closes the list, and the list's
        // result closes the form, as the two isFinishing checks prove.
        answer(list, ask, detail);
        assertTrue(list.isFinishing());
        answer(insurance, quotes, list);
        assertTrue(insurance.isFinishing());
    }

    @Test
    public void newCarInsuranceQuotesTheChosenItemsInTheChosenCityAndOrdersAQuote() {
        State.Account user = ShopJobs.signIn(mServer.server(), "13800000501", null);
        CarInsuranceActivity insurance = open(CarInsuranceActivity.class, new Intent());
        // The explain screen must open from the form and close through its own back button before
        // the form's items are used.
        insurance.findViewById(R.id.car_insurance_tv_insure_explain).performClick();
        CarInsuranceExplainActivity explain = open(CarInsuranceExplainActivity.class,
                next(insurance, CarInsuranceExplainActivity.class));
        explain.findViewById(R.id.ab_btn_back).performClick();
        assertTrue(explain.isFinishing());
        ViewGroup rows = items(insurance, R.id.car_insurance_llfe_insurance);
        // Row 6 and row 7 are tapped; the wheel dialog they leave open gets its row 1, which the
        // form shows as the amount checked below.
        rows.getChildAt(6).performClick();
        rows.getChildAt(7).performClick();
        pick(R.id.wl_car_insurance, 1, R.id.btn_car_insurance_ok);
        assertEquals("2万", ((TextView) items(insurance, R.id.car_insurance_llfe_insurance).getChildAt(7)
                .findViewById(R.id.item_car_insurance_child_tv_content)).getText().toString());

        insurance.findViewById(R.id.car_insurance_rl_buy_city).performClick();
        Intent ask = next(insurance, InsuranceSelectCityActivity.class);
        InsuranceSelectCityActivity cities = open(InsuranceSelectCityActivity.class, ask);
        // Six cities are expected, and the located city has to appear before the order of the list
        // is checked.
        waitForSize(cities, "mCityList", 6);
        waitForText(cities, R.id.insurance_select_city_tv_location, "常州市");
        List<InsuranceCity> sorted = ReflectionHelpers.getField(cities, "mCityList");
        // The list is sorted, so positions are fixed: 0 is the first city name checked here, and 2
        // is the one tapped next.
        assertEquals("北京市", sorted.get(0).getCityName());
        assertEquals("南京市", sorted.get(2).getCityName());
        ((ListView) cities.findViewById(R.id.insurance_select_city_list_view)).performItemClick(null, 2, 0);
        // Passing the city screen's result back with the original request lets the form show the
        // chosen city.
        answer(insurance, ask, cities);
        assertEquals("南京市", text(insurance, R.id.car_insurance_tv_buy_city));

        insurance.findViewById(R.id.car_insurance_rl_car_sit_num).performClick();
        // The same option wheel serves the seat count and the car type; row 1 is picked in each,
        // and the two texts together make the string checked below.
        pick(R.id.wl_car_insurance_option, 1, R.id.btn_car_insurance_option_ok);
        insurance.findViewById(R.id.car_insurance_rl_car_type).performClick();
        pick(R.id.wl_car_insurance_option, 1, R.id.btn_car_insurance_option_ok);
        assertEquals("6-10座企业非营业车", text(insurance, R.id.car_insurance_tv_car_sit_num)
                + text(insurance, R.id.car_insurance_tv_car_type));
        type(insurance, R.id.car_insurance_et_name, "张三");
        type(insurance, R.id.car_insurance_et_contact, "13800000501");
        type(insurance, R.id.car_insurance_et_car_price, "15");
        // Name, contact and price are filled but the car model is not, so the quote is refused
        // with the model toast and starts nothing.
        insurance.findViewById(R.id.car_insurance_rl_quote_now).performClick();
        assertEquals("请选择投保车型", ShadowToast.getTextOfLatestToast());
        insurance.findViewById(R.id.car_insurance_rl_insurance_type).performClick();
        answerCarModel(insurance);
        assertEquals("大众 朗逸 1.6L", text(insurance, R.id.car_insurance_tv_insurance_type));
        insurance.findViewById(R.id.car_insurance_rl_quote_now).performClick();

        // The quote list opens only after the server answers, so ShopJobs.waitForNext is used here
        // instead of next.
        Intent quotes = ShopJobs.waitForNext(insurance, QuoteListActivity.class);
        QuoteListActivity list = open(QuoteListActivity.class, quotes);
        ListView companies = (ListView) list.findViewById(R.id.quote_list_lv_content);
        // Three companies quote, and the first row's total price is the one ordered below.
        assertEquals(3, companies.getAdapter().getCount());
        TextView price = (TextView) companies.getAdapter().getView(0, null, companies)
                .findViewById(R.id.item_car_insurance_quote_tv_total_price);
        assertEquals("￥5803.13", price.getText().toString());
        orderFirstQuote(insurance, quotes, list);

        // The order lands in the account's records with status 10, the quoted price, the chosen
        // city, the new-car flag 1 and six items.
        JsonObject order = user.records("insurance_orders").get(0);
        assertEquals("10", order.get("status").getAsString());
        assertEquals("5803.13", order.get("insDiscountPrice").getAsString());
        assertEquals("南京市", order.get("carCity").getAsString());
        assertEquals("1", order.get("isNewCar").getAsString());
        assertEquals(6, order.getAsJsonArray("items").size());
    }

    @Test
    public void renewalChecksTheFormTakesThePlateAndClaimsAndTheOrderCarriesThem() {
        State.Account user = ShopJobs.signIn(mServer.server(), "13800000502", null);
        CarInsuranceActivity insurance = open(CarInsuranceActivity.class, new Intent());
        // This radio button switches the screen to the renewal form, whose views have their own
        // ids.
        insurance.findViewById(R.id.car_insurance_rb_loan).performClick();
        items(insurance, R.id.car_renewal_llfe_insurance);
        // The plate field starts with a prefix that has to be in place before the digits are
        // typed.
        waitForText(insurance, R.id.car_renewal_tv_car_num, "苏D");
        type(insurance, R.id.car_renewal_et_name, "张三");
        type(insurance, R.id.car_renewal_et_contact, "13800000502");
        type(insurance, R.id.car_renewal_et_car_price, "15");
        insurance.findViewById(R.id.car_renewal_rl_insurance_type).performClick();
        answerCarModel(insurance);
        // Everything but the plate is filled, so the quote is refused with the plate toast.
        insurance.findViewById(R.id.car_renewal_rl_quote_now).performClick();
        assertEquals("请填写车牌号码", ShadowToast.getTextOfLatestToast());

        insurance.findViewById(R.id.car_renewal_rl_car_num).performClick();
        GridView keys = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.plate_keyboard_grid);
        for (String key : new String[]{"1", "2", "3", "4", "5"}) {
            int position = 0;
            // The keyboard grid is searched for each key's position, since the test does not rely
            // on the layout of the keys.
            while (!key.equals(keys.getAdapter().getItem(position))) {
                position++;
            }
            keys.performItemClick(null, position, position);
        }
        // The five digit taps are appended to the prefix, giving the full plate checked here.
        assertEquals("苏D12345", text(insurance, R.id.car_renewal_tv_car_num));
        insurance.findViewById(R.id.car_renewal_rl_quote_now).performClick();
        // The form checks the last year's claim count first and the years without claims next,
        // each with its own toast.
        assertEquals("请选择上年出险次数", ShadowToast.getTextOfLatestToast());
        insurance.findViewById(R.id.car_renewal_rl_claim_times).performClick();
        pick(R.id.wl_car_insurance_claim, 0, R.id.btn_car_insurance_claim_ok);
        insurance.findViewById(R.id.car_renewal_rl_quote_now).performClick();
        assertEquals("请选择连续未出险年数", ShadowToast.getTextOfLatestToast());
        insurance.findViewById(R.id.car_renewal_rl_unclaim_times).performClick();
        // Both questions use the same claim wheel. Row 0 of the first and row 1 of the second give
        // the texts joined below.
        pick(R.id.wl_car_insurance_claim, 1, R.id.btn_car_insurance_claim_ok);
        assertEquals("0次2年", text(insurance, R.id.car_renewal_tv_claim_times) + text(insurance, R.id.car_renewal_tv_unclaim_times));
        // This option is picked before quoting; the first company's total is then checked below.
        insurance.findViewById(R.id.car_renewal_rb_high_effect).performClick();
        insurance.findViewById(R.id.car_renewal_rl_quote_now).performClick();

        Intent quotes = ShopJobs.waitForNext(insurance, QuoteListActivity.class);
        QuoteListActivity list = open(QuoteListActivity.class, quotes);
        ListView companies = (ListView) list.findViewById(R.id.quote_list_lv_content);
        assertEquals("￥3867.05", ((TextView) companies.getAdapter().getView(0, null, companies)
                .findViewById(R.id.item_car_insurance_quote_tv_total_price)).getText().toString());
        orderFirstQuote(insurance, quotes, list);

        JsonObject order = user.records("insurance_orders").get(0);
        // Renewal orders carry the new-car flag 0, the plate and the years without claims taken
        // from the form.
        assertEquals("3867.05", order.get("insDiscountPrice").getAsString());
        assertEquals("0", order.get("isNewCar").getAsString());
        assertEquals("苏D12345", order.get("carNo").getAsString());
        assertEquals("2", order.get("unClaimTimes").getAsString());
    }

    private static String base64(String json) {
        // The JSON goes through UTF-8 bytes and the standard Base64 alphabet; the forms post
        // insData in this encoded form.
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /** The chosen items (item:amount:glass:iop, ...) as the forms send them. */
    private static String chosen(String... items) {
        // A single category named ALL holds all the items. For example, chosen("CSX:::1") gives
        // [{"insCate":"ALL","insItems":[{"item":"CSX","itemAmount":"","blxType":"","isIop":"1"}]}]
        // before encoding.
        StringBuilder json = new StringBuilder("[{\"insCate\":\"ALL\",\"insItems\":[");
        for (String item : items) {
            // The limit of -1 keeps trailing empty fields. "JQX:::" splits into four parts, three
            // of them empty; without the limit, parts[1] would not exist.
            String[] parts = item.split(":", -1);
            // A comma is added unless the builder still ends with the opening bracket, which is
            // only the case for the first item.
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"item\":\"").append(parts[0])
                    .append("\",\"itemAmount\":\"").append(parts[1]).append("\",\"blxType\":\"").append(parts[2])
                    .append("\",\"isIop\":\"").append(parts[3]).append("\"}");
        }
        return base64(json.append("]}]").toString());
    }

    /** Quotes a new car of 15万 in 常州市 with the items (and more fields: name, value, ...). */
    private JsonObject quote(String insData, String... more) throws Exception {
        // These are the defaults of every API quote. The extra pairs go after them, and the tests
        // expect a repeated key such as carSeat or carCity to take the later value.
        String[] form = {"carCity", "常州市", "carPrice", "150000.0", "carSeat", "1", "carType", "1", "carPL", "1.6L",
                "insData", insData};
        String[] all = Arrays.copyOf(form, form.length + more.length);
        System.arraycopy(more, 0, all, form.length, more.length);
        return ShopJobs.post(mServer.server(), mUser, "insurance/quote", all);
    }

    /** Orders the first quote of the compulsory items and CSX; the order's number. */
    private String insure() throws Exception {
        // The first company's quote for JQX, CCS and CSX with iop 1 is turned back into JSON text
        // and sent as the order's insData.
        String quote = quote(chosen("JQX:::", "CCS:::", "CSX:::1")).getAsJsonArray("data").get(0).toString();
        JsonObject answer = ShopJobs.post(mServer.server(), mUser, "insurance/order", "carCity", "常州市", "carPrice",
                "150000.0", "carSeat", "1", "carType", "1", "realName", "张三", "mobile", "13800000503", "carBrand",
                "大众 朗逸 1.6L", "carPL", "1.6L", "addrId", "1", "isNewCar", "1", "insData", base64(quote));
        // The server's whole answer is the failure message, so a refusal shows its msg.
        assertEquals(answer.toString(), 200, answer.get("status").getAsInt());
        // The first record is taken as the order just placed. The two-order test expects the newer
        // order there and the older one at index 1.
        return mUser.records("insurance_orders").get(0).get("orderNo").getAsString();
    }

    @Test
    public void insuranceOrdersArePaidThroughTheUnionPayNumberCancelledAndListedWhenIssued() throws Exception {
        mUser = ShopJobs.signIn(mServer.server(), "13800000503", null);
        insure();
        // Only the second order is priced, at 2200.00. The other stays unpriced, which gives the
        // two different statuses in the list.
        String priced = insure();
        InsurancePaths.priced(mServer.server().getState(), mUser, priced, "2200.00");
        final CarInsureOrderActivity orders = open(CarInsureOrderActivity.class, new Intent());
        waitForSize(orders, "mOrderList", 2);
        assertEquals("等待支付", rowText(orders, "mOrderAdapter", 0, R.id.item_insurance_order_tv_status));
        assertEquals("核价中...", rowText(orders, "mOrderAdapter", 1, R.id.item_insurance_order_tv_status));

        tapInRow(orders, "mOrderAdapter", 0, R.id.item_insurance_order_ll_content);
        QuoteDetailActivity detail = open(QuoteDetailActivity.class, next(orders, QuoteDetailActivity.class));
        assertEquals("立即支付", text(detail, R.id.quote_detail_tv_operator));
        assertEquals("2200.00", text(detail, R.id.quote_detail_tv_price));
        waitForText(detail, R.id.quote_detail_tv_name, "张三");
        detail.findViewById(R.id.quote_detail_rl_buy_now).performClick();
        Intent pay = ShopJobs.waitForNext(detail, UPPayActivity.class);
        // No answer has been set for the pay screen this time, so the detail shows the cancelled
        // toast.
        answer(detail, pay, open(UPPayActivity.class, pay));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

        // With success as the next answer, paying from the list row moves that order on to the
        // issuing status.
        UPPayAssistEx.setNextAnswerForTest("success");
        tapInRow(orders, "mOrderAdapter", 0, R.id.item_insurance_order_btn_pay);
        pay = ShopJobs.waitForNext(orders, UPPayActivity.class);
        answer(orders, pay, open(UPPayActivity.class, pay));
        assertEquals("出单中", rowText(orders, "mOrderAdapter", 0, R.id.item_insurance_order_tv_status));

        tapInRow(orders, "mOrderAdapter", 1, R.id.item_insurance_order_btn_cancel);
        // ShopJobs.confirm accepts the cancel dialog. The list then drops to one order, and the
        // stored record gets status 0.
        ShopJobs.confirm();
        waitForSize(orders, "mOrderList", 1);
        assertEquals("0", mUser.records("insurance_orders").get(1).get("status").getAsString());

        // The record's status is set straight to 50 so the finished tab has an order to show,
        // while the pending list keeps its one order.
        mUser.records("insurance_orders").get(0).addProperty("status", "50");
        orders.findViewById(R.id.order_list_has_insure).performClick();
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return "订单完成".equals(rowText(orders, "mFinishedOrderAdapter", 0, R.id.item_insurance_order_tv_status));
            }
        });
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(orders, "mOrderList")).size());
    }

    private static String quoted(JsonObject answer, int company, String field) {
        return answer.getAsJsonArray("data").get(company).getAsJsonObject().get(field).getAsString();
    }

    @Test
    public void quotesSumTheItemPremiumsApplyTheFactorsAndDiscountsAndKeepTheItemRules() throws Exception {
        mUser = ShopJobs.signIn(mServer.server(), "13800000504", null);
        String base = chosen("JQX:::", "CCS:::", "CSX:::1", "DSZ:500000::1");
        JsonObject answer = quote(base);
        // These totals are fixed by the server's prices for the base items in 常州市 at 15万, and
        // company 1 gives a different discounted price from company 0.
        assertEquals("558.30", quoted(answer, 0, "iopPriceCount"));
        assertEquals("5590.30", quoted(answer, 0, "insPrice"));
        assertEquals("4948.26", quoted(answer, 0, "insDiscountPrice"));
        assertEquals("5162.27", quoted(answer, 1, "insDiscountPrice"));
        // Two claims last year (1.25) on a business car (1.6) double the commercial premiums only.
        assertEquals("9870.60", quoted(quote(base, "carType", "4", "claimTimes", "2", "unClaimTimes", "0"), 0, "insPrice"));
        // Six seats and more pay the higher compulsory premium; glass is priced by its type.
        JsonObject glass = quote(chosen("JQX:::", "CCS:::", "CSX:::0", "BLX::2:"), "carSeat", "2");
        // This follows the path of company 0, quote detail 0, item 0 to the first item's price in
        // the six-seat glass quote.
        assertEquals("1100.00", glass.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("quoteDetail")
                .get(0).getAsJsonObject().getAsJsonArray("insItems").get(0).getAsJsonObject().get("itemPrice").getAsString());
        assertEquals("4016.00", quoted(glass, 2, "insPrice"));

        String[][] refused = {
                {chosen("JQX:::", "CCS:::", "BLX::1:"), "玻璃单独破碎险不能单独投保"},
                {chosen("JQX:::", "CCS:::", "DSZ:30000::1"), "第三者责任险的保额不正确"},
                {chosen("CCS:::", "CSX:::1"), "交强险为必保险种"},
                {chosen("JQX:::", "CCS:::", "XYZ:::"), "险种不存在"}};
        // Each refused item set must come back with its own message: glass alone, a third-party
        // amount not on the list, no compulsory item, or an unknown item.
        for (String[] quote : refused) {
            assertEquals(quote[1], quote(quote[0]).get("msg").getAsString());
        }
        assertEquals("该城市暂未开通车险服务", quote(base, "carCity", "广州市").get("msg").getAsString());
        // Zero claims together with zero years without claims is refused as a claim count still to
        // be chosen.
        assertEquals("请选择出险次数", quote(base, "claimTimes", "0", "unClaimTimes", "0").get("msg").getAsString());
    }

    @Test
    public void insuranceOrdersNeedAnAddressAndPlateAndArePaidOnlyWhenPricedAtThatPrice() throws Exception {
        mUser = ShopJobs.signIn(mServer.server(), "13800000505", null);
        // Only the compulsory items are quoted; the first company's quote, encoded, is the insData
        // of every order posted here.
        String quote = base64(quote(chosen("JQX:::", "CCS:::")).getAsJsonArray("data").get(0).toString());
        String[] order = {"carCity", "常州市", "carPrice", "150000.0", "carSeat", "1", "carType", "1", "realName", "张三",
                "mobile", "13800000505", "carBrand", "大众 朗逸 1.6L", "addrId", "9", "isNewCar", "1", "insData", quote};
        assertEquals("请选择保单配送地址", ShopJobs.post(mServer.server(), mUser, "insurance/order", order).get("msg").getAsString());
        // order[15] is the value of addrId and order[17] that of isNewCar. Changing 9 to 1 passes
        // the address check, and changing 1 to 0 makes the order a renewal, which then needs a
        // plate.
        order[15] = "1";
        order[17] = "0";
        assertEquals("请填写车牌号码", ShopJobs.post(mServer.server(), mUser, "insurance/order", order).get("msg").getAsString());

        String orderNo = insure();
        // The amount is in hundredths: 3000.00 is sent as 300000. Before pricing the order cannot
        // be paid at all.
        String[] pay = {"orderNo", orderNo, "txnAmt", "300000"};
        assertEquals("订单不可支付", ShopJobs.post(mServer.server(), mUser, "insurance/unionpaytn", pay).get("msg").getAsString());
        InsurancePaths.priced(mServer.server().getState(), mUser, orderNo, "3000.00");
        assertEquals(200, ShopJobs.post(mServer.server(), mUser, "insurance/unionpaytn", pay).get("status").getAsInt());
        // 310000 does not match the priced 3000.00, so the same order is refused for a wrong
        // amount.
        pay[3] = "310000";
        assertEquals("支付金额错误", ShopJobs.post(mServer.server(), mUser, "insurance/unionpaytn", pay).get("msg").getAsString());

        String id = mUser.records("insurance_orders").get(0).get("id").getAsString();
        // With the stored status set to 30, cancelling is refused as not allowed in the current
        // state.
        mUser.records("insurance_orders").get(0).addProperty("status", "30");
        assertEquals("订单当前状态不能进行此操作", ShopJobs.post(mServer.server(), mUser, "insurance/orderupdate",
                "orderId", id, "actionType", "ACTION_CANCL_ORDER").get("msg").getAsString());
    }
}
