/*
 * A CmdMessage marked as a response; its method value carries a status such as "200".
 */
package com.iflytek.JustCast;

public class Response extends CmdMessage {

    public Response(){
        method = RESPONSE;
    }

}
