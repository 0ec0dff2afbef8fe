package com.dornedor.aroundcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornedor.aroundcar.activity.StoreSelectListActivity;
import com.dornedor.aroundcar.model.User;
import com.dornedor.stubserver.BackendServer;
import com.dornedor.stubserver.State;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;

/**
 * What the shop, checkout and order tests share: a signed-in user, following the screens the app
 * opens, the confirm dialogs, web page messages and orders placed straight through order/post.
 */
public class ShopJobs {

    /** An account of the server, signed in in the app, with a delivery address and the car (a car_id or null). */
    public static State.Account signIn(BackendServer server, String phone, String carId) {
        State.Account account = server.getState().createAccount(phone);
        JsonObject address = JsonParser.parseString("{\"addr_id\":\"1\",\"consignee\":\"张三\",\"sheng\":\"江苏省\","
                + "\"shi\":\"常州市\",\"qu\":\"钟楼区\",\"address\":\"延陵西路1号\",\"default\":\"1\"}").getAsJsonObject();
        address.addProperty("phone_mob", phone);
        account.records("addresses").add(address);
        JsonObject user = new JsonObject();
        user.addProperty("user_id", account.userId);
        user.addProperty("user_name", phone);
        user.addProperty("access_token", account.accessToken);
        if (carId != null) {
            user.add("cars", new Gson().toJsonTree(server.getState().car(carId)));
            user.getAsJsonObject("cars").addProperty("def", "1");
        }
        F.login(F.fromJson(user.toString(), User.class));
        return account;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void waitForText(final Activity activity, final int id, final String text) {
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return text.equals(text(activity, id));
            }
        });
    }

    public static void waitForVisible(final Activity activity, final int id) {
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    public static void waitForToast(final String text) {
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the list (the field of the screen) holds size items. */
    public static void waitForSize(final Object screen, final String field, final int size) {
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return ((List<?>) ReflectionHelpers.getField(screen, field)).size() == size;
            }
        });
    }

    public static void waitForFinish(final Activity activity) {
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits until the screen opens another and answers its intent. */
    public static Intent waitForNext(final Activity from, Class<?> expected) {
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return next(from, expected);
    }

    /** Hands the result the answering screen set back to the screen that asked with the request. */
    public static void answer(Activity asking, Intent request, Activity answering) {
        shadowOf(asking).receiveResult(request, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
    }

    /** Taps the container, picks the first store of the store list and hands it back. */
    public static void pickFirstStore(Activity settlement, int containerId) {
        settlement.findViewById(containerId).performClick();
        Intent pick = next(settlement, StoreSelectListActivity.class);
        final StoreSelectListActivity stores = open(StoreSelectListActivity.class, pick);
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return !((List<?>) ReflectionHelpers.getField(stores, "mStoreList")).isEmpty();
            }
        });
        stores.selectStore(0);
        answer(settlement, pick, stores);
    }

    public static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the right (sure) button of the confirm dialog on screen. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_button).performClick();
    }

    /** The web page sends a bridge message to the handler. */
    public static void pageCalls(WebView webView, String handler, String data) throws Exception {
        String message = "[{\"handlerName\":\"" + handler + "\",\"data\":" + new JsonPrimitive(data) + "}]";
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "bridge://message/" + URLEncoder.encode(message, "UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts the form (name, value, ...) to the API path as the user; the answer's JSON. */
    public static JsonObject post(BackendServer server, State.Account user, String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + server.getPort() + "/v2/" + path)
                .openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("AccessToken", user.accessToken);
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = connection.getInputStream();
        String answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return JsonParser.parseString(answer).getAsJsonObject();
    }

    /**
     * Places an order of the goods (JSON [{"goods_id","quantity"}]) sent home, paid by Alipay, with
     * more fields (name, value, ...) if given; its order_sn.
     */
    public static String order(BackendServer server, State.Account user, String amount, String goodsJson,
            String... more) throws Exception {
        String[] form = {"goods_info", Base64.getEncoder().encodeToString(goodsJson.getBytes(StandardCharsets.UTF_8)),
                "client_amount", amount, "addr_id", "1", "send_type", "1", "pay_type", "1", "order_from", "ORDER_FROM_BUY_NOW"};
        String[] all = new String[form.length + more.length];
        System.arraycopy(form, 0, all, 0, form.length);
        System.arraycopy(more, 0, all, form.length, more.length);
        JsonObject answer = post(server, user, "order/post", all);
        assertEquals(answer.toString(), 200, answer.get("status").getAsInt());
        return answer.getAsJsonObject("data").get("order_sn").getAsString();
    }
}
