package com.dornedor.stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Back-end stand-in: the paths of the user's delivery addresses (useraddr/get, useraddr/post,
 * useraddr/update, useraddr/delete), kept as the user's "addresses" records with the JSON names
 * of the app's DeliveryAddress.
 */
public class AddressPaths {

    private static final String[] FIELDS = {"consignee", "sheng", "shi", "qu", "address", "zipcode", "phone_mob"};

    static void register(BackendServer server) {
        final State state = server.getState();

        server.register("useraddr/get", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(user.records("addresses"));
            }
        });

        // Fields: the FIELDS, all needed. The first address is the default. The answer carries the
        // new id at its top level (new_addr_id), as the app reads it.
        server.register("useraddr/post", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                if (missingField(form)) {
                    return Reply.fail(Reply.BAD_PARAM, "收货地址信息不完整");
                }
                List<JsonObject> addresses = user.records("addresses");
                JsonObject address = new JsonObject();
                address.addProperty("addr_id", String.valueOf(state.nextId("address")));
                copyFields(form, address);
                address.addProperty("default", addresses.isEmpty() ? "1" : "0");
                addresses.add(address);
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("status", Reply.OK);
                answer.put("msg", "添加成功");
                answer.put("new_addr_id", address.get("addr_id").getAsString());
                return answer;
            }
        });

        // Fields: addr_id and either default=1 (it becomes the default address) or the FIELDS
        // (all needed; the address is changed).
        server.register("useraddr/update", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonObject address = find(user, form.get("addr_id"));
                if (address == null) {
                    return Reply.fail(Reply.NOT_FOUND, "收货地址不存在");
                }
                if ("1".equals(form.get("default"))) {
                    for (JsonObject other : user.records("addresses")) {
                        other.addProperty("default", other == address ? "1" : "0");
                    }
                    return Reply.ok("已设为默认地址", null);
                }
                if (missingField(form)) {
                    return Reply.fail(Reply.BAD_PARAM, "收货地址信息不完整");
                }
                copyFields(form, address);
                return Reply.ok("修改成功", null);
            }
        });

        // Field: addr_id. When the default goes, the first one left becomes the default.
        server.register("useraddr/delete", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonObject address = find(user, form.get("addr_id"));
                if (address == null) {
                    return Reply.fail(Reply.NOT_FOUND, "收货地址不存在");
                }
                List<JsonObject> addresses = user.records("addresses");
                addresses.remove(address);
                if ("1".equals(address.get("default").getAsString()) && !addresses.isEmpty()) {
                    addresses.get(0).addProperty("default", "1");
                }
                return Reply.ok("删除成功", null);
            }
        });
    }

    private static boolean missingField(Map<String, String> form) {
        for (String field : FIELDS) {
            if (UserPaths.isEmpty(form.get(field))) {
                return true;
            }
        }
        return false;
    }

    private static void copyFields(Map<String, String> form, JsonObject address) {
        for (String field : FIELDS) {
            address.addProperty(field, form.get(field));
        }
    }

    private static JsonObject find(State.Account user, String addressId) {
        for (JsonObject address : user.records("addresses")) {
            if (address.get("addr_id").getAsString().equals(addressId)) {
                return address;
            }
        }
        return null;
    }
}
