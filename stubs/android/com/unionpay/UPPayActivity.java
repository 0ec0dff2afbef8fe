package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the UnionPay payment plugin's screen (billing: its service can't be reached from
 * here): closes at once with "pay_result" "fail" for an empty transaction number, else "cancel",
 * or the answer a test set through UPPayAssistEx.setNextAnswerForTest.
 */
public class UPPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String answer = UPPayAssistEx.takeNextAnswer();
        if (TextUtils.isEmpty(getIntent().getStringExtra(UPPayAssistEx.EXTRA_TN))) {
            answer = UPPayAssistEx.RESULT_FAIL;
        }
        setResult(RESULT_OK, new Intent().putExtra(UPPayAssistEx.EXTRA_PAY_RESULT, answer));
        finish();
    }
}
