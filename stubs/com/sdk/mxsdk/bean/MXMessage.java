package com.sdk.mxsdk.bean;

import java.util.List;

/**
 * Stand-in for the IM library: a message as the server routes it.
 */
public class MXMessage {
    public long msgId;
    public String clientMsgId;
    public int convType;
    public String from;
    // receiver role, group or channel id
    public String to;
    public int msgType;
    public String content;
    public String ext;
    public List<String> atList;
    public boolean atRobot;
    public long time;

    public int getMsgType() {
        return msgType;
    }
}
