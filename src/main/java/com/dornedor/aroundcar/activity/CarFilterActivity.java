/*
 * Lets the user narrow new cars by brand and price range, or by a typed keyword, and shows how
 * many cars match. init loads the brand list and an initial count; each brand or price pick in the
 * grid adapters calls refreshFilterResult, which clears the keyword, records the chosen brand name
 * and price value and requests a fresh count. The keyword search and the result button both end in
 * finishActivity, which returns the filter to the car list that opened this screen or else opens
 * NewCarListActivity with it. The result bar is hidden while the soft keyboard is up.
 */
package com.dornedor.aroundcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.CarFilterBrandAdapter;
import com.dornedor.aroundcar.adapter.CarFilterPriceAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.Brand;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.ResultCarNum;
import com.dornedor.aroundcar.result.ResultGetBrand;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.aroundcar.view.KeyboardListenerView;
import com.dornedor.common.view.ClearEditText;
import com.dornedor.common.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 新车筛选页面
 */
public class CarFilterActivity extends DataLoadActivity implements View.OnClickListener, CarFilterPriceAdapter.PriceSelectorChanged, CarFilterBrandAdapter.BrandSelectorChanged, CarFilterBrandAdapter.BrandExpandListener, KeyboardListenerView.KeyboardStateChangedListener {
    private HeadView mHeader;

    private NoScrollGridView mGridBrand, mGridPrice;
    /**
     * mListBrand backs the grid and may be shortened; mListBrandAll holds every loaded brand in
     * sorted order.
     */
    private List<Brand> mListBrand, mListBrandAll;
    private CarFilterBrandAdapter mAdapterBrand;

    private List<String> mListPrice;
    private CarFilterPriceAdapter mAdapterPrice;

    private TextView mTvBrandSelector, mTvPriceSelector, mTvFilterResult;
    private Button mBtnFilterResult;
    private ClearEditText mEdtKeywords;

    /**
     * Parallel arrays: mPriceRange holds the labels shown, mPriceFilterValue the values sent; both
     * are indexed by the price adapter's selected index, so they must keep the same length and
     * order.
     */
    private String[] mPriceRange, mPriceFilterValue;

    /**
     * mFilterNone is the "all" label; a brand or price equal to it means no filter on that field.
     */
    private String mFilterKeywords, mFilterBrand, mFilterPrice, mFilterNum, mFilterNone;

    /**
     * 是否是从汽车列表页转到筛选页
     */
    private boolean fromCarList;
    private KeyboardListenerView mKeyboardListenerView;

