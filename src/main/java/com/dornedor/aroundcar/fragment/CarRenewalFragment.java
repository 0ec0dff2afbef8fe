/*
 * Drives the renewal car-insurance quote form that sits inside CarInsuranceActivity. init wires
 * the views, dialogs and click rows, then requests the insurance catalogue from the server.
 * Meanwhile a background task loads plate prefixes from an asset, and after that the form is
 * filled from a saved model or from defaults. Every picker (the dialogs, the plate keyboard, the
 * city and car-model screens) writes into the shared mInsuranceModel and its label, while item
 * taps and the three plan buttons change per-item flags in mInsuranceList. Quote now runs
 * checkBeforeQuote, then the quote request, whose parameters come from initParams and whose reply
 * disposeResult turns into the quote list screen.
 */
package com.dornedor.aroundcar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.dornedor.aroundcar.dialog.CarInsuranceClaimTimesDialog;
import com.dornedor.aroundcar.dialog.CarInsuranceDialog;
import com.dornedor.aroundcar.dialog.CarInsuranceSitNumDialog;
import com.dornedor.aroundcar.dialog.CarInsuranceUnClaimTimesDialog;
import com.dornedor.aroundcar.model.CarInsuranceCate;
import com.dornedor.aroundcar.model.CarInsuranceModel;
import com.dornedor.aroundcar.model.InsuranceCity;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.OwnCar;
import com.dornedor.aroundcar.model.Plate;
import com.dornedor.aroundcar.result.ResultCarInsuranceList;
import com.dornedor.aroundcar.result.ResultQuoteList;
import com.dornedor.aroundcar.view.LinearLayoutForExpandableListView;
import com.dornedor.aroundcar.view.carnumkeyboard.OnKeyActionListener;
import com.dornedor.aroundcar.view.carnumkeyboard.VehiclePlateKeyboard;
import com.dornedor.common.util.Arith;
import com.dornedor.common.util.L;
import com.dornedor.common.util.NumberParser;
import com.dornedor.common.util.ResourceUtil;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.Base64Encoder;

/**
 * Implements every click, dialog, radio-group and expandable-list callback itself, so each picker
 * reports straight back into this instance and its shared model.
 */
