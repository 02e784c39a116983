/*
 * Runs the request/response protocol over a message channel. Each outgoing request gets the next
 * id and is stored as a session under that id. Incoming responses are matched to those sessions by
 * id, turned into EventBus events and then removed. Incoming requests from the peer, such as
 * touch, keyboard and stopcast, are also stored and posted as events. A daemon timer sends
 * keepalives and reports the sink disconnected when no keepalive reply has come for too long.
 * listen must be called before any replies can arrive, and dispose stops the timer and detaches
 * from the channel.
 */
package com.iflytek.JustCast;

import android.os.AsyncTask;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class Conversation implements UDPChannel.CallbackListener {
    /**
     * Keyed by request id and used by callers, by the timer thread through keepalives, and by
     * onMessage.
     */
    private Map<Integer,Session> sessions =new ConcurrentHashMap<Integer, Session>();
    /**
     * Next request id: genReqId returns it and then increments it, so the first request is
     * 500000000.
     */
    private int id=500000000;
    private MessageChannelInteface chn;
    private Timer timer;
    private int kInterval=3000;
    private int kDelay =2000;
    private TimerTask timerTsk;
    private SimpleDateFormat sdf;
    /**
     * 18000 ms, which is six keepalive periods without a reply before the sink counts as
     * disconnected.
     */
    private int kDisconnTime = kInterval*6;
    private Date lastConnTime;

    public Conversation(MessageChannelInteface chn){
        this.chn = chn;

        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");
    }

    public void listen(){
        // Registering before Listen means that messages received as soon as listening starts
        // already reach onMessage.
        chn.addCallbackListener(this);

        chn.Listen();
    }

    public void sendStartSinkMsg(CastParam param){
        Request req = new Request();
        req.methodValue = Request.REQ_STARTCAST;
        req.data = param.getJSONObject();
        req.id = genReqId();
        asyncSend(req.toJSON());
    }

    /**
     * Synchronized because both caller threads and the timer thread draw ids. Without it, two
     * requests could get the same id and overwrite each other's session.
     */
    protected synchronized int genReqId(){
        int tmp = id;
        id++;
        return tmp;
    }

    public void sendStopMsg(){
        Request req = new Request();
        req.methodValue = Request.REQ_STOPCAST;
        req.data = "";
        req.id = genReqId();
        asyncSend(req.toJSON());
    }

    protected void asyncSend(String data){
        // Parses the outgoing JSON back to get its id and kind. It records a session unless that
        // id is already known, so the later response can find its request.
        CmdMessage msg = CmdMessage.parse(data);
        if(!sessions.containsKey(msg.getId())) {
            Session ss = new Session();
            ss.initMessage(msg);
            sessions.put(msg.getId(), ss);
        }

        SendTask task = new SendTask();
        // The send runs on an AsyncTask background thread, so this method returns before the data
        // is written.
        task.execute(data);
    }

    public void startKeepalive(){
        initTimer();       
    }
    
    public void stopKeepalive(){
    	disposeTimer();   	
    }
    
    private void sendKeepaliveMsg(){
        Request req = new Request();
        req.methodValue = Request.REQ_KEEPALIVE;
        req.data = "";
        req.id = genReqId();
        asyncSend(req.toJSON());
    }

    private void initTimer() {
        // Resets the reply clock on every call, even when a timer is already running.
        lastConnTime = new Date();

        if (timerTsk == null && timer == null) {
            timerTsk = new TimerTask() {
                @Override
                public void run() {
                    Date now = new Date();
                    // Example: ticks run at 2000, 5000, 8000 ms and so on. If no reply comes after
                    // start, the tick at 17000 ms still sends, because 17000 is not over 18000.
                    // The tick at 20000 ms reports the disconnect.
                    long diff = now.getTime() - lastConnTime.getTime();
                    if(diff>kDisconnTime){
                        String str = "Now:" + sdf.format(now) +" last Keepalive pack:"+sdf.format(lastConnTime) + "id:" + id;
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.SinkDisconnected, str));
                        // Cancels only this task. The fields keep their values, so startKeepalive
                        // creates no new timer until stopKeepalive or dispose clears them.
                        this.cancel();
                    }
                    else{
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.SendingKeepaLive, ""));
                        sendKeepaliveMsg();
                    }
                }
            };

            // A daemon timer, so its thread does not keep the JVM running.
            timer = new Timer(true);

            timer.schedule(timerTsk, kDelay, kInterval);
        }
    }

    private void disposeTimer() {
        // Both fields are set to null so that the null check in initTimer allows a fresh timer
        // next time.
        if (timerTsk != null) {
            timerTsk.cancel();
            timerTsk=null;
        }

        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onError(Exception e, int error) {
        Log.e("JustCast", "--conversation err:"+e.getMessage());
    }

    @Override
    public void onMessage(InetAddress ip,String data) {
        Log.d("JustCast <<< ", data);

        CmdMessage msg = CmdMessage.parse(data);
        if(msg!=null) {
            // A response whose id matches no session is ignored.
            if (msg.isResponse()) {
                if (sessions.containsKey(msg.getId())) {
                    Session ss = sessions.get(msg.getId());

                    ss.initMessage(msg);

                    handleMsgEvent(ss, true);
                }
            } else {
                // An incoming request replaces any stored session that has the same id.
                Session ss = new Session();

                ss.initMessage(msg);
                sessions.put(msg.getId(), ss);

                handleMsgEvent(ss, false);
            }
        }
    }

    private void handleMsgEvent(Session ss,boolean isRsp){
        if(isRsp){
            Request req = ss.getReq();
            Response rsp = ss.getRsp();

            // A findsink reply passes the string form of its payload on as SinkFindout.
            if(req!=null&&req.methodValue.equals(Request.REQ_FINDSINK)){
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.SinkFindout, rsp.getData().toString()));
            }
            else if(req!=null&&req.methodValue.equals(Request.REQ_STARTCAST)){
                // A reply value of "200" means the start succeeded; any other value is passed on
                // as the failure text.
                if (rsp.getMethodValue().equals("200")) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.SinkStartSuccess, ""));
                } else {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.SinkStartFailed, rsp.getMethodValue()));
                }
            }

            else if(req!=null&&req.methodValue.equals(Request.REQ_KEEPALIVE)){
            	// Every keepalive reply refreshes the clock that the timer task reads, whatever
            	// its value. A value of "404" also reports the sink disconnected.
            	lastConnTime=new Date();
                if(rsp.getMethodValue().equals("404")){
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.SinkDisconnected,"sink proc not exist!"));
                }
            }

            // The request session is removed once its reply is handled, even when no branch above
            // matched its kind.
            sessions.remove(ss.getId());
        }
        else{
            // The stopcast session is posted and stays in the map. Only touch and keyboard
            // sessions are removed in this branch.
            if(ss.getReq()!=null&&ss.getReq().methodValue.equals(Request.REQ_STOPCAST)) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.StopCast, ""));
            }
            else if(ss.getReq()!=null&&ss.getReq().methodValue.equals(Request.REQ_TOUCH)){
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.TouchEvent,ss.getReq().getData().toString()));
                sessions.remove(ss.getId());
            }
            else if(ss.getReq()!=null&&ss.getReq().methodValue.equals(Request.REQ_KEYBOARD)){
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.KeyboardEvent,ss.getReq().getData().toString()));
                sessions.remove(ss.getId());
            }
        }
    }

    public void dispose(){
        // Stops keepalives first and then detaches from the channel. The channel itself is not
        // disposed here.
        disposeTimer();
        chn.removeCallbackListener(this);
        sessions.clear();
    }

    private class SendTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            // Only the first string is sent; asyncSend always executes the task with exactly one.
            String data = strings[0];

            if(chn!=null) {
                chn.send(data);

                CmdChannel cmd = (CmdChannel) chn;
                Log.d("JustCast >>>", cmd.ip + ":" + cmd.port + " :" + data);
            }

            return null;
        }
    }
}
