package com.dornedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.dornedor.stubserver.GoodsPaths.str;
import static com.dornedor.stubserver.GoodsPaths.toInt;

/**
 * Back-end stand-in: the paths of the car station (carstation/travelbanner, travelbutton, get:
 * news and self-drive tours) and of the peccancy query (wzcx/citys, wzcx/query). Articles,
 * categories, cities and the cars the traffic police know come from catalogue-station.json.
 */
public class StationPaths {

    private static final String[] ARTICLE_FIELDS = {"article_id", "title", "content", "img"};

    static void register(BackendServer server) {
        final State state = server.getState();

        server.register("carstation/travelbanner", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(state.list("station_banners"));
            }
        });

        // The travel categories that have tours.
        server.register("carstation/travelbutton", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonArray buttons = new JsonArray();
                for (JsonElement element : state.list("travel_categories")) {
                    if (!articles(state, "CARSTATION_TYPE_TOUR", str(element.getAsJsonObject(), "cate_id")).isEmpty()) {
                        buttons.add(element);
                    }
                }
                return Reply.ok(buttons);
            }
        });

        // Fields: carstation_type (CARSTATION_TYPE_NEWS or _TOUR), cate_id (optional), page.
        server.register("carstation/get", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject article : articles(state, form.get("carstation_type"), form.get("cate_id"))) {
                    JsonObject item = new JsonObject();
                    for (String field : ARTICLE_FIELDS) {
                        item.add(field, article.get(field));
                    }
                    list.add(item);
                }
                return Reply.ok(GoodsPaths.page(list, form.get("page")));
            }
        });

        server.register("wzcx/citys", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(state.list("peccancy_provinces"));
            }
        });

        // Fields: city_code, hp_hm, engine_no, class_no. The numbers the city asks for must end
        // the car's own (all of it when the city's length is 0). The records of that city.
        server.register("wzcx/query", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonObject city = null;
                for (JsonElement province : state.list("peccancy_provinces")) {
                    JsonObject found = GoodsPaths.find(province.getAsJsonObject().getAsJsonArray("citys"),
                            "city_code", form.get("city_code"));
                    city = found == null ? city : found;
                }
                if (city == null) {
                    return Reply.fail(Reply.BAD_PARAM, "暂不支持该城市的查询");
                }
                String plate = form.get("hp_hm") == null ? "" : form.get("hp_hm").toUpperCase();
                if (!plate.matches("\\p{IsHan}[A-Z][A-Z0-9]{5}")) {
                    return Reply.fail(Reply.BAD_PARAM, "车牌号码格式错误");
                }
                JsonObject car = GoodsPaths.find(state.list("peccancy_cars"), "hphm", plate);
                String error = checkNumber(city, "engine", "engineno", form.get("engine_no"),
                        car == null ? null : str(car, "engine_no"), "发动机号");
                if (error == null) {
                    error = checkNumber(city, "classa", "classno", form.get("class_no"),
                            car == null ? null : str(car, "class_no"), "车架号");
                }
                if (error != null) {
                    return Reply.fail(Reply.BAD_PARAM, error);
                }
                JsonArray records = new JsonArray();
                if (car != null) {
                    for (JsonElement element : car.getAsJsonArray("records")) {
                        if (str(element.getAsJsonObject(), "city_code").equals(str(city, "city_code"))) {
                            records.add(element);
                        }
                    }
                }
                return Reply.ok(records);
            }
        });
    }

    /** The articles of the type (and of the category, when given). */
    private static List<JsonObject> articles(State state, String type, String cateId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement element : state.list("articles")) {
            JsonObject article = element.getAsJsonObject();
            if (str(article, "carstation_type").equals(type) && (cateId == null || cateId.equals(str(article, "cate_id")))) {
                list.add(article);
            }
        }
        return list;
    }

    /**
     * An error when the city asks for the number (need "1") and the given one is missing, shorter
     * than the city's length or not the end of the car's number; null when it passes.
     */
    private static String checkNumber(JsonObject city, String need, String length, String given, String own, String name) {
        if (!"1".equals(str(city, need))) {
            return null;
        }
        int tail = toInt(str(city, length));
        given = given == null ? "" : given.trim().toUpperCase();
        if (given.isEmpty() || given.length() < tail) {
            return "请输入" + (tail == 0 ? "完整" + name : name + "后" + tail + "位");
        }
        if (own != null && !(tail == 0 ? own.equals(given) : own.endsWith(given.substring(given.length() - tail)))) {
            return name + "不正确";
        }
        return null;
    }
}
