// Stand-in for the phone's home screen and the user's finger, run under Robolectric:
// it sets the Wi-Fi state, places the widget, starts the service and the activities the app
// asks for, runs the steps given in phone.steps and prints what the user would see.
//   -Dphone.wifi=SSID          the connected network (absent: Wi-Fi not connected)
//   -Dphone.scan=SSID:level,.. the scan results
//   -Dphone.displays=name@address,..  the Miracast displays in range
//   -Dphone.steps="step;step"  cast | scan | switch | pick N | tap ID | swipe N
//                              | turn portrait | turn landscape | wifi SSID | wifi off | wait S
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.JustCast.CastWidgetProvider;
import com.iflytek.JustCast.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Phone {
    public final List<String> seen = new ArrayList<>();
    public Service service;
    public Activity foreground;
    private final List<Activity> activities = new ArrayList<>();
    private Application app;
    private int widgetId;
    private String widgetState = "";
    private int toasts;
    private int broadcasts;
    private int inputs = ShadowInput.events.size();
    private Dialog dialog;
    private String dialogText = "";

    @Test
    public void run() {
        start(System.getProperty("phone.wifi"), System.getProperty("phone.scan", ""),
                System.getProperty("phone.displays", ""));
        for (String step : System.getProperty("phone.steps", "wait 3").split(";")) {
            if (!step.trim().isEmpty()) {
                step(step.trim());
            }
        }
        stop();
    }

    /** Sets the device up, places the widget and lets the app start. */
    public void start(String wifi, String scan, String displays) {
        app = RuntimeEnvironment.getApplication();
        // the phone's microphone gives silence in real time (48 kHz, stereo, 16 bit), and its
        // AAC encoder hands each frame on unchanged
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Paces reads at 192000 bytes a second, so 4096 bytes wait 21 ms. Unlike a
                    // real AudioRecord, this source writes nothing into data and only reports size
                    // bytes as read.
                    Thread.sleep(size * 1000L / 192000);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096,
                (in, out) -> out.put(in)));
        ShadowMiracastDisplay.setDisplays(displays);
        setScan(scan);
        if (wifi != null && !wifi.isEmpty()) {
            ShadowWifiDevice.join(wifi);
        } else {
            ShadowWifiDevice.leave();
        }
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(CastWidgetProvider.class, R.layout.widget);
        settle(1000);
    }

    public void setScan(String scan) {
        List<ScanResult> results = new ArrayList<>();
        for (String item : scan.split(",")) {
            if (!item.isEmpty()) {
                ScanResult r = new ScanResult();
                r.SSID = item.split(":")[0];
                r.BSSID = "02:00:00:00:01:" + String.format("%02x", results.size());
                r.level = Integer.parseInt(item.split(":")[1]);
                results.add(r);
            }
        }
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(results);
    }

    public void step(String step) {
        print("> " + step);
        String[] w = step.split("\\s+", 2);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        switch (w[0]) {
            case "cast": widget.findViewById(R.id.txtWidget).performClick(); break;
            case "scan": widget.findViewById(R.id.btnScan).performClick(); break;
            case "switch": widget.findViewById(R.id.btnSwitch).performClick(); break;
            case "pick": pick(Integer.parseInt(w[1])); break;
            case "tap": tap(w[1]); break;
            case "swipe": swipe(Integer.parseInt(w[1])); break;
            case "turn":
                // Android hands the new configuration to the running service
                RuntimeEnvironment.setQualifiers(w[1].equals("portrait") ? "+port" : "+land");
                service.onConfigurationChanged(app.getResources().getConfiguration());
                break;
            case "wifi":
                if (w[1].equals("off")) {
                    ShadowWifiDevice.leave();
                } else {
                    ShadowWifiDevice.join(w[1]);
                }
                break;
            case "wait": settle((long) (Double.parseDouble(w[1]) * 1000)); return;
            default: throw new IllegalArgumentException("unknown step: " + step);
        }
        settle(1000);
    }

    private void pick(int row) {
        ListView list = findList(dialog.getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private void tap(String id) {
        int resId = app.getResources().getIdentifier(id, "id", app.getPackageName());
        View root;
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
        } else {
            root = front().getWindow().getDecorView();
        }
        root.findViewById(resId).performClick();
    }

    private Activity front() {
        // Finished activities are removed only here, when a tap or swipe needs the front one,
        // whereas a device drops them from the back stack when they finish.
        while (foreground.isFinishing()) {
            activities.remove(foreground);
            foreground = activities.get(activities.size() - 1);
        }
        return foreground;
    }

    /** Swipes the page in front to page N and prints that page's texts and its current dot. */
    private void swipe(int page) {
        ViewPager pager = front().findViewById(R.id.pager);
        pager.setCurrentItem(page);
        ViewGroup screen = (ViewGroup) pager.getParent();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) != pager) {
                texts.addAll(texts(screen.getChildAt(i)));
            }
        }
        String dot = "";
        ViewGroup dots = foreground.findViewById(R.id.layout_indictor);
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.ic_pageindicator_current) {
                dot = " dot " + i;
            }
        }
        print("page: " + texts + dot);
    }

    /** Lets the app run for ms milliseconds, printing what changes. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            observe();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    private void observe() {
        observeWidget();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> c = componentClass(app.getPackageManager().resolveService(intent, 0));
            // Only the first start builds a service. Later start intents are taken off the queue
            // and dropped, whereas Android delivers each one to the running service's
            // onStartCommand.
            if (service == null && c != null) {
                print("service started: " + c.getSimpleName());
                service = (Service) Robolectric.buildService(c.asSubclass(Service.class), intent).create()
                        .startCommand(0, 1).get();
            }
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            Class<?> c = componentClass(app.getPackageManager().resolveActivity(intent, 0));
            // An intent that resolves to no class of this app is only printed. Android would hand
            // it to whichever app handles it, such as a package installer for an APK view intent.
            if (c == null) {
                print("intent: " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
            } else {
                foreground = Robolectric.buildActivity(c.asSubclass(Activity.class), intent).setup().get();
                activities.add(foreground);
                print("activity: " + c.getSimpleName() + " " + texts(foreground.getWindow().getDecorView()));
            }
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            print("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (; broadcasts < sent.size(); broadcasts++) {
            String action = String.valueOf(sent.get(broadcasts).getAction());
            if (action.startsWith("com.iflytek") && !action.endsWith("_Click")) {
                print("broadcast: " + action);
            }
        }
        for (; inputs < ShadowInput.events.size(); inputs++) {
            print("input: " + ShadowInput.events.get(inputs));
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest.isShowing()) {
            String text = texts(latest.getWindow().getDecorView()).toString();
            if (latest != dialog || !text.equals(dialogText)) {
                print("dialog: " + text);
            }
            dialog = latest;
            dialogText = text;
        }
    }

    private void observeWidget() {
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        if (widget == null) {
            return;
        }
        TextView txt = widget.findViewById(R.id.txtWidget);
        TextView ssid = widget.findViewById(R.id.txtCurSSID);
        boolean connected = txt.getCurrentTextColor() == app.getResources().getColor(R.color.conn_success);
        String state = "widget: " + txt.getText() + (connected ? " (connected)" : "")
                + (ssid.getVisibility() == View.VISIBLE ? " | ssid: " + ssid.getText() : "");
        if (!state.equals(widgetState)) {
            widgetState = state;
            print(state);
        }
    }

    private Class<?> componentClass(ResolveInfo info) {
        if (info == null) {
            return null;
        }
        String name = info.serviceInfo != null ? info.serviceInfo.name : info.activityInfo.name;
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The texts a user reads on a screen; a list gives its rows. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
            }
        } else if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            out.add("pages=" + ((ViewPager) v).getAdapter().getCount());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    public void print(String line) {
        seen.add(line);
        System.out.println("[phone] " + line);
    }

    /** Ends the service's network work, so that the next run starts clean. */
    public void stop() {
        if (service != null) {
            ReflectionHelpers.callInstanceMethod(service, "stop", ReflectionHelpers.ClassParameter.from(Boolean.class, false));
            ReflectionHelpers.callInstanceMethod(service, "stopBonjourTask");
            ReflectionHelpers.callInstanceMethod(service, "stopConnTimer");
            ReflectionHelpers.callInstanceMethod(service, "stopReconTimeoutTask");
            ReflectionHelpers.callInstanceMethod(service, "disposeChannel");
            EventBus.getDefault().unregister(service);
        }
    }
}
