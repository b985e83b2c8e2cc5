package com.velvavan.tec.model.data.base;

public class PreDispatchResponse extends BaseResponse<PreDispatchResponse.PreDispatchInfo> {

    /** A hospital for the user's place, or (hospital id 0) the page that checks one. */
    public static class PreDispatchInfo {
        private int hospital_id;
        private String url;
        private String jin_wei_val;
        private String uuid;

        public int getHospital_id() {
            return hospital_id;
        }

        public String getUrl() {
            return url;
        }

        public String getJin_wei_val() {
            return jin_wei_val;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
