/*
 * Base fragment that sends server requests and routes every outcome to one handler. loadData
 * checks the network, may show a loading dialog, builds an MParam and lets subclasses fill it
 * through initParams(MParam). It then posts a Volley StringRequest through F. Offline, error and
 * success all end in the private disposeResult, which closes the dialog and calls the overridable
 * disposeResult(api, response), passing null when there is no reply. The static helpers pass JSON
 * and preference calls on to F.
 */
package com.dornedor.aroundcar.fragment;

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
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.common.fragment.BaseFragment;
import com.dornedor.common.util.L;
import com.dornedor.common.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class DataLoadFragment extends BaseFragment {
    private static final String TAG = "ServerApi";

    public static String toJson(Object src) {
        return F.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return F.fromJson(json, classOfT);
    }

    public static void putString(String key, String value) {
        F.putString(key, value);
    }

    public static String getString(String key, String defValue) {
        return F.getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        F.putBoolean(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return F.getBoolean(key, defValue);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return F.fromJson(json, typeOfT);
    }

    protected void loadData(API api, boolean loadHint) {
        // When offline, the disconnected state is shown and a null result is delivered right away,
        // so subclass handlers still run their no-data path and nothing is sent.
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            showNetworkConnection(false);
            disposeResult(api, null, false);
            return;
        }
        if (loadHint) {
            showLoadingDialog();
        }
        initParams(api, loadHint);
    }

    private void initParams(API api, boolean loadHint) {
        MParam param = new MParam(api, loadHint);
        // The subclass hook runs before the request is built, so parameters it adds to MParam end
        // up in the POST body.
        initParams(param);
        loadData(param);
    }

    protected void initParams(MParam param) {
    }

    private void loadData(final MParam param) {
        volleyPost(param);
    }

    private void volleyPost(final MParam param) {
        StringRequest request = new StringRequest(Request.Method.POST, param.getRequestUrl(), new Response
                .Listener<String>() {

            @Override
            public void onResponse(String response) {
                L.d(TAG, "Response: " + response.toString());
                disposeResult(param.getApi(), response, param.isLoadHint());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, the toast is shown first, and then the subclass
                // gets a null response.
                showToast(R.string.request_failed);
                disposeResult(param.getApi(), null, param.isLoadHint());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams while it builds the body, so this log line is written for
                // each request that is actually sent.
                L.d(TAG, "Post-Request:" + param.getRequestUrl() + ",params:" + param.getParams().toString() +
                        ",headers:" + toJson(F.headers));
                return param.getParams();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;
                try {
                    // The body is always decoded as UTF-8, whatever charset the response headers
                    // give, and parsed stays null if decoding throws.
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request sends the same shared header map held in F.
                return F.headers;
            }
        };


        F.addRequest(request);
    }

    private void disposeResult(API api, String response, boolean loadHint) {
        // The dialog is dismissed even when loadHint was false, and before the subclass runs, so
        // an exception below cannot leave it open.
        dismissLoadingDialog();
        try {
            // Any exception from the subclass handler, such as a failure while parsing JSON, is
            // caught here and turned into the request-failed toast.
            disposeResult(api, response);
        } catch (Exception e) {
            showToast(R.string.request_failed);
            e.printStackTrace();
        }
    }

    /**
     * Does nothing by default; subclasses switch on api and must accept a null response.
     */
    protected void disposeResult(API api, String response) {
    }
}
