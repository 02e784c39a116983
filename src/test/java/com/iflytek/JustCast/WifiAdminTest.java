/*
 * Checks WifiAdmin against Robolectric's WifiManager and ConnectivityManager shadows and
 * ShadowWifiDevice. It covers scan filtering, connection state, joining a sink, repeated
 * disconnects and network priorities. The test registers itself on the default EventBus in setUp
 * and unregisters in tearDown, so every MessageEvent WifiAdmin posts ends up in events as "message
 * data".
 */
package com.iflytek.JustCast;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import host.ShadowWifiDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WifiAdmin's view of the device's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class WifiAdminTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = app.getSystemService(WifiManager.class);
    private final List<String> events = new ArrayList<>();
    private WifiAdmin admin;

    /**
     * greenrobot's EventBus finds public onEvent methods by reflection, and the parameter type
     * decides which posts arrive here.
     */
    public void onEvent(MessageEvent event) {
        events.add(event.message + " " + event.data);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        admin = new WifiAdmin(app);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static ScanResult result(String ssid, String bssid, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.level = level;
        return r;
    }

    @Test
    public void sinksAreTheChangyanNetworksStrongestFirstWithoutRepeats() {
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(result("office", "1", -30),
                result("ChangYan_7", "2", -80), result("changyan-a", "3", -60), result("changyan-a", "3", -60),
                result("changyan-a", "4", -70), result("changyan-b", "5", -40))));
        List<String> found = new ArrayList<>();
        for (ScanResult r : admin.getIflytekDev()) {
            found.add(r.SSID + "/" + r.BSSID);
        }
        // Worked trace: office is dropped, while both changyan- and ChangYan_ names stay. The
        // repeated changyan-a/3 appears once, changyan-a/4 stays because its BSSID differs, and
        // the order follows level from -40 down to -80.
        assertEquals("[changyan-b/5, changyan-a/3, changyan-a/4, ChangYan_7/2]", found.toString());
    }

    @Test
    public void stateAndSsidFollowTheWifiNetwork() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        int[] expected = {WifiAdmin.WIFI_CONNECTING, WifiAdmin.WIFI_CONNECT_FAILED, WifiAdmin.WIFI_OTHER};
        NetworkInfo.DetailedState[] states = {NetworkInfo.DetailedState.OBTAINING_IPADDR,
                NetworkInfo.DetailedState.FAILED, NetworkInfo.DetailedState.SUSPENDED};
        // Each detailed state is put on the Wi-Fi network in turn. The test expects
        // OBTAINING_IPADDR to read as connecting, FAILED as failed and SUSPENDED as other.
        for (int i = 0; i < states.length; i++) {
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(states[i],
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.UNKNOWN));
            assertEquals(expected[i], admin.isWifiContected());
        }
        // Before any join the SSID is expected to be empty. Afterwards it keeps the quotes Android
        // puts round SSIDs, which trimQuote removes and isEqual ignores.
        assertEquals("", admin.getSSID());
        ShadowWifiDevice.join("changyan-lab");
        assertEquals(WifiAdmin.WIFI_CONNECTED, admin.isWifiContected());
        assertEquals("\"changyan-lab\"", admin.getSSID());
        assertEquals("changyan-lab", admin.trimQuote(admin.getSSID()));
        assertTrue(admin.isIflytekDevConnected());
        assertTrue(admin.isEqual("changyan-lab", "\"changyan-lab\""));
    }

    @Test
    public void joiningTheChosenSinkIsToldApartFromOtherNetworks() throws Exception {
        ShadowWifiDevice.join("office");
        shadowOf(Looper.getMainLooper()).idle();
        wifi.addNetwork(config("changyan-lab", 1));
        // The saved sink config is expected to be reused rather than duplicated, with the default
        // password stored quoted. The sleep gives connect's work time to run before the main
        // looper is drained.
        admin.connect("\"changyan-lab\"", admin.getDefaultIflyDevPwd());
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        List<WifiConfiguration> saved = wifi.getConfiguredNetworks();
        assertEquals(1, saved.size());
        assertEquals("\"changyan-lab\"", saved.get(0).SSID);
        assertEquals("\"iFlytek1234\"", saved.get(0).preSharedKey);
        // The office join is reported as WIFIConnected with the quoted name, while the chosen sink
        // is told apart as SinkWIFIConnected with the name unquoted.
        assertEquals("[WIFIConnected \"office\", SinkWIFIConnected changyan-lab]", events.toString());
    }

    @Test
    public void disconnectsWithinASecondAreReportedOnce() throws Exception {
        // Sleeping past a second first keeps this broadcast clear of any earlier report. Exactly
        // one WIFIDisconnectd line with empty data is expected.
        Thread.sleep(1100);
        ShadowWifiDevice.leave();
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[WIFIDisconnectd ]", events.toString());
    }

    @Test
    public void otherSavedNetworksAreDisabledWhileCastingAndRestoredAfter() {
        // Worked trace: the sink starts at priority 5 and office at 99999. After
        // disableOtherNetwork the sink is expected at 99999 and office at 99998 and disabled, and
        // restoreNetwork enables office again.
        int a = wifi.addNetwork(config("changyan-lab", 5));
        int b = wifi.addNetwork(config("office", 99999));
        ShadowWifiDevice.join("changyan-lab");
        admin.disableOtherNetwork();
        assertFalse(shadowOf(wifi).isNetworkEnabled(b));
        assertEquals(99999, shadowOf(wifi).getWifiConfiguration(a).priority);
        assertEquals(99998, shadowOf(wifi).getWifiConfiguration(b).priority);
        admin.restoreNetwork();
        assertTrue(shadowOf(wifi).isNetworkEnabled(b));
    }

    private static WifiConfiguration config(String ssid, int priority) {
        WifiConfiguration c = new WifiConfiguration();
        c.SSID = "\"" + ssid + "\"";
        c.priority = priority;
        return c;
    }
}
