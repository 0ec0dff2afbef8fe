/*
 * Shows a list of car brands loaded from the server and sorted by each brand's sort letters.
 * Touching a letter on the side bar jumps the list to the first brand filed under that letter.
 * While the finger is on the bar, a floating text overlay shows the current letter. The overlay
 * window is added to the WindowManager during init and removed in onDestroyView. Tapping a brand
 * stores it on the hosting CarTypeSelectActivity and switches that activity to a
 * SeriesSelectFragment.
 */
package com.dornedor.aroundcar.fragment;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.CarTypeSelectActivity;
import com.dornedor.aroundcar.adapter.BrandAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.model.Brand;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.ResultGetBrand;
import com.dornedor.aroundcar.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BrandSelectFragment extends CarTypeSelectFragment implements
        AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
    private CarTypeSelectActivity mAct;
    private BrandAdapter mAdapter;
    /**
     * This list is handed to BrandAdapter, and disposeResult later fills and sorts it in place,
     * then calls notifyDataSetChanged.
     */
    private List<Brand> mList = new ArrayList<Brand>();
    private ListView mListView;
    private SideBar mSideBar;
    private TextView mOverlayView;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_brand_select;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        // Passing true makes the base class show a loading dialog, and the reply comes back
        // through disposeResult.
        loadData(API.GET_CAR_BRAND, true);
    }

    private void initView() {
        if (mContext instanceof CarTypeSelectActivity) {
            mAct = (CarTypeSelectActivity) mContext;
        }
        mAct.setTipsBtnVisibility(false);

        mListView = (ListView) mContentView.findViewById(R.id.brand_select_list_view);
        mSideBar = (SideBar) mContentView.findViewById(R.id.brand_select_sidebar);

        mAdapter = new BrandAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);

        initOverlay();
    }

    private void initOverlay() {
        // create overlay
        TextView tv_overlay_view = (TextView) LayoutInflater.from(mContext)
                .inflate(R.layout.overlay, null);
        tv_overlay_view.setVisibility(View.INVISIBLE);
        // The flags make the overlay non-focusable and non-touchable, so it never takes touches or
        // key input from the list under it, and the translucent format allows see-through pixels.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // The view is added to the window manager directly rather than to the fragment's layout,
        // so it must be removed by hand in onDestroyView or it would stay attached after the
        // fragment's view is gone.
        windowManager.addView(tv_overlay_view, lp);
        mOverlayView = tv_overlay_view;
        mSideBar.setOverlay(tv_overlay_view);
    }

    @Override
    public void onDestroyView() {
        // The null check and the reset below let removeView run at most once for each overlay that
        // was added.
        if (mOverlayView != null) {
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                    .removeView(mOverlayView);
            mOverlayView = null;
        }
        super.onDestroyView();
    }

    private void setListener() {
        mListView.setOnItemClickListener(this);
        mSideBar.setOnTouchingLetterChangedListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header view is added to this list, so the click position indexes mList directly.
        mAct.brand = mList.get(position);
        mAct.switchFragment(new SeriesSelectFragment(), null);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
                case GET_CAR_BRAND:
                    ResultGetBrand resultGetBrand = fromJson(response, ResultGetBrand.class);
                    if (resultGetBrand.isSuccess()) {
                        List<Brand> newList = resultGetBrand.getData();
                        // New brands are appended to the entries already in mList, and the sort
                        // and notify still run when the reply holds no brands.
                        if (newList.size() > 0) {
                            mList.addAll(newList);
                        }

                        // Sorting happens after the append, so the whole list is ordered by sort
                        // letters before the adapter refreshes.
                        Collections.sort(mList, new PinyinComparator());
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used, and a result of -1 means no
        // brand is in that section, so the list stays where it is.
        int position = mAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            mListView.setSelection(position);
        }
    }

    @Override
    public void onFragmentBack() {
        // Going back from this step closes the hosting activity instead of switching to another
        // fragment.
        mAct.finish();
    }

    public class PinyinComparator implements Comparator<Brand> {
        @Override
        public int compare(Brand o1, Brand o2) {
            // This uses plain String.compareTo, which is case-sensitive, so "Z" sorts before "a".
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
