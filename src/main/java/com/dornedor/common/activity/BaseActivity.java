/*
 * Subclasses supply a layout id and build their views in init(). onCreate sets the layout,
 * registers a connectivity receiver, then calls init(); onDestroy unregisters it and dismisses the
 * loading dialog. The receiver compares the connection with the last state it saw and, only on a
 * change, calls showNetworkConnection, which runs onConnectRefresh on a reconnect. The remaining
 * methods are helpers: one loading dialog at a time, hint and two-button dialogs from strings or
 * resource ids, screen starts with optional extras, fragment replacement, and finishing with a
 * result.
 */
package com.dornedor.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.dornedor.common.R;
import com.dornedor.common.dialog.CustomLoadingDialog;
import com.dornedor.common.dialog.HintDialog;
import com.dornedor.common.dialog.NewAlertDialog;
import com.dornedor.common.dialog.NewAlertDialogWithTitle;
import com.dornedor.common.dialog.OnHintListener;
import com.dornedor.common.dialog.OnNewClickListener;
import com.dornedor.common.util.MToast;
import com.dornedor.common.util.NetworkUtil;
import com.dornedor.common.view.MyToast;

/**
 * Base for activities that supply a layout through getLayoutResID() and set up their views in
 * init(), with network-change toasts, dialog helpers and screen switching; the activity-side twin
 * of BaseFragment.
 */
public abstract class BaseActivity extends FragmentActivity implements OnCancelListener {

    /**
     * Starts as true, so a first broadcast that reports a connection shows no toast, while one
     * that reports none shows the interrupted toast.
     */
    private boolean currentNetworkConnected = true;

    private CustomLoadingDialog loadingDialog;

    protected abstract int getLayoutResID();

    protected abstract void init();

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = isNetworkConnected();
            if (currentNetworkConnected != connected) {
                showNetworkConnection(connected);
            }
            // Updated after each broadcast, so a repeated broadcast with an unchanged state shows
            // nothing.
            currentNetworkConnected = connected;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        // The receiver stays registered from here until onDestroy unregisters it.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs after setContentView, so views that subclasses look up in init() already exist.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Closes a loading dialog that is still showing as the activity goes away.
        dismissLoadingDialog();
    }

    /**
     * On reconnect, onConnectRefresh() runs before the toast is shown.
     */
    protected void showNetworkConnection(boolean isConnected) {
        if (isConnected) {
            onConnectRefresh();
        }
        // Example: going from no connection to connected calls onConnectRefresh(), then shows
        // network_connect; losing the connection only shows network_interupt.
        showToast(isConnected ? R.string.network_connect : R.string.network_interupt);
    }

    /**
     * Called after the network comes back, or after a login that returned RESULT_OK.
     */
    protected void onConnectRefresh() {
    }

    protected boolean isNetworkConnected() {
        return NetworkUtil.isNetworkConnected(this);
    }

    protected void showLoadingDialog() {
        // Any dialog still showing is closed first, so dismissLoadingDialog never loses one.
        dismissLoadingDialog();
        loadingDialog = new CustomLoadingDialog(this);
        // Cancelling the dialog, for example with the back key, arrives in onCancel below.
        loadingDialog.setOnCancelListener(this);
        loadingDialog.show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismissLoadingDialog();
    }

    protected void dismissLoadingDialog() {
        // The field keeps the last dialog after it is dismissed; the null and isShowing checks
        // make a call with no dialog, or a repeated call, do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void showToast(int resId) {
        MToast.showText(this, resId);
    }

    protected void showToast(String msg) {
        MToast.showText(this, msg);
    }

    protected void showTextToast(String msg) {
        MToast.showText(this, msg);
    }

    /**
     * A toast with an icon above the text.
     */
    protected void showImageAndTextToast(int imgResId, int textResId) {
        MyToast.showImgAndTextToast(this, imgResId, textResId);
    }

    protected boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    protected void showHintDialog(int resId, OnHintListener l) {
        // Resolves the resource id to text and delegates to the String version.
        showHintDialog(getString(resId), l);
    }

    protected void showHintDialog(String text, OnHintListener l) {
        HintDialog dialog = new HintDialog(this);
        dialog.setMessage(text);
        dialog.setOnHintListener(l);
        dialog.show();
    }

    /**
     * The title goes through HintDialog.setTitle(String), which also makes the title view visible.
     */
    protected void showHintDialog(String title, String text, String button, OnHintListener l) {
        HintDialog dialog = new HintDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(text);
        dialog.setButton(button);
        dialog.setOnHintListener(l);
        dialog.show();
    }

    protected void showNewAlertDialog(String msg, String btnLeft, String btnRight, OnNewClickListener l) {
        NewAlertDialog dialog = new NewAlertDialog(this);
        dialog.setMessage(msg);
        dialog.setLeftButton(btnLeft);
        dialog.setRightButton(btnRight);
        dialog.setOnNewClickListener(l);
        dialog.show();
    }

    protected void showNewAlertDialog(int msg, int btnLeft, int btnRight, OnNewClickListener l) {
        showNewAlertDialog(getString(msg), getString(btnLeft), getString(btnRight), l);
    }

    protected void showNewAlertDialogWithTitle(String title, String msg, String btnLeft, String btnRight,
                                               OnNewClickListener l) {
        NewAlertDialogWithTitle dialog = new NewAlertDialogWithTitle(this);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setLeftButton(btnLeft);
        dialog.setRightButton(btnRight);
        dialog.setOnNewClickListener(l);
        dialog.show();
    }

    protected void showNewAlertDialogWithTitle(int title, int msg, int btnLeft, int btnRight, OnNewClickListener l) {
        showNewAlertDialogWithTitle(getString(title), getString(msg), getString(btnLeft), getString(btnRight), l);
    }

    /**
     * Every screen switch builds its intent here; null extras leave the intent without extras.
     */
    private Intent newIntent(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    protected void switchActivity(Class<?> cls, Bundle extras) {
        startActivity(newIntent(cls, extras));
    }

    protected void switchActivity(Class<?> cls, Bundle extras, int flags) {
        // newIntent sets no flags, so the intent carries exactly the flags passed in.
        startActivity(newIntent(cls, extras).addFlags(flags));
    }

    protected void switchActivityForResult(Class<?> cls, int requestCode, Bundle extras) {
        startActivityForResult(newIntent(cls, extras), requestCode);
    }

    protected void switchActivityAndFinish(Class<?> cls, Bundle extras) {
        switchActivity(cls, extras);
        // Finishing after startActivity takes the current screen off the back stack once the new
        // one is started.
        finish();
    }

    /**
     * Brings the screen to the front if it is open already, else opens it, for a result.
     */
    protected void switchActivityReorder2Front(Class<?> cls, int requestCode) {
        startActivityForResult(newIntent(cls, null).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), requestCode);
    }

    /**
     * Shows the fragment, with the extras as its arguments, in the container in place of the one
     * there.
     */
    protected void switchFragment(Fragment fragment, int containerId, Bundle extras) {
        // With null extras, any arguments the fragment already has are kept.
        if (extras != null) {
            fragment.setArguments(extras);
        }
        // commit() only schedules the transaction; the fragment is not in place yet when this
        // returns.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    protected void finishActivityForResult() {
        // The caller's onActivityResult gets RESULT_OK with no data intent.
        setResult(RESULT_OK);
        finish();
    }

    protected void finishActivityWithExtra(Bundle extras) {
        // The caller receives these extras in the data intent of onActivityResult, with RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtras(extras));
        finish();
    }
}
