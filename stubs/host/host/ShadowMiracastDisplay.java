// Stand-in for the Miracast (Wi-Fi display) hardware behind DisplayManager: scanning and
// connecting answer with WIFI_DISPLAY_STATUS_CHANGED broadcasts listing the displays given to the run.
package host;

import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplay;
import android.hardware.display.WifiDisplayStatus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDisplayManager;

@Implements(DisplayManager.class)
public class ShadowMiracastDisplay extends ShadowDisplayManager {
    private static WifiDisplay[] displays = WifiDisplay.EMPTY_ARRAY;
    private static WifiDisplay active;
    private static int scanState = WifiDisplayStatus.SCAN_STATE_NOT_SCANNING;

    /** The displays in range, given as name@address. */
    public static void setDisplays(String list) {
        String[] items = list.isEmpty() ? new String[0] : list.split(",");
        displays = new WifiDisplay[items.length];
        for (int i = 0; i < items.length; i++) {
            String[] d = items[i].split("@");
            displays[i] = new WifiDisplay(d[1], d[0], null, true, true, false);
        }
        active = null;
    }

    @Implementation
    protected void startWifiDisplayScan() {
        scanState = WifiDisplayStatus.SCAN_STATE_SCANNING;
        send(active == null ? WifiDisplayStatus.DISPLAY_STATE_NOT_CONNECTED : WifiDisplayStatus.DISPLAY_STATE_CONNECTED);
    }

    @Implementation
    protected void stopWifiDisplayScan() {
        scanState = WifiDisplayStatus.SCAN_STATE_NOT_SCANNING;
    }

    @Implementation
    protected void connectWifiDisplay(String address) {
        for (WifiDisplay d : displays) {
            if (d.getDeviceAddress().equals(address)) {
                active = d;
                send(WifiDisplayStatus.DISPLAY_STATE_CONNECTING);
                send(WifiDisplayStatus.DISPLAY_STATE_CONNECTED);
            }
        }
    }

    @Implementation
    protected void disconnectWifiDisplay() {
        active = null;
        send(WifiDisplayStatus.DISPLAY_STATE_NOT_CONNECTED);
    }

    private static void send(int displayState) {
        WifiDisplayStatus status = new WifiDisplayStatus(WifiDisplayStatus.FEATURE_STATE_ON, scanState,
                displayState, active, displays, null);
        Intent intent = new Intent(DisplayManager.ACTION_WIFI_DISPLAY_STATUS_CHANGED);
        intent.putExtra(DisplayManager.EXTRA_WIFI_DISPLAY_STATUS, status);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }
}
