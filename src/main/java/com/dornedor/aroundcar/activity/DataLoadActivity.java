/*
 * Base for screens that fetch data: a subclass calls loadData with an API constant, fills request
 * parameters in the initParams(MParam) hook and handles the reply in the disposeResult(API,
 * String) hook. loadData checks connectivity, optionally shows a loading dialog, builds an MParam
 * and posts it through Volley with the shared F.headers. Every outcome, including no network and
 * request errors, reaches the private disposeResult, which closes the dialog and sends the user to
 * login when the server reports an invalid auth token. Otherwise it passes the response, or null
 * on failure, to the subclass. A separate path logs in to the web site on a background thread and
 * copies its cookies into the WebView cookie store.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.constants.WAP;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.common.activity.BaseActivity;
import com.dornedor.common.util.L;
import com.dornedor.common.util.NetworkUtil;
import com.easemob.chatuidemo.DemoHXSDKHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description 网络操作封装
 */
public abstract class DataLoadActivity extends BaseActivity {

    private static final String TAG = "ServerApi";

    /**
     * Static pass-throughs to F, so subclasses can call the JSON and key-value helpers without the
     * F prefix.
     */
    public static String toJson(Object object) {
        return F.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return F.fromJson(json, classOfT);
    }

    public static void putString(String key, String value) {
        F.putString(key, value);
    }

    public static String getString(String key, String value) {
        return F.getString(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        F.putBoolean(key, value);
    }

    public static boolean getBoolean(String key, boolean value) {
        return F.getBoolean(key, value);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return F.fromJson(json, typeOfT);
    }

    protected void loadData(API api, boolean isLoadHint) {
        // Offline requests never reach the server, but the subclass still gets disposeResult with
        // a null response, so it can undo state such as a bumped page number.
        if (!NetworkUtil.isNetworkConnected(DataLoadActivity.this)) {
            showNetworkConnection(false);
            disposeResult(api, null, false);
            return;
        }

        if (isLoadHint) {
            showLoadingDialog();
        }

        // Resolves to the private initParams(API, boolean) overload, not to the subclass hook of
        // the same name.
        initParams(api, isLoadHint);
    }

    private void initParams(final API api, final boolean isLoadHint) {
        // The MParam carries the API and the dialog flag through to the callbacks.
        // initParams(param) runs synchronously here, so whatever fields a subclass set just before
        // calling loadData are what get sent.
        MParam param = new MParam(api, isLoadHint);
        initParams(param);
        loadData(param);
    }

    /**
     * Hook for subclasses to add POST parameters per API; the default adds none.
     */
    protected void initParams(MParam param) {

    }

    private void loadData(MParam param) {
        volleyPost(param);
    }

    private void volleyPost(final MParam param) {
        StringRequest request = new StringRequest(Request.Method.POST, param.getRequestUrl(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                L.d(TAG, "Response: " + response);
                disposeResult(param.getApi(), response, param.isLoadHint());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors reach the subclass as a null response, after the failure toast.
                showToast(R.string.request_failed);
                disposeResult(param.getApi(), null, param.isLoadHint());
            }
        }) {
            // Volley calls getParams when it builds the POST body, so the logged params are the
            // ones actually sent.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                L.d(TAG, "Post-Request:" + param.getRequestUrl() + ",params:" + param.getParams().toString() + ",headers:" + DataLoadActivity.toJson(F.headers));
                return param.getParams();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;
                try {
                    // The body is decoded as UTF-8 whatever charset the response headers name.
                    // Every Java platform must support UTF-8, so the catch is not expected to run.
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request carries the same shared header map from F.
                return F.headers;
            }
        };

        F.addRequest(request);
    }

    private void disposeResult(API api, String response, boolean isLoadHint) {

        // Runs first so the dialog closes on every outcome, including exceptions thrown below.
        dismissLoadingDialog();

        try {
            Result result = fromJson(response, Result.class);
            // When the parsed result reports an invalid token, the app session and the chat SDK
            // are both logged out before login opens, and the subclass hook is skipped for that
            // response.
            if (result != null && result.isAuthTokenInvalid()) {
                showToast(R.string.auth_token_invalid);
                try {
                    F.logout(getApplicationContext());
                    DemoHXSDKHelper.getInstance().logout(false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The request code is matched in onActivityResult below.
                switchActivityReorder2Front(LoginActivity.class, RequestCode.AUTH_TOKEN_VALID_LOGIN);
            } else {
                disposeResult(api, response);
            }

        } catch (Exception e) {
            // Any exception from parsing or from the subclass hook ends here, so a malformed reply
            // shows the failure toast instead of crashing the screen.
            showToast(R.string.request_failed);
            e.printStackTrace();
            L.d(TAG, "DisposeResult Error:" + e.getMessage());
        }

    }

    /**
     * Subclass hook receiving the raw JSON, or null when offline or when the request failed.
     */
    protected void disposeResult(API api, String response) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RequestCode.AUTH_TOKEN_VALID_LOGIN:
                // Only a successful login retries, through onConnectRefresh, which subclasses
                // override to reload their data.
                if (resultCode == RESULT_OK) {
                    onConnectRefresh();
                }
                break;
        }
    }

    /**
     * Login website
     * @param username
     * @param password
     */
    protected void appLoginInWeb(String username, String password) {
        // Runs on an AsyncTask because Android forbids network I/O on the main thread; the two
        // strings arrive as params[0] and params[1].
        new AsyncTask<String, Void, Void>() {

            @Override
            protected Void doInBackground(String... params) {
                syncWebCookie(params[0], params[1]);
                return null;
            }
        }.execute(username, password);
    }

    private void syncWebCookie(String username, String password) {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(WAP.APP_LOGIN_IN_WEB.getUrl());
        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("LoginForm[username]", username));
            nameValuePairs.add(new BasicNameValuePair("LoginForm[password]", password));
            // Asks the server to keep the login.
            nameValuePairs.add(new BasicNameValuePair("LoginForm[rememberMe]", "1"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse response = httpclient.execute(httppost);

            //设置创建实例
            CookieSyncManager.createInstance(DataLoadActivity.this);
            //开启Cookie功能
            CookieManager.getInstance().setAcceptCookie(true);
            // Cookies are copied only on HTTP 200. The sync manager is created above even on other
            // statuses, and getInstance below needs a prior createInstance.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                List<Cookie> cookies = httpclient.getCookieStore().getCookies();
                if (cookies != null) {
                    for (Cookie ck : cookies) {
                        // Each cookie is rewritten as "name=value; domain=host" and stored under
                        // its own domain, so WebView pages on that domain send it. Path, expiry
                        // and secure flags are not carried over.
                        String cookie = ck.getName() + "=" + ck.getValue() + "; domain=" + ck.getDomain();
                        CookieManager.getInstance().setCookie(ck.getDomain(), cookie);
                    }
                }
                CookieSyncManager.getInstance().sync();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Shutting down in finally releases the client's connections both on success and after
            // an exception.
            httpclient.getConnectionManager().shutdown();
        }

    }

}
