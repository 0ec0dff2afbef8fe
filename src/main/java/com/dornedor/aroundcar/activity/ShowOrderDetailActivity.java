/*
 * Shows one shared order, looked up by the id passed in the launching intent. init reads that id,
 * finds the views, attaches listeners and requests SHARE_ORDER_DETAIL, and initParams adds the id
 * as order_id to the detail, praise and cancel-praise requests. disposeResult parses each
 * response. A successful detail fills the text, avatar, image grid and goods list, while praise
 * results change the cached ShowOrderDetail in place and redraw only the praise counter. The
 * praise status seen at load time is kept so that leaving the screen can report whether it
 * changed.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.ShowOrderDetailGoodsAdapter;
import com.dornedor.aroundcar.adapter.ShowOrderImgAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.ShowOrderDetail;
import com.dornedor.aroundcar.model.ShowOrderGoods;
import com.dornedor.aroundcar.result.ResultShowOrderDetail;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.util.TimeUtil;
import com.dornedor.common.view.NoScrollGridView;
import com.dornedor.common.view.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself, so the header back button and the praise button both arrive
 * in onClick and are told apart by view id.
 */
public class ShowOrderDetailActivity extends DataLoadActivity implements View.OnClickListener {
    private HeadView mHeader;

    /**
     * Order id read from the intent extras. It stays null if the activity was started without
     * extras, and initParams sends it as order_id.
     */
    private String mShowOrderId;

    private TextView mTvUserName;
    private TextView mTvContent;
    private TextView mTvTime;
    private TextView mTvPraiseCount;
    private ImageView mImgUserAvatar;

    /**
     * Container made visible only in showShareOrderDetail, so it is shown only after a successful
     * detail response.
     */
    private View mContent;

    private NoScrollGridView mGridShowImage;

    /**
     * These lists are handed to the image and goods adapters in initView; showShareOrderDetail
     * adds to them and then notifies each adapter.
     */
    private List<String> mListUrl;
    private List<ShowOrderGoods> mListOrderGoods;
    private ShowOrderDetailGoodsAdapter mGoodsAdapter;
    private ShowOrderImgAdapter mUrlAdapter;

    private NoScrollListView mListView;
    /**
     * Last detail received. It is null until the detail request succeeds, and praise responses
     * update it in place.
     */
    private ShowOrderDetail mShowOrderDetail;

    private DisplayImageOptions options; // 配置图片加载及显示选项

