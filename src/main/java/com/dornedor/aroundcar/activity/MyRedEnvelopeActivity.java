/*
 * Loads the user's red-envelope coupon list when the screen starts and again on reconnection, and
 * shows it with paging and pulling turned off. initParams adds the user ID, and disposeResult
 * replaces the list contents on success and then switches between the list and the empty view. A
 * failed or null response leaves the list and the layout as they were and shows no message.
 */
package com.dornedor.aroundcar.activity;

import android.view.View;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.RedEnvelopeAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.RedEnvelope;
import com.dornedor.aroundcar.result.ResultCoupon;
import com.dornedor.aroundcar.view.CustomServiceView;
import com.dornedor.aroundcar.view.pullview.AbPullListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包
 * 
 */
public class MyRedEnvelopeActivity extends DataLoadActivity implements View.OnClickListener {
	/** 可刷新的ListView */
	private AbPullListView mAbPullListView;
	/** 红包的adapter */
	private RedEnvelopeAdapter mAdapter;
	/** 红包优惠的列表 */
	private List<RedEnvelope> mList;
	/** 空列表 */
	private View mEmptyView;
	/** 网络错误 */
	private View mLayoutNetworkDisconnected;
	/** 在线客服 */
	private CustomServiceView mServiceView;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_my_red_envelope;
	}

	@Override
	protected void init() {
		initView();
		setListener();
		// The whole coupon list comes from this single request; no page parameter is sent.
		loadData(API.COUPON_LIST, true);
	}

	private void initView() {
		mList = new ArrayList<>();
		mAbPullListView = (AbPullListView) findViewById(R.id.my_red_envelope_list_view);
		// Both pull features stay off in this class, so the list can only be refreshed by
		// reconnecting.
		mAbPullListView.setPullRefreshEnable(false);
		mAbPullListView.setPullLoadEnable(false);
		mAdapter = new RedEnvelopeAdapter(this, mList);
		mAbPullListView.setAdapter(mAdapter);

		mEmptyView = findViewById(R.id.my_red_envelope_coupon_empty);
		mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);

		mServiceView = (CustomServiceView) findViewById(R.id.my_custom_service_view);
		mServiceView.setImServiceName(F.getImServiceName());
	}

	private void setListener() {
		int[] resIds = { R.id.my_red_envelope_ab_btn_back };
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}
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
		// A repeated request cannot duplicate rows, because a successful response clears the list
		// before adding to it.
		loadData(API.COUPON_LIST, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_red_envelope_ab_btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新页面布局
	 */
	private void refreshLayout() {
		mEmptyView.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
		mAbPullListView.setVisibility(mList.size() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initParams(MParam param) {
		switch (param.getApi()) {
		case COUPON_LIST:
			// The user ID from F.mUser is the only parameter sent.
			param.addParam("uid", F.mUser.getUserId());
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String result) {
		if (result != null) {
			switch (api) {
			case COUPON_LIST:
				ResultCoupon resultCoupon = fromJson(result, ResultCoupon.class);
				if (resultCoupon.isSuccess()) {
					// Each successful response replaces the whole list.
					mList.clear();
					mList.addAll(resultCoupon.getListCoupons());
					mAdapter.notifyDataSetChanged();
					// The empty view is updated only on success, so after a failed first load
					// neither the list nor the empty view changes.
					refreshLayout();
				}
				break;
			default:
				break;
			}
		}
	}
}
