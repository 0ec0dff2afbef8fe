package com.dornedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Back-end stand-in: the paths of the stores (store/regions, store/get and bindstore/get), from the
 * catalogue sections "store_regions" and "stores" (catalogue-stores.json).
 */
public class StorePaths {

    static final int PAGE_SIZE = 10;

    static void register(BackendServer server) {
        final State state = server.getState();

        // The districts that hold at least one store.
        server.register("store/regions", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonArray regions = new JsonArray();
                for (JsonElement element : state.list("store_regions")) {
                    JsonObject region = element.getAsJsonObject();
                    for (JsonElement store : state.list("stores")) {
                        if (store.getAsJsonObject().get("region_id").equals(region.get("region_id"))) {
                            regions.add(region);
                            break;
                        }
                    }
                }
                return Reply.ok(regions);
            }
        });

        // Fields: type, order_type, lat, lng, region_id (optional), page and size (optional).
        server.register("store/get", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                List<JsonObject> stores = new ArrayList<JsonObject>();
                for (JsonElement element : state.list("stores")) {
                    JsonObject store = element.getAsJsonObject();
                    String regionId = form.get("region_id");
                    if (store.get("type").getAsString().equals(form.get("type"))
                            && (regionId == null || store.get("region_id").getAsString().equals(regionId))) {
                        stores.add(store);
                    }
                }
                return Reply.ok(answer(stores, form));
            }
        });

        // The stores of a type that serve an order. Fields: type, lat, lng, order_type, car_id
        // (optional: a car of the catalogue, or a new car; only stores serving its brand are
        // listed), page and size (optional).
        server.register("bindstore/get", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                String brand = null;
                String carId = form.get("car_id");
                if (carId != null) {
                    State.Car car = state.car(carId);
                    brand = car != null ? car.brand : newCarBrand(state, carId);
                }
                List<JsonObject> stores = new ArrayList<JsonObject>();
                for (JsonElement element : state.list("stores")) {
                    JsonObject store = element.getAsJsonObject();
                    JsonArray brands = store.getAsJsonArray("brands");
                    if (store.get("type").getAsString().equals(form.get("type"))
                            && (carId == null || brands.size() == 0
                            || (brand != null && brands.contains(new JsonPrimitive(brand))))) {
                        stores.add(store);
                    }
                }
                return Reply.ok(answer(stores, form));
            }
        });
    }

    /**
     * The brand ("pp") of the new car with this id, or null.
     */
    private static String newCarBrand(State state, String newCarId) {
        for (JsonElement element : state.list("newcars")) {
            JsonObject car = element.getAsJsonObject();
            if (car.has("id") && car.get("id").getAsString().equals(newCarId) && car.has("pp")) {
                return car.get("pp").getAsString();
            }
        }
        return null;
    }

    /**
     * The page of the stores in the asked order (ORDER_BY_DISTANCE: nearest first, ORDER_BY_GRADE:
     * best rated first, else the catalogue's order), each with the JSON names of the app's Store and
     * its distance in km from lat/lng.
     */
    private static JsonArray answer(List<JsonObject> stores, Map<String, String> form) {
        double lat = parse(form.get("lat"), 0);
        double lng = parse(form.get("lng"), 0);
        final List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject store : stores) {
            JsonObject row = new JsonObject();
            for (String name : new String[]{"id", "short_name", "addr", "images", "level", "lat", "lng"}) {
                row.add(name, store.get(name));
            }
            double km = distance(lat, lng, store.get("lat").getAsDouble(), store.get("lng").getAsDouble());
            row.addProperty("distance", Math.round(km * 100) / 100.0);
            rows.add(row);
        }
        String order = form.get("order_type");
        if ("ORDER_BY_DISTANCE".equals(order)) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble());
                }
            });
        } else if ("ORDER_BY_GRADE".equals(order)) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(b.get("level").getAsDouble(), a.get("level").getAsDouble());
                }
            });
        }
        int page = (int) parse(form.get("page"), 1);
        int size = (int) parse(form.get("size"), PAGE_SIZE);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) {
            data.add(rows.get(i));
        }
        return data;
    }

    /**
     * The great-circle distance in km.
     */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double parse(String text, double defValue) {
        try {
            return text == null ? defValue : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
