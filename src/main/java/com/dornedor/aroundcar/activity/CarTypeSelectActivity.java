/*
 * Walks the user through choosing a car type, showing one fragment at a time in a single container
 * and starting with brand selection. The chosen brand, series, output volume and manufacture year
 * are kept in public fields, which finishSelect combines into an OwnCar. What happens next depends
 * on an intent flag and on login: the car is returned to the caller, sent to the server, or saved
 * locally. Back presses go to the current fragment instead of closing the activity.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.fragment.BrandSelectFragment;
import com.dornedor.aroundcar.fragment.CarTypeSelectFragment;
import com.dornedor.aroundcar.model.Brand;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.ManufactureYear;
import com.dornedor.aroundcar.model.OutputVolume;
import com.dornedor.aroundcar.model.OwnCar;
import com.dornedor.aroundcar.model.Series;

public class CarTypeSelectActivity extends DataLoadActivity implements View.OnClickListener{
    /**
     * The fragment currently shown; onBackPressed delegates to it, so switchFragment must set it
     * before any back press.
     */
    private CarTypeSelectFragment mCurrentFragment;
    private OwnCar mNewOwnCar;
    private View mTips;
    /**
     * When the launching intent sets this flag, the selection is returned as a result instead of
     * being saved.
     */
    private boolean mNeedReturnCarTypeData;

    public Brand brand;
    public Series series;
    public OutputVolume outputVolume;
    public ManufactureYear manufactureYear;
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_car_type_select;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            mNeedReturnCarTypeData = bundle.getBoolean(Key.NEED_RETURN_CAR_TYPE_DATA);
        }
    }

    private void initView() {
        mTips = findViewById(R.id.car_type_select_tips);
        switchFragment(new BrandSelectFragment(), null);
    }

    private void setListener() {
        int[] resIds = {
                R.id.car_type_select_ab_btn_back,
                R.id.car_type_select_tips
        };
        for (int resId : resIds){
            findViewById(resId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.car_type_select_ab_btn_back:
                onBackPressed();
                break;
            case R.id.car_type_select_tips:
                switchActivity(CarTypeSelectTipsActivity.class, null);
                break;
        }
    }

    public void switchFragment(CarTypeSelectFragment fragment, Bundle extras){
        // Recorded before handing off to the base overload, which places the fragment in
        // car_type_select_main.
        mCurrentFragment = fragment;
        switchFragment(fragment, R.id.car_type_select_main, extras);
    }

    public void finishSelect(){
        mNewOwnCar = new OwnCar(brand, series, outputVolume, manufactureYear);
        // There are three outcomes: a caller that asked for data gets the OwnCar with RESULT_OK; a
        // logged-in user's car is sent with ADD_NEW_CAR and the screen closes once that succeeds;
        // otherwise the car is stored as the local default and the screen closes.
        if (mNeedReturnCarTypeData){
            Intent intent = new Intent();
            intent.putExtra(Key.CAR_TYPE, mNewOwnCar);
            setResult(RESULT_OK, intent);
            finish();
        }else {
            if (F.isLogin()){
                loadData(API.ADD_NEW_CAR, true);
            }else {
                F.saveDefaultOwnCar(mNewOwnCar);
                finish();
            }
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()){
            case ADD_NEW_CAR:
                // finishSelect sets mNewOwnCar before it makes the ADD_NEW_CAR request.
                param.addParam("car_id", mNewOwnCar.getCarId());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null){
            switch (api){
                case ADD_NEW_CAR:
                    com.dornedor.aroundcar.result.Result resultAddNewCar = fromJson(response, com.dornedor.aroundcar.result.Result.class);
                    // If the reply is unsuccessful, the screen stays open and the selection is not
                    // stored.
                    if (resultAddNewCar.isSuccess()){
                        F.updateDefaultOwnCarInUser(mNewOwnCar);
                        finish();
                    }
                    break;
            }
        }
    }

    public void setTipsBtnVisibility(boolean isVisible){
        // Uses INVISIBLE rather than GONE, so the tips button keeps its space in the layout.
        mTips.setVisibility(isVisible? View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the header back button end up here, so the fragment decides
        // whether to step back or close.
        mCurrentFragment.onFragmentBack();
    }
}
