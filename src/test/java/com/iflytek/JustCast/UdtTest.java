/*
 * Checks the cast path that config.xml switches to UDT. A Sink and the Phone run a real cast, and
 * the test then reads the sink's requests, its video packet count and the service's private
 * videoChannel field. Two smaller tests drive UDTChannel and TCPChannel directly against a peer
 * that cannot answer.
 */
package com.iflytek.JustCast;

import host.Phone;
import host.ShadowUdt;
import sink.Sink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static com.iflytek.JustCast.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The UDT and TCP channels, and video over UDT when config.xml asks for it. */
@RunWith(RobolectricTestRunner.class)
public class UdtTest {
    private static final File CONFIG = new File("/mnt/sdcard/iflytek/justcast/config.xml");
    private final Phone phone = new Phone();
    private Sink sink;
    private File created;

    @After
    public void tearDown() {
        phone.stop();
        // Only the video test sets sink, so the other tests skip the file cleanup. That test sets
        // created before sink, so created is never null past this check.
        if (sink == null) {
            return;
        }
        sink.close();
        CONFIG.delete();
        // removes the folders this test made, innermost first
        for (File f = CONFIG.getParentFile(); !f.equals(created.getParentFile()); f = f.getParentFile()) {
            f.delete();
        }
    }

    @Test
    public void videoGoesThroughUdtChannel() throws Exception {
        created = CONFIG.getParentFile();
        // Climbs to the highest folder on the config path that does not exist yet. For example, if
        // only /mnt exists, created ends at /mnt/sdcard, so tearDown removes exactly what mkdirs
        // makes and nothing that was there before.
        while (!created.getParentFile().exists()) {
            created = created.getParentFile();
        }
        CONFIG.getParentFile().mkdirs();
        Files.write(CONFIG.toPath(), "<config><useUDT>true</useUDT></config>".getBytes(StandardCharsets.UTF_8));
        sink = new Sink("changyan-lab", "3.0.0.0", "1.0.0.0", 20480);
        sink.start();
        phone.start("changyan-lab", "", "");
        // Waits up to six seconds for the widget to show the connected state, and later up to six
        // seconds for the label that follows a started cast.
        waitFor(phone, "widget: 开始同屏 (connected) | ssid: changyan-lab", 6000);
        phone.step("cast");
        waitFor(phone, "widget: 退出同屏 (connected) | ssid: changyan-lab", 6000);
        // Lets video flow for two more seconds so the sink can count over 20 packets.
        phone.settle(2000);
        assertTrue(sink.requests.toString(), sink.requests.stream().anyMatch(r -> r.startsWith("startcast")
                && r.contains("\"useudt\":1")));
        assertTrue(sink.videoPackets.get() > 20);
        assertTrue(ReflectionHelpers.getField(phone.service, "videoChannel") instanceof VideChannelUDT);
    }

    @Test
    public void sendsToAPeerThatCannotBeReachedKeepOneSocket() {
        Map<?, ?> sockets = ReflectionHelpers.getStaticField(ShadowUdt.class, "sockets");
        int open = sockets.size();
        // 70000 lies beyond the largest port, 65535, so nothing can answer. The test expects five
        // sends to add exactly one entry to ShadowUdt's static socket map, so the channel reuses
        // one socket.
        UDTChannel channel = new UDTChannel(InetAddress.getLoopbackAddress(), 70000);
        for (int i = 0; i < 5; i++) {
            channel.send("x");
        }
        assertEquals(open + 1, sockets.size());
        channel.dispose();
    }

    @Test
    public void tcpSendWithoutAConnectionIsNoCrash() throws Exception {
        int port;
        // Binds a free port and closes it at once, so the port is known but nothing listens there.
        // The test passes as long as send does not throw.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        new TCPChannel(InetAddress.getLoopbackAddress(), port).send("x");
    }
}
