package com.dornedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Back-end stand-in: the paths of the start and the home tab (home/get, others/banner,
 * others/checkversion) and the customer service of the IM (im/kefu).
 */
public class HomePaths {

    static void register(BackendServer server) {
        final State state = server.getState();

        // The home modules and the system parameters (TagAndParam).
        server.register("home/get", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("tag", state.list("modules"));
                data.put("param", state.object("param"));
                return Reply.ok(data);
            }
        });

        server.register("others/banner", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(state.list("banners"));
            }
        });

        // The newest version of the app and where to download it.
        server.register("others/checkversion", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return Reply.ok(state.object("version"));
            }
        });

        // Fields: im_user_name, type. The user gets the service of that type that serves the
        // fewest users, and keeps it on later calls.
        final Map<String, JsonObject> assigned = new HashMap<String, JsonObject>();
        server.register("im/kefu", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                synchronized (assigned) {
                    JsonObject service = assigned.get(user.userId);
                    if (service == null) {
                        for (JsonElement element : state.list("im_services")) {
                            JsonObject candidate = element.getAsJsonObject();
                            if (candidate.get("type").getAsString().equals(form.get("type"))
                                    && (service == null || candidate.get("num").getAsInt() < service.get("num").getAsInt())) {
                                service = candidate;
                            }
                        }
                        if (service == null) {
                            return Reply.fail(Reply.NOT_FOUND, "暂无客服");
                        }
                        service.addProperty("num", service.get("num").getAsInt() + 1);
                        assigned.put(user.userId, service);
                    }
                    return Reply.ok(service);
                }
            }
        });
    }
}
