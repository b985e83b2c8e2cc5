package com.velvavan.tec.model.data.base;

public class HistoryData {
    private long chat_id;

    public void setChat_id(long chat_id) {
        this.chat_id = chat_id;
    }
}
