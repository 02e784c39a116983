/*
 * Pairs a request with its response under the request's id.
 */
package com.iflytek.JustCast;

public class Session {
    private Request req;
    private Response rsp;
    private int id;

    public int getId(){
        // Reads the id from the request, so a session must hold a request before this is called.
        return req.getId();
    }

    public Request getReq() {
        return req;
    }

    public Response getRsp() {
        return rsp;
    }

    public void initMessage(CmdMessage message){
        // Chooses the slot by reference equality with the REQUEST constant.
        if(message.getMethod()==CmdMessage.REQUEST){
            this.req = (Request) message;
        }
        else{
            this.rsp = (Response) message;
        }
    }
}
