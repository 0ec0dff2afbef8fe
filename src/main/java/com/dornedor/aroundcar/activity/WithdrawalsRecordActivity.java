/*
 * Shows the invite account's totals and one paged list at a time, either invites or cash orders,
 * chosen by a radio group. isInviteList selects which list API refresh and load-more call, and the
 * two lists share a single mPage counter that is reset to 1 whenever the tab changes. Account
 * totals are fetched on every onResume, so they refresh after returning from a withdrawal. The
 * withdrawal button opens WithdrawalsActivity only once those totals have loaded. disposeResult
 * stops the pull indicators, rolls back mPage for failed list pages and, on success, replaces page
 * 1 or appends later pages.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.CashOrderAdapter;
import com.dornedor.aroundcar.adapter.InviteAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.CashOrder;
import com.dornedor.aroundcar.model.Invite;
import com.dornedor.aroundcar.model.InviteAccount;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.ResultGetCashOrderList;
import com.dornedor.aroundcar.result.ResultGetInviteAccount;
import com.dornedor.aroundcar.result.ResultGetInviteList;
import com.dornedor.aroundcar.view.CustomServiceView;
import com.dornedor.aroundcar.view.pullview.PullListView;
import com.dornedor.aroundcar.view.pullview.listener.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 提现记录Activity
 * @Package + com.dornedor.aroundcar.activity -->
 * @Filename: WithdrawalsRecordActivity.java  
 */
public class WithdrawalsRecordActivity extends DataLoadActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AbOnListViewListener {
	
	private CustomServiceView mServiceView;
	private TextView tvAmount;
	private TextView tvWaitNum;
	private TextView tvCashNum;
	private TextView tvCashingNum;
	private PullListView mListView;
	private RadioGroup radioGroup;
	
