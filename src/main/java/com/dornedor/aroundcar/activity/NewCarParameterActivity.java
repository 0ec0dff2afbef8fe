package com.dornedor.aroundcar.activity;

import android.os.Bundle;

import com.dornedor.aroundcar.R;

public class NewCarParameterActivity extends WebAppActivity {

	private String parameterDetailUrl;

	@Override
	protected void init() {
		loadExtraData();
		super.init();
	}

	private void loadExtraData() {
		Bundle args = getIntent().getExtras();
		if (args != null) {
			parameterDetailUrl = args.getString("new_car_html");
		}
	}

	@Override
	protected String initFileUrl() {
		// No file URL; the page content comes from initWebData.
		return null;
	}

	@Override
	protected String initWebData() {
		return parameterDetailUrl;
	}

	@Override
	protected int getHeadTitle() {
		return R.string.title_activity_new_car_parameter;
	}
}
