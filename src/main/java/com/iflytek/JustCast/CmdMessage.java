/*
 * Models one JSON command exchanged with the sink: a request or response kind, a method value, a
 * numeric id and an optional payload. toJSON writes the kind as the key that holds the method
 * value, and parse reverses this, building a Request or a Response depending on which key is
 * present. Conversation builds outgoing messages with these fields and reads incoming ones through
 * the getters.
 */
package com.iflytek.JustCast;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CmdMessage {
    protected String method;
    protected String methodValue;
    protected int id;
    protected Object data;

    public static final String REQUEST = "req";
    public static final String RESPONSE = "rsp";
    public static final String REQ_TOUCH = "touch";
    public static final String REQ_STARTCAST = "startcast";
    public static final String REQ_STOPCAST = "stopcast";
    public static final String REQ_KICKOUT = "kickout";
    public static final String REQ_KEEPALIVE="keepalive";
    public static final String REQ_FINDSINK="findsink";
    public static final String REQ_KEYBOARD="keyboard";

    public Boolean isResponse(){
        // Compares references, so this is true only when method holds the RESPONSE constant
        // itself, which parse and the Response constructor assign.
        return method==RESPONSE;
    }

    public String getMethod(){
        return method;
    }
    public void setMethod(String m){
        method =m;
    }
    public String getMethodValue(){ return methodValue; }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getData() {
        return data;
    }
    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Example: a startcast request with id 500000000 gives an object with keys "req" (value
     * "startcast"), "id" and "data". A JSONException is rethrown unchecked, so callers need no
     * handler.
     */
    public String toJSON(){
        try {
            JSONObject obj = new JSONObject();
            obj.put(method, methodValue);
            obj.put("id", id);
            obj.put("data", data);
            return obj.toString();
        }catch (JSONException ex){
            throw new RuntimeException(ex);
        }
    }

    public static CmdMessage parse(String data){
        JSONTokener parser=new JSONTokener(data);
        try{
            JSONObject obj = (JSONObject) parser.nextValue();
            CmdMessage message;

            // An object without "req" is read as a response and must carry "rsp"; otherwise
            // getString throws and parse returns null.
            if(obj.has("req")){
                message = new Request();
                message.method = REQUEST;
                message.methodValue = obj.getString(REQUEST);
            }
            else{
                message = new Response();
                message.method = RESPONSE;
                message.methodValue = obj.getString(RESPONSE);
            }

            // A missing or non-numeric id also throws, so both kinds need an id. When there is no
            // "data" key, data stays null.
            message.id = obj.getInt("id");
            if(obj.has("data")){
                // data may be an object, an array or a plain string
                message.data = obj.optJSONObject("data");
                if(message.data==null)
                    message.data = obj.optJSONArray("data");

                if(message.data==null)
                    message.data = obj.optString("data");
            }


            return message;
        }
        catch (JSONException ex){
            Log.e("JustCast", "CmdMessage Parse error:"+ex.getMessage());
            return null;
        }
    }
}
