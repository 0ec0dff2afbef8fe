/*
 * Lets the user pick a delivery address from the server list and returns it to the caller,
 * starting from the id passed in the intent extras. Tapping a row returns that address at once.
 * The header's right button opens the address management screen, and when that returns RESULT_OK
 * the list reloads. disposeResult keeps mSelectedAddressId pointing at an address that still
 * exists, and onBackPressed uses it to return the matching address when the list changed.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.AddressSelectAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.DeliveryAddress;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.ResultGetDeliveryAddress;
import com.dornedor.aroundcar.view.HeadView;

import java.util.ArrayList;

public class DeliveryAddressSelectActivity extends DataLoadActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    private HeadView                 mHeader;
    private View                     mEmptyView;
    private ListView                 mListView;

    private ArrayList<DeliveryAddress>  mList;
    private AddressSelectAdapter     mAdapter;
    
    /**
     * The address returned on back after a change; it is set only in disposeResult or
     * onBackPressed.
     */
    private DeliveryAddress            mSelectedAddress;
    /**
     * Starts as the caller's selection and moves to the first address if that one disappears from
     * the list.
     */
    private String                     mSelectedAddressId;
    
    /**
     * Set when a child screen returns RESULT_OK; decides whether back returns an address.
     */
    private boolean                    mIsAddressChanged;
    
    public String getSelectedAddressId() {
        return mSelectedAddressId;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_delivery_address_select;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();

        loadData(API.GET_ADDRESS, true);
    }
    
    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mSelectedAddressId = extras.getString(Key.DELIVERY_ADDRESS_SELECTED);
        }
    }

    private void initView() {
        mList = new ArrayList<DeliveryAddress>();
        mHeader = (HeadView) findViewById(R.id.delivery_address_select_header);
        mListView = (ListView) findViewById(R.id.delivery_address_select_list_view);
        mAdapter = new AddressSelectAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mEmptyView = findViewById(R.id.delivery_address_select_none);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        mHeader.setOnRightMenuListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ab_btn_back:
            onBackPressed();
            break;
        case R.id.ab_right_menu:
            // Opens the management screen with the literal request code 7; it returns RESULT_OK
            // when its list changed.
            switchActivityForResult(DeliveryAddressManagementActivity.class, 7, null);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The tapped row's address is returned directly, without going through mSelectedAddressId.
        intent.putExtra(Key.DELIVERY_ADDRESS, mList.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called and the request code is not checked, so any RESULT_OK from a child
        // triggers the reload with the dialog.
        if (resultCode == RESULT_OK) {
            mIsAddressChanged = true;
            loadData(API.GET_ADDRESS, true);
        }
    }

    @Override
    protected void initParams(MParam param) {
        // No API here needs extra parameters, so GET_ADDRESS is sent as MParam builds it.
        switch (param.getApi()) {
        default:
            break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {

            case GET_ADDRESS:
                ResultGetDeliveryAddress resultGetDeliveryAddress = fromJson(response, ResultGetDeliveryAddress.class);
                if (resultGetDeliveryAddress.isSuccess()) {
                    mList.clear();
                    mList.addAll(resultGetDeliveryAddress.getData());
                    // If the chosen id is missing, e.g. selected "12" while ids "3" and "7" are
                    // listed, the first address "3" becomes the selection. With an empty list the
                    // old id is kept.
                    if (isSelectedDeleted() && mList.size() > 0) {
                        mSelectedAddress = mList.get(0);
                        mSelectedAddressId = mSelectedAddress.getAddressId();
                    }
                    mAdapter.notifyDataSetChanged();
                    // The empty view is shown only when the reloaded list has no addresses.
                    mEmptyView.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
                }
                break;

            default:
                break;

            }
        }
    }
    
    /**
     * True when no listed address has the selected id, which includes a null id or an empty list.
     */
    private boolean isSelectedDeleted() {
        for (DeliveryAddress deliveryAddress : mList) {
            if (deliveryAddress.getAddressId().equals(mSelectedAddressId)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public void onBackPressed() {
        if (mIsAddressChanged) {
            // Looks the stored id up again so the returned object is the current server copy. When
            // the last reload succeeded with addresses, disposeResult has already moved the id to
            // one that exists.
            if (!mList.isEmpty()) {
                for (DeliveryAddress deliveryAddress : mList) {
                    if (deliveryAddress.getAddressId().equals(mSelectedAddressId)) {
                        mSelectedAddress = deliveryAddress;
                        break;
                    }
                }
            } else {
                // An empty list returns a null address in the bundle.
                mSelectedAddress = null;
            }
            
            final Bundle bundle = new Bundle();
            bundle.putParcelable(Key.DELIVERY_ADDRESS, mSelectedAddress);
            finishActivityWithExtra(bundle);
        } else {
            // Unchanged list: finish without setting a result, so the caller gets RESULT_CANCELED.
            finish();
        }
    }

}
