package com.dornedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Back-end stand-in: the paths of the start and the home tab (home/get, others/banner,
 * others/checkversion, with the download of the newest version) and the customer service of the
 * IM (im/kefu).
 */
public class HomePaths {

    static final String DOWNLOAD_ROOT = "/download/";

    static void register(final BackendServer server) {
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

        // A jump_url starting with "/" is a page of this server.
        server.register("others/banner", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonArray banners = new JsonArray();
                for (JsonElement element : state.list("banners")) {
                    JsonObject banner = element.getAsJsonObject().deepCopy();
                    String jumpUrl = banner.get("jump_url").getAsString();
                    if (jumpUrl.startsWith("/")) {
                        banner.addProperty("jump_url", root(server) + jumpUrl.substring(1));
                    }
                    banners.add(banner);
                }
                return Reply.ok(banners);
            }
        });

        // The newest version of the app and where to download it (served under DOWNLOAD_ROOT).
        server.register("others/checkversion", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonObject version = state.object("version");
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("version_code", version.get("version_code").getAsInt());
                data.put("download_url", root(server) + DOWNLOAD_ROOT.substring(1) + version.get("file").getAsString());
                return Reply.ok(data);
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

    private static String root(BackendServer server) {
        return "http://localhost:" + server.getPort() + "/";
    }

    /**
     * Serves DOWNLOAD_ROOT + the newest version's file: the package of that version (here a few
     * bytes naming it); any other file is not found.
     */
    static HttpHandler downloads(final State state) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject version = state.object("version");
                String file = exchange.getRequestURI().getPath().substring(DOWNLOAD_ROOT.length());
                if (!file.equals(version.get("file").getAsString())) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] bytes = ("aroundcar " + version.get("version_code").getAsInt()).getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        };
    }
}
