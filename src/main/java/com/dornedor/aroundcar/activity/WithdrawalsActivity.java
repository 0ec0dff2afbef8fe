/*
 * Collects an Alipay account, typed twice, and a payee name for withdrawing the amount passed in
 * by the record screen, then submits them as a cash order. checkBeforeSubmit copies the inputs
 * into fields and validates them before calling loadData. initParams then fills the request from
 * those same fields, and the screen closes only after the server reports success.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.aroundcar.view.CustomServiceView;

public class WithdrawalsActivity extends DataLoadActivity implements View.OnClickListener{

	private CustomServiceView mServiceView;
	private TextView tvAmount;
	private EditText etAlipayAccount;
	private EditText etConfirmAlipayAccount;
	private EditText etName;
	
	/**
	 * Amount to withdraw, an int shown after the ￥ sign; it stays 0 when no extras arrive, since
	 * Bundle.getInt defaults to 0.
	 */
	private int amount;
	private String alipayAccount;
	private String confirmAlipayAccount;
	private String name;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_withdrawals;
	}

	@Override
	protected void init() {
		loadExtraData();
		initView();
		setListener();
	}
	
	/**
	 * 接收准备提现的金额
	 */
	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			amount = bundle.getInt(Key.INVITE_WAIT_AMOUNT);
		}
	}

	private void initView() {
		// 客服
		mServiceView = (CustomServiceView)findViewById(R.id.my_custom_service_view);
		mServiceView.setImServiceName(F.getImServiceName());
		
		tvAmount = (TextView) findViewById(R.id.withdrawals_record_tv_amount);
		tvAmount.setText("￥" + amount);
		
		etAlipayAccount = (EditText) findViewById(R.id.withdrawals_et_alipay_account);
		etConfirmAlipayAccount = (EditText) findViewById(R.id.withdrawals_et_confirm_alipay_account);
		etName = (EditText) findViewById(R.id.withdrawals_et_name);
	}

	private void setListener() {
		int[] resIds = {
				R.id.withdrawals_ab_btn_back,
				R.id.withdrawals_btn_submit};
		for(int id: resIds) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdrawals_ab_btn_back:
			onBackPressed();
			break;
		case R.id.withdrawals_btn_submit:
			checkBeforeSubmit();
			break;
		}
	}
	
	private void checkBeforeSubmit() {
		// Inputs are copied into fields here because initParams reads these fields, not the
		// EditTexts, when it builds the request.
		alipayAccount = etAlipayAccount.getText().toString();
		confirmAlipayAccount = etConfirmAlipayAccount.getText().toString();
		name = etName.getText().toString();
		
		// Checks run in order: both account fields filled, both identical, then a name; the first
		// failure shows a toast and nothing is sent.
		if(TextUtils.isEmpty(alipayAccount) || TextUtils.isEmpty(confirmAlipayAccount)) {
			showToast("请输入支付宝账号");
			return;
		}
		if(!alipayAccount.equals(confirmAlipayAccount)) {
			showToast("输入的支付宝账号须一致");
			return;
		}
		if(TextUtils.isEmpty(name)) {
			showToast("请输入姓名");
			return;
		}
		loadData(API.INVITE_DOWN_CASH_ORDER, true);
	}

	@Override
	protected void initParams(MParam param) {
		switch(param.getApi()) {
		case INVITE_DOWN_CASH_ORDER:
			param.addParam("name", name);
			param.addParam("alipay", alipayAccount);
			// The amount comes from the extras passed by the record screen, not from anything
			// typed on this screen.
			param.addParam("amount", amount + "");
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		if(response != null) {
			switch(api) {
			case INVITE_DOWN_CASH_ORDER:
				Result result = fromJson(response, Result.class);
				// The server message is shown for both outcomes; on success a second toast follows
				// and the screen finishes, while a null response leaves the form open for another
				// try.
				showToast(result.getMsg());
				if(result.isSuccess()) {
					showToast("提交成功，我们将在5个工作日内为您打款");
					finish();
				}
				break;
			}
		}
	}
}
