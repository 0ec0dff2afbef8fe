/*
 * Lists the goods of one order plus the shop that served it, and starts a separate evaluation
 * screen for a single good or for the shop. The launching intent's extras supply the order id,
 * order time, goods list and optional shop info, and views are built from them. A successful
 * result from either evaluation screen updates the matching row or the shop section and sets
 * mIsStatusChanged. On back, that flag and the visibility of every row's finished marker decide
 * whether the screen closes with an evaluate-all flag, with a plain result, or with no result.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.EvaluateGoodsAdapter;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.model.EvaluateServiceInfo;
import com.dornedor.aroundcar.model.Order;
import com.dornedor.aroundcar.model.PurchaseGoods;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.view.NoScrollListView;

import java.util.ArrayList;

public class EvaluateGoodsListActivity extends DataLoadActivity implements View.OnClickListener {
    private String mOrderId;
    private String mOrderTime;
    private ArrayList<PurchaseGoods> mList;
    /**
     * Reused one-element list that carries only the chosen good to the evaluation screen.
     */
    private ArrayList<PurchaseGoods> mListNext;
    private EvaluateServiceInfo mServiceInfo;
    private HeadView mHeader;
    private NoScrollListView mListView;
    private EvaluateGoodsAdapter mAdapter;
    /**
     * Row of the last good sent for evaluation, read again in onActivityResult to find the row to
     * update.
     */
    private int mSelectedPosition;
    /**
     * Set by any RESULT_OK from either evaluation screen, and decides which of the three exits
     * onBackPressed takes.
     */
    private boolean mIsStatusChanged;
    private View mServiceContent;
    private ImageView mImgService;
    private Button mBtnEvaluateService;
    private TextView mTvServiceName;
    private TextView mTvServiceFinished;
    private TextView mTvServiceAddress;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_evaluate_goods_list;
    }

    @Override
    protected void init() {
        // Extras must be read first, because initView hands mList to the adapter and passes
        // mServiceInfo to showServiceInfo.
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mOrderId = extras.getString(Key.ORDER_ID);
            mOrderTime = extras.getString(Key.ORDER_TIME);
            mList = extras.getParcelableArrayList(Key.ORDER_GOODS);
            mServiceInfo = extras.getParcelable(Key.EVALUATE_SERVICE_INFO);
        }
    }

    private void initView() {
        mListNext = new ArrayList<>();
        mHeader = (HeadView) findViewById(R.id.evaluate_header);
        mAdapter = new EvaluateGoodsAdapter(this, mList);
        mListView = (NoScrollListView) findViewById(R.id.evaluate_goods_list);
        mListView.setAdapter(mAdapter);
        mServiceContent = findViewById(R.id.evaluate_service_content);
        mImgService = (ImageView) findViewById(R.id.evaluate_service_image);
        mBtnEvaluateService = (Button) findViewById(R.id.evaluate_service_btn);
        mTvServiceFinished = (TextView) findViewById(R.id.evaluate_service_tv_finished);
        mTvServiceName = (TextView) findViewById(R.id.evaluate_service_tv_name);
        mTvServiceAddress = (TextView) findViewById(R.id.evaluate_service_tv_address);
        showServiceInfo(mServiceInfo);
    }

    private void showServiceInfo(EvaluateServiceInfo serviceInfo) {
        if (serviceInfo != null) {
            mServiceContent.setVisibility(View.VISIBLE);
            mTvServiceName.setText(serviceInfo.getShopName());
            mTvServiceAddress.setText(serviceInfo.getShopAddress());
            ImageLoaderUtil.display(this, serviceInfo.getShopImage(), mImgService);
            // An already evaluated shop shows the finished label in place of the evaluate button,
            // so the shop cannot be evaluated twice from here.
            if (serviceInfo.getEvaluateStatus() == Order.EVALUATE_STATUS_TRUE) {
                mBtnEvaluateService.setVisibility(View.GONE);
                mTvServiceFinished.setVisibility(View.VISIBLE);
            } else {
                mBtnEvaluateService.setVisibility(View.VISIBLE);
                mTvServiceFinished.setVisibility(View.GONE);
            }
        } else {
            // Without shop info the whole shop section is hidden, and its button can no longer be
            // reached.
            mServiceContent.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        findViewById(R.id.evaluate_service_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The header's back button routes here, so it follows the same exit rules as the
            // system back key.
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.evaluate_service_btn:
                Bundle extras = new Bundle();
                extras.putString(Key.ORDER_ID, mOrderId);
                extras.putParcelable(Key.EVALUATE_SERVICE_INFO, mServiceInfo);
                // The request code is matched in onActivityResult to mark the service as evaluated.
                switchActivityForResult(EvaluateServiceActivity.class, RequestCode.EVALUATE_SERVICE, extras);
                break;
        }
    }

    /**
     * position must be a valid index into mList; mList.get throws otherwise.
     */
    public void onItemSelected(int position) {
        mSelectedPosition = position;
        // Clearing first keeps exactly one good in the list: choosing row 2 and then row 0 sends
        // only good 0 on the second launch.
        mListNext.clear();
        mListNext.add(mList.get(position));

        Bundle extras = new Bundle();
        extras.putString(Key.ORDER_ID, mOrderId);
        extras.putString(Key.ORDER_TIME, mOrderTime);
        extras.putParcelableArrayList(Key.ORDER_GOODS, mListNext);
        switchActivityForResult(EvaluateActivity.class, RequestCode.EVALUATE_GOODS, extras);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed evaluations change nothing, so the row keeps its evaluate control
        // and the flag stays unset.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.EVALUATE_GOODS:
                    // The row is found by the saved position among the list's child views, and its
                    // evaluate control is swapped for the finished marker.
                    View tvEvaluate = mListView.getChildAt(mSelectedPosition).findViewById(R.id.item_order_evaluate);
                    View tvHasEvaluate = mListView.getChildAt(mSelectedPosition).findViewById(R.id.item_order_evaluate_finished);
                    tvEvaluate.setVisibility(View.GONE);
                    tvHasEvaluate.setVisibility(View.VISIBLE);

                    mIsStatusChanged = true;
                    break;
                case RequestCode.EVALUATE_SERVICE:
                    mIsStatusChanged = true;
                    mBtnEvaluateService.setVisibility(View.GONE);
                    mTvServiceFinished.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Completion is read from each row's finished-marker visibility rather than from the goods
     * data; the loop stops at the first row not marked, and an empty list counts as all evaluated.
     */
    private boolean isAllGoodsEvaluated() {
        boolean isAll = true;
        for (int i = 0; i < mListView.getCount(); i++) {
            View tvHasEvaluate = mListView.getChildAt(i).findViewById(R.id.item_order_evaluate_finished);
            if (tvHasEvaluate.getVisibility() != View.VISIBLE) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    @Override
    public void onBackPressed() {
        if (mIsStatusChanged) {
            if (isAllGoodsEvaluated()) {
                Bundle extras = new Bundle();
                // Sent only when every row shows its finished marker; a partial change returns a
                // plain result instead.
                extras.putBoolean(Key.ORDER_EVALUATE_ALL, true);
                finishActivityWithExtra(extras);
            } else {
                finishActivityForResult();
            }
        } else {
            // Nothing was evaluated here, so the screen closes without setting a result.
            finish();
        }
    }
}
