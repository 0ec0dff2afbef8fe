/*
 * Hosts the app's four main tabs in one content frame and moves between them through a RadioGroup.
 * Tabs are switched by hiding the current fragment and showing or adding the target, so each tab's
 * fragment keeps its state. The "mine" tab is opened only after login, which goes through
 * LoginActivity for a result. On init the activity asks the server for the latest version and
 * offers a download, and it handles a "conflict" extra by logging out and showing a dialog that
 * cannot be dismissed. Back presses return to the index tab first and exit only on a second press
 * within two seconds. Location results and a Switch2IndexEvent from EventBus also feed into the
 * activity.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.fragment.CarStationFragment;
import com.dornedor.aroundcar.fragment.IndexFragment;
import com.dornedor.aroundcar.fragment.MineFragment;
import com.dornedor.aroundcar.fragment.StoreFragment;
import com.dornedor.aroundcar.model.Switch2IndexEvent;
import com.dornedor.aroundcar.model.Version;
import com.dornedor.aroundcar.result.ResultGetVersion;
import com.dornedor.aroundcar.service.UpdateService;
import com.dornedor.common.BaseApplication;
import com.dornedor.common.dialog.NewAlertDialogWithTitle;
import com.dornedor.common.dialog.OnNewClickListener;
import com.dornedor.common.view.MyToast;
import com.baidu.location.BDLocation;
import com.easemob.chatuidemo.DemoHXSDKHelper;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FixPositionActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private IndexFragment indexFragment;
    private StoreFragment storeFragment;
    private MineFragment mineFragment;
    private CarStationFragment carStationFragment;
    private Fragment currentFragment;

    private RadioGroup mRadioGroup;

    /**
     * Id of the tab last actually shown. It starts at the index tab because initView shows
     * indexFragment first. It restores the radio selection when login is cancelled, and
     * onBackPressed uses it to choose between going to the index tab and exiting.
     */
    private int preciousCheckedId = R.id.main_tab_index;

    /**
     * True only during the two seconds after the first back press on the index tab.
     */
    private boolean isExit;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_main2;
    }

    @Override
    protected void init() {
        /**
         * 环信相关初始化和判断工作
         */
        initView();
        setListener();
        initLocation();
        // The reply arrives in disposeResult under CHECK_VERSION.
        loadData(API.CHECK_VERSION, false);
        boolean isConflict = getIntent().getBooleanExtra("conflict", false);
        // The isConflictDialogShow check keeps a repeated init from stacking a second conflict
        // dialog.
        if (isConflict && !isConflictDialogShow) {
            // Both the chat helper session and the app's own login state are cleared before the
            // dialog appears, so the dialog's buttons run with no logged-in user.
            DemoHXSDKHelper.getInstance().logout(false, null);
            F.logout(getApplicationContext());
            showConflictDialog();
        }
    }

    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.main_tab_radio_group);
        // Each tab goes through tab(), so a fragment the system restored under its class-name tag
        // is reused instead of a second copy being created.
        indexFragment = tab(new IndexFragment());
        storeFragment = tab(new StoreFragment());
        carStationFragment = tab(new CarStationFragment());
        mineFragment = tab(new MineFragment());
        // Only the index fragment is added up front. switchContent adds the other tabs the first
        // time they are shown, using the same class-name tag that tab() looks up.
        if (!indexFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.main_content_frame, indexFragment, IndexFragment.class.getName()).commit();
        }
        currentFragment = indexFragment;
    }

    /**
     * A tab restored after a rotation or process restore is taken up again under its class name,
     * so it is not added a second time; otherwise the fresh one is used.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tab(T fresh) {
        // The lookup works only because every add in this class uses getClass().getName() as the
        // tag.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(fresh.getClass().getName());
        return restored == null ? fresh : (T) restored;
    }

    private void setListener() {
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.main_tab_index:
                switchContent(indexFragment);
                break;
            case R.id.main_tab_store:
                switchContent(storeFragment);
                break;
            case R.id.main_tab_car_station:
                switchContent(carStationFragment);
                break;
            case R.id.main_tab_mine:
                // Returning early leaves preciousCheckedId on the previous tab. onActivityResult
                // then either shows the mine tab after a successful login or checks the previous
                // tab's button again.
                if(!F.isLogin()) {
                    startActivityForResult(new Intent(this, LoginActivity.class), RequestCode.LOGIN_MAIN);
                    return;
                }
                switchContent(mineFragment);
                break;
        }
        preciousCheckedId = checkedId;
    }

    /**
     * Does nothing when either fragment is null or the target is already current. The current
     * fragment is hidden rather than replaced, so its views and state stay alive.
     * commitAllowingStateLoss lets this run after state has been saved, for example from
     * onActivityResult, without the exception a plain commit would raise.
     */
    private void switchContent(Fragment to) {
        if(currentFragment != null && to != null) {
            if ((currentFragment != to)) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (!to.isAdded()) {
                    transaction.hide(currentFragment).add(R.id.main_content_frame, to, to.getClass().getName()).commitAllowingStateLoss();
                } else {
                    transaction.hide(currentFragment).show(to).commitAllowingStateLoss();
                }
                currentFragment = to;
            }
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        if(result == null) return;
        switch (api) {
            case CHECK_VERSION:
                ResultGetVersion resultGV = fromJson(result, ResultGetVersion.class);
                if(resultGV.isSuccess()) {
                    Version version = resultGV.getData();
                    // Only a strictly higher server code prompts. For example, server 12 against
                    // local 11 shows the dialog, while 11 against 11 does nothing.
                    if(version.getVersionCode() > F.VERSION_CODE) {
                        showNewVersionDialog(version.getDownloadUrl());
                    }
                }
                break;
        }
    }

    private void showNewVersionDialog(final String downloadUrl) {
        showNewAlertDialogWithTitle(R.string.app_update_title, R.string.app_update_info,
                R.string.app_update_update_now, R.string.app_update_update_later,
                new OnNewClickListener() {
                    @Override
                    public void onLeftClick() {
                        // The left button is "update now". It hands the URL to UpdateService in
                        // the APK_DOWNLOAD_URL extra; the right button, "later", does nothing.
                        startDownloadService(downloadUrl);
                    }

                    @Override
                    public void onRightClick() {

                    }
                });
    }

    private void startDownloadService(String downloadUrl) {
        Intent intent = new Intent(this, UpdateService.class);
        intent.putExtra(Key.APK_DOWNLOAD_URL, downloadUrl);
        startService(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login the mine button is already checked by the user's tap, so only
        // the fragment and the tracked id need updating. Any other result checks the previous
        // button again, which fires onCheckedChanged and switches back to that tab.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.LOGIN_MAIN:
                    switchContent(mineFragment);
                    preciousCheckedId = R.id.main_tab_mine;
                    break;
            }
        } else {
            ((RadioButton)findViewById(preciousCheckedId)).setChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        // On any other tab, checking the index button routes through onCheckedChanged, so
        // preciousCheckedId becomes the index tab and the next back press starts the two-press
        // exit.
        if(preciousCheckedId == R.id.main_tab_index) exitBy2Click();
        else switch2Index();
    }

    private void exitBy2Click() {
        if(isExit) {
            exit();
        } else {
            // The first press arms the flag and shows the toast. The Timer clears the flag after
            // 2000 ms on its own thread, so only a second press inside that window reaches exit().
            isExit = true;
            showExitToast(R.mipmap.toast_icn_exclamation_mark, R.string.press_again_to_exit);
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    tExit.cancel();
                }
            }, 2000); // 2秒后重置退出标记
        }
    }

    private void showExitToast(int resId, int strId) {
        MyToast.showImgAndTextToast(this, resId, strId);
    }

    private void exit() {
        finish();
        MyToast.cancelToast();
        // The Handler is created on the main thread, so after finish() and the toast cancel it
        // waits 1000 ms and then ends the process with System.exit(0).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 1000);
    }

    /**
     * Checking the button does the actual switch through onCheckedChanged, which also records the
     * tab id.
     */
    private void switch2Index() {
        ((RadioButton)findViewById(R.id.main_tab_index)).setChecked(true);
    }

    private boolean isConflictDialogShow;

    /**
     * The dialog cannot be cancelled by back or an outside touch, so the user must pick a button.
     * Both buttons call BaseApplication's exit(); the right one then opens LoginActivity with
     * IS_IM_CONFLICT set to true.
     */
    private void showConflictDialog() {
        isConflictDialogShow = true;
        NewAlertDialogWithTitle dialog = new NewAlertDialogWithTitle(MainActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle(R.string.logoff_title);
        dialog.setMessage(R.string.logoff_content);
        dialog.setLeftButton(R.string.app_exit);
        dialog.setRightButton(R.string.login_again);
        dialog.setOnNewClickListener(new OnNewClickListener() {
            @Override
            public void onLeftClick() {
                BaseApplication.getInstance().exit();
            }

            @Override
            public void onRightClick() {
                BaseApplication.getInstance().exit();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra(Key.IS_IM_CONFLICT, true);
                startActivity(intent);
            }
        });
        dialog.show();
        isConflict = true;
    }

    @Override
    protected void onReceiveLoc(BDLocation location) {
        // A null city shows a placeholder and leaves the stored F location untouched. Otherwise
        // the city, latitude and longitude are saved in F for other screens before the index
        // fragment shows the city.
        String city = location.getCity();
        if(city == null) indexFragment.setCity("未知");
        else {
            F.city = location.getCity();
            F.latitude = location.getLatitude();
            F.longitude = location.getLongitude();
            indexFragment.setCity(F.city);
        }
    }

    @Override
    protected void onConnectRefresh() {
        // Asks for a fresh location again after the connection comes back.
        initLocation();
    }

    public boolean isConflict = false;

    /* 以下是EventBus相关代码 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits event delivery to this activity's
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this onEventMainThread method on the main thread, so it can touch the views
     * directly.
     */
    public void onEventMainThread(Switch2IndexEvent event) {
        switch2Index();
    }
}
