package com.dornedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.dornedor.stubserver.GoodsPaths.str;

/**
 * Back-end stand-in: the Juhe express paths, served under "/juhe/": exp/com (the express
 * companies) and exp/index (key, com, no: the way of a parcel). Parcels are those the stand-in
 * has seen sent: orders the shop shipped and goods buyers sent back, in the catalogue's
 * "shipments" ({company, com, no, status, list}, as the app's Delivery). Answers are Juhe's
 * {reason, result, error_code}, error_code 0 meaning success.
 */
public class JuhePaths {

    static Object answer(State state, String path, Map<String, String> form) {
        if (UserPaths.isEmpty(form.get("key"))) {
            return reply(10001, "错误的请求KEY", null);
        }
        if ("exp/com".equals(path)) {
            return reply(0, "查询成功", state.list("express_companies"));
        }
        if ("exp/index".equals(path)) {
            for (JsonElement element : state.list("shipments")) {
                JsonObject parcel = element.getAsJsonObject();
                if (str(parcel, "com").equals(form.get("com")) && str(parcel, "no").equals(form.get("no"))) {
                    return reply(0, "查询成功", parcel);
                }
            }
            return reply(204301, "没有查询到物流信息", null);
        }
        return reply(10005, "接口不存在", null);
    }

    private static Map<String, Object> reply(int errorCode, String reason, Object result) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("resultcode", errorCode == 0 ? "200" : "201");
        answer.put("reason", reason);
        answer.put("result", result);
        answer.put("error_code", errorCode);
        return answer;
    }

    /** The parcel of this company (name) and number, or null. */
    static JsonObject parcel(State state, String company, String number) {
        for (JsonElement element : state.list("shipments")) {
            JsonObject parcel = element.getAsJsonObject();
            if (str(parcel, "company").equals(company) && str(parcel, "no").equals(number)) {
                return parcel;
            }
        }
        return null;
    }

    /** A parcel sent by the company (its name: the code is that of the company it names). */
    static JsonObject ship(State state, String company, String number) {
        JsonObject parcel = parcel(state, company, number);
        if (parcel == null) {
            parcel = new JsonObject();
            parcel.addProperty("company", company);
            parcel.addProperty("com", "");
            for (JsonElement element : state.list("express_companies")) {
                if (company.contains(str(element.getAsJsonObject(), "com"))) {
                    parcel.addProperty("com", str(element.getAsJsonObject(), "no"));
                    break;
                }
            }
            parcel.addProperty("no", number);
            parcel.addProperty("status", "0");
            parcel.add("list", new JsonArray());
            state.list("shipments").add(parcel);
        }
        return parcel;
    }

    /** Adds a step to the parcel's way; a finished parcel has been signed for. */
    static void track(JsonObject parcel, String remark, boolean finished) {
        JsonObject record = new JsonObject();
        record.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        record.addProperty("remark", remark);
        parcel.getAsJsonArray("list").add(record);
        if (finished) {
            parcel.addProperty("status", "1");
        }
    }
}
