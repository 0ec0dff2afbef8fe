/*
 * Robolectric tests that drive the goods and maintenance settlement screens against the stub
 * server in mServer and then check the orders, coupons, coins and stock that the server records.
 * Each test signs a user in first and seeds that user's records, then clicks through the screens.
 * Picker screens are opened from the intent their parent started, and their result is handed back
 * with answer(). The helper settlementOf builds the cart intent that SettlementActivity reads, so
 * the checkout screen can be tested without going through the goods pages.
 */
package com.dornedor.aroundcar.activity;

import static com.dornedor.aroundcar.ShopJobs.confirm;
import static com.dornedor.aroundcar.ShopJobs.answer;
import static com.dornedor.aroundcar.ShopJobs.next;
import static com.dornedor.aroundcar.ShopJobs.open;
import static com.dornedor.aroundcar.ShopJobs.pickFirstStore;
import static com.dornedor.aroundcar.ShopJobs.text;
import static com.dornedor.aroundcar.ShopJobs.waitForFinish;
import static com.dornedor.aroundcar.ShopJobs.waitForNext;
import static com.dornedor.aroundcar.ShopJobs.waitForText;
import static com.dornedor.aroundcar.ShopJobs.waitForToast;
import static com.dornedor.aroundcar.ShopJobs.waitForVisible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.ServerRule;
import com.dornedor.aroundcar.ShopJobs;
import com.dornedor.aroundcar.model.PurchaseGoods;
import com.dornedor.aroundcar.model.RedEnvelope;
import com.dornedor.aroundcar.model.SystemParam;
import com.dornedor.stubserver.State;
import com.google.gson.JsonObject;
import com.unionpay.UPPayActivity;
import com.unionpay.UPPayAssistEx;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Settlement of goods and of maintenance: address, store, time, coupon, coins, order/post and the
 * payment stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

    /**
     * Supplies the stub server for every test; the accounts, records and goods edited below all
     * live in its state.
     */
    @Rule
    public ServerRule mServer = new ServerRule();

    /**
     * Adds one gift line to the account's gold records with income equal to coins and coast 0, so
     * the settlement screens see that many coins as available.
     */
    private static void giveCoins(State.Account user, int coins) {
        JsonObject line = new JsonObject();
        line.addProperty("remark", "赠送");
        line.addProperty("income", coins);
        line.addProperty("coast", 0);
        user.records("gold").add(line);
    }

    /**
     * Reads the arguments in groups of four: goods id, count, unit price and category id.
     * settlementOf("1","1","398","81","3","1","68","83") builds two items. Only the item at index
     * 0 gets use-gold type "1" and value "500"; every later item gets "2" and "10". A length that
     * is not a multiple of four runs past the array, and a non-numeric id, count or price makes
     * the parse throw.
     */
    private static Intent settlementOf(String... idsAndCounts) {
        ArrayList<PurchaseGoods> goods = new ArrayList<PurchaseGoods>();
        for (int i = 0; i < idsAndCounts.length; i += 4) {
            PurchaseGoods item = new PurchaseGoods();
            item.setGoodsId(Integer.parseInt(idsAndCounts[i]));
            item.setGoodsNum(Integer.parseInt(idsAndCounts[i + 1]));
            item.setGoodsPrice(Double.parseDouble(idsAndCounts[i + 2]));
            item.setCateId(idsAndCounts[i + 3]);
            item.setUseGoldType(i == 0 ? "1" : "2");
            item.setUseGoldValue(i == 0 ? "500" : "10");
            goods.add(item);
        }
        // The order_from extra marks the purchase as coming from the cart.
        return new Intent().putParcelableArrayListExtra("goods_parcel", goods).putExtra("order_from", "ORDER_FROM_CART");
    }

    /**
     * Buy-now path: goods 1 at 393.00 with 500 usable coins, minus a coupon, delivered to a store,
     * with payment left unpaid.
     */
    @Test
    public void buyNowSettlesWithCouponAndCoinsAndTheOrderStaysToPay() {
        State.Account user = ShopJobs.signIn(mServer.server(), "13800000011", null);
        giveCoins(user, 1000);
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, new Intent().putExtra("goods_id", "1"));
        waitForVisible(detail, R.id.goods_detail_content);
        detail.findViewById(R.id.goods_detail_btn_buy_now).performClick();
        SettlementActivity settlement = open(SettlementActivity.class, next(detail, SettlementActivity.class));
        // The total is loaded asynchronously, so the test waits for the expected text instead of
        // reading it at once.
        waitForText(settlement, R.id.settlement_total_fee, "￥393.00");
        assertEquals("张三", text(settlement, R.id.settlement_consignee_name));
        assertEquals("可用500个金币", text(settlement, R.id.settlement_gold_coin_num));
        waitForText(settlement, R.id.settlement_coupon_num, "1张可用");

        settlement.findViewById(R.id.settlement_voucher_container).performClick();
        Intent pick = next(settlement, SelectRedEnvelopeActivity.class);
        SelectRedEnvelopeActivity coupons = open(SelectRedEnvelopeActivity.class, pick);
        ListView list = (ListView) coupons.findViewById(R.id.select_red_envelope_list_view);
        // Position 1 picks the single available coupon. The picker's coupon positions start at 1,
        // as the long-list test below shows.
        list.performItemClick(list.getChildAt(1), 1, 0);
        coupons.findViewById(R.id.select_red__btn_sure).performClick();
        // Returns the picker's result to the settlement screen. The total then drops by 20.00,
        // from 393.00 to 373.00.
        answer(settlement, pick, coupons);
        assertEquals("￥373.00", text(settlement, R.id.settlement_total_fee));
        pickFirstStore(settlement, R.id.settlement_repair_point_container);
        settlement.findViewById(R.id.settlement_delivery_mode_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delivery_mode_send_2_shop).performClick();
        assertEquals("送货到店", text(settlement, R.id.settlement_tv_delivery_mode));

        // Submitting ends with the cancelled-payment toast, yet the order is stored. Status 11 is
        // the state the test name calls still to pay.
        settlement.findViewById(R.id.settlement_btn_submit).performClick();
        confirm();
        waitForFinish(settlement);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        JsonObject order = user.records("orders").get(0);
        assertEquals(11, order.get("status").getAsInt());
        assertEquals("2", order.get("send_type").getAsString());
        assertEquals("373.00", order.get("order_amount").getAsString());
        assertEquals("1", user.records("coupons").get(0).get("is_used").getAsString());
        // Net coins of the first gold record, income minus coast, must be -500, matching the
        // usable 500 shown earlier.
        assertEquals(-500, user.records("gold").get(0).get("income").getAsInt() - user.records("gold").get(0).get("coast").getAsInt());
        // Goods 1 starts with a stock of 20 (see the detail test), so buying one leaves 19 in the
        // server's goods list.
        assertEquals("19", mServer.server().getState().list("goods").get(0).getAsJsonObject().get("stock").getAsString());
    }

    /**
     * Twenty coupons with ids 0 to 19 are loaded, and position 18 must return coupon_id 17, which
     * pins the one-row offset between list position and coupon index.
     */
    @Test
    public void aCouponFarDownALongListCanBePicked() {
        ArrayList<RedEnvelope> many = new ArrayList<RedEnvelope>();
        for (int i = 0; i < 20; i++) {
            many.add(F.fromJson("{\"coupon_id\":\"" + i + "\",\"coupon_value\":\"5\",\"min_amount\":\"0\"}", RedEnvelope.class));
        }
        SelectRedEnvelopeActivity coupons = open(SelectRedEnvelopeActivity.class,
                new Intent().putParcelableArrayListExtra("goods_coupon", many));
        ListView list = (ListView) coupons.findViewById(R.id.select_red_envelope_list_view);
        // getView builds the row for position 18 directly, because getChildAt only reaches rows
        // that the ListView has laid out.
        list.performItemClick(list.getAdapter().getView(18, null, list), 18, 0);
        coupons.findViewById(R.id.select_red__btn_sure).performClick();
        RedEnvelope picked = shadowOf(coupons).getResultIntent().getParcelableExtra("goods_coupon");
        assertEquals("17", picked.getCouponId());
    }

    /**
     * Maintenance settlement for a 4S store: no coins, the store is required, a booking time is
     * taken, the wage is included and payment goes through UnionPay.
     */
    @Test
    public void maintenanceIn4sNeedsAStoreTakesATimeAddsTheWageAndPaysByUnionPay() {
        // Sets F.param from the server's param object before MaintenanceActivity is opened.
        F.param = F.fromJson(mServer.server().getState().object("param").toString(), SystemParam.class);
        State.Account user = ShopJobs.signIn(mServer.server(), "13800000012", "10111");
        MaintenanceActivity maintenance = open(MaintenanceActivity.class, new Intent());
        ((EditText) maintenance.findViewById(R.id.maintenance_et_mileage)).setText("12000");
        maintenance.findViewById(R.id.maintenance_ll_4s_maintenance).performClick();
        MaintenanceSettlementActivity settlement = open(MaintenanceSettlementActivity.class,
                waitForNext(maintenance, MaintenanceSettlementActivity.class));
        waitForText(settlement, R.id.maintenance_settlement_gold_coin_num, "可用0个金币");
        // With 0 coins available, the coin checkbox can't be clicked.
        assertFalse(((CheckBox) settlement.findViewById(R.id.maintenance_settlement_gold_coin_cb_select)).isClickable());
        assertEquals("￥631.00", text(settlement, R.id.maintenance_settlement_total_fee));

        settlement.findViewById(R.id.maintenance_settlement_btn_submit).performClick();
        // Submitting before any store is picked stops at the choose-4S-store toast, before any
        // order is placed.
        assertEquals("请选择4S店", ShadowToast.getTextOfLatestToast());
        pickFirstStore(settlement, R.id.maintenance_settlement_repair_point_container);
        assertEquals("常州大众4S店", text(settlement, R.id.maintenance_settlement_tv_repair_point));
        settlement.findViewById(R.id.maintenance_settlement_delivery_mode_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delivery_mode_send_2_shop).performClick();
        assertEquals("送货到店", text(settlement, R.id.maintenance_settlement_tv_delivery_mode));
        settlement.findViewById(R.id.maintenance_settlement_appointment_time_container).performClick();
        // Accepts the appointment dialog with its default time; the stored order's book_time is
        // then non-empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.appointment_time_btn_ok).performClick();
        settlement.findViewById(R.id.maintenance_settlement_payment_union_pay).performClick();

        // The UnionPay answer must be set before submit, so the payment screen started below
        // returns success.
        UPPayAssistEx.setNextAnswerForTest("success");
        settlement.findViewById(R.id.maintenance_settlement_btn_submit).performClick();
        confirm();
        Intent pay = waitForNext(settlement, UPPayActivity.class);
        // Handing the payment screen's result back is what makes the settlement finish with the
        // payment-success toast.
        answer(settlement, pay, open(UPPayActivity.class, pay));
        assertTrue(settlement.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        JsonObject order = user.records("orders").get(0);
        assertEquals("631.00", order.get("order_amount").getAsString());
        // The 120.00 wage matches the hourly_wage extra that the maintenance screen passes along
        // (see GoodsJobsTest).
        assertEquals("120.00", order.get("gongshifei").getAsString());
        // pickFirstStore chose the store with id 5, shown by name on the line above.
        assertEquals("5", order.getAsJsonObject("store_info").get("id").getAsString());
        assertFalse(order.get("book_time").getAsString().isEmpty());
        assertEquals(11, order.get("status").getAsInt());
    }

    /**
     * Checks the submit guards for a missing store and a missing address, the spread of coins
     * across items, and the server's re-check of prices at order time.
     */
    @Test
    public void settlementGuardsSpreadsCoinsAndTheServerRechecksPrices() {
        State.Account user = ShopJobs.signIn(mServer.server(), "13800000013", null);
        // Four units of goods 11 in category 78. Submitting without an install store is refused
        // with a toast.
        SettlementActivity tyres = open(SettlementActivity.class, settlementOf("11", "4", "599", "78"));
        tyres.findViewById(R.id.settlement_btn_submit).performClick();
        assertEquals("请选择安装门店", ShadowToast.getTextOfLatestToast());

        // 503 coins on two lines: the first may take up to 500 and the second takes the remaining
        // 3. 398.00 + 68.00 = 466.00, and the expected total is 5.03 lower.
        giveCoins(user, 503);
        SettlementActivity settlement = open(SettlementActivity.class,
                settlementOf("1", "1", "398", "81", "3", "1", "68", "83"));
        waitForText(settlement, R.id.settlement_total_fee, "￥460.97");
        // Goods entry 2 holds the 68.00 item. Raising its price on the server after the total was
        // shown makes the server reject the order as price-changed.
        JsonObject airFilter = mServer.server().getState().list("goods").get(2).getAsJsonObject();
        airFilter.addProperty("price", "70.00");
        settlement.findViewById(R.id.settlement_btn_submit).performClick();
        confirm();
        waitForToast("商品价格已变动，请重新下单");
        // Restoring the price lets the same screen submit again and succeed without being
        // reopened.
        airFilter.addProperty("price", "68.00");
        settlement.findViewById(R.id.settlement_btn_submit).performClick();
        confirm();
        waitForFinish(settlement);
        JsonObject order = user.records("orders").get(0);
        assertEquals("460.97", order.get("order_amount").getAsString());
        assertEquals("500", order.getAsJsonArray("goods").get(0).getAsJsonObject().get("use_gold_num").getAsString());
        assertEquals("3", order.getAsJsonArray("goods").get(1).getAsJsonObject().get("use_gold_num").getAsString());

        // With every address removed, the screen shows the add-consignee layout, blocks submit,
        // and leads to AddDeliveryAddressActivity.
        user.records("addresses").clear();
        SettlementActivity noAddress = open(SettlementActivity.class, settlementOf("2", "1", "45", "82"));
        waitForVisible(noAddress, R.id.settlement_content);
        assertEquals(View.VISIBLE, noAddress.findViewById(R.id.settlement_layout_consignee_new).getVisibility());
        noAddress.findViewById(R.id.settlement_btn_submit).performClick();
        assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());
        noAddress.findViewById(R.id.settlement_layout_consignee_new).performClick();
        next(noAddress, AddDeliveryAddressActivity.class);
    }
}
