package com.velvavan.tec.model.data.base;

/** A chat request with no hospital chosen yet. */
public class ChatCreateData2 {
    private String addrdetail;
    private long department2_id;
    private String test_type;

    public void setAddrdetail(String addrdetail) {
        this.addrdetail = addrdetail;
    }

    public void setDepartment2_id(long department2_id) {
        this.department2_id = department2_id;
    }

    public void setTest_type(String test_type) {
        this.test_type = test_type;
    }
}
