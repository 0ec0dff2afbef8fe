/*
 * Tests the JavaScript bridge of BridgeWebView without loading any page. The page's side is played
 * by calling the client's shouldOverrideUrlLoading with MESSAGE_URL followed by a URL-encoded JSON
 * array of messages. What native code sends back is read from the last loaded javascript: URL,
 * whose argument is URL-encoded JSON passed to _handleMessageFromNative. Registered handlers
 * record "name:data" and answer through their callback, so the tests can check both directions:
 * messages reaching handlers, and answers or calls going back to the page.
 */
package com.dornedor.common.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    private BridgeWebView mWebView;
    private WebViewClient mClient;
    private List<String> mReceived = new ArrayList<String>();

    @Before
    public void setUp() {
        mWebView = new BridgeWebView(RuntimeEnvironment.getApplication(), null);
        // The client is taken from the shadow so the tests can call it directly, the way the
        // WebView would.
        mClient = shadowOf(mWebView).getWebViewClient();
    }

    /** The page sends its messages, as a JSON array, through the URL the client sees. */
    private boolean pageSends(String jsonArray) throws Exception {
        String url = BridgeWebView.MESSAGE_URL + URLEncoder.encode(jsonArray, "UTF-8");
        return mClient.shouldOverrideUrlLoading(mWebView, url);
    }

    /** The message that the last javascript: URL hands to the page. */
    private JSONObject lastMessageToPage() throws Exception {
        String url = shadowOf(mWebView).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative(decodeURIComponent('";
        assertTrue(url, url.startsWith(prefix));
        // Removes the fixed prefix and the closing "'));", which leaves only the encoded JSON.
        String encoded = url.substring(prefix.length(), url.length() - "'));".length());
        return new JSONObject(URLDecoder.decode(encoded, "UTF-8"));
    }

    private BridgeHandler recorder(final String name, final String answer) {
        return new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mReceived.add(name + ":" + data);
                // The answer may be null; these tests then expect nothing to go back to the page.
                function.onCallBack(answer);
            }
        };
    }

    @Test
    public void pageMessageReachesHandlerAndAnswerReturnsToPage() throws Exception {
        mWebView.registerHandler("goToGoodsDetailEnv", recorder("goods", "打开了"));

        // True means the bridge URL was consumed. The message's data is itself a JSON string and
        // reaches the handler unchanged.
        assertTrue(pageSends("[{\"handlerName\":\"goToGoodsDetailEnv\",\"data\":\"{\\\"id\\\":\\\"7\\\"}\",\"callbackId\":\"cb_1\"}]"));

        assertEquals("[goods:{\"id\":\"7\"}]", mReceived.toString());
        JSONObject answer = lastMessageToPage();
        // The answer echoes the page's callbackId as responseId and carries the handler's answer
        // as responseData.
        assertEquals("cb_1", answer.getString("responseId"));
        assertEquals("打开了", answer.getString("responseData"));
    }

    @Test
    public void callHandlerAnswerReachesItsCallbackOnce() throws Exception {
        mWebView.callHandler("onBackPressJs", "data from Java", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                mReceived.add("first:" + data);
            }
        });
        // Each callHandler loads a javascript: URL carrying a fresh callbackId.
        String firstId = lastMessageToPage().getString("callbackId");
        mWebView.callHandler("onBackPressJs", "again", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                mReceived.add("second:" + data);
            }
        });
        JSONObject call = lastMessageToPage();
        assertEquals("onBackPressJs", call.getString("handlerName"));
        assertEquals("again", call.getString("data"));

        String answer = "{\"responseId\":\"" + call.getString("callbackId") + "\",\"responseData\":\"back\"}";
        // The same answer is sent twice and only the second call's callback appears, once, so an
        // answered callback is not run again.
        pageSends("[" + answer + "," + answer + "]");

        assertEquals("[second:back]", mReceived.toString());
        assertFalse(firstId.equals(call.getString("callbackId")));
    }

    @Test
    public void severalMessagesInOneReachTheirHandlersInOrder() throws Exception {
        mWebView.registerHandler("callNativeBack", recorder("back", null));
        mWebView.registerHandler("goToLoginEnv", recorder("login", null));

        // The middle message has no data, so its handler receives null.
        pageSends("[{\"handlerName\":\"goToLoginEnv\",\"data\":\"a\"},"
                + "{\"handlerName\":\"callNativeBack\"},"
                + "{\"handlerName\":\"goToLoginEnv\",\"data\":\"b\"}]");

        assertEquals("[login:a, back:null, login:b]", mReceived.toString());
        // No message asked for an answer, so nothing went back to the page.
        assertNull(shadowOf(mWebView).getLastLoadedUrl());
    }

    @Test
    public void unknownHandlerIsSkippedAndOtherUrlsLoad() throws Exception {
        mWebView.registerHandler("goToLoginEnv", recorder("login", "ok"));

        // The unknown handler is skipped even though it asks for an answer, and the known one
        // after it still runs.
        assertTrue(pageSends("[{\"handlerName\":\"noSuchHandler\",\"data\":\"x\",\"callbackId\":\"cb_9\"},"
                + "{\"handlerName\":\"goToLoginEnv\",\"data\":\"y\"}]"));

        assertEquals("[login:y]", mReceived.toString());
        assertNull(shadowOf(mWebView).getLastLoadedUrl());
        // Any URL other than the bridge's is not overridden and loads as usual.
        assertFalse(mClient.shouldOverrideUrlLoading(mWebView, "http://localhost:8080/wap/index"));
    }
}
