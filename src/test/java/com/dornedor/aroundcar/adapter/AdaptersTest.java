/*
 * Robolectric tests build each adapter directly against a bare activity and bind rows with
 * getView, reading only visible text so that a hidden view prints as "-". The lettered brand list
 * is checked for its row headings and for section lookup, the invite list for its plain fields,
 * and the guide adapter by adding its pages to a plain FrameLayout and clicking the enter button.
 */
package com.dornedor.aroundcar.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.Brand;
import com.dornedor.aroundcar.model.Invite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapters show their rows: a lettered list heads each letter once, a plain row shows its
 * fields, and the guide's pages wire their enter button to the guide screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * A bare Activity supplies themes and inflation; JUnit creates a new one for each test, since
     * it makes a new instance per test.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    private static Brand brand(String name, String letter) {
        Brand brand = new Brand(name);
        brand.setSortLetters(letter);
        return brand;
    }

    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // A row whose letter heading is hidden reads as "-" followed by its name.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    @Test
    public void rowsShowTheirItems() {
        BrandAdapter brands = new BrandAdapter(mActivity, Arrays.asList(brand("奥迪", "A"), brand("阿尔法·罗密欧", "A"), brand("宝马", "B")));
        ListView list = new ListView(mActivity);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < brands.getCount(); i++) {
            View row = brands.getView(i, null, list);
            rows.append(text(row, R.id.item_brand_letter)).append(text(row, R.id.item_brand_name)).append(' ');
        }
        // The second brand shares letter A with the first, so its heading is hidden; B starts a
        // new heading.
        assertEquals("A奥迪 -阿尔法·罗密欧 B宝马 ", rows.toString());
        // Returns the first position holding that letter, 2 for B, and -1 when no item has it.
        assertEquals(2, brands.getPositionForSection('B'));
        assertEquals(-1, brands.getPositionForSection('Z'));

        Invite invite = new Invite();
        invite.setUserName("138****0000");
        invite.setAmount("10.00");
        invite.setCreateTime("2016-05-01");
        // The status field of an invite row shows its creation time.
        View row = new InviteAdapter(mActivity, Arrays.asList(invite)).getView(0, null, list);
        assertEquals("138****0000 10.00 2016-05-01", text(row, R.id.item_withdrawals_record_tv_name) + " "
                + text(row, R.id.item_withdrawals_record_tv_amount) + " " + text(row, R.id.item_withdrawals_record_tv_status));
    }

    /**
     * The guide screen is the click listener of its adapter's context.
     */
    private static class GuideContext extends ContextWrapper implements View.OnClickListener {
        /**
         * Id of the last clicked view; stays 0 until a click arrives.
         */
        int mClicked;

        GuideContext(Activity base) {
            super(base);
        }

        @Override
        public void onClick(View v) {
            mClicked = v.getId();
        }
    }

    @Test
    public void guidePagesWireTheEnterButtonToTheGuideScreen() {
        FrameLayout lastPage = new FrameLayout(mActivity);
        Button enter = new Button(mActivity);
        enter.setId(R.id.guide_btn_enter_app);
        lastPage.addView(enter);
        List<View> pages = new ArrayList<View>(Arrays.<View>asList(new FrameLayout(mActivity), lastPage));
        GuideContext guide = new GuideContext(mActivity);
        // The adapter gets the guide context; the click reaching GuideContext.onClick shows that
        // the enter button's listener comes from it.
        GuideAdapter adapter = new GuideAdapter(pages, guide);
        FrameLayout pager = new FrameLayout(mActivity);
        // Each call adds its page to the container, so two calls leave two children.
        adapter.instantiateItem(pager, 0);
        adapter.instantiateItem(pager, 1);
        assertEquals(2, pager.getChildCount());

        enter.performClick();
        assertEquals(R.id.guide_btn_enter_app, guide.mClicked);
    }
}
