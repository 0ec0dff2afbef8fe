package com.dornedor.aroundcar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dornedor.stubserver.BackendServer;

import org.junit.rules.ExternalResource;

/**
 * Starts the back-end stand-in on a free port for one test and points the app's domains at it.
 * Use it after the application has started (as a rule it runs inside the Robolectric test).
 */
public class ServerRule extends ExternalResource {

    private BackendServer mServer;

    @Override
    protected void before() {
        mServer = BackendServer.start(0);
        String root = "http://localhost:" + mServer.getPort() + "/";
        F.domain = root;
        F.wapDomain = root + "wap/";
        F.picDomain = root + "pic/";
        System.setProperty("juhe.domain", root + "juhe/");
    }

    @Override
    protected void after() {
        mServer.stop();
        System.clearProperty("juhe.domain");
    }

    public BackendServer server() {
        return mServer;
    }

    /**
     * Idles the main looper until the condition holds (Volley answers there), for 10 s at most.
     */
    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen to change");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public interface Condition {
        boolean holds();
    }
}
