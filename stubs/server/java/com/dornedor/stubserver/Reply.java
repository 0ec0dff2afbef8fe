package com.dornedor.stubserver;

/**
 * Back-end stand-in: the envelope of every API answer, {"status":200,"msg":"...","data":...}.
 * A null data is left out of the JSON.
 */
public class Reply {

    public static final int OK = 200;
    public static final int BAD_PARAM = 300;
    public static final int AUTH_FAILED = 401;
    public static final int WRONG_PASSWORD = 402;
    public static final int NOT_FOUND = 404;
    public static final int SERVER_ERROR = 500;

    private int status;
    private String msg;
    private Object data;

    public Reply(int status, String msg, Object data) {
        this.status = status;
        this.msg = msg;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply(OK, "成功", data);
    }

    public static Reply ok(String msg, Object data) {
        return new Reply(OK, msg, data);
    }

    public static Reply fail(int status, String msg) {
        return new Reply(status, msg, null);
    }
}
