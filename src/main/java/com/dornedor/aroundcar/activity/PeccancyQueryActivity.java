/*
 * Loads the query cities from the server on start and keeps them in mProvinceList, which both
 * pickers read; if a picker is opened while the list is still empty, the list is requested again.
 * When the list arrives, the city saved by the last query is selected through the same
 * onCSYRegionSelect path a user's pick takes. That path shows or hides the engine and frame fields
 * according to the city's rules. query() checks the form against the selected city, saves what was
 * typed, and passes on only the numbers that city needs.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.PeccancyCity;
import com.dornedor.aroundcar.model.PeccancyProvince;
import com.dornedor.aroundcar.model.SelectedCSYRegion;
import com.dornedor.aroundcar.result.ResultGetPeccancyConfig;
import com.dornedor.aroundcar.view.CSYCarHeadPickerPopup;
import com.dornedor.aroundcar.view.CSYRegionSelectPopup;
import com.dornedor.aroundcar.view.HeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * Peccancy query form: the region (from the cities the server lists), the plate head and number,
 * and the engine and frame numbers when the chosen city asks for them. The last query is
 * remembered under the SAVED_* keys; the query itself goes to PeccancyResultActivity under the
 * QUERY_* keys.
 */
public class PeccancyQueryActivity extends DataLoadActivity implements View.OnClickListener,
        CSYRegionSelectPopup.OnCSYRegionSelectListener, CSYCarHeadPickerPopup.OnCarHeadPickListener {

    private HeadView mHeader;
    private TextView mTvRegion;
    private TextView mTvPlateHead;
    private EditText mEtPlateNo;
    private EditText mEtEngineNo;
    private EditText mEtClassNo;
    private View mLayoutEngineNo;
    private View mLayoutClassNo;

    /**
     * Filled only by disposeResult, which replaces its contents; the popups are given this same
     * list.
     */
    private List<PeccancyProvince> mProvinceList = new ArrayList<>();
    /**
     * Null until a city is picked or restored; query() refuses to run without it, because the
     * city's rules decide which fields are required.
     */
    private SelectedCSYRegion mRegion;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_peccancy_query;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.PECCANCY_QUERY_CITIES, true);
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.peccancy_query_header);
        mTvRegion = (TextView) findViewById(R.id.peccancy_query_tv_region);
        mTvPlateHead = (TextView) findViewById(R.id.peccancy_query_tv_plate_head);
        mEtPlateNo = (EditText) findViewById(R.id.peccancy_query_et_plate_no);
        mEtEngineNo = (EditText) findViewById(R.id.peccancy_query_et_engine_no);
        mEtClassNo = (EditText) findViewById(R.id.peccancy_query_et_class_no);
        mLayoutEngineNo = findViewById(R.id.peccancy_query_rl_engine_no);
        mLayoutClassNo = findViewById(R.id.peccancy_query_rl_class_no);

        // The saved plate is the head (its first character) followed by the number.
        String plate = getString(Key.SAVED_PLATE_NO, "");
        // Example: "苏A12345" gives the head "苏" and the number "A12345"; a saved plate of one
        // character or less leaves both fields as they are.
        if (plate.length() > 1) {
            mTvPlateHead.setText(plate.substring(0, 1));
            mEtPlateNo.setText(plate.substring(1));
        }
        mEtEngineNo.setText(getString(Key.SAVED_ENGINE_NO, ""));
        mEtClassNo.setText(getString(Key.SAVED_CLASS_NO, ""));
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        // The back button is wired through the header instead, and onClick reaches it under
        // ab_btn_back.
        int[] resIds = {R.id.peccancy_query_rl_region, R.id.peccancy_query_tv_plate_head, R.id.peccancy_query_btn_query};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.peccancy_query_rl_region:
                // The region popup is given the current region along with the list, so a new popup
                // is built on each tap.
                if (isCitiesLoaded()) {
                    new CSYRegionSelectPopup(this, mProvinceList, mRegion, this)
                            .showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.peccancy_query_tv_plate_head:
                if (isCitiesLoaded()) {
                    new CSYCarHeadPickerPopup(this, mProvinceList, this)
                            .showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.peccancy_query_btn_query:
                query();
                break;
        }
    }

    /**
     * Both pickers need the city list; until it has come, it is asked for again.
     */
    private boolean isCitiesLoaded() {
        if (mProvinceList.isEmpty()) {
            showToast("正在获取查询地区，请稍候");
            // The request is started again on every tap made while the list is empty, until one of
            // them succeeds.
            loadData(API.PECCANCY_QUERY_CITIES, true);
            return false;
        }
        return true;
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is ignored, so the list stays empty and the next picker tap asks for it
        // again.
        if (response != null) {
            switch (api) {
                case PECCANCY_QUERY_CITIES:
                    ResultGetPeccancyConfig result = fromJson(response, ResultGetPeccancyConfig.class);
                    // A successful reply without data counts as a failure and shows the server's
                    // message; the old list stays as it was.
                    if (result.isSuccess() && result.getData() != null) {
                        mProvinceList.clear();
                        mProvinceList.addAll(result.getData());
                        // The saved region can only be restored after the list has arrived,
                        // because the selection stores objects and positions taken from that list.
                        restoreRegion(getString(Key.SAVED_REGION, ""));
                    } else {
                        showToast(result.getMsg());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Selects the city saved by the last query (its city code), if the list still has it.
     */
    private void restoreRegion(String cityCode) {
        // Provinces with no city list are skipped, and the first city whose code equals the saved
        // one wins; if none matches, mRegion keeps its earlier value.
        for (int i = 0; i < mProvinceList.size(); i++) {
            List<PeccancyCity> cities = mProvinceList.get(i).getCities();
            for (int j = 0; cities != null && j < cities.size(); j++) {
                if (cities.get(j).getCityCode() != null && cities.get(j).getCityCode().equals(cityCode)) {
                    SelectedCSYRegion region = new SelectedCSYRegion();
                    region.setProvincePos(i);
                    region.setProvince(mProvinceList.get(i));
                    region.setCityPos(j);
                    region.setCity(cities.get(j));
                    // Going through onCSYRegionSelect means a restored city also sets the field
                    // visibility, the hints and the plate head, just as a user's pick would.
                    onCSYRegionSelect(region);
                    return;
                }
            }
        }
    }

    @Override
    public void onCSYRegionSelect(SelectedCSYRegion region) {
        mRegion = region;
        PeccancyCity city = region.getCity();
        mTvRegion.setText(region.getProvinceName() + " " + region.getCityName());
        // Each city asks for its own set of numbers; the hint says how much of each is needed.
        mLayoutEngineNo.setVisibility(city.isEngineNoNecessary() ? View.VISIBLE : View.GONE);
        mEtEngineNo.setHint(city.hintEngineNo());
        mLayoutClassNo.setVisibility(city.isClassNoNecessary() ? View.VISIBLE : View.GONE);
        mEtClassNo.setHint(city.hintClassNo());
        // The city's abbreviation fills the plate head only when the head is empty, so a head the
        // user picked or one restored from the saved plate is kept.
        if (TextUtils.isEmpty(mTvPlateHead.getText()) && !TextUtils.isEmpty(city.getAbbr())) {
            mTvPlateHead.setText(city.getAbbr());
        }
    }

    @Override
    public void onCarHeadPick(PeccancyProvince province) {
        // The same text the picker shows for the province.
        boolean hasCity = province.getCities() != null && province.getCities().size() > 0;
        // Example: a province whose first city has the abbreviation "苏" sets "苏"; a province with
        // no cities sets its own name.
        mTvPlateHead.setText(hasCity ? province.getCities().get(0).getAbbr() : province.getProvince());
    }

    private void query() {
        String plateHead = mTvPlateHead.getText().toString();
        // The number is trimmed and upper-cased before checking, so " a12345 " becomes "A12345" (6
        // characters, accepted), while "a1234" becomes "A1234" (5 characters, rejected below).
        String plateNo = mEtPlateNo.getText().toString().trim().toUpperCase();
        String engineNo = mEtEngineNo.getText().toString().trim();
        String classNo = mEtClassNo.getText().toString().trim();

        if (mRegion == null) {
            showToast("请选择查询地区");
            return;
        }
        PeccancyCity city = mRegion.getCity();
        if (TextUtils.isEmpty(plateHead)) {
            showToast("请选择车牌所属省份");
        } else if (plateNo.length() < 6) {
            showToast("请输入正确的车牌号码");
        } else if (city.isEngineNoNecessary() && TextUtils.isEmpty(engineNo)) {
            showToast("请" + city.hintEngineNo());
        } else if (city.isClassNoNecessary() && TextUtils.isEmpty(classNo)) {
            showToast("请" + city.hintClassNo());
        } else {
            String plate = plateHead + plateNo;
            // The saved numbers are whatever was typed, even for fields the city hides, while the
            // extras below blank out the ones it doesn't need.
            putString(Key.SAVED_REGION, mRegion.getCityCode());
            putString(Key.SAVED_PLATE_NO, plate);
            putString(Key.SAVED_ENGINE_NO, engineNo);
            putString(Key.SAVED_CLASS_NO, classNo);

            Bundle extras = new Bundle();
            extras.putString(Key.QUERY_PLATE_NO, plate);
            extras.putString(Key.QUERY_ENGINE_NO, city.isEngineNoNecessary() ? engineNo : "");
            extras.putString(Key.QUERY_CLASS_NO, city.isClassNoNecessary() ? classNo : "");
            // The city code saved above is the one restoreRegion looks for the next time the list
            // loads.
            extras.putString(Key.QUERY_CITY_ID, mRegion.getCityCode());
            extras.putString(Key.QUERY_CITY_NAME, mRegion.getCityName());
            switchActivity(PeccancyResultActivity.class, extras);
        }
    }
}
