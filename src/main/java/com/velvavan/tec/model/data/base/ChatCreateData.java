package com.velvavan.tec.model.data.base;

public class ChatCreateData {
    private String addrdetail;
    private long department2_id;
    private String test_type;
    private long hospital_id;

    public void setAddrdetail(String addrdetail) {
        this.addrdetail = addrdetail;
    }

    public void setDepartment2_id(long department2_id) {
        this.department2_id = department2_id;
    }

    public void setTest_type(String test_type) {
        this.test_type = test_type;
    }

    public void setHospital_id(long hospital_id) {
        this.hospital_id = hospital_id;
    }
}
