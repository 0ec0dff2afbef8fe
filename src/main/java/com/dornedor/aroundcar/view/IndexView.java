/*
 * Home screen view that inflates index_view and scales its banner and three content blocks from
 * F.mDisplayWidth. It forwards the entry clicks to a listener supplied by its owner. It shows the
 * owned car's brand image and description, and binds a Banner list to ConvenientBanner, whose taps
 * are routed here and mapped by banner type to an activity. The host starts and stops banner
 * auto-turning and can ask for the car selector's screen position and height.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.CarInsuranceActivity;
import com.dornedor.aroundcar.activity.GoodsDetailActivity;
import com.dornedor.aroundcar.activity.HtmlPageActivity;
import com.dornedor.aroundcar.activity.LimitBuyListWebActivity;
import com.dornedor.aroundcar.activity.LoginActivity;
import com.dornedor.aroundcar.activity.MaintenanceActivity;
import com.dornedor.aroundcar.activity.NewCarListActivity;
import com.dornedor.aroundcar.activity.RecommendationActivity;
import com.dornedor.aroundcar.activity.ReplaceTyreActivity;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.Banner;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.util.NumberParser;
import com.dornedor.common.util.ScreenUtil;
import com.dornedor.common.view.convenientbanner.ConvenientBanner;
import com.dornedor.common.view.convenientbanner.holder.CBViewHolderCreator;
import com.dornedor.common.view.convenientbanner.listener.OnItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

//首页view层
public class IndexView extends LinearLayout implements OnItemClickListener {

	private ConvenientBanner convenientBanner;
	// 首页统计车型相关
	private View mViewCarSelector;
	private ImageView mBrandImg;
	private TextView mTvCarTypeDesc;

	private View partOne, partTwo, partThree;

	private Context mContext;
	/**
	 * Owner's listener, shared by every entry registered in setListener; the owner tells them
	 * apart by view id.
	 */
	private OnClickListener listener;
	private DisplayImageOptions options;

	/**
	 * This same list instance is handed to ConvenientBanner, so the positions in onItemClick index
	 * into it.
	 */
	private List<Banner> mBannerList;
	
	public IndexView(Context context, OnClickListener listener) {
		super(context);
		
		this.mContext = context;
		this.listener = listener;
		
		init();
	}

	private void init(){
		
		initView();
		setListener();		
	}
	private void initView(){
		inflate(mContext, R.layout.index_view, this);

		// One default car image covers loading, empty URIs and failures; RGB_565 uses 2 bytes per
		// pixel instead of the 4 used by ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.img_default_car_index) // resource or drawable
				.showImageForEmptyUri(R.mipmap.img_default_car_index) // resource or drawable
				.showImageOnFail(R.mipmap.img_default_car_index) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		mBannerList = new ArrayList<>();
		convenientBanner = (ConvenientBanner) findViewById(R.id.index_convenient_banner);
		// 设置高度
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, F.mDisplayWidth * 200 / 640);
		convenientBanner.setLayoutParams(params);

		mViewCarSelector = findViewById(R.id.index_view_car_rl_type);
		mBrandImg = (ImageView)findViewById(R.id.index_car_type_img);
		mTvCarTypeDesc = (TextView)findViewById(R.id.index_car_type_desc);

		partOne = findViewById(R.id.index_view_part_one);
		partTwo = findViewById(R.id.index_view_part_two);
		partThree = findViewById(R.id.index_view_part_three);
		// One third of the width, then five sixths of that: 1080 → 360 → 300px.
		params = new LayoutParams(LayoutParams.MATCH_PARENT, (int)((F.mDisplayWidth * 1.0 / 3 / 6) * 5));
		partOne.setLayoutParams(params);
		partTwo.setLayoutParams(params);
		// 262/640 of the width: 1080 → 442.125, truncated to 442px.
		params = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(F.mDisplayWidth * 1.0 / 640 * 262));
		partThree.setLayoutParams(params);
	}

	private void setListener(){
		// Every id here must exist in index_view, or findViewById returns null and the
		// setOnClickListener call throws.
		int[] ids = new int[]{
				R.id.index_view_car_rl_type, R.id.index_view_ll_new_car,
				R.id.index_view_ll_maintenance, R.id.index_view_ll_insurance,
				R.id.index_view_ll_replace_tyre, R.id.index_view_ll_peccancy,
				R.id.index_view_ll_show_order, R.id.index_view_part_three
		};

		for(int id : ids){
			findViewById(id).setOnClickListener(listener);
		}
	}

	public void setDefaultCarType() {
		// F.getOwnCar() is read twice and must be non-null when this is called.
		ImageLoaderUtil.display(mContext, F.getOwnCar().getBrandImg(), mBrandImg, options);
		mTvCarTypeDesc.setText(F.getOwnCar().getCarTypeDesc());
	}

	public void bindBannerData(List<Banner> resultList) {
		// The list is cleared and refilled rather than replaced, keeping the instance
		// ConvenientBanner holds; resultList must be non-null, and an empty one leaves the banner
		// with no pages.
		mBannerList.clear();
		if(resultList.size() > 0){
			mBannerList.addAll(resultList);
		}
		convenientBanner.setPages(
				new CBViewHolderCreator<BannerImageHolderView>() {
					@Override
					public BannerImageHolderView createHolder() {
						return new BannerImageHolderView();
					}
				}, mBannerList)
				.setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
				.setOnItemClickListener(this);
	}

	public void startTurning(){
		// Pages advance every 5000 ms until stopTurning.
		convenientBanner.startTurning(5000);
	}

	public void stopTurning(){
		convenientBanner.stopTurning();
	}

	public int getCarSelectorY(){
		// Index 1 of the location ScreenUtil returns is used as the y coordinate.
		return ScreenUtil.getViewLocation(mViewCarSelector)[1];
	}

	public int getCarSelectorHeight(){
		// The measured height is 0 until the view has gone through a measure pass.
		return mViewCarSelector.getMeasuredHeight();
	}

	@Override
	public void onItemClick(int position) {
		Banner banner = mBannerList.get(position);

		Intent intent = null;
		Bundle bundle = new Bundle();
		// The banner's type string selects the target; any type not listed leaves intent null, so
		// the tap does nothing. For example, type "14" opens GoodsDetailActivity with the jump URL
		// as the goods id in view-only mode.
		switch (NumberParser.parseInt(banner.getType())){
			case 1:
				intent = new Intent(mContext, ReplaceTyreActivity.class);
				break;
			case 2:
				intent = new Intent(mContext, MaintenanceActivity.class);
				break;
			case 3:
				intent = new Intent(mContext, LimitBuyListWebActivity.class);
				break;
			case 6:
				intent = new Intent(mContext, HtmlPageActivity.class);
				// Types 6, 8 and 9 open the same HTML page activity with the banner URL and differ
				// only in the title resource, while type 19 passes the URL with no title.
				bundle.putString(Key.HTML_URL, banner.getJumpUrl());
				bundle.putInt(Key.HTML_TITLE, R.string.title_activity_red_envelope);
				break;
			case 8:
				intent = new Intent(mContext, HtmlPageActivity.class);
				bundle.putString(Key.HTML_URL, banner.getJumpUrl());
				bundle.putInt(Key.HTML_TITLE, R.string.tab_title_info);
				break;
			case 9:
				intent = new Intent(mContext, HtmlPageActivity.class);
				bundle.putString(Key.HTML_URL, banner.getJumpUrl());
				bundle.putInt(Key.HTML_TITLE, R.string.title_activity_self_travelling);
				break;
			case 10:
				intent = new Intent(mContext, NewCarListActivity.class);
				break;
			case 13:
				intent = new Intent(mContext, CarInsuranceActivity.class);
				break;
			case 14:
				intent = new Intent(mContext, GoodsDetailActivity.class);
				intent.putExtra(Key.GOODS_ID, banner.getJumpUrl());
				intent.putExtra(Key.IS_VIEW_ONLY, true);
				break;
			case 19:
				intent = new Intent(mContext, HtmlPageActivity.class);
				bundle.putString(Key.HTML_URL, banner.getJumpUrl());
				break;
			case 20:
				// 未登录时先跳转登录页
				intent = new Intent(mContext, F.isLogin() ?  RecommendationActivity.class : LoginActivity.class);
				break;
		}

		if(intent != null){
			// The bundle is attached even when empty; case 14 puts its extras on the intent
			// directly instead.
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}
}
