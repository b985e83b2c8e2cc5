package com.velvavan.tec.model.data.base;

public class ActivateResponse extends BaseResponse<ActivateResponse.ActivateInfo> {

    public static class ActivateInfo {
        private long user_id;

        public long getUser_id() {
            return user_id;
        }
    }
}