	/**
	 * True while the invite tab is shown; it decides which list API onRefresh and onLoadMore
	 * request.
	 */
	private boolean isInviteList = true;
	/**
	 * Stays null until the first successful account response, and the withdrawal button does
	 * nothing before then.
	 */
	private InviteAccount inviteAccount;
	private int mPage = 1;
	private List<Invite> inviteList;
	private InviteAdapter inviteAdapter;
	private List<CashOrder> cashOrderList;
	private CashOrderAdapter cashOrderAdapter;
	/**
	 * Only the first account load after launch passes true to loadData; later onResume calls pass
	 * false.
	 */
	private boolean isFirstIn = true;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_withdrawals_record;
	}

	@Override
	protected void init() {
		initView();
		setListener();
		// The invite list loads first, matching the default isInviteList value and the adapter set
		// in initView.
		loadData(API.INVITE_DOWN_INVITE_LIST, false);
	}
	
	private void initView() {
		// 客服
		mServiceView = (CustomServiceView)findViewById(R.id.my_custom_service_view);
		mServiceView.setImServiceName(F.getImServiceName());
		
		// 提现信息
		tvAmount = (TextView) findViewById(R.id.withdrawals_record_tv_amount);
		tvWaitNum = (TextView) findViewById(R.id.withdrawals_record_tv_wait_num);
		tvCashNum = (TextView) findViewById(R.id.withdrawals_record_tv_cash_num);
		tvCashingNum = (TextView) findViewById(R.id.withdrawals_record_tv_cashing_num);
		
		// 列表
		radioGroup = (RadioGroup) findViewById(R.id.withdrawals_record_radio_group);
		
		inviteList = new ArrayList<Invite>();
		inviteAdapter = new InviteAdapter(this, inviteList);
		cashOrderList = new ArrayList<CashOrder>();
		cashOrderAdapter = new CashOrderAdapter(this, cashOrderList);
		mListView = (PullListView) findViewById(R.id.withdrawals_record_list_view);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAdapter(inviteAdapter);
	}

	private void setListener() {
		int[] resIds = {
				R.id.withdrawals_record_ab_btn_back, 
				R.id.withdrawals_record_btn_withdrawal};
		for(int id: resIds) {
			findViewById(id).setOnClickListener(this);
		}
		radioGroup.setOnCheckedChangeListener(this);
		mListView.setAbOnListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdrawals_record_ab_btn_back:
			onBackPressed();
			break;
		case R.id.withdrawals_record_btn_withdrawal:
			// 账户信息尚未加载
			if(inviteAccount == null) {
				return;
			}
			// Withdrawal needs a waiting amount of at least 5; for example, 4 shows the toast,
			// while 5 opens the form with 5 as its amount.
			if(inviteAccount.getWaitNum() < 5) {
				showToast("可提现金额需大于￥5才能提现");
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putInt(Key.INVITE_WAIT_AMOUNT, inviteAccount.getWaitNum());
			switchActivity(WithdrawalsActivity.class, bundle);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId) {
		case R.id.withdrawals_record_rb_invite_list:
			isInviteList = true;
			// Swapping adapters shows the other list at once with whatever it last held; page 1 of
			// the chosen list is then reloaded, and disposeResult replaces its contents.
			mListView.setAdapter(inviteAdapter);
			mPage = 1;
			loadData(API.INVITE_DOWN_INVITE_LIST, true);
			break;
		case R.id.withdrawals_record_rb_cash_list:
			isInviteList = false;
			mListView.setAdapter(cashOrderAdapter);
			mPage = 1;
			loadData(API.INVITE_DOWN_CASH_ORDER_LIST, true);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 获取账户信息
		loadData(API.INVITE_DOWN_ACCOUNT, isFirstIn);
		isFirstIn = false;
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		loadData(isInviteList ? API.INVITE_DOWN_INVITE_LIST 
				: API.INVITE_DOWN_CASH_ORDER_LIST, false);
	}

	@Override
	public void onLoadMore() {
		mPage ++;
		loadData(isInviteList ? API.INVITE_DOWN_INVITE_LIST 
				: API.INVITE_DOWN_CASH_ORDER_LIST, false);
	}

	@Override
	protected void initParams(MParam param) {
		switch(param.getApi()) {
		case INVITE_DOWN_INVITE_LIST:
		case INVITE_DOWN_CASH_ORDER_LIST:
			// Both list APIs page with the same mPage, and the account API gets no parameters
			// here.
			param.addParam("page", String.valueOf(mPage));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void disposeResult(API api, String response) {
		// The indicator to stop depends on mPage rather than on api, so an account response also
		// stops the refresh or load-more indicator that matches the current page.
		if(mPage > 1) {
			mListView.stopLoadMore();
		} else {
			mListView.stopRefresh();
		}
		// A null list response for a later page rewinds mPage so the next load-more retries it;
		// account calls never move mPage.
		if(response == null && api != API.INVITE_DOWN_ACCOUNT && mPage > 1) {
			mPage--;
		}
		if(response != null) {
			switch (api) {
			case INVITE_DOWN_ACCOUNT: {
				ResultGetInviteAccount result = fromJson(response, ResultGetInviteAccount.class);
				if(result.isSuccess()) {
					inviteAccount = result.getData();
					tvAmount.setText("￥" + inviteAccount.getAmount());
					tvWaitNum.setText("￥" + inviteAccount.getWaitNum());
					tvCashNum.setText("￥" + inviteAccount.getCashNum());
					tvCashingNum.setText("￥" + inviteAccount.getCashingNum());
				}
				break;
			}
			case INVITE_DOWN_INVITE_LIST: {
				ResultGetInviteList result = fromJson(response, ResultGetInviteList.class);
				if(result.isSuccess()) {
					// Page 1, from a refresh or a tab switch, replaces the list, while later pages
					// append to it.
					if(mPage == 1) {
						inviteList.clear();
					}
					List<Invite> data = result.getData();
					if(data.size() > 0) {
						inviteList.addAll(data);
					}
					inviteAdapter.notifyDataSetChanged();
					// Exactly 10 entries means more may follow; fewer turn load-more off until a
					// later response brings 10 again.
					mListView.setPullLoadEnable(data.size() == 10);
				} else if(mPage > 1) {
					mPage--;
				}
				break;
			}
			case INVITE_DOWN_CASH_ORDER_LIST: {
				ResultGetCashOrderList result = fromJson(response, ResultGetCashOrderList.class);
				if(result.isSuccess()) {
					if(mPage == 1) {
						cashOrderList.clear();
					}
					List<CashOrder> data = result.getData();
					if(data.size() > 0) {
						cashOrderList.addAll(data);
					}
					cashOrderAdapter.notifyDataSetChanged();
					// Same paging rule as the invite list: 10 entries keep load-more on, fewer
					// turn it off.
					mListView.setPullLoadEnable(data.size() == 10);
				} else if(mPage > 1) {
					mPage--;
				}
				break;
			}
			default:
				break;
			}
		}
	}
}
