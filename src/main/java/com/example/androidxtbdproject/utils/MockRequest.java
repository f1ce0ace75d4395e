/*
 * The app-server step of the one-tap login, done locally: it hands the number-auth SDK's token on
 * as {"token": token}, which LoginMethodActivity reads and sends to Dypns/getMobileByNotDec as
 * accessToken; that call is where the server turns the token into the phone number.
 */
package com.example.androidxtbdproject.utils;

import com.alibaba.fastjson.JSONObject;

public class MockRequest {

    public static String getPhoneNumber(String token) {
        JSONObject result = new JSONObject();
        result.put("token", token);
        return result.toJSONString();
    }
}
