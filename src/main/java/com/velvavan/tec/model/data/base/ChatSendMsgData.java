package com.velvavan.tec.model.data.base;

public class ChatSendMsgData {
    private long chat_id;
    private String msg;
    private String msg_type;

    public void setChat_id(long chat_id) {
        this.chat_id = chat_id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }
}
