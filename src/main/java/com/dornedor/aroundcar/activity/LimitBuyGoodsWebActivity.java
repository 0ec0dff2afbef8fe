/*
 * Shows one limited-time-purchase page in a bridged WebView, built from the id passed in the
 * intent extras, and turns the page's checkout request into a native order. The page calls back
 * into native code through two registered JS handlers. One opens the goods detail screen. The
 * other, for logged-in users only, Base64-encodes the page's JSON into goodsInfo and fires the
 * LIMIT_BUY_GOODS request, whose parameters read that field in initParams. A successful response
 * is converted into PurchaseGoods parcels and handed to SettlementActivity, and any
 * LimitBuyGoodsEvent posted on EventBus reloads the page.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.constants.WAP;
import com.dornedor.aroundcar.model.LimitBuyGoods;
import com.dornedor.aroundcar.model.LimitBuyGoodsEvent;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.Order;
import com.dornedor.aroundcar.model.PurchaseGoods;
import com.dornedor.aroundcar.result.ResultGetLimitBuyGoods;
import com.dornedor.aroundcar.view.CustomServiceView;
import com.dornedor.common.jsbridge.BridgeHandler;
import com.dornedor.common.jsbridge.BridgeWebView;
import com.dornedor.common.jsbridge.CallBackFunction;
import com.dornedor.common.util.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.Base64Encoder;

public class LimitBuyGoodsWebActivity extends DataLoadActivity
		implements View.OnClickListener {
	
	/**
	 * Rebuilt from scratch on each successful LIMIT_BUY_GOODS response and passed as the
	 * GOODS_PARCEL list to settlement.
	 */
	private ArrayList<PurchaseGoods> mListGoodsParcel;
	
	private CustomServiceView mServiceView;
	
	private BridgeWebView webView;
	
	private View mLayoutNetworkDisconnected;
	
	/**
	 * Read from the extras in loadExtraData; stays null when the intent carries no extras.
	 */
	private String limitBuyId;
	
	/**
	 * Set by the goToAccountsEnv handler just before the request, and read later when initParams
	 * builds the goods_info parameter.
	 */
	private String goodsInfo;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_limit_buy_goods;
	}

	@Override
	protected void init() {
		// Extras must be read before loadWebUrl, because the URL is built from limitBuyId.
		// Handlers are bound before the URL is loaded, so they exist once the page starts calling
		// them.
		loadExtraData();
		initView();
		setListener();
		bindJsHandlers();
		loadWebUrl();
	}

	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			limitBuyId = bundle.getString(Key.LIMIT_BUY_ID);
		}
	}
	
	private void initView() {
		webView = (BridgeWebView) findViewById(R.id.limit_buy_goods_webView);
		mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
		
		mServiceView = (CustomServiceView) findViewById(R.id.my_custom_service_view);
		mServiceView.setImServiceName(F.getImServiceName());
	}

	private void setListener() {
		int[] resIds = { R.id.limit_buy_goods_ab_btn_back };
		for(int resId : resIds) {
			findViewById(resId).setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.limit_buy_goods_ab_btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void bindJsHandlers() {
		webView.registerHandler("goToGoodsDetailEnv", new BridgeHandler() {
			@Override
			public void handler(String json, CallBackFunction function) {
				// Only the id field of the page's JSON is used; if the JSON has no id, null is
				// passed on as the goods id.
				GoodsIdJs goodsIdJs = fromJson(json, GoodsIdJs.class);
				switch2GoodsDetail(goodsIdJs.getId());
			}
		});
		webView.registerHandler("goToAccountsEnv", new BridgeHandler() {
			@Override
			public void handler(String json, CallBackFunction function) {
				// A logged-out user gets a toast and the login screen; this request from the page
				// is dropped, not queued.
				if(!F.isLogin()) {
					showToast(R.string.pls_login_first);
					switchActivity(LoginActivity.class, null);
					return;
				}
				L.d("ServerApi", json);
				// The raw JSON is stored Base64-encoded because initParams sends goodsInfo as the
				// goods_info value for this API.
				goodsInfo = Base64Encoder.getInstance().encode(json);
				loadData(API.LIMIT_BUY_GOODS, true);
				
			}
		});
	}
	
	class GoodsIdJs {
		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
	
	private void switch2GoodsDetail(String goodsId) {
		Intent intent = new Intent(LimitBuyGoodsWebActivity.this, GoodsDetailActivity.class);
		intent.putExtra(Key.GOODS_ID, goodsId);
		startActivity(intent);
	}
	
	private void loadWebUrl() {
		// The WAP template's placeholder is filled with limitBuyId.
		String url = String.format(WAP.LIMIT_BUY_GOODS.getUrl(), limitBuyId);
		L.d("url", url);
		webView.loadUrl(url);
	}
	
	@Override
	protected void initParams(MParam mParam) {
		switch (mParam.getApi()) {
		case LIMIT_BUY_GOODS:
			// goods_info carries the Base64 payload saved by the goToAccountsEnv handler.
			mParam.addParam("goods_info", goodsInfo);
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String responseStr) {
		if(responseStr == null) return;
		switch (api) {
		case LIMIT_BUY_GOODS:
			ResultGetLimitBuyGoods result = fromJson(responseStr, 
					ResultGetLimitBuyGoods.class);
			// On failure the server message is shown and the user stays on the page.
			if(!result.isSuccess()) {
				showToast(result.getMsg());
				return;
			}
			List<LimitBuyGoods> listGoods = result.getData();
			generateOrder(listGoods);
			break;

		default:
			break;
		}
	}
	
	private void generateOrder(List<LimitBuyGoods> listGoods) {
		Bundle bundle = new Bundle();
		// Each LimitBuyGoods is copied field by field; quantity becomes the goods number, and the
		// default image becomes the goods image.
		mListGoodsParcel = new ArrayList<PurchaseGoods>();
		for(int i = 0; i < listGoods.size(); i++) {
			LimitBuyGoods limitBuyGoods = listGoods.get(i);
			PurchaseGoods goodsParcel = new PurchaseGoods();
			goodsParcel.setGoodsId(limitBuyGoods.getGoodsId());
			goodsParcel.setGoodsName(limitBuyGoods.getGoodsName());
			goodsParcel.setGoodsNum(limitBuyGoods.getQuantity());
			goodsParcel.setGoodsPrice(limitBuyGoods.getPrice());
			goodsParcel.setGoodsImage(limitBuyGoods.getDefaultImage());
			goodsParcel.setUseGoldType(limitBuyGoods.getUseGoldType());
			goodsParcel.setUseGoldValue(limitBuyGoods.getUseGoldValue());
			goodsParcel.setCateId(limitBuyGoods.getCateId());
			mListGoodsParcel.add(goodsParcel);
		}
		bundle.putParcelableArrayList(Key.GOODS_PARCEL, mListGoodsParcel);
		// The order source is marked with Order.ORDER_FROM_SHOPPING_CART, and the result comes
		// back under RequestCode.GO_TO_ACCOUNT.
		bundle.putString(Key.ORDER_FROM, Order.ORDER_FROM_SHOPPING_CART);
		switchActivityForResult(SettlementActivity.class, 
				RequestCode.GO_TO_ACCOUNT, bundle);
	}

	@Override
	protected void showNetworkConnection(boolean show) {
		// show is true when connected, which hides the disconnected layout; false makes it
		// visible.
		mLayoutNetworkDisconnected.setVisibility(show ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so events reach this activity for its
		// whole lifetime.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * The onEventMainThread name makes greenrobot EventBus deliver this on the main thread, where
	 * reloading the WebView is allowed.
	 */
	public void onEventMainThread(LimitBuyGoodsEvent event) {
		webView.reload();
	}

}
