package com.dornedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Back-end stand-in: the paths of goods, tyres and maintenance (goods/view, goods/goodsinfo,
 * tire/parameters, tire/get, carcare/goods), of collections, comments, coupons and coins
 * (usercollect/update, comment/get, comment/post, coupon/get, gold/count, gold/rules), and the
 * helpers the order paths share with them. Goods and templates come from catalogue-goods.json;
 * a user's coupons ("coupons"), coin lines ("gold", as the app's CoinRecord), collections
 * ("collections", as the app's Collections) and orders are the user's records.
 */
public class GoodsPaths {

    static final int PAGE_SIZE = 10;

    private static final String[] DETAIL_FIELDS = {"goods_id", "goods_name", "cate_id", "price", "discount_price",
            "market_price", "images", "sales", "stock", "is_closed", "description", "is_limitbuy", "begin_time",
            "end_time", "get_gold_type", "get_gold_value", "use_gold_type", "use_gold_value"};
    private static final String[] LIST_FIELDS = {"goods_id", "goods_name", "cate_id", "default_image", "price",
            "market_price", "sales"};
    /** The app's collect types and the type codes of its Collections. */
    private static final String[] COLLECT_TYPES = {"COLLECT_TYPE_GOODS", "1", "COLLECT_TYPE_REPAIR_STORE", "2",
            "COLLECT_TYPE_NEWCAR", "3", "COLLECT_TYPE_NEWCAR_STORE", "4", "COLLECT_TYPE_4S_STORE", "5"};

    static void register(BackendServer server) {
        final State state = server.getState();
        // Limit-buy times are hours from now.
        long now = now();
        for (JsonElement element : state.list("goods")) {
            JsonObject goods = element.getAsJsonObject();
            if (goods.has("limit_begin_hours")) {
                goods.addProperty("begin_time", String.valueOf(now + goods.get("limit_begin_hours").getAsLong() * 3600));
                goods.addProperty("end_time", String.valueOf(now + goods.get("limit_end_hours").getAsLong() * 3600));
            }
        }

        // Field: id. The user (if any) sees whether it is collected and how many limit-buy
        // pieces are left to them.
        server.register("goods/view", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonObject goods = goods(state, form.get("id"));
                if (goods == null) {
                    return Reply.fail(Reply.NOT_FOUND, "商品不存在");
                }
                JsonObject detail = new JsonObject();
                for (String field : DETAIL_FIELDS) {
                    if (goods.has(field)) {
                        detail.add(field, goods.get(field).deepCopy());
                    }
                }
                List<JsonObject> comments = comments(state, "COMMENT_TYPE_GOODS", str(goods, "goods_id"));
                double grade = 0;
                for (JsonObject comment : comments) {
                    grade += dec(str(comment, "evaluation")).doubleValue();
                }
                detail.addProperty("comment_num", String.valueOf(comments.size()));
                detail.addProperty("total_grade", comments.isEmpty() ? 0 : grade / comments.size());
                detail.addProperty("is_collect", user != null && collection(user, str(goods, "goods_id"), "1") != null ? 1 : 0);
                detail.addProperty("current_time", String.valueOf(now()));
                detail.addProperty("left_buy_num", user == null ? limit(goods) : leftBuyNum(user, goods));
                return Reply.ok(detail);
            }
        });

        // Fields: item_id, collect_type. Collects the item, or un-collects it when collected;
        // action_type (top level) says which.
        server.register("usercollect/update", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                String type = null;
                for (int i = 0; i < COLLECT_TYPES.length; i += 2) {
                    if (COLLECT_TYPES[i].equals(form.get("collect_type"))) {
                        type = COLLECT_TYPES[i + 1];
                    }
                }
                String itemId = form.get("item_id");
                if (type == null) {
                    return Reply.fail(Reply.BAD_PARAM, "收藏类型错误");
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("status", Reply.OK);
                JsonObject old = collection(user, itemId, type);
                if (old != null) {
                    user.records("collections").remove(old);
                    answer.put("msg", "已取消收藏");
                    answer.put("action_type", "CANCL_COLLECT");
                    return answer;
                }
                JsonObject item = "1".equals(type) ? goods(state, itemId)
                        : find(state.list("3".equals(type) ? "newcars" : "stores"), "id", itemId);
                if (item == null) {
                    return Reply.fail(Reply.NOT_FOUND, "收藏的对象不存在");
                }
                JsonObject record = new JsonObject();
                record.addProperty("item_id", itemId);
                record.addProperty("type", type);
                record.addProperty("item_name", "3".equals(type) ? first(item, "pp") + " " + first(item, "cx") + " "
                        + first(item, "xh") : first(item, "goods_name", "short_name"));
                record.addProperty("item_img", first(item, "default_image", "images"));
                record.addProperty("off", "1".equals(first(item, "is_closed")) ? 1 : 0);
                record.addProperty("market_price", first(item, "market_price", "price_scj"));
                record.addProperty("price", first(item, "price", "price_our"));
                record.addProperty("created", now());
                user.records("collections").add(0, record);
                answer.put("msg", "收藏成功");
                answer.put("action_type", "COLLECT");
                return answer;
            }
        });

        // Fields: id, comment_type, page. Newest first.
        server.register("comment/get", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(page(comments(state, form.get("comment_type"), form.get("id")), form.get("page")));
            }
        });

        // Fields: order_id, id (goods, store or car), comment_type; goods: level, comment; stores:
        // service, environment, promote (and technical), content; new car: evaluation, content.
        // The goods, store or car of the user's order is marked evaluated.
        server.register("comment/post", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                String type = form.get("comment_type");
                String text = "COMMENT_TYPE_GOODS".equals(type) ? form.get("comment") : form.get("content");
                if (UserPaths.isEmpty(text)) {
                    return Reply.fail(Reply.BAD_PARAM, "评价内容不能为空");
                }
                String error = "COMMENT_TYPE_GOODS".equals(type) || "COMMENT_TYPE_REPAIRSTORE".equals(type)
                        ? OrderPaths.markEvaluated(user, form.get("order_id"), type, form.get("id"))
                        : markCarOrderEvaluated(user, form.get("order_id"), type);
                if (error != null) {
                    return Reply.fail(Reply.BAD_PARAM, error);
                }
                String level = form.get("COMMENT_TYPE_GOODS".equals(type) ? "level" : "evaluation");
                if (level == null) {
                    BigDecimal sum = BigDecimal.ZERO;
                    String[] parts = {"service", "environment", "promote", "technical"};
                    int n = 0;
                    for (String part : parts) {
                        if (form.get(part) != null) {
                            sum = sum.add(dec(form.get(part)));
                            n++;
                        }
                    }
                    level = n == 0 ? "0" : sum.divide(new BigDecimal(n), 1, RoundingMode.HALF_UP).toPlainString();
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("comment_type", type);
                comment.addProperty("item_id", form.get("id"));
                comment.addProperty("order_id", form.get("order_id"));
                comment.addProperty("user_name", user.userName);
                comment.addProperty("portrait", user.face);
                comment.addProperty("evaluation", level);
                comment.addProperty("comment", text);
                comment.addProperty("comment_time", now());
                state.list("comments").add(comment);
                return Reply.ok("评价成功", null);
            }
        });

        // Fields: car_id, mileage, car_care_type. Each maintenance item due at this mileage gets
        // the first open goods in stock of its category that fits the car.
        server.register("carcare/goods", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                State.Car car = state.car(form.get("car_id"));
                int mileage = toInt(form.get("mileage"));
                if (car == null) {
                    return Reply.fail(Reply.NOT_FOUND, "车型不存在");
                }
                if (mileage <= 0) {
                    return Reply.fail(Reply.BAD_PARAM, "请输入正确的行驶里程");
                }
                JsonArray plan = new JsonArray();
                for (JsonElement element : state.list("maintenance_items")) {
                    JsonObject item = element.getAsJsonObject();
                    JsonObject goods = mileage >= item.get("interval").getAsInt()
                            ? fittingGoods(state, str(item, "cate_id"), car.parentId) : null;
                    if (goods != null) {
                        JsonObject line = new JsonObject();
                        for (String field : LIST_FIELDS) {
                            line.add(field, goods.get(field));
                        }
                        for (String field : new String[] {"discount_price", "use_gold_type", "use_gold_value"}) {
                            line.add(field, goods.get(field));
                        }
                        line.addProperty("cate_name", str(item, "cate_name"));
                        line.addProperty("quantity", item.get("quantity").getAsInt());
                        JsonObject entry = new JsonObject();
                        entry.addProperty("cate_name", str(item, "cate_name"));
                        entry.add("goods", line);
                        plan.add(entry);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("maintenance", plan);
                data.addProperty("gongshifei", wage(state, "CAR_CARE_TYPE_4S_STORE".equals(form.get("car_care_type"))));
                return Reply.ok(data);
            }
        });

        // Tread widths, flat ratios and diameters, in this order.
        server.register("tire/parameters", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(state.list("tyre_parameters"));
            }
        });

        // Fields: tread, ratio, diameter (parameter ids), brand, orderbyprice (ASC, DESC),
        // orderbysales (DESC), page. brands are those of every tyre of the size.
        server.register("tire/get", false, new Handler() {
            @Override
            public Object handle(final Map<String, String> form, State.Account user) {
                Set<String> brands = new LinkedHashSet<String>();
                List<JsonObject> tyres = new ArrayList<JsonObject>();
                for (JsonElement element : state.list("goods")) {
                    JsonObject goods = element.getAsJsonObject();
                    JsonObject tyre = goods.getAsJsonObject("tyre");
                    if (tyre != null && str(tyre, "tread").equals(form.get("tread"))
                            && str(tyre, "ratio").equals(form.get("ratio"))
                            && str(tyre, "diameter").equals(form.get("diameter"))) {
                        brands.add(str(tyre, "brand"));
                        if (form.get("brand") == null || str(tyre, "brand").equals(form.get("brand"))) {
                            JsonObject line = new JsonObject();
                            for (String field : LIST_FIELDS) {
                                line.add(field, goods.get(field));
                            }
                            tyres.add(line);
                        }
                    }
                }
                final String key = form.get("orderbyprice") != null ? "price" : "sales";
                final String order = form.get("orderbyprice") != null ? form.get("orderbyprice") : form.get("orderbysales");
                if (order != null) {
                    Collections.sort(tyres, new Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            int c = dec(str(a, key)).compareTo(dec(str(b, key)));
                            return "DESC".equals(order) ? -c : c;
                        }
                    });
                }
                JsonObject data = new JsonObject();
                JsonArray brandList = new JsonArray();
                for (String brand : brands) {
                    brandList.add(brand);
                }
                data.add("brands", brandList);
                data.add("goods_list", toArray(page(tyres, form.get("page"))));
                return Reply.ok(data);
            }
        });

        // Field: goods_info, the limit-buy page's choice [{"goods_id","quantity"}] as JSON in
        // Base64. Answers the goods to settle, checked against the sale's time, stock and limit.
        server.register("goods/goodsinfo", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonArray chosen;
                try {
                    chosen = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(form.get("goods_info")),
                            StandardCharsets.UTF_8)).getAsJsonArray();
                } catch (RuntimeException e) {
                    return Reply.fail(Reply.BAD_PARAM, "商品信息错误");
                }
                JsonArray list = new JsonArray();
                for (JsonElement element : chosen) {
                    JsonObject line = element.getAsJsonObject();
                    JsonObject goods = goods(state, str(line, "goods_id"));
                    int quantity = toInt(str(line, "quantity"));
                    String error = goods == null || !"1".equals(str(goods, "is_limitbuy")) ? "不是抢购商品"
                            : checkBuy(user, goods, quantity);
                    if (error != null) {
                        return Reply.fail(Reply.BAD_PARAM, error);
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("goods_id", goods.get("goods_id").getAsInt());
                    item.addProperty("goods_name", str(goods, "goods_name"));
                    item.addProperty("quantity", quantity);
                    item.addProperty("price", dec(str(goods, "price")));
                    for (String field : new String[] {"default_image", "use_gold_type", "use_gold_value", "cate_id"}) {
                        item.add(field, goods.get(field));
                    }
                    list.add(item);
                }
                return Reply.ok(list);
            }
        });

        // Fields: uid, price (optional). With a price: the coupons usable on goods of that sum;
        // without: every unused coupon, expired ones too.
        server.register("coupon/get", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonArray list = new JsonArray();
                for (JsonObject coupon : coupons(state, user)) {
                    if (form.get("price") == null ? !"1".equals(str(coupon, "is_used"))
                            : usable(coupon, dec(form.get("price")))) {
                        list.add(coupon);
                    }
                }
                return Reply.ok(list);
            }
        });

        server.register("gold/count", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(String.valueOf(goldBalance(user)));
            }
        });

        // How many coins (gold) are worth how much money.
        server.register("gold/rules", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(state.object("gold_rules"));
            }
        });
    }

    // ---- goods ----

    static JsonObject goods(State state, String goodsId) {
        return find(state.list("goods"), "goods_id", goodsId);
    }

    private static JsonObject fittingGoods(State state, String cateId, String seriesId) {
        for (JsonElement element : state.list("goods")) {
            JsonObject goods = element.getAsJsonObject();
            JsonArray fits = goods.getAsJsonArray("fit_series");
            if (cateId.equals(str(goods, "cate_id")) && !"1".equals(str(goods, "is_closed"))
                    && toInt(str(goods, "stock")) > 0 && fits != null
                    && (fits.size() == 0 || fits.contains(new JsonPrimitive(seriesId)))) {
                return goods;
            }
        }
        return null;
    }

    /** The hourly wage of a 4S store or of a repair store. */
    static String wage(State state, boolean in4s) {
        return str(state.object("car_care"), in4s ? "wage_4s" : "wage_repair");
    }

    private static int limit(JsonObject goods) {
        return goods.has("limit_num") ? goods.get("limit_num").getAsInt() : toInt(str(goods, "stock"));
    }

    /** Limit-buy pieces the user may still buy: the limit less what their open orders hold. */
    static int leftBuyNum(State.Account user, JsonObject goods) {
        int left = limit(goods);
        for (JsonObject order : user.records("orders")) {
            if (!order.has("closed")) {
                for (JsonElement line : order.getAsJsonArray("goods")) {
                    if (str(line.getAsJsonObject(), "goods_id").equals(str(goods, "goods_id"))) {
                        left -= toInt(str(line.getAsJsonObject(), "quantity"));
                    }
                }
            }
        }
        return Math.max(left, 0);
    }

    /** Why the user can't buy this many pieces, or null. */
    static String checkBuy(State.Account user, JsonObject goods, int quantity) {
        if ("1".equals(str(goods, "is_closed"))) {
            return "商品已下架";
        }
        if (quantity < 1 || quantity > toInt(str(goods, "stock"))) {
            return "商品库存不足";
        }
        if ("1".equals(str(goods, "is_limitbuy"))) {
            long now = now();
            if (now < toLong(str(goods, "begin_time")) || now > toLong(str(goods, "end_time"))) {
                return "不在抢购时间内";
            }
            if (quantity > leftBuyNum(user, goods)) {
                return "此商品限购，您还可购买" + leftBuyNum(user, goods) + "件";
            }
        }
        return null;
    }

    // ---- coins and coupons ----

    static int goldBalance(State.Account user) {
        int balance = 0;
        for (JsonObject line : user.records("gold")) {
            balance += line.get("income").getAsInt() - line.get("coast").getAsInt();
        }
        return balance;
    }

    /** Adds a line to the user's coin history. */
    static void addGold(State.Account user, int income, int coast, String remark) {
        JsonObject line = new JsonObject();
        line.addProperty("remark", remark);
        line.addProperty("create_time", MinePaths.time());
        line.addProperty("income", income);
        line.addProperty("coast", coast);
        user.records("gold").add(0, line);
    }

    /** Money of one coin. */
    static BigDecimal goldUnit(State state) {
        JsonObject rules = state.object("gold_rules");
        return dec(str(rules, "money")).divide(dec(str(rules, "gold")), 10, RoundingMode.HALF_UP);
    }

    /** Coins one piece allows: a number of coins, or a percent of its price, cut to whole coins. */
    static int goldCap(JsonObject goods) {
        BigDecimal value = dec(str(goods, "use_gold_value"));
        if ("2".equals(str(goods, "use_gold_type"))) {
            value = value.multiply(dec(str(goods, "price"))).divide(new BigDecimal(100));
        } else if (!"1".equals(str(goods, "use_gold_type"))) {
            return 0;
        }
        return value.setScale(0, RoundingMode.DOWN).intValue();
    }

    /** The user's coupons; a user seen for the first time gets one of each template. */
    static List<JsonObject> coupons(State state, State.Account user) {
        List<JsonObject> coupons = user.records("coupons");
        if (coupons.isEmpty()) {
            long now = now();
            for (JsonElement element : state.list("coupons")) {
                JsonObject template = element.getAsJsonObject();
                JsonObject coupon = new JsonObject();
                coupon.addProperty("coupon_id", String.valueOf(state.nextId("coupon")));
                coupon.addProperty("coupon_value", str(template, "coupon_value"));
                coupon.addProperty("min_amount", str(template, "min_amount"));
                coupon.addProperty("start_time", now);
                coupon.addProperty("end_time", now + template.get("days").getAsLong() * 86400);
                coupon.addProperty("is_used", "0");
                coupons.add(coupon);
            }
        }
        return coupons;
    }

    static boolean usable(JsonObject coupon, BigDecimal goodsAmount) {
        long now = now();
        return !"1".equals(str(coupon, "is_used")) && now >= coupon.get("start_time").getAsLong()
                && now <= coupon.get("end_time").getAsLong() && dec(str(coupon, "min_amount")).compareTo(goodsAmount) <= 0;
    }

    // ---- comments and collections ----

    private static List<JsonObject> comments(State state, String type, String itemId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement element : state.list("comments")) {
            JsonObject comment = element.getAsJsonObject();
            if (str(comment, "comment_type").equals(type) && str(comment, "item_id").equals(itemId)) {
                list.add(0, comment);
            }
        }
        return list;
    }

    private static JsonObject collection(State.Account user, String itemId, String type) {
        for (JsonObject record : user.records("collections")) {
            if (str(record, "item_id").equals(itemId) && str(record, "type").equals(type)) {
                return record;
            }
        }
        return null;
    }

    /** Marks the car or the store of the user's new-car order ("car_orders", by "id") evaluated. */
    private static String markCarOrderEvaluated(State.Account user, String orderId, String type) {
        for (JsonObject order : user.records("car_orders")) {
            if (str(order, "id").equals(orderId)) {
                order.addProperty("COMMENT_TYPE_NEWCAR".equals(type) ? "car_comment_status" : "store_comment_status", 1);
                boolean both = order.has("car_comment_status") && order.has("store_comment_status");
                order.addProperty("comment_status", both ? 1 : 0);
                return null;
            }
        }
        return "订单不存在";
    }

    // ---- JSON and numbers ----

    static String str(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /** The first of the fields present; of a list of images the first one's "img". */
    private static String first(JsonObject object, String... keys) {
        for (String key : keys) {
            JsonElement element = object.get(key);
            if (element != null && element.isJsonArray() && element.getAsJsonArray().size() > 0) {
                element = element.getAsJsonArray().get(0).getAsJsonObject().get("img");
            }
            if (element != null && element.isJsonPrimitive()) {
                return element.getAsString();
            }
        }
        return "";
    }

    static JsonObject find(JsonArray list, String idName, String id) {
        for (JsonElement element : list) {
            if (element.getAsJsonObject().has(idName) && str(element.getAsJsonObject(), idName).equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** One page (1-based, PAGE_SIZE long) of the list. */
    static List<JsonObject> page(List<JsonObject> list, String page) {
        int from = (Math.max(toInt(page), 1) - 1) * PAGE_SIZE;
        return new ArrayList<JsonObject>(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size())));
    }

    static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject object : list) {
            array.add(object);
        }
        return array;
    }

    static BigDecimal dec(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /** A money text with two decimals. */
    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static int toInt(String text) {
        return dec(text).intValue();
    }

    static long toLong(String text) {
        return dec(text).longValue();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
