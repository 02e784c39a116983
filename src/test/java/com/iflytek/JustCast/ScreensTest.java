/*
 * Moves from widget taps into the other screens: the sink chooser, the Miracast display list, the
 * Setting page and the step guide. Each test reads phone.seen, and last picks the latest line with
 * a given prefix.
 */
package com.iflytek.JustCast;

import android.content.Context;
import android.widget.LinearLayout;

import host.Phone;
import sink.Sink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.iflytek.JustCast.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chooser, Miracast, Setting and StepShow, reached from the widget. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Phone phone = new Phone();
    private Sink sink;

    @After
    public void tearDown() {
        phone.stop();
        if (sink != null) {
            sink.close();
        }
    }

    @Test
    public void scanListsSinksStrongestFirstAndPickJoinsOne() throws Exception {
        sink = new Sink("changyan-b", "3.0.0.0", "1.0.0.0", 20480);
        sink.start();
        // The phone starts joined to the weakest sink network; the second argument is the scan,
        // given as name:signal pairs.
        phone.start("changyan-a", "changyan-a:-70,changyan-c:-60,office:-30,changyan-b:-40", "");
        phone.step("scan");
        assertTrue(phone.seen.toString(), phone.seen.contains(
                "dialog: [单击选择设备进行同屏, changyan-a 已连接, changyan-b 连接, changyan-c 连接]"));
        // Index 1 picks the second entry, the running sink, so the phone switches to its network
        // and casts to it.
        phone.step("pick 1");
        assertTrue(phone.seen.toString(), phone.seen.stream().anyMatch(l -> l.startsWith("widget: 正在连接")));
        waitFor(phone, "widget: 退出同屏 (connected) | ssid: changyan-b", 8000);
    }

    @Test
    public void miracastListsDisplaysConnectsAndDisconnects() {
        // Setting the cast mode preference to false selects Miracast; the third start argument
        // lists displays as name@address.
        RuntimeEnvironment.getApplication().getSharedPreferences("JustCastPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("IsJustCastMode", false).commit();
        phone.start("changyan-lab", "", "Room TV@aa:bb,Lab TV@cc:dd");
        assertTrue(phone.seen.contains("widget: 开始同屏"));
        phone.step("scan");
        assertTrue(phone.seen.toString(), phone.seen.contains("dialog: [搜索设备中..., Room TV 连接, Lab TV 连接]"));
        phone.step("pick 1");
        assertTrue(phone.seen.contains("broadcast: com.iflytek.JustCast.START_MIRACAST"));
        assertTrue(phone.seen.toString(), phone.seen.contains("widget: 退出同屏 (connected)"));
        phone.step("switch");
        // Settings are refused while a display is connected.
        assertTrue(phone.seen.contains("toast: 请退出同屏后再进行设置！"));
        phone.step("cast");
        assertTrue(phone.seen.contains("broadcast: com.iflytek.JustCast.STOP_MIRACAST"));
        // Tapping cast again disconnects, and the widget returns to its idle label.
        assertEquals("widget: 开始同屏", last("widget:"));
    }

    @Test
    public void settingSwitchesTheModeAndKeepsIt() {
        phone.start("changyan-lab", "", "");
        phone.step("switch");
        assertTrue(phone.seen.toString(), phone.seen.contains("activity: Setting []"));
        // imgActiontek picks the other mode, and btnSure saves it and closes the page.
        phone.step("tap imgActiontek");
        phone.step("tap btnSure");
        assertTrue(phone.foreground.isFinishing());
        assertEquals("widget: 开始同屏", last("widget:"));
        // The choice is kept in the same preference that the Miracast test sets by hand.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("JustCastPrefs", Context.MODE_PRIVATE)
                .getBoolean("IsJustCastMode", true));
    }

    @Test
    public void stepShowPagesThroughTheStepsOfTheMode() {
        phone.start("changyan-lab", "", "");
        phone.step("switch");
        phone.step("tap btnStepDetail");
        assertTrue(last("activity:"), last("activity:").startsWith(
                "activity: StepShow [关闭, 第一步：下载安装畅言智慧课堂软件, 请在电脑端登录畅言云"));
        assertTrue(last("activity:").endsWith("pages=3]"));
        // swipe 2 moves to the third page, and its indicator marks dot 2.
        phone.step("swipe 2");
        assertTrue(last("page:"), last("page:").startsWith("page: [第三步：请在教学机上点击开始同屏, （若同时"));
        assertTrue(last("page:").endsWith("] dot 2"));

        // Closing the guide through Title's close bar and then choosing the other mode gives a
        // one-page guide, which has no indicator dots.
        phone.step("tap txtCloseBar");
        phone.step("tap imgActiontek");
        phone.step("tap btnStepDetail");
        assertTrue(last("activity:"), last("activity:").startsWith("activity: StepShow [关闭, 请在教学机上点击开始同屏"));
        assertTrue(last("activity:").endsWith("pages=1]"));
        assertEquals(0, ((LinearLayout) phone.foreground.findViewById(R.id.layout_indictor)).getChildCount());
    }

    /**
     * Returns the latest shown line with the prefix, or null when there is none.
     */
    private String last(String prefix) {
        String found = null;
        for (String line : phone.seen) {
            if (line.startsWith(prefix)) {
                found = line;
            }
        }
        return found;
    }
}
