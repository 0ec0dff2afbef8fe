/*
 * Lists the user's delivery addresses and lets them be added, edited, deleted or made the default,
 * reloading the list from the server after each change. Delete and set-default store the target id
 * in handledAddressId and then call loadData, whose initParams reads it synchronously. The reply
 * handler then reloads with GET_ADDRESS without a dialog. Any change sets mIsAddressChanged, which
 * decides on back whether the screen leaves through finishActivityForResult or plain finish.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.DeliveryAddressAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.model.DeliveryAddress;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.aroundcar.result.ResultGetDeliveryAddress;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.dialog.OnNewClickListener;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAddressManagementActivity extends DataLoadActivity implements View.OnClickListener {

    private HeadView             mHeader;
    private ListView             mListView;
    private LinearLayout         mLayoutAddressNone;
    private View                 mLayoutNetworkDisconnected;

    private List<DeliveryAddress> mList;
    private DeliveryAddressAdapter mAdapter;
    
    /**
     * Id of the address being deleted or made default. It must be set before loadData, because
     * initParams reads it while building the request.
     */
    private String                handledAddressId;
    /**
     * Set after any successful change so onBackPressed reports back to the caller; never cleared.
     */
    private boolean                mIsAddressChanged;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_delivery_address_management;
    }

    @Override
    protected void init() {
        initView();
        setListener();

        loadData(API.GET_ADDRESS, true);
    }

    private void initView() {
        mList = new ArrayList<DeliveryAddress>();
        mHeader = (HeadView) findViewById(R.id.delivery_address_management_header);
        mListView = (ListView) findViewById(R.id.delivery_address_management_list_view);
        mAdapter = new DeliveryAddressAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mLayoutAddressNone = (LinearLayout) findViewById(R.id.layout_address_none);
        // Shown by showNetworkConnection when the base class reports no connection.
        mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        mHeader.setOnRightMenuListener(this);
    }

    /**
     * The base class calls this with false when loadData finds no network.
     */
    @Override
    protected void showNetworkConnection(boolean connect) {
        mLayoutNetworkDisconnected.setVisibility(connect ? View.GONE : View.VISIBLE);
    }

    /**
     * Reached from the base class after a successful re-login, so the list reloads with the
     * dialog.
     */
    @Override
    protected void onConnectRefresh() {
        loadData(API.GET_ADDRESS, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ab_btn_back:
            onBackPressed();
            break;
        case R.id.ab_right_menu:
            // Opens the add form; its RESULT_OK comes back to onActivityResult below.
            switchActivityForResult(AddDeliveryAddressActivity.class, RequestCode.ADD_DELIVERY_ADDRESS, null);
            break;
        default:
            break;
        }
    }

    /**
     * Passes the whole address as a parcelable so the edit form starts filled in.
     */
    public void editAddress(DeliveryAddress address) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Key.DELIVERY_ADDRESS, address);
        switchActivityForResult(EditDeliveryAddressActivity.class, RequestCode.EDIT_DELIVERY_ADDRESS, bundle);
    }

    private void deleteAddress(String addressId) {
        handledAddressId = addressId;
        loadData(API.DELETE_ADDRESS, true);
    }
    
    public void showDeleteDialog(final String addressId) {
        // Only the right-hand confirm button deletes; cancel does nothing.
        showNewAlertDialogWithTitle(getString(R.string.dialog_title_tip), getString(R.string.delete_address_confirm), getString(R.string.dialog_button_cancel), getString(R.string.dialog_button_sure), new OnNewClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                deleteAddress(addressId);
            }
        });
    }

    public void setDefaultAddress(String addressId) {
        handledAddressId = addressId;
        loadData(API.UPDATE_ADDRESS, true);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
        // UPDATE_ADDRESS falls through on purpose: it adds default=1 and then shares the addr_id
        // line with DELETE_ADDRESS. GET_ADDRESS adds nothing here.
        case UPDATE_ADDRESS:
            param.addParam("default", "1");
        case DELETE_ADDRESS:
            param.addParam("addr_id", handledAddressId);
            break;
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
                    // The list is rebuilt from the server copy rather than patched, so deletions
                    // and default changes appear as the server now has them.
                    mList.clear();
                    final List<DeliveryAddress> newList = resultGetDeliveryAddress.getData();
                    // An empty result shows the no-address layout; deleting the last address, for
                    // example, reloads to zero entries and shows it.
                    if (newList.size() > 0) {
                        mList.addAll(newList);
                        mLayoutAddressNone.setVisibility(View.GONE);
                    } else {
                        mLayoutAddressNone.setVisibility(View.VISIBLE) ;
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
                
            case UPDATE_ADDRESS:
                final Result resultSetDefaultAddress = fromJson(response, Result.class);
                // The server message is shown whether or not setting the default succeeded.
                showToast(resultSetDefaultAddress.getMsg());
                if (resultSetDefaultAddress.isSuccess()) {
                    mIsAddressChanged = true;
                    // Reloads without a dialog, since the update's dialog has already been shown
                    // and dismissed.
                    loadData(API.GET_ADDRESS, false);
                } 
                break;

            case DELETE_ADDRESS:
                final Result resultDeleteAddress = fromJson(response, Result.class);
                // Deletion shows a message only on failure; on success the reloaded list shows the
                // change.
                if (!resultDeleteAddress.isSuccess()) {
                    showToast(resultDeleteAddress.getMsg());
                } else {
                    mIsAddressChanged = true;
                    loadData(API.GET_ADDRESS, false);
                }
                break;

            default:
                break;

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. Any child returning RESULT_OK marks the list
        // changed and reloads it without a dialog. That includes add (5), edit (7) and the login
        // handled in super.
        switch (resultCode) {
            case RESULT_OK:
                mIsAddressChanged = true;
                loadData(API.GET_ADDRESS, false);
                break;
        }
    }
    
    @Override
    public void onBackPressed() {
        // Only a changed list leaves through finishActivityForResult; otherwise the screen just
        // closes.
        if (mIsAddressChanged) {
            finishActivityForResult();
        } else {
            finish();
        }
    }

}
