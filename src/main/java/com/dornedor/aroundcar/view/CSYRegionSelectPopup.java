/*
 * Popup with two linked wheels for choosing a province and then one of its cities, returned as a
 * SelectedCSYRegion. The province wheel reads provinceList directly, and each province change
 * rebuilds the city wheel's adapter from that province's cities. A non-null selectedRegion presets
 * both wheels when the popup is built. On OK the current wheel positions are looked up in
 * provinceList again and handed to the listener; other clicks only close the popup.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.PeccancyCity;
import com.dornedor.aroundcar.model.PeccancyProvince;
import com.dornedor.aroundcar.model.SelectedCSYRegion;
import com.dornedor.aroundcar.view.wheel.AbstractWheelTextAdapter;
import com.dornedor.aroundcar.view.wheel.OnWheelChangedListener;
import com.dornedor.aroundcar.view.wheel.WheelView;

import java.util.List;

/**
 * 违章省市选择
 */
public class CSYRegionSelectPopup extends PopupWindow implements View.OnClickListener {

    private Context mContext;

    private OnCSYRegionSelectListener listener;

    private View contentView;
    private WheelView wlProvince;
    private WheelView wlCity;

    private List<PeccancyProvince> provinceList;

    /**
     * Earlier choice, read only while building the views; null means first province and first
     * city.
     */
    private SelectedCSYRegion selectedRegion;

    public CSYRegionSelectPopup(Context context, List<PeccancyProvince> provinceList, SelectedCSYRegion selectedRegion, OnCSYRegionSelectListener listener) {

        mContext = context;
        this.listener = listener;

        this.provinceList = provinceList;
        this.selectedRegion = selectedRegion;

        contentView = LayoutInflater.from(mContext).inflate(R.layout.csy_region_select_popup, null);
        setContentView(contentView);

        // Runs after setContentView, because both methods look up views inside contentView.
        initViews();
        setListener();

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setAnimationStyle(R.style.PopupAnimation);
    }

    private void initViews() {
        wlProvince = (WheelView) contentView.findViewById(R.id.csy_region_select_wl_province);
        wlProvince.setViewAdapter(new CSYProvinceAdapter(mContext));
        wlCity = (WheelView) contentView.findViewById(R.id.csy_region_select_wl_city);
        // Fills the city wheel from the first province before any listener exists, so it has an
        // adapter even if no change event fires; provinceList must hold at least one province.
        updateCities(0);

        // If setting the province position below fires this listener, updateCities rebuilds the
        // city list for the restored province and resets the city wheel to 0.
        wlProvince.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities(newValue);
            }
        });

        wlProvince.setCurrentItem(selectedRegion != null ? selectedRegion.getProvincePos() : 0);
        // Applied after the province position so a city rebuild triggered by the province change
        // cannot overwrite it.
        wlCity.setCurrentItem(selectedRegion != null ? selectedRegion.getCityPos() : 0);
    }

    private void setListener() {
        // Both buttons share this popup as click listener; onClick tells them apart by view id.
        int[] resIds = new int[] { R.id.csy_region_select_btn_cancel, R.id.csy_region_select_btn_ok };

        for(int resId : resIds) {
            contentView.findViewById(resId).setOnClickListener(this);
        }
    }

    /**
     * Updates the city wheel
     */
    private void updateCities(int index) {
        // index must be a valid provinceList position; e.g. moving from province 3 to province 5
        // builds a new adapter over province 5's cities and selects its item 0.
        List<PeccancyCity> listCity = provinceList.get(index).getCities();
        CSYCityAdapter adapter = new CSYCityAdapter(mContext, listCity);
        wlCity.setViewAdapter(adapter);
        wlCity.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // With no listener any button just closes the popup and no region is built.
        if(listener == null) {
            dismiss();
            return;
        }

        // Only OK produces a result; the cancel button falls to default and reaches the shared
        // dismiss below.
        switch(v.getId()) {

            case R.id.csy_region_select_btn_ok:
                SelectedCSYRegion region = new SelectedCSYRegion();
                int currentProvincePos = wlProvince.getCurrentItem();
                // Positions come from the wheels, not from selectedRegion, so the result is what
                // the user scrolled to; the city position indexes this province's cities, the same
                // list its city adapter was built from.
                PeccancyProvince province = provinceList.get(currentProvincePos);
                region.setProvincePos(currentProvincePos);
                region.setProvince(province);

                int currentCityPos = wlCity.getCurrentItem();
                PeccancyCity city = province.getCities().get(currentCityPos);
                region.setCityPos(currentCityPos);
                region.setCity(city);

                listener.onCSYRegionSelect(region);

                break;

            default:
                break;
        }

        // Reached for every button, after the listener has been notified on OK.
        dismiss();
    }

    public interface OnCSYRegionSelectListener {
        public void onCSYRegionSelect(SelectedCSYRegion region);
    }

    /**
     * Adapter for province wheel
     */
    private class CSYProvinceAdapter extends AbstractWheelTextAdapter {

        /**
         * Each row uses wheel_item_layout with its text placed in wheel_item_name at size 18.
         */
        public CSYProvinceAdapter(Context context) {
            super(context, R.layout.wheel_item_layout, 0);
            setItemTextResource(R.id.wheel_item_name);
            setTextSize(18);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // Reads the outer provinceList on each call, so the wheel always reflects the list the
            // popup was built with.
            return provinceList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return provinceList.get(index).getProvince();
        }
    }

    /**
     * Adapter for city wheel
     */
    private class CSYCityAdapter extends AbstractWheelTextAdapter {

        /**
         * Cities of one province; a new adapter replaces this one whenever the province wheel
         * moves.
         */
        private List<PeccancyCity> list;

        public CSYCityAdapter(Context context, List<PeccancyCity> list) {
            super(context, R.layout.wheel_item_layout, 0);
            setItemTextResource(R.id.wheel_item_name);
            setTextSize(18);

            this.list = list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index).getCityName();
        }
    }
}
