/*
 * Drives casting end to end. A Sink listens on the command port, and the Phone starts with an
 * SSID, a scan list and a display list. Each test acts through step and waits for lines in
 * phone.seen. Sink counters show what the phone streams. Taking phone.seen.size() as a mark before
 * an action makes a later wait look only at lines shown after that action.
 */
package com.iflytek.JustCast;

import android.content.Intent;
import android.view.KeyEvent;

import de.greenrobot.event.EventBus;

import host.Phone;
import host.ShadowInput;
import sink.Sink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static com.iflytek.JustCast.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Casting to the sink stand-in, from the widget the phone places. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    /**
     * The widget label changes from start to quit once a cast runs; both lines carry the connected
     * state and the sink's SSID.
     */
    private static final String CONNECTED = "widget: 开始同屏 (connected) | ssid: changyan-lab";
    private static final String CASTING = "widget: 退出同屏 (connected) | ssid: changyan-lab";
    private final Phone phone = new Phone();
    private Sink sink;

    @After
    public void tearDown() {
        phone.stop();
        if (sink != null) {
            sink.close();
        }
    }

    private void startSink(String version, String minPhoneVersion) throws Exception {
        // Port 20480 matches CastParam's default command port, which is also the discovery
        // broadcast port.
        sink = new Sink("changyan-lab", version, minPhoneVersion, 20480);
        sink.start();
    }

    /**
     * Stops after tapping cast without waiting for the cast itself, so the version-check tests can
     * see the phone refuse.
     */
    private void castTo(String version, String minPhoneVersion) throws Exception {
        startSink(version, minPhoneVersion);
        phone.start("changyan-lab", "", "");
        waitFor(phone, CONNECTED, 6000);
        phone.step("cast");
    }

    private void startCasting() throws Exception {
        castTo("3.0.0.0", "1.0.0.0");
        waitFor(phone, CASTING, 6000);
    }

    @Test
    public void discoveryAnswerTurnsTheWidgetConnected() throws Exception {
        startSink("3.0.0.0", "1.0.0.0");
        phone.start("changyan-lab", "", "");
        waitFor(phone, CONNECTED, 6000);
        assertTrue(sink.requests.get(0), sink.requests.get(0).startsWith("findsink {\"ssid\":\"changyan-lab\""));
    }

    @Test
    public void castStreamsVideoInPiecesAndAdtsAudioWithKeepalives() throws Exception {
        startCasting();
        assertTrue(phone.seen.contains("broadcast: com.iflytek.JustCast.START_CAST"));
        phone.settle(4000);
        // a key frame is 4 x 37500 bytes at 20 frames/s and 6 Mbit/s: three pieces
        assertEquals(51200, sink.largestVideoPacket.get());
        assertTrue(sink.videoPackets.get() > 40);
        assertTrue(sink.adtsPackets.get() > 50);
        // Equal counts mean every audio packet carried an ADTS header; 4 s at 48 kHz gives about
        // 187 frames of 1024 samples, well above 50.
        assertEquals(sink.audioPackets.get(), sink.adtsPackets.get());
        assertTrue(sink.requests.contains("keepalive \"\""));
        assertTrue(sink.requests.toString(), sink.requests.stream().anyMatch(r -> r.startsWith("startcast")
                && r.contains("\"ver\":\"2.0.0.1\"") && r.contains("\"useudt\":0") && r.contains("\"width\":1280")));
    }

    @Test
    public void castAgainStopsTheCast() throws Exception {
        startCasting();
        // The widget already showed CONNECTED before the cast, so the wait must start from the
        // mark to see it again.
        int mark = phone.seen.size();
        phone.step("cast");
        waitFor(phone, mark, CONNECTED, 3000);
        assertTrue(sink.requests.contains("stopcast \"\""));
        long video = sink.videoPackets.get();
        phone.settle(1000);
        // No new video packets over a further second shows the stream stopped.
        assertEquals(video, sink.videoPackets.get());
    }

    @Test
    public void sinkStopsTheCastAndSendsTouchAndKeys() throws Exception {
        ShadowInput.events.clear();
        startCasting();
        // evt 0 carries one point as x and y, and evt 1 carries a pt array, with each point giving
        // its own pointer event; key 65 becomes KEYCODE_A, while 999 produces nothing.
        sink.touch("{\"evt\":0,\"x\":100,\"y\":200}");
        sink.touch("{\"evt\":1,\"pt\":[[10,20],[30,40]]}");
        sink.key(65);
        sink.key(999);
        phone.settle(1000);
        assertEquals("[pointer 0 100,200, pointer 1 10,20, pointer 1 30,40, key " + KeyEvent.KEYCODE_A + "]",
                ShadowInput.events.toString());
        ShadowInput.events.clear();
        phone.step("turn portrait");
        sink.touch("{\"evt\":0,\"x\":400,\"y\":100}");
        phone.settle(1000);
        assertEquals("[pointer 0 160,160]", ShadowInput.events.toString());
        int mark = phone.seen.size();
        sink.stopCast();
        waitFor(phone, mark, "broadcast: com.iflytek.JustCast.STOP_CAST", 3000);
        waitFor(phone, mark, CONNECTED, 3000);
    }

    @Test
    public void unansweredKeepalivesTellTheSinkIsLost() throws Exception {
        startCasting();
        // Closing the sink leaves keepalives unanswered; the 25 s limit gives the phone time to
        // give up and show the disconnect toast.
        sink.close();
        waitFor(phone, "toast: 同屏设备已断开", 25000);
    }

    @Test
    public void sinkTooOldGivesAnAlert() throws Exception {
        // A sink version below what the phone accepts brings up an alert dialog and no cast.
        castTo("0.9.0.0", "1.0.0.0");
        waitFor(phone, "dialog: [提示信息, 畅言智慧课堂版本较低，请及时联网更新。, 确定]", 3000);
        assertFalse(phone.seen.contains(CASTING));
    }

    @Test
    public void phoneTooOldGivesATip() throws Exception {
        // The sink's minimum phone version is above the phone's own, so the phone shows a toast
        // instead of casting.
        castTo("3.0.0.0", "9.0.0.0");
        waitFor(phone, "toast: 一键同屏程序版本较低，请及时联网更新。", 3000);
        assertFalse(phone.seen.contains(CASTING));
    }

    @Test
    public void directConnectDependsOnTheSinksInTheScan() throws Exception {
        startSink("3.0.0.0", "1.0.0.0");
        // The phone is on a network that is not a sink, and with no sinks in the scan, cast only
        // shows a toast.
        phone.start("office", "", "");
        phone.step("cast");
        assertTrue(phone.seen.contains("toast: 无可用同屏设备！"));

        phone.setScan("office:-40,changyan-a:-60,changyan-b:-50");
        phone.step("cast");
        // Two sink networks bring up a chooser ordered by signal, -50 before -60, with the office
        // network left out; with a single sink network the phone joins it and casts directly.
        assertTrue(phone.seen.contains("dialog: [单击选择设备进行同屏, changyan-b 连接, changyan-a 连接]"));

        phone.setScan("office:-40,changyan-lab:-60");
        phone.step("cast");
        waitFor(phone, CASTING, 8000);
    }

    @Test
    public void kickoutFromAnotherPhoneStopsTheCastButOwnDoesNot() throws Exception {
        startCasting();
        kickout("127.0.0.1");
        phone.settle(1000);
        assertFalse(phone.seen.contains("toast: 有新设备接入，同屏已切换！"));
        int mark = phone.seen.size();
        kickout("127.0.0.3");
        waitFor(phone, mark, "toast: 有新设备接入，同屏已切换！", 3000);
        // the widget may show the sink again only on the next discovery, every 4 s
        waitFor(phone, mark, CONNECTED, 6000);
    }

    private static void kickout(String from) throws Exception {
        byte[] b = "{\"req\":\"kickout\",\"id\":500000000,\"data\":{\"ssid\":\"changyan-lab\"}}"
                .getBytes(StandardCharsets.UTF_8);
        // Binding to the given address makes it the datagram's sender, which is the address
        // BonjourConversation compares with the local IP.
        try (DatagramSocket s = new DatagramSocket(new InetSocketAddress(from, 0))) {
            s.setBroadcast(true);
            s.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.255.255.255"), 20480));
        }
    }

    @Test
    public void lostWifiReconnectsWhenTheSinksWifiReturns() throws Exception {
        startCasting();
        phone.step("wifi off");
        waitFor(phone, "widget: 正在重连", 3000);
        // a Wi-Fi display status change is no tap on the widget: the reconnect goes on
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED"));
        phone.settle(500);
        long video = sink.videoPackets.get();
        int mark = phone.seen.size();
        // Rejoining the sink's network resumes the cast, with a fresh START_CAST and more video
        // packets.
        phone.step("wifi changyan-lab");
        waitFor(phone, mark, "broadcast: com.iflytek.JustCast.START_CAST", 3000);
        phone.settle(1000);
        assertTrue(sink.videoPackets.get() > video);
    }

    @Test
    public void aSecondFindAnswerDuringTheHandshakeLetsTheReconnectGoOn() throws Exception {
        startCasting();
        phone.step("wifi off");
        waitFor(phone, "widget: 正在重连", 3000);
        int mark = phone.seen.size();
        // the discovery timer's and the returning Wi-Fi's requests are both answered
        MessageEvent found = new MessageEvent(MessageEvent.MessageType.SinkFindout,
                "{\"ip\":\"127.0.0.2\",\"ssid\":\"changyan-lab\",\"pwd\":\"p\",\"port\":[20480,20481,20482]}");
        EventBus.getDefault().post(found);
        // The same answer arrives twice, and the second must not stop the handshake.
        EventBus.getDefault().post(found);
        waitFor(phone, mark, "broadcast: com.iflytek.JustCast.START_CAST", 3000);
    }
}
