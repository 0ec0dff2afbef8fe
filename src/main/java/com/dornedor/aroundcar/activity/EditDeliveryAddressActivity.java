/*
 * Edits an existing shipping address that arrives as a parcelable in the intent; the intent must
 * carry it, since initView and initParams read it directly. The form is prefilled from that
 * address. The region is changed only through AreaPickDialog, whose callback rewrites the
 * province, city and district labels. Save checks the inputs first and sends UPDATE_ADDRESS only
 * when they pass. initParams reads the current view text plus the original address id. On success,
 * disposeResult returns RESULT_OK so the caller knows the address changed.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.dialog.AreaPickDialog;
import com.dornedor.aroundcar.model.Area;
import com.dornedor.aroundcar.model.DeliveryAddress;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.aroundcar.util.AvoidFastDoubleClickUtil;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.util.PhoneUtil;
import com.dornedor.common.util.ZipCodeUtil;

/**
 * <pre>
 *     desc   : 修改收货地址
 * </pre>
 */
public class EditDeliveryAddressActivity extends DataLoadActivity implements View.OnClickListener, AreaPickDialog.OnAreaPickListener {

    private HeadView mHeader;

    private TextView mTvProvince;

    private TextView mTvCity;

    private TextView mTvDistrict;

    private EditText mEtStreetAddress;

    private EditText mEtZipCode;

    private EditText mEtConsigneeName;

    private EditText mEtPhoneNum;

    private DeliveryAddress mDeliveryAddress;

