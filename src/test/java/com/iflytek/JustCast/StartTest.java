package com.iflytek.JustCast;

import android.net.wifi.WifiManager;

import host.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The widget placed on the home screen starts the service, which fills the widget in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Phone phone = new Phone();

    @After
    public void tearDown() {
        phone.stop();
    }

    @Test
    public void widgetStartsTheServiceAndShowsTheNetwork() {
        phone.start("changyan-lab", "", "");
        assertEquals(Arrays.asList("widget: 开始同屏", "service started: CastService",
                "widget: 开始同屏 | ssid: changyan-lab"), phone.seen.subList(0, 3));
    }

    @Test
    public void withoutWifiTheWidgetHasNoNetworkLineAndWifiIsTurnedOn() {
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
        phone.start(null, "", "");
        assertEquals(Arrays.asList("widget: 开始同屏", "service started: CastService"), phone.seen);
        assertTrue(wifi.isWifiEnabled());
    }
}
