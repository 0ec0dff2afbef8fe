/*
 * Runs a one-time swipeable guide of four inflated pages in a ViewPager, with a row of dot
 * indicators in which only the dot for the selected page is enabled. Page changes reach
 * setCurrentDot through onPageSelected, which moves the enabled state from currentIndex to the new
 * position. When onClick receives the enter button, it records IS_FIRST_IN as false and switches
 * to MainActivity, finishing this one. The back key is swallowed, so that button is the only way
 * out of the guide.
 */
package com.dornedor.aroundcar.activity;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.GuideAdapter;
import com.dornedor.aroundcar.constants.Key;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends DataLoadActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private GuideAdapter adapter;
    /**
     * Page order in this list is the swipe order, and its size sets how many dots are built.
     */
    private List<View> views = new ArrayList<View>();
    private LayoutInflater inflater;
    private ImageView[] dots;
    /**
     * Index of the single enabled dot; setCurrentDot keeps it in step with dots.
     */
    private int currentIndex;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_guide;
    }

    @Override
    protected void init() {
        // initView must run first because setListener uses the viewPager it assigns.
        initView();
        setListener();
    }

    private void initView() {
        inflater = LayoutInflater.from(this);

        int[] guideLayoutArray = {R.layout.guide_layout_1,
                R.layout.guide_layout_2, R.layout.guide_layout_3,
                R.layout.guide_layout_4};

        for (int layoutId : guideLayoutArray) {
            // Pages are inflated without a parent view, so none is attached to the layout here.
            views.add(inflater.inflate(layoutId, null));
        }

        viewPager = (ViewPager) findViewById(R.id.guide_view_pager);
        adapter = new GuideAdapter(views, this);
        viewPager.setAdapter(adapter);

        // Called after views is filled, because the dot array is sized from views.size().
        initDots();
    }

    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.guide_dots);

        // One dot per page, e.g. four layouts give four ImageViews, all disabled in the loop.
        dots = new ImageView[views.size()];
        for (int i = 0; i < views.size(); i++) {
            View container = inflater.inflate(R.layout.guide_dot, null);
            ll.addView(container);
            dots[i] = (ImageView) container.findViewById(R.id.dot);
            dots[i].setEnabled(false);
        }
        currentIndex = 0;
        // Page 0 starts lit, matching the ViewPager's default first position.
        dots[currentIndex].setEnabled(true);

    }

    private void setCurrentDot(int position) {
        // Without the equality check, reselecting the current page would enable and then disable
        // the same dot, leaving no dot lit; out-of-range positions are ignored.
        if (position < 0 || position > views.size() - 1
                || currentIndex == position) {
            return;
        }

        // Moving from page 0 to page 2 enables dots[2], disables dots[0] and sets currentIndex to
        // 2.
        dots[position].setEnabled(true);
        dots[currentIndex].setEnabled(false);
        currentIndex = position;
    }

    private void setListener() {
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_btn_enter_app:
                switch2Main();
                break;
        }

    }

    private void switch2Main() {
        // The flag is stored before leaving, so the guide is marked done once the user enters the
        // app.
        setGuided();
        switchActivityAndFinish(MainActivity.class, null);
    }

    private void setGuided() {
        putBoolean(Key.IS_FIRST_IN, false);
    }

    /**
     * Left empty so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

}