    /**
     * Praise status as first loaded, compared with the current status in onBackPressed to detect a
     * change.
     */
    private boolean mOriginPraiseStatus;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_show_order_detail;
    }

    @Override
    protected void init() {
        // loadExtraData must run before the final loadData, because initParams reads mShowOrderId
        // for that request. initView must run before setListener, which attaches to the views
        // initView finds.
        loadExtraData();
        initView();
        setListener();
        loadData(API.SHARE_ORDER_DETAIL, true);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mShowOrderId = bundle.getString(Key.SHOW_ORDER_ID);
        }
    }

    private void initView() {
        mListUrl = new ArrayList<>();
        mListOrderGoods = new ArrayList<>();

        mContent = findViewById(R.id.show_order_content);
        mHeader = (HeadView) findViewById(R.id.show_order_detail_header);
        mGridShowImage = (NoScrollGridView) findViewById(R.id.show_order_detail_img_grid_view);
        mListView = (NoScrollListView) findViewById(R.id.show_order_detail_goods_list_view);
        mTvUserName = (TextView) findViewById(R.id.show_order_detail_username);
        mTvContent = (TextView) findViewById(R.id.show_order_detail_content);
        mTvTime = (TextView) findViewById(R.id.show_order_detail_publish_time);
        mTvPraiseCount = (TextView) findViewById(R.id.show_order_detail_praise_count);
        mImgUserAvatar = (ImageView) findViewById(R.id.show_order_detail_avatar);

        mGoodsAdapter = new ShowOrderDetailGoodsAdapter(this, mListOrderGoods);
        mListView.setAdapter(mGoodsAdapter);

        mUrlAdapter = new ShowOrderImgAdapter(getApplicationContext(), mListUrl);
        mGridShowImage.setAdapter(mUrlAdapter);

        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder().
                // 设置图片在下载期间显示的图片
                        showImageOnLoading(R.mipmap.ic_empty_square)
                        // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.mipmap.ic_empty_square)
                        // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.mipmap.ic_empty_square)
                        // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                        // 设置图片的解码类型
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();// 构建完成
    }

    private void setListener() {
        // onClick handles the back button under the ab_btn_back id.
        mHeader.setOnBackListener(this);
        findViewById(R.id.show_order_detail_btn_praise).setOnClickListener(this);

        // Each row of the image grid and each row of the goods list has its own inner listener
        // class below.
        mGridShowImage.setOnItemClickListener(new ImageItemClickListener());
        mListView.setOnItemClickListener(new GoodsItemClickListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.show_order_detail_btn_praise:
                // A logged-out user is sent to login and no praise request is made.
                if (!F.isLogin()) {
                    switchActivity(LoginActivity.class, null);
                    return;
                }
                // Acts as a toggle: an order that is already praised sends the cancel request,
                // otherwise the praise request is sent. disposeResult applies the outcome.
                loadData(mShowOrderDetail.isPraised() ? API.SHARE_ORDER_CANCEL_PRAISE : API.SHARE_ORDER_PRAISE, true);
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case SHARE_ORDER_DETAIL:
            case SHARE_ORDER_PRAISE:
            case SHARE_ORDER_CANCEL_PRAISE:
                // All three APIs identify the order the same way; other APIs get no extra
                // parameters here.
                param.addParam("order_id", mShowOrderId);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is ignored for every API, so the screen and the counters stay as they
        // were.
        if (response != null) {
            switch (api) {
                case SHARE_ORDER_DETAIL:
                    ResultShowOrderDetail resultShowOrderDetail = fromJson(response, ResultShowOrderDetail.class);
                    // A failed detail result does nothing, so the content container keeps its
                    // visibility unchanged.
                    if (resultShowOrderDetail.isSuccess()) {
                        mShowOrderDetail = resultShowOrderDetail.getShowOrderDetail();
                        // Records the load-time praise status that onBackPressed later compares
                        // against.
                        mOriginPraiseStatus = mShowOrderDetail.getPraiseStatus();
                        showShareOrderDetail(mShowOrderDetail);
                    }
                    break;
                case SHARE_ORDER_PRAISE:
                    com.dornedor.aroundcar.result.Result resultAddPraise = fromJson(response, com.dornedor.aroundcar.result.Result.class);
                    // When the server rejects the request, its message is shown and the local
                    // count and icon stay untouched.
                    if(!resultAddPraise.isSuccess()){
                        showToast(resultAddPraise.getMsg());
                        return;
                    }
                    // Applies the change locally instead of reloading the order: a count of 4
                    // becomes 5 and the icon switches to the praised one.
                    mShowOrderDetail.setPraiseCount(mShowOrderDetail.getPraiseCount() + 1);
                    mShowOrderDetail.setPraiseStatus(true);
                    showPraiseDetail(mShowOrderDetail);
                    break;
                case SHARE_ORDER_CANCEL_PRAISE:
                    com.dornedor.aroundcar.result.Result resultCancelPraise = fromJson(response, com.dornedor.aroundcar.result.Result.class);
                    if(!resultCancelPraise.isSuccess()){
                        showToast(resultCancelPraise.getMsg());
                        return;
                    }
                    // The mirror of the praise case: a count of 5 becomes 4 and the icon returns
                    // to the unpraised one.
                    mShowOrderDetail.setPraiseCount(mShowOrderDetail.getPraiseCount() - 1);
                    mShowOrderDetail.setPraiseStatus(false);
                    showPraiseDetail(mShowOrderDetail);
                    break;
            }
        }
    }

    private void showShareOrderDetail(ShowOrderDetail showOrderDetail) {
        mTvUserName.setText(showOrderDetail.getUserName());
        mTvContent.setText(showOrderDetail.getDescription());
        mTvTime.setText(TimeUtil.convertLong2String(showOrderDetail.getCreateTime()));
        showPraiseDetail(showOrderDetail);

        ImageLoaderUtil.display(this, showOrderDetail.getUserAvatar(), mImgUserAvatar, options);

        // Images and goods are appended to the adapter lists, then each adapter is notified so the
        // grid and the list redraw.
        mListUrl.addAll(showOrderDetail.getImages());
        mUrlAdapter.notifyDataSetChanged();

        mListOrderGoods.addAll(showOrderDetail.getGoodsList());
        mGoodsAdapter.notifyDataSetChanged();

        mContent.setVisibility(View.VISIBLE);
    }

    private void showPraiseDetail(ShowOrderDetail showOrderDetail) {
        // Picks the praised or unpraised icon from the current isPraised status.
        Drawable drawablePraise = getApplicationContext().getResources().getDrawable(showOrderDetail.isPraised() ? R.mipmap.ic_show_order_praised : R.mipmap.ic_show_order_praise);
        // setCompoundDrawables uses the drawable's bounds as given, so they must be set first or
        // the icon does not appear.
        drawablePraise.setBounds(0, 0, drawablePraise.getMinimumWidth(), drawablePraise.getMinimumHeight());
        mTvPraiseCount.setCompoundDrawables(drawablePraise, null, null, null);
        // Concatenation with an empty string turns the int into text; passing the int directly to
        // setText would be taken as a string resource id.
        mTvPraiseCount.setText("" + mShowOrderDetail.getPraiseCount());
    }

    @Override
    public void onBackPressed() {
        // 点赞状态变化时通知上一页刷新
        if(mShowOrderDetail != null && (mShowOrderDetail.getPraiseStatus() ^ mOriginPraiseStatus)){
            // The XOR is true only when the status differs from its load-time value. Praised on
            // load and then cancelled gives true and takes this path, while cancel followed by
            // praise again gives false and finishes plainly. The list screens reload page 1 on an
            // OK result for the detail request code.
            finishActivityForResult();
        }else{
            finish();
        }
    }

    /**
     * Opens the photo viewer with every image URL as an array plus the tapped index, so the viewer
     * can start at that image.
     */
    private class ImageItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions at or beyond the number of URLs open nothing.
            if (position < mListUrl.size()) {
                Intent intent = new Intent(parent.getContext(), PhotoViewActivity.class);
                String[] array = new String[mListUrl.size()];
                mListUrl.toArray(array);
                intent.putExtra(Key.IMAGE_URL_ARRAY, array);
                intent.putExtra(Key.IMAGE_URL_INDEX, position);
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the tapped goods item in GoodsDetailActivity by its goods id.
     */
    private class GoodsItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < mListOrderGoods.size()) {
                Bundle bundle = new Bundle();
                bundle.putString(Key.GOODS_ID, mListOrderGoods.get(position).getGoodsId());
                // Marks the goods screen as view-only when it is opened from a shared order.
                bundle.putBoolean(Key.IS_VIEW_ONLY, true);
                switchActivity(GoodsDetailActivity.class, bundle);
            }
        }
    }
}
