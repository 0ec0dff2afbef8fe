package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.GoodsDetailImageAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.Collections;
import com.dornedor.aroundcar.model.GoodsDetail;
import com.dornedor.aroundcar.model.GoodsImage;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.Order;
import com.dornedor.aroundcar.model.PurchaseGoods;
import com.dornedor.aroundcar.result.ResultCollect;
import com.dornedor.aroundcar.result.ResultGoodsDetail;
import com.dornedor.aroundcar.view.CountDownTextView;
import com.dornedor.aroundcar.view.CustWebView;
import com.dornedor.aroundcar.view.CustomServiceView;
import com.dornedor.aroundcar.view.DragLayout;
import com.dornedor.aroundcar.view.GoodsNumView;
import com.dornedor.aroundcar.view.StickScrollView;
import com.dornedor.common.util.L;
import com.dornedor.common.util.NumberParser;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for clicks, count changes from the quantity picker, scroll offsets from
 * the scroll view and global layout passes of the content view.
 */
public class GoodsDetailActivity extends ShareBaseActivity implements View.OnClickListener,
        GoodsNumView.OnGoodsNumChangeListener, StickScrollView.OnScrollListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private final static String TAG = "GoodsDetail";

    /** 商品详情布局 */
    private View mContent;
    /** 客服组件 */
    private CustomServiceView mServiceView;
    /** 商品图片地址列表 */
    private List<String> mImageList;
    /**
     * Built over mImageList itself, so the URLs added in bindGoodsDetailsData reach the pager once
     * notifyDataSetChanged runs.
     */
    private GoodsDetailImageAdapter mImageAdapter;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private Button mBtnBuyNow;
    /** 查看评论按钮的布局 */
    private View mLayoutComments;
    private View mBuyCountView;
    private View rlChatService;
    private View llNormal;

    /** 商品描述 */
    private String mGoodsDescription;
    /** 商品详情 */
    private GoodsDetail mGoodsDetail;
    /** 标记是否已收藏 */
    private boolean mHasCollected;
    /** 标记是否仅查看 */
    private boolean mIsViewOnly;
    /** 进入页面时的收藏状态 */
    private boolean mIsCollectedOriginal;

    /** 收藏与非收藏状态下，popupWindow中的TextView */
    private TextView mTvCollectionPopup;
    /** 收藏状态图标 */
    private Drawable mDrawableCollection;
    /** drawable之popup中的收藏与非收藏状态 */
    private Drawable mDrawableCollectionPopup;
    /** 限购图标 */
    private Drawable mDrawablePurchase;

    /**
     * Comment count as the text the server sends; it is parsed only to decide whether the comments
     * entry is clickable, and is passed on as text to the comments screen.
     */
    private String mCommentsNum;
    private double mGoodsRank;
    /** 是否是限购商品 */
    private boolean mIsLimitBuy;
    /** 商品限购数量 */
    private int mLimitBuyCount;

    /** 是否已经由IM发送过商品信息 */
    private boolean mIsImSent;

    /**
     * Text id from the link query or the extras; it is sent as the id parameter for both the
     * detail and the collect requests.
     */
    private String mGoodsId;
    private TextView mTvSoldNum;
    private ImageView mImgStatus;
    private TextView mTvCommentsNum;
    private TextView mTvPriceNow;
    private TextView mTvStock;
    private GoodsNumView mGoodsNum;
    private LinearLayout mGoodsInfo;
    private RelativeLayout mBtnCheckDetail;
    /**
     * Copy of the check-detail button that onScroll re-lays at a computed Y so it stays visible
     * while scrolling.
     */
    private RelativeLayout mBtnCheckDetailTop;
    private CustWebView mWebDetails;
    private RelativeLayout mLayoutMore;
    private View mAbMenuView;
    private TextView mTvGoodsName;
    private TextView mTvPriceOrigin;
    private TextView mTvGetGold;
    private StickScrollView mScrollView;
    /**
     * Stays null until the more button is first tapped; a new window is built on each opening.
     */
    private PopupWindow mPopupWindow;
    /**
     * Inflated once in initView and reused by every popup window, so the collect label set by
     * showCollectionDetail carries over between openings.
     */
    private View mLayoutPopup;
    private CountDownTextView mCountDownView;

    private View mBottomView;

    private DragLayout mDragLayout;


    @Override
    protected int getLayoutResID() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void init() {
        // Extras must be read before initView, because initView sets visibility from mIsViewOnly;
        // the detail request goes out last, once mGoodsId is known.
        loadExtraData();
        initView();
        setListener();
        loadData(API.GOODS_DETAIL, true);
    }

    private void loadExtraData() {
        Uri dataUri = getIntent().getData();
        if (dataUri != null && "goods".equals(dataUri.getScheme())) {
            mGoodsId = dataUri.getQueryParameter("id");
            L.d(TAG, "From browser: mGoodsId = " + mGoodsId);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mGoodsId = extras.getString(Key.GOODS_ID);
                mIsViewOnly = extras.getBoolean(Key.IS_VIEW_ONLY);
            }
            L.d(TAG, "From activity: mGoodsId = " + mGoodsId);
        }

    }

    private void initView() {
        mContent = findViewById(R.id.goods_detail_content);
        mServiceView = (CustomServiceView) findViewById(R.id.goods_detail_custom_service_view);
        mServiceView.setImServiceName(F.getImServiceName());

        mBuyCountView = findViewById(R.id.goods_detail_buy_count_container);
        // View-only mode hides the buy-count area and the normal bottom bar and shows the
        // chat-service bar instead; the normal mode does the reverse.
        mBuyCountView.setVisibility(mIsViewOnly ? View.GONE : View.VISIBLE);
        rlChatService = findViewById(R.id.goods_detail_rl_chat_service);
        rlChatService.setVisibility(mIsViewOnly ? View.VISIBLE : View.GONE);

        llNormal = findViewById(R.id.goods_detail_ll_normal);
        llNormal.setVisibility(mIsViewOnly ? View.GONE : View.VISIBLE);

        mImageList = new ArrayList<String>();
        viewPager = (ViewPager) findViewById(R.id.goods_detail_view_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.goods_detail_indicator);

        mImageAdapter = new GoodsDetailImageAdapter(this, mImageList);
        viewPager.setAdapter(mImageAdapter);
        indicator.setViewPager(viewPager);

        mTvPriceOrigin = (TextView) findViewById(R.id.goods_detail_original_price);
        // ORs the strike-through flag into the existing paint flags so the original price is
        // crossed out without losing the other flags.
        mTvPriceOrigin.getPaint().setFlags(mTvPriceOrigin.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        mTvPriceNow = (TextView) findViewById(R.id.goods_detail_price);
        mTvGetGold = (TextView) findViewById(R.id.goods_detail_get_gold);
        mGoodsNum = (GoodsNumView) findViewById(R.id.goods_detail_num);
        mGoodsNum.setOnGoodsNumChangeListener(this);

        mTvGoodsName = (TextView) findViewById(R.id.goods_detail_name);
        // Shown beside the goods name only for limit-buy items; its bounds are set when it is
        // attached.
        mDrawablePurchase = getResources().getDrawable(R.mipmap.ic_goods_purchase);

        mTvSoldNum = (TextView) findViewById(R.id.goods_detail_sold_num);
        mTvCommentsNum = (TextView) findViewById(R.id.goods_detail_comment_num);
        mTvStock = (TextView) findViewById(R.id.goods_detail_stock);
        mImgStatus = (ImageView) findViewById(R.id.goods_detail_status);
        mBtnBuyNow = (Button) findViewById(R.id.goods_detail_btn_buy_now);
        mLayoutComments = findViewById(R.id.goods_detail_btn_view_comment);
        mWebDetails = (CustWebView) findViewById(R.id.goods_detail_web);
        mCountDownView = (CountDownTextView) findViewById(R.id.goods_detail_count_down);

        mDragLayout = (DragLayout) findViewById(R.id.goods_detail_drag_layout);
        DragLayout.ShowNextPageNotifier nextPageNotifier =
                new DragLayout.ShowNextPageNotifier() {
                    @Override
                    public void onDragNext() {
                        showWebDetail();
                    }
                };
        // When the user drags past the first page, the description HTML is loaded only at that
        // point rather than with the rest of the detail.
        mDragLayout.setNextPageListener(nextPageNotifier);

        mGoodsInfo = (LinearLayout) findViewById(R.id.goods_detail_goods_info);
        mBtnCheckDetail = (RelativeLayout) findViewById(R.id.goods_detail_btn_check_detail);
        mBtnCheckDetailTop = (RelativeLayout) findViewById(R.id.goods_detail_btn_check_detail_top);
        mLayoutMore = (RelativeLayout) findViewById(R.id.goods_detail_more);

        // Inflated with a null parent because the view becomes the content of a PopupWindow, not
        // part of the activity layout.
        mLayoutPopup =
                LayoutInflater.from(GoodsDetailActivity.this).inflate(
                        R.layout.popup_goods_detail_more, null,
                        false);
        mTvCollectionPopup =
                (TextView) mLayoutPopup.findViewById(R.id.goods_detail_pop_tv_collect);

    }

    private void setListener() {
        // The comments entry is left out on purpose: its listener is attached in
        // bindGoodsDetailsData only when there are comments.
        int[] resIds =
                new int[] { R.id.goods_detail_ab_btn_back, R.id.goods_detail_btn_chat_service,
                        R.id.goods_detail_rl_chat_service,
                        R.id.goods_detail_btn_buy_now, R.id.goods_detail_btn_check_detail,
                        R.id.goods_detail_more, R.id.goods_detail_btn_check_detail_top };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.goods_detail_ab_btn_back:
            onBackPressed();
            break;

        case R.id.goods_detail_more:
            // A tap toggles the popup: it opens when none exists or none is showing, and dismisses
            // the one that is showing otherwise.
            if (mPopupWindow == null || !mPopupWindow.isShowing()) {
                showPopupMore(mLayoutMore);
            } else {
                mPopupWindow.dismiss();
            }

            break;

        case R.id.goods_detail_rl_chat_service:
        case R.id.goods_detail_btn_chat_service:
            // Chat needs a logged-in user and a known IM service name; each missing condition
            // stops here.
            if (!F.isLogin()) {
                switchActivity(LoginActivity.class, null);
                return;
            }
            if (F.getImServiceName() == null) {
                showToast(R.string.im_service_failed);
                return;
            }
            Bundle extras = new Bundle();
            // Goods card extras go out only on the first chat opening from this screen; later taps
            // just open the chat with the service user.
            if (!mIsImSent) {
                extras.putBoolean(Key.IM_IS_GOODS_DETAIL, true);
                mGoodsDetail.setGoodsId(mGoodsId);
                extras.putParcelable(Key.IM_GOODS_DETAIL, mGoodsDetail);
                // Sends the first image at 100 by 100, or an empty string when the goods has no
                // images.
                extras.putString(
                        Key.IM_GOODS_DETAIL_IMAGE,
                        mGoodsDetail.getImages().isEmpty() ? "" : mGoodsDetail
                                .getImages().get(0).getUrl(100, 100));
                mIsImSent = true;
            }
            extras.putString("userId", F.getImServiceName());
            // REORDER_TO_FRONT brings an already running chat screen forward instead of stacking
            // another one.
            switchActivity(ChatActivity.class, extras, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            break;

        case R.id.goods_detail_btn_buy_now:
            if (!F.isLogin()) {
                showToast(R.string.pls_login_first);
                switchActivity(LoginActivity.class, null);
                break;
            }
            // Stops with a toast when the loaded detail reports the goods sold out.
            if (mGoodsDetail.isSoldOut()) {
                showToast("\u6b64\u5546\u54c1\u5df2\u552e\u7f44");
                return;
            }
            /*
             * 检测是否是限购商品
             */
            if (mIsLimitBuy) {
                // With no purchases left the order is refused; otherwise a chosen count above the
                // remaining allowance is refused, e.g. an allowance of 2 with 3 chosen shows a
                // toast naming 2.
                if (mLimitBuyCount <= 0) {
                    showTextToast("\u6b64\u5546\u54c1\u9650\u8d2d\uff0c\u60a8\u4e0d\u80fd\u7ee7\u7eed\u8d2d\u4e70");
                    return;
                } else if (mGoodsNum.getCurrentNum() > mLimitBuyCount) {
                    showTextToast("\u6b64\u5546\u54c1\u9650\u8d2d\uff0c\u60a8\u8fd8\u53ef\u8d2d\u4e70" + mLimitBuyCount + "\u4ef6");
                    return;
                }
            }
            generateOrder();
            break;

        case R.id.goods_detail_btn_view_comment:
            // Reached only when bindGoodsDetailsData gave this view a listener, that is when the
            // comment count is above zero.
            Bundle b = new Bundle();
            b.putString(Key.GOODS_ID, mGoodsId);
            b.putString(Key.GOODS_COMMENT_NUM, mCommentsNum);
            b.putDouble(Key.GOODS_COMMENT_RANK, mGoodsRank);
            switchActivity(CommentsActivity.class, b);
            break;

        default:
            break;
        }
    }

    private void shareGoods() {
        // The share link serves as both the target URL and the final argument of showShare.
        String targetUrl = mGoodsDetail.getShareUrl();
        if (!mGoodsDetail.getImages().isEmpty()) {
            // Uses the first image at 200 by 200 as the share picture, or an empty string when the
            // goods has no images.
            showShare(
                    getResources().getString(R.string.share_title_prefix)
                            + mGoodsDetail.getGoodsName(),
                    targetUrl,
                    getResources().getString(R.string.share_context),
                    mGoodsDetail.getImages().get(0).getUrl(200, 200), targetUrl);
        } else {
            showShare(
                    getResources().getString(R.string.share_title_prefix)
                            + mGoodsDetail.getGoodsName(),
                    targetUrl,
                    getResources().getString(R.string.share_context), "",
                    targetUrl);
        }
    }


    private void showWebDetail() {
        // Wide viewport plus overview mode fits the page to the web view's width.
        mWebDetails.getSettings().setUseWideViewPort(true);
        mWebDetails.getSettings().setLoadWithOverviewMode(true);
        // Prepends CSS so images inside paragraphs take the full width and paragraph text is
        // scaled to 280 percent.
        String style = "<style type=\"text/css\">p img{ width:100%;} p {font-size: 280%}</style>";
        Log.i("GoodsDetailActivity", "" + mGoodsDescription);
        // A null base URL means relative links in the description have no base to resolve against.
        mWebDetails.loadDataWithBaseURL(null, style + mGoodsDescription, "text/html", "UTF-8", null);
        ((LinearLayout) findViewById(R.id.goods_detail_product_intro_content))
                .setVisibility(View.VISIBLE);
    }

    private void generateOrder() {
        Bundle extras = new Bundle();
        ArrayList<PurchaseGoods> listGoodsParcel = new ArrayList<PurchaseGoods>();
        PurchaseGoods parcableGoods = new PurchaseGoods();
        // The string id is converted with 1 passed as the second argument of parseInt.
        parcableGoods.setGoodsId(NumberParser.parseInt(mGoodsId, 1));
        parcableGoods.setGoodsName(mTvGoodsName.getText().toString());
        // The count comes from the picker, which onGoodsNumChanged keeps within the purchase
        // limit.
        parcableGoods.setGoodsNum(mGoodsNum.getCurrentNum());
        try {
            // The price is read back from the displayed price text, not from the model; any
            // exception while parsing it sets the price to 0.
            parcableGoods.setGoodsPrice(NumberParser.parseDouble(mTvPriceNow
                    .getText().toString().trim()));
        } catch (Exception e) {
            parcableGoods.setGoodsPrice(0);
        }
        // Uses the first full-size image URL, or null when the list is empty.
        parcableGoods.setGoodsImage(mImageList.size() > 0 ? mImageList.get(0) : null);
        parcableGoods.setUseGoldType(mGoodsDetail.getUseGoldType());
        parcableGoods.setUseGoldValue(mGoodsDetail.getUseGoldValue());
        parcableGoods.setCateId(mGoodsDetail.getCateId());
        listGoodsParcel.add(parcableGoods);
        extras.putParcelableArrayList(Key.GOODS_PARCEL, listGoodsParcel);
        // Tags the order as coming from buy-now so the settlement screen can tell it apart from
        // other order sources.
        extras.putString(Key.ORDER_FROM, Order.ORDER_FROM_BUY_NOW);
        switchActivity(SettlementActivity.class, extras);
    }

    @Override
    protected void initParams(MParam param) {
        // Supplies the request parameters for the two calls this activity issues through loadData;
        // both carry mGoodsId.
        switch (param.getApi()) {
        case UPDATE_COLLECT:
            param.addParam("item_id", mGoodsId);
            param.addParam("collect_type", Collections.TYPE_GOODS);
            break;

        case GOODS_DETAIL:
            param.addParam("id", mGoodsId);
            break;

        default:
            break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result is ignored, so a failed request changes no state.
        if (result != null) {
            ResultCollect msgParse;
            ResultGoodsDetail gd;
            switch (api) {
            case UPDATE_COLLECT:
                msgParse = fromJson(result, ResultCollect.class);
                showToast(msgParse.getMsg());
                if (msgParse.isSuccess()) {
                    // The collected flag comes from the server's reply, not from flipping the
                    // local value, and only a successful reply updates it.
                    mHasCollected = msgParse.isCollectSuccess();
                    showCollectionDetail();
                }
                break;

            case GOODS_DETAIL:
                gd = fromJson(result, ResultGoodsDetail.class);

                if (gd.isSuccess()) {
                    // The detail is bound only when the reply succeeds and carries a non-null
                    // GoodsDetail; otherwise the content view stays in its initial state.
                    mGoodsDetail = gd.getGoodsDetail();
                    if (mGoodsDetail != null) {
                        bindGoodsDetailsData(mGoodsDetail);
                    }
                }
                break;
            default:
                break;
            }
        }

    }

    /**
     * Sets the popup label and icons from mHasCollected and shows the popup icon left of the
     * label.
     */
    private void showCollectionDetail() {
        if (mHasCollected) {
            mTvCollectionPopup.setText(R.string.collection_has_saved);
            mDrawableCollection =
                    getResources().getDrawable(R.mipmap.ic_collection_has_saved);
            mDrawableCollectionPopup =
                    getResources().getDrawable(R.mipmap.ic_store_collected);
        } else {
            mTvCollectionPopup.setText(R.string.collection_to_save);
            mDrawableCollection =
                    getResources().getDrawable(R.mipmap.ic_collection_to_save);
            mDrawableCollectionPopup =
                    getResources().getDrawable(R.mipmap.ic_store_uncollected);
        }
        // setCompoundDrawables draws a drawable with its current bounds, so the bounds are set to
        // the minimum size first or the icon would not show.
        mDrawableCollection.setBounds(0, 0, mDrawableCollection.getMinimumWidth(),
                mDrawableCollection.getMinimumHeight());
        mDrawableCollectionPopup.setBounds(0, 0,
                mDrawableCollectionPopup.getMinimumWidth(),
                mDrawableCollectionPopup.getMinimumHeight());
        mTvCollectionPopup.setCompoundDrawables(mDrawableCollectionPopup, null,
                null, null);
    }

    private void bindGoodsDetailsData(GoodsDetail gd) {
        // Image URLs are appended to the list shared with the pager adapter, then the adapter is
        // told to refresh.
        if (gd.getImages() != null) {
            for (GoodsImage img : gd.getImages()) {
                mImageList.add(img.getUrl());
            }
            mImageAdapter.notifyDataSetChanged();
        }

        mCommentsNum = gd.getCommentsNum();
        mGoodsRank = gd.getGoodsRank();
        mTvGoodsName.setText(gd.getGoodsName());
        mIsLimitBuy = gd.isLimitBuy();
        // For limit-buy items, stores the remaining allowance, adds the limit icon before the name
        // and starts the countdown with begin, end and server current time.
        if (mIsLimitBuy) {
            mLimitBuyCount = gd.getLeftBuyNum();
            mDrawablePurchase.setBounds(0, 0,
                    mDrawablePurchase.getMinimumWidth(),
                    mDrawablePurchase.getMinimumHeight());
            mTvGoodsName.setCompoundDrawables(mDrawablePurchase, null, null, null);

            mCountDownView.setVisibility(View.VISIBLE);
            mCountDownView.setCountDownTime(gd.getBeginTime(),
                    gd.getEndTime(), gd.getCurrentTime());
        }

        // Parsed as (limit-buy and none left) or closed or sold out; e.g. a limit-buy item with 0
        // left starts at 0 even with stock of 50, while an open item in stock starts at 1.
        mGoodsNum.setCurrentNum(mIsLimitBuy && mLimitBuyCount == 0
                || gd.isClosed() || gd.isSoldOut() ? 0 : 1);

        mTvPriceOrigin.setText(String.format(Locale.SIMPLIFIED_CHINESE,
                getString(R.string.goods_price_origin), gd.getPriceOrigin()));
        mTvPriceNow.setText(gd.getPriceNow());
        mTvCommentsNum.setText(String.format(Locale.SIMPLIFIED_CHINESE,
                getString(R.string.comments_num), mCommentsNum));
        mTvSoldNum.setText(gd.getSales());
        // INVISIBLE rather than GONE keeps the gold text's space when the value is "0".
        mTvGetGold.setVisibility(mGoodsDetail.getGetGoldValue().equals("0") ? View.INVISIBLE
                : View.VISIBLE);
        mTvGetGold.setText(String.format(Locale.SIMPLIFIED_CHINESE,
                getString(R.string.goods_get_gold), mGoodsDetail.getGetGoldValue()));
        String stock = gd.getStock();
        mTvStock.setText(String.format(Locale.SIMPLIFIED_CHINESE,
                getString(R.string.goods_stock), stock));
        // The picker's upper bound comes from the numeric stock, while the sell status below
        // parses the stock text.
        mGoodsNum.setMaxNum(gd.getStockNum());

        updateSellStatusView(gd.isClosed(), NumberParser.parseInt(stock));

        mContent.setVisibility(View.VISIBLE);

        // Only a positive comment count makes the comments entry clickable; otherwise its listener
        // is removed and its background set to white.
        if (NumberParser.parseInt(gd.getCommentsNum()) > 0) {
            mLayoutComments.setOnClickListener(this);
        } else {
            mLayoutComments.setOnClickListener(null);
            mLayoutComments.setBackgroundColor(getResources().getColor(R.color.white));
        }
        mGoodsDescription = gd.getDescription();
        mHasCollected = gd.isCollected();
        // Records the state on load so onBackPressed can tell whether the user changed it.
        mIsCollectedOriginal = mHasCollected;
        showCollectionDetail();

    }

    /**
     * Closed takes priority over stock: a closed item shows the closed badge even with stock, and
     * stock of 0 or less shows the sold-out badge; both disable buy-now.
     */
    private void updateSellStatusView(boolean isClosed, int iStock) {
        if (isClosed) {
            mBtnBuyNow.setEnabled(false);
            mImgStatus.setImageResource(R.mipmap.img_status_closed);
            mImgStatus.setVisibility(View.VISIBLE);
        } else if (iStock > 0) {
            mBtnBuyNow.setEnabled(true);
            mImgStatus.setVisibility(View.GONE);
        } else {
            mBtnBuyNow.setEnabled(false);
            mImgStatus.setImageResource(R.mipmap.img_status_sold_out);
            mImgStatus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGoodsNumChanged(int count) {
        // A count above the remaining allowance is refused with a toast and the picker is not
        // updated; e.g. with 3 left, 4 is refused and 3 is applied.
        if (mIsLimitBuy && count > mLimitBuyCount) {
            showTextToast("\u60a8\u6700\u591a\u53ef\u8d2d\u4e70" + mLimitBuyCount + "\u4ef6");
        } else {
            mGoodsNum.setCurrentNum(count);
        }
    }

    @Override
    public void onBackPressed() {
        // Returns a result only when the collect state changed, e.g. collected on load and
        // uncollected now; the action-bar back button also lands here.
        if (mHasCollected != mIsCollectedOriginal) {
            finishActivityForResult();
        } else {
            finish();
        }
    }

    @Override
    public void onScroll(int scrollY) {
        Log.i(TAG, "StickScrollView onScroll : " + scrollY);

        // 让顶部的“查看详情”按钮停留在滚动位置与其原位置中较低的一处
        int topY = Math.max(scrollY, mBtnCheckDetail.getTop());
        // Re-lays the copy at the computed Y while keeping its current width and height.
        mBtnCheckDetailTop.layout(0, topY, mBtnCheckDetailTop.getWidth(), mBtnCheckDetailTop.getHeight() + topY);
    }

    @Override
    public void onGlobalLayout() {
    }

    private void showPopupMore(View anchorView) {
        int popupWidth =
                getResources().getDimensionPixelSize(R.dimen.details_more_popup_width);
        mPopupWindow =
                new PopupWindow(mLayoutPopup, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background drawable lets a touch outside or the
        // back key dismiss the popup.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        RelativeLayout rlGoodsDetailPopupShare =
                (RelativeLayout) mLayoutPopup
                        .findViewById(R.id.goods_detail_pop_btn_share);
        RelativeLayout rlGoodsDetailPopupCollect =
                (RelativeLayout) mLayoutPopup
                        .findViewById(R.id.goods_detail_pop_btn_collect);
        rlGoodsDetailPopupShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareGoods();
                // The popup is dismissed only after shareGoods has run.
                mPopupWindow.dismiss();
            }
        });
        rlGoodsDetailPopupCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();

                if (!F.isLogin()) {
                    switchActivity(LoginActivity.class, null);
                } else {
                    // Collecting needs a login; when logged in the update request is sent and the
                    // reply is handled in disposeResult.
                    loadData(API.UPDATE_COLLECT, true);
                }

            }
        });
        int distanceFromScreen =
                getResources().getDimensionPixelSize(R.dimen.details_more_popup_padding);
        // The x offset aligns the popup's right edge with the anchor's right edge, then shifts it
        // left by the padding; e.g. width 400, anchor 100 and padding 20 give -320, so the right
        // edge sits 20 pixels left of the anchor's.
        mPopupWindow
                .showAsDropDown(anchorView,
                        -(popupWidth - anchorView.getMeasuredWidth()) - distanceFromScreen,
                        0);
    }

}
