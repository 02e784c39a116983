// Stand-in for the UDT native library (com.drarolio.udt): each UDT socket is a plain UDP
// socket; sendmsg's third and fourth arguments are offset and length, as UDTChannel passes them.
package host;

import com.drarolio.udt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(udt.class)
public class ShadowUdt {
    private static final Map<Integer, DatagramSocket> sockets = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);

    @Implementation
    protected int startup() {
        return 0;
    }

    @Implementation
    protected int cleanup() {
        return 0;
    }

    @Implementation
    protected int socketudp(int udpchan) {
        try {
            int id = nextId.getAndIncrement();
            sockets.put(id, new DatagramSocket());
            return id;
        } catch (Exception e) {
            return -1;
        }
    }

    @Implementation
    protected int connect(int socket, String host, int port) {
        try {
            // This only sets the peer, with no handshake, so it succeeds even when nothing
            // listens, unlike UDT's connect.
            sockets.get(socket).connect(InetAddress.getByName(host), port);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    @Implementation
    protected int close(int socket) {
        DatagramSocket s = sockets.remove(socket);
        if (s != null) {
            s.close();
        }
        return 0;
    }

    @Implementation
    protected int sendmsg(int fd, byte[] msg, int offset, int len, int ttl, int inOrder) {
        try {
            // ttl and inOrder are ignored and a lost datagram is never resent, unlike UDT's
            // reliable messages.
            sockets.get(fd).send(new DatagramPacket(msg, offset, len));
            return len;
        } catch (Exception e) {
            return -1;
        }
    }
}
