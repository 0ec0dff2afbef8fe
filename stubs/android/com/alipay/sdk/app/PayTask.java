package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment SDK (billing: its service can't be reached from here). pay()
 * answers that the user cancelled (resultStatus 6001) and nothing is paid. Only a test's own call
 * to setNextAnswerForTest makes the next pay() answer another status, such as 9000 (paid).
 */
public class PayTask {

    public static final String STATUS_CANCELLED = "6001";

    private static String sNextStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus of the next pay(), once. */
    public static synchronized void setNextAnswerForTest(String resultStatus) {
        sNextStatus = resultStatus;
    }

    private static synchronized String takeNextStatus() {
        String status = sNextStatus == null ? STATUS_CANCELLED : sNextStatus;
        sNextStatus = null;
        return status;
    }

    /** Answers at once, as "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo) {
        String status = takeNextStatus();
        if (STATUS_CANCELLED.equals(status)) {
            return "resultStatus={" + status + "};memo={用户取消支付};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
    }
}
