/*
 * Base of server responses: an int status and a message, where status 200 means success and 401 is
 * flagged as a token failure. A static table turns known codes into readable reasons.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.common.util.L;

import java.util.HashMap;
import java.util.Map;

public class Result {

    private static final Map<Integer, String> failedReason = new HashMap<>();
    private int status;
    private String msg;

    static {
        failedReason.put(300, "300-参数错误");
        failedReason.put(400, "400-错误请求");
        failedReason.put(401, "401-认证失败");
        failedReason.put(402, "402-用户名或密码错误");
        failedReason.put(403, "403-认证用户不允许访问该API终端");
        failedReason.put(404, "404-请求资源不存在");
        failedReason.put(422, "422-数据验证失败（比如对于一个 POST 请求）。请检查应答body中的错误详细描述");
        failedReason.put(429, "429-请求过多。请求因超出速率限制而被拒绝。");
        failedReason.put(500, "500-服务器内部错误。这通常是服务器程序内部错误。");
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * getFailedReason never returns null, so every non-200 status is logged through L.d before
     * false is returned.
     */
    public boolean isSuccess() {
        boolean success = this.status == 200;
        if (!success && getFailedReason() != null) {
            L.d("ServerApi-Failed Reason", getFailedReason());
        }
        return success;
    }

    public boolean isAuthTokenInvalid() {
        return status == 401;
    }

    /**
     * Looks up the status in the table: 429 gives its rate-limit text, while 200 or 0 give "未知错误".
     */
    public String getFailedReason() {
        String reason = failedReason.get(status);
        if (reason == null) {
            reason = "未知错误";
        }
        return reason;
    }

}
