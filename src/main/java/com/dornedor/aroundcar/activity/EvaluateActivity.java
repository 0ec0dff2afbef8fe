/*
 * Lets the user rate and write a comment for an item bought in an order. The order id, order time
 * and goods list come from the intent, but only the first goods entry is shown and commented on.
 * Submitting non-empty text sends ADD_COMMENT with the star rating, and success closes the screen
 * through finishActivityForResult. Pressing back with typed text asks for confirmation before
 * discarding it.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.Comment;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.PurchaseGoods;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.dialog.OnNewClickListener;
import com.dornedor.common.util.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 周边车商品评价
 * </pre>
 */
public class EvaluateActivity extends DataLoadActivity implements View.OnClickListener {

    private HeadView mHeader;

    private ImageView mImgGoods;

    private TextView mTvGoodsName;

    private TextView mTvOrderTime;

    private TextView mTvGoodsPrice;

    private PurchaseGoods mGoods;

    private EditText mEdtComments;

    private RatingBar mBarRecommend;


    /**
     * The order activity data
     */

    private String mOrderId;

    private String mOrderTime;

    /**
     * Holds every item in the order, but only index 0 is used.
     */
    private ArrayList<PurchaseGoods> mListGoods;

    private String mGoodsId;

    private String mGoodsComment;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mOrderId = bundle.getString(Key.ORDER_ID);
            mOrderTime = bundle.getString(Key.ORDER_TIME);
            mListGoods = bundle.getParcelableArrayList(Key.ORDER_GOODS);
            // The list must hold at least one entry: get(0) fails on an empty list, and initView
            // then reads mGoods directly.
            mGoods = mListGoods.get(0);
            // The numeric goods id is turned into a string once, here, for the request's id
            // parameter.
            mGoodsId = String.valueOf(mGoods.getGoodsId());
        }
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.evaluate_header);
        mImgGoods = (ImageView) findViewById(R.id.evaluate_goods_image);
        mTvGoodsName = (TextView) findViewById(R.id.evaluate_goods_name);
        mTvOrderTime = (TextView) findViewById(R.id.evaluate_order_time);
        mTvGoodsPrice = (TextView) findViewById(R.id.evaluate_goods_price);

        mEdtComments = (EditText) findViewById(R.id.goods_assess_edt_recommend);
        mBarRecommend = (RatingBar) findViewById(R.id.goods_detail_recommended_index);

        mTvGoodsName.setText(mGoods.getGoodsName());
        mTvOrderTime.setText(mOrderTime);
        // The price is shown with a leading yuan sign, so a price of 99 displays as ￥99.
        mTvGoodsPrice.setText("￥" + mGoods.getGoodsPrice());
        // Uses the application context for the image load rather than the activity.
        ImageLoaderUtil.display(getApplicationContext(), mGoods.getGoodsImage(), mImgGoods);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        findViewById(R.id.goods_assess_btn_to_evaluate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back :
                onBackPressed();
                break;

            case R.id.goods_assess_btn_to_evaluate :
                // The text is copied into a field at click time, so initParams sends exactly what
                // was checked here. Unlike onBackPressed, this check does not trim, so text made
                // only of spaces is sent.
                mGoodsComment = mEdtComments.getText().toString();
                if (TextUtils.isEmpty(mGoodsComment)) {
                    showToast(R.string.evaluate_comment_empty);
                    break;
                }
                loadData(API.ADD_COMMENT, true);
                break;

            default :
                break;
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case ADD_COMMENT :
                param.addParam("order_id", mOrderId);
                param.addParam("id", mGoodsId);
                // getRating returns a float, so the level is sent as text such as "4.0" or "3.5",
                // not as a whole number.
                param.addParam("level", mBarRecommend.getRating() + "");
                param.addParam("comment",mGoodsComment);
                // comment_type marks this comment as a goods comment, using the constant from
                // Comment.
                param.addParam("comment_type",Comment.TYPE_GOODS);
                break;

            default :
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (null != response) {
            switch (api) {
                case ADD_COMMENT :
                    Result resultComments = fromJson(response, Result.class);
                    if (!resultComments.isSuccess()) {
                        showToast(resultComments.getMsg());
                        break;
                    }
                    finishActivityForResult();
                    break;

                default :
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Trimmed before testing, so a field holding only spaces exits at once without the confirm
        // dialog.
        if (!TextUtils.isEmpty(mEdtComments.getText().toString().trim())) {
            showCancelConfirmDialog();
        } else {
            finish();
        }
    }

    private void showCancelConfirmDialog() {
        showNewAlertDialog(
                R.string.confirm_cancel_evaluate,
                R.string.dialog_button_cancel,
                R.string.dialog_button_sure,
                new OnNewClickListener() {
            // Choosing the left button leaves the user on the screen with the typed comment
            // intact.
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                finish();
            }
        });
    }
}
