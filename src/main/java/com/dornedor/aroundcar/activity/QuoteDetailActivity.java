/*
 * Shows an insurance quote or an existing order: the price breakdown, the covered items, the
 * delivery address, and an action button whose state depends on the order status. The extras
 * supply the quote plan, the order detail, the head model and an optional extra-item price.
 * updateView lays these out and attaches the button and address click listeners per status.
 * onResume loads the addresses when the user is logged in; showDeliverAddress picks one and writes
 * its id into the head model, which initParams later sends. The action button either creates an
 * order from the quote plan or pays an order whose status is "20".
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.InsuranceMenuAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.model.CarInsuranceModel;
import com.dornedor.aroundcar.model.CarInsurancePaySuccessEvent;
import com.dornedor.aroundcar.model.DeliveryAddress;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.ResultCarInsureOrder;
import com.dornedor.aroundcar.result.ResultCarInsureOrderList;
import com.dornedor.aroundcar.result.ResultGetDeliveryAddress;
import com.dornedor.aroundcar.result.ResultQuoteList;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.aroundcar.view.MeasureListView;
import com.dornedor.common.dialog.OnHintListener;
import com.dornedor.common.util.Arith;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.util.NumberParser;
import com.easemob.chatuidemo.activity.ChatActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.Base64Encoder;

public class QuoteDetailActivity extends PayInsuranceActivity implements View.OnClickListener{
	private HeadView mHeadView;
	private TextView tvDornedorPrice;
	private TextView tvOldPrice;
	private TextView tvSavePrice;
	private TextView tvTotalPrice;
	private TextView tvPreference;
	private TextView tvPayPrice;
	private TextView tvAddress;
	private TextView tvName;
	private TextView tvMobile;
	private TextView tvOperator;
	private ImageView imgInsuranceLogo;
	private RelativeLayout rlOperator;
	private LinearLayout llAddress;
	private MeasureListView lvInsureMenu;
	private InsuranceMenuAdapter mMenuAdapter;
	/**
	 * When non-empty, this value is appended to the item list as an extra "不计免赔" row.
	 */
	private String iopPriceCount;
	
	/**报价方案*/
	private ResultQuoteList.QuoteResultCom mResultCom;
	/**
	 * Its status decides which actions updateView enables.
	 */
	private ResultCarInsureOrderList.InsureOrderDetail mOrderDetail;
	/**
	 * Supplies the order request fields and receives the id of the chosen delivery address; the
	 * address-row click and showEmptyAddress dereference it.
	 */
	private CarInsuranceModel mHeadModel;
	private List<ResultCarInsureOrderList.InsureOrderItem> mMenuList;
	
	//收货地址
	private List<DeliveryAddress> mAddressList = new ArrayList<DeliveryAddress>();
	/**
	 * Null until an address is loaded or selected; while null, the buy action stops with a toast.
	 */
	private DeliveryAddress mDefaultAddress;
	
	/**
	 * Written into the head model's address id to clear the selection.
	 */
	private static final String DELIVERY_ADDRESS_SELECT_NONE = null;
	/**
	 * Value of an address's isDefault that marks it as the default.
	 */
	private static final String DEFAULT_DELIVERY_ADDRESS = "1";
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_quote_detail;
	}

	@Override
	protected void init() {
		initView();
		
		setListener();
	}
	
	private void initView(){
		mHeadView = (HeadView)findViewById(R.id.quote_detail_header);
		tvDornedorPrice = (TextView)findViewById(R.id.quote_detail_tv_price);
		tvOldPrice = (TextView)findViewById(R.id.quote_detail_tv_old_price);
		tvSavePrice = (TextView)findViewById(R.id.quote_detail_tv_save_price);
		imgInsuranceLogo = (ImageView) findViewById(R.id.quote_detail_img_insurance_logo);
		tvTotalPrice = (TextView)findViewById(R.id.quote_detail_tv_total_price);
		tvPreference = (TextView)findViewById(R.id.quote_detail_tv_preference);
		tvPayPrice = (TextView)findViewById(R.id.quote_detail_tv_pay_price);
		tvAddress = (TextView)findViewById(R.id.quote_detail_tv_address);
		tvName = (TextView)findViewById(R.id.quote_detail_tv_name);
		tvMobile = (TextView)findViewById(R.id.quote_detail_tv_moblie);
		rlOperator = (RelativeLayout)findViewById(R.id.quote_detail_rl_buy_now);
		llAddress = (LinearLayout)findViewById(R.id.quote_detail_ll_address);
		tvOperator = (TextView)findViewById(R.id.quote_detail_tv_operator);

		mMenuList = new ArrayList<ResultCarInsureOrderList.InsureOrderItem>();
		lvInsureMenu = (MeasureListView) findViewById(R.id.quote_detail_lv_insure);
		mMenuAdapter = new InsuranceMenuAdapter(this, mMenuList);
		lvInsureMenu.setAdapter(mMenuAdapter);
		lvInsureMenu.setFocusable(false);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			iopPriceCount = bundle.getString(Key.CAR_INSURANCE_IOP_PRICE_COUNT);
			mResultCom = (ResultQuoteList.QuoteResultCom) bundle.getSerializable(Key.CAR_INSURANCE_QUOTE_ITEM);
			mOrderDetail = (ResultCarInsureOrderList.InsureOrderDetail) bundle.getSerializable(Key.CAR_INSURANCE_ORDER_DETAIL);
			mHeadModel = (CarInsuranceModel) bundle.getSerializable(Key.CAR_INSURANCE_HEAD);
			// Without extras, or with no order detail, updateView does nothing, so the buy and
			// address rows never get click listeners; setListener does not register them.
			updateView(mOrderDetail);
		}
	}
	
	private void setListener(){
		mHeadView.setOnBackListener(this);
		// The buy-now and address rows are absent here on purpose; updateView attaches them
		// according to the order status.
		int[] resIds = new int[]{R.id.car_insure_menu_rl_service, R.id.quote_detail_rl_share};
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		case R.id.car_insure_menu_rl_service:
			// Chat requires login; otherwise the login screen opens instead.
			if (!F.isLogin()) {
				switchActivity(LoginActivity.class, null);
				return;
			}

			// A null service account name shows a failure toast rather than opening chat.
			if (F.getImServiceName() == null) {
				showToast(R.string.im_service_failed);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("userId", F.getImServiceName());
				// FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running chat screen forward
				// instead of stacking a new one.
				switchActivity(ChatActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
			break;
		case R.id.quote_detail_rl_buy_now:
			if (!F.isLogin()) {
				switchActivity(LoginActivity.class, null);
				return;
			}
			
			// A delivery address is required before either creating an order or paying.
			if (mDefaultAddress == null) {
				showToast("请选择保单配送地址");
				return;
			}
			
			// A quote plan takes precedence: if both extras are present, a new order is created.
			// Only an order in status "20" is paid; any other status does nothing here.
			if (mResultCom != null) {
				//选择方案后，创建订单
				loadData(API.CAR_INSURANCE_ORDER, true);
			}else if (mOrderDetail != null) {
				if ("20".equals(mOrderDetail.getStatus())) {
					payByUnionPay(mOrderDetail.getInsDiscountPrice(), mOrderDetail.getOrderNo());
				}
			}
			break;
		case R.id.quote_detail_ll_address:
			if (!F.isLogin()) {
				switchActivity(LoginActivity.class, null);
				return;
			}
			
			// With saved addresses the picker opens with the current address id preselected;
			// otherwise the add screen opens. Only the picker's result is handled in
			// onActivityResult; after adding, onResume reloads the list.
			if (mAddressList != null && mAddressList.size() > 0) {
				Bundle bundle = new Bundle();
				// mHeadModel must be non-null here.
				bundle.putString(Key.DELIVERY_ADDRESS_SELECTED, mHeadModel.getAddrId());
				switchActivityForResult(DeliveryAddressSelectActivity.class, RequestCode.SELECT_DELIVERY_ADDRESS, bundle);
			}else {
				switchActivityForResult(AddDeliveryAddressActivity.class, RequestCode.ADD_DELIVERY_ADDRESS, null);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initParams(MParam param) {
		// The parent's initParams runs first, then the order fields are added for
		// CAR_INSURANCE_ORDER only.
		super.initParams(param);
		switch (param.getApi()){
		case CAR_INSURANCE_ORDER:
			param.addParam("carCity", mHeadModel.getBuyCity());
			param.addParam("carPrice", mHeadModel.getCarPrice() + "");
			param.addParam("carSeat", mHeadModel.getSitNum());
			param.addParam("carType", mHeadModel.getCarType());
			param.addParam("realName", mHeadModel.getRealName());
			param.addParam("mobile", mHeadModel.getMobile());
			param.addParam("carBrand", mHeadModel.getCarBrand());
			param.addParam("carPL", mHeadModel.getCarPL());
			//收货地址id
			param.addParam("addrId", mHeadModel.getAddrId());
			//是否新车：1是
			param.addParam("isNewCar", mHeadModel.getIsNewCar() + "");
			//报价方案，Base64编码
			param.addParam("insData", getSubmitData());
			//如果不是新车才传
			if (mHeadModel.getIsNewCar() != 1) {
				// Claim counts and plate number are sent only when isNewCar is not 1.
				param.addParam("claimTimes", mHeadModel.getClaimTimes() + "");
				param.addParam("unClaimTimes", mHeadModel.getUnClaimTimes() + "");
				param.addParam("carNo", mHeadModel.getCarNo());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		
		if (response != null) {
			// The parent sees every non-null response before this class's own switch.
			super.disposeResult(api, response);
			
			switch (api){
			case GET_ADDRESS:
				ResultGetDeliveryAddress resultGetDeliveryAddress = fromJson(response, ResultGetDeliveryAddress.class);
				if (resultGetDeliveryAddress.isSuccess()) {
					// Clear-then-add replaces the list on every reload, so repeated resumes do not
					// duplicate entries.
					mAddressList.clear();
					mAddressList.addAll(resultGetDeliveryAddress.getData());
					
					showDeliverAddress();
				}
				break;
			case CAR_INSURANCE_ORDER:
				ResultCarInsureOrder resultCarInsureOrder = fromJson(response, ResultCarInsureOrder.class);
				if (resultCarInsureOrder.isSuccess()) {
					// On success, acknowledging the dialog returns RESULT_OK to the caller and
					// closes the screen; a failure only shows the server message.
					showHintDialog("提交成功", "安前马后保险专员将为您提供精准价格，您可在“我的”-“我的车险预定”中查看保单详情，并可直接支付。", "知道了", new OnHintListener() {
						@Override
						public void onHint() {
							setResult(RESULT_OK);
							finish();
						}
					});


				}else{
					showToast(resultCarInsureOrder.getMsg());
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (F.isLogin()) {
			// Runs on every resume while logged in, which also refreshes the list after returning
			// from login or the add-address screen.
			loadData(API.GET_ADDRESS, false);
		}
	}
	
	private void updateView(ResultCarInsureOrderList.InsureOrderDetail orderDetail){
		if (orderDetail != null) {
			// Reads the field rather than the parameter; the only caller passes mOrderDetail
			// itself.
			String strOrderStatus = mOrderDetail.getStatus();
			// Status empty means a fresh quote, with both rows active. "10" is pricing and
			// "30"/"40" is issuing; both disable both rows. "20" enables payment but locks the
			// address. "50" is done. Any other value leaves the rows without listeners.
			if (TextUtils.isEmpty(strOrderStatus)) {
				rlOperator.setOnClickListener(this);
				llAddress.setOnClickListener(this);
				llAddress.setBackgroundResource(R.drawable.sel_container_bg_gray);
				rlOperator.setBackgroundResource(R.drawable.rl_car_insure_bottom);
				tvOperator.setText("获取精准价格");
			}else if ("10".equals(strOrderStatus)) {
				rlOperator.setOnClickListener(null);
				llAddress.setOnClickListener(null);
				llAddress.setBackgroundResource(R.color.white);
				rlOperator.setBackgroundResource(R.color.gray_normal);
				tvOperator.setText("正在核价");
			}else if ("20".equals(strOrderStatus)) {
				rlOperator.setOnClickListener(this);
				llAddress.setOnClickListener(null);
				llAddress.setBackgroundResource(R.color.white);
				rlOperator.setBackgroundResource(R.drawable.rl_car_insure_bottom);
				tvOperator.setText("立即支付");
			}else if ("30".equals(strOrderStatus) || "40".equals(strOrderStatus)) {
				rlOperator.setOnClickListener(null);
				llAddress.setOnClickListener(null);
				llAddress.setBackgroundResource(R.color.white);
				rlOperator.setBackgroundResource(R.color.gray_normal);
				tvOperator.setText("出单中");
			}else if ("50".equals(strOrderStatus)) {
				rlOperator.setOnClickListener(null);
				llAddress.setOnClickListener(null);
				llAddress.setBackgroundResource(R.color.white);
				rlOperator.setBackgroundResource(R.color.gray_normal);
				tvOperator.setText("订单完成");
			}
			
			//更新数据
			double fInsPrice = NumberParser.parseDouble(orderDetail.getInsPrice());
			double fInsDiscountPrice = NumberParser.parseDouble(orderDetail.getInsDiscountPrice());
			tvOldPrice.setText("原价 ：￥" + Arith.convert2Price(fInsPrice));
			// setFlags replaces the paint's flags, so anti-alias is set again alongside the
			// strike-through.
			tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			tvDornedorPrice.setText(Arith.convert2Price(fInsDiscountPrice) + "");
			//节省金额
			double fSavePrice  = NumberParser.parseDouble(Arith.convert2Price(fInsPrice - fInsDiscountPrice));
			tvSavePrice.setText("省" + fSavePrice);
			tvTotalPrice.setText("¥" + Arith.convert2Price(fInsPrice));
			tvPreference.setText("¥" + fSavePrice);
			tvPayPrice.setText("¥" + Arith.convert2Price(fInsDiscountPrice));
			
			ImageLoaderUtil.display(this, orderDetail.getComLogo(), imgInsuranceLogo);
			
			mMenuList.clear();
			// Order items come first; the optional extra row is always appended last.
			mMenuList.addAll(orderDetail.getItems());
			if (!TextUtils.isEmpty(iopPriceCount)) {
				mMenuList.add(new ResultCarInsureOrderList.InsureOrderItem(iopPriceCount, "不计免赔"));
			}

			if (mMenuList != null) {
				mMenuAdapter.dataNotifyChange(mMenuList);
			}
		}
	}
	
	private void showDeliverAddress(){
		if (mAddressList != null && mAddressList.size() > 0) {
			
			//默认地址
			for (DeliveryAddress address: mAddressList ) {
				// An address already chosen is kept. Otherwise an address flagged "1" is used, and
				// only when none is flagged is the first entry used.
				if (mDefaultAddress == null && DEFAULT_DELIVERY_ADDRESS.equals(address.getIsDefault())) {
					mDefaultAddress = address;
					break;
				}
			}
			
			if (mDefaultAddress == null) {
				mDefaultAddress = mAddressList.get(0);
			}
			
			// Besides updating the text, updateAddress records the address id in the head model,
			// which the order request sends as addrId.
			updateAddress();
		}
	}
	
	private void updateAddress(){
		// Prefixing "" turns a null field into the text "null" instead of throwing.
		tvAddress.setText("" + mDefaultAddress.getAddress());
		tvName.setText("" + mDefaultAddress.getConsignee());
		tvMobile.setText("" + mDefaultAddress.getPhoneMob());
		
		// Without a head model the address is shown but its id is not recorded.
		if (mHeadModel != null) {
			mHeadModel.setAddrId(mDefaultAddress.getAddressId());
		}
	}
	
	private void showEmptyAddress(){
		tvAddress.setText("");
		tvName.setText("");
		tvMobile.setText("");
		// Unlike updateAddress, this dereferences mHeadModel without a null check.
		mHeadModel.setAddrId(DELIVERY_ADDRESS_SELECT_NONE);
	}
	
	/**
	 * 拼装提交数据
	 */
	private String getSubmitData(){
		// The quote plan is serialized to JSON and then Base64-encoded for the "insData" field.
		String jsonData = toJson(mResultCom);
		return Base64Encoder.getInstance().encode(jsonData);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the address picker is handled; other results and request codes
		// are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RequestCode.SELECT_DELIVERY_ADDRESS:
				if (data.getExtras() != null) {
					// A null parcel means the picker returned no address, so the selection is
					// cleared; otherwise the new address replaces the old.
					mDefaultAddress = (DeliveryAddress) data.getExtras().getParcelable(Key.DELIVERY_ADDRESS);
					if (mDefaultAddress == null) {
						//没有地址的情况
						mHeadModel.setAddrId(DELIVERY_ADDRESS_SELECT_NONE);
						showEmptyAddress();
					}else {
						updateAddress();
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**支付成功*/
	@Override
	protected void paySucceed() {
		super.paySucceed();
		// Subscribers on the default EventBus are told of the payment, then the button is switched
		// to the same disabled "出单中" state used for statuses "30"/"40".
		EventBus.getDefault().post(new CarInsurancePaySuccessEvent());

		//操作设成出单中
		rlOperator.setOnClickListener(null);
		llAddress.setOnClickListener(null);
		llAddress.setBackgroundResource(R.color.white);
		rlOperator.setBackgroundResource(R.color.gray_normal);
		tvOperator.setText("出单中");
	}
}
