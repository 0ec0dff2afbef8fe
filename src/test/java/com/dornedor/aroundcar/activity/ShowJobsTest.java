/*
 * Drives the show screens under Robolectric against a stub server held by the ServerRule, seeding
 * or reading that server's JSON state and asserting on both the screens and the state. The first
 * test pages the public show list and praises from a row and from the detail screen, then follows
 * taps into the photo viewer and the goods detail. The second makes the server refuse a praise.
 * The third takes an order through payment, shipping and confirmation, then publishes a show with
 * one gallery image and one camera image. Each screen is built with open from the intent the
 * previous screen started, and asynchronous loads are awaited by polling conditions.
 */
package com.dornedor.aroundcar.activity;

import static com.dornedor.aroundcar.ShopJobs.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.ServerRule;
import com.dornedor.aroundcar.ShopJobs;
import com.dornedor.aroundcar.model.ShowOrder;
import com.dornedor.stubserver.OrderPaths;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Shows of received orders: the paged list, praise, the detail with its images and goods, and
 * publishing a show with images from the gallery and the camera, uploaded through Qiniu.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowJobsTest {

    /**
     * A new rule comes with each test instance; the tests reach the stub server and its mutable
     * JSON state through mServer.server().
     */
    @Rule
    public ServerRule mServer = new ServerRule();

    /**
     * setup() runs the whole create, start and resume lifecycle, so views exist and load requests
     * have begun before the caller inspects the screen.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The private list is read by reflection once and that reference is polled. Rows loaded later
     * are seen only if the screen adds them to this same list object. The size must match exactly,
     * so a list that grows past size never satisfies the condition.
     */
    private static List<?> waitForSize(Object screen, String field, final int size) {
        final List<?> list = ReflectionHelpers.getField(screen, field);
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return list.size() == size;
            }
        });
        return list;
    }

    /** Taps the view of the row (a position of the list's adapter, without its header). */
    private static void tap(ListView list, int position, int viewId) {
        // Header views take adapter positions, so the row index is shifted by
        // getHeaderViewsCount(); with one pull header, row 0 is built from adapter index 1.
        // getView with a null convertView makes a fresh row view bound to that row, and the click
        // goes to its child with viewId.
        list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list).findViewById(viewId).performClick();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showListPagesPraisesAndOpensTheDetailWithItsImagesAndGoods() {
        // The state list is live: shows added here are what the server serves. With the two seeded
        // shows, the ten copies for ids 3 to 12 make twelve. The list takes them as a first page
        // of ten and a second page of two.
        JsonArray shows = mServer.server().getState().list("shows");
        for (int id = 3; id <= 12; id++) {
            // deepCopy gives each copy its own like count and liked_by array; otherwise praising
            // one show would change every copy sharing the object.
            JsonObject show = shows.get(0).getAsJsonObject().deepCopy();
            show.addProperty("id", String.valueOf(id));
            shows.add(show);
        }
        ShowOrderListActivity list = open(ShowOrderListActivity.class, new Intent());
        final List<?> rows = waitForSize(list, "mList", 10);
        list.onLoadMore();
        waitForSize(list, "mList", 12);
        ListView view = (ListView) list.findViewById(R.id.show_order_list_view);
        // While logged out, a praise tap starts the login screen instead of praising.
        tap(view, 0, R.id.item_show_order_praise_count);
        next(list, LoginActivity.class);

        // Praise and un-praise the newest show.
        State.Account user = ShopJobs.signIn(mServer.server(), "13800000061", null);
        // After signing in, the same tap praises. Row 0 is the last added show (index 11, id 12),
        // so the list shows the newest first.
        tap(view, 0, R.id.item_show_order_praise_count);
        final JsonObject newest = shows.get(11).getAsJsonObject();
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return ((ShowOrder) rows.get(0)).isPraised();
            }
        });
        // Each copy carries the first show's three likes, so one praise gives 4; the un-praise
        // below waits for the server's count to fall back to 3.
        assertEquals(4, ((ShowOrder) rows.get(0)).getPraiseCount());
        assertEquals(user.userId, newest.getAsJsonArray("liked_by").get(0).getAsString());
        tap(view, 0, R.id.item_show_order_praise_count);
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return newest.get("like").getAsInt() == 3 && !((ShowOrder) rows.get(0)).isPraised();
            }
        });

        // A row opens its own show (row 1 is below the pull list's header).
        view.performItemClick(null, 2, 0);
        // Item position 2 minus the one header is row 1, the second newest show, id 11, and the
        // detail intent carries that id.
        Intent opened = next(list, ShowOrderDetailActivity.class);
        assertEquals("11", opened.getStringExtra("show_order_id"));
        // The detail is built from the very intent the list started.
        final ShowOrderDetailActivity detail = open(ShowOrderDetailActivity.class, opened);
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                // The content view becomes visible once the show has loaded, so this wait covers
                // the network round trip.
                return detail.findViewById(R.id.show_order_content).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("139***111", text(detail, R.id.show_order_detail_username));
        GridView images = (GridView) detail.findViewById(R.id.show_order_detail_img_grid_view);
        // Position 1 is the second image. The viewer gets index 1 and the whole url array, each
        // url prefixed with F.picDomain.
        images.performItemClick(null, 1, 1);
        Intent photo = next(detail, PhotoViewActivity.class);
        assertEquals(1, photo.getIntExtra("image_url_index", -1));
        assertArrayEquals(new String[]{F.picDomain + "show/1a.jpg", F.picDomain + "show/1b.jpg"},
                photo.getStringArrayExtra("image_url_array"));
        PhotoViewActivity viewer = open(PhotoViewActivity.class, photo);
        // Index 1 of two images is displayed as the second of two, split across two text views.
        assertEquals("2/2", text(viewer, R.id.photo_view_index_show) + text(viewer, R.id.photo_view_index_show_num));
        ((ListView) detail.findViewById(R.id.show_order_detail_goods_list_view)).performItemClick(null, 0, 0);
        // The first goods row opens goods id 1.
        assertEquals("1", next(detail, GoodsDetailActivity.class).getStringExtra("goods_id"));

        // Show 11 is also a copy with three likes, so the detail count becomes 4 once the praise
        // succeeds.
        detail.findViewById(R.id.show_order_detail_btn_praise).performClick();
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return "4".equals(text(detail, R.id.show_order_detail_praise_count));
            }
        });
        detail.onBackPressed();
        // After a successful praise, leaving the detail reports RESULT_OK. The next test shows
        // RESULT_CANCELED when no praise went through.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void aPraiseTheServerRefusesShowsItsMessageAndKeepsTheCount() throws Exception {
        // A fresh account, so the praise posted directly below is its first.
        State.Account user = ShopJobs.signIn(mServer.server(), "13800000063", null);
        final ShowOrderDetailActivity detail = open(ShowOrderDetailActivity.class,
                new Intent().putExtra("show_order_id", "2"));
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return detail.findViewById(R.id.show_order_content).getVisibility() == View.VISIBLE;
            }
        });
        // Praised meanwhile from another screen.
        ShopJobs.post(mServer.server(), user, "ordershare/like", "order_id", "2");
        // The screen still shows the count it loaded before the direct post. Its praise is the
        // account's second on this show, and the server refuses it.
        detail.findViewById(R.id.show_order_detail_btn_praise).performClick();
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                // The server's refusal message reaches the user as a toast.
                return "您已经赞过了".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused praise leaves the displayed count at the loaded value of 1.
        assertEquals("1", text(detail, R.id.show_order_detail_praise_count));
        detail.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
    }

    @Test
    public void publishAShowOfAReceivedOrderWithGalleryAndCameraImages() throws Exception {
        State.Account user = ShopJobs.signIn(mServer.server(), "13800000062", null);
        State state = mServer.server().getState();
        // One order for goods id 2 totalling 45.00. Payment and shipping are written straight into
        // the state, and confirmation goes through the API. This leaves a received order, which is
        // what the available list below offers for a show.
        String sn = ShopJobs.order(mServer.server(), user, "45.00", "[{\"goods_id\":2,\"quantity\":1}]");
        OrderPaths.paid(state, user, sn);
        OrderPaths.ship(state, user, sn, "顺丰速运", "SF2001");
        // The new account's only order record. Its order_id, not the sn, is what the update call
        // takes.
        JsonObject order = user.records("orders").get(0);
        ShopJobs.post(mServer.server(), user, "order/update", "action_type", "ACTION_TYPE_ORDER_CONFIRM",
                "order_id", order.get("order_id").getAsString());

        final ShowOrderListMineActivity mine = open(ShowOrderListMineActivity.class, new Intent());
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                // A new account has no shows yet, so the list shows its empty view.
                return mine.findViewById(R.id.show_order_empty).getVisibility() == View.VISIBLE;
            }
        });
        mine.findViewById(R.id.show_order_list_bottom).performClick();
        // The pick intent is kept so its result can be fed back to this screen at the end.
        Intent pick = next(mine, ShowOrderAvailableActivity.class);
        final ShowOrderAvailableActivity available = open(ShowOrderAvailableActivity.class, pick);
        waitForSize(available, "mListOrder", 1);
        tap((ListView) available.findViewById(R.id.order_available_list_view), 0, R.id.item_order_btn_to_show_order);
        // The write intent is kept so the add screen's result can be delivered to the available
        // screen later.
        Intent write = next(available, ShowOrderAddActivity.class);
        final ShowOrderAddActivity add = open(ShowOrderAddActivity.class, write);

        // Checks run in order: with both fields empty the content message comes first; once text
        // is set, the image message follows.
        add.findViewById(R.id.ab_right_menu).performClick();
        assertEquals(add.getString(R.string.show_order_content_empty), ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.show_order_edt_comment)).setText("滤清器装上了，很合适");
        add.findViewById(R.id.ab_right_menu).performClick();
        assertEquals(add.getString(R.string.show_order_image_empty), ShadowToast.getTextOfLatestToast());

        // One image from the gallery, one from the camera.
        GridView grid = (GridView) add.findViewById(R.id.show_order_grid_images);
        // The gallery file is made outside the images folder, in its parent; the exists check
        // later shows the screen leaves the picked source in place.
        File picked = png(new File(F.imagesFolder).getParentFile(), "gallery.png");
        // Grid cell 0 is the slot that opens the dialog offering gallery or camera.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.show_order_img_detail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_from_gallary).performClick();
        Intent gallery = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery result returns the file as a file uri, as a picker would.
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // With one image in place, the adding slot has moved to cell 1.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.show_order_img_detail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_take_picture).performClick();
        Intent camera = shadowOf(add).getNextStartedActivity();
        // The camera intent names its output file in EXTRA_OUTPUT; the test writes a png there
        // before returning RESULT_OK, as a camera app would.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(shot.getPath()).getParentFile(), new File(shot.getPath()).getName());
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Two images and one more cell make three.
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(picked.exists());

        add.findViewById(R.id.ab_right_menu).performClick();
        // Publishing uploads and posts asynchronously; the screen finishes itself on success.
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return add.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(add.getString(R.string.show_order_add_success), ShadowToast.getTextOfLatestToast());
        JsonArray shows = state.list("shows");
        // The new show is appended last to the state's shows.
        JsonObject show = shows.get(shows.size() - 1).getAsJsonObject();
        assertEquals(user.userId, show.get("uid").getAsString());
        assertEquals("滤清器装上了，很合适", show.get("description").getAsString());
        assertEquals(2, show.getAsJsonArray("images").size());
        assertEquals("博世 机油滤清器", show.getAsJsonArray("goods").get(0).getAsJsonObject().get("goods_name").getAsString());
        // order is the live state record, so this checks that the server marked the order as
        // shown.
        assertEquals(1, order.get("is_share").getAsInt());

        // The order leaves the list of orders to show; both lists pass the news back.
        shadowOf(available).receiveResult(write, Activity.RESULT_OK, null);
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return available.findViewById(R.id.available_order_empty).getVisibility() == View.VISIBLE;
            }
        });
        available.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(available).getResultCode());
        // The available screen's OK result reaches the mine list, which reloads and lists the new
        // show.
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, null);
        waitForSize(mine, "mList", 1);
    }

    /**
     * Writes an 8×6 ARGB bitmap as a png into dir, creating dir first, and returns the file.
     * Callers use it for both the gallery pick and the camera output.
     */
    private static File png(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
