/*
 * Answers the show paths from the catalogue's live "shows" array, so a post appends there and
 * later gets, views and likes see it at once. Get walks the array from its end, listing newest
 * first, and view finds one show by id; both hand out deep copies without "liked_by", the list
 * also without "goods", with "status" 1 when the asking user's id is in "liked_by". A post needs
 * the user's order with status 40 and is_share not 1, gives the show the highest id plus one and
 * sets is_share 1 on that order; like and unlike refuse a repeat and change "like" together with
 * "liked_by".
 */
package com.dornedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.dornedor.stubserver.GoodsPaths.now;
import static com.dornedor.stubserver.GoodsPaths.str;

/**
 * Back-end stand-in: the paths of the shows of received orders (ordershare/get, view, post,
 * like, unlike). Every show is in the catalogue's "shows" section, oldest first, as the
 * app's ShowOrderDetail, with "liked_by" (user ids) kept to itself; its "status" is worked out
 * for the asking user. The order of a show gets is_share 1.
 */
public class ShowPaths {

    static void register(BackendServer server) {
        final State state = server.getState();

        // Fields: show_type (ALL, or MINE: the user's own), page.
        server.register("ordershare/get", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                boolean mine = "MINE".equals(form.get("show_type"));
                if (mine && user == null) {
                    return Reply.fail(Reply.AUTH_FAILED, "请先登录");
                }
                List<JsonObject> list = new ArrayList<JsonObject>();
                JsonArray shows = state.list("shows");
                for (int i = shows.size() - 1; i >= 0; i--) {
                    JsonObject show = shows.get(i).getAsJsonObject();
                    if (!mine || str(show, "uid").equals(user.userId)) {
                        list.add(answer(show, user, false));
                    }
                }
                return Reply.ok(GoodsPaths.page(list, form.get("page")));
            }
        });

        // Field: order_id (the show's id).
        server.register("ordershare/view", false, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonObject show = GoodsPaths.find(state.list("shows"), "id", form.get("order_id"));
                return show == null ? Reply.fail(Reply.NOT_FOUND, "晒单不存在") : Reply.ok(answer(show, user, true));
            }
        });

        // Fields: order_id (a received order of the user not shown yet), images (uploaded keys,
        // each followed by a comma), description.
        server.register("ordershare/post", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                JsonObject order = null;
                for (JsonObject candidate : user.records("orders")) {
                    if (str(candidate, "order_id").equals(form.get("order_id"))) {
                        order = candidate;
                    }
                }
                if (order == null || order.get("status").getAsInt() != 40) {
                    return Reply.fail(Reply.BAD_PARAM, "只能晒已收货的订单");
                }
                if (order.get("is_share").getAsInt() == 1) {
                    return Reply.fail(Reply.BAD_PARAM, "该订单已晒过");
                }
                String description = form.get("description") == null ? "" : form.get("description").trim();
                JsonArray images = new JsonArray();
                for (String key : (form.get("images") == null ? "" : form.get("images")).split(",")) {
                    if (!key.trim().isEmpty()) {
                        images.add(key.trim());
                    }
                }
                if (description.isEmpty() || images.size() == 0) {
                    return Reply.fail(Reply.BAD_PARAM, "请填写晒单内容并上传图片");
                }
                int id = 0;
                for (JsonElement element : state.list("shows")) {
                    id = Math.max(id, Integer.parseInt(str(element.getAsJsonObject(), "id")));
                }
                JsonObject show = new JsonObject();
                show.addProperty("id", String.valueOf(id + 1));
                show.addProperty("uid", user.userId);
                show.addProperty("order_id", str(order, "order_id"));
                show.addProperty("user_name", user.userName);
                show.addProperty("portrait", user.face);
                show.addProperty("description", description);
                show.add("images", images);
                show.addProperty("like", 0);
                show.add("liked_by", new JsonArray());
                show.addProperty("created", String.valueOf(now()));
                JsonArray goods = new JsonArray();
                for (JsonElement element : order.getAsJsonArray("goods")) {
                    JsonObject line = element.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("goods_id", str(line, "goods_id"));
                    item.addProperty("goods_name", str(line, "goods_name"));
                    item.addProperty("default_image", str(line, "goods_image"));
                    item.addProperty("price", str(line, "price"));
                    goods.add(item);
                }
                show.add("goods", goods);
                state.list("shows").add(show);
                order.addProperty("is_share", 1);
                return Reply.ok("晒单成功", null);
            }
        });

        // Field: order_id (the show's id).
        server.register("ordershare/like", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return like(state, user, form.get("order_id"), true);
            }
        });

        server.register("ordershare/unlike", true, new Handler() {
            @Override
            public Object handle(Map<String, String> form, State.Account user) {
                return like(state, user, form.get("order_id"), false);
            }
        });

    }

    private static Reply like(State state, State.Account user, String showId, boolean like) {
        JsonObject show = GoodsPaths.find(state.list("shows"), "id", showId);
        if (show == null) {
            return Reply.fail(Reply.NOT_FOUND, "晒单不存在");
        }
        JsonArray likedBy = show.getAsJsonArray("liked_by");
        JsonPrimitive me = new JsonPrimitive(user.userId);
        if (likedBy.contains(me) == like) {
            return Reply.fail(Reply.BAD_PARAM, like ? "您已经赞过了" : "您还没有赞过");
        }
        if (like) {
            likedBy.add(me);
        } else {
            likedBy.remove(me);
        }
        show.addProperty("like", show.get("like").getAsInt() + (like ? 1 : -1));
        return Reply.ok(like ? "点赞成功" : "已取消赞", null);
    }

    /** The show as the user sees it: whether they liked it, the goods only in the detail. */
    private static JsonObject answer(JsonObject show, State.Account user, boolean detail) {
        JsonObject answer = show.deepCopy();
        answer.remove("liked_by");
        if (!detail) {
            answer.remove("goods");
        }
        boolean liked = user != null && show.getAsJsonArray("liked_by").contains(new JsonPrimitive(user.userId));
        answer.addProperty("status", liked ? "1" : "0");
        return answer;
    }
}
