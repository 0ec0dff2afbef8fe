package com.dornedor.stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.dornedor.stubserver.GoodsPaths.str;
import static com.dornedor.stubserver.GoodsPaths.toInt;

/**
 * Back-end stand-in: the paths of the mine tab: the coin history (gold/get), the collections
 * (usercollect/get) and the invites with their reward and its withdrawal (invitedown/invitecode,
 * account, invitelist, cashorder, cashorderlist). A user's invite code is "YQ" and 100000 plus
 * their id; everyone who signed up with it is one of their "invites" (as the app's Invite), worth
 * the catalogue's invite reward; their withdrawals are "cash_orders" (CashOrder), status 0 while
 * the payout is pending, 1 when paid.
 */
public class MinePaths {

    /** The app's collect types and the type codes of the collections they list. */
    private static final String[][] COLLECT_TYPES = {{"COLLECT_TYPE_GOODS", "1"},
            {"COLLECT_TYPE_STORE", "2", "4", "5"}, {"COLLECT_TYPE_NEWCAR", "3"}};

    static void register(final BackendServer server) {
        final State state = server.getState();

        // Field: page. Newest first.
        server.register("gold/get", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(GoodsPaths.page(user.records("gold"), form.get("page")));
            }
        });

        // Fields: collect_type, page. Newest first; goods taken off sale since are marked off.
        server.register("usercollect/get", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                String[] codes = null;
                for (String[] type : COLLECT_TYPES) {
                    codes = type[0].equals(form.get("collect_type")) ? type : codes;
                }
                if (codes == null) {
                    return Reply.fail(Reply.BAD_PARAM, "收藏类型错误");
                }
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject record : user.records("collections")) {
                    for (int i = 1; i < codes.length; i++) {
                        if (codes[i].equals(str(record, "type"))) {
                            list.add(record);
                        }
                    }
                    if ("1".equals(str(record, "type"))) {
                        JsonObject goods = GoodsPaths.goods(state, str(record, "item_id"));
                        record.addProperty("off", goods == null || "1".equals(str(goods, "is_closed")) ? 1 : 0);
                    }
                }
                return Reply.ok(GoodsPaths.page(list, form.get("page")));
            }
        });

        server.register("invitedown/invitecode", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonObject rules = state.object("invite");
                String code = inviteCode(user);
                JsonObject share = new JsonObject();
                share.addProperty("title", str(rules, "share_title") + " " + code);
                share.addProperty("link", "http://localhost:" + server.getPort() + "/wap/invite/index?code=" + code);
                share.addProperty("desc", str(rules, "share_desc"));
                share.addProperty("imgUrl", "http://localhost:" + server.getPort() + UserPaths.PIC_ROOT + str(rules, "share_img"));
                JsonObject data = new JsonObject();
                data.addProperty("invite_num", invites(state, user).size());
                data.addProperty("invite_amount", String.valueOf(earned(state, user)));
                data.addProperty("invite_code", code);
                data.addProperty("qrcode", "");
                data.addProperty("explain", str(rules, "explain"));
                data.add("share", share);
                return Reply.ok(data);
            }
        });

        server.register("invitedown/account", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                int cash = cashed(user, "1");
                int cashing = cashed(user, "0");
                JsonObject data = new JsonObject();
                data.addProperty("cashNum", cash);
                data.addProperty("cashNumMsg", "已提现");
                data.addProperty("cashingNum", cashing);
                data.addProperty("cashingNumMsg", "提现中");
                data.addProperty("waitNum", earned(state, user) - cash - cashing);
                data.addProperty("waitNumMsg", "可提现");
                return Reply.ok(data);
            }
        });

        // Field: page. Newest first.
        server.register("invitedown/invitelist", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(GoodsPaths.page(invites(state, user), form.get("page")));
            }
        });

        // Fields: name, alipay, amount (whole yuan, at most what is left to withdraw).
        server.register("invitedown/cashorder", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                int amount = toInt(form.get("amount"));
                int left = earned(state, user) - cashed(user, "1") - cashed(user, "0");
                if (empty(form.get("name")) || empty(form.get("alipay"))) {
                    return Reply.fail(Reply.BAD_PARAM, "请填写支付宝账号和姓名");
                }
                if (amount <= 0 || amount > left) {
                    return Reply.fail(Reply.BAD_PARAM, "提现金额超出可提现金额￥" + left);
                }
                JsonObject order = new JsonObject();
                order.addProperty("amount", String.valueOf(amount));
                order.addProperty("create_time", time());
                order.addProperty("status", "0");
                order.addProperty("status_name", "审核中");
                order.addProperty("name", form.get("name"));
                order.addProperty("alipay", form.get("alipay"));
                user.records("cash_orders").add(0, order);
                return Reply.ok("提现申请已提交", null);
            }
        });

        // Field: page. Newest first.
        server.register("invitedown/cashorderlist", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(GoodsPaths.page(user.records("cash_orders"), form.get("page")));
            }
        });
    }

    static String inviteCode(State.Account user) {
        return "YQ" + (100000 + Integer.parseInt(user.userId));
    }

    /** The user's invites, adding everyone who signed up with their code since the last look. */
    private static List<JsonObject> invites(State state, State.Account user) {
        List<JsonObject> invites = user.records("invites");
        String code = inviteCode(user);
        for (State.Account account : state.accounts()) {
            boolean known = false;
            for (JsonObject invite : invites) {
                known |= str(invite, "user_id").equals(account.userId);
            }
            if (!known && code.equalsIgnoreCase(account.inviteCode)) {
                JsonObject invite = new JsonObject();
                invite.addProperty("user_id", account.userId);
                String phone = account.phone;
                invite.addProperty("user_name", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
                invite.addProperty("amount", str(state.object("invite"), "reward"));
                invite.addProperty("create_time", time());
                invites.add(0, invite);
            }
        }
        return invites;
    }

    private static int earned(State state, State.Account user) {
        int sum = 0;
        for (JsonObject invite : invites(state, user)) {
            sum += toInt(str(invite, "amount"));
        }
        return sum;
    }

    /** The sum of the user's withdrawals of the status. */
    private static int cashed(State.Account user, String status) {
        int sum = 0;
        for (JsonObject order : user.records("cash_orders")) {
            sum += status.equals(str(order, "status")) ? toInt(str(order, "amount")) : 0;
        }
        return sum;
    }

    static String time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