public class CarRenewalFragment extends DataLoadFragment implements View.OnClickListener,
        CarInsuranceAdapter.OnInsureItemClickListener,CarInsuranceDialog.OnInsuranceItemListener,CarInsuranceSitNumDialog.OnSitNumSelectListener,
        CarInsuranceCarTypeDialog.OnCarTypeSelectListener, RadioGroup.OnCheckedChangeListener,
        LinearLayoutForExpandableListView.OnExpandableItemClickListener, CarInsuranceClaimTimesDialog.OnClaimTimesSelectListener,
        CarInsuranceUnClaimTimesDialog.OnUnClaimTimesSelectListener {

    private LinearLayoutForExpandableListView llfeInsurance;
    private RadioGroup rgGuarantee;
    private EditText etName, etContact, etCarPrice;
    private TextView tvCarNum, tvBuyCity, tvInsuranceType, tvCarType, tvSitNum, tvClaimTimes, tvUnClaimTimes;
    private LinearLayout llClaimContent;
    private CarInsuranceAdapter mCarInsuranceAdapter;
    /**
     * The same list instance is handed to the adapter in initView and is changed in place, so
     * every selection change must be followed by updateListView to show up.
     */
    private List<CarInsuranceCate> mInsuranceList;//cate 类别集合
    private CarInsuranceSitNumDialog mSitNumDialog;
    private CarInsuranceCarTypeDialog mCarTypeDialog;
    private CarInsuranceClaimTimesDialog mClaimTimesDialog;
    private CarInsuranceUnClaimTimesDialog mUnClaimTimesDialog;
    /**
     * Filled by initPlateData's background task. initInsuranceInfo runs from that task's
     * onPostExecute, so its getPlateByCity calls see the loaded table.
     */
    private List<Plate> plateList;
    /**
     * Holds everything the form collects. After a successful quote it is saved as JSON under
     * Key.INSURANCE_MODEL, and initInsuranceInfo restores it on the next visit.
     */
    private CarInsuranceModel mInsuranceModel;
    /**
     * Current plate text shown in tvCarNum. It is overwritten by initInsuranceInfo, the plate
     * keyboard and city selection, and checkBeforeQuote needs exactly 7 characters.
     */
    private String carNum = "苏D";

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_car_renewal;
    }

    @Override
    protected void init() {
        // Views and dialogs must exist before setListener attaches to them, and before the plate
        // task's callback reads the dialog defaults.
        initView();
        setListener();
        // Asks for the insurance catalogue. The reply arrives in disposeResult under
        // CAR_INSURANCE, which builds mInsuranceList and applies the base plan.
        loadData(API.CAR_INSURANCE, true);
    }

    private void initView() {
        llfeInsurance = (LinearLayoutForExpandableListView) findViewById(R.id.car_renewal_llfe_insurance);
        rgGuarantee = (RadioGroup) findViewById(R.id.car_renewal_rg_guarantee);
        etName = (EditText) findViewById(R.id.car_renewal_et_name);
        etContact = (EditText) findViewById(R.id.car_renewal_et_contact);
        etCarPrice = (EditText) findViewById(R.id.car_renewal_et_car_price);
        tvCarNum = (TextView) findViewById(R.id.car_renewal_tv_car_num);
        tvBuyCity = (TextView) findViewById(R.id.car_renewal_tv_buy_city);
        tvInsuranceType = (TextView) findViewById(R.id.car_renewal_tv_insurance_type);
        tvCarType = (TextView) findViewById(R.id.car_renewal_tv_car_type);
        tvSitNum = (TextView) findViewById(R.id.car_renewal_tv_car_sit_num);
        tvClaimTimes = (TextView) findViewById(R.id.car_renewal_tv_claim_times);
        tvUnClaimTimes = (TextView) findViewById(R.id.car_renewal_tv_unclaim_times);
        llClaimContent = (LinearLayout) findViewById(R.id.car_renewal_ll_claim_content);
        // The four pickers are created once and reused. initInsuranceInfo reads the seat and
        // car-type defaults from the first two of them.
        mSitNumDialog = new CarInsuranceSitNumDialog(mContext, this);
        mCarTypeDialog = new CarInsuranceCarTypeDialog(mContext, this);
        mClaimTimesDialog = new CarInsuranceClaimTimesDialog(mContext,this);
        mUnClaimTimesDialog = new CarInsuranceUnClaimTimesDialog(mContext,this);
        mInsuranceList = new ArrayList<>();
        // The adapter is given mInsuranceList itself, so the adapter and this fragment share one
        // set of item objects.
        mCarInsuranceAdapter = new CarInsuranceAdapter(mContext, mInsuranceList);
        mCarInsuranceAdapter.setInsureListener(this);
        llfeInsurance.setAdapter(mCarInsuranceAdapter);
        // Runs last in initView because its callback touches the views found above and the dialogs
        // created above.
        initPlateData();
    }

    private void initPlateData() {
        // Reads and parses the asset off the main thread. onPostExecute then runs back on the UI
        // thread, where it is allowed to set the text views.
        new AsyncTask<String, Void, List<Plate>>() {
            @Override
            protected List<Plate> doInBackground(String... params) {
                String json = ResourceUtil.getFromAssets(mContext,params[0]);
                Type type = new TypeToken<List<Plate>>(){}.getType();
                return fromJson(json,type);
            }

            @Override
            protected void onPostExecute(List<Plate> result) {
                plateList = result;
                // The form is filled only once the plates are known, because the fallback plate
                // prefix is looked up from the city in plateList.
                initInsuranceInfo();
            }
        }.execute("plate.json");
    }

    private void initInsuranceInfo() {
        // An empty default means nothing was saved, which sends the code to the first-visit branch
        // below.
        String modelJson = getString(Key.INSURANCE_MODEL, "");
        if (!TextUtils.isEmpty(modelJson)) {
            mInsuranceModel = fromJson(modelJson, CarInsuranceModel.class);
            etName.setText(mInsuranceModel.getRealName());
            etContact.setText(mInsuranceModel.getMobile());
            tvInsuranceType.setText(mInsuranceModel.getCarBrand());
            // The stored price is the typed value times 10000 (see checkBeforeQuote), so it is
            // divided back for display: a stored 150000 shows as 15.
            etCarPrice.setText(Arith.div(mInsuranceModel.getCarPrice(), 10000) + "");
            carNum = mInsuranceModel.getCarNo();
            if (TextUtils.isEmpty(carNum)) {
                // A saved model with no plate falls back to the prefix for the current city.
                carNum = getPlateByCity(F.getCity());
            }
        } else {
            // First visit: the city comes from F.getCity(), and seat and type come from the
            // dialogs' defaults. The saved branch instead keeps whatever city, seat and type were
            // stored.
            mInsuranceModel = new CarInsuranceModel();
            carNum = getPlateByCity(F.getCity());
            mInsuranceModel.setBuyCity(F.getCity());
            mInsuranceModel.setSitNumName(mSitNumDialog.getDefaultSitNum().getName());
            mInsuranceModel.setSitNum(mSitNumDialog.getDefaultSitNum().getType() + "");
            mInsuranceModel.setCarTypeName(mCarTypeDialog.getDefaultCarType().getName());
            mInsuranceModel.setCarType(mCarTypeDialog.getDefaultCarType().getType() + "");
        }
        // Both claim fields are reset to -1 on every fill, even from a saved model. This forces
        // the user to pick them again, since checkBeforeQuote rejects -1.
        mInsuranceModel.setClaimTimes(-1);
        mInsuranceModel.setUnClaimTimes(-1);
        tvCarNum.setText(carNum);
        tvBuyCity.setText(mInsuranceModel.getBuyCity());
        tvSitNum.setText(mInsuranceModel.getSitNumName());
        tvCarType.setText(mInsuranceModel.getCarTypeName());
    }

    private void setListener() {
        rgGuarantee.setOnCheckedChangeListener(this);
        llfeInsurance.setExpandableItemClickListener(this);
        // Every row listed here is routed to onClick, which dispatches on the view id.
        int[] ids = new int[]{
                R.id.car_renewal_rl_buy_city,
                R.id.car_renewal_rl_car_num,
                R.id.car_renewal_rl_insurance_type,
                R.id.car_renewal_rl_claim_times,
                R.id.car_renewal_rl_unclaim_times,
                R.id.car_renewal_rl_car_type,
                R.id.car_renewal_rl_car_sit_num,
                R.id.car_renewal_rl_service,
                R.id.car_renewal_rl_quote_now
        };
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_renewal_rl_service:
                // Opening the service chat needs a logged-in user and a known IM service name;
                // without a name only a toast is shown.
                if (!F.isLogin()) {
                    switchActivity(LoginActivity.class, null);
                } else {
                    if (F.getImServiceName() == null) {
                        showToast(R.string.im_service_failed);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", F.getImServiceName());
                        switchActivity(ChatActivity.class, bundle);
                    }
                }
                break;
            case R.id.car_renewal_rl_quote_now:
                checkBeforeQuote();
                break;
            case R.id.car_renewal_rl_buy_city:
                // The chosen city comes back, and is handled in onActivityResult.
                switchActivityForResult(InsuranceSelectCityActivity.class, RequestCode.INSURANCE_SELECT_CITY, null);
                break;
            case R.id.car_renewal_rl_car_num:
                // Both callbacks copy the input into carNum, the label and the model. Partial
                // input typed before finishing is therefore already kept.
                VehiclePlateKeyboard keyboard = new VehiclePlateKeyboard(mContext, new OnKeyActionListener() {
                    @Override
                    public void onFinish(String input) {
                        carNum = input;
                        tvCarNum.setText(input);
                        mInsuranceModel.setCarNo(input);
                    }

                    @Override
                    public void onProcess(String input) {
                        carNum = input;
                        tvCarNum.setText(input);
                        mInsuranceModel.setCarNo(input);
                    }
                });
                // Seeds the keyboard with the current plate, for example the bare two-character
                // city prefix on a first visit.
                keyboard.setDefaultPlateNumber(carNum);
                keyboard.show(getActivity().getWindow().getDecorView().getRootView());
                break;
            case R.id.car_renewal_rl_claim_times:
                showClaimTimesDialog();
                break;
            case R.id.car_renewal_rl_unclaim_times:
                // With claims last year (claimTimes > 0), the unclaimed-years field is fixed at 0
                // and its picker is refused. onClaimTimesSelectListener sets the same 0.
                if(mInsuranceModel.getClaimTimes() > 0){
                    mInsuranceModel.setUnClaimTimes(0);
                    tvUnClaimTimes.setText("");
                    showToast("上一年已出险，该项不可选");
                }else{
                    showUnClaimTimesDialog();
                }
                break;
            case R.id.car_renewal_rl_insurance_type:
                Bundle extras = new Bundle();
                extras.putBoolean(Key.NEED_RETURN_CAR_TYPE_DATA, true);
                // The picker returns the chosen car model. The flag asks that screen to
                // send its car type data back.
                switchActivityForResult(CarTypeSelectActivity.class, RequestCode.CAR_INSURANCE_INSURANCE_TYPE, extras);
                break;
            case R.id.car_renewal_rl_car_type:
                showCarTypeDialog();
                break;
            case R.id.car_renewal_rl_car_sit_num:
                showSitNumDialog();
                break;
        }
    }

    /**
     * 生成报价之前，检查输入信息
     */
    private void checkBeforeQuote() {
        // Checks run in a fixed order, and the first failure shows a toast and stops; only a form
        // passing all of them reaches loadData.
        final String name = etName.getText().toString();
        String contact = etContact.getText().toString();
        String carPrice = etCarPrice.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入联系人");
        } else if (TextUtils.isEmpty(contact)) {
            showToast("请输入联系方式");
        } else if (contact.length() != 11) {
            showToast("请输入正确的联系方式");
        } else if (carNum.length() != 7) {
            showToast("请填写车牌号码");
        } else {
            // The plate is written into the model before the remaining checks, so it stays stored
            // even if a later check toasts.
            mInsuranceModel.setCarNo(carNum);
            // -1 is the "not chosen" value set by initInsuranceInfo.
            if (mInsuranceModel.getClaimTimes() == -1) {
                showToast("请选择上年出险次数");
            } else if (mInsuranceModel.getClaimTimes() == 0 && mInsuranceModel.getUnClaimTimes() == -1) {
                showToast("请选择连续未出险年数");
            } else if (TextUtils.isEmpty(mInsuranceModel.getCarBrand())) {
                showToast("请选择投保车型");
            }
            else if (TextUtils.isEmpty(carPrice)){
                showToast("请输入购车价格");
            }
            else if (NumberParser.parseDouble(carPrice) * 10000 > 10000000) {
                showToast("您输入的购车价格过高");
            }
            else if (TextUtils.isEmpty(mInsuranceModel.getCarType())) {
                showToast("请选择车辆类型");
            }
            else if (TextUtils.isEmpty(mInsuranceModel.getSitNum())) {
                showToast("请选择车辆座位数");
            } else {
                mInsuranceModel.setRealName(name);
                mInsuranceModel.setMobile(contact);
                mInsuranceModel.setIsNewCar(false);
                // Stored scaled up, for example "15" becomes 150000.0. initParams sends this
                // stored value, and initInsuranceInfo divides it back for display.
                mInsuranceModel.setCarPrice(NumberParser.parseDouble(carPrice) * 10000);
                // The quote request. Its parameters come from initParams, and disposeResult
                // handles its reply under CAR_INSURANCE_QUOTE.
                loadData(API.CAR_INSURANCE_QUOTE, true);
            }
        }
    }

    @Override
    protected void initParams(MParam param) {
        // Only the quote request gets parameters here; the catalogue request adds none.
        switch (param.getApi()) {
            case CAR_INSURANCE_QUOTE:
                param.addParam("carCity", mInsuranceModel.getBuyCity());
                // The double is concatenated as is, so 150000.0 is sent as "150000.0".
                param.addParam("carPrice", mInsuranceModel.getCarPrice() + "");
                param.addParam("carSeat", mInsuranceModel.getSitNum());
                param.addParam("carType", mInsuranceModel.getCarType());
                // carPL is the displacement saved from the car-model picker in onActivityResult.
                param.addParam("carPL", mInsuranceModel.getCarPL());
                // The chosen items are sent as Base64 of their JSON, built by submitInsurance from
                // the current selection flags.
                param.addParam("insData", submitInsurance());
                param.addParam("claimTimes", mInsuranceModel.getClaimTimes() + "");
                param.addParam("unClaimTimes", mInsuranceModel.getUnClaimTimes() + "");
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is dropped with no message.
        if (response != null) {
            switch (api) {
                case CAR_INSURANCE:
                    ResultCarInsuranceList insuranceList = fromJson(response, ResultCarInsuranceList.class);
                    if (insuranceList.isSuccess()) {
                        // Clearing first makes a repeated catalogue load replace the list instead
                        // of appending to it. The server items are copied into adapter-side
                        // CarInsuranceCate objects.
                        mInsuranceList.clear();
                        List<ResultCarInsuranceList.CarInsurance> dataList = insuranceList.getInsuranceList();
                        for (int i = 0; i < dataList.size(); i++) {
                            CarInsuranceCate cate = new CarInsuranceCate();
                            cate.setInsCate(dataList.get(i).getInsCate());
                            cate.setInsCateMsg(dataList.get(i).getInsCateMsg());
                            List<ResultCarInsuranceList.CarInsuranceItem> itemList = dataList.get(i).getInsItems();//item 每个类别包含的保险项
                            List<CarInsuranceCate.CarInsuranceItem> items = new ArrayList<>();
                            for (int j = 0; j < itemList.size(); j++) {
                                ResultCarInsuranceList.CarInsuranceItem mode = itemList.get(j);
                                CarInsuranceCate.CarInsuranceItem item = new CarInsuranceCate.CarInsuranceItem();
                                item.setItem(mode.getItem());
                                item.setItemMsg(mode.getItemMsg());
                                item.setIsIop(mode.getIsIop());
                                item.setItemAmount(mode.getItemAmount());
                                item.setBlxType(mode.getBlxType());
                                // Items in the compulsory category (isQZX) start selected and
                                // forced. Forced items ignore taps and are never cleared when the
                                // plan changes.
                                if(cate.isQZX()){
                                    item.setHasForcibly(true);
                                    item.setHasInsurance(true);
                                }
                                items.add(item);
                            }
                            cate.setInsItems(items);
                            mInsuranceList.add(cate);
                        }
                        // Applies the base plan to the fresh catalogue, which also redraws the
                        // list.
                        switchInsuranceType(0);//显示基本保额
                    } else {
                        showToast(insuranceList.getMsg());
                    }
                    break;
                case CAR_INSURANCE_QUOTE:
                    L.d("CarInsuranceActivity", "生成报价方案返回数据:" + response);
                    ResultQuoteList quoteResultList = fromJson(response, ResultQuoteList.class);
                    if (quoteResultList.isSuccess()) {
                        // The model is saved only after a successful quote, so a failed quote
                        // leaves the previous saved form in place.
                        putString(Key.INSURANCE_MODEL, toJson(mInsuranceModel));
                        List<ResultQuoteList.QuoteResultCom> comList = quoteResultList.getData();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Key.CAR_INSURANCE_QUOTE_LIST,
                                (Serializable) comList);
                        // The model travels to the quote list together with the quote data.
                        bundle.putSerializable(Key.CAR_INSURANCE_HEAD, mInsuranceModel);
                        // The result is handled in onActivityResult, where an OK result
                        // finishes the parent screen.
                        switchActivityForResult(QuoteListActivity.class, RequestCode.CAR_INSURANCE_SUBMIT_ORDER, bundle);
                    } else {
                        showToast(quoteResultList.getMsg());
                    }
                    break;
            }
        }
    }

    @Override
    public void OnRBClick(int groupPosition, int childPosition) {
        // The item's button shares the same select/deselect logic as a child-row click.
        onInsuranceClick(groupPosition, childPosition);
    }

    @Override
    public void OnInsuranceClick(int groupPosition, int childPosition) {
        CarInsuranceCate.CarInsuranceItem model = mInsuranceList.get(groupPosition).getInsItems().get(childPosition);
        if (!model.isHasForcibly()) {
            if (model.isHasInsurance()) {
                if (model.getIopType() == 1) {
                    model.setIopType(0);
                } else {
                    model.setIopType(1);
                }
            }
            mInsuranceList.get(groupPosition).getInsItems().set(childPosition, model);
            updateListView();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The radio ids map to plan numbers for switchInsuranceType: base 0, enhanced 1, full 2.
        switch (checkedId) {
            case R.id.car_renewal_rb_base_guarantee:
                switchInsuranceType(0);
                break;
            case R.id.car_renewal_rb_high_effect:
                switchInsuranceType(1);
                break;
            case R.id.car_renewal_rb_full_guarantee:
                switchInsuranceType(2);
                break;
        }
    }

    /**
     * A new dialog is built per tap and carries the item's group and child positions, so
     * onInsuranceItemListener knows which item to update. As in the four show methods below, the
     * window is widened to the display width before showing.
     */
    private void showInsuranceItemDialog(String[] items, int groupPosition, int childPosition) {
        CarInsuranceDialog dialog = new CarInsuranceDialog(mContext, groupPosition, childPosition, items, this);
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    private void showSitNumDialog() {
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mSitNumDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        mSitNumDialog.getWindow().setAttributes(lp);
        mSitNumDialog.show();
    }

    private void showCarTypeDialog() {
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mCarTypeDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        mCarTypeDialog.getWindow().setAttributes(lp);
        mCarTypeDialog.show();
    }

    private void showClaimTimesDialog() {
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mClaimTimesDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        mClaimTimesDialog.getWindow().setAttributes(lp);
        mClaimTimesDialog.show();
    }

    private void showUnClaimTimesDialog(){
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mUnClaimTimesDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        mUnClaimTimesDialog.getWindow().setAttributes(lp);
        mUnClaimTimesDialog.show();
    }

    @Override
    public void onSitNumSelectListener(CarInsuranceSitNumDialog.SitNumMode mode) {
        // The type is stored as a string because initParams sends it as a string parameter.
        mInsuranceModel.setSitNum(mode.getType() + "");
        mInsuranceModel.setSitNumName(mode.getName());
        tvSitNum.setText(mode.getName());
    }

    @Override
    public void onCarTypeSelectListener(CarInsuranceCarTypeDialog.CarTypeMode mode) {
        mInsuranceModel.setCarType(mode.getType() + "");
        mInsuranceModel.setCarTypeName(mode.getName());
        tvCarType.setText(mode.getName());
    }

    @Override
    public void onClaimTimesSelectListener(CarInsuranceClaimTimesDialog.ClaimTimesMode mode) {
        // Choosing 0 claims resets unclaimed years to -1 so they must then be picked. Choosing
        // more than 0 sets them to 0, meaning not applicable. The unclaimed label is cleared in
        // both cases.
        mInsuranceModel.setClaimTimes(mode.getType());
        tvClaimTimes.setText(mode.getName());
        if(mode.getType() == 0){
            mInsuranceModel.setUnClaimTimes(-1);
            tvUnClaimTimes.setText("");
        }
        if(mode.getType() > 0){
            mInsuranceModel.setUnClaimTimes(0);//默认
            tvUnClaimTimes.setText("");
        }
    }
    @Override
    public void onUnClaimTimesSelectListener(CarInsuranceUnClaimTimesDialog.UnClaimTimesMode mode) {
        // Picking unclaimed years implies no claim last year, so claim times are forced to
        // CLAIM_TIMES_ZERO and its label is updated to match.
        mInsuranceModel.setUnClaimTimes(mode.getType());
        tvUnClaimTimes.setText(mode.getName());
        mInsuranceModel.setClaimTimes(CarInsuranceClaimTimesDialog.ClaimTimesMode.CLAIM_TIMES_ZERO.getType());
        tvClaimTimes.setText(CarInsuranceClaimTimesDialog.ClaimTimesMode.CLAIM_TIMES_ZERO.getName());
    }
    /**
     * 将输入的保险信息格式化为指定的字符串，提交给服务器
     *
     * @return 格式化的保险信息
     */
    private String submitInsurance() {
        // Every category becomes a group, even one with nothing selected, which then carries an
        // empty item list. Only selected items are added inside each group.
        InsuranceMode mode = new InsuranceMode();
        List<InsuranceGroup> groupList = new ArrayList<>();
        for (int i = 0; i < mInsuranceList.size(); i++) {
            CarInsuranceCate cate = mInsuranceList.get(i);
            InsuranceGroup group = new InsuranceGroup();
            group.setInsCate(cate.getInsCate());
            group.setInsCateMsg(cate.getInsCateMsg());
            List<CarInsuranceCate.CarInsuranceItem> items = cate.getInsItems();
            List<InsuranceItem> itemList = new ArrayList<>();
            for (int j = 0; j < items.size(); j++) {
                CarInsuranceCate.CarInsuranceItem dataItem = items.get(j);
                if (dataItem.isHasInsurance()) {
                    InsuranceItem item = new InsuranceItem();
                    item.setItem(dataItem.getItem());
                    item.setItemMsg(dataItem.getItemMsg());
                    // Optional fields are filled only when the catalogue item offers that kind of
                    // choice; otherwise they stay null.
                    if (dataItem.getItemAmount() != null && dataItem.getItemAmount().length > 0) {
                        // The amount is sent as an integer string, for example a chosen "5万"
                        // becomes 50000 and is sent as "50000".
                        item.setItemAmount(dataItem.getAmountNum() + "");
                    }
                    if (dataItem.getBlxType() != null && dataItem.getBlxType().length > 0) {
                        item.setBlxType(dataItem.getSelBlxType() + "");//玻璃类型(1国产2进口)
                    }
                    if (dataItem.getIsIop() != null && dataItem.getIsIop().length > 0) {
                        item.setIsIop(dataItem.getIopType() + "");//不计免赔选项
                    }
                    itemList.add(item);
                }
            }
            group.setInsItems(itemList);
            groupList.add(group);
        }
        mode.setInsData(groupList);
        // jsonData is used only for the log line; the returned value is the Base64 of the same
        // JSON.
        String jsonData = toJson(mode.getInsData());
        String base64Data = Base64Encoder.getInstance().encode(toJson(mode.getInsData()));
        L.d("CarInsuranceActivity",jsonData);
        return base64Data;
    }

    @Override
    public void onInsuranceItemListener(int groupPosition, int childPosition, String name) {
        // Glass choices pick by position in the item's blxType array: index 0 for "国产" and index 1
        // for "进口".
        if (name.equals("国产")) {
            int[] blxType = mInsuranceList.get(groupPosition).getInsItems().get(childPosition).getBlxType();
            mInsuranceList.get(groupPosition).getInsItems().get(childPosition).setSelBlxType(blxType[0]);
        } else if (name.equals("进口")) {
            int[] blxType = mInsuranceList.get(groupPosition).getInsItems().get(childPosition).getBlxType();
            mInsuranceList.get(groupPosition).getInsItems().get(childPosition).setSelBlxType(blxType[1]);
        } else {
            // Any other label is an amount, converted to a number by changePrice.
            mInsuranceList.get(groupPosition).getInsItems().get(childPosition).setAmountNum(changePrice(name));
        }
        // Whatever was picked, the item shows the label, becomes selected and gets the
        // no-deductible flag set to 1.
        mInsuranceList.get(groupPosition).getInsItems().get(childPosition).setItemContent(name);
        mInsuranceList.get(groupPosition).getInsItems().get(childPosition).setHasInsurance(true);
        mInsuranceList.get(groupPosition).getInsItems().get(childPosition).setIopType(1);
        updateListView();
    }

    /**
     * Group header clicks do nothing.
     */
    @Override
    public void onGroupItemClick(int groupPosition) {

    }

    @Override
    public void onChildItemClick(int groupPosition, int childPosition) {
        onInsuranceClick(groupPosition, childPosition);
    }

    /**
     * Forced items ignore taps. A selected item is deselected and its no-deductible flag cleared.
     * An unselected item with amount choices or glass types opens a picker, and selection finishes
     * in onInsuranceItemListener; any other item is selected at once with the flag on.
     */
    private void onInsuranceClick(int groupPosition, int childPosition) {
        CarInsuranceCate.CarInsuranceItem model = mInsuranceList.get(groupPosition).getInsItems().get(childPosition);
        if (!model.isHasForcibly()) {
            if (model.isHasInsurance()) {
                //已选条目点击后取消选择
                model.setHasInsurance(false);
                model.setIopType(0);
            } else {
                if ((model.getItemAmount() != null) && (model.getItemAmount().length > 0)) {
                    showInsuranceItemDialog(model.getItemAmount(), groupPosition, childPosition);
                } else if ((model.getBlxType() != null) && (model.getBlxType().length > 0)) {
                    int[] blxTypes = model.getBlxType();
                    String[] mItems = new String[blxTypes.length];
                    for (int i = 0; i < blxTypes.length; i++) {
                        // Glass codes are shown as labels: 1 as "国产", 2 as "进口".
                        if (blxTypes[i] == 1) {
                            mItems[i] = "国产";
                        } else if (blxTypes[i] == 2) {
                            mItems[i] = "进口";
                        }
                    }
                    showInsuranceItemDialog(mItems, groupPosition, childPosition);
                } else {
                    model.setHasInsurance(true);
                    model.setIopType(1);
                }
            }
            mInsuranceList.get(groupPosition).getInsItems().set(childPosition, model);
            updateListView();
        }
    }

    /**
     * Both steps are needed: the adapter gets the current list, and the layout rebuilds its rows
     * from the adapter.
     */
    private void updateListView() {
        mCarInsuranceAdapter.dataNotifyChange(mInsuranceList);
        llfeInsurance.dataNotifyChange(mCarInsuranceAdapter);
    }

    /**
     * Each plan rewrites every item in the list. Items named by the plan are selected with the
     * no-deductible flag on, other non-forced items are cleared, and forced items are left
     * untouched. The plans differ in which items they name and which amount index they pick.
     */
    private void switchInsuranceType(int type) {
        switch (type) {
            case 0://基本保额
                for (int i = 0; i < mInsuranceList.size(); i++) {
                    List<CarInsuranceCate.CarInsuranceItem> itemList = mInsuranceList.get(i).getInsItems();
                    for (int j = 0; j < itemList.size(); j++) {
                        CarInsuranceCate.CarInsuranceItem model = itemList.get(j);
                        if ((model.getItem() != null) && ("DSZ".equals(model.getItem()))) {
                            model.setHasInsurance(true);
                            model.setIopType(1);
                            String[] itemAmount = model.getItemAmount();
                            // The base plan takes the second DSZ amount choice. Enhanced and full
                            // take index 2, so the DSZ array needs at least three entries.
                            model.setAmountNum(changePrice(itemAmount[1]));
                            model.setItemContent(itemAmount[1]);
                        } else if ((model.getItem() != null) && ("CSX".equals(model.getItem()))) {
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
            case 1://增强保额
                for (int i = 0; i < mInsuranceList.size(); i++) {
                    List<CarInsuranceCate.CarInsuranceItem> itemList = mInsuranceList.get(i).getInsItems();
                    for (int j = 0; j < itemList.size(); j++) {
                        CarInsuranceCate.CarInsuranceItem model = itemList.get(j);
                        if ((model.getItem() != null) && ("DSZ".equals(model.getItem()))) {
                            model.setHasInsurance(true);
                            model.setIopType(1);
                            String[] itemAmount = model.getItemAmount();
                            model.setAmountNum(changePrice(itemAmount[2]));
                            model.setItemContent(itemAmount[2]);
                        } else if ((model.getItem() != null) && ("CSX".equals(model.getItem()))) {
                            model.setHasInsurance(true);
                            model.setIopType(1);
                        } else if ((model.getItem() != null) && ("SCX".equals(model.getItem()))) {
                            model.setHasInsurance(true);
                            model.setIopType(1);
                            String[] itemAmount = model.getItemAmount();
                            // SCX and HHX take their first amount choice in both the enhanced and
                            // the full plan.
                            model.setAmountNum(changePrice(itemAmount[0]));
                            model.setItemContent(itemAmount[0]);
                        } else if ((model.getItem() != null) && ("HHX".equals(model.getItem()))) {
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
            case 2://全面保额
                for (int i = 0; i < mInsuranceList.size(); i++) {
                    List<CarInsuranceCate.CarInsuranceItem> itemList = mInsuranceList.get(i).getInsItems();
                    for (int j = 0; j < itemList.size(); j++) {
                        CarInsuranceCate.CarInsuranceItem model = itemList.get(j);
                        if ((model.getItem() != null) && ("DSZ".equals(model.getItem()))) {
                            model.setHasInsurance(true);
                            model.setIopType(1);
                            String[] itemAmount = model.getItemAmount();
                            model.setAmountNum(changePrice(itemAmount[2]));
                            model.setItemContent(itemAmount[2]);
                        } else if ((model.getItem() != null) && ("CSX".equals(model.getItem()))) {
                            model.setHasInsurance(true);
                            model.setIopType(1);
                        } else if ((model.getItem() != null) && ("SCX".equals(model.getItem()))) {
                            model.setHasInsurance(true);
                            model.setIopType(1);
                            String[] itemAmount = model.getItemAmount();
                            model.setAmountNum(changePrice(itemAmount[0]));
                            model.setItemContent(itemAmount[0]);
                        } else if ((model.getItem() != null) && ("HHX".equals(model.getItem()))) {
                            model.setHasInsurance(true);
                            model.setIopType(1);
                            String[] itemAmount = model.getItemAmount();
                            model.setAmountNum(changePrice(itemAmount[0]));
                            model.setItemContent(itemAmount[0]);
                        } else if ((model.getItem() != null) && ("ZRX".equals(model.getItem()))) {
                            model.setHasInsurance(true);
                            model.setIopType(1);
                        } else if ((model.getItem() != null) && ("SSX".equals(model.getItem()))) {
                            model.setHasInsurance(true);
                            model.setIopType(1);
                        } else if ((model.getItem() != null) && ("DQX".equals(model.getItem()))) {
                            model.setHasInsurance(true);
                            model.setIopType(1);
                        } else if ((model.getItem() != null) && ("BLX".equals(model.getItem()))) {
                            model.setHasInsurance(true);
                            model.setIopType(1);
                            int[] blxType = model.getBlxType();
                            // The full plan selects glass with the first blxType value and the
                            // "国产" label.
                            model.setSelBlxType(blxType[0]);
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
        // A single refresh after the loop covers whichever plan ran.
        updateListView();
    }

    /**
     * The last character is the unit and the rest is the number. "5万" gives 50000, "2千" gives 2000
     * and "1.5万" gives 15000, with the cast truncating any fraction. Any other unit, or an empty
     * string, gives 0.
     */
    private int changePrice(String price) {
        int amount = 0;
        if (!TextUtils.isEmpty(price)) {
            double fPrice = 0;
            String endUnit = price.substring(price.length() - 1, price.length());
            String strPrice = price.substring(0, (price.length() - 1));
            if ("千".equals(endUnit)) {
                fPrice = NumberParser.parseDouble(strPrice) * 1000;
            } else if ("万".equals(endUnit)) {
                fPrice = NumberParser.parseDouble(strPrice) * 10000;
            }
            amount = (int) fPrice;
        }
        return amount;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including a cancel, is ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RequestCode.CAR_INSURANCE_SUBMIT_ORDER:
                // An OK return from the quote list closes the host screen; the cast expects the
                // host to be CarInsuranceActivity.
                CarInsuranceActivity parentActivity = (CarInsuranceActivity) getActivity();
                parentActivity.onActivityFinish();
                break;
            case RequestCode.INSURANCE_SELECT_CITY:
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    InsuranceCity city = bundle.getParcelable(Key.INSURANCE_CITY);
                    String cityName = city.getCityName();
                    tvBuyCity.setText(cityName);
                    mInsuranceModel.setBuyCity(cityName);
                    // The prefix is swapped for the new city's code only while the plate is still
                    // just the two-character prefix. A fully entered plate is kept unchanged.
                    if(carNum.length() == 2){
                        carNum = carNum.replace(carNum.substring(0,2), getPlateByCity(cityName));
                        tvCarNum.setText(carNum);
                    }
                }
                break;
            case RequestCode.CAR_INSURANCE_INSURANCE_TYPE:
                Bundle extras = data.getExtras();
                if (extras != null) {
                    OwnCar mOwnCar = (OwnCar) extras.get(Key.CAR_TYPE);
                    if (mOwnCar != null) {
                        // Brand, series and displacement are joined with spaces for the label and
                        // the model. The displacement is also kept alone as carPL for the quote
                        // request.
                        tvInsuranceType.setText(mOwnCar.getBrand() + " " + mOwnCar.getSeries() + " " + mOwnCar.getOutputVolume());
                        mInsuranceModel.setCarBrand(mOwnCar.getBrand() + " " + mOwnCar.getSeries() + " " + mOwnCar.getOutputVolume());
                        mInsuranceModel.setCarPL(mOwnCar.getOutputVolume());
                    }
                }
                break;
        }
    }

    /**
     * Returns the code of the first plate whose city name appears inside the given name, so the
     * order in plate.json settles overlaps; it returns null when none matches.
     */
    private String getPlateByCity(String name){
        for (Plate plate : plateList){
            if(name.contains(plate.getCity())){
                return plate.getCode();
            }
        }
        return null;
    }

    /**
     * 将输入的车险信息传递给报价方案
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
     * JSON shape of one category in the submitted insData: the category code, its message and its
     * selected items.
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
     * JSON shape of one selected item. Every field is a string, and the amount, glass type and
     * no-deductible fields are set only when the catalogue item offers those choices.
     */
    public class InsuranceItem {
        private String item;//车险名
        private String itemMsg;
        private String itemAmount;//当前车险额度
        private String blxType;//玻璃类型(1国产2进口)
        private String isIop;//不计免赔选项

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
    @Override
    protected void onConnectRefresh() {
        super.onConnectRefresh();
    }
}
