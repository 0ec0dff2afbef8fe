/*
 * Adds a second request path for JHAPI endpoints on top of DataLoadActivity. It sends Volley
 * string requests and decodes each body as UTF-8. loadJHData checks connectivity first: offline,
 * it shows the offline state and reports a null result; online, it optionally shows the loading
 * dialog and hands a new JhParam to initJhParams(JhParam). That base method is empty, so nothing
 * is sent unless a subclass overrides it and calls loadJhData. Success and error both end in the
 * private disposeJhResult, which dismisses the dialog and then calls the subclass's handler.
 */
package com.dornedor.aroundcar.activity;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.JHAPI;
import com.dornedor.aroundcar.model.JhParam;
import com.dornedor.common.util.L;
import com.dornedor.common.util.NetworkUtil;

import java.io.UnsupportedEncodingException;

public abstract class JHDataLoadActivity extends DataLoadActivity {

    private static final String TAG = "WzServerApi";

    protected void loadJHData(JHAPI api, boolean loadHint) {
        if (!NetworkUtil.isNetworkConnected(this)) {
            showNetworkConnection(false);
            // The offline path passes loadHint false because no loading dialog was shown.
            disposeJhResult(api, null, false);
        } else {
            if (loadHint) {
                showLoadingDialog();
            }
            // Wraps api and loadHint in a JhParam, so the reply handlers can pass the same API and
            // flag back.
            initJhParams(api, loadHint);
        }
    }

    private void initJhParams(JHAPI api, boolean loadHint) {
        JhParam param = new JhParam(api, loadHint);
        initJhParams(param);
    }

    /**
     * Hook for subclasses to fill the param and call loadJhData; here it does nothing.
     */
    protected void initJhParams(JhParam param) {

    }

    protected void loadJhData(JhParam param) {
        // Every JHAPI request goes out as a POST.
        volleyJhPost(param);
    }

    private void volleyJhGet(final JhParam param) {
        L.d(TAG, "Get-Request:" + param.getRequestUrl());
        StringRequest request = new StringRequest(Request.Method.GET, param.getRequestUrl(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        L.d(TAG, "Response: " + response.toString());
                        disposeJhResult(param.getApi(), response, param.isLoadHint());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast(R.string.request_failed);
                        disposeJhResult(param.getApi(), null, param.isLoadHint());
                    }
                }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String str = null;
                try {
                    // The body is decoded as UTF-8 whatever charset the headers declare. If
                    // decoding throws, str stays null and null is delivered as the response.
                    str = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        F.addRequest(request);
    }

    private void volleyJhPost(final JhParam param) {
        L.d(TAG, "Post-Request:" + param.getRequestUrl());
        StringRequest request = new StringRequest(Request.Method.POST, param.getRequestUrl(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        L.d(TAG, "Response: " + response.toString());
                        disposeJhResult(param.getApi(), response, param.isLoadHint());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast(R.string.request_failed);
                        // A failed request shows a toast and passes a null response, so subclasses
                        // must treat null as failure.
                        disposeJhResult(param.getApi(), null, param.isLoadHint());
                    }
                }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String str = null;
                try {
                    // Same UTF-8 decoding as the GET path, with cache headers taken from the
                    // reply.
                    str = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        F.addRequest(request);
    }

    private void disposeJhResult(JHAPI api, String response, boolean loadHint) {
        // The dialog is dismissed first, so it closes for every outcome, even when the handler
        // below throws.
        dismissLoadingDialog();
        try {
            disposeJhResult(api, response);
        } catch (Exception e) {
            // Any exception from the subclass handler, such as a payload it cannot parse, becomes
            // a toast instead of escaping the Volley callback.
            showToast(R.string.process_data_error);
            e.printStackTrace();
        }
    }

    protected void disposeJhResult(JHAPI api, String response) {

    }

}
