package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the UnionPay payment plugin (billing: its service can't be reached from here).
 * startPay() opens the plugin's screen (UPPayActivity) for a result; its answer comes back to the
 * activity's onActivityResult with REQUEST_CODE and the extra "pay_result": "cancel" (nothing
 * paid), or "fail" for an empty transaction number. Only a test's own call to
 * setNextAnswerForTest makes the next answer another one, such as "success".
 */
public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;
    public static final String EXTRA_PAY_RESULT = "pay_result";
    public static final String RESULT_CANCEL = "cancel";
    public static final String RESULT_FAIL = "fail";

    static final String EXTRA_TN = "tn";

    private static String sNextAnswer;

    /** For tests only: the pay_result of the next payment, once. */
    public static synchronized void setNextAnswerForTest(String payResult) {
        sNextAnswer = payResult;
    }

    static synchronized String takeNextAnswer() {
        String answer = sNextAnswer == null ? RESULT_CANCEL : sNextAnswer;
        sNextAnswer = null;
        return answer;
    }

    public static void startPay(Activity activity, String tn) {
        Intent intent = new Intent(activity, UPPayActivity.class).putExtra(EXTRA_TN, tn);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
