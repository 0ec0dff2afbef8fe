/*
 * Shows the limited-time-purchase list in a bridged WebView loaded from a fixed WAP URL. The page
 * calls the registered goToLimitbuyDetailsEnv handler with a JSON id. That id is then passed under
 * Key.LIMIT_BUY_ID to LimitBuyGoodsWebActivity, which reads it from its extras to build its own
 * page URL. The native side adds only a back button and a network-disconnected overlay.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.view.View;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.WAP;
import com.dornedor.aroundcar.view.CustomServiceView;
import com.dornedor.common.jsbridge.BridgeHandler;
import com.dornedor.common.jsbridge.BridgeWebView;
import com.dornedor.common.jsbridge.CallBackFunction;

public class LimitBuyListWebActivity extends DataLoadActivity
		implements View.OnClickListener {
	
	private CustomServiceView mServiceView;
	
	private BridgeWebView webView;
	
	private View mLayoutNetworkDisconnected;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_limit_buy_list;
	}

	@Override
	protected void init() {
		initView();
		setListener();
		// The handler is registered before the page loads, so calls from the page find it.
		bindJsHandlers();
		loadWebUrl();
	}

	private void initView() {
		webView = (BridgeWebView) findViewById(R.id.limit_buy_list_webView);
		mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
		
		mServiceView = (CustomServiceView) findViewById(R.id.my_custom_service_view);
		mServiceView.setImServiceName(F.getImServiceName());
	}

	private void setListener() {
		int[] resIds = { R.id.limit_buy_list_ab_btn_back };
		for(int resId : resIds) {
			findViewById(resId).setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.limit_buy_list_ab_btn_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	private void bindJsHandlers() {
		webView.registerHandler("goToLimitbuyDetailsEnv", new BridgeHandler() {
			@Override
			public void handler(String json, CallBackFunction function) {
				// Only the id field of the page's JSON is read; a missing id is passed on as null.
				LimitBuyIdJs idJs = fromJson(json, LimitBuyIdJs.class);
				switch2LimitBuyGoods(idJs.getId());
			}
		});
	}
	
	private void switch2LimitBuyGoods(String limitBuyId) {
		Intent intent = new Intent(LimitBuyListWebActivity.this, LimitBuyGoodsWebActivity.class);
		// The extra key must match the key LimitBuyGoodsWebActivity reads in loadExtraData.
		intent.putExtra(Key.LIMIT_BUY_ID, limitBuyId);
		startActivity(intent);
	}
	
	class LimitBuyIdJs {
		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
	
	private void loadWebUrl() {
		webView.loadUrl(WAP.LIMIT_BUY_LIST.getUrl());
	}

	@Override
	protected void showNetworkConnection(boolean show) {
		// Connected (true) hides the disconnected layout, and disconnected shows it.
		mLayoutNetworkDisconnected.setVisibility(show ? View.GONE : View.VISIBLE);
	}
	
}
