package com.dornedor.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Back-end stand-in: the paths of signing in (sms, user/login), the web login form, the
 * account (user/update, qiniu/token, qiniu/delete) and the uploaded pictures (under /pic/).
 */
public class UserPaths {

    static final String PIC_ROOT = "/pic/";

    static void register(BackendServer server) {
        final State state = server.getState();

        // Fields: mobile, sms_type (SMS_LOGIN); or new_mobile, sms_type SMS_CHANGE_MOBILE (a
        // logged-in user's new number, which no other account may have). The code is "sent" by
        // printing it.
        server.register("sms", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                boolean change = "SMS_CHANGE_MOBILE".equals(form.get("sms_type"));
                String phone = form.get(change ? "new_mobile" : "mobile");
                if (isEmpty(phone)) {
                    return Reply.fail(Reply.BAD_PARAM, "手机号码不能为空");
                }
                if (change && user == null) {
                    return Reply.fail(Reply.AUTH_FAILED, "请先登录");
                }
                if (change && state.accountByPhone(phone) != null) {
                    return Reply.fail(Reply.BAD_PARAM, "该手机号码已被使用");
                }
                String code = state.newCode(phone);
                System.out.println("SMS to " + phone + ": " + code);
                return Reply.ok("验证码已发送", null);
            }
        });

        // Fields: mobile, passwd (md5 hex of the SMS code), inviteCode (optional).
        server.register("user/login", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                String phone = form.get("mobile");
                String passwd = form.get("passwd");
                if (isEmpty(phone) || isEmpty(passwd)) {
                    return Reply.fail(Reply.BAD_PARAM, "手机号码和验证码不能为空");
                }
                String code = state.lastCode(phone);
                if (code == null || !md5(code).equalsIgnoreCase(passwd)) {
                    return Reply.fail(Reply.WRONG_PASSWORD, "验证码错误");
                }
                State.Account account = state.accountByPhone(phone);
                boolean isNew = account == null;
                if (isNew) {
                    account = state.createAccount(phone);
                    account.inviteCode = form.get("inviteCode");
                }
                return Reply.ok("登录成功", userData(account, isNew));
            }
        });

        // Fields: face (the key of the uploaded avatar), or user_name, or new_mobile and smscode
        // (the code last sent to that number, in plain text).
        server.register("user/update", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                String face = form.get("face");
                String name = form.get("user_name");
                String phone = form.get("new_mobile");
                if (!isEmpty(face)) {
                    user.face = face;
                } else if (!isEmpty(name)) {
                    user.userName = name;
                } else if (!isEmpty(phone)) {
                    String code = state.lastCode(phone);
                    if (code == null || !code.equals(form.get("smscode"))) {
                        return Reply.fail(Reply.BAD_PARAM, "验证码错误");
                    }
                    if (state.accountByPhone(phone) != null) {
                        return Reply.fail(Reply.BAD_PARAM, "该手机号码已被使用");
                    }
                    state.changePhone(user, phone);
                } else {
                    return Reply.fail(Reply.BAD_PARAM, "没有要修改的内容");
                }
                return Reply.ok("修改成功", userData(user, false));
            }
        });

        // An upload token for the Qiniu stand-in, at the top level of the answer as the app reads
        // it: {"status":200,"msg":"...","token":"..."}.
        server.register("qiniu/token", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("status", Reply.OK);
                answer.put("msg", "成功");
                answer.put("token", state.randomHex(16));
                return answer;
            }
        });

        // Field: key. Deletes the image of that key from the Qiniu stand-in's folder.
        server.register("qiniu/delete", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                File file = picture(form.get("key"));
                if (file == null || !file.delete()) {
                    return Reply.fail(Reply.NOT_FOUND, "图片不存在");
                }
                return Reply.ok("删除成功", null);
            }
        });
    }

    /**
     * Where the Qiniu stand-in (stubs/android, com.qiniu.android.storage.UploadManager) keeps the
     * uploaded files.
     */
    static File qiniuFolder() {
        String dir = System.getProperty("stub.qiniu.dir");
        return dir == null ? new File("target", "qiniu-uploads") : new File(dir);
    }

    /**
     * The uploaded file of the key, or null for a key that can't name one.
     */
    static File picture(String key) {
        return isEmpty(key) || key.contains("/") ? null : new File(qiniuFolder(), key);
    }

    /**
     * Serves PIC_ROOT + key (the app adds Qiniu's image-view query, which is ignored): the file
     * that the Qiniu stand-in stored under that key; an unknown key is not found.
     */
    static HttpHandler pictures() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = picture(exchange.getRequestURI().getPath().substring(PIC_ROOT.length()));
                if (file == null || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] bytes = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        };
    }

    /**
     * The web login form (LoginForm[username], LoginForm[password] = the SMS code in plain text):
     * true when the code is the one last sent to that phone. The app posts it at the same time as
     * user/login, so the account may not exist yet.
     */
    static boolean webLogin(State state, Map<String, String> form) {
        String phone = form.get("LoginForm[username]");
        String password = form.get("LoginForm[password]");
        return phone != null && password != null && password.equals(state.lastCode(phone));
    }

    /**
     * The account with the JSON names of the app's User.
     */
    static Map<String, Object> userData(State.Account account, boolean isNew) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("user_id", account.userId);
        data.put("user_name", account.userName);
        data.put("phone_mob", account.phone);
        data.put("face", account.face);
        data.put("access_token", account.accessToken);
        data.put("im_user_name", account.imName);
        data.put("im_password", account.imPassword);
        data.put("is_new_user", isNew);
        data.put("cars", account.defaultCar());
        return data;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
