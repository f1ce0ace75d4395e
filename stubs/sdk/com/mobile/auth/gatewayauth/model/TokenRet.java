/*
 * Stand-in for the number-auth SDK's TokenRet: the JSON a TokenResultListener receives, a result
 * code (PhoneNumberAuthHelper.CODE_*), a message and, with CODE_SUCCESS, the token the app's
 * server exchanges for the phone number. Read and written with fastjson.
 */
package com.mobile.auth.gatewayauth.model;

import com.alibaba.fastjson.JSON;

public class TokenRet {
    private String code;
    private String msg;
    private String token;

    public static TokenRet fromJson(String json) {
        return JSON.parseObject(json, TokenRet.class);
    }

    public String toJsonString() {
        return JSON.toJSONString(this);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
