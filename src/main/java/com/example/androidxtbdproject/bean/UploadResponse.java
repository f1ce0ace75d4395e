/*
 * Gson-parsed reply of OssUploadFile/doUpload: {code, message, data: {path}}, code 0 on success,
 * path relative to Constants.BASE_IMAGE_URL.
 */
package com.example.androidxtbdproject.bean;

public class UploadResponse {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
