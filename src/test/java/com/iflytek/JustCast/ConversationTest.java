/*
 * Exercises Conversation directly. The test registers on EventBus, where onEvent records each
 * event as its message plus data, and it feeds replies straight into onMessage. The CmdChannel
 * targets a bound loopback socket, so sends have a destination.
 */
package com.iflytek.JustCast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Requests and responses between the phone and the sink. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    private final List<String> events = new ArrayList<>();
    private DatagramSocket peer;
    private Conversation conversation;
    private InetAddress sink;

    public void onEvent(MessageEvent event) {
        events.add(event.message + " " + event.data);
    }

    @Before
    public void setUp() throws Exception {
        EventBus.getDefault().register(this);
        sink = InetAddress.getByName("127.0.0.1");
        peer = new DatagramSocket(0, sink);
        conversation = new Conversation(new CmdChannel(RuntimeEnvironment.getApplication(), sink, peer.getLocalPort()));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        conversation.dispose();
        peer.close();
    }

    @Test
    public void aResponseAnswersItsOwnRequestOnce() {
        conversation.sendStartSinkMsg(new CastParam());
        // Request ids start at 500000000 and grow by one. An answer to an unknown id such as
        // 500000007, or a repeat answer to an already answered id, produces no event. The second
        // request's 501 reply gives SinkStartFailed with the code as data.
        conversation.onMessage(sink, "{\"rsp\":\"200\",\"id\":500000007,\"data\":\"\"}");
        conversation.onMessage(sink, "{\"rsp\":\"200\",\"id\":500000000,\"data\":\"\"}");
        conversation.onMessage(sink, "{\"rsp\":\"200\",\"id\":500000000,\"data\":\"\"}");
        conversation.sendStartSinkMsg(new CastParam());
        conversation.onMessage(sink, "{\"rsp\":\"501\",\"id\":500000001,\"data\":\"\"}");
        assertEquals("[SinkStartSuccess , SinkStartFailed 501]", events.toString());
    }

    @Test
    public void keepaliveAnswered404MeansTheSinkIsGone() throws Exception {
        conversation.startKeepalive();
        // 2.5 s allows exactly one keepalive event, and the reply still matches id 500000000 after
        // stopKeepalive.
        Thread.sleep(2500);
        conversation.stopKeepalive();
        assertEquals("[SendingKeepaLive ]", events.toString());
        conversation.onMessage(sink, "{\"rsp\":\"404\",\"id\":500000000,\"data\":\"\"}");
        // A 404 reply to a keepalive is read as the sink program being gone.
        assertEquals("SinkDisconnected sink proc not exist!", events.get(1));
    }

    @Test
    public void sinkRequestsBecomeEvents() {
        conversation.onMessage(sink, "{\"req\":\"stopcast\",\"id\":1,\"data\":\"\"}");
        conversation.onMessage(sink, "{\"req\":\"touch\",\"id\":2,\"data\":{\"evt\":0,\"x\":5,\"y\":6}}");
        conversation.onMessage(sink, "{\"req\":\"keyboard\",\"id\":3,\"data\":\"65\"}");
        conversation.onMessage(sink, "{\"req\":\"other\",\"id\":4,\"data\":\"\"}");
        // An unknown request and a truncated message are dropped without an event.
        conversation.onMessage(sink, "{\"req\":");
        // The touch data keeps its JSON object form, while the keyboard data stays a plain string.
        assertEquals("[StopCast , TouchEvent {\"evt\":0,\"x\":5,\"y\":6}, KeyboardEvent 65]", events.toString());
    }

    @Test
    public void messagesKeepTheirKindIdAndData() throws Exception {
        // req marks a Request and rsp a Response; data may be an object, an array or a string, and
        // it comes back as the same type.
        CmdMessage req = CmdMessage.parse("{\"req\":\"findsink\",\"id\":9,\"data\":{\"ssid\":\"a\"}}");
        assertTrue(req instanceof Request);
        assertEquals(9, req.getId());
        assertEquals("a", ((JSONObject) req.getData()).getString("ssid"));
        CmdMessage rsp = CmdMessage.parse("{\"rsp\":\"200\",\"id\":9,\"data\":[1,2]}");
        assertTrue(rsp.isResponse());
        assertEquals(2, ((JSONArray) rsp.getData()).length());
        assertEquals("x", CmdMessage.parse("{\"rsp\":\"200\",\"id\":9,\"data\":\"x\"}").getData());
        // toJSON writes the keys in req, id, data order, matching the parsed input.
        assertEquals("{\"req\":\"findsink\",\"id\":9,\"data\":{\"ssid\":\"a\"}}", req.toJSON());
        // A message without id and data parses to null.
        assertNull(CmdMessage.parse("{\"req\":\"findsink\"}"));
        Session session = new Session();
        Response made = new Response();
        // initMessage stores the very Response object it is given, and getRsp returns that object.
        session.initMessage(made);
        assertSame(made, session.getRsp());
    }

    @Test
    public void sinkAnswerFillsTheCastParameters() {
        CastParam param = new CastParam();
        // The port array fills the command, video and audio ports in that order.
        Utils.rebuildCastParam(param, "{\"ip\":\"127.0.0.2\",\"ssid\":\"changyan-lab\",\"pwd\":\"p\",\"port\":[1,2,3]}");
        assertEquals("127.0.0.2", param.getSinkIP().getHostAddress());
        assertEquals("changyan-lab", param.getSinkSSID());
        assertEquals("p", param.getSinkPwd());
        assertEquals("1 2 3", param.getCmdPort() + " " + param.getVideoPort() + " " + param.getAudioPort());
        // Without a port array the earlier ports stay, and unparseable text changes nothing.
        Utils.rebuildCastParam(param, "{\"ip\":\"127.0.0.3\",\"ssid\":\"b\",\"pwd\":\"q\"}");
        assertEquals("127.0.0.3 b 1", param.getSinkIP().getHostAddress() + " " + param.getSinkSSID() + " " + param.getCmdPort());
        Utils.rebuildCastParam(param, "garbage");
        assertEquals("b", param.getSinkSSID());
    }
}