    /**
     * Last region picked in the dialog. It is null until the first pick and is handed back to the
     * dialog so it can open at that choice.
     */
    private Area pickedArea;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_delivery_address;
    }

    @Override
    protected void init() {
        // Order matters: initView writes mDeliveryAddress into the fields, so the extras must be
        // loaded first.
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mDeliveryAddress = bundle.getParcelable(Key.DELIVERY_ADDRESS);
        }
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.add_delivery_address_header);
        // The title is set here because this screen reuses the add-address layout.
        mHeader.setAbTitle(R.string.title_activity_edit_address);
        mTvProvince = (TextView) findViewById(R.id.add_delivery_address_tv_province);
        mTvCity = (TextView) findViewById(R.id.add_delivery_address_tv_city);
        mTvDistrict = (TextView) findViewById(R.id.add_delivery_address_tv_district);
        mEtStreetAddress = (EditText) findViewById(R.id.add_delivery_address_et_street_address);
        mEtZipCode = (EditText) findViewById(R.id.add_delivery_address_et_zip_code);
        mEtConsigneeName = (EditText) findViewById(R.id.add_delivery_address_et_consignee_name);
        mEtPhoneNum = (EditText) findViewById(R.id.add_delivery_address_et_phone_num);

        mTvProvince.setText(mDeliveryAddress.getProvince());
        mTvCity.setText(mDeliveryAddress.getCity());
        mTvDistrict.setText(mDeliveryAddress.getDistrict());
        mEtStreetAddress.setText(mDeliveryAddress.getStreetAddress());
        mEtZipCode.setText(mDeliveryAddress.getZipCode());
        mEtConsigneeName.setText(mDeliveryAddress.getConsignee());
        mEtPhoneNum.setText(mDeliveryAddress.getPhoneMob());
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        // The three region labels and the save button all route to onClick, where the labels open
        // the same picker.
        int[] resIds = {
                R.id.add_delivery_address_tv_province,
                R.id.add_delivery_address_tv_city,
                R.id.add_delivery_address_tv_district,
                R.id.add_delivery_address_btn_save
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        resIds = new int[]{
                R.id.add_delivery_address_et_street_address,
                R.id.add_delivery_address_et_zip_code,
                R.id.add_delivery_address_et_consignee_name,
                R.id.add_delivery_address_et_phone_num
        };
        for (int id : resIds) {
            // When touched, each text field is made focusable again. Returning false leaves the
            // event unconsumed, so the EditText still handles the touch normally, for example to
            // place the cursor.
            findViewById(id).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back :
                onBackPressed();
                break;

            case R.id.add_delivery_address_tv_province :
            case R.id.add_delivery_address_tv_city :
            case R.id.add_delivery_address_tv_district :
                // Guards against a quick second tap opening a second picker dialog on top of the
                // first.
                if (!AvoidFastDoubleClickUtil.isFastDoubleClick()) {
                    showPickAreaDialog();
                }
                break;

            case R.id.add_delivery_address_btn_save :
                // toastIfInvalidAddress returns true when a check fails. Only the province label
                // stands in for the whole region, because the picker always sets all three labels
                // together.
                if (!toastIfInvalidAddress(
                        mTvProvince.getText().toString(),
                        mEtStreetAddress.getText().toString(),
                        mEtZipCode.getText().toString(),
                        mEtConsigneeName.getText().toString(),
                        mEtPhoneNum.getText().toString())) {
                    loadData(API.UPDATE_ADDRESS, false);
                }
                break;

            default :
                break;
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing a single toast. For
     * example, an empty zip code plus an empty consignee shows only the zip-code message. The
     * phone number has no separate empty check; isMobileNum decides for it.
     */
    private boolean toastIfInvalidAddress(
            String regionName,
            String streetAddress,
            String zipCode,
            String consignee,
            String phoneMob) {
        boolean invalid = true;
        if (TextUtils.isEmpty(regionName)) {
            showToast(R.string.region_empty);
        } else if (TextUtils.isEmpty(streetAddress)) {
            showToast(R.string.street_empty);
        } else if (TextUtils.isEmpty(zipCode)) {
            showToast(R.string.zip_code_empty);
        } else if (!ZipCodeUtil.isValidZipCode(zipCode)) {
            showToast(R.string.zip_code_six_numbers);
        } else if (TextUtils.isEmpty(consignee)) {
            showToast(R.string.consignee_empty);
        } else if (!PhoneUtil.isMobileNum(phoneMob)) {
            showToast(R.string.invalid_mobile);
        } else {
            invalid = false;
        }
        return invalid;
    }

    private void showPickAreaDialog() {
        AreaPickDialog dialog = new AreaPickDialog(this, pickedArea);
        dialog.setOnAreaPickListener(this);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width. The attributes are applied before show.
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    @Override
    public void onAreaPick(Area area) {
        // Kept so that reopening the picker starts from this choice. The labels are updated at
        // once, so a later save sends the new region.
        pickedArea = area;
        mTvProvince.setText(area.getProvince());
        mTvCity.setText(area.getCity());
        mTvDistrict.setText(area.getDistrict());
    }

    @Override
    protected void initParams(MParam param) {
        super.initParams(param);
        switch (param.getApi()) {
            case UPDATE_ADDRESS :
                param.addParam("consignee", mEtConsigneeName.getText().toString());
                // The sheng, shi and qu keys carry the province, city and district. They are read
                // from the labels at send time, so they reflect either the prefill or the latest
                // pick.
                param.addParam("sheng", mTvProvince.getText().toString());
                param.addParam("shi", mTvCity.getText().toString());
                param.addParam("qu", mTvDistrict.getText().toString());
                param.addParam("address", mEtStreetAddress.getText().toString());
                param.addParam("zipcode", mEtZipCode.getText().toString());
                param.addParam("phone_mob", mEtPhoneNum.getText().toString());
                // The id from the original parcel tells the server which stored address to
                // overwrite. The other fields are sent as edited.
                param.addParam("addr_id", mDeliveryAddress.getAddressId());
                break;

            default :
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (null != response) {
            switch (api) {
                case UPDATE_ADDRESS :
                    Result result = fromJson(response, Result.class);
                    if (!result.isSuccess()) {
                        showToast(result.getMsg());
                        break;
                    }
                    // An empty Intent with RESULT_OK only signals success. The caller gets no
                    // address data back and must reload to see the change.
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;

                default :
                    break;
            }
        }
    }
}
