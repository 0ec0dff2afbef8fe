/*
 * Builds a new-car insurance quote request from a form and a selectable list of insurance items.
 * `init` finds the views, restores or defaults the form model and asks the server for the
 * insurance categories. `disposeResult` turns those categories into `mInsuranceList`, which the
 * adapter shows; radio presets, row clicks and the amount dialogs change items in that list in
 * place, and the seat and car-type dialogs and the car and city pickers update `mInsuranceModel`.
 * "Quote now" validates the form, then requests a quote whose parameters `initParams` reads from
 * the model and from `submitInsurance`. On success the model is saved as JSON for the next visit
 * and the quote list opens; a `RESULT_OK` from that screen finishes the host activity.
 */
package com.dornedor.aroundcar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.CarInsuranceActivity;
import com.dornedor.aroundcar.activity.CarTypeSelectActivity;
import com.dornedor.aroundcar.activity.InsuranceSelectCityActivity;
import com.dornedor.aroundcar.activity.LoginActivity;
import com.dornedor.aroundcar.activity.QuoteListActivity;
import com.dornedor.aroundcar.adapter.CarInsuranceAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.dialog.CarInsuranceCarTypeDialog;
import com.dornedor.aroundcar.dialog.CarInsuranceDialog;
import com.dornedor.aroundcar.dialog.CarInsuranceSitNumDialog;
import com.dornedor.aroundcar.model.CarInsuranceCate;
import com.dornedor.aroundcar.model.CarInsuranceModel;
import com.dornedor.aroundcar.model.InsuranceCity;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.OwnCar;
import com.dornedor.aroundcar.result.ResultCarInsuranceList;
import com.dornedor.aroundcar.result.ResultQuoteList;
import com.dornedor.aroundcar.view.LinearLayoutForExpandableListView;
import com.dornedor.common.util.Arith;
import com.dornedor.common.util.L;
import com.dornedor.common.util.NumberParser;
import com.easemob.chatuidemo.activity.ChatActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.Base64Encoder;

/**
 * Holds the form state in `mInsuranceModel` and the item choices in `mInsuranceList`. Every
 * callback it implements writes to one of these and then refreshes the view it affects.
 */
