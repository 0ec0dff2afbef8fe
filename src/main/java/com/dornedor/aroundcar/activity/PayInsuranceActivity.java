/*
 * Replaces the UnionPay path of PayBaseActivity for insurance orders. payByUnionPay stores the
 * order number and amount and requests CAR_INSURANCE_PAY_ORDER, and a successful response passes
 * the returned tn to startPay.
 */
package com.dornedor.aroundcar.activity;

import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.ResultGetTn;
import com.dornedor.common.util.Arith;
import com.dornedor.common.util.NumberParser;

public abstract class PayInsuranceActivity extends PayBaseActivity {
    protected String orderNo;
    protected String txnAmt;

    @Override
    protected void payByUnionPay(String price, String orderNo) {
        this.orderNo = orderNo;
        // The price is multiplied by 100 with Arith.mul and truncated to int, so "12.5" becomes
        // "1250".
        this.txnAmt = (int) Arith.mul(NumberParser.parseDouble(price), 100) + "";
        loadData(API.CAR_INSURANCE_PAY_ORDER, true);
    }

    @Override
    protected void initParams(MParam param) {
        super.initParams(param);
        switch (param.getApi()) {
            case CAR_INSURANCE_PAY_ORDER:
                param.addParam("orderNo", orderNo);
                param.addParam("txnAmt", txnAmt);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // The base class handles every response first. This class then acts only on
        // CAR_INSURANCE_PAY_ORDER.
        super.disposeResult(api, response);
        if (response != null) {
            switch (api) {
                case CAR_INSURANCE_PAY_ORDER: {
                    ResultGetTn result = fromJson(response, ResultGetTn.class);
                    if (result.isSuccess()) {
                        startPay(result.getTn());
                    } else {
                        showToast(result.getMsg());
                    }
                    break;
                }
            }
        }
    }
}
