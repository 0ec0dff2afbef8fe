/*
 * Collects a delivery address from the form and submits it to the server as a new address. The
 * province, city and district labels are filled only through AreaPickDialog via onAreaPick, while
 * street, zip code, consignee and phone are typed in. Pressing save copies every field into the
 * string fields and runs toastIfInvalidAddress; only if that passes does it call
 * loadData(ADD_ADDRESS). The base class then calls initParams to build the request and
 * disposeResult with the reply. On success the activity returns RESULT_OK to its caller and
 * finishes.
 */
package com.dornedor.aroundcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.dialog.AreaPickDialog;
import com.dornedor.aroundcar.model.Area;
import com.dornedor.aroundcar.model.DeliveryAddress;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.ResultNewAddress;
import com.dornedor.aroundcar.util.AvoidFastDoubleClickUtil;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.util.PhoneUtil;
import com.dornedor.common.util.ZipCodeUtil;

public class AddDeliveryAddressActivity extends DataLoadActivity implements View.OnClickListener, AreaPickDialog.OnAreaPickListener {

    private HeadView mHeader;

    private TextView mTvProvince, mTvCity, mTvDistrict;
    private EditText mEtStreetAddress, mEtZipCode, mEtConsigneeName, mEtPhoneNum;
    private DeliveryAddress mDeliveryAddress;
    private String mProvince, mCity, mDistrict, mStreetAddress, mZipCode, mConsigneeName, mPhoneNumber;

    /**
     * Last area chosen in the dialog, handed to each new AreaPickDialog; null until the first
     * pick.
     */
    private Area pickedArea;


    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_delivery_address;
    }

    @Override
    protected void init() {
        // Views must be looked up before setListener attaches listeners to them.
        initView();
        setListener();
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.add_delivery_address_header);
        mTvProvince = (TextView) findViewById(R.id.add_delivery_address_tv_province);
        mTvCity = (TextView) findViewById(R.id.add_delivery_address_tv_city);
        mTvDistrict = (TextView) findViewById(R.id.add_delivery_address_tv_district);
        mEtStreetAddress = (EditText) findViewById(R.id.add_delivery_address_et_street_address);
        mEtZipCode = (EditText) findViewById(R.id.add_delivery_address_et_zip_code);
        mEtConsigneeName = (EditText) findViewById(R.id.add_delivery_address_et_consignee_name);
        mEtPhoneNum = (EditText) findViewById(R.id.add_delivery_address_et_phone_num);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);

        for (int id : new int[]{R.id.add_delivery_address_tv_province, R.id.add_delivery_address_tv_city, R.id.add_delivery_address_tv_district,
                R.id.add_delivery_address_btn_save}) {
            findViewById(id).setOnClickListener(this);
        }

        for (int id : new int[]{R.id.add_delivery_address_et_street_address, R.id.add_delivery_address_et_zip_code, R.id.add_delivery_address_et_consignee_name, R.id.add_delivery_address_et_phone_num}) {
            // Each text field is made focusable when touched; returning false leaves the event
            // unconsumed, so the EditText still handles the touch itself.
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
            // The back button in the header triggers ordinary back navigation.
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.add_delivery_address_tv_province:
            case R.id.add_delivery_address_tv_city:
            case R.id.add_delivery_address_tv_district:
                // All three region labels open the same picker; the fast-double-click check stops
                // a rapid second tap from opening a second dialog.
                if (!AvoidFastDoubleClickUtil.isFastDoubleClick())
                    showPickAreaDialog();
                break;
            case R.id.add_delivery_address_btn_save:
                mProvince = mTvProvince.getText().toString();
                mCity = mTvCity.getText().toString();
                mDistrict = mTvDistrict.getText().toString();
                mStreetAddress = mEtStreetAddress.getText().toString();
                mZipCode = mEtZipCode.getText().toString();
                mConsigneeName = mEtConsigneeName.getText().toString();
                mPhoneNumber = mEtPhoneNum.getText().toString();
                // Only the province text is passed as the region, so the region check passes
                // whenever a province has been picked.
                if (!toastIfInvalidAddress(mProvince, mStreetAddress, mZipCode, mConsigneeName, mPhoneNumber))
                    loadData(API.ADD_ADDRESS, true);
                break;
        }
    }

    /**
     * 检测收货人信息是否含有不合格数据, 并弹出toast
     *
     * @return 含有不合格数据则返回true
     */
    private boolean toastIfInvalidAddress(String regionName, String streetAddress, String zipCode,
                                          String consignee, String phoneMob) {
        // Starts as invalid and is cleared only when every check passes.
        boolean invalid = true;
        // Checks run in order and stop at the first failure, so at most one toast appears; an
        // empty zip code together with an empty consignee shows only the zip code message. The
        // consignee must be 2 to 15 characters inclusive, so "A" fails and a 15-character name
        // passes.
        if (TextUtils.isEmpty(regionName))
            showToast(R.string.region_empty);
        else if (TextUtils.isEmpty(streetAddress))
            showToast(R.string.street_empty);
        else if (TextUtils.isEmpty(zipCode))
            showToast(R.string.zip_code_empty);
        else if (!ZipCodeUtil.isValidZipCode(zipCode))
            showToast(R.string.zip_code_six_numbers);
        else if (TextUtils.isEmpty(consignee))
            showToast(R.string.consignee_empty);
        else if (consignee.length() < 2 || consignee.length() > 15)
            showToast(R.string.consignee_length_invalid);
        else if (!PhoneUtil.isMobileNum(phoneMob))
            showToast(R.string.invalid_mobile);
        else
            invalid = false;
        return invalid;
    }

    private void showPickAreaDialog() {
        // The previous pick is passed in so the dialog can start from it.
        AreaPickDialog dialog = new AreaPickDialog(this, pickedArea);
        dialog.setOnAreaPickListener(this);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Stretches the dialog to the full display width; the changed attributes are written back
        // before show.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    @Override
    public void onAreaPick(Area area) {
        // Kept for the next dialog opening; the three labels filled here are what save later reads
        // and sends.
        pickedArea = area;
        mTvProvince.setText(area.getProvince());
        mTvCity.setText(area.getCity());
        mTvDistrict.setText(area.getDistrict());

    }


    @Override
    protected void initParams(MParam param) {
        super.initParams(param);
        // Request values are read again from the views, not from the fields filled on save; the
        // keys sheng, shi and qu carry province, city and district.
        switch (param.getApi()) {
            case ADD_ADDRESS:
                param.addParam("consignee", mEtConsigneeName.getText().toString());
                param.addParam("sheng", mTvProvince.getText().toString());
                param.addParam("shi", mTvCity.getText().toString());
                param.addParam("qu", mTvDistrict.getText().toString());
                param.addParam("address", mEtStreetAddress.getText().toString());
                param.addParam("zipcode", mEtZipCode.getText().toString());
                param.addParam("phone_mob", mEtPhoneNum.getText().toString());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response ends handling without any toast.
        if (response == null)
            return;

        switch (api) {
            case ADD_ADDRESS:
                ResultNewAddress resultNewAddress = fromJson(response, ResultNewAddress.class);
                // On success an empty intent with RESULT_OK tells the caller an address was added;
                // otherwise the server's message is shown and the form stays open.
                if (resultNewAddress.isSuccess()) {
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                } else
                    showToast(resultNewAddress.getMsg());
                break;
        }
    }
}
