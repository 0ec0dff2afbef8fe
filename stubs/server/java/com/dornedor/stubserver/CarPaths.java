package com.dornedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Back-end stand-in: the paths of the car catalogue (cars/pp, cars/cx, cars/pl, cars/nf: brand,
 * series, output volume, year, from the catalogue's "brands" section) and of the user's own cars
 * (usercar/get, usercar/post, usercar/update, usercar/delete).
 */
public class CarPaths {

    static void register(BackendServer server) {
        final State state = server.getState();

        // All brands, without their series.
        server.register("cars/pp", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(copy(state.list("brands"), "series"));
            }
        });

        // Field: pp_id. The series of the brand.
        server.register("cars/cx", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonObject brand = find(state.list("brands"), "pp_id", form.get("pp_id"));
                if (brand == null) {
                    return Reply.fail(Reply.NOT_FOUND, "品牌不存在");
                }
                return Reply.ok(copy(brand.getAsJsonArray("series"), "volumes"));
            }
        });

        // Field: cx_id. The output volumes of the series.
        server.register("cars/pl", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonObject series = findSeries(state, form.get("cx_id"));
                if (series == null) {
                    return Reply.fail(Reply.NOT_FOUND, "车系不存在");
                }
                return Reply.ok(copy(series.getAsJsonArray("volumes"), "years"));
            }
        });

        // Fields: pl_id, pl. The years of the output volume.
        server.register("cars/nf", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                for (JsonElement b : state.list("brands")) {
                    for (JsonElement s : b.getAsJsonObject().getAsJsonArray("series")) {
                        JsonObject volume = find(s.getAsJsonObject().getAsJsonArray("volumes"), "pl_id", form.get("pl_id"));
                        if (volume != null) {
                            return Reply.ok(volume.getAsJsonArray("years"));
                        }
                    }
                }
                return Reply.fail(Reply.NOT_FOUND, "排量不存在");
            }
        });

        server.register("usercar/get", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(user.cars);
            }
        });

        // Field: car_id (a year of the catalogue). The car is added, or found among the user's
        // cars, and becomes the default.
        server.register("usercar/post", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                State.Car car = userCar(user, form.get("car_id"));
                if (car == null) {
                    car = state.car(form.get("car_id"));
                    if (car == null) {
                        return Reply.fail(Reply.NOT_FOUND, "车型不存在");
                    }
                    user.cars.add(car);
                }
                makeDefault(user, car);
                return Reply.ok("添加成功", null);
            }
        });

        // Field: car_id. That car of the user becomes the default.
        server.register("usercar/update", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                State.Car car = userCar(user, form.get("car_id"));
                if (car == null) {
                    return Reply.fail(Reply.NOT_FOUND, "车辆不存在");
                }
                makeDefault(user, car);
                return Reply.ok("设置成功", null);
            }
        });

        // Field: car_id. The default car can't be deleted.
        server.register("usercar/delete", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                State.Car car = userCar(user, form.get("car_id"));
                if (car == null) {
                    return Reply.fail(Reply.NOT_FOUND, "车辆不存在");
                }
                if ("1".equals(car.isDefault)) {
                    return Reply.fail(Reply.BAD_PARAM, "不能删除默认车辆");
                }
                user.cars.remove(car);
                return Reply.ok("删除成功", null);
            }
        });
    }

    private static State.Car userCar(State.Account user, String carId) {
        for (State.Car car : user.cars) {
            if (car.carId.equals(carId)) {
                return car;
            }
        }
        return null;
    }

    private static void makeDefault(State.Account user, State.Car chosen) {
        for (State.Car car : user.cars) {
            car.isDefault = car == chosen ? "1" : "0";
        }
    }

    private static JsonObject find(JsonArray list, String idName, String id) {
        for (JsonElement element : list) {
            JsonObject object = element.getAsJsonObject();
            if (object.get(idName).getAsString().equals(id)) {
                return object;
            }
        }
        return null;
    }

    private static JsonObject findSeries(State state, String seriesId) {
        for (JsonElement b : state.list("brands")) {
            JsonObject series = find(b.getAsJsonObject().getAsJsonArray("series"), "cx_id", seriesId);
            if (series != null) {
                return series;
            }
        }
        return null;
    }

    /**
     * The entries of the list without their member of the next level.
     */
    private static JsonArray copy(JsonArray list, String nested) {
        JsonArray copy = new JsonArray();
        for (JsonElement element : list) {
            JsonObject entry = element.getAsJsonObject().deepCopy();
            entry.remove(nested);
            copy.add(entry);
        }
        return copy;
    }
}
