package com.dornedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.dornedor.stubserver.GoodsPaths.dec;
import static com.dornedor.stubserver.GoodsPaths.money;
import static com.dornedor.stubserver.GoodsPaths.now;
import static com.dornedor.stubserver.GoodsPaths.str;
import static com.dornedor.stubserver.GoodsPaths.toInt;

/**
 * Back-end stand-in: the paths of goods orders (order/post, order/get, order/view, order/update,
 * order/returnlist) and of the UnionPay transaction number (unionpay/tn). A user's orders are
 * their "orders" records, with the JSON names of the app's Order and OrderDetail; refunds are
 * their "refunds" records (RefundOrder). Status: 11 to pay, 20 paid, 30 shipped, 40 received,
 * 0 cancelled or refunded, -11 deleted; a refund goes 60 asked, 70 agreed, 80 parcel sent back.
 * What the payment platform and the shop do (paid, shipped, refund agreed) are the static
 * methods paid, ship and agreeRefund.
 */
public class OrderPaths {

    private static final String[] PAY_NAMES = {"", "支付宝支付", "微信支付", "银联支付"};

    static void register(BackendServer server) {
        final State state = server.getState();

        // Fields: goods_info (Base64 JSON [{"goods_id","quantity"}]), client_amount (the goods
        // sum the app shows), send_type (1 home: addr_id; 2 store: store_id), book_time,
        // user_coupon_id, is_use_gold and gold_num, pay_type, remark, order_from (4S car care adds
        // the 4S wage), car_id, mileage. Stock goes down, the coupon is used, the coins spent.
        server.register("order/post", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonArray lines;
                try {
                    lines = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(form.get("goods_info")),
                            StandardCharsets.UTF_8)).getAsJsonArray();
                } catch (RuntimeException e) {
                    return Reply.fail(Reply.BAD_PARAM, "商品信息错误");
                }
                BigDecimal goodsAmount = BigDecimal.ZERO;
                int goldCap = 0;
                List<JsonObject> goodsList = new ArrayList<JsonObject>();
                for (JsonElement element : lines) {
                    JsonObject goods = GoodsPaths.goods(state, str(element.getAsJsonObject(), "goods_id"));
                    int quantity = toInt(str(element.getAsJsonObject(), "quantity"));
                    String error = goods == null ? "商品不存在" : GoodsPaths.checkBuy(user, goods, quantity);
                    if (error != null) {
                        return Reply.fail(Reply.BAD_PARAM, error);
                    }
                    goodsAmount = goodsAmount.add(dec(str(goods, "price")).multiply(new BigDecimal(quantity)));
                    goldCap += GoodsPaths.goldCap(goods) * quantity;
                    goodsList.add(goods);
                }
                if (goodsList.isEmpty() || dec(form.get("client_amount")).compareTo(goodsAmount) != 0) {
                    return Reply.fail(Reply.BAD_PARAM, "商品价格已变动，请重新下单");
                }
                boolean in4s = "ORDER_FROM_4S_CAR_CARE".equals(form.get("order_from"));
                JsonObject store = form.get("store_id") == null ? null
                        : GoodsPaths.find(state.list("stores"), "id", form.get("store_id"));
                JsonObject address = null;
                for (JsonObject candidate : user.records("addresses")) {
                    if (str(candidate, "addr_id").equals(form.get("addr_id"))) {
                        address = candidate;
                    }
                }
                boolean toStore = "2".equals(form.get("send_type")) || in4s;
                if (toStore ? store == null : address == null) {
                    return Reply.fail(Reply.BAD_PARAM, toStore ? "请选择门店" : "请选择收货地址");
                }
                JsonObject coupon = null;
                if (form.get("user_coupon_id") != null) {
                    for (JsonObject candidate : GoodsPaths.coupons(state, user)) {
                        if (str(candidate, "coupon_id").equals(form.get("user_coupon_id"))
                                && GoodsPaths.usable(candidate, goodsAmount)) {
                            coupon = candidate;
                        }
                    }
                    if (coupon == null) {
                        return Reply.fail(Reply.BAD_PARAM, "红包不可用");
                    }
                }
                int goldNum = "1".equals(form.get("is_use_gold")) ? toInt(form.get("gold_num")) : 0;
                if (goldNum < 0 || goldNum > goldCap || goldNum > GoodsPaths.goldBalance(user)) {
                    return Reply.fail(Reply.BAD_PARAM, "金币数量不可用");
                }

