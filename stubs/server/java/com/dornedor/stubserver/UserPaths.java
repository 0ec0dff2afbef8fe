package com.dornedor.stubserver;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Back-end stand-in: the paths of signing in (sms, user/login) and the web login form.
 */
public class UserPaths {

    static void register(BackendServer server) {
        final State state = server.getState();

        // Fields: mobile, sms_type. The code is "sent" by printing it.
        server.register("sms", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                String phone = form.get("mobile");
                if (isEmpty(phone)) {
                    return Reply.fail(Reply.BAD_PARAM, "手机号码不能为空");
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