    /**
     * With 4 columns the collapsed brand grid holds 12 items, exactly three rows.
     */
    public static final int GRID_BRAND_COLUMN_NUM = 4;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_car_filter;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        // All filters are still null here, so the first count request sends no conditions.
        loadData(API.GET_NEW_CAR_BRAND, true);
        loadData(API.NEW_CAR_SEARCH_NUM, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromCarList = bundle.getBoolean(Key.FROM_CAR_LIST);
        }

    }

    private void initView() {
        // Must be set before any count request, since initParams compares the filters against it.
        mFilterNone = getResources().getString(R.string.car_filter_all);
        mTvBrandSelector = (TextView) findViewById(R.id.car_filter_tv_selected_brand);
        mTvPriceSelector = (TextView) findViewById(R.id.car_filter_tv_selected_price);
        mTvFilterResult = (TextView) findViewById(R.id.car_filter_tv_result);
        mKeyboardListenerView = (KeyboardListenerView) findViewById(R.id.car_filter_layout_keyboard_listener);
        mBtnFilterResult = (Button) findViewById(R.id.car_filter_btn_result);
        mHeader = (HeadView) findViewById(R.id.car_filter_header);
        mEdtKeywords = (ClearEditText) findViewById(R.id.car_filter_search_et_input);

        mGridBrand = (NoScrollGridView) findViewById(R.id.car_filter_grid_brand);
        mListBrand = new ArrayList<Brand>();
        mListBrandAll = new ArrayList<Brand>();
        mAdapterBrand = new CarFilterBrandAdapter(this, mListBrand);
        mGridBrand.setAdapter(mAdapterBrand);

        mGridPrice = (NoScrollGridView) findViewById(R.id.car_filter_grid_price);
        mListPrice = new ArrayList<String>();
        mAdapterPrice = new CarFilterPriceAdapter(this, mListPrice);
        mGridPrice.setAdapter(mAdapterPrice);

        // 准备数据
        mPriceRange = getResources().getStringArray(R.array.car_filter_price_range);
        mPriceFilterValue = getResources().getStringArray(R.array.car_filter_price_value);
        // Labels fill the grid in resource order, keeping each position aligned with
        // mPriceFilterValue.
        for (String s : mPriceRange)
            mListPrice.add(s);
        mAdapterPrice.notifyDataSetChanged();
    }

    private void setListener() {
        for (int id : new int[]{R.id.car_filter_btn_result, R.id.car_filter_tv_sure})
            findViewById(id).setOnClickListener(this);
        mHeader.setOnBackListener(this);
        mAdapterPrice.setSelectorChanged(this);
        mAdapterBrand.setSelectorChanged(this);
        mAdapterBrand.setExpandListener(this);
        mKeyboardListenerView.setKeyboardStateChangedListener(this);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case NEW_CAR_SEARCH_NUM:
                // Each filter is sent only when set: empty keyword, null values and the "all"
                // label are left out of the request.
                if (!TextUtils.isEmpty(mFilterKeywords) && mFilterKeywords != null)
                    param.addParam("keyword", mFilterKeywords);
                if (!mFilterNone.equals(mFilterBrand) && mFilterBrand != null)
                    param.addParam("pp", mFilterBrand);
                if (!mFilterNone.equals(mFilterPrice) && mFilterPrice != null)
                    param.addParam("price", mFilterPrice);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response == null)
            return;
        switch (api) {
            case NEW_CAR_SEARCH_NUM:
                ResultCarNum resultFilterNum = fromJson(response, ResultCarNum.class);
                if (resultFilterNum.isSuccess()) {
                    mFilterNum = resultFilterNum.getNum();
                    mTvFilterResult.setText("共有" + resultFilterNum.getNum() + "款车符合条件");
                }
                break;
            case GET_NEW_CAR_BRAND:
                ResultGetBrand resultGetBrand = fromJson(response, ResultGetBrand.class);
                if (resultGetBrand.isSuccess()) {
                    List<Brand> newList = resultGetBrand.getData();

                    if (newList.size() > 0)
                        mListBrandAll.addAll(newList);
                    // Sorting happens before trimming, so the collapsed grid shows the first
                    // brands in sort order.
                    Collections.sort(mListBrandAll, new PinyinComparator());

                    // More than 11 brands collapse to the first 10 plus a "more" item; with "all"
                    // added, the grid has 12 entries. For example 30 brands give all, 10 brands
                    // and more, while 11 brands give all plus the 11.
                    if (mListBrandAll.size() > GRID_BRAND_COLUMN_NUM * 2 + 3) {
                        for (int i = 0; i < GRID_BRAND_COLUMN_NUM * 2 + 2; i++) {
                            mListBrand.add(mListBrandAll.get(i));
                        }
                        mListBrand.add(new Brand(getResources().getString(R.string.car_filter_brand_more)));
                    } else {
                        mListBrand.addAll(mListBrandAll);
                    }
                    // Inserted after trimming, so "all" is always first and not counted in the
                    // limit.
                    mListBrand.add(0, new Brand(mFilterNone));//添加不限
                    mAdapterBrand.notifyDataSetChanged();

                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.car_filter_tv_sure:
                // Keyword search overrides the grid: brand and price are reset to the "all" label
                // and the count cleared before leaving.
                String keywords = mEdtKeywords.getText().toString().trim();
                if (TextUtils.isEmpty(keywords)) {
                    showToast("请输入品牌或车系！");
                } else {
                    mFilterKeywords = keywords;
                    mFilterBrand = mFilterNone;
                    mFilterPrice = mFilterNone;
                    mFilterNum = "";
                    finishActivity();
                }

                break;
            case R.id.car_filter_btn_result:
                finishActivity();
                break;
        }
    }

    /**
     * Passes keyword, brand, price and count onward; if this screen was opened from the car list
     * they go back as a RESULT_OK result, otherwise NewCarListActivity starts with them plus
     * FROM_CAR_FILTER set to true.
     */
    private void finishActivity() {
        Bundle bundle = new Bundle();
        bundle.putString(Key.CAR_FILTER_KEYWORDS, mFilterKeywords);
        bundle.putString(Key.CAR_FILTER_BRAND, mFilterBrand);
        bundle.putString(Key.CAR_FILTER_PRICE, mFilterPrice);
        bundle.putString(Key.CAR_FILTER_NUM, mFilterNum);
        if (fromCarList) {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            bundle.putBoolean(Key.FROM_CAR_FILTER, true);
            switchActivity(NewCarListActivity.class, bundle);
        }
    }

    @Override
    public void onPriceSelectorChanged() {
        // The label comes from mPriceRange at the adapter's selected index.
        mTvPriceSelector.setText(mPriceRange[mAdapterPrice.getCurrentSelectedIndex()]);
        refreshFilterResult();
    }

    @Override
    public void onBrandSelectorChanged() {

        mTvBrandSelector.setText(mAdapterBrand.getItem(mAdapterBrand.getCurrentSelectedIndex()).getName());
        refreshFilterResult();
    }

    @Override
    public void onBrandExpanded() {
        // Expanding rebuilds the grid from the full sorted list, with "all" put back at position 0
        // and no "more" item.
        mListBrand.clear();
        mListBrand.addAll(mListBrandAll);
        mListBrand.add(0, new Brand(mFilterNone));
        mAdapterBrand.notifyDataSetChanged();
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // State 1 hides the count and result button while the keyboard is open, state 2 shows them
        // again; other values are ignored.
        switch (state) {
            case 1: // 键盘弹出
                mTvFilterResult.setVisibility(View.GONE);
                mBtnFilterResult.setVisibility(View.GONE);
                break;
            case 2: // 键盘收起
                mTvFilterResult.setVisibility(View.VISIBLE);
                mBtnFilterResult.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * 刷新结果
     */
    private void refreshFilterResult() {
        // Picking from the grid drops any keyword, so keyword and grid filters are never sent
        // together.
        mFilterKeywords = "";
        // The brand is read only when the selected index is below the adapter's count; otherwise
        // the earlier brand value stays.
        if (mAdapterBrand.getCount() > mAdapterBrand.getCurrentSelectedIndex()) {
            mFilterBrand = mAdapterBrand.getItem(mAdapterBrand.getCurrentSelectedIndex()).getName();
        }
        // The value sent is taken from the parallel array at the same index as the label shown.
        mFilterPrice = mPriceFilterValue[mAdapterPrice.getCurrentSelectedIndex()];
        loadData(API.NEW_CAR_SEARCH_NUM, true);
    }

    /**
     * Orders brands by getSortLetters with String.compareTo, which compares character codes, so
     * upper and lower case letters sort apart.
     */
    public class PinyinComparator implements Comparator<Brand> {

        @Override
        public int compare(Brand o1, Brand o2) {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }

    }
}
