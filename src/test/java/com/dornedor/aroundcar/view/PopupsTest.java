/*
 * Drives the pickers and popups through their own views the way a user would, and records every
 * callback into one shared StringBuilder. Each test's final assertEquals therefore checks both the
 * values reported and the order they arrived in. JUnit makes a new instance for each test, so
 * every test gets its own activity and an empty record.
 */
package com.dornedor.aroundcar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.PeccancyCity;
import com.dornedor.aroundcar.model.PeccancyProvince;
import com.dornedor.aroundcar.model.SelectedCSYRegion;
import com.dornedor.aroundcar.model.StoreRegion;
import com.dornedor.aroundcar.model.StoreType;
import com.dornedor.aroundcar.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The popups and filters report the user's pick.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder mPicked = new StringBuilder();

    /**
     * Builds a province whose cities all carry the same abbreviation; the plate head picker shows
     * that abbreviation in its cell.
     */
    private static PeccancyProvince province(String name, String abbr, String... cities) {
        PeccancyProvince province = new PeccancyProvince();
        province.setProvince(name);
        List<PeccancyCity> list = new ArrayList<PeccancyCity>();
        for (String cityName : cities) {
            PeccancyCity city = new PeccancyCity();
            city.setCityName(cityName);
            city.setAbbr(abbr);
            list.add(city);
        }
        province.setCities(list);
        return province;
    }

    @Test
    public void regionAndPlateHeadPopupsReportTheirPick() {
        // The first province has two cities and the second has three, so city position 2 is valid
        // only after switching to the second province.
        List<PeccancyProvince> provinces = Arrays.asList(province("江苏", "苏", "南京", "苏州"),
                province("浙江", "浙", "杭州", "宁波", "温州"));
        CSYRegionSelectPopup region = new CSYRegionSelectPopup(mActivity, provinces, null,
                new CSYRegionSelectPopup.OnCSYRegionSelectListener() {
                    @Override
                    public void onCSYRegionSelect(SelectedCSYRegion picked) {
                        mPicked.append(picked.getProvince().getProvince()).append(picked.getCity().getCityName())
                                .append(picked.getProvincePos()).append(picked.getCityPos()).append(';');
                    }
                });
        region.showAtLocation(mActivity.getWindow().getDecorView(), 0, 0, 0);
        View content = region.getContentView();
        ((WheelView) content.findViewById(R.id.csy_region_select_wl_city)).setCurrentItem(1);
        ((WheelView) content.findViewById(R.id.csy_region_select_wl_province)).setCurrentItem(1);
        // Moving the province wheel put the city wheel back to 0, even though it had been set to 1
        // just before.
        assertEquals(0, ((WheelView) content.findViewById(R.id.csy_region_select_wl_city)).getCurrentItem());
        ((WheelView) content.findViewById(R.id.csy_region_select_wl_city)).setCurrentItem(2);
        // OK reports province position 1 and city position 2, which gives the "浙江温州12;" part of
        // the final string, and the popup closes.
        content.findViewById(R.id.csy_region_select_btn_ok).performClick();
        assertFalse(region.isShowing());

        CSYCarHeadPickerPopup head = new CSYCarHeadPickerPopup(mActivity, provinces,
                new CSYCarHeadPickerPopup.OnCarHeadPickListener() {
                    @Override
                    public void onCarHeadPick(PeccancyProvince province) {
                        mPicked.append(province.getProvince()).append(';');
                    }
                });
        head.showAtLocation(mActivity.getWindow().getDecorView(), 0, 0, 0);
        GridView grid = (GridView) head.getContentView().findViewById(R.id.csy_car_head_pick_grid);
        // The cell for position 1 is built straight from the adapter; its text is the abbreviation
        // of the second province's cities.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("浙", ((TextView) cell.findViewById(R.id.item_grid_text)).getText().toString());
        // Clicking position 1 reports the whole second province and closes the popup.
        grid.performItemClick(cell, 1, 1);
        assertFalse(head.isShowing());

        assertEquals("浙江温州12;浙江;", mPicked.toString());
    }

    @Test
    public void storeSortViewsReportTheirPick() {
        SortByOrderTypeView orderType = new SortByOrderTypeView(mActivity, new SortByOrderTypeView.OnOrderTypeSelectListener() {
            @Override
            public void onOrderTypeSelect(SortByOrderTypeView.OrderType type) {
                mPicked.append(type.getType()).append(';');
            }
        });
        StoreSortPopup popup = new StoreSortPopup(mActivity);
        // The order type view is shown inside the sort popup; clicking "nearest" reports
        // ORDER_BY_DISTANCE.
        popup.setContentView(orderType);
        popup.showAsDropDown(mActivity.getWindow().getDecorView());
        orderType.findViewById(R.id.order_type_nearest).performClick();

        SortByStoreTypeView storeType = new SortByStoreTypeView(mActivity, new SortByStoreTypeView.OnStoreTypeSelectListener() {
            @Override
            public void onStoreTypeSelect(StoreType type) {
                mPicked.append(type.name()).append(';');
            }
        });
        // The store type view works without being placed in a popup; the 4S maintenance button
        // reports SSSS_SHOP.
        storeType.findViewById(R.id.store_type_4s_maintenance_shop).performClick();

        SortByRegionView region = new SortByRegionView(mActivity, new SortByRegionView.OnStoreRegionSelectListener() {
            @Override
            public void onStoreRegionSelect(StoreRegion picked) {
                mPicked.append(picked.getRegionName()).append(picked.getRegionId()).append(';');
            }
        });
        // Two regions are given but the grid holds three: position 0 is an added entry that
        // reports "全部城区" with id 0, and position 2 is the second given region, id 5.
        region.setContent(Arrays.asList(new StoreRegion(3L, "姑苏区"), new StoreRegion(5L, "吴中区")));
        GridView grid = (GridView) region.findViewById(R.id.area_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // A null view is enough, because the pick is taken from the position.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);

        assertEquals("ORDER_BY_DISTANCE;SSSS_SHOP;全部城区0;吴中区5;", mPicked.toString());
    }

    @Test
    public void tyreBrandListAndExpandTabReportTheirPick() {
        TyreBrandListView brands = new TyreBrandListView(mActivity);
        brands.setListener(new TyreBrandListView.ItemSelectListener() {
            @Override
            public void onItemSelected(String name) {
                mPicked.append(name).append(';');
            }
        });
        brands.setListData(Arrays.asList("米其林", "全部"));
        ListView list = (ListView) brands.findViewById(R.id.tyre_brand_list_view);
        View row = list.getAdapter().getView(0, null, list);
        // Clicking the name reports it. A freshly built row 0 then also shows as selected, so the
        // selection is kept by the adapter and not only by the clicked view.
        row.findViewById(R.id.tyre_brand_name).performClick();
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.tyre_brand_name).isSelected());

        ExpandTabView tabs = new ExpandTabView(mActivity);
        tabs.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() {
            @Override
            public void onButtonClick(int position, String sort) {
                mPicked.append(position).append(sort).append(';');
            }
        });
        // One panel for each tab label, in the same order as the labels.
        ArrayList<View> panels = new ArrayList<View>(Arrays.<View>asList(brands, new GoodsPriceView(mActivity), new GoodsSalesView(mActivity)));
        tabs.setValue(new ArrayList<String>(Arrays.asList("品牌", "价格", "销量")), panels);
        mActivity.setContentView(tabs);
        // Buttons and dividers alternate: 0 brand, 2 price, 4 sales.
        tabs.getChildAt(2).performClick();
        // A second click on the same price tab flips the reported order from ASC to DESC.
        tabs.getChildAt(2).performClick();
        // The sales tab reports DESC on its first click.
        tabs.getChildAt(4).performClick();
        // The brand tab adds nothing to mPicked; the first back press is consumed and the second
        // is not.
        tabs.getChildAt(0).performClick();
        assertTrue(tabs.onPressBack());
        assertFalse(tabs.onPressBack());

        assertEquals("米其林;1ASC;1DESC;2DESC;", mPicked.toString());
    }
}
