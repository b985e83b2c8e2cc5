package com.velvavan.tec.model.data.base;

public class ChatResponse extends BaseResponse<ChatResponse.ChatInfo> {

    public static class ChatInfo {
        private long chat_id;
        private String url;
        private String cookie;
        private String refer;

        public long getChat_id() {
            return chat_id;
        }

        public void setChat_id(long chat_id) {
            this.chat_id = chat_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setCookie(String cookie) {
            this.cookie = cookie;
        }

        public void setRefer(String refer) {
            this.refer = refer;
        }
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
}
