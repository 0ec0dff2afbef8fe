package com.dornedor.common.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with a message bridge to its page.
 *
 * A message is a JSON object with the fields handlerName, data, callbackId (a call that wants an
 * answer), responseId and responseData (the answer to the call with that callback id).
 *
 * Page to Java: the page navigates to bridge://message/ followed by a URL-encoded JSON array of
 * messages. The WebViewClient keeps that URL from loading and handles each message: an answer goes
 * to the callback waiting on its responseId; a call goes to the handler registered under its
 * handlerName (an unknown name is ignored), and the handler's answer goes back with the call's
 * callbackId as responseId.
 *
 * Java to page: each message goes through the URL
 * javascript:WebViewJavascriptBridge._handleMessageFromNative(decodeURIComponent('...'));
 * with the message as URL-encoded JSON. A message without handlerName is for the page's default
 * handler.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    static final String MESSAGE_URL = "bridge://message/";
    static final String JS_HANDLE_MESSAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative(decodeURIComponent('%s'));";

    private static final String HANDLER_NAME = "handlerName";
    private static final String DATA = "data";
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";

    private Map<String, BridgeHandler> mHandlers = new HashMap<String, BridgeHandler>();
    private Map<String, CallBackFunction> mCallbacks = new HashMap<String, CallBackFunction>();
    private long mCallbackCount;

    @SuppressLint("SetJavaScriptEnabled")
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith(MESSAGE_URL)) {
                    handleMessages(decode(url.substring(MESSAGE_URL.length())));
                    return true;
                }
                return false;
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    /**
     * Calls the page's handler handlerName with data; its answer goes to callBack (may be null).
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        sendMessage(handlerName, data, callBack);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        sendMessage(null, data, responseCallback);
    }

    private void sendMessage(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put(HANDLER_NAME, handlerName);
            message.put(DATA, data);
            if (callBack != null) {
                String callbackId = "java_cb_" + (++mCallbackCount);
                mCallbacks.put(callbackId, callBack);
                message.put(CALLBACK_ID, callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        dispatch(message);
    }

    private void dispatch(JSONObject message) {
        loadUrl(String.format(JS_HANDLE_MESSAGE, encode(message.toString())));
    }

    private void handleMessages(String json) {
        JSONArray messages;
        try {
            messages = new JSONArray(json);
        } catch (JSONException e) {
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message != null) {
                handleMessage(message);
            }
        }
    }

    private void handleMessage(JSONObject message) {
        String responseId = getString(message, RESPONSE_ID);
        if (responseId != null) {
            CallBackFunction callBack = mCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(getString(message, RESPONSE_DATA));
            }
            return;
        }
        String handlerName = getString(message, HANDLER_NAME);
        BridgeHandler handler = handlerName == null ? null : mHandlers.get(handlerName);
        if (handler == null) {
            return;
        }
        final String callbackId = getString(message, CALLBACK_ID);
        handler.handler(getString(message, DATA), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put(RESPONSE_ID, callbackId);
                    response.put(RESPONSE_DATA, data);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                dispatch(response);
            }
        });
    }

    /**
     * The field as a string (an object or array as its JSON); null when missing or null.
     */
    private static String getString(JSONObject message, String name) {
        return message.isNull(name) ? null : message.optString(name);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
