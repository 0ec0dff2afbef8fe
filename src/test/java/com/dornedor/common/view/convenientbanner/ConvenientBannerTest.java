/*
 * Drives a ConvenientBanner of three string pages under Robolectric, advancing the main looper by
 * hand so timed work runs on demand. The tests cover page turning after a delay, the wrap from the
 * last page back to the first, the focused indicator dot, what each page shows, and click
 * reporting. setUp builds the banner with one TextHolder per page and two star drawables as dots.
 * It records clicked positions in mClicks and finds the pager and indicator by id. The tests then
 * read these after idling the looper or letting simulated time pass.
 */
package com.dornedor.common.view.convenientbanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornedor.common.R;
import com.dornedor.common.view.convenientbanner.holder.CBViewHolderCreator;
import com.dornedor.common.view.convenientbanner.holder.Holder;
import com.dornedor.common.view.convenientbanner.listener.OnItemClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConvenientBannerTest {

    /**
     * focusedDot tells the dots apart only by the resource id each drawable was created from, so
     * these two ids must differ.
     */
    private static final int DOT = android.R.drawable.btn_star_big_off;
    private static final int DOT_FOCUSED = android.R.drawable.btn_star_big_on;

    private ConvenientBanner<String> mBanner;
    private ViewPager mPager;
    private List<Integer> mClicks = new ArrayList<Integer>();

    /**
     * Shows each page as "position:data", for example "1:B", so a test can read back which
     * position and item a page was bound to.
     */
    static class TextHolder implements Holder<String> {
        private TextView mText;

        @Override
        public View createView(Context context) {
            mText = new TextView(context);
            return mText;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            mText.setText(position + ":" + data);
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mBanner = new ConvenientBanner<String>(activity, null);
        activity.setContentView(mBanner);
        mBanner.setPages(new CBViewHolderCreator<TextHolder>() {
            @Override
            public TextHolder createHolder() {
                return new TextHolder();
            }
        }, Arrays.asList("A", "B", "C")).setPageIndicator(new int[] {DOT, DOT_FOCUSED})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mClicks.add(position);
                    }
                });
        mPager = (ViewPager) mBanner.findViewById(R.id.cb_view_pager);
        // Runs queued main-looper work so the banner and pager finish setting up before a test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Gives the index of the last dot whose drawable came from DOT_FOCUSED, or -1 when no dot
     * does.
     */
    private int focusedDot() {
        LinearLayout dots = (LinearLayout) mBanner.findViewById(R.id.cb_page_indicator);
        int focused = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == DOT_FOCUSED) {
                focused = i;
            }
        }
        return focused;
    }

    @Test
    public void turnsPagesWithTheDelayAndWrapsToTheFirst() {
        // With a 5000 ms delay, 4900 ms shows no turn yet, and 200 ms more (5100 in all) shows
        // exactly one, to page 1. The next 10000 ms reach 15100 ms, passing turns at 10000 and
        // 15000, so the pager goes 1 to 2 to 0, which proves the wrap.
        mBanner.startTurning(5000);
        waitMillis(4900);
        assertEquals(0, mPager.getCurrentItem());
        waitMillis(200);
        assertEquals(1, mPager.getCurrentItem());
        assertEquals(1, focusedDot());
        waitMillis(10000);
        assertEquals(0, mPager.getCurrentItem());

        // Another 10000 ms, two full periods, must leave page 0, so no turn may still be queued
        // after stopTurning.
        mBanner.stopTurning();
        waitMillis(10000);
        assertEquals(0, mPager.getCurrentItem());
    }

    @Test
    public void pagesShowTheirPositionsDataAndReportClicks() {
        // The pager keeps neighbouring pages as children, so each child is checked. Its letter
        // must match its position in "ABC"; for example, "2:C" passes because charAt(2) is C.
        mPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View pageB = null;
        for (int i = 0; i < mPager.getChildCount(); i++) {
            TextView page = (TextView) mPager.getChildAt(i);
            String[] text = page.getText().toString().split(":");
            assertEquals("ABC".charAt(Integer.parseInt(text[0])) + "", text[1]);
            if (text[1].equals("B")) {
                pageB = page;
            }
        }

        // Clicking the page that shows B must report position 1, and exactly once.
        pageB.performClick();

        assertEquals(Arrays.asList(1), mClicks);
    }
}