public class NewCarInsuranceFragment extends DataLoadFragment implements
		View.OnClickListener, CarInsuranceAdapter.OnInsureItemClickListener,
		CarInsuranceDialog.OnInsuranceItemListener,
		CarInsuranceSitNumDialog.OnSitNumSelectListener,
		CarInsuranceCarTypeDialog.OnCarTypeSelectListener,
		RadioGroup.OnCheckedChangeListener,
		LinearLayoutForExpandableListView.OnExpandableItemClickListener {
	private LinearLayoutForExpandableListView llfeInsurance;
	private RadioGroup rgGuarantee;
	private CarInsuranceAdapter mCarInsuranceAdapter;
	/**
	 * The same list instance is given to the adapter at construction. It is cleared and refilled
	 * in place when categories arrive, and each `CarInsuranceCate.CarInsuranceItem` in it carries
	 * the selection state (`hasInsurance`, `iopType`, amount, BLX type) that `submitInsurance`
	 * later reads.
	 */
	private List<CarInsuranceCate> mInsuranceList;
	private TextView tvBuyCity, tvInsuranceType, tvCarType, tvSitNum;
	private EditText etName, etContact, etCarPrice;
	private CarInsuranceSitNumDialog mSitNumDialog;
	private CarInsuranceCarTypeDialog mCarTypeDialog;
	/**
	 * Once a quote is requested, its `carPrice` holds the typed price multiplied by 10000. It is
	 * persisted under `Key.INSURANCE_MODEL` only after a successful quote.
	 */
	private CarInsuranceModel mInsuranceModel;

	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_new_car_insurance;
	}

	@Override
	protected void init() {
		// `setListener` needs the views that `initView` looks up, so the two calls must stay in
		// this order.
		initView();
		setListener();

		// The item list stays empty until this request's response reaches `disposeResult`.
		loadData(API.CAR_INSURANCE, true);
	}

	/**
	 * 初始化视图组件
	 */
	private void initView() {
		llfeInsurance = (LinearLayoutForExpandableListView) findViewById(R.id.car_insurance_llfe_insurance);
		rgGuarantee = (RadioGroup) findViewById(R.id.car_insurance_rg_guarantee);

		etName = (EditText) findViewById(R.id.car_insurance_et_name);
		etContact = (EditText) findViewById(R.id.car_insurance_et_contact);
		etCarPrice = (EditText) findViewById(R.id.car_insurance_et_car_price);

		tvBuyCity = (TextView) findViewById(R.id.car_insurance_tv_buy_city);
		tvInsuranceType = (TextView) findViewById(R.id.car_insurance_tv_insurance_type);
		tvCarType = (TextView) findViewById(R.id.car_insurance_tv_car_type);
		tvSitNum = (TextView) findViewById(R.id.car_insurance_tv_car_sit_num);

		// Both dialogs are built before the model so that their default entries can seed a fresh
		// model below.
		mSitNumDialog = new CarInsuranceSitNumDialog(mContext, this);
		mCarTypeDialog = new CarInsuranceCarTypeDialog(mContext, this);

		mInsuranceList = new ArrayList<>();

		mCarInsuranceAdapter = new CarInsuranceAdapter(mContext, mInsuranceList);
		mCarInsuranceAdapter.setInsureListener(this);
		llfeInsurance.setAdapter(mCarInsuranceAdapter);

		// An empty string means no quote has ever succeeded, so the else branch builds defaults
		// instead.
		String json = getString(Key.INSURANCE_MODEL, "");
		if (!TextUtils.isEmpty(json)) {
			mInsuranceModel = fromJson(json, CarInsuranceModel.class);

			etName.setText(mInsuranceModel.getRealName());
			etContact.setText(mInsuranceModel.getMobile());
			tvInsuranceType.setText(mInsuranceModel.getCarBrand());
			// The stored price is scaled by 10000, so dividing restores the figure the user typed,
			// e.g. a stored 150000.0 shows as 15.0.
			etCarPrice.setText(Arith.div(mInsuranceModel.getCarPrice(), 10000.0) + "");
		} else {
			// Buy city comes from `F.getCity()`, and seat count and car type come from the
			// dialogs' default entries. The numeric type is kept as a string via `+ ""`.
			mInsuranceModel = new CarInsuranceModel();

			mInsuranceModel.setBuyCity(F.getCity());
			mInsuranceModel.setSitNumName(mSitNumDialog.getDefaultSitNum()
					.getName());
			mInsuranceModel.setSitNum(mSitNumDialog.getDefaultSitNum()
					.getType() + "");
			mInsuranceModel.setCarTypeName(mCarTypeDialog.getDefaultCarType()
					.getName());
			mInsuranceModel.setCarType(mCarTypeDialog.getDefaultCarType()
					.getType() + "");
		}
		// The price of the new car this screen was opened for, in units of ten thousand.
		String mallPrice = getArguments() == null ? null : getArguments().getString(Key.INSURANCE_LOAN_MALL_PRICE);
		// A price passed in the arguments overrides any restored price.
		if (!TextUtils.isEmpty(mallPrice)) {
			etCarPrice.setText(mallPrice);
		}

		// These labels are filled from the model in both branches, so restored and default values
		// display the same way.
		tvBuyCity.setText(mInsuranceModel.getBuyCity());
		tvSitNum.setText(mInsuranceModel.getSitNumName());
		tvCarType.setText(mInsuranceModel.getCarTypeName());
	}

	/**
	 * 设置View点击监听器
	 */
	private void setListener() {
		rgGuarantee.setOnCheckedChangeListener(this);
		llfeInsurance.setExpandableItemClickListener(this);

		// These six rows all route to `onClick`; a row not listed here never reaches it.
		int[] arrViewID = new int[] { R.id.car_insurance_rl_buy_city,
				R.id.car_insurance_rl_insurance_type,
				R.id.car_insurance_rl_car_type,
				R.id.car_insurance_rl_car_sit_num,
				R.id.car_insurance_rl_service, R.id.car_insurance_rl_quote_now };
		for (int id : arrViewID) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_insurance_rl_service:
			// Chat opens only when logged in and an IM service name is known; the name is passed
			// under "userId". Otherwise the user gets a toast or the login screen.
			if (F.isLogin()) {
				if (F.getImServiceName() == null) {
					showToast(R.string.im_service_failed);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("userId", F.getImServiceName());
					switchActivity(ChatActivity.class, bundle);
				}
			} else {
				switchActivity(LoginActivity.class, null);
			}
			break;
		case R.id.car_insurance_rl_quote_now:
			checkBeforeQuote();
			break;
		case R.id.car_insurance_rl_buy_city:
			// Returns the city, handled in onActivityResult.
			switchActivityForResult(InsuranceSelectCityActivity.class, RequestCode.INSURANCE_SELECT_CITY, null);
			break;
		case R.id.car_insurance_rl_insurance_type:
			Bundle bundle = new Bundle();
			bundle.putBoolean(Key.NEED_RETURN_CAR_TYPE_DATA, true);
			// The picker returns the chosen car as "car_type". The flag asks the picker to
			// return data rather than navigate on.
			switchActivityForResult(CarTypeSelectActivity.class, RequestCode.CAR_INSURANCE_INSURANCE_TYPE, bundle);
			break;
		// Choices from these two dialogs come back through `onCarTypeSelectListener` and
		// `onSitNumSelectListener`.
		case R.id.car_insurance_rl_car_type:
			showCarTypeDialog();
			break;
		case R.id.car_insurance_rl_car_sit_num:
			showSitNumDialog();
			break;
		}
	}

	/**
	 * 提交之前的检查
	 */
	private void checkBeforeQuote() {
		// Checks run in order and only the first failure is toasted. The mobile number is checked
		// by length alone, so any 11 characters pass.
		String name = etName.getText().toString();
		String mobile = etContact.getText().toString();
		String carPrice = etCarPrice.getText().toString();

		if (TextUtils.isEmpty(name)) {
			showToast("请输入联系人");
		} else if (TextUtils.isEmpty(mobile)) {
			showToast("请输入联系方式");
		} else if (mobile.length() != 11) {
			showToast("请输入正确的联系方式");
		} else if (TextUtils.isEmpty(mInsuranceModel.getCarBrand())) {
			showToast("请选择投保车型");
		} else if (TextUtils.isEmpty(carPrice)) {
			showToast("请输入购车价格");
		} else if (NumberParser.parseDouble(carPrice) * 10000 > 10000000) {
			showToast("您输入的购车价格过高");
		} else if (TextUtils.isEmpty(mInsuranceModel.getCarType())) {
			showToast("请选择车辆类型");
		} else if (TextUtils.isEmpty(mInsuranceModel.getSitNum())) {
			showToast("请选择车辆座位数");
		} else {
			// The model is written only after every check passes, so a failed attempt leaves the
			// earlier values. For example, "15" is stored as 150000.0.
			mInsuranceModel.setRealName(name);
			mInsuranceModel.setMobile(mobile);
			mInsuranceModel.setIsNewCar(true);
			mInsuranceModel
					.setCarPrice(NumberParser.parseDouble(carPrice) * 10000);

			// The request's parameters are gathered in `initParams` and the response is handled in
			// `disposeResult`.
			loadData(API.CAR_INSURANCE_QUOTE, true);
		}
	}

	@Override
	protected void initParams(MParam param) {
		// Only the quote API adds parameters here. `carPrice` goes out as the double's text, e.g.
		// "150000.0", and `carPL` is whatever the car picker last set, which may still be unset.
		switch (param.getApi()) {
		case CAR_INSURANCE_QUOTE:
			param.addParam("carCity", mInsuranceModel.getBuyCity());
			param.addParam("carPrice", mInsuranceModel.getCarPrice() + "");
			param.addParam("carSeat", mInsuranceModel.getSitNum());
			param.addParam("carType", mInsuranceModel.getCarType());
			param.addParam("carPL", mInsuranceModel.getCarPL());
			param.addParam("insData", submitInsurance());
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String resultJson) {
		// A null response is dropped without any message to the user.
		if (resultJson != null) {
			switch (api) {
			case CAR_INSURANCE:
				ResultCarInsuranceList result = fromJson(resultJson,
						ResultCarInsuranceList.class);
				if (result.isSuccess()) {
					// Each server category and item is copied into new `CarInsuranceCate` objects,
					// so a repeated load replaces the previous list instead of appending to it.
					mInsuranceList.clear();

					List<ResultCarInsuranceList.CarInsurance> insuranceList = result
							.getInsuranceList();
					for (int i = 0; i < insuranceList.size(); i++) {
						CarInsuranceCate mode = new CarInsuranceCate();
						mode.setInsCate(insuranceList.get(i).getInsCate());
						mode.setInsCateMsg(insuranceList.get(i).getInsCateMsg());

						List<ResultCarInsuranceList.CarInsuranceItem> arrModel = insuranceList
								.get(i).getInsItems();
						List<CarInsuranceCate.CarInsuranceItem> arrItem = new ArrayList<>();
						for (int j = 0; j < arrModel.size(); j++) {
							ResultCarInsuranceList.CarInsuranceItem model = arrModel
									.get(j);

							CarInsuranceCate.CarInsuranceItem item = new CarInsuranceCate.CarInsuranceItem();
							item.setItem(model.getItem());
							item.setItemMsg(model.getItemMsg());
							item.setIsIop(model.getIsIop());
							item.setItemAmount(model.getItemAmount());
							item.setBlxType(model.getBlxType());

							// 如果为强制险,则默认为选中状态且不可修改
							if (mode.isQZX()) {
								// Items marked `hasForcibly` are skipped by both click handlers
								// and by the clearing branch of every preset, so they stay
								// selected throughout.
								item.setHasForcibly(true);
								item.setHasInsurance(true);
							}
							arrItem.add(item);
						}
						mode.setInsItems(arrItem);

						mInsuranceList.add(mode);

					}

					// Applies the first preset to the freshly built list and refreshes the view.
					switchInsuranceType(0);
				} else {
					showToast(result.getMsg());
				}
				break;
			case CAR_INSURANCE_QUOTE:
				L.d("CarInsuranceActivity", "生成报价方案返回数据:" + resultJson);
				ResultQuoteList mResultQuoteList = fromJson(resultJson,
						ResultQuoteList.class);
				if (mResultQuoteList.isSuccess()) {
					// Saving only here means `initView` restores exactly the data of the last
					// successful quote.
					putString(Key.INSURANCE_MODEL, toJson(mInsuranceModel));
					List<ResultQuoteList.QuoteResultCom> comList = mResultQuoteList.getData();
					Bundle bundle = new Bundle();
					// The quote list and the submitted model travel in the bundle. The model
					// itself is held in memory, so later edits to this form do not change the copy
					// already sent.
					bundle.putSerializable(Key.CAR_INSURANCE_QUOTE_LIST,
							(Serializable) comList);
					bundle.putSerializable(Key.CAR_INSURANCE_HEAD,
							mInsuranceModel);
					// A RESULT_OK return from the quote list finishes the host
					// activity.
					switchActivityForResult(QuoteListActivity.class, RequestCode.CAR_INSURANCE_SUBMIT_ORDER,
							bundle);
				} else {
					showToast(mResultQuoteList.getMsg());
				}
				break;
			}
		}
	}

	/**
	 * Radio-button clicks inside a row are handled the same way as a tap on the row.
	 */
	@Override
	public void OnRBClick(int groupPosition, int childPosition) {
		onInsuranceClick(groupPosition, childPosition);
	}

	@Override
	public void OnInsuranceClick(int groupPosition, int childPosition) {
		// Only flips `iopType` between 0 and 1 on a selected, non-forced item. An unselected item
		// is left as is, and the list is still refreshed.
		CarInsuranceCate.CarInsuranceItem model = mInsuranceList.get(
				groupPosition).getInsItems().get(childPosition);
		if (!model.isHasForcibly()) {
			if (model.isHasInsurance()) {
				if (model.getIopType() == 1) {
					model.setIopType(0);
				} else {
					model.setIopType(1);
				}
			}
			mInsuranceList.get(groupPosition).getInsItems()
					.set(childPosition, model);

			updateListView();
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The three radio ids map to presets 0, 1 and 2; any other id is ignored.
		switch (checkedId) {
		case R.id.car_insurance_rb_base_guarantee:// 基本保障型(也是默认的)
			switchInsuranceType(0);
			break;
		case R.id.car_insurance_rb_high_effect:// 全面优化型
			switchInsuranceType(1);
			break;
		case R.id.car_insurance_rb_full_guarantee:// 全面保障型
			switchInsuranceType(2);
			break;
		}
	}

	/**
	 * 显示保险项目弹出框
	 * 
	 * @param items
	 * @param groupPosition
	 * @param childPosition
	 */
	private void showInsuranceItemDialog(String[] items, int groupPosition,
			int childPosition) {
		// The dialog keeps the positions and hands them back to `onInsuranceItemListener` together
		// with the chosen text. Its width is set to the display width before it is shown.
		CarInsuranceDialog mInsuranceDialog = new CarInsuranceDialog(
				getActivity(), groupPosition, childPosition, items, this);

		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = mInsuranceDialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth();
		mInsuranceDialog.getWindow().setAttributes(lp);

		mInsuranceDialog.show();

	}

	/**
	 * 显示座位数选择Dialog
	 */
	private void showSitNumDialog() {
		// Uses the same full-width sizing as the item dialog; the dialog instance is reused across
		// shows.
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = mSitNumDialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth();
		mSitNumDialog.getWindow().setAttributes(lp);

		mSitNumDialog.show();
	}

	/**
	 * 显示车辆类型Dialog
	 */
	private void showCarTypeDialog() {
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = mCarTypeDialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth();
		mCarTypeDialog.getWindow().setAttributes(lp);

		mCarTypeDialog.show();
	}

	@Override
	public void onSitNumSelectListener(CarInsuranceSitNumDialog.SitNumMode mode) {
		// The numeric type is stored as a string for the `carSeat` parameter, and the name is kept
		// for display and restore.
		mInsuranceModel.setSitNum(mode.getType() + "");
		mInsuranceModel.setSitNumName(mode.getName());
		tvSitNum.setText(mode.getName());
	}

	@Override
	public void onCarTypeSelectListener(CarInsuranceCarTypeDialog.CarTypeMode mode) {
		// The type goes out as the `carType` parameter and the name is shown and persisted.
		mInsuranceModel.setCarType(mode.getType() + "");
		mInsuranceModel.setCarTypeName(mode.getName());
		tvCarType.setText(mode.getName());
	}

	/**
	 * 提交已选择的投保险种
	 * 
	 * @return
	 */
	private String submitInsurance() {
		// Every category is sent, even one with no selected items. Within a category only items
		// with `hasInsurance` are added, and each optional field is set only when the item defines
		// the matching option array, e.g. an amount item with `amountNum` 200000 sends itemAmount
		// "200000".
		InsuranceMode mode = new InsuranceMode();
		List<InsuranceGroup> groupList = new ArrayList<>();

		for (int i = 0; i < mInsuranceList.size(); i++) {
			CarInsuranceCate mCarInsuranceCate = mInsuranceList.get(i);

			InsuranceGroup group = new InsuranceGroup();
			group.setInsCate(mCarInsuranceCate.getInsCate());
			group.setInsCateMsg(mCarInsuranceCate.getInsCateMsg());

			List<CarInsuranceCate.CarInsuranceItem> arrItemMode = mCarInsuranceCate
					.getInsItems();
			List<InsuranceItem> arrItem = new ArrayList<>();
			for (int j = 0; j < arrItemMode.size(); j++) {
				CarInsuranceCate.CarInsuranceItem itemMode = arrItemMode.get(j);
				if (itemMode.isHasInsurance()) {
					InsuranceItem item = new InsuranceItem();

					item.setItem(itemMode.getItem());
					item.setItemMsg(itemMode.getItemMsg());
					if (itemMode.getItemAmount() != null
							&& itemMode.getItemAmount().length > 0) {
						item.setItemAmount(itemMode.getAmountNum() + "");
					}
					if (itemMode.getBlxType() != null
							&& itemMode.getBlxType().length > 0) {
						item.setBlxType(itemMode.getSelBlxType() + "");
					}
					if (itemMode.getIsIop() != null
							&& itemMode.getIsIop().length > 0) {
						item.setIsIop(itemMode.getIopType() + "");
					}

					arrItem.add(item);
				}
			}

			group.setInsItems(arrItem);

			groupList.add(group);
		}

		mode.setInsData(groupList);

		// Only the group list is serialized, not the `InsuranceMode` wrapper, and its JSON text is
		// Base64-encoded into the `insData` parameter.
		String insData = Base64Encoder.getInstance().encode(
				toJson(mode.getInsData()));
		L.d("CarInsuranceActivity", toJson(mode.getInsData()));

		return insData;
	}

	/**
	 * A wrapper that only carries the group list between `submitInsurance`'s loop and the JSON
	 * step.
	 */
	public class InsuranceMode {
		private List<InsuranceGroup> insData;

		public List<InsuranceGroup> getInsData() {
			return insData;
		}

		public void setInsData(List<InsuranceGroup> insData) {
			this.insData = insData;
		}

	}

	/**
	 * Request-side copy of a category that holds just its selected items.
	 */
	public class InsuranceGroup {
		private String insCate;
		private String insCateMsg;
		private List<InsuranceItem> insItems;

		public String getInsCate() {
			return insCate;
		}

		public void setInsCate(String insCate) {
			this.insCate = insCate;
		}

		public List<InsuranceItem> getInsItems() {
			return insItems;
		}

		public void setInsItems(List<InsuranceItem> insItems) {
			this.insItems = insItems;
		}

		public String getInsCateMsg() {
			return insCateMsg;
		}

		public void setInsCateMsg(String insCateMsg) {
			this.insCateMsg = insCateMsg;
		}

	}

	/**
	 * Request-side item with every value as a string. The amount, BLX and iop fields stay null
	 * when the source item has no matching options.
	 */
	public class InsuranceItem {
		private String item;
		private String itemAmount;
		private String blxType;
		private String isIop;
		private String itemMsg;

		public String getItem() {
			return item;
		}

		public void setItem(String item) {
			this.item = item;
		}

		public String getItemAmount() {
			return itemAmount;
		}

		public void setItemAmount(String itemAmount) {
			this.itemAmount = itemAmount;
		}

		public String getBlxType() {
			return blxType;
		}

		public void setBlxType(String blxType) {
			this.blxType = blxType;
		}

		public String getIsIop() {
			return isIop;
		}

		public void setIsIop(String isIop) {
			this.isIop = isIop;
		}

		public String getItemMsg() {
			return itemMsg;
		}

		public void setItemMsg(String itemMsg) {
			this.itemMsg = itemMsg;
		}

	}

	/**
	 * Group headers do nothing when clicked.
	 */
	@Override
	public void onGroupItemClick(int position) {
	}

	@Override
	public void onChildItemClick(int groupPosition, int childPosition) {
		onInsuranceClick(groupPosition, childPosition);
	}

	/**
	 * 处理保险项目单击事件
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	private void onInsuranceClick(int groupPosition, int childPosition) {
		// Forced items ignore clicks. A selected item is cleared with `iopType` 0. An unselected
		// item with amount or BLX options opens a dialog, and selection waits for
		// `onInsuranceItemListener`; any other item is selected at once with `iopType` 1.
		CarInsuranceCate.CarInsuranceItem model = mInsuranceList.get(
				groupPosition).getInsItems().get(childPosition);
		if (!model.isHasForcibly()) {
			if (model.isHasInsurance()) {
				model.setHasInsurance(false);
				model.setIopType(0);
			} else {
				if (model.getItemAmount() != null
						&& model.getItemAmount().length > 0) {// 包含保险金额的项目(有弹出对话框)
					String[] mItems = model.getItemAmount();
					showInsuranceItemDialog(mItems, groupPosition,
							childPosition);
				} else if (model.getBlxType() != null
						&& model.getBlxType().length > 0) {// 包含车体类型保险(有弹出对话框)
					int[] mTypeInts = model.getBlxType();
					// Labels are built from the BLX type values, 1 as "国产" and 2 as "进口". These
					// labels are what `onInsuranceItemListener` later matches on.
					String[] mItems = new String[mTypeInts.length];
					for (int i = 0; i < mTypeInts.length; i++) {
						if (mTypeInts[i] == 1) {
							mItems[i] = "国产";
						} else if (mTypeInts[i] == 2) {
							mItems[i] = "进口";
						}
					}
					showInsuranceItemDialog(mItems, groupPosition,
							childPosition);
				} else {
					model.setHasInsurance(true);
					model.setIopType(1);
				}
			}
			mInsuranceList.get(groupPosition).getInsItems()
					.set(childPosition, model);

			// Runs even when a dialog was just opened, before any choice is made.
			updateListView();
		}
	}

	/**
	 * 刷新ListView
	 */
	private void updateListView() {
		mCarInsuranceAdapter.dataNotifyChange(mInsuranceList);
		llfeInsurance.dataNotifyChange(mCarInsuranceAdapter);
	}

	/**
	 * 切换保险类型
	 * 
	 * @param position
	 */
	private void switchInsuranceType(int position) {
		// Presets match items by their code and reset every other non-forced item to unselected.
		// Each preset reads fixed indexes of an item's amount array, so DSZ needs at least two
		// amount entries for preset 0 and three for presets 1 and 2.
		switch (position) {
		case 0:// 基本保障型(也是默认的)
			for (int i = 0; i < mInsuranceList.size(); i++) {
				List<CarInsuranceCate.CarInsuranceItem> arrModel = mInsuranceList
						.get(i).getInsItems();
				for (int j = 0; j < arrModel.size(); j++) {
					CarInsuranceCate.CarInsuranceItem model = arrModel.get(j);
					if (model.getItem() != null && "DSZ".equals(model.getItem())) {
						model.setHasInsurance(true);
						model.setIopType(1);

						String[] itemAmount = model.getItemAmount();
						// For example, with DSZ amounts {"5万","10万","20万"}, preset 0 picks "10万":
						// `amountNum` 100000 and content "10万".
						model.setAmountNum(changePrice(itemAmount[1]));
						model.setItemContent(itemAmount[1]);
					} else if (model.getItem() != null
							&& "CSX".equals(model.getItem())) {
						model.setHasInsurance(true);
						model.setIopType(1);
					} else if (!model.isHasForcibly()) {
						model.setHasInsurance(false);
						model.setIopType(0);
					}
					mInsuranceList.get(i).getInsItems().set(j, model);
				}
			}
			break;
		case 1:// 全面优化型
			for (int i = 0; i < mInsuranceList.size(); i++) {
				List<CarInsuranceCate.CarInsuranceItem> arrModel = mInsuranceList
						.get(i).getInsItems();
				for (int j = 0; j < arrModel.size(); j++) {
					CarInsuranceCate.CarInsuranceItem model = arrModel.get(j);
					if (model.getItem() != null && "DSZ".equals(model.getItem())) {
						model.setHasInsurance(true);
						model.setIopType(1);

						String[] itemAmount = model.getItemAmount();
						// Presets 1 and 2 take the third DSZ amount, while SCX and HHX take their
						// first.
						model.setAmountNum(changePrice(itemAmount[2]));
						model.setItemContent(itemAmount[2]);
					} else if (model.getItem() != null
							&& "CSX".equals(model.getItem())) {
						model.setHasInsurance(true);
						model.setIopType(1);
					} else if (model.getItem() != null
							&& "SCX".equals(model.getItem())) {
						model.setHasInsurance(true);
						model.setIopType(1);

						String[] itemAmount = model.getItemAmount();
						model.setAmountNum(changePrice(itemAmount[0]));
						model.setItemContent(itemAmount[0]);
					} else if (model.getItem() != null
							&& "HHX".equals(model.getItem())) {
						model.setHasInsurance(true);
						model.setIopType(1);

						String[] itemAmount = model.getItemAmount();
						model.setAmountNum(changePrice(itemAmount[0]));
						model.setItemContent(itemAmount[0]);
					} else if (!model.isHasForcibly()) {
						model.setHasInsurance(false);
						model.setIopType(0);
					}
					mInsuranceList.get(i).getInsItems().set(j, model);
				}
			}
			break;
		case 2:// 全面保障型
			for (int i = 0; i < mInsuranceList.size(); i++) {
				List<CarInsuranceCate.CarInsuranceItem> arrModel = mInsuranceList
						.get(i).getInsItems();
				for (int j = 0; j < arrModel.size(); j++) {
					CarInsuranceCate.CarInsuranceItem model = arrModel.get(j);
					if (model.getItem() != null && "DSZ".equals(model.getItem())) {
						model.setHasInsurance(true);
						model.setIopType(1);

						String[] itemAmount = model.getItemAmount();
						model.setAmountNum(changePrice(itemAmount[2]));
						model.setItemContent(itemAmount[2]);
					} else if (model.getItem() != null
							&& "CSX".equals(model.getItem())) {
						model.setHasInsurance(true);
						model.setIopType(1);
					} else if (model.getItem() != null
							&& "SCX".equals(model.getItem())) {
						model.setHasInsurance(true);
						model.setIopType(1);

						String[] itemAmount = model.getItemAmount();
						model.setAmountNum(changePrice(itemAmount[0]));
						model.setItemContent(itemAmount[0]);
					} else if (model.getItem() != null
							&& "HHX".equals(model.getItem())) {
						model.setHasInsurance(true);
						model.setIopType(1);

						String[] itemAmount = model.getItemAmount();
						model.setAmountNum(changePrice(itemAmount[0]));
						model.setItemContent(itemAmount[0]);
					} else if (model.getItem() != null
							&& "ZRX".equals(model.getItem())) {
						model.setHasInsurance(true);
						model.setIopType(1);
					} else if (model.getItem() != null
							&& "SSX".equals(model.getItem())) {
						model.setHasInsurance(true);
						model.setIopType(1);
					} else if (model.getItem() != null
							&& "DQX".equals(model.getItem())) {
						model.setHasInsurance(true);
						model.setIopType(1);
					} else if (model.getItem() != null
							&& "BLX".equals(model.getItem())) {
						model.setHasInsurance(true);
						model.setIopType(1);

						int[] blxTypes = model.getBlxType();
						// BLX takes its first type but is always labelled "国产", matching how
						// `onInsuranceItemListener` maps that label to index 0.
						model.setSelBlxType(blxTypes[0]);
						model.setItemContent("国产");
					} else if (!model.isHasForcibly()) {
						model.setHasInsurance(false);
						model.setIopType(0);
					}
					mInsuranceList.get(i).getInsItems().set(j, model);
				}
			}
			break;
		}
		updateListView();
	}

	/**
	 * 将带单位(千/万)的金额字符串转换为数值
	 * 
	 * @param strNum
	 * @return
	 */
	private int changePrice(String strNum) {
		// The last character is the unit and the rest is the number: "5万" gives 50000 and "2千"
		// gives 2000. Any other suffix, or a null or empty string, gives 0, and the cast
		// truncates, so "1.5千" gives 1500.
		double price = 0;
		if (!TextUtils.isEmpty(strNum)) {
			String chr = strNum.substring(strNum.length() - 1, strNum.length());
			String num = strNum.substring(0, strNum.length() - 1);

			if ("千".equals(chr)) {
				price = NumberParser.parseDouble(num) * 1000;
			} else if ("万".equals(chr)) {
				price = NumberParser.parseDouble(num) * 10000;
			}
		}

		return (int) price;
	}

	@Override
	public void onInsuranceItemListener(int groupPosition, int childPosition,
			String msg) {
		// "国产" selects the first BLX type and "进口" the second, so an import choice needs at least
		// two entries. Any other text is taken as an amount with a unit suffix.
		if (msg.equals("国产")) {
			int[] blxTypes = mInsuranceList.get(groupPosition).getInsItems()
					.get(childPosition).getBlxType();
			mInsuranceList.get(groupPosition).getInsItems().get(childPosition)
					.setSelBlxType(blxTypes[0]);
		} else if (msg.equals("进口")) {
			int[] blxTypes = mInsuranceList.get(groupPosition).getInsItems()
					.get(childPosition).getBlxType();
			mInsuranceList.get(groupPosition).getInsItems().get(childPosition)
					.setSelBlxType(blxTypes[1]);
		} else {
			mInsuranceList.get(groupPosition).getInsItems().get(childPosition)
					.setAmountNum(changePrice(msg));
		}
		// Whichever branch ran, the item shows the chosen text and becomes selected with `iopType`
		// 1.
		mInsuranceList.get(groupPosition).getInsItems().get(childPosition)
				.setItemContent(msg);
		mInsuranceList.get(groupPosition).getInsItems().get(childPosition)
				.setHasInsurance(true);

		mInsuranceList.get(groupPosition).getInsItems().get(childPosition)
				.setIopType(1);

		updateListView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns leave the form unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RequestCode.CAR_INSURANCE_INSURANCE_TYPE:
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// Brand, series and output volume are joined with single spaces for display
					// and for `carBrand`, which `checkBeforeQuote` requires. The volume alone
					// becomes `carPL`.
					OwnCar mOwnCar = (OwnCar) bundle.get(Key.CAR_TYPE);
					if (mOwnCar != null) {
						tvInsuranceType.setText(mOwnCar.getBrand() + " "
								+ mOwnCar.getSeries() + " "
								+ mOwnCar.getOutputVolume());
						mInsuranceModel.setCarBrand(mOwnCar.getBrand() + " "
								+ mOwnCar.getSeries() + " "
								+ mOwnCar.getOutputVolume());
						mInsuranceModel.setCarPL(mOwnCar.getOutputVolume());
					}
				}
				break;
			case RequestCode.INSURANCE_SELECT_CITY:
				bundle = data.getExtras();
				if (bundle != null) {
					InsuranceCity city = (InsuranceCity) bundle
							.getParcelable(Key.INSURANCE_CITY);
					// The city name is shown and becomes the `carCity` parameter.
					tvBuyCity.setText(city.getCityName());
					mInsuranceModel.setBuyCity(city.getCityName());
				}
				break;
			case RequestCode.CAR_INSURANCE_SUBMIT_ORDER:
				// The cast requires the host to be `CarInsuranceActivity`; any other host throws
				// `ClassCastException` here.
				CarInsuranceActivity activity = (CarInsuranceActivity) getActivity();
				activity.onActivityFinish();
				break;
			}
		}
	}

	@Override
	protected void onConnectRefresh() {
		// Adds nothing beyond the parent's refresh behaviour.
		super.onConnectRefresh();
	}

}
