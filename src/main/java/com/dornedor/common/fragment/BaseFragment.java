/*
 * Base for fragments that inflate a layout, run subclass setup once the host activity exists, and
 * watch connectivity. The context saved in onAttach is reused by every helper, so the receiver
 * registered in onCreate and unregistered in onDestroy depends on onAttach having run first.
 * Subclasses supply getLayoutResID and init. Network changes are reported through
 * showNetworkConnection, and subclasses can react to a reconnect by overriding onConnectRefresh.
 * The remaining helpers wrap toasts, the custom dialogs and activity launches around that same
 * context.
 */
package com.dornedor.common.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornedor.common.R;
import com.dornedor.common.dialog.CustomLoadingDialog;
import com.dornedor.common.dialog.HintDialog;
import com.dornedor.common.dialog.NewAlertDialog;
import com.dornedor.common.dialog.NewAlertDialogWithTitle;
import com.dornedor.common.dialog.OnHintListener;
import com.dornedor.common.dialog.OnNewClickListener;
import com.dornedor.common.util.MToast;
import com.dornedor.common.util.NetworkUtil;

public abstract class BaseFragment extends Fragment implements OnCancelListener {

    protected Context mContext;

    protected View mContentView;

    /**
     * Last connection state seen by the receiver. It starts true, so a first broadcast reporting
     * no network counts as a change and shows the interrupt toast, while a first connected report
     * stays silent.
     */
    private boolean currentNetworkConnected = true;

    /**
     * Null until showLoadingDialog first runs; dismissLoadingDialog checks for that before
     * touching it.
     */
    private CustomLoadingDialog loadingDialog;

    /**
     * Called from onActivityCreated, after onCreateView has set mContentView, so findViewById
     * already works here.
     */
    protected abstract void init();

    /**
     * Layout resource that onCreateView inflates to become mContentView.
     */
    protected abstract int getLayoutResID();

    /**
     * Reports only transitions in connectivity: repeated broadcasts with the same state, such as
     * two connected reports in a row, show nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = isNetworkConnected();
            if (currentNetworkConnected && !connected
                    || !currentNetworkConnected && connected) {
                showNetworkConnection(connected);
            }
            // Stored even when unchanged, so the next broadcast compares against the latest state.
            currentNetworkConnected = connected;
        }
    };

    /**
     * Runs the reconnect hook before the toast, so a subclass refresh starts as soon as the
     * network returns; a loss only shows the interrupt toast.
     */
    protected void showNetworkConnection(boolean isConnected) {
        if (isConnected) {
            onConnectRefresh();
        }
        showToast(isConnected ? R.string.network_connect : R.string.network_interupt);
    }

    /**
     * 网络重新连接后调用
     */
    protected void onConnectRefresh() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the fragment's lifetime; the receiver, dialogs, toasts and activity launches
        // all use it.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than when the fragment becomes visible, so changes are tracked
        // for the whole span until onDestroy, including while the fragment is hidden.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against the
        // container; the view is cached for findViewById.
        mContentView = inflater.inflate(getLayoutResID(), null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, using the same context object.
        unregisterReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (receiver != null)
            mContext.registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        if (receiver != null)
            mContext.unregisterReceiver(receiver);
    }

    /**
     * Works only once onCreateView has set mContentView; earlier calls fail on the null view.
     */
    protected View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /**
     * 判断网络连接是否可用
     *
     * @return true为可用，false为不可用
     */
    protected boolean isNetworkConnected() {
        return NetworkUtil.isNetworkConnected(mContext);
    }

    /**
     * 显示自定义的加载框
     */
    protected void showLoadingDialog() {
        // Each call closes any dialog still showing, then creates a new one and keeps its
        // reference; dismissLoadingDialog acts on that one alone.
        dismissLoadingDialog();
        loadingDialog = new CustomLoadingDialog(mContext);
        loadingDialog.show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling a dialog that has this fragment as its cancel listener closes the tracked
        // loading dialog.
        dismissLoadingDialog();
    }

    /**
     * 消失自定义加载框
     */
    protected void dismissLoadingDialog() {
        // Does nothing when no loading dialog was created or it is already closed; the reference
        // is kept, not cleared.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 使用MToast来显示提示信息
     */
    protected void showToast(int resId) {
        MToast.showText(mContext, resId);
    }

    /**
     * 使用MToast来显示提示信息
     */
    protected void showToast(String msg) {
        MToast.showText(mContext, msg);
    }

    /**
     * 判断字符串是否为空
     */
    protected boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 自定义的提示框
     */
    protected void showHintDialog(int resId, OnHintListener l) {
        // getString needs the fragment attached to an activity, so call this only while attached.
        showHintDialog(getString(resId), l);
    }

    /**
     * 自定义的提示框
     */
    protected void showHintDialog(String text, OnHintListener l) {
        HintDialog dialog = new HintDialog(mContext);
        dialog.setMessage(text);
        dialog.setOnHintListener(l);
        dialog.show();
    }

    /**
     * 自定义新提示框
     */
    protected void showNewAlertDialog(String msg, String btnLeft, String btnRight, OnNewClickListener l) {
        NewAlertDialog dialog = new NewAlertDialog(mContext);
        dialog.setMessage(msg);
        dialog.setLeftButton(btnLeft);
        dialog.setRightButton(btnRight);
        dialog.setOnNewClickListener(l);
        dialog.show();
    }

    /**
     * 自定义新提示框
     */
    protected void showNewAlertDialog(int msg, int btnLeft, int btnRight, OnNewClickListener l) {
        NewAlertDialog dialog = new NewAlertDialog(mContext);
        dialog.setMessage(msg);
        dialog.setLeftButton(btnLeft);
        dialog.setRightButton(btnRight);
        dialog.setOnNewClickListener(l);
        dialog.show();
    }

    /**
     * 自定义新提示框（带标题）
     */
    protected void showNewAlertDialogWithTitle(int title, int msg, int btnLeft, int btnRight, OnNewClickListener l) {
        NewAlertDialogWithTitle dialog = new NewAlertDialogWithTitle(mContext);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setLeftButton(btnLeft);
        dialog.setRightButton(btnRight);
        dialog.setOnNewClickListener(l);
        dialog.show();
    }

    /**
     * 自定义新提示框（带标题）
     */
    protected void showNewAlertDialogWithTitle(String title, String msg, String btnLeft, String btnRight, OnNewClickListener l) {
        NewAlertDialogWithTitle dialog = new NewAlertDialogWithTitle(mContext);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setLeftButton(btnLeft);
        dialog.setRightButton(btnRight);
        dialog.setOnNewClickListener(l);
        dialog.show();
    }

    /**
     * 页面跳转，并携带参数
     */
    protected void switchActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(mContext, cls);
        // Null extras leave the intent without extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        mContext.startActivity(intent);
    }

    /**
     * 带有返回的页面跳转，携带参数
     */
    protected void switchActivityForResult(Class<?> cls, int requestCode, Bundle extras) {
        Intent intent = new Intent(mContext, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Uses the fragment's own startActivityForResult, so the result reaches this fragment's
        // onActivityResult with the same requestCode.
        startActivityForResult(intent, requestCode);
    }
}
