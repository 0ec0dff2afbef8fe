/*
 * Shows a list of insurance quotes passed in through the launching intent, and opens the detail
 * screen for the quote the user taps. The quote list and the policyholder model arrive as
 * serializable extras. The list backs the adapter directly, so a row position indexes the same
 * list the click handler reads. A tapped quote is turned into an order-detail object whose items
 * are flattened from the quote's categories, and both are forwarded with the policyholder model.
 * When the detail screen reports RESULT_OK for request 41, this screen also returns RESULT_OK and
 * closes, passing the success back to its own caller.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.QuoteResultAdapter;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.CarInsuranceModel;
import com.dornedor.aroundcar.result.ResultCarInsureOrderList;
import com.dornedor.aroundcar.result.ResultQuoteList;

import java.util.ArrayList;
import java.util.List;

public class QuoteListActivity extends DataLoadActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private ListView lvContent = null;
    /**
     * Starts empty so the adapter has a list even when the activity is launched without extras.
     */
    private List<ResultQuoteList.QuoteResultCom> mQuoteList = new ArrayList<>();
    private QuoteResultAdapter mQuoteResultAdapter = null;

    // 投保人车险信息
    private CarInsuranceModel mHeadModel;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_quote_list;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        lvContent = (ListView) findViewById(R.id.quote_list_lv_content);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getSerializable returns null when the key is absent, and the check below replaces
            // that with an empty list so the adapter never receives null.
            mQuoteList = (List<ResultQuoteList.QuoteResultCom>) bundle.getSerializable(Key.CAR_INSURANCE_QUOTE_LIST);
            if (mQuoteList == null) {
                mQuoteList = new ArrayList<>();
            }
            mHeadModel = (CarInsuranceModel) bundle.getSerializable(Key.CAR_INSURANCE_HEAD);
        }
        // The adapter and the click handler share mQuoteList, so the position passed to
        // onItemClick picks the same quote shown in that row.
        mQuoteResultAdapter = new QuoteResultAdapter(this, mQuoteList);
        lvContent.setAdapter(mQuoteResultAdapter);

        lvContent.setOnItemClickListener(this);
    }

    private void setListener() {
        findViewById(R.id.quote_list_btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quote_list_btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch2QuoteDetail(mQuoteList.get(position));
    }

    /**
     * Flattens every category's items into one list, in category order and then item order. For
     * example, categories with 3 and 2 items give five order items, the first three from the first
     * category.
     */
    private void switch2QuoteDetail(ResultQuoteList.QuoteResultCom resultCom) {
        if (resultCom != null) {
            ResultCarInsureOrderList.InsureOrderDetail orderDetail = new ResultCarInsureOrderList.InsureOrderDetail();
            orderDetail.setComLogo(resultCom.getComLogo());
            orderDetail.setInsPrice(resultCom.getInsPrice());
            orderDetail.setInsDiscountPrice(resultCom.getInsDiscountPrice());
            List<ResultCarInsureOrderList.InsureOrderItem> detailList = new ArrayList<>();
            List<ResultQuoteList.CarInsuranceCate> cateList = resultCom.getQuoteDetail();
            for (int i = 0; i < cateList.size(); i++) {
                List<ResultQuoteList.CarInsuranceItem> itemList = cateList.get(i).getInsItems();
                for (int j = 0; j < itemList.size(); j++) {
                    ResultQuoteList.CarInsuranceItem item = itemList.get(j);
                    ResultCarInsureOrderList.InsureOrderItem orderItem = new ResultCarInsureOrderList.InsureOrderItem();
                    // Only amount, message, price (stored as the fee) and the isIop flag are
                    // copied into each order item.
                    orderItem.setInsAmount(item.getItemAmount());
                    orderItem.setInsItemMsg(item.getItemMsg());
                    orderItem.setInsItemFee(item.getItemPrice());
                    orderItem.setIsIop(item.getIsIop());
                    detailList.add(orderItem);
                }
            }
            orderDetail.setItems(detailList);
            Bundle bundle = new Bundle();
            bundle.putSerializable(Key.CAR_INSURANCE_QUOTE_ITEM, resultCom);
            bundle.putSerializable(Key.CAR_INSURANCE_ORDER_DETAIL, orderDetail);
            bundle.putSerializable(Key.CAR_INSURANCE_HEAD, mHeadModel);
            bundle.putString(Key.CAR_INSURANCE_IOP_PRICE_COUNT, resultCom.getIopPriceCount());
            // Request code 41 is matched again in onActivityResult below, so both places must
            // change together.
            switchActivityForResult(QuoteDetailActivity.class, 41, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the detail screen, leaves this list
        // open.
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case 41:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
