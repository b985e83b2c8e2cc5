package com.velvavan.tec.model.data.base;

/** Every app API answer: code 0 is success, any other code a failure described by msg. */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
