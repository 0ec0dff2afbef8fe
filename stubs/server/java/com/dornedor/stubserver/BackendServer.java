package com.dornedor.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Back-end stand-in: a small HTTP server on the loopback that answers the app's API.
 * The app posts form fields (UTF-8) to "<domain>v2/<path>" with the headers AccessToken (when
 * logged in), DeviceId, DeviceType and VersionName. Each path has a {@link Handler}; the answer is
 * Gson's JSON of what the handler returns, always with HTTP 200 so that the app reads the status
 * inside (a path needing login answers status 401 without a known token). Unknown paths answer
 * HTTP 404 with a JSON status 404.
 */
public class BackendServer {

    private static final String API_ROOT = "/v2/";
    private static final String WEB_LOGIN = "/wap/home/applogin";
    private static final String JUHE_ROOT = "/juhe/";

    private final HttpServer mServer;
    private final State mState = new State();
    private final Gson mGson = new Gson();
    private final Map<String, Handler> mHandlers = new HashMap<String, Handler>();
    private final Map<String, Boolean> mNeedsLogin = new HashMap<String, Boolean>();

    private BackendServer(int port) throws IOException {
        UserPaths.register(this);
        HomePaths.register(this);
        CarPaths.register(this);
        AddressPaths.register(this);
        StorePaths.register(this);
        GoodsPaths.register(this);
        OrderPaths.register(this);
        StationPaths.register(this);
        ShowPaths.register(this);
        MinePaths.register(this);
        NewCarPaths.register(this);
        InsurancePaths.register(this);

        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext(API_ROOT, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerApi(exchange);
            }
        });
        mServer.createContext(WEB_LOGIN, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerWebLogin(exchange);
            }
        });
        mServer.createContext(HomePaths.DOWNLOAD_ROOT, HomePaths.downloads(mState));
        mServer.createContext(UserPaths.PIC_ROOT, UserPaths.pictures());
        mServer.createContext(JUHE_ROOT, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                Object answer;
                synchronized (mState) {
                    answer = JuhePaths.answer(mState, exchange.getRequestURI().getPath().substring(JUHE_ROOT.length()), form);
                }
                write(exchange, 200, answer);
            }
        });
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                readForm(exchange);
                write(exchange, 404, Reply.fail(Reply.NOT_FOUND, "请求资源不存在"));
            }
        });
        mServer.start();
    }

    /**
     * Starts a server on the port (0 = a free port).
     */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("can't listen on port " + port, e);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public State getState() {
        return mState;
    }

    /**
     * The last SMS code sent to the phone, or null.
     */
    public String lastCode(String phone) {
        return mState.lastCode(phone);
    }

    /**
     * Answers the path (after "v2/") with the handler; a needsLogin path answers 401 to a request
     * without a known AccessToken.
     */
    void register(String path, boolean needsLogin, Handler handler) {
        mHandlers.put(path, handler);
        mNeedsLogin.put(path, needsLogin);
    }

    private void answerApi(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String path = exchange.getRequestURI().getPath().substring(API_ROOT.length());
        Handler handler = mHandlers.get(path);
        if (handler == null) {
            write(exchange, 404, Reply.fail(Reply.NOT_FOUND, "请求资源不存在"));
            return;
        }
        Object answer;
        try {
            synchronized (mState) {
                State.Account user = mState.accountByToken(exchange.getRequestHeaders().getFirst("AccessToken"));
                if (user == null && mNeedsLogin.get(path)) {
                    answer = Reply.fail(Reply.AUTH_FAILED, "请先登录");
                } else {
                    answer = handler.handle(form, user);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Reply.fail(Reply.SERVER_ERROR, "服务器内部错误");
        }
        write(exchange, 200, answer);
    }

    private void answerWebLogin(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        if (UserPaths.webLogin(mState, form)) {
            exchange.getResponseHeaders().add("Set-Cookie", "session=" + mState.randomHex(16) + "; Path=/");
            write(exchange, 200, Reply.ok(null));
        } else {
            write(exchange, 403, Reply.fail(Reply.WRONG_PASSWORD, "用户名或密码错误"));
        }
    }

    /**
     * The fields of the query and of a form-encoded body, decoded as UTF-8.
     */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        in.close();
        Map<String, String> form = new LinkedHashMap<String, String>();
        addFields(form, exchange.getRequestURI().getRawQuery());
        addFields(form, body.toString("UTF-8"));
        return form;
    }

    private static void addFields(Map<String, String> form, String encoded) throws IOException {
        if (encoded == null || encoded.length() == 0) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void write(HttpExchange exchange, int httpStatus, Object answer) throws IOException {
        byte[] bytes = mGson.toJson(answer).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Runs the server on the port of the first argument (default 8080) until it is killed.
     */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println("listening on " + server.getPort());
    }
}
