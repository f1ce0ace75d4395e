/*
 * Sends all of the app's backend calls as JSON POSTs through one shared AsyncHttpClient. Each
 * public method pairs a fixed path relative to Constants.BASE_URL with the caller's parameter map
 * and passes them to a private helper. executePostRequest serializes the map with fastjson,
 * AES-encrypts it through AESEncrypt and posts the ciphertext; only getDKInvoiceInfo uses
 * executeNoAesPostRequest, which posts the plain JSON. Both helpers read Constants.TOKEN at call
 * time and set it as a header on the shared client, so the token must be stored before any call
 * that needs it. Results reach the caller only through HttpCallback, asynchronously, and a
 * negative status code marks a failure raised before the request was sent.
 */
package com.example.androidxtbdproject.base;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.SpUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 网络请求工具类
 */
public class ApiClient {
    /**
     * Log tag shared by the static block, both helpers and their response handlers, so all request
     * traffic can be filtered under one name.
     */
    private static final String TAG = "ApiClient";
    /**
     * A single static client serves every request. Its timeouts, retries and headers are
     * process-wide, and any header set by one call is still present on later calls until it is set
     * again.
     */
    private static AsyncHttpClient client = new AsyncHttpClient() {
        // Each request runs in a context of its own over the client's shared one: that one is not
        // thread-safe, and calls running at once failed with "Connection has been shut down".
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface handler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType, handler, context);
        }
    };

    /**
     * Callers get results only through this interface. Both helpers pass the server's text through
     * unchanged, so any parsing or decryption of responseString happens in the caller's
     * implementation.
     */
    public interface HttpCallback {
        /**
         * Reached for a successful HTTP response. statusCode and headers come straight from the
         * response.
         */
        void onSuccess(int statusCode, Header[] headers, String responseString);
        /**
         * Reached for HTTP errors and transport failures. It is also called directly, with
         * statusCode -1 from the encrypted helper or -2 from the plain helper, null headers and a
         * message prefixed to the exception text, when the request could not even be queued.
         */
        void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);
    }

    static {
        // 初始化 HTTP 客户端配置
        client.setTimeout(30000);
        // Allows up to 3 automatic retries, waiting 1000 ms between them. Together with the 30000
        // ms timeout above, a dead connection can therefore delay onFailure well past 30 seconds.
        client.setMaxRetriesAndTimeout(3, 1000);

        // 添加全局请求头
        client.addHeader("appType", "ANDROID");
        // Sent on every request. The post calls also pass "application/json" as the entity content
        // type.
        client.addHeader("Content-Type", "application/json; charset=UTF-8"); 

        // Runs once, when the class is first loaded, so it marks the point at which the client
        // configuration took effect.
        Log.d(TAG, "已添加全局请求头: appType=ANDROID, Content-Type=application/json; charset=UTF-8");
    }

    /**
     * 打印响应头辅助方法
     */
    private static void printResponseHeaders(Header[] headers) {
        // A null or empty header array logs nothing at all, not even the separator lines, so an
        // empty dump in the log means no headers were returned.
        if (headers == null || headers.length == 0) {
            return;
        }

        // The header dump is framed by marker lines so it can be told apart from the response body
        // logged just before it.
        Log.d(TAG, "===== 响应头列表 =====");
        // Logs headers in the order the library returns them; repeated names are printed once per
        // occurrence.
        for (Header header : headers) {
            Log.d(TAG, header.getName() + ": " + header.getValue());
        }
        // Closing marker that pairs with the opening line above.
        Log.d(TAG, "========================");
    }

    /**
     * 通用的POST请求方法（处理加密）
     */
    private static <T extends Map<String, ?>> void executePostRequest(
            Context context, String apiPath, T params, HttpCallback callback) {

        // 1. 初始化基础信息
        String token = "";
        // The path is appended directly with no separator added. For example, "V9/AppDriver/login"
        // yields BASE_URL immediately followed by that text, so whether a slash appears between
        // the two depends on BASE_URL and on the path.
        String url = Constants.BASE_URL + apiPath;

        // Covers serialization, encryption, header setup and queuing. Any exception thrown by
        // these steps is turned into an onFailure with status -1 rather than escaping to the
        // caller.
        try {
            // 2. 加密请求体
            String jsonString = JSONObject.toJSONString(params);
            // The ciphertext string is the entire request body; the server never receives the
            // plain JSON. For params {"pageNum":1}, jsonString is {"pageNum":1}, and only
            // AESEncrypt's output of that text is sent.
            String encryptedData = AESEncrypt.encrypt(jsonString);
            // The body is encoded as UTF-8, which matches the charset declared in the global
            // Content-Type header.
            StringEntity entity = new StringEntity(encryptedData, StandardCharsets.UTF_8);

            // 3. 获取并添加请求头信息
            try {
                // The token header is always sent. It falls back to the empty string when
                // Constants.TOKEN is null, so calls made before login, such as login or
                // getSMSCode, still carry a token header.
                if (Constants.TOKEN != null) {
                    // The token is read fresh on every request, so a token stored after login
                    // applies to the next call without reconfiguring the client.
                    token = Constants.TOKEN;
                }
            } catch (Exception e) {
                // A failure reading the token is only logged. The request still goes out with the
                // empty token.
                Log.e(TAG, "Error getting token: " + e.getMessage());
            }

            // Because the header is written on the shared client, it is set again on each call so
            // that it matches Constants.TOKEN at the moment this request is built. It also stays
            // on the client for any request that does not set it.
            client.addHeader("token", token);
            // deviceId is read from SpUtils under the key "id" on every encrypted request. It is
            // set on the shared client just like the token.
            client.addHeader("deviceId", SpUtils.getString(context,"id"));

            // 4. 打印请求信息
            Log.d(TAG, "当前请求URL: " + url);

            // 5. 发送POST请求
            client.post(context, url, entity, "application/json",
                new TextHttpResponseHandler() {
                    // The library calls this handler method for a successful response, with the
                    // body already decoded as a String.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Logs the raw response text before the callback sees it, so the log shows
                        // exactly what the caller received.
                        Log.d(TAG, "请求成功: 状态码=" + statusCode + ", 响应内容=" + responseString);
                        // The header dump is written after the body log and before the callback
                        // runs.
                        printResponseHeaders(headers);

                        // A null callback is allowed. The request is still sent and its response
                        // is only logged, which makes fire-and-forget calls possible.
                        if (callback != null) {
                            // The status, headers and body are forwarded as received; nothing is
                            // parsed or checked here.
                            callback.onSuccess(statusCode, headers, responseString);
                        }
                    }

                    // Handles responses the library treats as failures, as well as connection
                    // errors and timeouts after the retries are used up.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // With a null callback a failure is dropped without any log, because the
                        // log calls sit inside this check.
                        if (callback != null) {
                            Log.d(TAG, "onFailure: "+"statusCode="+statusCode);
                            Log.d(TAG, "onFailure: "+"throwable="+throwable);
                            // Forwards the library's values unchanged. responseString may be the
                            // server's error body, or absent when no response arrived.
                            callback.onFailure(statusCode, headers, responseString, throwable);
                        }
                    }
                });

        } catch (Exception e) {
            // Only exceptions thrown before or while queuing the request reach this block;
            // failures that happen later arrive through the handler's onFailure instead.
            if (callback != null) {
                // Status -1 with null headers identifies a local failure on the encrypted path.
                // The message starts with "加密失败：" even when the exception came from a later step,
                // such as reading deviceId or queuing the post.
                callback.onFailure(-1, null, "加密失败：" + e.getMessage(), e);
            }
        }
    }

    /**
     * 通用的不加密POST请求方法 - 用于不需要加密的特殊接口
     */
    private static <T extends Map<String, ?>> void executeNoAesPostRequest(
            Context context, String apiPath, T params, HttpCallback callback) {

        // 1. 初始化基础信息
        String token = "";
        // Builds the URL the same way as the encrypted helper, so a path that begins with "/"
        // keeps that slash right after BASE_URL.
        String url = Constants.BASE_URL + apiPath;

        // Same error scope as the encrypted helper, but failures caught here are reported with
        // status -2.
        try {
            // 2. 直接序列化请求体，不进行加密
            String jsonString = JSONObject.toJSONString(params);
            // The serialized JSON itself is the body, so the server receives plain JSON for calls
            // routed here.
            StringEntity entity = new StringEntity(jsonString, StandardCharsets.UTF_8);

            // 3. 获取并添加请求头信息
            try {
                // Same fallback as the encrypted path: the token header is sent as the empty
                // string when Constants.TOKEN is null.
                if (Constants.TOKEN != null) {
                    token = Constants.TOKEN;
                }
            } catch (Exception e) {
                // The error is logged and the request proceeds with the empty token.
                Log.e(TAG, "Error getting token: " + e.getMessage());
            }

            // Only the token is set on this path. A deviceId header left on the shared client by
            // an earlier encrypted request is still sent.
            client.addHeader("token", token);

            // 4. 打印请求信息
            Log.d(TAG, "当前不加密请求URL: " + url);
            // Logs the full plaintext body; this is practical here because no encryption hides it.
            Log.d(TAG, "不加密请求体: " + jsonString);

            // 5. 发送POST请求
            client.post(context, url, entity, "application/json",
                    new TextHttpResponseHandler() {
                        // Identical handling to the encrypted helper's success branch apart from
                        // the log text.
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // The log prefix marks this as an unencrypted call, so its entries can
                            // be told apart from encrypted ones under the same tag.
                            Log.d(TAG, "不加密请求成功: 状态码=" + statusCode + ", 响应内容=" + responseString);
                            // Dumps the response headers after the body log, matching the
                            // encrypted path.
                            printResponseHeaders(headers);

                            // A null callback again means the result is only logged.
                            if (callback != null) {
                                // Passes the response through unchanged.
                                callback.onSuccess(statusCode, headers, responseString);
                            }
                        }

                        // Receives HTTP errors and transport failures for unencrypted calls.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // As in the encrypted helper, nothing is logged for a failure when no
                            // callback was supplied.
                            if (callback != null) {
                                Log.d(TAG, "不加密请求失败: statusCode=" + statusCode);
                                Log.d(TAG, "不加密请求失败: throwable=" + throwable);
                                // Forwards the library's failure values unchanged.
                                callback.onFailure(statusCode, headers, responseString, throwable);
                            }
                        }
                    });

        } catch (Exception e) {
            // Catches local exceptions raised before the request is queued.
            if (callback != null) {
                // Status -2 distinguishes a local failure on the unencrypted path from -1 on the
                // encrypted one; headers are null in both cases.
                callback.onFailure(-2, null, "请求处理失败：" + e.getMessage(), e);
            }
        }
    }

    /**
     * 1. 查询手机号相关接口
     */
    public static <T extends Map<String, ?>> void getMobile(
            Context context, T params, HttpCallback callback) {
        // Every wrapper below follows this shape. The path string alone selects the endpoint,
        // while context, params and callback pass straight to the helper, and the method returns
        // before any response arrives.
        executePostRequest(context, "Dypns/getMobile", params, callback);
    }

    /**
     * 2. 用户登录相关接口
     */
    public static <T extends Map<String, ?>> void login(
            Context context, T params, HttpCallback callback) {
        // Login goes through the same header step, so if Constants.TOKEN has not been set yet the
        // request carries an empty token.
        executePostRequest(context, "V9/AppDriver/login", params, callback);
    }

    /**
     * 3. 发送短信验证码相关接口
     */
    public static <T extends Map<String, ?>> void getSMSCode(
            Context context, T params, HttpCallback callback) {
        // This path sits under SMSCode rather than V9/AppDriver; it is still appended directly
        // after BASE_URL.
        executePostRequest(context, "SMSCode/getSMSCode", params, callback);
    }

    /**
     * 4. 验证手机号相关接口
     */
    public static <T extends Map<String, ?>> void validMobile(
            Context context, T params, HttpCallback callback) {
        // The wrapper adds no fields of its own; every value the endpoint needs must already be in
        // params.
        executePostRequest(context, "V9/AppDriver/validMobile", params, callback);
    }

    /**
     * 5. 验证验证码相关接口
     */
    public static <T extends Map<String, ?>> void confirmSMScode(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/confirmSMScode", params, callback);
    }

    /**
     * 6. 验证姓名和身份证接口
     */
    public static <T extends Map<String, ?>> void validNameAndIden(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/validNameAndIden", params, callback);
    }

    /**
     * 7. 修改登录手机号相关接口
     */
    public static <T extends Map<String, ?>> void changeLoginMobile(
            Context context, T params, HttpCallback callback) {
        // The request uses whatever token is current when it is built. A token the server issues
        // in response is not stored here; the caller has to update Constants.TOKEN.
        executePostRequest(context, "V9/AppDriver/changeLoginMobile", params, callback);
    }

    /**
     * 8. 根据key名获取版本等信息接口
     */
    public static <T extends Map<String, ?>> void getValueByKey(
            Context context, T params, HttpCallback callback) {
        // Which key is queried is decided entirely by the caller's params map.
        executePostRequest(context, "SysFunctionInfo/getValueByKey", params, callback);
    }

    /**
     * 9. 保存和更新用户的手机唯一标识接口
     */
    public static <T extends Map<String, ?>> void submitPhoneInfo(
            Context context, T params, HttpCallback callback) {
        // This wrapper reads no device identifier itself; the body holds only params, while
        // deviceId travels separately as the header set by the helper.
        executePostRequest(context, "sysUserPhone/submitPhoneInfo", params, callback);
    }

    /**
     * 10. 获取版本号接口
     */
    public static <T extends Map<String, ?>> void getVersionNum(
            Context context, T params, HttpCallback callback) {
        // Like every call here it is a POST with an encrypted body, even though it only queries
        // data.
        executePostRequest(context, "AppVersion/getVersionNum", params, callback);
    }

    /**
     * 11. 消息未读清零接口
     */
    public static <T extends Map<String, ?>> void readSysMessageInfo(
            Context context, T params, HttpCallback callback) {
        // The sysMessageInfo prefix is shared with selectSysMessageInfoByRead and
        // deleteSysMessageInfo further down.
        executePostRequest(context, "sysMessageInfo/readSysMessageInfo", params, callback);
    }

    /**
     * 12. 查询批量车辆信息接口(返回车辆认证状态)
     */
    public static <T extends Map<String, ?>> void queryVehicleInfo(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/queryVehicleInfo", params, callback);
    }

    /**
     * 13. 根据筛查信息查询所有发布的货源接口
     */
    public static <T extends Map<String, ?>> void queryRenterInfo(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/queryRenterInfo", params, callback);
    }

    /**
     * 14. 我的货源选择类型接口
     */
    public static <T extends Map<String, ?>> void effectiveOrderAcceptance(
            Context context, T params, HttpCallback callback) {
        // Routed under the hyWaybillInfo prefix at the root, not under V9/AppDriver.
        executePostRequest(context, "hyWaybillInfo/effectiveOrderAcceptance", params, callback);
    }

    /**
     * 15. 根据条件查询消息接口
     */
    public static <T extends Map<String, ?>> void selectSysMessageInfoByRead(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "sysMessageInfo/selectSysMessageInfoByRead", params, callback);
    }

    /**
     * 16. 删除消息接口
     */
    public static <T extends Map<String, ?>> void deleteSysMessageInfo(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "sysMessageInfo/deleteSysMessageInfo", params, callback);
    }

    /**
     * 17. 我的页面可用余额接口
     */
    public static <T extends Map<String, ?>> void getDriverAvailable(
            Context context, T params, HttpCallback callback) {
        // First of the V9/AppWallet paths. They use the same encrypted helper as the V9/AppDriver
        // calls; only the path prefix differs.
        executePostRequest(context, "V9/AppWallet/getDriverAvailable", params, callback);
    }

    /**
     * 18. 修改绑定的手机号接口
     */
    public static <T extends Map<String, ?>> void editMobile(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/editMobile", params, callback);
    }

    /**
     * 19. 已提现明细（月份）
     */
    public static <T extends Map<String, ?>> void selectWithdrawalListForDriverByParams(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppWallet/selectWithdrawalListForDriverByParams", params, callback);
    }

    /**
     * 20. 可提现明细（月份）
     */
    public static <T extends Map<String, ?>> void selectWithdrawalWaybillListForDriverByParams(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppWallet/selectWithdrawalWaybillListForDriverByParams", params, callback);
    }

    /**
     * 21. 获取银行卡列表接口
     */
    public static <T extends Map<String, ?>> void getBankPageList(
            Context context, T params, HttpCallback callback) {
        // Paging fields, if the endpoint uses them, must be supplied by the caller in params.
        executePostRequest(context, "V9/AppWallet/getBankPageList", params, callback);
    }

    /**
     * 22. 解绑银行卡接口
     */
    public static <T extends Map<String, ?>> void unbindingBankByParam(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppWallet/unbindingBankByParam", params, callback);
    }

    /**
     * 23. 车辆信息获取类型接口
     */
    public static <T extends Map<String, ?>> void selectDataType(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/selectDataType", params, callback);
    }

    /**
     * 24. 添加银行卡接口
     */
    public static <T extends Map<String, ?>> void addBankByParam(
            Context context, T params, HttpCallback callback) {
        // Each call sends a separate POST; nothing here merges or suppresses repeated calls.
        executePostRequest(context, "V9/AppWallet/addBankByParam", params, callback);
    }

    /**
     * 25. 查询可提现运单列表接口
     */
    public static <T extends Map<String, ?>> void getWaybillPageList(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppWallet/getWaybillPageList", params, callback);
    }

    /**
     * 26. 提交提现信息接口
     */
    public static <T extends Map<String, ?>> void submitAddMoney(
            Context context, T params, HttpCallback callback) {
        // Failures before sending arrive as status -1 through the callback; this method itself
        // never throws for them.
        executePostRequest(context, "V9/AppWallet/submitAddMoney", params, callback);
    }

    /**
     * 27. 查询提现银行状态接口
     */
    public static <T extends Map<String, ?>> void queryTransStatusXNZH(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppWallet/queryTransStatusXNZH", params, callback);
    }

    /**
     * 28. 选择运单接口
     */
    public static <T extends Map<String, ?>> void selectOrderInfoById(
            Context context, T params, HttpCallback callback) {
        // Uses hyWaybillInfo at the root. The waybill calls starting at selectWaybillInfoById nest
        // that name under V9/AppDriver/hyWaybillInfo, which is a different URL.
        executePostRequest(context, "hyWaybillInfo/selectOrderInfoById", params, callback);
    }

    /**
     * 29. 添加车辆信息按钮接口
     */
    public static <T extends Map<String, ?>> void addDriverBefore(
            Context context, T params, HttpCallback callback) {
        // The hyOrdersManagement prefix is used only by this call and addDriverName.
        executePostRequest(context, "hyOrdersManagement/addDriverBefore", params, callback);
    }

    /**
     * 30. 新增车辆司机选择接口
     */
    public static <T extends Map<String, ?>> void addDriverName(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "hyOrdersManagement/addDriverName", params, callback);
    }

    /**
     * 31. 保存运单信息接口
     */
    public static <T extends Map<String, ?>> void addHyWaybillInfo(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "hyWaybillInfo/addHyWaybillInfo", params, callback);
    }

    /**
     * 32. 合同签署路由接口
     */
    public static <T extends Map<String, ?>> void getContractPageList(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppWallet/getContractPageList", params, callback);
    }


    /**
     * 33. 用户领取任务
     */
    public static <T extends Map<String, ?>> void collectionAddName(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppWallet/collectionAddName", params, callback);
    }


    /**
     * 34. 批量查询钱包领取任务infoStatus状态
     */
    public static <T extends Map<String, ?>> void batchPayWalletInfoCollecting(
            Context context, T params, HttpCallback callback) {
        // The only path here under V9/AppShipper; it is encrypted and sent with headers exactly
        // like the driver calls.
        executePostRequest(context, "V9/AppShipper/batchPayWalletInfoCollecting", params, callback);
    }


    /**
     * 35. 查询更新后的状态
     */
    public static <T extends Map<String, ?>> void selectHomePersonInfoStatus(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/selectHomePersonInfoStatus", params, callback);
    }


    /**
     * 36.识别身份证接口
     */
    public static <T extends Map<String, ?>> void regIdCard(
            Context context, T params, HttpCallback callback) {
        // The HuaweiOcr calls encrypt whatever the caller puts in params, so the body grows with
        // the size of that map.
        executePostRequest(context, "HuaweiOcr/regIdCard", params, callback);
    }


    /**
     * 37.识别驾驶证接口
     */
    public static <T extends Map<String, ?>> void regDriverLicense(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "HuaweiOcr/regDriverLicense", params, callback);
    }



    /**
     * 38.识别从业资格证
     */
    public static <T extends Map<String, ?>> void regQualificationCertificate(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "HuaweiOcr/regQualificationCertificate", params, callback);
    }



    /**
     * 39.识别行驶证
     */
    public static <T extends Map<String, ?>> void regVehicleLicense(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "HuaweiOcr/regVehicleLicense", params, callback);
    }


    /**
     * 40.识别道路运输证
     */
    public static <T extends Map<String, ?>> void regTransportationLicense(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "HuaweiOcr/regTransportationLicense", params, callback);
    }


    /**
     * 41.获取二级地址
     */
    public static <T extends Map<String, ?>> void selectAreaDistrictData(
            Context context, T params, HttpCallback callback) {
        // Goes to V9/AppDriver like most calls; the wrapper adds nothing specific to this
        // endpoint.
        executePostRequest(context, "V9/AppDriver/selectAreaDistrictData", params, callback);
    }


    /**
     * 42.选择城市接口
     */
    public static <T extends Map<String, ?>> void selectAreaDistrictCityDataByName(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/selectAreaDistrictCityDataByName", params, callback);
    }


    /**
     * 43.选择城市接口
     */
    public static <T extends Map<String, ?>> void selectAreaDistrictCityDataBy(
            Context context, T params, HttpCallback callback) {
        // Posts to the same path as selectAreaDistrictCityDataByName above, so both methods send
        // identical requests for identical params.
        executePostRequest(context, "V9/AppDriver/selectAreaDistrictCityDataByName", params, callback);
    }


    /**
     * 44.判断是否允许修改身份信息接口
     */
    public static <T extends Map<String, ?>> void CYPersionIdentityAuthenStaging(
            Context context, T params, HttpCallback callback) {
        // The method name starts with upper-case letters and is used exactly as written by
        // callers.
        executePostRequest(context, "V9/AppDriver/CYPersionIdentityAuthenStaging", params, callback);
    }


    /**
     * 45.司机端申请CA证书(获取token接口)
     */
    public static <T extends Map<String, ?>> void applyCA(
            Context context, T params, HttpCallback callback) {
        // Any token this endpoint returns comes back only as responseString in the callback;
        // nothing in this class stores it.
        executePostRequest(context, "V9/AppDriver/applyCA", params, callback);
    }


    /**
     * 46.身份信息修改发送验证码接口
     */
    public static <T extends Map<String, ?>> void identitySendsms(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/identitySendsms", params, callback);
    }


    /**
     * 47.验证身份信息修改短信验证码接口
     */
    public static <T extends Map<String, ?>> void identityValidate(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/identityValidate", params, callback);
    }


    /**
     * 48.修改个人身份信息接口
     */
    public static <T extends Map<String, ?>> void CYPersionIdentityAuthenIn(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/CYPersionIdentityAuthenIn", params, callback);
    }


    /**
     * 49.查询驾驶证信息接口
     */
    public static <T extends Map<String, ?>> void queryDriverLicenseInfo(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/queryDriverLicenseInfo", params, callback);
    }



    /**
     * 50.修改时--判断是否允许认证
     */
    public static <T extends Map<String, ?>> void CYPersionDriverLicenseAuthenStaging(
            Context context, T params, HttpCallback callback) {
        // The Staging and AuthenIn pairs are independent calls. Any order between them is up to
        // the caller, since nothing here enforces it.
        executePostRequest(context, "V9/AppDriver/CYPersionDriverLicenseAuthenStaging", params, callback);
    }



    /**
     * 51.修改时--认证入驻
     */
    public static <T extends Map<String, ?>> void CYPersionDriverLicenseAuthenIn(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/CYPersionDriverLicenseAuthenIn", params, callback);
    }



    /**
     * 52.获取从业资格证缓存信息
     */
    public static <T extends Map<String, ?>> void queryQualificertInfo(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/queryQualificertInfo", params, callback);
    }


    /**
     * 53.检查是否能修改从业资格证
     */
    public static <T extends Map<String, ?>> void CYPersionQualificertAuthenStaging(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/CYPersionQualificertAuthenStaging", params, callback);
    }


    /**
     * 54.是否为道路运输证，挂车
     */
    public static <T extends Map<String, ?>> void CYPersionQualificertSkip(
            Context context, T params, HttpCallback callback) {
        // The call is encrypted and sent like every other V9/AppDriver call.
        executePostRequest(context, "V9/AppDriver/CYPersionQualificertSkip", params, callback);
    }



    /**
     * 55.认证从业资格证
     */
    public static <T extends Map<String, ?>> void CYPersionQualificertAuthenIn(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/CYPersionQualificertAuthenIn", params, callback);
    }


    /**
     * 56.获取当前修改车辆的类型
     */
    public static <T extends Map<String, ?>> void queryVehicleStatus(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/queryVehicleStatus", params, callback);
    }


    /**
     * 57.车辆信息页面新增车辆接口
     */
    public static <T extends Map<String, ?>> void vehicleInfoSubmit(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/vehicleInfoSubmit", params, callback);
    }


    /**
     * 58.信息提交页 点击下一步 判断是否允许修改车辆具体品牌信息
     */
    public static <T extends Map<String, ?>> void CYPersionVehicleAuth(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/CYPersionVehicleAuth", params, callback);
    }


    /**
    * 59.获取行驶证缓存
     */
    public static <T extends Map<String, ?>> void queryDrivingLicense(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/queryDrivingLicense", params, callback);
    }

    /**
     * 60.保存行驶证
     */
    public static <T extends Map<String, ?>> void CYPersionDrivingLicenseStaging(
            Context context, T params, HttpCallback callback) {
        // A Staging call and its matching Auth call below use the same helper; any ordering
        // between them is enforced only by the caller.
        executePostRequest(context, "V9/AppDriver/CYPersionDrivingLicenseStaging", params, callback);
    }

    /**
     * 61.车辆信息认证入驻
     */
    public static <T extends Map<String, ?>> void CYPersionDrivingLicenseAuth(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/CYPersionDrivingLicenseAuth", params, callback);
    }

    /**
     * 62.获取道路运输证缓存
     */
    public static <T extends Map<String, ?>> void queryRoadTransportInfo(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/queryRoadTransportInfo", params, callback);
    }


    /**
     * 63.保存道路运输证
     */
    public static <T extends Map<String, ?>> void CYPersionRoadTransportStaging(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/CYPersionRoadTransportStaging", params, callback);
    }


    /**
     * 64.认证道路运输证
     */
    public static <T extends Map<String, ?>> void CYPersionRoadTransportAuth(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/CYPersionRoadTransportAuth", params, callback);
    }


    /**
     * 65.保存主车信息
     */
    public static <T extends Map<String, ?>> void CYPersionCarWithPersionStaging(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/CYPersionCarWithPersionStaging", params, callback);
    }

    /**
     * 66.主车信息认证入驻
     */
    public static <T extends Map<String, ?>> void CYPersionCarWithPersionAuth(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/CYPersionCarWithPersionAuth", params, callback);
    }

    /**
     * 67.注销账号
     */
    public static <T extends Map<String, ?>> void LogOut(
            Context context, T params, HttpCallback callback) {
        // Runs through the same token header step, so the current token is sent with this request.
        // Clearing Constants.TOKEN afterwards is left to the caller.
        executePostRequest(context, "V9/AppDriver/LogOut", params, callback);
    }

    /**
     * 68.根据运单ID查询运单详情
     */
    public static <T extends Map<String, ?>> void selectWaybillInfoById(
            Context context, T params, HttpCallback callback) {
        // From here on, the waybill calls use the nested prefix V9/AppDriver/hyWaybillInfo.
        executePostRequest(context, "V9/AppDriver/hyWaybillInfo/selectWaybillInfoById", params, callback);
    }


    /**
     * 69.判断司机距离卸货地址多少公里
     */
    public static <T extends Map<String, ?>> void checkIfArriveUnloadAddress(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/hyWaybillInfo/checkIfArriveUnloadAddress", params, callback);
    }


    /**
     * 70.是否到达卸货地
     */
    public static <T extends Map<String, ?>> void arriveUnloadAddress(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/hyWaybillInfo/arriveUnloadAddress", params, callback);
    }


    /**
     * 71.点击出发
     */
    public static <T extends Map<String, ?>> void depart(
            Context context, T params, HttpCallback callback) {
        // Each step call, such as depart, arrivaAddress, loadGoods or unloadGoods, is a separate
        // request; the order of the steps is kept by the caller, not by this class.
        executePostRequest(context, "V9/AppDriver/hyWaybillInfo/depart", params, callback);
    }


    /**
     * 72.点击到达装货地是否直接抵达装货地
     */
    public static <T extends Map<String, ?>> void arrivaAddress(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/hyWaybillInfo/arrivaAddress", params, callback);
    }


    /**
     * 73.确认卸货
     */
    public static <T extends Map<String, ?>> void unloadGoods(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/hyWaybillInfo/unloadGoods", params, callback);
    }


    /**
     * 74.确认装货
     */
    public static <T extends Map<String, ?>> void loadGoods(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/hyWaybillInfo/loadGoods", params, callback);
    }

    /**
     * 75.用于运单编辑的查询
     */
    public static <T extends Map<String, ?>> void selectWaybillInfoForedit(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/hyWaybillInfo/selectWaybillInfoForedit", params, callback);
    }


    /**
     * 76.接单
     */
    public static <T extends Map<String, ?>> void receivingOrders(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/hyWaybillInfo/receivingOrders", params, callback);
    }


    /**
     * 77.拒单
     */
    public static <T extends Map<String, ?>> void refuseOrders(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/hyWaybillInfo/refuseOrders", params, callback);
    }


    /**
     * 78.获取司机的gps信息
     */
    public static <T extends Map<String, ?>> void addHyLocationMobile(
            Context context, T params, HttpCallback callback) {
        // Uses the hyLocationMobile prefix at the root. Each call sends the one params map it is
        // given; nothing is batched or queued here.
        executePostRequest(context, "hyLocationMobile/addHyLocationMobile", params, callback);
    }


    /**
     * 79.编辑运单
     */
    public static <T extends Map<String, ?>> void editWaybillInfo(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/hyWaybillInfo/editWaybillInfo", params, callback);
    }

    /**
     * 80.根据订单编号，货源单号对平台支持的查询
     */
    public static <T extends Map<String, ?>> void selectSysPlatformInfoPageList(
            Context context, T params, HttpCallback callback) {
        // Uses the sysPlatformInfo prefix at the root, unlike getSysPlatformListForDriverApp,
        // which sits under V9/AppDriver.
        executePostRequest(context, "sysPlatformInfo/selectSysPlatformInfoPageList", params, callback);
    }

    /**
     * 81.根据平台名进行查询
     */
    public static <T extends Map<String, ?>> void getSysPlatformListForDriverApp(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/getSysPlatformListForDriverApp", params, callback);
    }

    /**
     * 82.获取发票信息（不加密）
     */
    public static <T extends Map<String, ?>> void getDKInvoiceInfo(
            Context context, T params, HttpCallback callback) {
        // The only wrapper that uses the unencrypted helper: the server receives plain JSON, the
        // body is logged, no deviceId is set for this call, and local failures report status -2.
        // The path begins with "/" and is appended as written.
        executeNoAesPostRequest(context, "/V9/AppDriver/getDKInvoiceInfo", params, callback);
    }


    /**
     * 83.查询最早接单运单
     */
    public static <T extends Map<String, ?>> void selectMaxTimeWaybill(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/selectMaxTimeWaybill", params, callback);
    }

    /**
     * 84.查询所有的投诉原因
     */
    public static <T extends Map<String, ?>> void selectComplaintTypeList(
            Context context, T params, HttpCallback callback) {
        // This path begins with "/" and goes through the encrypted helper, so the URL is BASE_URL
        // followed directly by "/hyComplaintTypeInfo/…".
        executePostRequest(context, "/hyComplaintTypeInfo/selectComplaintTypeList", params, callback);
    }


    /**
     * 85.查询运单列表
     */
    public static <T extends Map<String, ?>> void selectAllWaybill(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/selectAllWaybill", params, callback);
    }


    /**
     * 86.添加投诉
     */
    public static <T extends Map<String, ?>> void addHyComplaintInfo(
            Context context, T params, HttpCallback callback) {
        // Complaint creation sits under V9/AppDriver, while the type list and details calls use
        // the root-level hyComplaintTypeInfo path.
        executePostRequest(context, "V9/AppDriver/addHyComplaintInfo", params, callback);
    }


    /**
     * 87.获取投诉列表
     */
    public static <T extends Map<String, ?>> void selectHyComplaintInfoPageList(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/selectHyComplaintInfoPageList", params, callback);
    }

    /**
     * 88.获取投诉详情
     */
    public static <T extends Map<String, ?>> void detailsHyComplaintInfo(
            Context context, T params, HttpCallback callback) {
        // Like selectComplaintTypeList, this path has a leading slash and sits under
        // hyComplaintTypeInfo.
        executePostRequest(context, "/hyComplaintTypeInfo/detailsHyComplaintInfo", params, callback);
    }

    /**
     * 89.个人发票运单
     */
    public static <T extends Map<String, ?>> void wayBillListForPersonalInvoice(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppWallet/wayBillListForPersonalInvoice", params, callback);
    }


    /**
     * 90.个人运单发票信息登签
     */
    public static <T extends Map<String, ?>> void registerPersonalInvoice(
            Context context, T params, HttpCallback callback) {
        // The last of the V9/AppWallet calls come next; everything after registerPersonalWithdraw
        // goes back to V9/AppDriver.
        executePostRequest(context, "V9/AppWallet/registerPersonalInvoice", params, callback);
    }


    /**
     * 91.信息登签
     */
    public static <T extends Map<String, ?>> void registerPersonalWithdraw(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppWallet/registerPersonalWithdraw", params, callback);
    }


    /**
     * 92.判断提现与运单信息是否一致
     */
    public static <T extends Map<String, ?>> void checkWithdrawNeedGuideInvoice(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/checkWithdrawNeedGuideInvoice", params, callback);
    }


    /**
     * 93.获取提现弹窗文案
     */
    public static <T extends Map<String, ?>> void getInvoiceDialogTips(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/getInvoiceDialogTips", params, callback);
    }


    /**
     * 94.获取纳税地点
     */
    public static <T extends Map<String, ?>> void getTaxablePlace(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/getTaxablePlace", params, callback);
    }

    /**
     * 95.获取司机与自然人的关联状态
     */
    public static <T extends Map<String, ?>> void checkNatureOnlineStatus(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/checkNatureOnlineStatus", params, callback);
    }

    /**
     * 96.获取未关联自然人列表
     */
    public static <T extends Map<String, ?>> void getBaiWangUserInfo(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/getBaiWangUserInfo", params, callback);
    }

    /**
     * 97.登录自然人
     */
    public static <T extends Map<String, ?>> void natureLogin(
            Context context, T params, HttpCallback callback) {
        // The method names in this group, such as natrue and Secondt, are spelled exactly as
        // callers use them.
        executePostRequest(context, "V9/AppDriver/natureLogin", params, callback);
    }


    /**
     * 98.登录自然人（二次验证）
     */
    public static <T extends Map<String, ?>> void natureSecondtVerify(
            Context context, T params, HttpCallback callback) {
        // The second verification step is a separate request; any data linking it to natureLogin
        // has to be carried in params.
        executePostRequest(context, "V9/AppDriver/natureSecondtVerify", params, callback);
    }

    /**
     * 99.注册自然人
     */
    public static <T extends Map<String, ?>> void natrueRegisterInfoSubmit(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/natrueRegisterInfoSubmit", params, callback);
    }


    /**
     * 100.注册自然人（二次验证）
     */
    public static <T extends Map<String, ?>> void natrueRegisterSecondtVerify(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/natrueRegisterSecondtVerify", params, callback);
    }


    /**
     * 101.查询发票详情
     */
    public static <T extends Map<String, ?>> void getInvoiceDetail(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/getInvoiceDetail", params, callback);
    }

    /**
     * 102.开票首次申请
     */
    public static <T extends Map<String, ?>> void applicationCreate(
            Context context, T params, HttpCallback callback) {
        // The first application request and applicationCreateAgain below are separate endpoints
        // with the same request handling.
        executePostRequest(context, "V9/AppDriver/applicationCreate", params, callback);
    }


    /**
     * 103.支付余额查询
     */
    public static <T extends Map<String, ?>> void paymentQuery(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/paymentQuery", params, callback);
    }


    /**
     * 104.申请回调后根据状态请求接口
     */
    public static <T extends Map<String, ?>> void invoiceIssue(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/invoiceIssue", params, callback);
    }


    /**
     * 105.查询缺失必填项
     */
    public static <T extends Map<String, ?>> void queryMissingFiles(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/queryMissingFiles", params, callback);
    }


    /**
     * 106.保存申请驳回信息
     */
    public static <T extends Map<String, ?>> void applicationCreateAgain(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/applicationCreateAgain", params, callback);
    }


    /**
     * 107.页面跳转
     */
    public static <T extends Map<String, ?>> void openInvoicePage(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/openInvoicePage", params, callback);
    }


    /**
     * 108.提现
     */
    public static <T extends Map<String, ?>> void withdrawMoneyBW(
            Context context, T params, HttpCallback callback) {
        // Like every call here, the result arrives only through the callback. A local failure
        // gives status -1, and HTTP or network errors come from the library.
        executePostRequest(context, "V9/AppDriver/withdrawMoneyBW", params, callback);
    }


    /**
     * 109.获取人脸验证码
     */
    public static <T extends Map<String, ?>> void getPersonCode(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/getPersonCode", params, callback);
    }


    /**
     * 110.更具最新的返回错误码调用
     */
    public static <T extends Map<String, ?>> void peopleFaceError(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/peopleFaceError", params, callback);
    }


    /**
     * 111.用于打开百望地址
     */
    public static <T extends Map<String, ?>> void getIframeUrlBW(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/getIframeUrlBW", params, callback);
    }


    /**
     * 112.已关联发票请求状态接口
     */
    public static <T extends Map<String, ?>> void paymentstatusQuery(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/paymentstatusQuery", params, callback);
    }


    /**
     * 113.获取快商通token接口
     */
    public static <T extends Map<String, ?>> void driverExpressFuel(
            Context context, T params, HttpCallback callback) {
        // The response is passed to the callback as raw text; this class neither reads nor stores
        // anything from it.
        executePostRequest(context, "V9/AppDriver/driverExpressFuel", params, callback);
    }


    /**
     * 114.经营品类选择接口
     */
    public static <T extends Map<String, ?>> void oilTypeList(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/oilTypeList", params, callback);
    }


    /**
     * 115.查询服务站信息接口
     */
    public static <T extends Map<String, ?>> void stationOilPageList(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/stationOilPageList", params, callback);
    }


    /**
     * 116.获取服务站编号参数信息接口
     */
    public static <T extends Map<String, ?>> void stationOilInfoList(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/stationOilInfoList", params, callback);
    }

    /**
     * 117.输入金额选择加油类型返回优惠后金额
     */
    public static <T extends Map<String, ?>> void stationOilMoney(
            Context context, T params, HttpCallback callback) {
        // Any amount or type fields travel inside the encrypted params map; this wrapper computes
        // nothing.
        executePostRequest(context, "V9/AppDriver/stationOilMoney", params, callback);
    }


    /**
     * 118.创建加油订单
     */
    public static <T extends Map<String, ?>> void stationOilOrder(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/stationOilOrder", params, callback);
    }


    /**
     * 119.取消加油订单
     */
    public static <T extends Map<String, ?>> void stationOilOrderCancel(
            Context context, T params, HttpCallback callback) {
        // Cancelling is its own POST; it does not stop a create request that is still in flight.
        executePostRequest(context, "V9/AppDriver/stationOilOrderCancel", params, callback);
    }


    /**
     * 120.加油订单查询
     */
    public static <T extends Map<String, ?>> void oilOrderPageList(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/oilOrderPageList", params, callback);
    }

    /**
     * 121.发票补登签验证
     */
    public static <T extends Map<String, ?>> void addPersonalApplyBW(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/addPersonalApplyBW", params, callback);
    }


    /**
     * 122.获取发票驳回信息
     */
    public static <T extends Map<String, ?>> void getPersonalApplyRejectInfo(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/getPersonalApplyRejectInfo", params, callback);
    }


    /**
     * 123.发票补登签文件上传
     */
    public static <T extends Map<String, ?>> void personalApplyFileUpload(
            Context context, T params, HttpCallback callback) {
        // Any file content sent here must be placed in the params map, because only that map is
        // serialized; the body is always the encrypted JSON string, never a multipart upload.
        executePostRequest(context, "V9/AppDriver/personalApplyFileUpload", params, callback);
    }


    /**
     * 124.获取加油运单
     */
    public static <T extends Map<String, ?>> void oilWaybillList(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/oilWaybillList", params, callback);
    }

    /**
     * 125.个人发票信息登签
     */
    public static <T extends Map<String, ?>> void personCertApply(
            Context context, T params, HttpCallback callback) {
        // The cert calls that follow use the same encrypted helper and header step as the rest of
        // the class.
        executePostRequest(context, "V9/AppDriver/personCertApply", params, callback);
    }

    /**
     * 126.人脸识别结果查询
     */
    public static <T extends Map<String, ?>> void certApplyResult(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/certApplyResult", params, callback);
    }

    /**
     * 127.证书生效时间查询
     */
    public static <T extends Map<String, ?>> void certApplyExpireTime(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/certApplyExpireTime", params, callback);
    }

    /**
     * 128.短信验证请求
     */
    public static <T extends Map<String, ?>> void certSmsApply(
            Context context, T params, HttpCallback callback) {
        executePostRequest(context, "V9/AppDriver/certSmsApply", params, callback);
    }

    /**
     * 129.短信验证码校验接口
     */
    public static <T extends Map<String, ?>> void certSmsResult(
            Context context, T params, HttpCallback callback) {
        // The final wrapper behaves like the others: the same encrypted helper, the current token
        // and deviceId headers, and the result delivered through the callback.
        executePostRequest(context, "V9/AppDriver/certSmsResult", params, callback);
    }

}
