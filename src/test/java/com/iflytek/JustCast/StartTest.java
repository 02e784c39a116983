/*
 * Drives the Phone under Robolectric and compares the lines it records in phone.seen. It checks
 * the widget's first label, the service start and the widget redrawn with the network name, what
 * happens when Wi-Fi is off, and that onDestroy drops the service's EventBus registration and both
 * of its broadcast receivers.
 */
package com.iflytek.JustCast;

import android.content.Intent;
import android.net.wifi.WifiManager;

import de.greenrobot.event.EventBus;

import host.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The widget placed on the home screen starts the service, which fills the widget in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Each test gets a new Phone, and tearDown's stop ends the service's timers and channels so
     * the next test does not inherit them.
     */
    private final Phone phone = new Phone();

    @After
    public void tearDown() {
        phone.stop();
    }

    @Test
    public void widgetStartsTheServiceAndShowsTheNetwork() {
        phone.start("changyan-lab", "", "");
        // Only the first three recorded lines are compared, so anything else printed during
        // start's one-second settle cannot fail this test.
        assertEquals(Arrays.asList("widget: 开始同屏", "service started: CastService",
                "widget: 开始同屏 | ssid: changyan-lab"), phone.seen.subList(0, 3));
    }

    @Test
    public void withoutWifiTheWidgetHasNoNetworkLineAndWifiIsTurnedOn() {
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        // Wi-Fi is switched off before start, and the assertion below expects the app to have
        // switched it back on.
        wifi.setWifiEnabled(false);
        phone.start(null, "", "");
        // The whole list is compared here, so with no network the widget must not print a second
        // line that carries an ssid.
        assertEquals(Arrays.asList("widget: 开始同屏", "service started: CastService"), phone.seen);
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void destroyedServiceNoLongerListens() {
        phone.start("changyan-lab", "", "");
        // onDestroy is called on the very instance Phone built, so the checks below see whether
        // that object unregistered itself. tearDown's stop still runs on the same object
        // afterwards.
        phone.service.onDestroy();
        assertFalse(EventBus.getDefault().isRegistered(phone.service));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.iflytek.JustCast.CAST_BTN_Click")).isEmpty());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)).isEmpty());
    }
}
