/*
 * Toggles the shadow connectivity manager between no network and the original network, broadcasts
 * CONNECTIVITY_ACTION after each change, and counts the toasts and the onConnectRefresh calls a
 * BaseFragment makes in response.
 */
package com.dornedor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dornedor.common.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * BaseFragment reacts to a network change only when the state flips.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * A minimal subclass that counts refresh calls; it inflates a loading dialog layout only so
     * that it has some view.
     */
    public static class Probe extends BaseFragment {
        int refreshes;

        @Override
        protected void init() {
        }

        @Override
        protected int getLayoutResID() {
            return R.layout.dialog_loading;
        }

        @Override
        protected void onConnectRefresh() {
            refreshes++;
        }
    }

    @Test
    public void networkChangeToastsOnlyOnAFlipAndRefreshesOnReconnect() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Probe probe = new Probe();
        // Runs the transaction at once, so the fragment is attached before any broadcast is sent.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, probe).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored later in the test.
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();

        // A null active network stands for being disconnected.
        shadowOf(cm).setActiveNetworkInfo(null);
        broadcast(activity);
        assertEquals(activity.getString(R.string.network_interupt), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Sending the same disconnected state again brings no toast and no refresh.
        broadcast(activity);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, probe.refreshes);

        shadowOf(cm).setActiveNetworkInfo(connected);
        // Reconnecting shows the connect toast and calls onConnectRefresh once.
        broadcast(activity);
        assertEquals(activity.getString(R.string.network_connect), ShadowToast.getTextOfLatestToast());
        assertEquals(1, probe.refreshes);
    }

    private static void broadcast(Context context) {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the main looper so the broadcast is delivered before the asserts look at its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
