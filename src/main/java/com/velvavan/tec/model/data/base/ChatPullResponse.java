package com.velvavan.tec.model.data.base;

import java.util.List;

/** What a pull brings: new messages, or (type) an instruction about the chat with its data. */
public class ChatPullResponse extends BaseResponse<ChatPullResponse.ChatInfo> {
    private String type;
    private List<ChatMessageInfo> messages;

    public String getType() {
        return type;
    }

    public List<ChatMessageInfo> getMessages() {
        return messages;
    }

    public static class ChatMessageInfo {
        private String msg;
        private String type;
        private long msgid;
        private String time;
        private long userid;

        public String getMsg() {
            return msg;
        }

        public String getType() {
            return type;
        }

        public long getMsgid() {
            return msgid;
        }

        public String getTime() {
            return time;
        }

        public long getUserid() {
            return userid;
        }
    }

    public static class ChatInfo {
        private String cookie;
        private String url;
        private String refer;
        private long chat_id;

        public String getCookie() {
            return cookie;
        }

        public String getUrl() {
            return url;
        }

        public String getRefer() {
            return refer;
        }

        public long getChat_id() {
            return chat_id;
        }
    }
}
