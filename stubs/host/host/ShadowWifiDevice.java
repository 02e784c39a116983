// Stand-in for the phone's Wi-Fi device under Robolectric: a loopback DHCP lease
// (127.0.0.1/255.0.0.0, so broadcasts go to 127.255.255.255), and enableNetwork(id, true)
// joins the configured network half a second later, the way a device reports it.
package host;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import static org.robolectric.Shadows.shadowOf;

@Implements(WifiManager.class)
public class ShadowWifiDevice extends ShadowWifiManager {

    @Implementation
    protected DhcpInfo getDhcpInfo() {
        DhcpInfo info = super.getDhcpInfo();
        if (info == null) {
            info = new DhcpInfo();
            info.ipAddress = 0x0100007F;
            info.netmask = 0x000000FF;
        }
        return info;
    }

    @Implementation
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        boolean enabled = super.enableNetwork(netId, attemptConnect);
        WifiConfiguration config = getWifiConfiguration(netId);
        if (enabled && attemptConnect && config != null) {
            // associating with the access point takes the device a moment
            new Thread(() -> {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
                // The quotes are stripped, so join gets the bare name, whereas Android's getSSID
                // returns a UTF-8 name wrapped in double quotes.
                join(config.SSID.replace("\"", ""));
            }).start();
        }
        return enabled;
    }

    /** The device is connected to the network ssid. */
    public static void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setRssi(-50);
        setState(info, NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        Context app = RuntimeEnvironment.getApplication();
        // Both broadcasts carry no extras, unlike Android, which puts EXTRA_NETWORK_INFO in the
        // first and EXTRA_NEW_RSSI in the second, so receivers must read the new state from
        // WifiManager and ConnectivityManager.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
    }

    /** The device has lost its network. */
    public static void leave() {
        setState(ShadowWifiInfo.newInstance(), NetworkInfo.DetailedState.DISCONNECTED,
                NetworkInfo.State.DISCONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    private static void setState(WifiInfo info, NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(state == NetworkInfo.State.CONNECTED ? network : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
    }
}
