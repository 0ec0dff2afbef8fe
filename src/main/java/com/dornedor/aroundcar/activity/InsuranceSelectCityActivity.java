/*
 * Lets the user pick an insurance city, either from a server list sorted by sort letter or from
 * the located current city, and returns the choice with setResult. init builds the list, a letter
 * side bar, and a floating letter overlay added straight to the WindowManager, then requests
 * INSURANCE_INS_CITYS. onReceiveLoc stores the located city and coordinates in F and makes the
 * current-city row clickable only when a city was found. The overlay belongs to this activity and
 * is removed in onDestroy.
 */
package com.dornedor.aroundcar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.InsuranceCityAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.InsuranceCity;
import com.dornedor.aroundcar.result.ResultInsuranceCity;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.aroundcar.view.SideBar;
import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InsuranceSelectCityActivity extends FixPositionActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {

    private HeadView mHeader;
    private TextView mTvLocation;
    private ListView mCityListView;
    private InsuranceCityAdapter mCityAdapter;
    private List<InsuranceCity> mCityList;
    private SideBar mSideBar;
    private TextView mOverlay;

    public InsuranceSelectCityActivity() {
        // Created in the constructor so the adapter built in initView and the append in
        // disposeResult share one list.
        mCityList = new ArrayList<>();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_insurance_select_city;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.INSURANCE_INS_CITYS, true);
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.insurance_select_city_header);
        mTvLocation = (TextView) findViewById(R.id.insurance_select_city_tv_location);
        initLocation();
        mCityListView = (ListView) findViewById(R.id.insurance_select_city_list_view);
        mCityAdapter = new InsuranceCityAdapter(this, mCityList);
        mCityListView.setAdapter(mCityAdapter);

        mSideBar = (SideBar) findViewById(R.id.insurance_select_city_sidebar);
        initOverlay();
    }

    private void initOverlay() {
        // Inflated with no parent because it goes into its own window, not into this layout.
        TextView overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // Sized to its content, it cannot take focus or touches, so it never blocks the list or
        // the side bar beneath it. The translucent format keeps its background see-through.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
        mOverlay = overlay;
        // Kept in mOverlay so onDestroy can remove it, and passed to the side bar as its overlay
        // view.
        mSideBar.setOverlay(overlay);
    }

    @Override
    protected void onDestroy() {
        // Views added to the WindowManager are not removed with the activity layout, so this one
        // is detached here. Nulling the field stops a second removal.
        if (mOverlay != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mOverlay);
            mOverlay = null;
        }
        super.onDestroy();
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        mSideBar.setOnTouchingLetterChangedListener(this);
        mCityListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ab_btn_back:
            onBackPressed();
            break;
        case R.id.insurance_select_city_current_city:
            // Uses the F.city stored by onReceiveLoc. This row only gets a click listener after a
            // non-null city was received.
            finishSelect(new InsuranceCity(F.city));
            break;

        default:
            break;
        }
    }

    private void finishSelect(InsuranceCity city) {
        Intent intent = new Intent();
        intent.putExtra(Key.INSURANCE_CITY, city);
        // Hands the chosen city back under Key.INSURANCE_CITY with RESULT_OK, then closes.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onReceiveLoc(BDLocation bdLocation) {
        String city = bdLocation.getCity();
        if (city == null) {
            // No city was located, so a fixed failure text is shown instead.
            mTvLocation.setText("未能获取当前城市");
            // Removing the listener means a tap cannot return a city that was never found.
            findViewById(R.id.insurance_select_city_current_city).setOnClickListener(null);
        } else {
            F.city = bdLocation.getCity();
            mTvLocation.setText(F.city);
            F.latitude = bdLocation.getLatitude();
            F.longitude = bdLocation.getLongitude();
            findViewById(R.id.insurance_select_city_current_city).setOnClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions match mCityList indexes one to one here.
        finishSelect(mCityList.get(position));
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // getPositionForSection returns -1 when no city carries that letter, and the list then
        // stays where it is.
        int position = mCityAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            mCityListView.setSelection(position);
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
            case INSURANCE_INS_CITYS:
                ResultInsuranceCity resultInsuranceCity = fromJson(response, ResultInsuranceCity.class);
                if (resultInsuranceCity.isSuccess()) {
                    List<InsuranceCity> newList = resultInsuranceCity.getData();
                    if (newList.size() > 0) {
                        // New cities are appended without clearing, and the sort below then runs
                        // over the whole list.
                        mCityList.addAll(newList);
                    }
                    Collections.sort(mCityList, new PinyinComparator());
                    mCityAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Orders cities by sort letter, with "@" before every other letter and "#" after every other
     * letter. For example, "@" vs "B" gives -1, "#" vs "A" gives 1, and "C" vs "B" gives a
     * positive string comparison. Equal letters give 0, and Collections.sort is stable, so cities
     * sharing a letter keep their server order.
     */
    public class PinyinComparator implements Comparator<InsuranceCity> {

        @Override
        public int compare(InsuranceCity o1, InsuranceCity o2) {
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }

    }

}
