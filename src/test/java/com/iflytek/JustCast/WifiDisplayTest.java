/*
 * Builds Android's WifiDisplayStatus and WifiDisplay objects, turns them into their toString text,
 * and checks that WifiDisplayManager.parse reads the state and the displays back from that text.
 * It also checks the string helpers and how the two chooser adapters mark the current row.
 */
package com.iflytek.JustCast;

import android.content.Context;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Reading Android's Wi-Fi display status, and the rows of the two choosers. */
@RunWith(RobolectricTestRunner.class)
public class WifiDisplayTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final WifiDisplayManager manager = new WifiDisplayManager(context.getSystemService(DisplayManager.class));

    @Test
    public void statusTextGivesTheStateAndEachDisplay() {
        android.hardware.display.WifiDisplay room = new android.hardware.display.WifiDisplay("aa:bb", "Room TV", null, true, true, false);
        android.hardware.display.WifiDisplay busy = new android.hardware.display.WifiDisplay("cc:dd", "Busy TV", "alias", true, false, true);
        // Of the three ints, only the third, 2, is checked, as the active display state. The
        // displays come back in order, with Busy TV reporting canConnect false.
        String text = new android.hardware.display.WifiDisplayStatus(3, 1, 2, room,
                new android.hardware.display.WifiDisplay[] {room, busy}, null).toString();
        WifiDisplayStatus status = manager.parse(text);
        assertEquals(2, status.getActiveDisplayState());
        WifiDisplay[] displays = status.getDisplays();
        assertEquals(2, displays.length);
        assertEquals("Room TV aa:bb true", displays[0].getDeviceName() + " " + displays[0].getDeviceAddress() + " " + displays[0].canConnect());
        assertEquals("Busy TV cc:dd false", displays[1].getDeviceName() + " " + displays[1].getDeviceAddress() + " " + displays[1].canConnect());

        String none = new android.hardware.display.WifiDisplayStatus(3, 0, 0, null,
                new android.hardware.display.WifiDisplay[0], null).toString();
        // With no displays in the text, getDisplays is expected to give null rather than an empty
        // array, so callers must check for null.
        assertNull(manager.parse(none).getDisplays());
    }

    @Test
    public void nameAddressAndTrimmingHelpers() {
        // getDisplayDevice splits "name (address)" into name and address, and without parentheses
        // the name slot is null. trimEnd and trimFront drop every repeat of the character at their
        // end and the spaces too, including the leading one in " true]] ", so "]]" leaves an empty
        // string.
        assertEquals("Room TV|12:34", String.join("|", WifiDisplayManager.getDisplayDevice("Room TV (12:34)")));
        assertNull(WifiDisplayManager.getDisplayDevice("no address")[0]);
        assertEquals("true", WifiDisplayManager.trimEnd(" true]] ", ']'));
        assertEquals("", WifiDisplayManager.trimEnd("]]", ']'));
        assertEquals("Room TV (x)", WifiDisplayManager.trimFront("[[Room TV (x)", '['));
    }

    @Test
    public void choosersMarkTheCurrentRow() {
        List<HashMap<String, String>> rows = new ArrayList<>();
        for (String ssid : new String[] {"changyan-a", "changyan-b"}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("ssid", ssid);
            row.put("devName", ssid);
            rows.add(row);
        }
        // WifiCfgAdapter matches rows against a quoted current SSID and colours that row
        // rgb(255,255,51). WifiDisplayItemAdapter matches an unquoted device name, so giving it
        // the quoted form marks no row.
        WifiCfgAdapter wifi = new WifiCfgAdapter(context, rows, "\"changyan-b\"");
        assertEquals("changyan-a 连接", row(wifi.getView(0, null, new FrameLayout(context))));
        View current = wifi.getView(1, null, new FrameLayout(context));
        assertEquals("changyan-b 已连接", row(current));
        assertEquals(Color.rgb(255, 255, 51), ((TextView) current.findViewById(R.id.txtssid)).getCurrentTextColor());

        WifiDisplayItemAdapter displays = new WifiDisplayItemAdapter(context, rows, "changyan-a");
        assertEquals("changyan-a 已连接", row(displays.getView(0, null, new FrameLayout(context))));
        assertFalse(row(new WifiDisplayItemAdapter(context, rows, "\"changyan-a\"").getView(0, null, null)).contains("已"));
        assertTrue(row(displays.getView(1, null, null)).endsWith(" 连接"));
    }

    /**
     * The two adapters inflate different layouts, so row reads whichever pair of ids the view has.
     */
    private static String row(View v) {
        TextView first = v.findViewById(R.id.txtssid) != null ? v.findViewById(R.id.txtssid) : v.findViewById(R.id.txtDevice);
        TextView second = v.findViewById(R.id.txtConnState) != null ? v.findViewById(R.id.txtConnState) : v.findViewById(R.id.txtDeviceState);
        return first.getText() + " " + second.getText();
    }
}
