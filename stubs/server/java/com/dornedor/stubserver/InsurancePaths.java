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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Back-end stand-in: the paths of car insurance (insurance/items, insurance/inscitys,
 * insurance/quote, insurance/order, insurance/orderlist, insurance/orderupdate,
 * insurance/unionpaytn). Items, premium rules, companies and cities come from
 * catalogue-insurance.json; a user's orders are the "insurance_orders" records, with the JSON names
 * of the app's InsureOrderDetail (status "10" being priced, "20" to pay, "30" paid, "50" issued,
 * "0" cancelled).
 */
public class InsurancePaths {

    private static final String[] ITEM_FIELDS = {"item", "itemMsg", "itemAmount", "isIop", "blxType"};
    private static final String[] ORDER_FIELDS = {"mobile", "realName", "addrId", "carBrand", "carPL", "carPrice",
            "carSeat", "carCity", "carType", "isNewCar", "carNo", "claimTimes", "unClaimTimes"};

    static void register(BackendServer server) {
        final State state = server.getState();

        // The categories and their items, with the options the app offers.
        server.register("insurance/items", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonArray cates = new JsonArray();
                for (JsonElement element : state.list("insurance_cates")) {
                    JsonObject cate = element.getAsJsonObject();
                    JsonObject copy = new JsonObject();
                    copy.add("insCate", cate.get("insCate"));
                    copy.add("insCateMsg", cate.get("insCateMsg"));
                    JsonArray items = new JsonArray();
                    for (JsonElement item : cate.getAsJsonArray("insItems")) {
                        JsonObject shown = new JsonObject();
                        for (String field : ITEM_FIELDS) {
                            if (item.getAsJsonObject().has(field)) {
                                shown.add(field, item.getAsJsonObject().get(field));
                            }
                        }
                        items.add(shown);
                    }
                    copy.add("insItems", items);
                    cates.add(copy);
                }
                return Reply.ok(cates);
            }
        });

        server.register("insurance/inscitys", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(state.list("insurance_cities"));
            }
        });

        // Fields: carCity, carPrice (yuan), carSeat, carType, carPL, insData (Base64 of the JSON
        // categories with the chosen items: item, itemAmount, blxType, isIop), and on a renewal
        // claimTimes, unClaimTimes. One quote a company.
        server.register("insurance/quote", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                Map<String, JsonObject> chosen = new LinkedHashMap<String, JsonObject>();
                for (JsonElement cate : decode(form.get("insData")).getAsJsonArray()) {
                    for (JsonElement item : cate.getAsJsonObject().getAsJsonArray("insItems")) {
                        chosen.put(NewCarPaths.str(item.getAsJsonObject(), "item"), item.getAsJsonObject());
                    }
                }
                Premiums premiums = premiums(state, form, chosen);
                if (premiums.error != null) {
                    return Reply.fail(Reply.BAD_PARAM, premiums.error);
                }
                JsonArray quotes = new JsonArray();
                for (JsonElement company : state.list("insurance_companies")) {
                    quotes.add(quote(company.getAsJsonObject(), premiums));
                }
                return Reply.ok(quotes);
            }
        });

        // Fields: those of insurance/quote with insData the chosen quote (Base64 of its JSON),
        // realName, mobile, carBrand, addrId (an address of the user), isNewCar, and when it is not
        // 1 carNo. The server prices the quote's items again; the order waits to be priced ("10").
        server.register("insurance/order", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                if (UserPaths.isEmpty(form.get("realName")) || UserPaths.isEmpty(form.get("carBrand"))
                        || form.get("mobile") == null || form.get("mobile").length() != 11) {
                    return Reply.fail(Reply.BAD_PARAM, "投保人信息不完整");
                }
                boolean addressOk = false;
                for (JsonObject address : user.records("addresses")) {
                    addressOk |= NewCarPaths.str(address, "addr_id").equals(form.get("addrId"));
                }
                if (!addressOk) {
                    return Reply.fail(Reply.BAD_PARAM, "请选择保单配送地址");
                }
                if (!"1".equals(form.get("isNewCar")) && (form.get("carNo") == null || form.get("carNo").length() != 7)) {
                    return Reply.fail(Reply.BAD_PARAM, "请填写车牌号码");
                }
                JsonElement quote = decode(form.get("insData"));
                JsonObject company = null;
                for (JsonElement element : state.list("insurance_companies")) {
                    if (quote.isJsonObject() && element.getAsJsonObject().get("comId").equals(quote.getAsJsonObject().get("comId"))) {
                        company = element.getAsJsonObject();
                    }
                }
                if (company == null) {
                    return Reply.fail(Reply.BAD_PARAM, "保险公司不存在");
                }
                Map<String, JsonObject> chosen = new LinkedHashMap<String, JsonObject>();
                for (JsonElement cate : quote.getAsJsonObject().getAsJsonArray("quoteDetail")) {
                    for (JsonElement item : cate.getAsJsonObject().getAsJsonArray("insItems")) {
                        chosen.put(NewCarPaths.str(item.getAsJsonObject(), "item"), item.getAsJsonObject());
                    }
                }
                Premiums premiums = premiums(state, form, chosen);
                if (premiums.error != null) {
                    return Reply.fail(Reply.BAD_PARAM, premiums.error);
                }
                user.records("insurance_orders").add(0, order(state, user, form, quote(company, premiums)));
                return Reply.ok("提交成功", null);
            }
        });

        // Fields: stat (ORDER_STAT_UNFINISHED: "10" to "40"; ORDER_STAT_FINISHED: "50"), page,
        // num (the page size). Newest first.
        server.register("insurance/orderlist", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                boolean finished = "ORDER_STAT_FINISHED".equals(form.get("stat"));
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject order : user.records("insurance_orders")) {
                    int status = NewCarPaths.toInt(NewCarPaths.str(order, "status"));
                    if (finished ? status == 50 : status >= 10 && status <= 40) {
                        list.add(order);
                    }
                }
                int size = Math.max(NewCarPaths.toInt(form.get("num")), 1);
                int from = (Math.max(NewCarPaths.toInt(form.get("page")), 1) - 1) * size;
                return Reply.ok(new ArrayList<JsonObject>(list.subList(Math.min(from, list.size()),
                        Math.min(from + size, list.size()))));
            }
        });

        // Fields: orderId, actionType: ACTION_CANCL_ORDER (not paid yet: cancelled),
        // ACTION_DEL_ORDER (cancelled or issued: gone).
        server.register("insurance/orderupdate", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonObject order = find(user, "id", form.get("orderId"));
                if (order == null) {
                    return Reply.fail(Reply.NOT_FOUND, "订单不存在");
                }
                String status = NewCarPaths.str(order, "status");
                if ("ACTION_CANCL_ORDER".equals(form.get("actionType")) && ("10".equals(status) || "20".equals(status))) {
                    order.addProperty("status", "0");
                } else if ("ACTION_DEL_ORDER".equals(form.get("actionType")) && ("0".equals(status) || "50".equals(status))) {
                    user.records("insurance_orders").remove(order);
                } else {
                    return Reply.fail(Reply.BAD_PARAM, "订单当前状态不能进行此操作");
                }
                return Reply.ok("操作成功", null);
            }
        });

        // Fields: orderNo, txnAmt (fen). A transaction number for a priced order waiting for
        // payment.
        server.register("insurance/unionpaytn", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonObject order = find(user, "orderNo", form.get("orderNo"));
                if (order == null || !"20".equals(NewCarPaths.str(order, "status"))) {
                    return Reply.fail(Reply.BAD_PARAM, "订单不可支付");
                }
                if (NewCarPaths.dec(NewCarPaths.str(order, "insDiscountPrice")).movePointRight(2)
                        .compareTo(NewCarPaths.dec(form.get("txnAmt"))) != 0) {
                    return Reply.fail(Reply.BAD_PARAM, "支付金额错误");
                }
                // The transaction number is built locally from the order number and the current
                // time, whereas a real UnionPay transaction number is issued by UnionPay's own
                // payment service.
                return Reply.ok(NewCarPaths.str(order, "orderNo") + NewCarPaths.now());
            }
        });
    }

    /**
     * The insurance staff's exact price of an order being priced: "10" becomes "20" (to pay).
     */
    public static void priced(State state, State.Account user, String orderNo, String price) {
        synchronized (state) {
            JsonObject order = find(user, "orderNo", orderNo);
            if ("10".equals(NewCarPaths.str(order, "status"))) {
                order.addProperty("status", "20");
                order.addProperty("insDiscountPrice", price);
                order.addProperty("fixTime", String.valueOf(NewCarPaths.now()));
            }
        }
    }

    /**
     * The premiums of the chosen items, as the categories of a quote's detail, before a company's
     * discount; or the error that stops the quote.
     */
    static class Premiums {
        String error;
        JsonArray detail = new JsonArray();
        BigDecimal compulsory = BigDecimal.ZERO;
        BigDecimal commercial = BigDecimal.ZERO;
        BigDecimal iop = BigDecimal.ZERO;
    }

    private static Premiums premiums(State state, Map<String, String> form, Map<String, JsonObject> chosen) {
        Premiums premiums = new Premiums();
        Set<String> names = new HashSet<String>(chosen.keySet());
        BigDecimal carPrice = NewCarPaths.dec(form.get("carPrice"));
        int seat = NewCarPaths.toInt(form.get("carSeat"));
        int type = NewCarPaths.toInt(form.get("carType"));
        boolean cityOk = false;
        for (JsonElement city : state.list("insurance_cities")) {
            cityOk |= NewCarPaths.str(city.getAsJsonObject(), "cityName").equals(form.get("carCity"));
        }
        BigDecimal factor = claimFactor(state, form);
        if (!cityOk) {
            premiums.error = "该城市暂未开通车险服务";
        } else if (carPrice.signum() <= 0 || seat < 1 || seat > 4 || type < 1 || type > 4) {
            premiums.error = "车辆信息不完整";
        } else if (factor == null) {
            premiums.error = "请选择出险次数";
        }
        if (premiums.error != null) {
            return premiums;
        }
        factor = factor.multiply(NewCarPaths.dec(state.list("car_type_factors").get(type - 1).getAsString()));
        for (JsonElement c : state.list("insurance_cates")) {
            JsonObject cate = c.getAsJsonObject();
            boolean compulsory = "QZX".equals(NewCarPaths.str(cate, "insCate"));
            JsonArray items = new JsonArray();
            for (JsonElement i : cate.getAsJsonArray("insItems")) {
                JsonObject rule = i.getAsJsonObject();
                String name = NewCarPaths.str(rule, "itemMsg");
                JsonObject item = chosen.remove(NewCarPaths.str(rule, "item"));
                if (item == null) {
                    if (compulsory) {
                        premiums.error = name + "为必保险种";
                        return premiums;
                    }
                    continue;
                }
                if (rule.has("requires") && !names.contains(NewCarPaths.str(rule, "requires"))) {
                    premiums.error = name + "不能单独投保";
                    return premiums;
                }
                String amount = NewCarPaths.str(item, "itemAmount");
                String glass = NewCarPaths.str(item, "blxType");
                BigDecimal premium = NewCarPaths.dec(NewCarPaths.str(rule, "fixed"))
                        .add(percent(carPrice, NewCarPaths.str(rule, "rate")));
                if (rule.has("itemAmount")) {
                    if (!offers(rule, amount)) {
                        premiums.error = name + "的保额不正确";
                        return premiums;
                    }
                    premium = premium.add(percent(NewCarPaths.dec(amount), NewCarPaths.str(rule, "amount_rate")));
                    if (rule.has("amount_prices")) {
                        premium = premium.add(NewCarPaths.dec(NewCarPaths.str(rule.getAsJsonObject("amount_prices"), amount)));
                    }
                }
                if (rule.has("blxType")) {
                    if (!rule.getAsJsonArray("blxType").contains(new JsonPrimitive(NewCarPaths.toInt(glass)))) {
                        premiums.error = name + "的玻璃类型不正确";
                        return premiums;
                    }
                    premium = premium.add(percent(carPrice, NewCarPaths.str(rule.getAsJsonObject("blx_rates"), glass)));
                }
                if (rule.has("seat_prices")) {
                    premium = premium.add(NewCarPaths.dec(rule.getAsJsonArray("seat_prices").get(seat - 1).getAsString()));
                }
                if (!compulsory) {
                    premium = premium.multiply(factor);
                }
                premium = premium.setScale(2, RoundingMode.HALF_UP);
                boolean withIop = rule.has("isIop") && "1".equals(NewCarPaths.str(item, "isIop"));
                BigDecimal iop = withIop ? percent(premium, NewCarPaths.str(rule, "iop_rate")).setScale(2, RoundingMode.HALF_UP)
                        : BigDecimal.ZERO;
                JsonObject priced = new JsonObject();
                priced.add("item", rule.get("item"));
                priced.add("itemMsg", rule.get("itemMsg"));
                priced.addProperty("itemAmount", rule.has("itemAmount") ? amount : null);
                priced.addProperty("blxType", rule.has("blxType") ? glass : null);
                priced.addProperty("isIop", rule.has("isIop") ? (withIop ? "1" : "0") : null);
                priced.addProperty("itemPrice", NewCarPaths.money(premium));
                priced.addProperty("iopPrice", NewCarPaths.money(iop));
                items.add(priced);
                if (compulsory) {
                    premiums.compulsory = premiums.compulsory.add(premium);
                } else {
                    premiums.commercial = premiums.commercial.add(premium);
                }
                premiums.iop = premiums.iop.add(iop);
            }
            JsonObject priced = new JsonObject();
            priced.add("insCate", cate.get("insCate"));
            priced.add("insCateMsg", cate.get("insCateMsg"));
            priced.add("insItems", items);
            premiums.detail.add(priced);
        }
        if (!chosen.isEmpty()) {
            premiums.error = "险种不存在";
        }
        return premiums;
    }

    /**
     * 1 for a new car (no claimTimes); on a renewal the factor of the claims of last year, or with
     * none of the claim-free years; null when they are missing.
     */
    private static BigDecimal claimFactor(State state, Map<String, String> form) {
        if (form.get("claimTimes") == null) {
            return BigDecimal.ONE;
        }
        int claims = NewCarPaths.toInt(form.get("claimTimes"));
        int free = NewCarPaths.toInt(form.get("unClaimTimes"));
        if (claims >= 1 && claims <= 4) {
            return NewCarPaths.dec(state.list("claim_factors").get(claims - 1).getAsString());
        }
        if (claims == 0 && free >= 1 && free <= 3) {
            return NewCarPaths.dec(state.list("unclaim_factors").get(free - 1).getAsString());
        }
        return null;
    }

    /** Whether the amount (yuan) is one of the item's labels ("5万", "2千"). */
    private static boolean offers(JsonObject rule, String amount) {
        for (JsonElement label : rule.getAsJsonArray("itemAmount")) {
            String text = label.getAsString();
            BigDecimal unit = new BigDecimal(text.endsWith("万") ? 10000 : 1000);
            if (NewCarPaths.dec(text.substring(0, text.length() - 1)).multiply(unit).compareTo(NewCarPaths.dec(amount)) == 0) {
                return true;
            }
        }
        return false;
    }

    private static BigDecimal percent(BigDecimal value, String rate) {
        return value.multiply(NewCarPaths.dec(rate)).divide(new BigDecimal(100));
    }

    /** A company's quote, with the JSON names of the app's QuoteResultCom. */
    private static JsonObject quote(JsonObject company, Premiums premiums) {
        BigDecimal insured = premiums.commercial.add(premiums.iop);
        JsonObject quote = new JsonObject();
        quote.add("comId", company.get("comId"));
        quote.add("comName", company.get("comName"));
        quote.add("comLogo", company.get("comLogo"));
        quote.addProperty("iopPriceCount", NewCarPaths.money(premiums.iop));
        quote.addProperty("insPrice", NewCarPaths.money(premiums.compulsory.add(insured)));
        quote.addProperty("insDiscountPrice", NewCarPaths.money(premiums.compulsory.add(
                insured.multiply(NewCarPaths.dec(NewCarPaths.str(company, "discount"))))));
        quote.add("quoteDetail", premiums.detail.deepCopy());
        return quote;
    }

    private static JsonObject order(State state, State.Account user, Map<String, String> form, JsonObject quote) {
        int id = state.nextId("insurance_order");
        String now = String.valueOf(NewCarPaths.now());
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(id));
        order.addProperty("orderNo", now + String.format("%04d", id));
        order.add("comId", quote.get("comId"));
        order.add("comName", quote.get("comName"));
        order.add("comLogo", quote.get("comLogo"));
        order.addProperty("uid", user.userId);
        for (String field : ORDER_FIELDS) {
            order.addProperty(field, form.get(field));
        }
        order.add("insPrice", quote.get("insPrice"));
        order.add("insDiscountPrice", quote.get("insDiscountPrice"));
        order.addProperty("source", "app");
        order.addProperty("status", "10");
        order.addProperty("subTime", now);
        JsonArray items = new JsonArray();
        for (JsonElement c : quote.getAsJsonArray("quoteDetail")) {
            JsonObject cate = c.getAsJsonObject();
            for (JsonElement i : cate.getAsJsonArray("insItems")) {
                JsonObject item = i.getAsJsonObject();
                JsonObject line = new JsonObject();
                line.addProperty("id", String.valueOf(state.nextId("insurance_item")));
                line.addProperty("orderId", String.valueOf(id));
                line.add("insItem", item.get("item"));
                line.add("insCate", cate.get("insCate"));
                line.add("insCateMsg", cate.get("insCateMsg"));
                line.add("insItemMsg", item.get("itemMsg"));
                line.add("insAmount", item.get("itemAmount"));
                line.add("insItemFee", item.get("itemPrice"));
                line.add("blxType", item.get("blxType"));
                line.add("iopFee", item.get("iopPrice"));
                line.add("isIop", item.get("isIop"));
                line.addProperty("created", now);
                items.add(line);
            }
        }
        order.add("items", items);
        return order;
    }

    /** The JSON of the Base64 text; an empty array for none. */
    private static JsonElement decode(String base64) {
        JsonElement json = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(base64 == null ? "" : base64),
                StandardCharsets.UTF_8));
        return json.isJsonNull() ? new JsonArray() : json;
    }

    private static JsonObject find(State.Account user, String field, String value) {
        for (JsonObject order : user.records("insurance_orders")) {
            if (NewCarPaths.str(order, field).equals(value)) {
                return order;
            }
        }
        return null;
    }
}
