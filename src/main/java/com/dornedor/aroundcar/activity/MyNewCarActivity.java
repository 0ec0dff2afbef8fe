/*
 * Shows the user's new-car orders in a paged list, with a status filter and actions on each order.
 * The radio buttons set mCurrentStatus, and initParams turns that status and mPage into request
 * parameters. disposeResult fills the shared mListCarOrders from each page and switches between
 * the list and the empty view. A row button stores the order ID, and its confirm dialog stores the
 * action type before sending the update request. A successful update, or RESULT_OK from a screen
 * this activity started, reloads from page 1.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.CarOrderAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.model.CarOrder;
import com.dornedor.aroundcar.model.EvaluateCarInfo;
import com.dornedor.aroundcar.model.EvaluateServiceInfo;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.Order;
import com.dornedor.aroundcar.model.ServiceShop;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.aroundcar.result.ResultCarOrderList;
import com.dornedor.aroundcar.view.CustomServiceView;
import com.dornedor.aroundcar.view.pullview.PullListView;
import com.dornedor.aroundcar.view.pullview.listener.AbOnListViewListener;
import com.dornedor.common.dialog.OnNewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的新车
 * 
 */
public class MyNewCarActivity extends PayBaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		CarOrderAdapter.ButtonClickListener, AbOnListViewListener {
	/** 订单状态筛选 */
	private RadioGroup mRadioGroup;
	/** 可刷新的ListView */
	private PullListView mListView;
	/** 订单适配器 */
	private CarOrderAdapter mAdapter;
	/** Item集合 */
	private List<CarOrder> mListCarOrders;
	/** 空视图 */
	private View mEmptyView;
	/** 网络错误 */
	private View mLayoutNetworkDisconnected;
	/** 在线客服 */
	private CustomServiceView mServiceView;
	/** List没有数据时显示 */
	private TextView mTvNewCarNone;
	/** 当前订单的状态 */
	private int mCurrentStatus = 0;
	/** 订单ID */
	private String mOrderId;
	/** 操作类型 */
	private String mActionType;
	/** 页码 */
	private int mPage = 1;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_my_new_car;
	}

	@Override
	protected void init() {
		initView();
		setListener();
		// The first request uses page 1 and status 0, so every order is requested with no filter.
		loadData(API.NEW_CAR_ORDER_LIST, true);
	}

	private void initView() {
		mListCarOrders = new ArrayList<>();
		mListView = (PullListView) findViewById(R.id.my_new_car_list_view);
		// Both pull features start off. Only load-more is switched on in this class, by
		// disposeResult, once a full page arrives.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		// The adapter is built on mListCarOrders, which disposeResult clears or appends to before
		// calling notifyDataSetChanged.
		mAdapter = new CarOrderAdapter(this, mListCarOrders);
		mListView.setAdapter(mAdapter);

		mEmptyView = findViewById(R.id.my_new_car_layout_none);
		mTvNewCarNone = (TextView) findViewById(R.id.my_new_car_tv_none);

		mRadioGroup = (RadioGroup) findViewById(R.id.my_new_car_group);

		mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);

		mServiceView = (CustomServiceView) findViewById(R.id.my_custom_service_view);
		mServiceView.setImServiceName(F.getImServiceName());
	}

	private void setListener() {
		int[] resIds = { R.id.my_new_car_ab_btn_back };
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}
		mRadioGroup.setOnCheckedChangeListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAbOnListViewListener(this);
		mAdapter.setListener(this);
	}

	/**
	 * 网络丢失和恢复时的回调
	 * 
	 * @param isConnected
	 *            网络是否连接
	 */
	@Override
	protected void showNetworkConnection(boolean isConnected) {
		mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onConnectRefresh() {
		// The page is reset so that a reconnection requests the first page again rather than the
		// last page reached.
		mPage = 1;
		loadData(API.NEW_CAR_ORDER_LIST, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_new_car_ab_btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.my_new_car_all:
			// Status 0 means no filter; 11 and 20 are sent to the server as the "stat" value for
			// the other two buttons.
			mCurrentStatus = 0;
			break;
		case R.id.my_new_car_to_pay:
			mCurrentStatus = 11;
			break;
		case R.id.my_new_car_to_receive:
			mCurrentStatus = 20;
			break;
		default:
			break;
		}
		// Every change of filter restarts from page 1 with the list emptied.
		reloadCarOrderList();
	}

	/**
	 * 刷新布局，没有数据时显示空View
	 */
	private void refreshLayout() {
		// The empty message follows the current filter: status 11 gets the to-pay text, 20 gets
		// the to-receive text, and 0 or any other value gets the general text.
		if (mListCarOrders.size() == 0) {
			switch (mCurrentStatus) {
			case 11:
				mTvNewCarNone.setText(R.string.my_new_car_to_pay_empty);
				break;
			case 20:
				mTvNewCarNone.setText(R.string.my_new_car_to_receive_empty);
				break;
			default:
				mTvNewCarNone.setText(R.string.my_new_car_is_empty);
				break;
			}
		}
		// The list and the empty view are shown in turn, never both, based on whether any order is
		// loaded.
		mListView.setVisibility(mListCarOrders.size() > 0 ? View.VISIBLE : View.GONE);
		mEmptyView.setVisibility(mListCarOrders.size() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void initParams(MParam param) {
		super.initParams(param);
		switch (param.getApi()) {
		case NEW_CAR_ORDER_LIST:
			// For example, status 20 on page 2 sends stat "20" and page "2". Status 0 sends an
			// empty stat.
			param.addParam("stat", mCurrentStatus == 0 ? "" : Integer.toString(mCurrentStatus));
			param.addParam("page", String.valueOf(mPage));
			break;
		case UPDATE_NEW_CAR_ORDER:
			// mOrderId and mActionType must already be set when the update request is built;
			// onButtonClick and the dialog's right button set them.
			param.addParam("order_id", mOrderId);
			param.addParam("action_type", mActionType);
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String result) {
		// Any page after the first stops the load-more indicator first, whether the response
		// succeeded, failed or was null.
		if (mPage > 1) {
			mListView.stopLoadMore();
		}
		if (result != null) {
			super.disposeResult(api, result);
			switch (api) {
			case NEW_CAR_ORDER_LIST:
				ResultCarOrderList resultOrderList = fromJson(result, ResultCarOrderList.class);
				if (resultOrderList.isSuccess()) {
					// Page 1 replaces the list and later pages append to it.
					if (mPage == 1) {
						mListCarOrders.clear();
					}
					mListCarOrders.addAll(resultOrderList.getOrderList());
					mAdapter.notifyDataSetChanged();
					// Exactly 10 orders turns load-more on, and fewer turns it off; so 10 rows
					// offers another page and 7 rows does not.
					mListView.setPullLoadEnable(resultOrderList.getOrderList().size() == 10);
					refreshLayout();
					return;
				}
				// A failed later page rolls mPage back, so the next load-more asks for the same
				// page again; for example, a failed page 3 sets mPage to 2, and onLoadMore then
				// retries 3.
				if (mPage > 1) {
					mPage--;
				}
				showToast(resultOrderList.getMsg());
				break;
			case UPDATE_NEW_CAR_ORDER:
				Result resultOperation = fromJson(result, Result.class);
				if (resultOperation.isSuccess()) {
					// After a confirm, delete, cancel or refund succeeds, the list is requested
					// again with the current filter from page 1.
					mPage = 1;
					loadData(API.NEW_CAR_ORDER_LIST, true);
					return;
				}
				showToast(resultOperation.getMsg());
				break;
			default:
				break;
			}
		} else if (api == API.NEW_CAR_ORDER_LIST && mPage > 1) {
			// A null list response rolls the page back the same way as a failed one, but shows no
			// toast.
			mPage--;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so RESULT_OK from the detail screen, the evaluate
		// screen or any other started screen reloads page 1.
		if (resultCode == RESULT_OK) {
			mPage = 1;
			loadData(API.NEW_CAR_ORDER_LIST, true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped and position n maps to adapter item n-1; for example, position 1
		// opens the first order.
		if (position <= mAdapter.getCount() && position >= 1) {
			Bundle bundle = new Bundle();
			bundle.putString(Key.ORDER_ID, mAdapter.getItem(position - 1).getOrderId());
			bundle.putInt(Key.ORDER_STATUS, mAdapter.getItem(position - 1).getOrderStatus());
			switchActivityForResult(OrderDetailCarActivity.class, RequestCode.FROM_ORDER_LIST, bundle);
		}
	}

	@Override
	public void onButtonClick(int id, int position) {
		// The ID is stored before any branch because the delete, cancel, refund and confirm
		// requests read it later in initParams.
		mOrderId = mAdapter.getItem(position).getOrderId();
		switch (id) {
		case R.id.item_order_btn_to_delete:
			showDeleteDialog();
			break;
		case R.id.item_order_btn_to_cancel:
			showCancelDialog();
			break;
		case R.id.item_order_btn_to_refund:
			showRefundDialog();
			break;
		case R.id.item_order_btn_to_settlement:
			goToPay(mAdapter.getItem(position));
			break;
		case R.id.item_order_btn_to_confirm_receipt:
			showDeliveryDialog();
			break;
		case R.id.item_order_btn_to_evaluate:
			gotoEvaluate(mAdapter.getItem(position));
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转支付界面
	 * 
	 * @param order
	 *            车辆订单
	 */
	private void goToPay(CarOrder order) {
		String orderNumber = order.getOrderNumber();
		String totalPrice = order.getDeposit();
		// The subject is the payment subject string followed by the order number, and is passed to
		// each provider in its own argument order.
		String subject = getString(R.string.order_payment_subject) + orderNumber;
		// The deposit is the amount charged. Any other pay type does nothing.
		switch (order.getPayTypeId()) {
		case Order.PAY_TYPE_ALIPAY:
			payByAlipay(subject, subject, totalPrice, orderNumber);
			break;
		case Order.PAY_TYPE_WECHAT:
			payByWechat(subject, orderNumber, totalPrice);
			break;
		case Order.PAY_TYPE_UNION_PAY:
			payByUnionPay(totalPrice, orderNumber);
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到评价界面
	 */
	private void gotoEvaluate(CarOrder carOrder) {
		Bundle args = new Bundle();
		args.putString(Key.ORDER_ID, carOrder.getOrderId());
		args.putLong(Key.ORDER_TIME, carOrder.getOrderTime());
		// The car's colour goes into the car parameter field of the evaluation info.
		EvaluateCarInfo evaluateCar = new EvaluateCarInfo(carOrder.getCarId());
		evaluateCar.setEvaluateStatus(carOrder.getEvaluateCarStatus());
		evaluateCar.setCarId(carOrder.getCarId());
		evaluateCar.setCarImage(carOrder.getCarImage());
		evaluateCar.setCarModule(carOrder.getCarName());
		evaluateCar.setCarParameter(carOrder.getCarColor());
		args.putParcelable(Key.EVALUATE_CAR_INFO, evaluateCar);
		ServiceShop serviceShop = carOrder.getServiceShop();
		// The shop's service ID is used both to build the object and as its shop ID.
		EvaluateServiceInfo evaluateService = new EvaluateServiceInfo(serviceShop.getServiceId());
		evaluateService.setShopId(serviceShop.getServiceId());
		evaluateService.setShopImage(serviceShop.getImage());
		evaluateService.setShopName(serviceShop.getLongName());
		evaluateService.setShopAddress(serviceShop.getAddress());
		evaluateService.setEvaluateStatus(carOrder.getEvaluateServiceStatus());
		evaluateService.setServiceTime(carOrder.getOrderTime());
		evaluateService.setServiceType(2);
		args.putParcelable(Key.EVALUATE_SERVICE_INFO, evaluateService);
		// When the evaluate screen returns RESULT_OK, onActivityResult reloads the list.
		switchActivityForResult(EvaluateCarAndShopActivity.class, RequestCode.EVALUATE_CAR_AND_SERVICE, args);
	}

	/**
	 * 确认收货弹出框
	 */
	private void showDeliveryDialog() {
		showNewAlertDialog(getString(R.string.car_order_confirm),
				getString(R.string.dialog_button_cancel),
				getString(R.string.dialog_button_sure), new OnNewClickListener() {
					@Override
					public void onLeftClick() {
					}

					@Override
					public void onRightClick() {
						// Only the right button acts. It marks the action as a receipt
						// confirmation and sends the update for the stored order ID.
						mActionType = CarOrder.ACTION_TYPE_ORDER_CONFIRM;
						loadData(API.UPDATE_NEW_CAR_ORDER, true);
					}
				});
	}

	/**
	 * 显示删除对话框
	 */
	private void showDeleteDialog() {
		showNewAlertDialog(getString(R.string.confirm_delete_order),
				getString(R.string.dialog_button_cancel),
				getString(R.string.dialog_button_sure), new OnNewClickListener() {
					@Override
					public void onLeftClick() {
					}

					@Override
					public void onRightClick() {
						// Confirming sets the delete action, then sends the update for the stored
						// order.
						mActionType = CarOrder.ACTION_TYPE_ORDER_DELETE;
						loadData(API.UPDATE_NEW_CAR_ORDER, true);
					}
				});
	}

	/**
	 * 显示取消对话框
	 */
	private void showCancelDialog() {
		showNewAlertDialog(getString(R.string.confirm_cancel_order),
				getString(R.string.dialog_button_cancel),
				getString(R.string.dialog_button_sure), new OnNewClickListener() {
					@Override
					public void onLeftClick() {
					}

					@Override
					public void onRightClick() {
						// Confirming sets the cancel action, then sends the update for the stored
						// order.
						mActionType = CarOrder.ACTION_TYPE_ORDER_CANCEL;
						loadData(API.UPDATE_NEW_CAR_ORDER, true);
					}
				});
	}

	/**
	 * 显示退款对话框
	 */
	private void showRefundDialog() {
		showNewAlertDialog(getString(R.string.confirm_refund_order),
				getString(R.string.dialog_button_cancel),
				getString(R.string.dialog_button_sure), new OnNewClickListener() {
					@Override
					public void onLeftClick() {
					}

					@Override
					public void onRightClick() {
						// Confirming sets the refund action, then sends the update for the stored
						// order.
						mActionType = CarOrder.ACTION_TYPE_ORDER_REFUND;
						loadData(API.UPDATE_NEW_CAR_ORDER, true);
					}
				});
	}

	@Override
	public void onRefresh() {
		// Unlike a filter change, the list is not cleared here; the old rows stay until page 1
		// arrives and replaces them.
		mPage = 1;
		loadData(API.NEW_CAR_ORDER_LIST, false);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and disposeResult rolls it back if that page
		// fails.
		mPage++;
		loadData(API.NEW_CAR_ORDER_LIST, false);
	}

	/**
	 * 重新载入列表
	 */
	private void reloadCarOrderList() {
		mPage = 1;
		// Clearing here drops the old filter's orders, and the page-1 branch of disposeResult
		// refills the list.
		mListCarOrders.clear();
		loadData(API.NEW_CAR_ORDER_LIST, true);
	}
}
