// Stand-in for the classroom PC receiver (the "sink") that the phone casts to. It answers the
// phone's discovery broadcast for its SSID, the startcast version check, keepalives and
// stopcast, counts the video and audio packets it receives, and sends stopcast, touch and
// keyboard requests to the phone when told to.
// Run: java stubs/sink/Sink.java [ssid] [own version] [minimum phone version] [cmd port]
// then type: stop | touch {"evt":0,"x":100,"y":200} | key 65 | quit
package sink;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Sink {
    public static final String IP = "127.0.0.2";
    public final String ssid;
    private final String version;
    private final String minPhoneVersion;
    private final int cmdPort;
    private DatagramSocket cmd;
    private DatagramSocket broadcast;
    private DatagramSocket video;
    private DatagramSocket audio;
    private volatile SocketAddress phone;
    private volatile boolean casting;
    private int nextId = 1;
    public final AtomicLong videoPackets = new AtomicLong();
    public final AtomicLong videoBytes = new AtomicLong();
    public final AtomicLong largestVideoPacket = new AtomicLong();
    public final AtomicLong audioPackets = new AtomicLong();
    public final AtomicLong adtsPackets = new AtomicLong();
    /** Every request the phone sent, as method plus data. */
    public final CopyOnWriteArrayList<String> requests = new CopyOnWriteArrayList<>();

    public Sink(String ssid, String version, String minPhoneVersion, int cmdPort) {
        this.ssid = ssid;
        this.version = version;
        this.minPhoneVersion = minPhoneVersion;
        this.cmdPort = cmdPort;
    }

    public static void main(String[] args) throws Exception {
        Sink sink = new Sink(args.length > 0 ? args[0] : "changyan-lab", args.length > 1 ? args[1] : "3.0.0.0",
                args.length > 2 ? args[2] : "1.0.0.0", args.length > 3 ? Integer.parseInt(args[3]) : 20480);
        sink.start();
        System.out.println("sink " + sink.ssid + " on " + IP + ":" + sink.cmdPort);
        Thread report = new Thread(() -> {
            String last = "";
            while (true) {
                String now = sink.counts();
                if (!now.equals(last)) {
                    System.out.println(now);
                    last = now;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        report.setDaemon(true);
        report.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] w = line.trim().split("\\s+", 2);
            if (w[0].equals("stop")) {
                sink.stopCast();
            } else if (w[0].equals("touch")) {
                sink.touch(w[1]);
            } else if (w[0].equals("key")) {
                sink.key(Integer.parseInt(w[1]));
            }
        }
        sink.close();
    }

    public String counts() {
        return "video: " + videoPackets + " packets, " + videoBytes + " bytes, largest " + largestVideoPacket
                + " | audio: " + audioPackets + " packets, " + adtsPackets + " ADTS";
    }

    public void start() throws IOException {
        cmd = bind(IP, cmdPort);
        broadcast = bind("127.255.255.255", cmdPort);
        video = bind(IP, cmdPort + 1);
        audio = bind(IP, cmdPort + 2);
        listen(cmd, this::command);
        listen(broadcast, this::command);
        listen(video, p -> {
            videoPackets.incrementAndGet();
            videoBytes.addAndGet(p.getLength());
            largestVideoPacket.accumulateAndGet(p.getLength(), Math::max);
        });
        listen(audio, p -> {
            audioPackets.incrementAndGet();
            byte[] d = p.getData();
            int len = ((d[3] & 3) << 11) | ((d[4] & 0xff) << 3) | ((d[5] & 0xff) >> 5);
            if ((d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xF9 && len == p.getLength()) {
                adtsPackets.incrementAndGet();
            }
        });
    }

    public void close() {
        for (DatagramSocket s : new DatagramSocket[] {cmd, broadcast, video, audio}) {
            if (s != null) {
                s.close();
            }
        }
    }

    private static DatagramSocket bind(String ip, int port) throws IOException {
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(InetAddress.getByName(ip), port));
        return s;
    }

    private interface Handler {
        void handle(DatagramPacket p) throws IOException;
    }

    private static void listen(DatagramSocket socket, Handler handler) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[65536];
            while (!socket.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                    handler.handle(p);
                } catch (IOException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private void command(DatagramPacket p) throws IOException {
        String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
        String method = find(text, "\"req\":\"(\\w+)\"");
        String id = find(text, "\"id\":(\\d+)");
        if (method == null) {
            return;
        }
        requests.add(method + " " + find(text, "\"data\":(.*)\\}$"));
        if (!method.equals("keepalive")) {
            System.out.println("phone " + p.getSocketAddress() + ": " + text);
        }
        String code;
        String data = "\"\"";
        switch (method) {
            case "findsink":
                if (!ssid.equals(find(text, "\"ssid\":\"([^\"]*)\""))) {
                    return;
                }
                code = "200";
                data = "{\"ip\":\"" + IP + "\",\"ssid\":\"" + ssid + "\",\"pwd\":\"iFlytek1234\",\"port\":["
                        + cmdPort + "," + (cmdPort + 1) + "," + (cmdPort + 2) + "]}";
                break;
            case "startcast":
                if (compare(version, find(text, "\"minsver\":\"([\\d.]*)\"")) < 0) {
                    code = "502";
                } else if (compare(find(text, "\"ver\":\"([\\d.]*)\""), minPhoneVersion) < 0) {
                    code = "501";
                } else {
                    code = "200";
                    casting = true;
                    phone = p.getSocketAddress();
                }
                break;
            case "keepalive":
                code = casting ? "200" : "404";
                break;
            case "stopcast":
                casting = false;
                code = "200";
                break;
            default:
                return;
        }
        send(p.getSocketAddress(), "{\"rsp\":\"" + code + "\",\"id\":" + id + ",\"data\":" + data + "}");
    }

    /** Tells the phone to stop casting. */
    public void stopCast() throws IOException {
        casting = false;
        request("stopcast", "\"\"");
    }

    public void touch(String json) throws IOException {
        request("touch", json);
    }

    public void key(int browserKeyCode) throws IOException {
        request("keyboard", "\"" + browserKeyCode + "\"");
    }

    private synchronized void request(String method, String data) throws IOException {
        if (phone != null) {
            send(phone, "{\"req\":\"" + method + "\",\"id\":" + nextId++ + ",\"data\":" + data + "}");
        }
    }

    private void send(SocketAddress to, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        cmd.send(new DatagramPacket(b, b.length, to));
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    /** Compares dotted version numbers part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
