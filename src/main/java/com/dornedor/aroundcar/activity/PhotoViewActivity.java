/*
 * Pages through a set of image URLs passed in the extras, opening at the given index. A
 * "current/total" counter sits beside the pager, and onPageSelected keeps it in step as the user
 * swipes.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.PhotoPagerAdapter;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.aroundcar.view.photoview.HackyViewPager;

public class PhotoViewActivity extends DataLoadActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private HeadView mHeader;
	private ViewPager mViewPager;
	private TextView mTvIndexShow;
	private TextView mTvImageNum;
	private int mIndex;
	private String[] mUrlArr;
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_photo_view_pager;
	}

	@Override
	protected void init() {
		loadExtraData();
		
		initView();
		
		setListener();
	}

	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mUrlArr = bundle.getStringArray(Key.IMAGE_URL_ARRAY);
			// getInt gives 0 when the index extra is absent, so the pager then opens on the first
			// image.
			mIndex = bundle.getInt(Key.IMAGE_URL_INDEX);
		}
	}
	
	private void initView(){
		mHeader = (HeadView)findViewById(R.id.photo_view_header);
		// Stored as a plain ViewPager, though the layout element is cast to HackyViewPager.
		mViewPager = (HackyViewPager)findViewById(R.id.photo_view_pager);
		mTvIndexShow = (TextView)findViewById(R.id.photo_view_index_show);
		mTvImageNum = (TextView)findViewById(R.id.photo_view_index_show_num);
		mViewPager.setAdapter(new PhotoPagerAdapter(this, mUrlArr));
		mViewPager.setCurrentItem(mIndex);
		// The counter is 1-based: index 2 shows "3". mUrlArr must be non-null, since both the
		// adapter and the total use it.
		mTvIndexShow.setText("" + (mIndex + 1));
		mTvImageNum.setText("/" + mUrlArr.length);
	}
	
	private void setListener(){
		mHeader.setOnBackListener(this);
		mViewPager.setOnPageChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions are 0-based, so 1 is added to match the counter shown at start-up.
		mTvIndexShow.setText("" + (position + 1));
		mTvImageNum.setText("/" + mUrlArr.length);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
