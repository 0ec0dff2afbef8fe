/*
 * Invite-reward page that fetches the user's invite-code data on every resume and fills its views
 * when the response succeeds. onResume calls loadData for INVITE_DOWN_INVITE_CODE, and the base
 * class then passes the JSON to disposeResult. A successful parse is stored in inviteData and
 * pushed to the views by setInviteData, which is also what makes the content area visible. The
 * invite button shares using the share data from that same response, while the header's right menu
 * and the rules button open other screens. A separate layout is shown or hidden as connectivity
 * changes.
 */
package com.dornedor.aroundcar.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.model.InviteData;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.ShareData;
import com.dornedor.aroundcar.result.ResultGetInviteCode;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 推荐有赏页
 *
 */
public class RecommendationActivity extends ShareBaseActivity implements View.OnClickListener{

    private HeadView mHeader;
    private View contentView;
    private View mLayoutNetworkDisconnected;
    private LinearLayout llTop;
    private TextView tvInviteNum;
    private TextView tvInviteAmount;
    private TextView tvInviteCode;
    private ImageView imgQrCode;
    private TextView tvExplain;

    /**
     * Image options for the QR code. The same placeholder is shown while loading, for an empty URI
     * and on failure. RGB_565 stores 2 bytes per pixel with no alpha channel.
     */
    private DisplayImageOptions options;

    /**
     * Set only by a successful INVITE_DOWN_INVITE_CODE response; both setInviteData and the invite
     * button read it.
     */
    private InviteData inviteData;

    /**
     * True only until the first onResume, so the first load passes true and every later reload
     * passes false.
     */
    private boolean isFirstIn = true;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_recommendation;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView(){
        //ImageLoader
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_empty_corner)
                .showImageForEmptyUri(R.mipmap.ic_empty_corner)
                .showImageOnFail(R.mipmap.ic_empty_corner)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mHeader = (HeadView) findViewById(R.id.recommendation_header);
        contentView = findViewById(R.id.recommendation_content);
        mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
        llTop = (LinearLayout) findViewById(R.id.recommendation_ll_top);
        //重置llTop高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (F.mDisplayWidth * 218.0 / 640.0));
        // The height computed above keeps the top band at 218/640 of the screen width. On a
        // 1080-pixel-wide display that is 1080 * 218 / 640 = 367.875, which the int cast truncates
        // to 367.
        llTop.setLayoutParams(layoutParams);
        tvInviteNum = (TextView) findViewById(R.id.recommendation_tv_invite_num);
        tvInviteAmount = (TextView) findViewById(R.id.recommendation_tv_invite_amount);
        tvInviteCode = (TextView) findViewById(R.id.recommendation_tv_invite_code);
        imgQrCode = (ImageView) findViewById(R.id.recommendation_img_qr_code);
        tvExplain = (TextView) findViewById(R.id.recommendation_tv_explain);

    }

    private void setListener(){
        int[] resIds = new int[] {
                R.id.recommendation_btn_invite_now,
                R.id.recommendation_btn_rules
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mHeader.setOnBackListener(this);
        mHeader.setOnRightMenuListener(this);
    }

    @Override
    protected void initParams(MParam param) {
        // No request made from this page adds extra parameters, so every API falls through to the
        // default.
        switch (param.getApi()){
            default:
                break;
        }
    }

    /**
     * 处理返回数据
     * @param api API
     * @param response 返回的json
     */
    @Override
    protected void disposeResult(API api, String response) {
        if(response != null){
            switch(api){
                case INVITE_DOWN_INVITE_CODE:
                    ResultGetInviteCode resultGetInviteCode = fromJson(response, ResultGetInviteCode.class);
                    // On failure nothing changes, so the content area keeps its previous
                    // visibility and data.
                    if(resultGetInviteCode.isSuccess()){
                        inviteData = resultGetInviteCode.getData();
                        setInviteData();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * activity要显示的数据
     */
    private void setInviteData(){
        // The content area becomes visible only here, after a successful response.
        contentView.setVisibility(View.VISIBLE);
        tvInviteNum.setText(inviteData.getInviteNum() + "");
        tvInviteAmount.setText("" + inviteData.getInviteAmount());
        tvInviteCode.setText(inviteData.getInviteCode());
        ImageLoaderUtil.display(this, inviteData.getQrcode(), imgQrCode, options);
        tvExplain.setText(inviteData.getExplain());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // ab_btn_back and ab_right_menu belong to the HeadView, whose listeners were pointed
            // at this activity in setListener.
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.ab_right_menu:
                switchActivity(WithdrawalsRecordActivity.class, null);
                break;
            case R.id.recommendation_btn_invite_now:
                ShareData shareData = inviteData.getShare();
                // The share link is passed as both the second and the fifth argument of showShare.
                showShare(shareData.getTitle(), shareData.getLink(), shareData.getDesc(), shareData.getImgUrl(), shareData.getLink());
                break;
            case R.id.recommendation_btn_rules:
                switchActivity(InviteRulesActivity.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * 网络状态改变后显示不同的布局
     * @param isConnected 是否连接
     */
    @Override
    protected void showNetworkConnection(boolean isConnected) {
        mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume, so the counts shown refresh when the user returns from another
        // screen.
        loadData(API.INVITE_DOWN_INVITE_CODE, isFirstIn);
        isFirstIn = false;
    }
}