                BigDecimal unit = GoodsPaths.goldUnit(state);
                BigDecimal goldMoney = unit.multiply(new BigDecimal(goldNum));
                BigDecimal couponMoney = coupon == null ? BigDecimal.ZERO : dec(str(coupon, "coupon_value"));
                BigDecimal wage = in4s ? dec(GoodsPaths.wage(state, true)) : BigDecimal.ZERO;
                BigDecimal amount = goodsAmount.add(wage).subtract(couponMoney).subtract(goldMoney).max(BigDecimal.ZERO);
                int payType = toInt(form.get("pay_type"));

                JsonObject order = new JsonObject();
                int id = state.nextId("order");
                order.addProperty("order_id", String.valueOf(id));
                order.addProperty("order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", id));
                order.addProperty("goods_amount", money(goodsAmount));
                order.addProperty("discount", money(couponMoney.add(goldMoney)));
                order.addProperty("order_amount", money(amount));
                order.addProperty("add_time", now());
                order.addProperty("status", 11);
                order.addProperty("evaluation_status", 0);
                order.addProperty("payment_id", payType);
                order.addProperty("payment_name", payType > 0 && payType < PAY_NAMES.length ? PAY_NAMES[payType] : "");
                order.addProperty("send_type", "2".equals(form.get("send_type")) ? "2" : "1");
                order.addProperty("postscript", form.get("remark"));
                order.addProperty("book_time", form.get("book_time"));
                order.addProperty("order_from", form.get("order_from"));
                order.addProperty("car_id", form.get("car_id"));
                order.addProperty("mileage", form.get("mileage"));
                order.addProperty("is_share", 0);
                if (in4s) {
                    order.addProperty("gongshifei", money(wage));
                }
                if (address != null) {
                    order.addProperty("consignee", str(address, "consignee"));
                    order.addProperty("phone_mob", str(address, "phone_mob"));
                    order.addProperty("region_name", str(address, "sheng") + str(address, "shi") + str(address, "qu"));
                    order.addProperty("address", str(address, "address"));
                }
                if (store != null) {
                    JsonObject info = new JsonObject();
                    info.addProperty("id", str(store, "id"));
                    info.addProperty("short_name", str(store, "short_name"));
                    info.addProperty("full_name", str(store, "short_name"));
                    info.addProperty("addr", str(store, "addr"));
                    info.addProperty("images", str(store, "images"));
                    info.addProperty("store_type", "REPAIR_STORE".equals(str(store, "type")) ? "0" : "5");
                    info.addProperty("is_show", 1);
                    info.addProperty("repairshop_comment_status", 0);
                    order.add("store_info", info);
                }
                if (coupon != null) {
                    coupon.addProperty("is_used", "1");
                    order.addProperty("coupon_id", str(coupon, "coupon_id"));
                }
                // Coins go to the goods in list order, each taking at most its own allowance.
                JsonArray orderGoods = new JsonArray();
                int coinsLeft = goldNum;
                for (int i = 0; i < goodsList.size(); i++) {
                    JsonObject goods = goodsList.get(i);
                    int quantity = toInt(str(lines.get(i).getAsJsonObject(), "quantity"));
                    int coins = Math.min(coinsLeft, GoodsPaths.goldCap(goods) * quantity);
                    coinsLeft -= coins;
                    JsonObject line = new JsonObject();
                    line.addProperty("order_goods_id", String.valueOf(state.nextId("order_goods")));
                    line.addProperty("goods_id", str(goods, "goods_id"));
                    line.addProperty("goods_name", str(goods, "goods_name"));
                    line.addProperty("goods_image", str(goods, "default_image"));
                    line.addProperty("quantity", String.valueOf(quantity));
                    line.addProperty("price", str(goods, "price"));
                    line.addProperty("use_gold_num", String.valueOf(coins));
                    line.addProperty("gold_unit", unit.doubleValue());
                    line.addProperty("return_stat", 0);
                    line.addProperty("evaluation_status", 0);
                    orderGoods.add(line);
                    moveStock(goods, -quantity);
                }
                order.add("goods", orderGoods);
                if (goldNum > 0) {
                    GoodsPaths.addGold(user, 0, goldNum, "订单" + str(order, "order_sn") + "抵扣");
                }
                user.records("orders").add(0, order);

                JsonObject data = new JsonObject();
                data.addProperty("order_sn", str(order, "order_sn"));
                data.addProperty("order_amount", str(order, "order_amount"));
                return Reply.ok("下单成功", data);
            }
        });

        // Fields: orderNo, txnAmt (fen). A transaction number for an order waiting for payment.
        server.register("unionpay/tn", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                // A goods order, or a new-car order (its "car_orders" record).
                JsonObject order = bySn(user, form.get("orderNo"));
                String sn = "order_sn", amount = "order_amount";
                if (order == null) {
                    for (JsonObject carOrder : user.records("car_orders")) {
                        if (str(carOrder, "order_no").equals(form.get("orderNo"))) {
                            order = carOrder;
                            sn = "order_no";
                            amount = "amount";
                        }
                    }
                }
                if (order == null || order.get("status").getAsInt() != 11) {
                    return Reply.fail(Reply.BAD_PARAM, "订单不可支付");
                }
                if (dec(str(order, amount)).movePointRight(2).compareTo(dec(form.get("txnAmt"))) != 0) {
                    return Reply.fail(Reply.BAD_PARAM, "支付金额错误");
                }
                return Reply.ok(String.format("%021d", new BigInteger(str(order, sn)).add(BigInteger.valueOf(now()))));
            }
        });

        // Fields: action_type (ACTION_TYPE_ALL, or ACTION_TYPE_UNSHARE: received orders not yet
        // shown), order_stat (ORDER_STAT_TO_PAY, _TO_RECEIVE, _TO_EVALUATE; none: all), page.
        server.register("order/get", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                String filter = "ACTION_TYPE_UNSHARE".equals(form.get("action_type")) ? "UNSHARE" : form.get("order_stat");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject order : user.records("orders")) {
                    int status = order.get("status").getAsInt();
                    boolean evaluated = order.get("evaluation_status").getAsInt() == 1;
                    if (status != -11 && (filter == null
                            || "ORDER_STAT_TO_PAY".equals(filter) && status == 11
                            || "ORDER_STAT_TO_RECEIVE".equals(filter) && (status == 20 || status == 30)
                            || "ORDER_STAT_TO_EVALUATE".equals(filter) && status == 40 && !evaluated
                            || "UNSHARE".equals(filter) && status == 40 && order.get("is_share").getAsInt() == 0)) {
                        list.add(order);
                    }
                }
                return Reply.ok(GoodsPaths.page(list, form.get("page")));
            }
        });

        // Field: order_id.
        server.register("order/view", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonObject order = byId(user, form.get("order_id"));
                if (order == null) {
                    return Reply.fail(Reply.NOT_FOUND, "订单不存在");
                }
                JsonObject detail = order.deepCopy();
                detail.add("goods_list", detail.get("goods"));
                return Reply.ok(detail);
            }
        });

        // Field: page. The user's refunds, newest first.
        server.register("order/returnlist", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(GoodsPaths.page(user.records("refunds"), form.get("page")));
            }
        });

        // Fields: action_type and order_id (ACTION_TYPE_ORDER_CANCEL, _ORDER_CONFIRM,
        // _ORDER_DELETE, ACTION_TYPE_RETURN_ORDER with customer_explain) or order_goods_id
        // (ACTION_TYPE_RETURN_GOODS with customer_explain, ACTION_TYPE_INPUT_EXPRESS_INFO with
        // express_com and express_no).
        server.register("order/update", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                String action = form.get("action_type");
                String error = "ACTION_TYPE_RETURN_GOODS".equals(action) || "ACTION_TYPE_INPUT_EXPRESS_INFO".equals(action)
                        ? updateGoods(state, user, action, form) : updateOrder(state, user, action, form);
                return error == null ? Reply.ok("操作成功", null) : Reply.fail(Reply.BAD_PARAM, error);
            }
        });
    }

    private static String updateOrder(State state, State.Account user, String action, Map<String, String> form) {
        JsonObject order = byId(user, form.get("order_id"));
        if (order == null) {
            return "订单不存在";
        }
        int status = order.get("status").getAsInt();
        if ("ACTION_TYPE_ORDER_CANCEL".equals(action) && status == 11) {
            close(state, user, order);
        } else if ("ACTION_TYPE_ORDER_CONFIRM".equals(action) && status == 30) {
            order.addProperty("status", 40);
            int coins = 0;
            for (JsonElement element : order.getAsJsonArray("goods")) {
                JsonObject line = element.getAsJsonObject();
                JsonObject goods = GoodsPaths.goods(state, str(line, "goods_id"));
                BigDecimal value = dec(str(goods, "get_gold_value"));
                if ("2".equals(str(goods, "get_gold_type"))) {
                    value = value.multiply(dec(str(line, "price"))).divide(new BigDecimal(100));
                } else if (!"1".equals(str(goods, "get_gold_type"))) {
                    value = BigDecimal.ZERO;
                }
                coins += value.setScale(0, RoundingMode.DOWN).intValue() * toInt(str(line, "quantity"));
            }
            if (coins > 0) {
                GoodsPaths.addGold(user, coins, 0, "订单" + str(order, "order_sn") + "收货奖励");
            }
            JsonObject parcel = JuhePaths.parcel(state, str(order, "invoice_company"), str(order, "invoice_no"));
            if (parcel != null) {
                JuhePaths.track(parcel, "已签收，签收人：" + str(order, "consignee"), true);
            }
        } else if ("ACTION_TYPE_ORDER_DELETE".equals(action) && (status == 0 || status == 40)) {
            order.addProperty("status", -11);
        } else if ("ACTION_TYPE_RETURN_ORDER".equals(action) && status == 20) {
            close(state, user, order);
            addRefund(state, user, order, order.getAsJsonArray("goods"), dec(str(order, "order_amount")),
                    form.get("customer_explain"));
        } else {
            return "订单当前状态不能进行此操作";
        }
        return null;
    }

    private static String updateGoods(State state, State.Account user, String action, Map<String, String> form) {
        JsonObject order = null;
        JsonObject line = null;
        for (JsonObject candidate : user.records("orders")) {
            for (JsonElement element : candidate.getAsJsonArray("goods")) {
                if (str(element.getAsJsonObject(), "order_goods_id").equals(form.get("order_goods_id"))) {
                    order = candidate;
                    line = element.getAsJsonObject();
                }
            }
        }
        if (line == null) {
            return "订单商品不存在";
        }
        int refundStatus = line.get("return_stat").getAsInt();
        if ("ACTION_TYPE_RETURN_GOODS".equals(action) && order.get("status").getAsInt() == 40 && refundStatus == 0) {
            JsonArray lines = new JsonArray();
            lines.add(line);
            addRefund(state, user, order, lines, refundAmount(order, line), form.get("customer_explain"));
            return null;
        }
        if ("ACTION_TYPE_INPUT_EXPRESS_INFO".equals(action) && refundStatus == 70) {
            if (UserPaths.isEmpty(form.get("express_com")) || UserPaths.isEmpty(form.get("express_no"))) {
                return "请填写物流信息";
            }
            JsonObject refund = refundOf(user, line);
            refund.addProperty("express_com", form.get("express_com"));
            refund.addProperty("express_no", form.get("express_no"));
            setRefundStatus(refund, 80);
            JuhePaths.track(JuhePaths.ship(state, form.get("express_com"), form.get("express_no")), "买家已寄出退货", false);
            return null;
        }
        return "订单商品当前状态不能进行此操作";
    }

    /**
     * What a returned line gives back: its sum less its share (by sum) of the order's coupon and
     * less the coins it used.
     */
    static BigDecimal refundAmount(JsonObject order, JsonObject line) {
        BigDecimal lineSum = dec(str(line, "price")).multiply(dec(str(line, "quantity")));
        BigDecimal coins = BigDecimal.ZERO;
        for (JsonElement element : order.getAsJsonArray("goods")) {
            coins = coins.add(dec(str(element.getAsJsonObject(), "use_gold_num")).multiply(dec(str(line, "gold_unit"))));
        }
        BigDecimal coupon = dec(str(order, "discount")).subtract(coins);
        BigDecimal goodsAmount = dec(str(order, "goods_amount"));
        BigDecimal lineCoins = dec(str(line, "use_gold_num")).multiply(dec(str(line, "gold_unit")));
        return lineSum.multiply(goodsAmount.subtract(coupon)).divide(goodsAmount, 10, RoundingMode.HALF_UP)
                .subtract(lineCoins).max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
    }

    private static void addRefund(State state, State.Account user, JsonObject order, JsonArray lines, BigDecimal amount,
            String explain) {
        JsonObject refund = new JsonObject();
        refund.addProperty("t_no", "T" + str(order, "order_sn") + String.format("%03d", state.nextId("refund")));
        refund.addProperty("order_id", str(order, "order_id"));
        refund.addProperty("created", now());
        refund.addProperty("custom_expalin", explain);
        refund.addProperty("back_amount", money(amount));
        refund.add("goods", lines);
        setRefundStatus(refund, 60);
        user.records("refunds").add(0, refund);
    }

    /** Sets the refund's status and its lines' (the lines are the order's own objects). */
    private static void setRefundStatus(JsonObject refund, int status) {
        refund.addProperty("stat", status);
        for (JsonElement line : refund.getAsJsonArray("goods")) {
            line.getAsJsonObject().addProperty("return_stat", status);
        }
    }

    private static JsonObject refundOf(State.Account user, JsonObject line) {
        for (JsonObject refund : user.records("refunds")) {
            if (refund.getAsJsonArray("goods").contains(line)) {
                return refund;
            }
        }
        return null;
    }

    /** Closes an order not shipped: status 0, stock back, its coupon and coins back to the user. */
    private static void close(State state, State.Account user, JsonObject order) {
        order.addProperty("status", 0);
        order.addProperty("closed", true);
        int coins = 0;
        for (JsonElement element : order.getAsJsonArray("goods")) {
            JsonObject line = element.getAsJsonObject();
            moveStock(GoodsPaths.goods(state, str(line, "goods_id")), toInt(str(line, "quantity")));
            coins += toInt(str(line, "use_gold_num"));
        }
        for (JsonObject coupon : user.records("coupons")) {
            if (str(coupon, "coupon_id").equals(str(order, "coupon_id"))) {
                coupon.addProperty("is_used", "0");
            }
        }
        if (coins > 0) {
            GoodsPaths.addGold(user, coins, 0, "订单" + str(order, "order_sn") + "退还");
        }
    }

    /** Stock up by delta, sales down by it. */
    private static void moveStock(JsonObject goods, int delta) {
        goods.addProperty("stock", String.valueOf(toInt(str(goods, "stock")) + delta));
        goods.addProperty("sales", String.valueOf(toInt(str(goods, "sales")) - delta));
    }

    /**
     * Marks the goods (COMMENT_TYPE_GOODS, by goods id) or the store (COMMENT_TYPE_REPAIRSTORE) of
     * the user's received order evaluated; the order is evaluated when all of them are. Answers
     * why not, or null.
     */
    static String markEvaluated(State.Account user, String orderId, String type, String itemId) {
        JsonObject order = byId(user, orderId);
        if (order == null || order.get("status").getAsInt() != 40) {
            return "订单不能评价";
        }
        boolean all = true;
        boolean found = false;
        for (JsonElement element : order.getAsJsonArray("goods")) {
            JsonObject line = element.getAsJsonObject();
            if ("COMMENT_TYPE_GOODS".equals(type) && str(line, "goods_id").equals(itemId)) {
                found |= line.get("evaluation_status").getAsInt() == 0;
                line.addProperty("evaluation_status", 1);
            }
            all &= line.get("evaluation_status").getAsInt() == 1;
        }
        JsonObject store = order.getAsJsonObject("store_info");
        if ("COMMENT_TYPE_REPAIRSTORE".equals(type) && store != null && str(store, "id").equals(itemId)) {
            found = store.get("repairshop_comment_status").getAsInt() == 0;
            store.addProperty("repairshop_comment_status", 1);
        }
        if (!found) {
            return "评价对象不存在或已评价";
        }
        all &= store == null || store.get("repairshop_comment_status").getAsInt() == 1;
        order.addProperty("evaluation_status", all ? 1 : 0);
        return null;
    }

    private static JsonObject byId(State.Account user, String orderId) {
        for (JsonObject order : user.records("orders")) {
            if (str(order, "order_id").equals(orderId) && order.get("status").getAsInt() != -11) {
                return order;
            }
        }
        return null;
    }

    private static JsonObject bySn(State.Account user, String orderSn) {
        for (JsonObject order : user.records("orders")) {
            if (str(order, "order_sn").equals(orderSn)) {
                return order;
            }
        }
        return null;
    }

    // ---- the payment platform and the shop ----

    /** The payment platform's notice that the order is paid: 11 becomes 20. */
    public static void paid(State state, State.Account user, String orderSn) {
        synchronized (state) {
            JsonObject order = bySn(user, orderSn);
            if (order.get("status").getAsInt() == 11) {
                order.addProperty("status", 20);
            }
        }
    }

    /** The shop ships a paid order by the express company (its name) and number: 20 becomes 30. */
    public static void ship(State state, State.Account user, String orderSn, String company, String number) {
        synchronized (state) {
            JsonObject order = bySn(user, orderSn);
            if (order.get("status").getAsInt() == 20) {
                order.addProperty("status", 30);
                order.addProperty("invoice_company", company);
                order.addProperty("invoice_no", number);
                JuhePaths.track(JuhePaths.ship(state, company, number), "卖家已发货", false);
            }
        }
    }

    /** The shop agrees to the refund: 60 becomes 70, and the buyer may send the goods back. */
    public static void agreeRefund(State state, State.Account user, String refundNo) {
        synchronized (state) {
            for (JsonObject refund : user.records("refunds")) {
                if (str(refund, "t_no").equals(refundNo) && refund.get("stat").getAsInt() == 60) {
                    setRefundStatus(refund, 70);
                }
            }
        }
    }
}
