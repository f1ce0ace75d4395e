/*
 * Generic response envelope holding a numeric status code, a payload of type T and a message;
 * callers test the code through isSuccess or isTokenExpired before reading data.
 */
package com.example.androidxtbdproject.bean;

public class BaseResponse<T> {
    private Integer code;
    private T data;
    private String msg;

    public boolean isSuccess() {
        return code != null && code == 200;
    }

    public boolean isTokenExpired(){
        return code != null && code == 17;
    }

    public Integer getCode() {
        // A missing code is reported as -1, so callers never unbox null here.
        return code == null ? -1:code;
    }

    public void setCode(int code) {
        this.code=  code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }
}
