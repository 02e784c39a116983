/*
 * Immutable event carrying a type and a string payload, posted on the EventBus. Conversation posts
 * the startcast result, findsink, keepalive, disconnect, stopcast, touch and keyboard types.
 */
package com.iflytek.JustCast;

public class MessageEvent {
        public enum MessageType {
                        SinkWIFIConnected,//已成功连接上其他设备无线ap
                        SinkWIFIConnecting,//正在连接无线ap
                        WIFIDisconnectd,//原无线ap断开
                        WIFIConnected,//已成功连接上无线ap,Json
                        SinkStartSuccess,//接收端成功启动服务
                        SinkStartFailed,//接收端返回启动服务失败
                        SinkFindout,//协商成功返回，Json
                        Kickout,//被T下线
                        StopCast,//停止投影
                        SinkDisconnected,//保活连接断开
                        SendingKeepaLive,//发送保活

                        SendDataFailed,//TCP链接error
                        ScanCodeReturn,//二维码扫描回调
                        ChooseWifiReturn,//选择无线ap后操作
                        WIFI_SCAN_RET,//无线ap扫描结果返回
                        TouchEvent,//触控事件，Json
                        KeyboardEvent,//键盘事件，Json
			UdtLinkError,//传输层异常
                        CastModeChanging
        }
        /**
         * Which kind of event this is; subscribers switch on it.
         */
        public final MessageType message;
        /**
         * Payload text: JSON for findsink, touch and keyboard, a status value or explanation for
         * failures and disconnects, and an empty string for the other types Conversation posts.
         */
        public final String data;
        
        public MessageEvent(MessageType msgType, String data) {
                message = msgType;
                this.data = data;
        }

}
