/*
 * Shows the traffic-violation lookup result for one vehicle. It reads the plate, frame number,
 * engine number, city code and city name from the intent extras. It displays the plate and city,
 * then requests PECCANCY_QUERY_RESULT. initParams sends the stored query values with that request,
 * and disposeResult turns the reply into a list. From that list it shows either a summary line
 * (count, points, fine) with the records, or a single message.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.PeccancyResultAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.PeccancyResult;
import com.dornedor.aroundcar.result.ResultGetPeccancyInfo;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.util.Arith;
import com.dornedor.common.util.NumberParser;

import java.math.BigDecimal;
import java.util.List;

public class PeccancyResultActivity extends DataLoadActivity implements View.OnClickListener{
	/**车牌号码*/
	private String hphm;
	/**车架号码*/
	private String classNo;
	/**发动机号码*/
	private String engineNo;
	/**
	 * Sent as "city_code" in the query; cityName is only displayed.
	 */
	private String cityCode;
	private String cityName;
	
	private HeadView mHeader;
	private TextView mTvPlateNo;
	private TextView mTvCity;
	private TextView tvResultTitle;
	private TextView tvResultNull;
	private ListView mResultList;
	
	private List<PeccancyResult> resultList;
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_peccancy_result;
	}

	@Override
	protected void init() {
		// Must run before initView, which upper-cases hphm and shows cityName; the plate extra is
		// therefore required.
		loadExtraData();
		
		initView();
		
		setListener();
		
		loadData(API.PECCANCY_QUERY_RESULT, true);
	}
	
	private void loadExtraData(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			hphm = bundle.getString(Key.QUERY_PLATE_NO);
			classNo = bundle.getString(Key.QUERY_CLASS_NO);
			engineNo = bundle.getString(Key.QUERY_ENGINE_NO);
			cityCode = bundle.getString(Key.QUERY_CITY_ID);
			cityName = bundle.getString(Key.QUERY_CITY_NAME);
		}
	}
	
	private void initView(){
		mHeader = (HeadView)findViewById(R.id.peccancy_result_header);
		mTvPlateNo = (TextView)findViewById(R.id.peccancy_result_tv_query_plate);
		mTvPlateNo.setText(hphm.toUpperCase());
		mTvCity = (TextView)findViewById(R.id.peccancy_result_tv_query_city);
		mTvCity.setText(cityName);
		tvResultTitle = (TextView) findViewById(R.id.peccancy_result_tv_result_title);
		tvResultNull = (TextView)findViewById(R.id.peccancy_result_result_null);
		mResultList = (ListView)findViewById(R.id.peccancy_result_result_list);
	}
	
	private void setListener(){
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
	@Override
	protected void initParams(MParam param) {
		// Only PECCANCY_QUERY_RESULT gets parameters; any other API's request is left as it is.
		switch (param.getApi()){
		case PECCANCY_QUERY_RESULT:
			param.addParam("city_code", cityCode);
			param.addParam("hp_hm", hphm);
			param.addParam("engine_no", engineNo);
			param.addParam("class_no", classNo);
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		if (response != null) {
			switch (api){
			case PECCANCY_QUERY_RESULT:
				ResultGetPeccancyInfo resultGetPeccancyInfo = fromJson(response, ResultGetPeccancyInfo.class);
				if (resultGetPeccancyInfo.isSuccess()) {
					resultList = resultGetPeccancyInfo.getData();
					// With a successful reply, the list view is shown only when there is at least
					// one record; an empty list shows the fixed "no records" text instead.
					if (resultList.size() > 0) {
						tvResultNull.setVisibility(View.GONE);
						mResultList.setVisibility(View.VISIBLE);
						//计算分数及金额
						int totalFen = 0;
						double totalMoney = 0;
						for (PeccancyResult result: resultList) {
							// Points are summed as ints and fines through Arith.add; e.g. records
							// with fen "3"/"6" and money "200"/"50.5" give 9 points and 250.5.
							totalFen += NumberParser.parseInt(result.getFen());
							totalMoney = Arith.add(totalMoney, NumberParser.parseDouble(result.getMoney()));
						}
						// Building the BigDecimal from Double.toString, then stripTrailingZeros
						// and toPlainString, prints 250.0 as "250" and 250.5 as "250.5", with no
						// exponent form.
						tvResultTitle.setText("共违章" + resultList.size() + "次，计" + totalFen + "分，罚款" + new BigDecimal(Double.toString(totalMoney)).stripTrailingZeros().toPlainString() + "元");
						setAdapter();
					}else{
						tvResultNull.setText("您目前没有未处理的交通违章记录");
						mResultList.setVisibility(View.GONE);
						tvResultNull.setVisibility(View.VISIBLE);
					}
				}else{
					// A failed reply shows the server message in the empty-result view; the list's
					// visibility is not changed.
					tvResultNull.setText(resultGetPeccancyInfo.getMsg());
					tvResultNull.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void setAdapter(){
		// A fresh adapter is built from the whole list each time a successful non-empty reply
		// arrives.
		mResultList.setAdapter(new PeccancyResultAdapter(this, resultList));
	}
}
