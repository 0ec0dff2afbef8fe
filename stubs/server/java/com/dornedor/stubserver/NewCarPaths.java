package com.dornedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Back-end stand-in: the paths of the new-car mall (newcar/get, newcar/count, newcar/pp,
 * newcar/view, newcar/jike) and of new-car orders (corder/post, corder/get, corder/view,
 * corder/update). Cars and brands come from catalogue-newcars.json; a user's orders are the
 * "car_orders" records, with the JSON names of the app's CarOrder and CarOrderDetail (status 11 to
 * pay, 20 paid, 40 received, 0 cancelled; return_order_stat 60 when a refund is asked).
 */
public class NewCarPaths {

    static final int PAGE_SIZE = 10;
    private static final String[] PAY_NAMES = {"支付宝", "微信支付", "银联支付"};

    static void register(BackendServer server) {
        final State state = server.getState();

        // Fields: page, and the filters keyword (words of brand, series or model), pp (brand) and
        // price ("min-max" in 万 yuan of the mall price, "100-": no upper limit). Newest first.
        server.register("newcar/get", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                List<JsonObject> cars = filter(state, form);
                int from = (Math.max(toInt(form.get("page")), 1) - 1) * PAGE_SIZE;
                JsonArray page = new JsonArray();
                for (int i = from; i < cars.size() && i < from + PAGE_SIZE; i++) {
                    page.add(withCollect(cars.get(i), user));
                }
                return Reply.ok(page);
            }
        });

        // The number of cars the filters of newcar/get match.
        server.register("newcar/count", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(String.valueOf(filter(state, form).size()));
            }
        });

        server.register("newcar/pp", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(state.list("newcar_brands"));
            }
        });

        // Field: car_id.
        server.register("newcar/view", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonObject car = car(state, form.get("car_id"));
                return car == null ? Reply.fail(Reply.NOT_FOUND, "车型不存在") : Reply.ok(withCollect(car, user));
            }
        });

        // The car a user wants. Fields: cx, user_name, mobile, price (万 yuan).
        server.register("newcar/jike", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                String mobile = form.get("mobile");
                if (UserPaths.isEmpty(form.get("cx")) || UserPaths.isEmpty(form.get("user_name"))) {
                    return Reply.fail(Reply.BAD_PARAM, "请填写意向车型和姓名");
                }
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return Reply.fail(Reply.BAD_PARAM, "手机号码不正确");
                }
                if (dec(form.get("price")).signum() <= 0) {
                    return Reply.fail(Reply.BAD_PARAM, "期望价格不正确");
                }
                JsonObject intention = new JsonObject();
                for (String field : new String[]{"cx", "user_name", "mobile", "price"}) {
                    intention.addProperty(field, form.get(field));
                }
                intention.addProperty("user_id", user == null ? null : user.userId);
                intention.addProperty("created", now());
                state.list("newcar_intentions").add(intention);
                return Reply.ok("提交成功", null);
            }
        });

        // Fields: car_id, color (a colour of the car, needed when it has any), store_id (a new-car
        // store selling the brand), pay_type (1 Alipay, 2 WeChat, 3 UnionPay), is_use_gold,
        // gold_num. The deposit less the coins' worth is to pay.
        server.register("corder/post", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonObject car = car(state, form.get("car_id"));
                if (car == null) {
                    return Reply.fail(Reply.NOT_FOUND, "车型不存在");
                }
                JsonArray colors = car.getAsJsonArray("colors");
                boolean colorOk = colors.size() == 0;
                for (JsonElement color : colors) {
                    colorOk |= str(color.getAsJsonObject(), "color_name").equals(form.get("color"));
                }
                if (!colorOk) {
                    return Reply.fail(Reply.BAD_PARAM, "请选择车身颜色");
                }
                JsonObject store = null;
                for (JsonElement element : state.list("stores")) {
                    if (str(element.getAsJsonObject(), "id").equals(form.get("store_id"))
                            && "NEWCAR_STORE".equals(str(element.getAsJsonObject(), "type"))) {
                        store = element.getAsJsonObject();
                    }
                }
                if (store == null) {
                    return Reply.fail(Reply.BAD_PARAM, "请选择提车门店");
                }
                JsonArray brands = store.getAsJsonArray("brands");
                if (brands.size() > 0 && !brands.contains(car.get("pp"))) {
                    return Reply.fail(Reply.BAD_PARAM, "该门店不销售此车型");
                }
                int payType = toInt(form.get("pay_type"));
                if (payType < 1 || payType > 3) {
                    return Reply.fail(Reply.BAD_PARAM, "支付方式错误");
                }
                int gold = "1".equals(form.get("is_use_gold")) ? toInt(form.get("gold_num")) : 0;
                int cap = coins(car, "use_gold_type", "use_gold_value");
                if (gold < 0 || gold > GoodsPaths.goldBalance(user)) {
                    return Reply.fail(Reply.BAD_PARAM, "金币不足");
                }
                if (gold > cap) {
                    return Reply.fail(Reply.BAD_PARAM, "该车型最多可使用" + cap + "个金币");
                }
                BigDecimal unit = GoodsPaths.goldUnit(state);
                BigDecimal amount = dec(str(car, "price_dj")).subtract(unit.multiply(new BigDecimal(gold)));
                if (gold > 0) {
                    GoodsPaths.addGold(user, 0, gold, "预订新车使用金币");
                }
                user.records("car_orders").add(0, order(state, car, store, form, payType, gold, amount, unit));
                JsonObject data = new JsonObject();
                data.addProperty("order_sn", str(user.records("car_orders").get(0), "order_no"));
                data.addProperty("order_amount", money(amount));
                return Reply.ok("下单成功", data);
            }
        });

        // Fields: stat (11 to pay, 20 to receive, empty: all), page. Newest first.
        server.register("corder/get", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                String stat = form.get("stat");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject order : user.records("car_orders")) {
                    if (UserPaths.isEmpty(stat) || (str(order, "status").equals(stat) && order.get("return_order_stat").getAsInt() == 0)) {
                        list.add(order);
                    }
                }
                int from = (Math.max(toInt(form.get("page")), 1) - 1) * PAGE_SIZE;
                JsonArray page = new JsonArray();
                for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++) {
                    page.add(view(list.get(i)));
                }
                return Reply.ok(page);
            }
        });

        // Field: order_id.
        server.register("corder/view", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonObject order = byId(user, form.get("order_id"));
                return order == null ? Reply.fail(Reply.NOT_FOUND, "订单不存在") : Reply.ok(view(order));
            }
        });

        // Fields: order_id, action_type: NEWCAR_ORDER_CANCEL (to pay: cancelled, the coins come
        // back), NEWCAR_ORDER_CONFIRM (paid: received, the car's coins are earned),
        // NEWCAR_ORDER_RETURN (paid: a refund is asked), NEWCAR_ORDER_DELETE (cancelled, received
        // or refunded: gone).
        server.register("corder/update", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonObject order = byId(user, form.get("order_id"));
                if (order == null) {
                    return Reply.fail(Reply.NOT_FOUND, "订单不存在");
                }
                String action = form.get("action_type");
                int status = order.get("status").getAsInt();
                int refund = order.get("return_order_stat").getAsInt();
                if ("NEWCAR_ORDER_CANCEL".equals(action) && status == 11) {
                    order.addProperty("status", 0);
                    int used = toInt(str(order, "use_gold"));
                    if (used > 0) {
                        GoodsPaths.addGold(user, used, 0, "取消新车订单退还金币");
                    }
                } else if ("NEWCAR_ORDER_CONFIRM".equals(action) && status == 20 && refund == 0) {
                    order.addProperty("status", 40);
                    int earned = toInt(str(order, "get_gold"));
                    if (earned > 0) {
                        GoodsPaths.addGold(user, earned, 0, "新车提车获得金币");
                    }
                } else if ("NEWCAR_ORDER_RETURN".equals(action) && status == 20 && refund == 0) {
                    order.addProperty("return_order_stat", 60);
                } else if ("NEWCAR_ORDER_DELETE".equals(action) && (refund == 100 || (refund == 0 && (status == 0 || status == 40)))) {
                    user.records("car_orders").remove(order);
                } else {
                    return Reply.fail(Reply.BAD_PARAM, "订单当前状态不能进行此操作");
                }
                return Reply.ok("操作成功", null);
            }
        });
    }

    /**
     * The payment platform's notice that the order is paid: 11 becomes 20.
     */
    public static void paid(State state, State.Account user, String orderNo) {
        synchronized (state) {
            for (JsonObject order : user.records("car_orders")) {
                if (str(order, "order_no").equals(orderNo) && order.get("status").getAsInt() == 11) {
                    order.addProperty("status", 20);
                    order.addProperty("pay_time", now());
                }
            }
        }
    }

    private static JsonObject order(State state, JsonObject car, JsonObject store, Map<String, String> form, int payType,
            int gold, BigDecimal amount, BigDecimal unit) {
        int id = state.nextId("car_order");
        String image = car.getAsJsonArray("images").size() == 0 ? ""
                : str(car.getAsJsonArray("images").get(0).getAsJsonObject(), "img");
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(id));
        order.addProperty("order_no", now() + String.format("%04d", id));
        order.addProperty("status", 11);
        order.addProperty("return_order_stat", 0);
        order.addProperty("car_id", str(car, "id"));
        order.addProperty("store_id", str(store, "id"));
        order.addProperty("name", str(car, "pp") + " " + str(car, "cx") + " " + str(car, "nf") + "款 " + str(car, "xh"));
        order.addProperty("color", form.get("color"));
        order.addProperty("img", image);
        order.addProperty("order_time", now());
        order.addProperty("pay_time", 0);
        order.addProperty("amount", money(amount));
        order.addProperty("payment_id", payType);
        order.addProperty("payment_name", PAY_NAMES[payType - 1]);
        order.addProperty("use_gold", String.valueOf(gold));
        order.addProperty("get_gold", String.valueOf(coins(car, "get_gold_type", "get_gold_value")));
        order.addProperty("gold_units", unit.stripTrailingZeros().toPlainString());
        JsonObject shop = new JsonObject();
        for (String field : new String[]{"id", "short_name", "addr", "images", "level", "lat", "lng"}) {
            shop.add(field, store.get(field));
        }
        shop.add("full_name", store.get("short_name"));
        shop.addProperty("store_type", "4");
        order.add("store_info", shop);
        JsonObject info = new JsonObject();
        for (String field : new String[]{"id", "pp", "cx", "xh", "nf"}) {
            info.add(field, car.get(field));
        }
        info.addProperty("img", image);
        order.add("car_info", info);
        return order;
    }

    /**
     * The order as the app reads it: an evaluation status not yet set reads 0 (comment/post sets
     * them).
     */
    private static JsonObject view(JsonObject order) {
        JsonObject copy = order.deepCopy();
        for (String field : new String[]{"comment_status", "car_comment_status", "store_comment_status"}) {
            if (!copy.has(field)) {
                copy.addProperty(field, 0);
            }
        }
        return copy;
    }

    /**
     * The cars the filters keyword, pp and price of the form match, newest first.
     */
    private static List<JsonObject> filter(State state, Map<String, String> form) {
        String keyword = form.get("keyword");
        String brand = form.get("pp");
        String price = form.get("price");
        List<JsonObject> cars = new ArrayList<JsonObject>();
        for (JsonElement element : state.list("newcars")) {
            JsonObject car = element.getAsJsonObject();
            String text = str(car, "pp") + str(car, "cx") + str(car, "xh");
            boolean match = brand == null || brand.equals(str(car, "pp"));
            if (keyword != null) {
                for (String word : keyword.trim().split("\\s+")) {
                    match &= text.contains(word);
                }
            }
            if (price != null && price.contains("-")) {
                BigDecimal ours = dec(str(car, "price_our"));
                String[] range = price.split("-", 2);
                match &= ours.compareTo(dec(range[0])) >= 0 && (range[1].isEmpty() || ours.compareTo(dec(range[1])) < 0);
            }
            if (match) {
                cars.add(car);
            }
        }
        Collections.sort(cars, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(toLong(str(b, "created")), toLong(str(a, "created")));
            }
        });
        return cars;
    }

    private static JsonObject withCollect(JsonObject car, State.Account user) {
        JsonObject copy = car.deepCopy();
        boolean collected = false;
        if (user != null) {
            for (JsonObject record : user.records("collections")) {
                collected |= str(record, "item_id").equals(str(car, "id")) && "3".equals(str(record, "type"));
            }
        }
        copy.addProperty("is_collect", collected ? 1 : 0);
        return copy;
    }

    /**
     * The coins of the car's rule (type 1: a number; type 2: a percent of the deposit), whole.
     */
    private static int coins(JsonObject car, String typeField, String valueField) {
        BigDecimal value = dec(str(car, valueField));
        if ("2".equals(str(car, typeField))) {
            value = value.multiply(dec(str(car, "price_dj"))).divide(new BigDecimal(100));
        } else if (!"1".equals(str(car, typeField))) {
            return 0;
        }
        return value.setScale(0, RoundingMode.DOWN).intValue();
    }

    private static JsonObject car(State state, String id) {
        for (JsonElement element : state.list("newcars")) {
            if (str(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject byId(State.Account user, String orderId) {
        for (JsonObject order : user.records("car_orders")) {
            if (str(order, "id").equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    static BigDecimal dec(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static int toInt(String text) {
        return dec(text).intValue();
    }

    private static long toLong(String text) {
        return dec(text).longValue();
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
