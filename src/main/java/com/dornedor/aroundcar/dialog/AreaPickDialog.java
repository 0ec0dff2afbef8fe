/*
 * A dialog with three linked wheels for province, city and district, backed by the nested arrays
 * in AddressData. Turning the province wheel loads that province's cities and resets city and
 * district to their first entry. Turning the city wheel loads the districts of that city. The
 * starting positions come from the Area passed in, or are 0 when it is null. On OK the dialog
 * builds a new Area that holds both the names and the positions, stores it, and hands it to the
 * listener if one is set.
 */
package com.dornedor.aroundcar.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.AddressData;
import com.dornedor.aroundcar.model.Area;
import com.dornedor.aroundcar.view.wheel.AbstractWheelTextAdapter;
import com.dornedor.aroundcar.view.wheel.OnWheelChangedListener;
import com.dornedor.aroundcar.view.wheel.WheelView;
import com.dornedor.common.dialog.BaseDialog;
import com.dornedor.common.effects.EffectsType;

public class AreaPickDialog extends BaseDialog 
    implements View.OnClickListener{

    private WheelView wvProvince;
    private WheelView wvCity;
    private WheelView wvDistrict;
    private OnAreaPickListener l;
    
    private Area area;
    
    /**
     * The three arrays are indexed in a chain: cities[p] lists the cities of provinces[p], and
     * districts[p][c] lists the districts of cities[p][c].
     */
    String provinces[] = AddressData.PROVINCES;
    String cities[][] = AddressData.CITIES;
    String districts[][][] = AddressData.DISTRICTS;
    
    public AreaPickDialog(Context context, Area area) {
        super(context, R.style.DialogTheme);
        this.area = area;
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.area_pick_dialog;
    }

    @Override
    protected void initView() {
        mainView = findViewById(R.id.main);
        initWheelViews();
        getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);
    }
    
    private void initWheelViews() {
        wvProvince = (WheelView) findViewById(R.id.area_pick_province);
        wvProvince.setViewAdapter(new AreaAdapter(mContext, provinces));
        
        wvCity = (WheelView) findViewById(R.id.area_pick_city);
        // The city and district wheels start on province 0 and city 0, which matches the wheels'
        // starting position of 0.
        wvCity.setViewAdapter(new AreaAdapter(mContext, cities[0]));
        wvProvince.addChangingListener(new OnWheelChangedListener() {
            
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities(newValue);
            }
        });
        
        wvDistrict = (WheelView) findViewById(R.id.area_pick_district);
        wvDistrict.setViewAdapter(new AreaAdapter(mContext, districts[0][0]));
        wvCity.addChangingListener(new OnWheelChangedListener() {
            
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDistricts(wvProvince.getCurrentItem(), newValue);
            }
        });
        
        // Positions are restored in the order province, city, district, so each list is set after
        // the one it depends on. A province change resets city and district through the listeners
        // above, which would undo a city restored before it. For example, provincePos 3 and
        // cityPos 2 show cities[3] with item 2 selected.
        wvProvince.setCurrentItem(area != null ? area.getProvincePos() :  0);
        wvCity.setCurrentItem(area != null ? area.getCityPos() : 0);
        wvDistrict.setCurrentItem(area != null ? area.getDistrictPos() : 0);

    }
    
    @Override
    protected void setListener() {
        super.setListener();
        int btnIds[] = {R.id.area_pick_cancel, R.id.area_pick_ok};
        for (int id : btnIds) {
            findViewById(id).setOnClickListener(this);
        }
    }
    
    /**
     * Reloads the city list for the new province and restarts it at 0, then loads the districts of
     * that first city. For example, province 4 gives cities[4] and districts[4][0].
     */
    private void updateCities(int index) {
        wvCity.setViewAdapter(new AreaAdapter(mContext, cities[index]));
        wvCity.setCurrentItem(0);
        updateDistricts(index, 0);
    }
    
    /**
     * The district list is replaced and reset to 0 because an old district index may be past the
     * end of the new list.
     */
    private void updateDistricts(int provinceIndex, int cityIndex) {
        wvDistrict.setViewAdapter(new AreaAdapter(mContext, districts[provinceIndex][cityIndex]));
        wvDistrict.setCurrentItem(0);
    }
    
    /**
     * The listener is optional. onClick checks for null before calling it.
     */
    public void setOnAreaPickListener(OnAreaPickListener l) {
        this.l = l;
    }
    
    /**
     * The three current positions index the chained arrays. For example, 1, 0 and 2 give
     * provinces[1], cities[1][0] and districts[1][0][2].
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.area_pick_ok:
            int provincePos = wvProvince.getCurrentItem();
            int cityPos = wvCity.getCurrentItem();
            int countiesPos = wvDistrict.getCurrentItem();
            
            Area.Builder builder = new Area.Builder();
            
            builder.setProvince(this.provinces[provincePos]);
            builder.setCity(this.cities[provincePos][cityPos]);
            builder.setDistrict(this.districts[provincePos][cityPos][countiesPos]);
            builder.setProvincePos(provincePos).setCityPos(cityPos);
            builder.setDistrictPos(countiesPos);
            // The area field is replaced by the user's choice, so it no longer holds the Area
            // passed to the constructor.
            area = builder.build();
            if (l != null) {
                l.onAreaPick(area);
            }
            break;
        }
        dismiss();
    }
    
    /**
     * One adapter class serves all three levels and shows each string in its array as it stands.
     */
    private class AreaAdapter extends AbstractWheelTextAdapter {
        
        private String items[];
        
        public AreaAdapter(Context context, String[] items) {
            super(context, R.layout.wheel_item_layout, 0);
            setItemTextResource(R.id.wheel_item_name);
            this.items = items;
        }
        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }
        
        @Override
        public int getItemsCount() {
            return items.length;
        }
        

        @Override
        protected CharSequence getItemText(int index) {
            return items[index];
        }
    }

    @Override
    protected EffectsType initEffectsType() {
        return null;
    }
    
    public interface OnAreaPickListener {
        public void onAreaPick(Area area);
    }
}
