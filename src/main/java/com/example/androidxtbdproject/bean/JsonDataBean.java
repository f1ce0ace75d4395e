/*
 * Reply of the RetrofitService2 routes that answer like ApiClient: {"retAESJsonStr": ciphertext}.
 * The caller decrypts retAESJsonStr and copies the inner code and message onto the bean; code
 * comes from BaseResponse and the message is its msg.
 */
package com.example.androidxtbdproject.bean;

public class JsonDataBean extends BaseResponse<Object> {
    private String retAESJsonStr;

    public String getRetAESJsonStr() {
        return retAESJsonStr;
    }

    public String getMessage() {
        return getMsg();
    }

    public void setMessage(String message) {
        setMsg(message);
    }
}
