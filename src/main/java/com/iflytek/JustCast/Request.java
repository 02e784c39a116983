/*
 * A CmdMessage marked as a request; senders and parse set its method value.
 */
package com.iflytek.JustCast;

public class Request extends CmdMessage {

    public Request(){
        method = REQUEST;
    }
}
