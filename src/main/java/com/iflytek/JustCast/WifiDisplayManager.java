/*
 * Parses the text form of a Wi-Fi display status into a WifiDisplayStatus and drives Wi-Fi display
 * scanning and connection on DisplayManager through reflection. parse pulls key=value fields out
 * with regular expressions, then splits the displays value and reads each entry's name, address
 * and flags with the static helpers. Each reflective call looks up the method by name when it runs
 * and only prints any failure, so an unavailable method has no other effect. Turning the feature
 * on or off writes the wifi_display_on global setting.
 */
package com.iflytek.JustCast;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class WifiDisplayManager {

    /**
     * Global settings key that enableWifiDisplay and disableWifiDisplay write as 1 or 0.
     */
    public static final String WIFI_DISPLAY_ON = "wifi_display_on";
    DisplayManager  mDisplayManager;

    public WifiDisplayManager(DisplayManager manager) {

        mDisplayManager = manager;

    }

    /**
     * The three state fields must be present and numeric; a missing key yields an empty string,
     * and Integer.parseInt throws NumberFormatException.
     */
    public WifiDisplayStatus parse(String subjectString) {
        int featureState = Integer.parseInt(getValue(subjectString, "featureState"));
        int scanState = Integer.parseInt(getValue(subjectString, "scanState"));
        int activeDisplayState = Integer.parseInt(getValue(subjectString, "activeDisplayState"));
        String dsp = getValue(subjectString, "displays");


        WifiDisplayStatus status;
        // A displays value of four characters or fewer counts as no displays, and the status then
        // holds null displays.
        if (dsp.length() > 4) {
            // Splits after each entry's closing isRemembered flag together with the single
            // following character (a comma, '|' or ']'), so each piece holds one display's name,
            // address and flags.
            String[] splitArray = dsp.split("isRemembered\\s(true|false)[,|\\]]");
            WifiDisplay[] displays = new WifiDisplay[splitArray.length];
            for (int i = 0; i < splitArray.length; i++) {
                String d = splitArray[i];
                // The first comma-separated field carries "name (address)", with any leading '['
                // removed.
                String p = trimFront(d.split(",")[0], '[');
                // If the field does not fit the name (address) pattern, both values stay null and
                // the WifiDisplay gets null name and address.
                String[] dev = getDisplayDevice(p);
                String deviceAddress = dev[1];
                String deviceName = dev[0];
                // Boolean.parseBoolean returns true only for the text "true", ignoring case, so
                // any other captured value, including an empty one, gives false.
                boolean available = Boolean.parseBoolean(getDisplay(d, "available"));
                boolean canConnect = Boolean.parseBoolean(getDisplay(d, "canConnect"));
                displays[i] = new WifiDisplay(deviceAddress, deviceName, "", available, canConnect, false);
            }
            status = new WifiDisplayStatus(featureState, scanState, activeDisplayState, null, displays);
        } else {
            Log.d("JustCast", "subjectstring:" + subjectString);
            status = new WifiDisplayStatus(featureState, scanState, activeDisplayState, null, null);
        }
        return status;
    }

    /**
     * Captures the value after key= up to the next comma; a value starting with '[' runs to the
     * first "]," and keeps its brackets. Example: "scanState=1, " gives "1", and "displays=[a, b],
     * " gives "[a, b]". A value must be followed by a comma to be found; otherwise the result is
     * empty.
     */
    private static String getValue(String subjectString, String key) {
        String regex = key + "=(\\[(.+?)\\]|(.+?)),";
        Pattern regex_t = Pattern.compile(regex);
        Matcher regexMatcher = regex_t.matcher(subjectString);

        String s = "";
        if (regexMatcher.find()) {
            s = regexMatcher.group(1);
        }
        return s;
    }

    /**
     * Returns the trimmed text between key and the next comma or ']', minus trailing ']'; for
     * example, "canConnect true]" gives "true". Returns an empty string when the key is absent.
     */
    private static String getDisplay(String subjectString, String key) {
        String s = "";
        try {
            String regex = key + "(.+?)(,|\\])";
            Pattern regex_t = Pattern.compile(regex);
            Matcher regexMatcher = regex_t.matcher(subjectString);
            if (regexMatcher.find()) {
                s = regexMatcher.group(1).trim();
                return trimEnd(s, ']');
            }
        } catch (PatternSyntaxException ex) {
        }
        return s;
    }

    /**
     * 从 "设备名 (设备地址)" 格式的字符串中解析设备名和地址
     *
     * @param subjectString 待解析的字符串
     * @return [0] 为设备名，[1] 为设备地址
     */
    public static String[] getDisplayDevice(String subjectString) {
        // Both entries stay null when the text does not match.
        String[] ResultString = new String[2];
        try {
            // The name is the shortest text before a space and '('; the address runs to the last
            // ')'. So "TV (a (b))" gives "TV" and "a (b)".
            String pattern = "(.+?)\\s\\((.+)\\)";
            Pattern p = Pattern.compile(pattern);
            Matcher pt = p.matcher(subjectString);
            if (pt.find()) {
                ResultString[0] = pt.group(1);
                ResultString[1] = pt.group(2);
            }

        } catch (PatternSyntaxException ex) {
        }
        return ResultString;
    }

    /**
     * Trims, drops trailing copies of character, then trims again; " x]] " gives "x", and text
     * made only of that character gives "".
     */
    public static String trimEnd(String text, char character) {
        String res = text.trim();
        int i = res.length() - 1;

        while (res.charAt(i) == character) {
            i -= 1;
            if (i < 0) {
                return "";
            }
        }
        return res.substring(0, i + 1).trim();
    }

    /**
     * Trims, skips leading copies of character, then trims again; " [[a " gives "a".
     */
    public static String trimFront(String text, char character) {
        String res = text.trim();
        int i = 0;
        while (res.charAt(i) == character) {
            i += 1;
        }
        return res.substring(i).trim();
    }

    public void disconnectWifiDisplay() {
        try {
            // Finds the public no-argument method by name on the manager's runtime class; a
            // missing method or any error inside it is only printed.
            Method mth = mDisplayManager.getClass().getMethod("disconnectWifiDisplay");
            mth.invoke(mDisplayManager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void startWifiDisplayScan() {
        try {
            Method mth = mDisplayManager.getClass().getMethod("startWifiDisplayScan");
            mth.invoke(mDisplayManager);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopWifiDisplayScan() {
        try {
            Method mth = mDisplayManager.getClass().getMethod("stopWifiDisplayScan");
            mth.invoke(mDisplayManager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void connectWifiDisplay(String deviceAddress) {
        try {
            // Looked up with a single String parameter, matching the address argument.
            Method mth = mDisplayManager.getClass().getMethod("connectWifiDisplay", String.class);
            mth.invoke(mDisplayManager, deviceAddress);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void enableWifiDisplay(Context context) {
        // Settings.Global.putInt throws SecurityException unless the app holds
        // WRITE_SECURE_SETTINGS.
        Settings.Global.putInt(context.getContentResolver(), WIFI_DISPLAY_ON, 1);
    }

    public void disableWifiDisplay(Context context) {
        Settings.Global.putInt(context.getContentResolver(), WIFI_DISPLAY_ON, 0);
    }
}
