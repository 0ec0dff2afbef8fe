/*
 * Hosts two fragments in one container and swaps between them with a radio group at the top. One
 * fragment handles new insurance and receives a mall price from the launching intent; the other
 * handles the loan tab. Intent extras are read first, because they decide which tab is checked and
 * which fragment is added first. Fragments are looked up by tag before new ones are built, so
 * after the activity is recreated the ones restored by the fragment manager are reused.
 * currentFragment tracks the visible fragment, and switchContent hides it and then shows or adds
 * the target.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.fragment.CarRenewalFragment;
import com.dornedor.aroundcar.fragment.NewCarInsuranceFragment;

public class CarInsuranceActivity extends DataLoadActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * These tags let findFragmentByTag find the fragments again after recreation; switchContent
     * picks the tag by comparing the target with mCarLoanFragment.
     */
    private static final String TAG_INSURANCE = "car_insurance_new";
    private static final String TAG_LOAN = "car_insurance_loan";

    private NewCarInsuranceFragment mNewCarInsuranceFragment;
    private CarRenewalFragment mCarLoanFragment;
    /**
     * Holds the fragment now shown; switchContent does nothing until initView sets it.
     */
    private Fragment currentFragment;
    private RadioGroup rgHead;

    private String mallPrice;
    /**
     * Stays false when the intent has no extras, so the new-insurance tab is the default.
     */
    private boolean isLoan;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_car_insurance;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mallPrice = bundle.getString(Key.INSURANCE_LOAN_MALL_PRICE);
            isLoan = bundle.getBoolean(Key.INSURANCE_LOAN_IS_LOAN);
        }
    }

    private void initView() {
        rgHead = (RadioGroup) findViewById(R.id.car_insurance_rg);
        // The loan button is checked here, before setListener registers the change listener, so
        // this does not trigger switchContent; the first fragment is added further down instead.
        if (isLoan){
            RadioButton radioButton = (RadioButton) findViewById(R.id.car_insurance_rb_loan);
            radioButton.setChecked(true);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        mNewCarInsuranceFragment = (NewCarInsuranceFragment) fragmentManager.findFragmentByTag(TAG_INSURANCE);
        if (mNewCarInsuranceFragment == null) {
            mNewCarInsuranceFragment = new NewCarInsuranceFragment();
            Bundle args = new Bundle();
            args.putString(Key.INSURANCE_LOAN_MALL_PRICE, mallPrice);
            // Only a freshly built fragment gets the mall price; a restored one keeps the
            // arguments it was created with.
            mNewCarInsuranceFragment.setArguments(args);
        }
        mCarLoanFragment = (CarRenewalFragment) fragmentManager.findFragmentByTag(TAG_LOAN);
        if (mCarLoanFragment == null) {
            mCarLoanFragment = new CarRenewalFragment();
        }

        // If either fragment is already attached, adding it again would duplicate it, so this
        // branch only records the visible one: the loan fragment when it is attached and not
        // hidden, otherwise the insurance fragment.
        if (mNewCarInsuranceFragment.isAdded() || mCarLoanFragment.isAdded()) {
            currentFragment = (mCarLoanFragment.isAdded() && !mCarLoanFragment.isHidden()) ? mCarLoanFragment : mNewCarInsuranceFragment;
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction .add(R.id.car_insurance_content, isLoan?mCarLoanFragment:mNewCarInsuranceFragment, isLoan?TAG_LOAN:TAG_INSURANCE).commit();
            currentFragment = isLoan?mCarLoanFragment:mNewCarInsuranceFragment;
        }
    }

    private void setListener() {
        rgHead.setOnCheckedChangeListener(this);
        int[] resIds = {
                R.id.car_insurance_btn_back,
                R.id.car_insurance_tv_insure_explain
        };
        for (int resId : resIds){
            findViewById(resId).setOnClickListener(this);
        }
    }

    @Override
    protected void onConnectRefresh() {
        super.onConnectRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.car_insurance_btn_back:
                finish();
                break;
            case R.id.car_insurance_tv_insure_explain:
                switchActivity(CarInsuranceExplainActivity.class, null);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.car_insurance_rb_insurance:
                switchContent(mNewCarInsuranceFragment);
                break;
            case R.id.car_insurance_rb_loan:
                switchContent(mCarLoanFragment);
                break;
        }
    }

    private void switchContent(Fragment to){
        // Reselecting the shown tab, or a call made before initView, leaves everything unchanged.
        if (currentFragment != null && to != null && currentFragment != to ){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()){
                // A fragment is added the first time it is selected, and a fragment being left is
                // hidden rather than removed, so each one keeps its view state across tab
                // switches.
                transaction.hide(currentFragment).add(R.id.car_insurance_content, to, to == mCarLoanFragment ? TAG_LOAN : TAG_INSURANCE).commitAllowingStateLoss();
            }else {
                transaction.hide(currentFragment).show(to).commitAllowingStateLoss();
            }
            currentFragment = to;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityFinish(){
        finish();
    }
}
