/*
 * Robolectric tests for goods orders against a stub server held by a JUnit rule. Before each test
 * one account is signed in. Orders are placed straight through ShopJobs.order, and OrderPaths
 * moves them through server-side states (paid, shipped, refund agreed) without the screens. The
 * tests then drive the order list, detail, refund, express and evaluation screens and check the
 * account's records. tapRow turns adapter positions into ListView positions, and byNumber finds an
 * order record by its number.
 */
package com.dornedor.aroundcar.activity;

import static com.dornedor.aroundcar.ShopJobs.confirm;
import static com.dornedor.aroundcar.ShopJobs.next;
import static com.dornedor.aroundcar.ShopJobs.open;
import static com.dornedor.aroundcar.ShopJobs.waitForFinish;
import static com.dornedor.aroundcar.ShopJobs.waitForSize;
import static com.dornedor.aroundcar.ShopJobs.waitForToast;
import static com.dornedor.aroundcar.ShopJobs.waitForVisible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.ServerRule;
import com.dornedor.aroundcar.ShopJobs;
import com.dornedor.aroundcar.model.EvaluateCarInfo;
import com.dornedor.aroundcar.model.EvaluateServiceInfo;
import com.dornedor.aroundcar.model.Order;
import com.dornedor.common.util.TimeUtil;
import com.dornedor.stubserver.OrderPaths;
import com.dornedor.stubserver.State;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The order list and detail: cancel, delete, pay, confirm receipt, refunds, express info, parcel
 * tracking and evaluation.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Rule
    public ServerRule mServer = new ServerRule();
    /**
     * Set in signIn before every test and read by the helpers and tests.
     */
    private State mState;
    private State.Account mUser;

    @Before
    public void signIn() {
        mState = mServer.server().getState();
        // Every test in this class uses this one account.
        mUser = ShopJobs.signIn(mServer.server(), "13800000021", null);
    }

    /** Taps the button of the row (an adapter position) of the list. */
    private static void tapRow(Activity activity, int listId, int position, int buttonId) {
        // getAdapter returns a wrapper that counts header views, so the header count is added to
        // turn a data index into a list position.
        ListView list = (ListView) activity.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        int headers = list.getHeaderViewsCount();
        // The row view is built without being attached, so only listeners set by getView see the
        // click.
        adapter.getView(position + headers, null, list).findViewById(buttonId).performClick();
    }

    /**
     * Linear search by order number; returns null when nothing matches, so openDetail would then
     * throw on get.
     */
    private JsonObject byNumber(String sn) {
        for (JsonObject order : mUser.records("orders")) {
            if (order.get("order_sn").getAsString().equals(sn)) {
                return order;
            }
        }
        return null;
    }

    /** Waits until the second row of the list shows an order of the status. */
    private static void waitForStatus(final OrderListActivity list, final int status) {
        // The size guard keeps the check from failing while the list is still loading or
        // reloading; only the second order's status is compared.
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                List<Order> orders = ReflectionHelpers.getField(list, "mListOrder");
                return orders.size() > 1 && orders.get(1).getOrderStatus() == status;
            }
        });
    }

    /**
     * The extra arguments are passed on to the server call as key and value pairs.
     */
    private String place(String amount, String goods, String... more) throws Exception {
        return ShopJobs.order(mServer.server(), mUser, amount, goods, more);
    }

    private OrderDetailActivity openDetail(String sn) {
        OrderDetailActivity detail = open(OrderDetailActivity.class,
                new Intent().putExtra("order_id", byNumber(sn).get("order_id").getAsString()));
        // Waits until the content view is visible, which happens once the order has loaded.
        waitForVisible(detail, R.id.order_detail_content);
        return detail;
    }

    @Test
    public void orderListTabsPageAndCancelDeleteAndPayUnpaidOrders() throws Exception {
        // Eleven unpaid orders fill a page of ten plus one more, and one order is paid so it stays
        // off the to-pay tab.
        for (int i = 0; i < 11; i++) {
            place("45.00", "[{\"goods_id\":2,\"quantity\":1}]");
        }
        String paidSn = place("68.00", "[{\"goods_id\":3,\"quantity\":1}]");
        OrderPaths.paid(mState, mUser, paidSn);
        // Tab index 1 is the to-pay tab, which lists only the 11 unpaid orders.
        OrderListActivity list = open(OrderListActivity.class, new Intent().putExtra("order_index", 1));
        waitForSize(list, "mListOrder", 10);
        list.onLoadMore();
        waitForSize(list, "mListOrder", 11);

        tapRow(list, R.id.order_record_list_view, 0, R.id.item_order_btn_to_cancel);
        confirm();
        // Cancelling removes the order from the to-pay tab, so 11 drop to 10.
        waitForSize(list, "mListOrder", 10);
        JsonObject cancelled = mUser.records("orders").get(1);
        assertEquals(0, cancelled.get("status").getAsInt());
        // After the cancel, the goods record at index 1 shows a stock of 40.
        assertEquals("40", mState.list("goods").get(1).getAsJsonObject().get("stock").getAsString());

        list.findViewById(R.id.order_list_all).performClick();
        // On the all tab the cancelled order is the second row, which the delete below targets.
        waitForStatus(list, 0);
        tapRow(list, R.id.order_record_list_view, 1, R.id.item_order_btn_to_delete);
        confirm();
        waitForStatus(list, 11);
        // The deleted order's server record now reads -11.
        assertEquals(-11, cancelled.get("status").getAsInt());

        tapRow(list, R.id.order_record_list_view, 1, R.id.item_order_btn_to_settlement);
        // The payment step reports a cancel, so the order stays unpaid at status 11.
        waitForToast("支付已取消");
        assertEquals(11, mUser.records("orders").get(2).get("status").getAsInt());

        list.findViewById(R.id.order_list_to_receive).performClick();
        // The to-receive tab holds only the paid order.
        waitForSize(list, "mListOrder", 1);
        tapRow(list, R.id.order_record_list_view, 0, R.id.item_order_btn_to_refund);
        confirm();
        // Asking a refund on it empties the tab and sets the order's status to 0.
        waitForVisible(list, R.id.order_record_empty);
        assertEquals(0, byNumber(paidSn).get("status").getAsInt());
        list.findViewById(R.id.order_list_refund).performClick();
        waitForSize(list, "mListRefund", 1);
        ListView refunds = (ListView) list.findViewById(R.id.order_record_list_view);
        // Adding the header count gives the first refund row.
        View row = refunds.getAdapter().getView(refunds.getHeaderViewsCount(), null, refunds);
        assertEquals("68.00", ((TextView) row.findViewById(R.id.item_refund_total_fee)).getText().toString());
        // A new refund waits for the seller's review.
        assertEquals("待商家审核", ((TextView) row.findViewById(R.id.item_refund_status)).getText().toString());
    }

    @Test
    public void orderDetailTracksTheShippedParcelAndConfirmsReceipt() throws Exception {
        String sn = place("398.00", "[{\"goods_id\":1,\"quantity\":1}]");
        OrderPaths.paid(mState, mUser, sn);
        OrderPaths.ship(mState, mUser, sn, "顺丰速运", "SF1001");
        OrderDetailActivity detail = openDetail(sn);
        assertEquals(sn, ((TextView) detail.findViewById(R.id.order_detail_order_num)).getText().toString());
        assertEquals("江苏省常州市钟楼区延陵西路1号",
                ((TextView) detail.findViewById(R.id.order_detail_consignee_address)).getText().toString());

        detail.findViewById(R.id.order_detail_btn_delivery_detail).performClick();
        DeliveryDetailActivity parcel = open(DeliveryDetailActivity.class, next(detail, DeliveryDetailActivity.class));
        final ListView way = (ListView) parcel.findViewById(R.id.delivery_detail_listview);
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                // The trace loads asynchronously, and the adapter is not set until then.
                return way.getAdapter() != null;
            }
        });
        assertEquals(1, way.getAdapter().getCount());
        assertEquals("SF1001", ((TextView) parcel.findViewById(R.id.delivery_detail_tv_no)).getText().toString());

        detail.findViewById(R.id.order_detail_btn_confirm_receipt).performClick();
        confirm();
        waitForVisible(detail, R.id.order_detail_btn_to_evaluate);
        // Confirming receipt grants 40 coins, with a time stamp in yyyy-MM-dd HH:mm form.
        assertEquals(40, mUser.records("gold").get(0).get("income").getAsInt());
        assertTrue(mUser.records("gold").get(0).get("create_time").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // The shipment record is marked "1".
        assertEquals("1", mState.list("shipments").get(0).getAsJsonObject().get("status").getAsString());
        detail.onBackPressed();
        // Leaving the detail after a change reports RESULT_OK to the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // A state the server no longer allows (the order left "to pay" elsewhere) is refused.
        String unpaid = place("45.00", "[{\"goods_id\":2,\"quantity\":1}]");
        // The detail is opened while the order is unpaid; marking it paid afterwards leaves the
        // screen showing a stale state.
        OrderDetailActivity other = openDetail(unpaid);
        OrderPaths.paid(mState, mUser, unpaid);
        other.findViewById(R.id.order_detail_btn_to_cancel).performClick();
        confirm();
        waitForToast("订单当前状态不能进行此操作");
    }

    @Test
    public void aReceivedItemIsRefundedByItsShareOfCouponAndCoinsAndSentBack() throws Exception {
        JsonObject gold = new JsonObject();
        gold.addProperty("income", 300);
        gold.addProperty("coast", 0);
        mUser.records("gold").add(gold);
        ShopJobs.post(mServer.server(), mUser, "coupon/get", "uid", mUser.userId);
        String sn = place("443.00", "[{\"goods_id\":1,\"quantity\":1},{\"goods_id\":2,\"quantity\":1}]",
                "user_coupon_id", mUser.records("coupons").get(0).get("coupon_id").getAsString(),
                "is_use_gold", "1", "gold_num", "300");
        // 443 - 20 coupon - 300 coins at 100 to the yuan (3.00) = 420.00.
        assertEquals("420.00", byNumber(sn).get("order_amount").getAsString());
        OrderPaths.paid(mState, mUser, sn);
        OrderPaths.ship(mState, mUser, sn, "顺丰速运", "SF1002");
        // Receipt is confirmed through the API, which lets the item be refunded from the detail.
        ShopJobs.post(mServer.server(), mUser, "order/update", "order_id", byNumber(sn).get("order_id").getAsString(),
                "action_type", "ACTION_TYPE_ORDER_CONFIRM");

        OrderDetailActivity detail = openDetail(sn);
        // Row 0 of the goods list is the 398.00 item.
        tapRow(detail, R.id.order_detail_goods_list_view, 0, R.id.order_goods_btn_to_refund);
        Intent ask = next(detail, RefundAddActivity.class);
        RefundAddActivity refund = open(RefundAddActivity.class, ask);
        // 398 of 443 carries 398 / 443 of the 20 coupon and its own 300 coins (3.00): 377.03.
        assertEquals("￥377.03", ((TextView) refund.findViewById(R.id.activity_refund_price)).getText().toString());
        refund.findViewById(R.id.activity_refund_btn_submit).performClick();
        assertEquals("请填写退款原因", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.activity_refund_edt_reason)).setText("尺寸不合适");
        refund.findViewById(R.id.activity_refund_btn_submit).performClick();
        waitForFinish(refund);
        JsonObject asked = mUser.records("refunds").get(0);
        assertEquals("377.03", asked.get("back_amount").getAsString());
        // A new refund request has stat 60.
        assertEquals("60", asked.get("stat").getAsString());

        OrderPaths.agreeRefund(mState, mUser, asked.get("t_no").getAsString());
        // Tab index 4 is the refund tab.
        OrderListActivity list = open(OrderListActivity.class, new Intent().putExtra("order_index", 4));
        waitForSize(list, "mListRefund", 1);
        tapRow(list, R.id.order_record_list_view, 0, R.id.item_refund_add_delivery);
        ExpressInfoActivity express = open(ExpressInfoActivity.class, next(list, ExpressInfoActivity.class));
        ((EditText) express.findViewById(R.id.express_info_et_company)).setText("顺丰");
        ((EditText) express.findViewById(R.id.express_info_et_odd_no)).setText("SF2001");
        express.findViewById(R.id.express_info_btn_submit).performClick();
        waitForFinish(express);
        // Sending the return parcel moves the refund to stat 80, and the company name "顺丰" is
        // stored as the code "sf".
        assertEquals("80", asked.get("stat").getAsString());
        assertEquals("sf", mState.list("shipments").get(1).getAsJsonObject().get("com").getAsString());
    }

    @Test
    public void goodsStoreServiceAndNewCarShopAreEvaluated() throws Exception {
        // A store-delivery order from car care, so it has a store service to evaluate besides the
        // goods.
        String sn = place("443.00", "[{\"goods_id\":1,\"quantity\":1},{\"goods_id\":2,\"quantity\":1}]",
                "send_type", "2", "store_id", "1", "order_from", "ORDER_FROM_REPAIR_CAR_CARE");
        OrderPaths.paid(mState, mUser, sn);
        OrderPaths.ship(mState, mUser, sn, "顺丰速运", "SF1003");
        ShopJobs.post(mServer.server(), mUser, "order/update", "order_id", byNumber(sn).get("order_id").getAsString(),
                "action_type", "ACTION_TYPE_ORDER_CONFIRM");

        // Tab index 3 lists received orders awaiting evaluation.
        OrderListActivity list = open(OrderListActivity.class, new Intent().putExtra("order_index", 3));
        waitForSize(list, "mListOrder", 1);
        tapRow(list, R.id.order_record_list_view, 0, R.id.item_order_btn_to_evaluate);
        EvaluateGoodsListActivity goods = open(EvaluateGoodsListActivity.class, next(list, EvaluateGoodsListActivity.class));
        tapRow(goods, R.id.evaluate_goods_list, 0, R.id.item_order_evaluate);
        Intent ask = next(goods, EvaluateActivity.class);
        EvaluateActivity evaluate = open(EvaluateActivity.class, ask);
        ((EditText) evaluate.findViewById(R.id.goods_assess_edt_recommend)).setText("很好用");
        evaluate.findViewById(R.id.goods_assess_btn_to_evaluate).performClick();
        waitForFinish(evaluate);
        // Hands the evaluation screen's result back to the goods list, which then marks the row as
        // evaluated.
        shadowOf(goods).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, ((ListView) goods.findViewById(R.id.evaluate_goods_list)).getChildAt(0)
                .findViewById(R.id.item_order_evaluate_finished).getVisibility());

        goods.findViewById(R.id.evaluate_service_btn).performClick();
        EvaluateServiceActivity service = open(EvaluateServiceActivity.class, next(goods, EvaluateServiceActivity.class));
        // The service time shown is the order's add_time formatted by TimeUtil.
        assertEquals(TimeUtil.convertLong2String(byNumber(sn).get("add_time").getAsLong()),
                ((TextView) service.findViewById(R.id.evaluate_service_time)).getText().toString());
        ((EditText) service.findViewById(R.id.service_assess_edt_recommend)).setText("师傅很专业");
        service.findViewById(R.id.service_assess_btn_to_evaluate).performClick();
        waitForFinish(service);
        JsonObject order = byNumber(sn);
        assertEquals(1, order.getAsJsonObject("store_info").get("repairshop_comment_status").getAsInt());
        // Only the goods and the store were evaluated, so the order's evaluation_status stays 0.
        assertEquals(0, order.get("evaluation_status").getAsInt());
        JsonObject comments = ShopJobs.post(mServer.server(), mUser, "comment/get", "id", "1",
                "comment_type", "COMMENT_TYPE_GOODS", "page", "1");
        assertEquals("很好用", comments.getAsJsonArray("data").get(0).getAsJsonObject().get("comment").getAsString());

        // A car order record with id 9 is added by hand so the shop evaluation below has an order
        // on the server to update.
        JsonObject carOrder = new JsonObject();
        carOrder.addProperty("id", "9");
        mUser.records("car_orders").add(carOrder);
        EvaluateServiceInfo shop = new EvaluateServiceInfo("7");
        shop.setShopId("7");
        // Service type 2, together with the car and shop info extras, opens the new-car shop
        // evaluation.
        shop.setServiceType(2);
        EvaluateCarAndShopActivity carAndShop = open(EvaluateCarAndShopActivity.class, new Intent()
                .putExtra("order_id", "9").putExtra("evaluate_car_info", new EvaluateCarInfo("1"))
                .putExtra("evaluate_service_info", shop));
        carAndShop.findViewById(R.id.evaluate_btn_service).performClick();
        EvaluateServiceActivity carShop = open(EvaluateServiceActivity.class, next(carAndShop, EvaluateServiceActivity.class));
        ((EditText) carShop.findViewById(R.id.service_assess_edt_recommend)).setText("提车顺利");
        carShop.findViewById(R.id.service_assess_btn_to_evaluate).performClick();
        waitForFinish(carShop);
        // The shop evaluation sets store_comment_status on the hand-made car order.
        assertEquals(1, carOrder.get("store_comment_status").getAsInt());
    }
}
