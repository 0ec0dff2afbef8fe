/*
 * Shows the user's cars and handles adding a car type, changing the default and deleting. When
 * logged in, the list comes from GET_MY_CAR, and each change is a request whose parameters come
 * from handledCarType or handledPos. Those fields are set before loadData, read in initParams and
 * read again in disposeResult. When not logged in, the list holds at most F.mOwnCarLocal, and
 * adding or changing it is saved locally without a request. New car types come back from
 * CarTypeSelectActivity through onActivityResult.
 */
package com.dornedor.aroundcar.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.OwnCarAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.dialog.OwnCarHintDialog;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.OwnCar;
import com.dornedor.aroundcar.result.ResultGetOwnCar;
import com.dornedor.aroundcar.view.HeadView;

import java.util.ArrayList;
import java.util.List;

public class OwnCarActivity extends DataLoadActivity implements View.OnClickListener {
    private HeadView mHead;
    private ListView mListView;
    private List<OwnCar> mList;
    private OwnCarAdapter mAdapter;
    /**
     * The car type returned from CarTypeSelectActivity, used as the car_id of ADD_NEW_CAR.
     */
    private OwnCar handledCarType;
    /**
     * List positions for the pending SET_DEFAULT_CAR or DELETE_CAR request. A later call
     * overwrites them before the earlier response arrives.
     */
    private int handledPos;
    private int previousPos;
    /**
     * When set, a successful add finishes this screen instead of reloading the list.
     */
    private boolean fromMaintenance;
    private View mLayoutNetworkDisconnected;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_own_car;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadOwnCar();
    }

    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromMaintenance = extras.getBoolean(Key.BACK_DIRECTLY);
        }
    }

    private void initView() {
        mHead = (HeadView) findViewById(R.id.own_car_header);
        // The menu reads "新增" (add) when logged in or when no local car exists yet, and "更改"
        // (change) otherwise.
        mHead.setRightMenuText(F.isLogin() || !F.mOwnCarLocal.isSetUp() ? "新增" : "更改");
        mList = new ArrayList<>();
        mListView = (ListView) findViewById(R.id.own_car_list_view);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The adapter receives the screen width in pixels.
        mAdapter = new OwnCarAdapter(this, mList, dm.widthPixels);
        mListView.setAdapter(mAdapter);
        mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
    }

    private void setListener() {
        mHead.setOnBackListener(this);
        mHead.setOnRightMenuListener(this);
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onConnectRefresh() {
        // Reconnecting reloads through the same path as init.
        loadOwnCar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;

            case R.id.ab_right_menu:
                Bundle extras = new Bundle();
                extras.putBoolean(Key.NEED_RETURN_CAR_TYPE_DATA, true);
                // The request code is matched in onActivityResult to receive the picked car type.
                switchActivityForResult(CarTypeSelectActivity.class, RequestCode.CAR_TYPE_ADD_OR_EDIT, extras);
                break;

            default:
                break;
        }
    }

    /**
     * 加载车辆信息
     */
    private void loadOwnCar() {
        if (F.isLogin()) {
            loadData(API.GET_MY_CAR, true);
        } else {
            // The contains check keeps repeated calls, such as a reconnect refresh, from adding
            // the local car twice.
            if (F.mOwnCarLocal.isSetUp() && !mList.contains(F.mOwnCarLocal)) {
                mAdapter.add(F.mOwnCarLocal);
            }
        }
    }

    /**
     * 修改默认车型
     *
     * @param handledPos  将要改变的车辆位置
     * @param previousPos 之前默认车辆位置
     */
    public void modifyDefaultCarType(int handledPos, int previousPos) {
        // Both positions are stored because the response handler marks handledPos as default and
        // clears previousPos.
        this.handledPos = handledPos;
        this.previousPos = previousPos;
        loadData(API.SET_DEFAULT_CAR, true);
    }

    /**
     * 删除车辆信息
     *
     * @param handledPos  将要删除的车辆位置
     * @param previousPos 当前默认车辆位置
     */
    public void deleteCarType(int handledPos, int previousPos) {
        this.handledPos = handledPos;
        // Deleting the current default is refused locally, so no request is sent.
        if (handledPos == previousPos) {
            showToast("不能删除默认车辆！");
        } else {
            loadData(API.DELETE_CAR, true);
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case ADD_NEW_CAR:
                param.addParam("car_id", handledCarType.getCarId());
                break;

            case SET_DEFAULT_CAR:
                // The id is read at request-build time, so mList must not change between
                // modifyDefaultCarType or deleteCarType and this point.
                param.addParam("car_id", mList.get(handledPos).getCarId());
                break;

            case DELETE_CAR:
                param.addParam("car_id", mList.get(handledPos).getCarId());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
                case GET_MY_CAR: {
                    ResultGetOwnCar result = fromJson(response, ResultGetOwnCar.class);
                    if (result.isSuccess()) {
                        // The list is replaced in place because the adapter was built on this same
                        // list object.
                        mList.clear();
                        List<OwnCar> newList = result.getData();
                        if (newList.size() > 0) {
                            mList.addAll(newList);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Each successful load may show the hint until it has been dismissed once.
                        showHint();
                    }
                    break;
                }

                case ADD_NEW_CAR: {
                    com.dornedor.aroundcar.result.Result result = fromJson(response, com.dornedor.aroundcar.result.Result.class);
                    if (result.isSuccess()) {
                        // After a successful add, the car is applied through
                        // F.updateDefaultOwnCarInUser. The list is then reloaded unless the screen
                        // was opened with BACK_DIRECTLY.
                        F.updateDefaultOwnCarInUser(handledCarType);
                        if (fromMaintenance) {
                            finish();
                        } else {
                            loadData(API.GET_MY_CAR, true);
                        }
                    }
                    break;
                }

                case SET_DEFAULT_CAR: {
                    com.dornedor.aroundcar.result.Result result = fromJson(response, com.dornedor.aroundcar.result.Result.class);
                    if (result.isSuccess()) {
                        // The new default is marked before the old one is cleared, and the adapter
                        // is refreshed once afterwards.
                        mList.get(handledPos).setIsDefault(true);
                        F.updateDefaultOwnCarInUser(mList.get(handledPos));
                        mList.get(previousPos).setIsDefault(false);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }

                case DELETE_CAR: {
                    com.dornedor.aroundcar.result.Result result = fromJson(response, com.dornedor.aroundcar.result.Result.class);
                    if (result.isSuccess()) {
                        // Removing by index shifts later items down by one, so positions held
                        // elsewhere for those items move too.
                        mList.remove(handledPos);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    private void showHint() {
        // The flag defaults to false and is stored as true on dismiss, so the hint shows once.
        boolean isHint = getBoolean(Key.IS_OWN_CAR_HINT, false);
        if (!isHint) {
            showHintDialog();
        }
    }

    private void showHintDialog() {
        OwnCarHintDialog dialog = new OwnCarHintDialog(this);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        // The window is sized to the full screen width and height before showing.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为屏幕宽度
        p.height = d.getHeight();   //高度设置为屏幕高度
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                putBoolean(Key.IS_OWN_CAR_HINT, true);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Here the base class sees the result before this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode.CAR_TYPE_ADD_OR_EDIT:
                    handledCarType = data.getParcelableExtra(Key.CAR_TYPE);
                    // When logged in, the pick is sent as ADD_NEW_CAR, and the list refreshes only
                    // after that response.
                    if (F.isLogin()) {
                        loadData(API.ADD_NEW_CAR, true);
                    } else {
                        // An existing local car is replaced and redrawn. The first local car also
                        // switches the menu to "更改" and is added to the list.
                        if (F.mOwnCarLocal.isSetUp()) {
                            F.saveDefaultOwnCar(handledCarType);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mHead.setRightMenuText("更改");
                            F.saveDefaultOwnCar(handledCarType);
                            mAdapter.add(F.mOwnCarLocal);
                        }
                    }
                    break;
            }
        }
    }
}
