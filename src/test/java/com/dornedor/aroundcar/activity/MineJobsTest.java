/*
 * Robolectric tests of the mine tab and the screens it opens, run against the ServerRule stub
 * server with a user signed in through ShopJobs.signIn before each test. Tests seed server records
 * through the account's records and State, open screens with Robolectric, and follow a click into
 * the next screen with ShopJobs.next, whose intent they check or pass to open. Background loads
 * are awaited with ServerRule.waitFor polling on view text or on the private lists the screens
 * fill, which are read by reflection.
 */
package com.dornedor.aroundcar.activity;

import static com.dornedor.aroundcar.ShopJobs.confirm;
import static com.dornedor.aroundcar.ShopJobs.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.ServerRule;
import com.dornedor.aroundcar.ShopJobs;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.stubserver.State;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The mine tab: its header and entries, coins, red envelopes, invites with withdrawals,
 * collections, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Rule
    public ServerRule mServer = new ServerRule();
    /**
     * The server-side account of the signed-in user; tests add records to it and read back what
     * the screens posted.
     */
    private State.Account mUser;

    @Before
    public void signIn() {
        // The mine tab header later shows this phone number as the user name.
        mUser = ShopJobs.signIn(mServer.server(), "13800000071", null);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Taking an intent lets a screen be opened with the extras a previous click put in it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void waitForSize(Object screen, String field, final int size) {
        // The list reference is read once, before the wait, so this only sees changes if the
        // screen keeps adding to or clearing that same list rather than assigning a new one to the
        // field.
        final List<?> list = ReflectionHelpers.getField(screen, field);
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return list.size() == size;
            }
        });
    }

    private static void waitForText(final Activity activity, final int id, final String text) {
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return text.equals(text(activity, id));
            }
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Adding getHeaderViewsCount skips the header rows the ListView's adapter counts first;
        // passing a null convertView builds a fresh row view on every call.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static String url(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void mineTabShowsTheUserOpensItsEntriesAndLogsOut() {
        // IS_FIRST_IN is set to false before MainActivity starts.
        F.putBoolean(Key.IS_FIRST_IN, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.main_tab_mine)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800000071", text(main, R.id.mine_tv_user_name));

        // The four shortcuts open the order list with order_index 1 to 4 in array order; for
        // example, to-pay at i = 0 expects 1.
        int[] shortcuts = {R.id.mine_ll_to_pay, R.id.mine_ll_to_receive, R.id.mine_ll_to_evaluate, R.id.mine_ll_refund};
        for (int i = 0; i < shortcuts.length; i++) {
            main.findViewById(shortcuts[i]).performClick();
            assertEquals(i + 1, next(main, OrderListActivity.class).getIntExtra("order_index", 0));
        }
        // entries and screens pair by index, so both arrays must keep the same length and order.
        int[] entries = {R.id.mine_rl_my_orders, R.id.mine_rl_coin, R.id.mine_rl_red_envelope, R.id.mine_rl_recommend,
                R.id.mine_rl_my_collections, R.id.mine_rl_my_show_order, R.id.mine_rl_my_comment, R.id.mine_rl_my_share,
                R.id.layout_view};
        Class<?>[] screens = {OrderListActivity.class, MyCoinHistoryActivity.class, MyRedEnvelopeActivity.class,
                RecommendationActivity.class, MyCollectionsActivity.class, ShowOrderListMineActivity.class,
                MyReceivedCommentsActivity.class, MySharesActivity.class, AccountActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            next(main, screens[i]);
        }
        MySharesActivity shares = open(MySharesActivity.class, new Intent());
        shares.findViewById(R.id.ab_btn_back).performClick();
        assertTrue(shares.isFinishing());

        main.findViewById(R.id.mine_logout).performClick();
        // confirm answers the logout dialog, and the idle runs what that posts; the user is then
        // logged out and the index tab is checked.
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(F.isLogin());
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_index)).isChecked());
    }

    @Test
    public void coinHistoryPagesUnderTheTotalAndRedEnvelopesAreListed() {
        // Eleven records: the first costs 5 and earns nothing, the other ten earn 10 each, and the
        // dates cycle through days 1 to 9 via i % 9 + 1.
        for (int i = 0; i < 11; i++) {
            JsonObject line = new JsonObject();
            line.addProperty("remark", "订单" + i + "收货奖励");
            line.addProperty("create_time", "2016-07-0" + (i % 9 + 1));
            line.addProperty("income", i == 0 ? 0 : 10);
            line.addProperty("coast", i == 0 ? 5 : 0);
            mUser.records("gold").add(line);
        }
        MyCoinHistoryActivity coins = open(MyCoinHistoryActivity.class, new Intent());
        // The first page holds ten of the eleven records.
        waitForSize(coins, "mList", 10);
        // The total is 10 × 10 − 5 = 95.
        waitForText(coins, R.id.coin_history_tv_coin_amount, "95");
        ListView list = (ListView) coins.findViewById(R.id.coin_history_list_view);
        // Rows keep the seeded order, so row 0 is the spend shown as -5 and row 1 is an earning
        // shown as +10.
        assertEquals("-5", ((TextView) row(list, 0).findViewById(R.id.item_coin_history_tv_amount)).getText().toString());
        assertEquals("+10", ((TextView) row(list, 1).findViewById(R.id.item_coin_history_tv_amount)).getText().toString());
        // Loading more brings in the eleventh record.
        coins.onLoadMore();
        waitForSize(coins, "mList", 11);
        coins.findViewById(R.id.coin_history_coin_explain).performClick();
        CoinExplainActivity explain = open(CoinExplainActivity.class, next(coins, CoinExplainActivity.class));
        assertEquals(F.wapDomain + "home/goldinfo?from=app", url(explain, R.id.coin_explain_webView));

        MyRedEnvelopeActivity envelopes = open(MyRedEnvelopeActivity.class, new Intent());
        // The envelope list must reach the size of the server's coupons list.
        waitForSize(envelopes, "mList", mServer.server().getState().list("coupons").size());
        assertEquals(View.GONE, envelopes.findViewById(R.id.my_red_envelope_coupon_empty).getVisibility());
    }

    @Test
    public void inviteShowsTheCodeAndSharesItAndTheRewardIsWithdrawnWithinTheBalance() {
        State state = mServer.server().getState();
        // The second account's invite code is YQ followed by 100000 plus the user's id, for
        // example YQ100005 for user id 5, which makes it an invitee of mUser.
        state.createAccount("13800000072").inviteCode = "YQ" + (100000 + Integer.parseInt(mUser.userId));
        RecommendationActivity invite = open(RecommendationActivity.class, new Intent());
        // One invitee shows a reward of 10.
        waitForText(invite, R.id.recommendation_tv_invite_num, "1");
        assertEquals("10", text(invite, R.id.recommendation_tv_invite_amount));
        String code = text(invite, R.id.recommendation_tv_invite_code);
        invite.findViewById(R.id.recommendation_btn_invite_now).performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT, and the shared text ends with the
        // invite URL carrying the code shown on screen.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.endsWith("/wap/invite/index?code=" + code));
        invite.findViewById(R.id.recommendation_btn_rules).performClick();
        InviteRulesActivity rules = open(InviteRulesActivity.class, next(invite, InviteRulesActivity.class));
        assertEquals(F.wapDomain + "invitedown/rules", url(rules, R.id.invite_rules_webView));

        invite.findViewById(R.id.ab_right_menu).performClick();
        // The controller is kept so the record screen can be paused and resumed later to reload.
        ActivityController<WithdrawalsRecordActivity> controller = Robolectric.buildActivity(
                WithdrawalsRecordActivity.class, next(invite, WithdrawalsRecordActivity.class)).setup();
        WithdrawalsRecordActivity record = controller.get();
        waitForText(record, R.id.withdrawals_record_tv_wait_num, "￥10");
        waitForSize(record, "inviteList", 1);
        ListView list = (ListView) record.findViewById(R.id.withdrawals_record_list_view);
        // The invitee's phone 13800000072 is shown with its middle four digits masked.
        assertEquals("138****0072", ((TextView) row(list, 0).findViewById(R.id.item_withdrawals_record_tv_name)).getText().toString());
        record.findViewById(R.id.withdrawals_record_btn_withdrawal).performClick();
        Intent asked = next(record, WithdrawalsActivity.class);
        assertEquals(10, asked.getIntExtra("invite_amount", 0));

        WithdrawalsActivity withdraw = open(WithdrawalsActivity.class, asked);
        // Each row holds account, confirmation, name and the expected toast: an empty account is
        // caught first, then a confirmation mismatch, then a missing name.
        String[][] steps = {{"", "", "", "请输入支付宝账号"}, {"a@b.cn", "a@b.com", "", "输入的支付宝账号须一致"},
                {"a@b.cn", "a@b.cn", "", "请输入姓名"}};
        for (String[] step : steps) {
            fill(withdraw, step[0], step[1], step[2]);
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        fill(withdraw, "a@b.cn", "a@b.cn", "张三");
        // A complete form is posted; success finishes the screen and leaves a cash order of 10 on
        // the server.
        waitForFinish(withdraw);
        assertEquals("提交成功，我们将在5个工作日内为您打款", ShadowToast.getTextOfLatestToast());
        assertEquals("10", mUser.records("cash_orders").get(0).get("amount").getAsString());

        // Pausing and resuming reloads the screen: the 10 moves from waiting to cashing, leaving
        // ¥0 waiting.
        controller.pause().resume();
        waitForText(record, R.id.withdrawals_record_tv_cashing_num, "￥10");
        assertEquals("￥0", text(record, R.id.withdrawals_record_tv_wait_num));
        record.findViewById(R.id.withdrawals_record_rb_cash_list).performClick();
        waitForSize(record, "cashOrderList", 1);
        assertEquals("审核中", ((TextView) row(list, 0).findViewById(R.id.item_withdrawals_record_tv_status)).getText().toString());
        record.findViewById(R.id.withdrawals_record_btn_withdrawal).performClick();
        // With ¥0 left, the withdrawal button is refused with the ¥5 minimum toast.
        assertEquals("可提现金额需大于￥5才能提现", ShadowToast.getTextOfLatestToast());

        // A withdrawal screen left open from before asks for more than is left.
        WithdrawalsActivity stale = open(WithdrawalsActivity.class, asked);
        // The stale screen still asks for the 10 in its intent; the server refuses, the screen
        // stays open, and no second cash order is created.
        fill(stale, "a@b.cn", "a@b.cn", "张三");
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return "提现金额超出可提现金额￥0".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(stale.isFinishing());
        assertEquals(1, mUser.records("cash_orders").size());
    }

    @Test
    public void collectionsListOpenAndRemoveFromTheContextMenu() throws Exception {
        // One goods collection with item 1 and one repair-store collection with item 2 are posted
        // for the user.
        ShopJobs.post(mServer.server(), mUser, "usercollect/update", "item_id", "1", "collect_type", "COLLECT_TYPE_GOODS");
        ShopJobs.post(mServer.server(), mUser, "usercollect/update", "item_id", "2", "collect_type",
                "COLLECT_TYPE_REPAIR_STORE");
        MyCollectionsActivity collections = open(MyCollectionsActivity.class, new Intent());
        // The goods tab lists only the goods collection.
        waitForSize(collections, "mListCollection", 1);
        ListView list = (ListView) collections.findViewById(R.id.my_collections_list_view);
        row(list, 0).performClick();
        Intent goods = next(collections, GoodsDetailActivity.class);
        assertEquals("1", goods.getStringExtra("goods_id"));
        // The goods detail opens for item 1 in view-only mode.
        assertTrue(goods.getBooleanExtra("is_view_only", false));

        View longPressed = row(list, 0);
        // The long press goes through the listener from the row's shadow; the dialog's remove
        // entry then deletes the goods collection.
        shadowOf(longPressed).getOnLongClickListener().onLongClick(longPressed);
        ShadowDialog.getLatestDialog().findViewById(R.id.context_menu_remove_collection).performClick();
        waitForSize(collections, "mListCollection", 0);
        // Only the store collection is left on the server, and the goods tab shows its empty
        // layout.
        assertEquals(1, mUser.records("collections").size());
        assertEquals(View.VISIBLE, collections.findViewById(R.id.my_collections_layout_none).getVisibility());

        ((RadioButton) collections.findViewById(R.id.my_collections_store)).setChecked(true);
        // The store tab lists the store collection, and its row opens the store screen with id 2
        // and the store's short name.
        waitForSize(collections, "mListCollection", 1);
        row(list, 0).performClick();
        Intent store = next(collections, StoreDetailWebActivity.class);
        assertEquals("2", store.getStringExtra("store_id"));
        assertEquals("车邦汽修(天宁店)", store.getStringExtra("store_short_name"));
        ((RadioButton) collections.findViewById(R.id.my_collections_goods)).setChecked(true);
        ShopJobs.waitForVisible(collections, R.id.my_collections_layout_none);
        // Back on the goods tab, the empty view shows the goods-specific empty text.
        assertEquals(collections.getString(R.string.collection_goods_empty),
                ((TextView) collections.findViewById(R.id.my_collections_tv_none)).getText().toString());
    }

    private static void fill(WithdrawalsActivity screen, String account, String again, String name) {
        ((TextView) screen.findViewById(R.id.withdrawals_et_alipay_account)).setText(account);
        ((TextView) screen.findViewById(R.id.withdrawals_et_confirm_alipay_account)).setText(again);
        ((TextView) screen.findViewById(R.id.withdrawals_et_name)).setText(name);
        // Sets all three fields and then submits, one submit per call, so each call shows the
        // result of exactly one check.
        screen.findViewById(R.id.withdrawals_btn_submit).performClick();
    }

    private static void waitForFinish(final Activity activity) {
        // Unlike LoginJobsTest.finished, this helper waits for the screen to finish itself instead
        // of returning the condition.
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        });
    }
}
