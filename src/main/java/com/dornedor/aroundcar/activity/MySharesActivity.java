/*
 * Shows the shares screen from its layout and only wires the header's back button to
 * onBackPressed, without loading any data.
 */
package com.dornedor.aroundcar.activity;

import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.view.HeadView;

/**
 * 我的分享
 * 
 */
public class MySharesActivity extends DataLoadActivity implements View.OnClickListener {
	/** 顶部区域 */
	private HeadView mHeader;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_my_shares;
	}

	@Override
	protected void init() {
		initView();
		setListener();
	}

	private void initView() {
		mHeader = (HeadView) findViewById(R.id.my_shares_header);
	}

	private void setListener() {
		// Back clicks from the header arrive in onClick under the ab_btn_back ID.
		mHeader.setOnBackListener(this);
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
}
