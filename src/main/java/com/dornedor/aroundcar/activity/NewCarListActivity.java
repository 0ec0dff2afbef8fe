/*
 * Shows a paged list of new cars, either unfiltered or narrowed by keyword, brand and price
 * filters that come from the launching intent or back from CarFilterActivity. Requests are started
 * with loadData; initParams fills each request's parameters from the page and filter fields, and
 * disposeResult handles the reply, both switching on the API. Row actions from NewCarAdapter call
 * the public position-based methods, which index into mListCars. mSelectedPosition links
 * collectCar, initParams and disposeResult, so it must be set before an UPDATE_COLLECT request is
 * made.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.NewCarAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.NewCar;
import com.dornedor.aroundcar.result.ResultCollect;
import com.dornedor.aroundcar.result.ResultGetNewCars;
import com.dornedor.aroundcar.view.pullview.PullListView;
import com.dornedor.aroundcar.view.pullview.listener.AbOnListViewListener;
import com.dornedor.common.dialog.OnNewClickListener;
import com.dornedor.common.util.NumberParser;
import com.dornedor.common.util.PhoneUtil;
import com.easemob.chatuidemo.activity.ChatActivity;

import java.util.ArrayList;
import java.util.List;

public class NewCarListActivity extends DataLoadActivity implements View.OnClickListener, AbOnListViewListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private static final String SORT_NULL = null;
	private String mFilterKeywords;
	private String mFilterBrand;
	private String mFilterPrice;
	private String mFilterNum;
	/**
	 * Chooses the startup path in init: a filtered first load or a plain list load.
	 */
	private boolean fromCarFilter;
	/**
	 * Text of the "all" choice; a brand or price equal to it is treated as no filter and is not
	 * sent.
	 */
	private String mFilterNone;
	/**
	 * Id of the car whose details were last attached to a chat; goToChat compares against it.
	 */
	private String mLastSelectedCarId;
	private TextView mTvTitle;
	private View mEmptyView;
	private List<NewCar> mListCars;
	private PullListView mListView;
	private NewCarAdapter mAdapter;
	private ImageView mImgReturnTop;
	/**
	 * One-based page to request; onLoadMore raises it before the request, and disposeResult lowers
	 * it again if that request fails.
	 */
	private int mPage = 1;
	private View mLayoutNetworkDisconnected;
	/**
	 * Index into mListCars of the car being collected, shared by the UPDATE_COLLECT request and
	 * its response.
	 */
	private int mSelectedPosition;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_new_car_list;
	}

	@Override
	protected void init() {
		// Extras and views must be ready before any request, because initParams reads the filter
		// fields and mFilterNone, which initView sets.
		loadExtraData();
		initView();
		setListener();
		// A filtered launch titles the screen with the match count, e.g. "(12款)" when the count
		// extra is "12", and loads from page 1.
		if (fromCarFilter) {
			if (!TextUtils.isEmpty(mFilterNum)) {
				mTvTitle.setText(getString(R.string.car_filter_result) + " (" + mFilterNum + "款)");
			} else {
				mTvTitle.setText(getString(R.string.car_filter_result));
			}
			resetFilterCars();
		} else {
			loadData(API.NEW_CAR_LIST, true);
		}
	}

	private void loadExtraData() {
		Bundle args = getIntent().getExtras();
		if (args != null) {
			// The brand is read even without the filter flag, so a plain launch can still be
			// limited to one brand.
			mFilterBrand = args.getString(Key.CAR_FILTER_BRAND);
			fromCarFilter = args.getBoolean(Key.FROM_CAR_FILTER);
			if (fromCarFilter) {
				mFilterKeywords = args.getString(Key.CAR_FILTER_KEYWORDS);
				mFilterPrice = args.getString(Key.CAR_FILTER_PRICE);
				mFilterNum = args.getString(Key.CAR_FILTER_NUM);
			}
		}
	}

	private void initView() {
		mListCars = new ArrayList<>();
		mListView = (PullListView) findViewById(R.id.car_list_view);
		mAdapter = new NewCarAdapter(this, mListCars);
		mListView.setAdapter(mAdapter);
		// Pull-to-refresh is off; only pulling up for the next page is enabled.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mImgReturnTop = (ImageView) findViewById(R.id.car_list_btn_return_to_top);
		mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
		mTvTitle = (TextView) findViewById(R.id.car_list_title);
		mEmptyView = findViewById(R.id.car_list_layout_none);
		mFilterNone = getResources().getString(R.string.car_filter_all);
	}

	private void setListener() {
		int[] onClickIds_ = { R.id.car_list_ab_btn_back, R.id.car_list_filter, R.id.car_list_custom_service,
				R.id.car_list_intention_content, R.id.car_list_btn_return_to_top };
		for (int id : onClickIds_) {
			findViewById(id).setOnClickListener(this);
		}

		mListView.setAbOnListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
	}

	@Override
	protected void initParams(MParam params) {
		switch (params.getApi()) {
		case NEW_CAR_LIST:
			params.addParam("page", Integer.toString(mPage));
			if (!TextUtils.isEmpty(mFilterKeywords) && mFilterKeywords != null)
				params.addParam("keyword", mFilterKeywords);
			// The brand goes out as "pp" only when it is set and is not the "all" text; price
			// follows the same rule.
			if (!mFilterNone.equals(mFilterBrand) && mFilterBrand != null)
				params.addParam("pp", mFilterBrand);
			if (!mFilterNone.equals(mFilterPrice) && mFilterPrice != null)
				params.addParam("price", mFilterPrice);
			break;
		case UPDATE_COLLECT:
			// Relies on collectCar having set mSelectedPosition just before this request.
			params.addParam("item_id", mListCars.get(mSelectedPosition).getId());
			params.addParam("collect_type", "COLLECT_TYPE_NEWCAR");
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String result) {
		// After a later page, the load-more footer is stopped; if that list request failed (null
		// result), the page is rolled back, e.g. 3 to 2, so the next load-more asks for page 3
		// again.
		if (mPage > 1) {
			mListView.stopLoadMore();
			if (result == null && api == API.NEW_CAR_LIST) {
				mPage--;
			}
		}
		if (result != null) {
			switch (api) {
			case NEW_CAR_LIST:
				ResultGetNewCars newcarresult = fromJson(result, ResultGetNewCars.class);
				if (newcarresult.isSuccess()) {
					List<NewCar> newList = newcarresult.getData();
					// New rows are appended, so page 1 must start from an empty list, which
					// resetFilterCars provides.
					if (newList.size() > 0) {
						mListCars.addAll(newList);
					}
					mAdapter.notifyDataSetChanged();
					// a full page of 10 means more may follow
					mListView.setPullLoadEnable(newcarresult.getData().size() == 10);
					refreshLayout();
				}
				break;

			case UPDATE_COLLECT:
				ResultCollect rc = fromJson(result, ResultCollect.class);
				showToast(rc.getMsg());
				if (rc.isSuccess()) {
					// The collected flag comes from the server reply rather than being toggled
					// locally.
					mListCars.get(mSelectedPosition).setCollected(rc.isCollectSuccess());
					mAdapter.notifyDataSetChanged();
				}
			default:
				break;
			}
		}
	}

	private void refreshLayout() {

		// The empty view shows only when page 1 returns no cars; an empty later page keeps the
		// list visible.
		if (mPage == 1 && mListCars.size() == 0) {
			mListView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_list_ab_btn_back:
			onBackPressed();
			break;
		case R.id.car_list_filter:
			Bundle args = new Bundle();
			args.putBoolean(Key.FROM_CAR_LIST, true);
			// The chosen filters come back through onActivityResult under the same request code.
			switchActivityForResult(CarFilterActivity.class, RequestCode.FILTER_CARS, args);
			break;
		case R.id.car_list_custom_service:
			// Chat with the service needs a login; without a service name from F, only a toast is
			// shown.
			if (!F.isLogin()) {
				switchActivity(LoginActivity.class, null);
			} else {
				if (F.getImServiceName() == null) {
					showToast(R.string.im_service_failed);
				} else {
					Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
					intent.putExtra("userId", F.getImServiceName());
					startActivity(intent);
				}
			}
			break;
		case R.id.car_list_intention_content:
			switchActivity(IntentionModelsActivity.class, null);
			break;
		case R.id.car_list_btn_return_to_top:
			// Jumps to the first row and hides the button; onScroll shows it again after scrolling
			// past row 5.
			mListView.setSelection(0);
			mImgReturnTop.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		loadData(API.NEW_CAR_LIST, false);
	}

	@Override
	public void onLoadMore() {
		mPage++;
		loadData(API.NEW_CAR_LIST, false);
	}

	/**
	 * Opens the photo viewer at the first image with all image URLs in list order; a car with no
	 * images does nothing.
	 */
	public void showCarImages(int position) {
		List<NewCar.NewCarImages> data = mListCars.get(position).getImages();
		if (data.size() == 0) {
			return;
		} else {
			Intent intent = new Intent(this, PhotoViewActivity.class);
			String[] urls = new String[data.size()];
			for (int i = 0; i < data.size(); i++) {
				urls[i] = data.get(i).getImg();
			}
			intent.putExtra(Key.IMAGE_URL_ARRAY, urls);
			intent.putExtra(Key.IMAGE_URL_INDEX, 0);
			startActivity(intent);
		}
	}

	/**
	 * Not logged in sends the user to LoginActivity; otherwise the car id is passed to the order
	 * screen.
	 */
	public void orderNewCar(int position) {
		if (!F.isLogin()) {
			switchActivity(LoginActivity.class, null);
		} else {
			Bundle args = new Bundle();
			args.putString(Key.NEW_CAR_ID, mListCars.get(position).getId());
			switchActivity(OrderNewCarActivity.class, args);

		}
	}

	/**
	 * position must be an index into mListCars, which is used as stored by the collect request.
	 */
	public void collectCar(int position) {
		if (!F.isLogin()) {
			switchActivity(LoginActivity.class, null);
		} else {
			mSelectedPosition = position;
			loadData(API.UPDATE_COLLECT, true);
		}
	}

	public void goToChat(int position) {
		if (!F.isLogin()) {
			switchActivity(LoginActivity.class, null);
		} else {
			if (F.getImServiceName() == null) {
				showToast(R.string.im_service_failed);
			} else {
				Bundle args = new Bundle();
				// car details are only attached when the chat is about a different car than last time
				if (!mListCars.get(position).getId().equals(mLastSelectedCarId)) {
					NewCar newCar = mListCars.get(position);
					if (newCar != null) {
						mLastSelectedCarId = newCar.getId();
						args.putBoolean(Key.IM_IS_CAR_DETAIL, true);
						args.putString(Key.IM_CAR_BRAND, newCar.getBasicInfo());
						args.putString(Key.IM_CAR_PARAMETER, newCar.getModel());
						args.putString(Key.IM_CAR_PRICE, newCar.getMallPrice());
						args.putString(Key.IM_IMAGE_URL,
								newCar.getImages().isEmpty() ? "" : newCar.getImages().get(0).getThumbnail());
					}
				}
				args.putString("userId", F.getImServiceName());
				// REORDER_TO_FRONT brings an existing chat screen forward instead of stacking
				// another one.
				switchActivity(ChatActivity.class, args, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
		}
	}

	/**
	 * Both insurance and loan screens get the car's mall price; only carLoan adds the loan flag.
	 */
	public void carInsurance(int position) {
		Bundle args = new Bundle();
		args.putString(Key.INSURANCE_LOAN_MALL_PRICE, mListCars.get(position).getMallPrice());
		switchActivity(CarInsuranceActivity.class, args);
	}

	public void carLoan(int position) {
		Bundle args = new Bundle();
		args.putString(Key.INSURANCE_LOAN_MALL_PRICE, mListCars.get(position).getMallPrice());
		args.putBoolean(Key.INSURANCE_LOAN_IS_LOAN, true);
		switchActivity(InsuranceAndLoanActivity.class, args);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle args = new Bundle();
		// the pull list's header occupies position 0
		args.putInt(Key.NEW_CAR_ID, NumberParser.parseInt(mListCars.get(position - 1).getId()));
		switchActivity(CarDetailsActivity.class, args);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		mListView.setTotalItemCount(totalItemCount);

		// The return-to-top button shows once the first visible row index exceeds 5, e.g. at 6.
		if (firstVisibleItem > 5) {
			mImgReturnTop.setVisibility(View.VISIBLE);
		} else {
			mImgReturnTop.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled filter screen leaves the current filters and list unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The request code matches the one used when the filter button opens CarFilterActivity.
			case RequestCode.FILTER_CARS:
				// All three filters are replaced, so an extra the result does not carry clears
				// that filter.
				mFilterKeywords = data.getStringExtra(Key.CAR_FILTER_KEYWORDS);
				mFilterBrand = data.getStringExtra(Key.CAR_FILTER_BRAND);
				mFilterPrice = data.getStringExtra(Key.CAR_FILTER_PRICE);
				String num = data.getStringExtra(Key.CAR_FILTER_NUM);

				if (!TextUtils.isEmpty(num)) {
					mTvTitle.setText(getString(R.string.car_filter_result) + " (" + num + "款)");
				} else {
					mTvTitle.setText(getString(R.string.car_filter_result));
				}
				resetFilterCars();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Starts the list over from page 1 with the current filters, hiding the return-to-top button
	 * since the list is emptied.
	 */
	private void resetFilterCars() {
		mPage = 1;
		mListCars.clear();
		mImgReturnTop.setVisibility(View.GONE);
		loadData(API.NEW_CAR_LIST, true);
	}

	private void showServiceCallDialog() {
		// The right button dials the service number; the left one only closes the dialog.
		showNewAlertDialog(R.string.service_call_number, R.string.dialog_button_cancel, R.string.call,
				new OnNewClickListener() {

					@Override
					public void onLeftClick() {
					}

					@Override
					public void onRightClick() {
						serviceCall();

					}
				});
	}

	private void serviceCall() {
		PhoneUtil.call(this, getString(R.string.service_call_number));
	}

	@Override
	protected void showNetworkConnection(boolean isNetworkConnect) {
		// While offline the disconnected layout shows and the intention entry is hidden; online
		// reverses both.
		mLayoutNetworkDisconnected.setVisibility(isNetworkConnect ? View.GONE : View.VISIBLE);
		findViewById(R.id.car_list_intention_content).setVisibility(isNetworkConnect ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onConnectRefresh() {
		// Reloads from page 1 with the current filters.
		resetFilterCars();
	}

}
