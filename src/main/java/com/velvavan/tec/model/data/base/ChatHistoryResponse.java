package com.velvavan.tec.model.data.base;

import java.util.List;

public class ChatHistoryResponse extends BaseResponse<ChatHistoryResponse.ChatHistoryInfo> {

    public static class ChatHistoryInfo {
        private long chat_id;
        private String url;
        private List<ChatResponse.ChatMessageInfo> messages;

        public long getChat_id() {
            return chat_id;
        }

        public String getUrl() {
            return url;
        }

        public List<ChatResponse.ChatMessageInfo> getMessages() {
            return messages;
        }
    }
}
