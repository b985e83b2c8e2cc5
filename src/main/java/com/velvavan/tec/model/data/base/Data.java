package com.velvavan.tec.model.data.base;

public class Data {
    private String addrdetail;

    public void setAddrdetail(String addrdetail) {
        this.addrdetail = addrdetail;
    }
}
