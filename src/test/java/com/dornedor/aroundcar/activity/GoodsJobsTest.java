/*
 * Robolectric tests for the goods detail page, its comments, the maintenance entry, the tyre
 * search and the limit-buy and generic web pages, run against the stub server in mServer. Server
 * state is seeded first: comments, extra tyre goods, or a prior order that uses up a buying limit.
 * Then the screens are driven through clicks, reflected fields or simulated page calls. The tests
 * check the intents each screen starts and the extras those intents carry. Screens that load
 * asynchronously are waited on with the wait helpers before their views or lists are read.
 */
package com.dornedor.aroundcar.activity;

import static com.dornedor.aroundcar.ShopJobs.next;
import static com.dornedor.aroundcar.ShopJobs.open;
import static com.dornedor.aroundcar.ShopJobs.pageCalls;
import static com.dornedor.aroundcar.ShopJobs.text;
import static com.dornedor.aroundcar.ShopJobs.waitForNext;
import static com.dornedor.aroundcar.ShopJobs.waitForSize;
import static com.dornedor.aroundcar.ShopJobs.waitForToast;
import static com.dornedor.aroundcar.ShopJobs.waitForVisible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.ServerRule;
import com.dornedor.aroundcar.ShopJobs;
import com.dornedor.aroundcar.model.MaintenanceNewP;
import com.dornedor.aroundcar.model.PurchaseGoods;
import com.dornedor.aroundcar.model.SystemParam;
import com.dornedor.aroundcar.view.TyreBrandListView;
import com.dornedor.aroundcar.view.wheel.WheelView;
import com.dornedor.common.jsbridge.BridgeWebView;
import com.dornedor.stubserver.State;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Goods detail, comments, maintenance, tyres and the limit-buy and generic web pages.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {

    /**
     * Supplies the stub server whose goods, comments and accounts these tests read and change.
     */
    @Rule
    public ServerRule mServer = new ServerRule();

    /**
     * Opens the detail page for a goods id and returns only after its content view is visible, so
     * callers can read the loaded fields right away.
     */
    private static GoodsDetailActivity openGoods(String id) {
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, new Intent().putExtra("goods_id", id));
        waitForVisible(detail, R.id.goods_detail_content);
        return detail;
    }

    @Test
    public void goodsDetailCollectsAfterLoginSharesChatsAndBuysNow() {
        GoodsDetailActivity detail = openGoods("1");
        assertEquals("398.00", text(detail, R.id.goods_detail_price));
        assertEquals("库存20件", text(detail, R.id.goods_detail_stock));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.goods_detail_view_pager)).getAdapter().getCount());
        // The popup's buttons are reached through this private field, not through
        // detail.findViewById. It is fetched once and reused for each menu opening.
        View popup = ReflectionHelpers.getField(detail, "mLayoutPopup");

        detail.findViewById(R.id.goods_detail_more).performClick();
        // Collecting while signed out only starts LoginActivity. After signIn the same button
        // toggles the state: the first press adds a collection record and the second removes it.
        popup.findViewById(R.id.goods_detail_pop_btn_collect).performClick();
        next(detail, LoginActivity.class);
        State.Account user = ShopJobs.signIn(mServer.server(), "13800000001", null);
        detail.findViewById(R.id.goods_detail_more).performClick();
        popup.findViewById(R.id.goods_detail_pop_btn_collect).performClick();
        waitForToast("收藏成功");
        assertEquals("已收藏", ((TextView) popup.findViewById(R.id.goods_detail_pop_tv_collect)).getText().toString());
        assertEquals("1", user.records("collections").get(0).get("item_id").getAsString());
        detail.findViewById(R.id.goods_detail_more).performClick();
        popup.findViewById(R.id.goods_detail_pop_btn_collect).performClick();
        waitForToast("已取消收藏");
        assertTrue(user.records("collections").isEmpty());

        detail.findViewById(R.id.goods_detail_more).performClick();
        popup.findViewById(R.id.goods_detail_pop_btn_share).performClick();
        // Sharing starts a chooser that wraps the real share intent, whose text holds the goods
        // link.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("goods/details?id=1"));

        // The IM service name is set before the chat button is pressed; the chat intent carries it
        // as userId.
        F.setImServiceName("kefu01");
        detail.findViewById(R.id.goods_detail_btn_chat_service).performClick();
        Intent chat = next(detail, ChatActivity.class);
        assertEquals("kefu01", chat.getStringExtra("userId"));
        assertTrue(chat.getBooleanExtra("im_is_goods_detail", false));

        // One plus from the starting count of 1 gives 2, and buy-now passes that count with the
        // 398.00 price to settlement.
        detail.findViewById(R.id.goods_num_plus).performClick();
        detail.findViewById(R.id.goods_detail_btn_buy_now).performClick();
        List<PurchaseGoods> goods = next(detail, SettlementActivity.class).getParcelableArrayListExtra("goods_parcel");
        assertEquals(2, goods.get(0).getGoodsNum());
        assertEquals(398.0, goods.get(0).getGoodsPrice(), 0);

        // Pressing back on the detail page leaves the result as RESULT_CANCELED.
        detail.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
    }

    @Test
    public void soldOutClosedStockBoundAndLimitBuyRules() throws Exception {
        // Goods 6 shows a status banner, a count of 0 and a disabled buy button. Goods 7 only has
        // its buy button checked, which must be disabled.
        GoodsDetailActivity soldOut = openGoods("6");
        assertFalse(soldOut.findViewById(R.id.goods_detail_btn_buy_now).isEnabled());
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.goods_detail_status).getVisibility());
        assertEquals("0", text(soldOut, R.id.goods_num));
        assertFalse(openGoods("7").findViewById(R.id.goods_detail_btn_buy_now).isEnabled());

        GoodsDetailActivity battery = openGoods("4");
        // Four presses from 1 reach 5, the stock bound for goods 4, and the plus button is then
        // disabled.
        for (int i = 0; i < 4; i++) {
            battery.findViewById(R.id.goods_num_plus).performClick();
        }
        assertEquals("5", text(battery, R.id.goods_num));
        assertFalse(battery.findViewById(R.id.goods_num_plus).isEnabled());

        State.Account user = ShopJobs.signIn(mServer.server(), "13800000002", null);
        GoodsDetailActivity limited = openGoods("5");
        assertEquals(View.VISIBLE, limited.findViewById(R.id.goods_detail_count_down).getVisibility());
        assertEquals("距离结束：", text(limited, R.id.count_down_text));
        // The second press is refused: the count stays at 2 and a toast gives the maximum of 2.
        limited.findViewById(R.id.goods_num_plus).performClick();
        limited.findViewById(R.id.goods_num_plus).performClick();
        assertEquals("2", text(limited, R.id.goods_num));
        assertEquals("您最多可购买2件", ShadowToast.getTextOfLatestToast());

        // A prior order for 2 units of goods 5 uses up the limit, so a freshly opened page shows 0
        // and refuses buy-now.
        ShopJobs.order(mServer.server(), user, "198.00", "[{\"goods_id\":5,\"quantity\":2}]");
        GoodsDetailActivity usedUp = openGoods("5");
        assertEquals("0", text(usedUp, R.id.goods_num));
        usedUp.findViewById(R.id.goods_detail_btn_buy_now).performClick();
        assertEquals("此商品限购，您不能继续购买", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsOfTheGoodsArePaged() {
        // Twelve comments for goods 2 alternate between 5.0 and 4.0, so the rank passed on is (6×5
        // + 6×4) / 12 = 4.5. The first page holds 10 and loading more reaches 12.
        for (int i = 0; i < 12; i++) {
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_type", "COMMENT_TYPE_GOODS");
            comment.addProperty("item_id", "2");
            comment.addProperty("user_name", "用户" + i);
            comment.addProperty("evaluation", i % 2 == 0 ? "5.0" : "4.0");
            comment.addProperty("comment", "评价" + i);
            comment.addProperty("comment_time", 1500000000 + i);
            mServer.server().getState().list("comments").add(comment);
        }
        GoodsDetailActivity detail = openGoods("2");
        detail.findViewById(R.id.goods_detail_btn_view_comment).performClick();
        Intent intent = next(detail, CommentsActivity.class);
        assertEquals(4.5, intent.getDoubleExtra("goods_comment_rank", 0), 0);
        CommentsActivity comments = open(CommentsActivity.class, intent);
        waitForSize(comments, "mList", 10);
        assertEquals("12", text(comments, R.id.comments_count));
        comments.onLoadMore();
        waitForSize(comments, "mList", 12);
    }

    @Test
    public void maintenanceChecks4sMileageAndOpensSettlementWithTheDueItems() {
        // Sets F.param from the server state before the maintenance screen is opened, as in the
        // checkout test.
        F.param = F.fromJson(mServer.server().getState().object("param").toString(), SystemParam.class);
        ShopJobs.signIn(mServer.server(), "13800000003", "10111");
        MaintenanceActivity maintenance = open(MaintenanceActivity.class, new Intent());
        assertEquals("大众 朗逸 1.6L 2015", text(maintenance, R.id.maintenance_tv_car_type));
        EditText mileage = (EditText) maintenance.findViewById(R.id.maintenance_et_mileage);

        // A mileage of 3000 gets the invalid-mileage dialog, and its store-maintenance button ends
        // in the unsupported-car toast. 12000 goes straight to settlement.
        mileage.setText("3000");
        maintenance.findViewById(R.id.maintenance_ll_4s_maintenance).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.invalid_4s_mileage_btn_store_maintenance).performClick();
        waitForToast("暂不支持您的车型");

        mileage.setText("12000");
        maintenance.findViewById(R.id.maintenance_ll_4s_maintenance).performClick();
        Intent settlement = waitForNext(maintenance, MaintenanceSettlementActivity.class);
        assertEquals("SSSS_STORE", settlement.getStringExtra("store_type"));
        // The 4S store type, the 120.00 hourly wage and the three due items are all passed as
        // extras.
        assertEquals("120.00", settlement.getStringExtra("hourly_wage"));
        List<MaintenanceNewP> items = settlement.getParcelableArrayListExtra("maintenance_new_p");
        assertEquals(3, items.size());
        assertEquals("机油滤清器", items.get(1).getCateName());
    }

    @Test
    public void tyreSizeLeadsToTheTyreListFilteredSortedPagedAndToTheGoods() {
        // Ten copies of goods entry 7 are added with ids 100–109 and prices 700.00–709.00.
        // Together with the matching seeded tyres this gives 13 results: 10 on the first page and
        // 3 more after onLoadMore.
        for (int i = 0; i < 10; i++) {
            JsonObject tyre = mServer.server().getState().list("goods").get(7).getAsJsonObject().deepCopy();
            tyre.addProperty("goods_id", String.valueOf(100 + i));
            tyre.addProperty("price", (700 + i) + ".00");
            mServer.server().getState().list("goods").add(tyre);
        }
        final ReplaceTyreActivity sizes = open(ReplaceTyreActivity.class, new Intent());
        // The wheels can only be set once the size parameters have loaded, which is detected by
        // tyreParams becoming non-null.
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return ReflectionHelpers.getField(sizes, "tyreParams") != null;
            }
        });
        ((WheelView) sizes.findViewById(R.id.replace_tyre_tread_width)).setCurrentItem(1);
        ((WheelView) sizes.findViewById(R.id.replace_tyre_diameter)).setCurrentItem(1);
        sizes.findViewById(R.id.replace_tyre_btn_search_tyre).performClick();
        Intent intent = next(sizes, TyreSearchActivity.class);
        assertEquals("205 / 55 R 16", intent.getStringExtra("tyre_size_detail"));

        TyreSearchActivity search = open(TyreSearchActivity.class, intent);
        waitForSize(search, "mListGoods", 10);
        assertEquals("[米其林, 普利司通, 固特异, 全部]", ReflectionHelpers.getField(search, "mListBrand").toString());
        search.onLoadMore();
        waitForSize(search, "mListGoods", 13);

        ViewGroup tabs = (ViewGroup) search.findViewById(R.id.tyre_search_expand_tab_view);
        // Tab 2 reloads the list from its first page. The adapter item at position 1, the first
        // goods row, must then cost 459.00.
        tabs.getChildAt(2).performClick();
        waitForSize(search, "mListGoods", 10);
        ListView list = (ListView) search.findViewById(R.id.tyre_search_list_view);
        assertEquals("459.00", ((com.dornedor.aroundcar.model.Goods) list.getAdapter().getItem(1)).getPriceNow());

        ((TyreBrandListView) ReflectionHelpers.getField(search, "mGoodsBrandView")).onItemOnclick("普利司通");
        waitForSize(search, "mListGoods", 1);
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("12", next(search, GoodsDetailActivity.class).getStringExtra("goods_id"));
    }

    @Test
    public void limitBuyPagesOpenTheSaleAskForLoginAndSettleWithinTheLimit() throws Exception {
        LimitBuyListWebActivity sales = open(LimitBuyListWebActivity.class, new Intent());
        // pageCalls invokes the named bridge handler as the page would. Here it opens the sale
        // detail, whose URL ends with the id and from=app.
        pageCalls((BridgeWebView) sales.findViewById(R.id.limit_buy_list_webView), "goToLimitbuyDetailsEnv", "{\"id\":\"1\"}");
        LimitBuyGoodsWebActivity sale = open(LimitBuyGoodsWebActivity.class, next(sales, LimitBuyGoodsWebActivity.class));
        BridgeWebView page = (BridgeWebView) sale.findViewById(R.id.limit_buy_goods_webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("limitbuy/goods?id=1&from=app"));

        // Checkout from the page first asks for login. After sign-in, 3 units are refused with the
        // remaining-2 toast, while 2 units reach settlement at 99.00 each.
        pageCalls(page, "goToAccountsEnv", "[{\"goods_id\":5,\"quantity\":2}]");
        next(sale, LoginActivity.class);
        ShopJobs.signIn(mServer.server(), "13800000004", null);
        pageCalls(page, "goToAccountsEnv", "[{\"goods_id\":5,\"quantity\":3}]");
        waitForToast("此商品限购，您还可购买2件");
        pageCalls(page, "goToAccountsEnv", "[{\"goods_id\":5,\"quantity\":2}]");
        List<PurchaseGoods> goods = waitForNext(sale, SettlementActivity.class).getParcelableArrayListExtra("goods_parcel");
        assertEquals(2, goods.get(0).getGoodsNum());
        assertEquals(99.0, goods.get(0).getGoodsPrice(), 0);
        pageCalls(page, "goToGoodsDetailEnv", "{\"id\":\"5\"}");
        assertEquals("5", next(sale, GoodsDetailActivity.class).getStringExtra("goods_id"));

        // The generic page answers share with a chooser and login with LoginActivity, and it
        // finishes itself on callNativeBack.
        HtmlPageActivity html = open(HtmlPageActivity.class, new Intent().putExtra("html_url", F.wapDomain + "news/details?id=1"));
        BridgeWebView web = (BridgeWebView) html.findViewById(R.id.html_page_webView);
        pageCalls(web, "goToShareEnv", "{\"title\":\"新闻\",\"link\":\"http://x/1\",\"desc\":\"说明\"}");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(html).getNextStartedActivity().getAction());
        pageCalls(web, "goToLoginEnv", "{}");
        next(html, LoginActivity.class);
        pageCalls(web, "callNativeBack", "{}");
        assertTrue(html.isFinishing());
    }
}
