package com.velvavan.tec.model.data.base;

/** One message as the chat screen shows it; msgType 0 is mine, 1 the other side's, 2 a system note. */
public class ChatMessage {
    private String msg;
    private String time;
    private String type;
    private long userid;
    private long msgid;
    private int msgType;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
