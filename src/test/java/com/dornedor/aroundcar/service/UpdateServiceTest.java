/*
 * Runs the update service against a real HTTP server on a loopback port. setUp starts a server
 * that answers only /app-2.9.apk with the APK bytes and sends 404 for any other path. start passes
 * the URL to the service in the "apk_download_url" extra, and waitUntilStopped waits until the
 * service has stopped itself. Each test then checks what the service left behind: the file in
 * F.downloadFolder, the next started activity and the latest toast. tearDown stops the server, and
 * the next setUp starts a new one on its own port.
 */
package com.dornedor.aroundcar.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * The version update: the new package is fetched from a loopback server into F.downloadFolder and
 * handed to the installer; a failed fetch only tells the user.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    /**
     * The contents do not matter; the download test compares the saved file with these bytes, byte
     * for byte.
     */
    private static final byte[] APK = "new version".getBytes();

    private HttpServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws IOException {
        mApp = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, and start reads the real port back through
        // getAddress.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = exchange.getRequestURI().getPath().equals("/app-2.9.apk");
                // A length of -1 sends the 404 with no body, while the 200 declares the exact byte
                // count written below.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? APK.length : -1);
                if (found) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(APK);
                    out.close();
                }
                // Closing the exchange ends the response on both paths, including the 404 that has
                // no body stream.
                exchange.close();
            }
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    /**
     * Builds and creates the service with the download URL for the given path, then delivers one
     * start command with flags 0 and start id 1.
     */
    private ServiceController<UpdateService> start(String path) {
        Intent intent = new Intent(mApp, UpdateService.class);
        intent.putExtra("apk_download_url", "http://127.0.0.1:" + mServer.getAddress().getPort() + path);
        ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class, intent).create();
        controller.startCommand(0, 1);
        return controller;
    }

    private void waitUntilStopped(UpdateService service) throws InterruptedException {
        // Polls at most 200 times at 25 ms, about five seconds, because the download does not
        // finish within startCommand; idling the main looper each round lets work posted back to
        // it run, such as the toast or stopSelf.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void downloadsIntoDownloadFolderAndOffersInstall() throws Exception {
        UpdateService service = start("/app-2.9.apk").get();
        waitUntilStopped(service);

        File apk = new File(F.downloadFolder, "app-2.9.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        // The install screen is expected as a VIEW intent whose data path is the downloaded file.
        Intent install = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void failedDownloadShowsToastAndInstallsNothing() throws Exception {
        UpdateService service = start("/missing.apk").get();
        waitUntilStopped(service);

        // Null means no activity, and so no installer, was started.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertFalse(new File(F.downloadFolder, "missing.apk").exists());
        assertEquals(mApp.getString(R.string.app_update_download_failed), ShadowToast.getTextOfLatestToast());
    }
}
