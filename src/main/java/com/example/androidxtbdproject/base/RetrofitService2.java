/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface in which each method becomes
 * one POST request relative to the base URL of whatever Retrofit instance builds it;
 * UploadManager2 gets that instance through RetrofitHelper.getInstance(context).getServer2().
 * Almost every method takes its payload as an already-built String body and returns an RxJava 1
 * Observable of JsonDataBean, so callers build the JSON text and read the bean themselves. Four
 * methods take a Map and return a fastjson JSONObject instead, and one sends a multipart file
 * part. @Encrypt is not imported, so it comes from this package, and it marks every method except
 * doUpload and addLogsSdkInfo. The methods share no state and enforce no call order.
 */
package com.example.androidxtbdproject.base;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.bean.JsonDataBean;
import com.example.androidxtbdproject.bean.UploadResponse;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface RetrofitService2 {
   //登录
    @Encrypt
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("V9/AppDriver/login")
    Observable<JsonDataBean> login(@Body String data);

    //APP版本信息
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("AppVersion/getVersionNum")
    Observable<JsonDataBean> getVersionNum(@Body String data);


    //发送验证码
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("SMSCode/getSMSCode")
    Observable<JsonDataBean> getSMSCode(@Body String data);


    //设置基本信息
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/validNameAndIden")
    Observable<JsonDataBean> validNameAndIden(@Body String data);

    //校验手机号，验证码
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/confirmSMScode")
    Observable<JsonDataBean> confirmSMScode(@Body String data);


    //修改手机号
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/changeLoginMobile")
    Observable<JsonDataBean> changeLoginMobile(@Body String data);


    //逻辑类-退出登陆
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/LogOut")
    Observable<JsonDataBean> LogOut(@Body String data);



    //获取用户人脸认证状态-查询
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/selectHomePersonInfoStatus")
    Observable<JsonDataBean> selectHomePersonInfoStatus(@Body String data);

    //获取车辆认证状态-查询
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/queryVehicleStatus")
    Observable<JsonDataBean> queryVehicleStatus(@Body String data);




    //禁用  个人人脸认证信使
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionCarWithPersionAuth")
    Observable<JsonDataBean> CYPersionCarWithPersionAuth(@Body String data);


    //失败    个人人脸认证信使
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionCarWithPersionStaging")
    Observable<JsonDataBean> CYPersionCarWithPersionStaging(@Body String data);


    //认证通过  个人人脸认证信使
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionIdentityAuthenUpdate")
    Observable<JsonDataBean> CYPersionIdentityAuthenUpdate(@Body String data);




    //获取填写资料中
    //获取身份证信息-查询//初始化
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionIdentityAuthenStaging")
    Observable<JsonDataBean> CYPersionIdentityAuthenStaging(@Body String data);
    //获取驾驶证信息-查询  //初始化
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionDriverLicenseAuthenStaging")
    Observable<JsonDataBean> CYPersionDriverLicenseAuthenStaging(@Body String data);
    //获取从业资格证信息-查询  //初始化
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionQualificertAuthenStaging")
    Observable<JsonDataBean> CYPersionQualificertAuthenStaging(@Body String data);


    //驾驶证信息-修改
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionDriverLicenseAuthenUp")
    Observable<JsonDataBean> CYPersionDriverLicenseAuthenUp(@Body String data);

    //从业资质信息-更新
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionQualificertAuthenUp")
    Observable<JsonDataBean> CYPersionQualificertAuthenUp(@Body String data);


    //车辆信息-驾驶证信息状态更新
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionDrivingLicenseStaging")
    Observable<JsonDataBean> CYPersionDrivingLicenseStaging(@Body String data);

    //车辆信息-驾驶证信息-更新
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionDrivingLicenseAuth")
    Observable<JsonDataBean> CYPersionDrivingLicenseAuth(@Body String data);


    //车辆信息-道路运输证信息状态更新
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionRoadTransportStaging")
    Observable<JsonDataBean> CYPersionRoadTransportStaging(@Body String data);

    //车辆信息-道路运输证信息-更新
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionRoadTransportAuth")
    Observable<JsonDataBean> CYPersionRoadTransportAuth(@Body String data);


    //车辆信息-道路运输经营许可证信息状态更新
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionroadTranBusinessStaging")
    Observable<JsonDataBean> CYPersionroadTranBusinessStaging(@Body String data);

    //车辆信息-道路运输经营许可证信息-更新
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionroadTranBusinessAuth")
    Observable<JsonDataBean> CYPersionroadTranBusinessAuth(@Body String data);


    //车辆信息-车辆信息状态更新
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionVehicleAuth")
    Observable<JsonDataBean> CYPersionVehicleAuth(@Body String data);



    //获取车辆信息-查询 初始化
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/queryVehicleInfo")
    Observable<JsonDataBean> queryVehicleInfo(@Body String data);

    //获取驾驶证信息-查询  初始化
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/queryDrivingLicense")
    Observable<JsonDataBean> queryDrivingLicense(@Body String data);

    //获取道路运输证信息-查询  初始化
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/queryRoadTransportInfo")
    Observable<JsonDataBean> queryRoadTransportInfo(@Body String data);

    //获取道路运输经营许可证信息-查询  初始化
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/queryRenterInfo")
    Observable<JsonDataBean> queryRenterInfo(@Body String data);




    //获取个人信息，认证状态审核未通过
    //获取身份证信息-查询
    //初始化
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionIdentityAuthenIn")
    Observable<JsonDataBean> CYPersionIdentityAuthenIn(@Body String data);
    //获取驾驶证信息-查询
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionDriverLicenseAuthenIn")
    Observable<JsonDataBean> CYPersionDriverLicenseAuthenIn(@Body String data);

    //获取从业资格证信息-查询
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionQualificertAuthenIn")
    Observable<JsonDataBean> CYPersionQualificertAuthenIn(@Body String data);

    //获取从业资格认证审核从业资格扫描件是否
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/CYPersionQualificertSkip")
    Observable<JsonDataBean> CYPersionQualificertSkip(@Body String data);

    //车辆-驾驶证信息获取-查询
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/queryDriverLicenseInfo")
    Observable<JsonDataBean> queryDriverLicenseInfo(@Body String data);

    //车辆-从业资格证信息获取-查询
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/queryQualificertInfo")
    Observable<JsonDataBean> queryQualificertInfo(@Body String data);


    @Multipart
    @POST("OssUploadFile/doUpload")
    Observable<UploadResponse> doUpload(@Part MultipartBody.Part part);


    //营业执照
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("HuaweiOcr/regBusinessLicense")
    Observable<JsonDataBean> regBusinessLicense(@Body String data);

    //身份证
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("HuaweiOcr/regIdCard")
    Observable<JsonDataBean> regIdCard(@Body String data);

    //驾驶证
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("HuaweiOcr/regDriverLicense")
    Observable<JsonDataBean> regDriverLicense(@Body String data);


    //从业资格证扫描件
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("HuaweiOcr/regQualificationCertificate")
    Observable<JsonDataBean> regQualificationCertificate(@Body String data);

    //阿里接口散户营业执照接口iden
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("AliyunOcr/regTransportBusinessLicense")
    Observable<JsonDataBean> regTransportBusinessLicense(@Body String data);

    //车辆行驶证
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("HuaweiOcr/regVehicleLicense")
    Observable<JsonDataBean> regVehicleLicense(@Body String data);


    /**
     * Like regBusinessLicense, regIdCard and the other recognition calls above it, this posts the
     * caller's JSON string under the same path prefix, and only the final segment differs;
     * regTransportBusinessLicense alone uses a different prefix. The reply is a generic
     * JsonDataBean, so callers must know which fields this route fills.
     */
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("HuaweiOcr/regTransportationLicense")
    Observable<JsonDataBean> regTransportationLicense(@Body String data);


    //查询数据字典
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/selectDataType")
    Observable<JsonDataBean> selectDataType(@Body String data);


    //省市区字典
    //查询所有区县的子节点
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/selectAreaDistrictCityDataByName")
    Observable<JsonDataBean>selectAreaDistrictCityDataByName(@Body String data);





    //查询所有区县的子节点
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/selectAreaDistrictCityDataByName")
    Observable<JsonDataBean>selectAreaDistrictCityDataBy(@Body String data);


    //本地ID匹配返回        能和本地的用
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/selectAreaDistrictData")
    Observable<JsonDataBean>selectAreaDistrictData(@Body String data);


    //上传车辆信息
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/vehicleInfoSubmit")
    Observable<JsonDataBean>vehicleInfoSubmit(@Body String data);
//   验证上传手机号
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/validMobile")
    Observable<JsonDataBean>validMobile(@Body String data);

    //新增手机号
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/editMobile")
    Observable<JsonDataBean>editMobile(@Body String data);

    //地址解析
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("SysArea/addressAnalysis")
    Observable<JSONObject>addressAnalysis(@Body Map<String, Object> map);

    // 查询字典数据----- getValueByKey
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("SysFunctionInfo/getValueByKey")
    Observable<JsonDataBean>getValueByKey(@Body String data);
//    员工端分页展示运单      getWaybillPageList
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppWallet/getWaybillPageList")
    Observable<JsonDataBean>getWaybillPageList(@Body String data);

    //    获取运单
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("hyWaybillInfo/selectOrderInfoById")
    Observable<JsonDataBean>selectOrderInfoById(@Body String data);
//    获取电子协议
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppWallet/getContractPageList")
    Observable<JsonDataBean>getContractPageList(@Body String data);
//查询单条运单的方法
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/hyWaybillInfo/selectWaybillInfoById")
    Observable<JsonDataBean>selectWaybillInfoById(@Body String data);

//    提交是否到达卸货地址
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/hyWaybillInfo/arriveUnloadAddress")
    Observable<JsonDataBean>arriveUnloadAddress(@Body String data);
    //    开始卸货
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/hyWaybillInfo/unloadGoods")
    Observable<JsonDataBean>unloadGoods(@Body String data);


    //    接受运单
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("hyWaybillInfo/effectiveOrderAcceptance")
    Observable<JsonDataBean>effectiveOrderAcceptance(@Body String data);

    //    出发
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/hyWaybillInfo/depart")
    Observable<JsonDataBean>depart(@Body String data);

    //    上传位置
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("hyLocationMobile/addHyLocationMobile")
    Observable<JsonDataBean>addHyLocationMobile(@Body String data);

    //    上传位置-接口名称映射
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("logsSdkInfo/addLogsSdkInfo")
    Observable<JSONObject>addLogsSdkInfo(@Body Map<String, Object> map);
    //    上传位置-判断是否在卸货区
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/hyWaybillInfo/checkIfArriveUnloadAddress")
    Observable<JsonDataBean>checkIfArriveUnloadAddress(@Body String data);
    //    上传位置-上传卸货图片
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/hyWaybillInfo/editWaybillInfo")
    Observable<JsonDataBean>editWaybillInfo(@Body String data);

    //    撤回开始装货
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/hyWaybillInfo/loadGoods")
    Observable<JsonDataBean>loadGoods(@Body String data);

    //    驳回
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/hyWaybillInfo/refuseOrders")
    Observable<JsonDataBean>refuseOrders(@Body String data);

    //    接单
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/hyWaybillInfo/receivingOrders")
    Observable<JsonDataBean>receivingOrders(@Body String data);


    //到达卸货地址
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppDriver/hyWaybillInfo/arrivaAddress")
    Observable<JsonDataBean>arrivaAddress(@Body String data);


    //获取电子运单验证码
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("Dypns/getMobile")
    Observable<JsonDataBean>getMobile(@Body String data);

    /**
     * This path starts with a slash, so Retrofit resolves it against the host root and drops any
     * path in the base URL. With a base path of /api/, login resolves to /api/V9/AppDriver/login,
     * but this call resolves to /V9/AppDriver/getDKInvoiceInfo. The two styles agree only when the
     * base URL has no path of its own. The converter writes the Map body as JSON, and the reply
     * comes back as a raw fastjson JSONObject, so callers look up fields by key, not through a
     * bean.
     */
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("/V9/AppDriver/getDKInvoiceInfo")
    Observable<JSONObject>getDKInvoiceInfo(@Body Map<String, Object> map);

    /**
     * Shares its path prefix with getMobile but differs in both directions: the request is a Map
     * that the converter serializes, not a ready-made String, and the reply is a raw JSONObject,
     * not a JsonDataBean. Switching a caller between the two changes both how it builds the
     * payload and how it reads the result.
     */
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("Dypns/getMobileByNotDec")
    Observable<JSONObject>getMobileByNotDec(@Body Map<String, Object> map);






    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppShipper/batchPayWalletInfoCollecting")
    Observable<JsonDataBean>batchPayWalletInfoCollecting(@Body String data);


    //    -------------钱包相关借口
    //    获取司机钱包信息
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppWallet/getDriverAvailable")
    Observable<JsonDataBean>getDriverAvailable(@Body String data);

    //    钱包-提现申请--通过运单查提现
    //    V9/AppWallet/selectWithdrawalWaybillListForDriverByParams
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppWallet/selectWithdrawalWaybillListForDriverByParams")
    Observable<JsonDataBean>selectWithdrawalWaybillListForDriverByParams(@Body String data);
    //    钱包-提现申请--通过提现查运单
    //    selectWithdrawalListForDriverByParams
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppWallet/selectWithdrawalListForDriverByParams")
    Observable<JsonDataBean>selectWithdrawalListForDriverByParams(@Body String data);

    //    查询银行列表
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppWallet/getBankPageList")
    Observable<JsonDataBean>getBankPageList(@Body String data);

    //    查询联行号列表
//selectInterbankNumberInfoList
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppWallet/selectInterbankNumberInfoList")
    Observable<JsonDataBean>selectInterbankNumberInfoList(@Body String data);

    //设置默认银行卡
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppWallet/updateDefaultCard")
    Observable<JsonDataBean>updateDefaultCard(@Body String data);

    //    添加默认银行卡
    //addBankByParam
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppWallet/addBankByParam")
    Observable<JsonDataBean>addBankByParam(@Body String data);
//更新银行卡
@Encrypt
@Headers({"Content-Type:application/json","Accept:application/json"})
@POST("V9/AppWallet/updataBankByParam")
Observable<JsonDataBean>updataBankByParam(@Body String data);
//解绑银行卡
@Encrypt
@Headers({"Content-Type:application/json","Accept:application/json"})
@POST("V9/AppWallet/unbindingBankByParam")
Observable<JsonDataBean>unbindingBankByParam(@Body String data);

//申请提现submitAddMoney
@Encrypt
@Headers({"Content-Type:application/json","Accept:application/json"})
@POST("V9/AppWallet/submitAddMoney")
Observable<JsonDataBean>submitAddMoney(@Body String data);

//查询提现结果queryTransStatusXNZH
@Encrypt
@Headers({"Content-Type:application/json","Accept:application/json"})
@POST("V9/AppWallet/queryTransStatusXNZH")
Observable<JsonDataBean>queryTransStatusXNZH(@Body String data);

//查询yhc名称----collectionAddName
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("V9/AppWallet/collectionAddName")
    Observable<JsonDataBean>collectionAddName(@Body String data);


//提交用户通讯录
@Encrypt
@Headers({"Content-Type:application/json","Accept:application/json"})
@POST("sysUserPhone/submitPhoneInfo")
Observable<JsonDataBean>submitPhoneInfo(@Body String data);

    /**
     * The three sysMessageInfo calls that follow share one path prefix and a header pair written
     * with a space after the colon. Once Retrofit trims the values, they send the same headers as
     * the other methods. Each one takes the caller's JSON text as the body.
     */
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sysMessageInfo/readSysMessageInfo")
    Observable<JsonDataBean> readSysMessageInfo(@Body String data);

    /**
     * No query or path parameters are declared, so everything the server receives comes from the
     * caller's JSON string. Selecting by a different condition means changing that string, not
     * this signature.
     */
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sysMessageInfo/selectSysMessageInfoByRead")
    Observable<JsonDataBean> selectSysMessageInfoByRead(@Body String data);

    /**
     * Sends only the POST with the caller's body. This interface keeps no local message state, so
     * any list the caller holds has to be updated by the caller after the Observable completes.
     */
    @Encrypt
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sysMessageInfo/deleteSysMessageInfo")
    Observable<JsonDataBean> deleteSysMessageInfo(@Body String data);

    /**
     * Sits under V9/AppDriver/hyWaybillInfo with selectWaybillInfoById and the loading and
     * unloading calls. selectOrderInfoById, effectiveOrderAcceptance and addHyWaybillInfo post to
     * hyWaybillInfo without the V9/AppDriver prefix, so copying a path between the two groups
     * changes which server route is reached.
     */
    @Encrypt
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("V9/AppDriver/hyWaybillInfo/selectWaybillInfoForedit")
    Observable<JsonDataBean> selectWaybillInfoForedit(@Body String data);


    /**
     * The hyOrdersManagement pair below has no V9 prefix, so it resolves directly under the base
     * URL and not under V9/AppDriver. Nothing here links the two calls; if they must run in
     * sequence, the caller has to chain the Observables, for example with flatMap.
     */
    @Encrypt
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("hyOrdersManagement/addDriverBefore")
    Observable<JsonDataBean>addDriverBefore(@Body String data);

    /**
     * Uses the same String-in, JsonDataBean-out contract as addDriverBefore, so a value read from
     * one reply can be placed into the other call's JSON body inside a flatMap.
     */
    @Encrypt
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("hyOrdersManagement/addDriverName")
    Observable<JsonDataBean>addDriverName(@Body String data);

    /**
     * Posts to hyWaybillInfo directly under the base URL, the same root as
     * effectiveOrderAcceptance and selectOrderInfoById, not to V9/AppDriver/hyWaybillInfo like the
     * driver waybill steps. Its headers have no space after the colon, which gives the same result
     * after trimming.
     */
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("hyWaybillInfo/addHyWaybillInfo")
    Observable<JsonDataBean>addHyWaybillInfo(@Body String data);

    /**
     * Shares the AppVersion prefix with getVersionNum and takes the same String body. Because the
     * reply is a generic JsonDataBean, the fields a caller can read depend on the server route,
     * not on this signature.
     */
    @Encrypt
    @Headers({"Content-Type:application/json","Accept:application/json"})
    @POST("AppVersion/testDecr")
    Observable<JsonDataBean> testDecr(@Body String data);
}
