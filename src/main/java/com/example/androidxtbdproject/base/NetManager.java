/*
 * Turns each request's parameter map into a single encrypted string and hands it to the matching
 * method of the Retrofit service interface, returning that call's Observable to the caller. The
 * service object is fetched once in the constructor from RetrofitHelper and is then used by every
 * request method of the instance. Almost every method follows the same path: the map is serialized
 * to JSON with fastjson, encrypted by AESEncrypt inside getMapData, and the resulting text becomes
 * the only argument passed on. Four methods skip getMapData and pass the raw map, and their
 * Observables carry a fastjson JSONObject instead of JsonDataBean. The only required order is that
 * the instance be constructed before any request method is called.
 */
package com.example.androidxtbdproject.base;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.bean.JsonDataBean;
import com.example.androidxtbdproject.network.RetrofitHelper;
import com.example.androidxtbdproject.utils.AESEncrypt;

import java.util.Map;

import rx.Observable;

/**
 * Holds no per-request state, so one instance can issue any number of requests; the request
 * methods differ only in which service method they forward to and whether they encrypt.
 */
public class NetManager {

    private static final String TAG = "NetManager";
 /**
  * Assigned only in the constructor and never reassigned; every request method dereferences it
  * directly, so it must be non-null once construction finishes.
  */
 private RetrofitService2 mRetrofitService;

    /**
     * The Context is passed only to RetrofitHelper.getInstance and is not kept by this class;
     * getServer2 supplies the service interface that all request methods below share.
     */
    public NetManager(Context context) {
        mRetrofitService = RetrofitHelper.getInstance(context).getServer2();
    }

    /**
     * 将参数转为JSON并进行AES加密，加密失败时返回空字符串
     */
    public  String getMapData(Map<String,Object> map){
        // fastjson writes the map's entries as one JSON object; for example, a map holding page=1
        // and size=10 gives text such as {"page":1,"size":10}, and nested maps or lists become
        // nested JSON.
        String result = JSONObject.toJSONString(map);
        // Starts as an empty string so that, when encryption throws, the method still returns a
        // String instead of propagating the exception; the calling request method then sends that
        // empty string to the server.
        String map1 = "";
        try {
            // The whole JSON text is encrypted as one unit, and the text AESEncrypt returns is
            // what every encrypted endpoint receives as its single parameter.
            map1 = AESEncrypt.encrypt(result);
        } catch (Exception e) {
            // Only the stack trace is printed; no error reaches the caller, so a failed encryption
            // shows up only in the log output.
            e.printStackTrace();
        }
        // Returns whatever encrypt produced, or the empty initial value when encrypt threw.
        return map1;
    }


    // task: 联动多级城市查询全部连接使用
 public Observable<JsonDataBean> selectAreaDistrictData(Map<String, Object> map) {
        // Serialization and encryption run right here, when this method is called, before the
        // Observable is handed back; the Observable itself comes straight from the service. The
        // same holds for every method that calls getMapData.
        return mRetrofitService.selectAreaDistrictData(getMapData(map));
    }
  /**
   * Same encrypted path as the district query above; only the target service method differs, so
   * the map's keys must match what this endpoint expects.
   */
  public Observable<JsonDataBean> selectAreaDistrictCityDataByName(Map<String, Object> map) {
        return mRetrofitService.selectAreaDistrictCityDataByName(getMapData(map));
    }
 /**
  * Same encrypted path again; none of the three area lookups checks or adds parameters locally.
  */
 public Observable<JsonDataBean> selectAreaDistrictCityDataBy(Map<String, Object> map) {
        return mRetrofitService.selectAreaDistrictCityDataBy(getMapData(map));
    }
  // task:司机注册 --- 身份证连接使用
 public Observable<JsonDataBean> regIdCard(Map<String, Object> map) {
        // Each registration method from here through regTransportBusinessLicense takes one
        // document's fields in the map and sends them encrypted; none of them validates the map
        // first.
        return mRetrofitService.regIdCard(getMapData(map));
    }
  // task: 司机注册 --- 驾驶证连接使用
public Observable<JsonDataBean> regDriverLicense(Map<String, Object> map) {
        return mRetrofitService.regDriverLicense(getMapData(map));
    }
// task: 司机使用 --- 从业资格证连接使用
public Observable<JsonDataBean> regQualificationCertificate(Map<String, Object> map) {
        return mRetrofitService.regQualificationCertificate(getMapData(map));
    }
// task: 司机注册 --- 车辆行驶证连接使用
public Observable<JsonDataBean> regVehicleLicense(Map<String, Object> map) {
        return mRetrofitService.regVehicleLicense(getMapData(map));
    }
// task: 司机注册 --- 道路运输证连接使用
public Observable<JsonDataBean> regTransportationLicense(Map<String, Object> map) {
        return mRetrofitService.regTransportationLicense(getMapData(map));
    }

// task: 司机注册 --- 营业执照连接使用
    public Observable<JsonDataBean> regBusinessLicense(Map<String, Object> map) {
        return mRetrofitService.regBusinessLicense(getMapData(map));
    }
// task: 司机注册 --- 道路运输经营许可证连接使用
    public Observable<JsonDataBean> regTransportBusinessLicense(Map<String, Object> map) {
        return mRetrofitService.regTransportBusinessLicense(getMapData(map));
    }
// task: 司机注册 --- 测试
    public Observable<JsonDataBean> testDecr(Map<String, Object> map) {
        // Uses the same encrypted argument as every other JsonDataBean call, so its result depends
        // on getMapData exactly as theirs does.
        return mRetrofitService.testDecr(getMapData(map));
    }
    public Observable<JsonDataBean> getValueByKey(Map<String, Object> map) {
        // The lookup key travels inside the encrypted JSON rather than as a separate argument, as
        // do all parameters in this class.
        return mRetrofitService.getValueByKey(getMapData(map));
    }
// task: 司机登陆连接使用
    public Observable<JsonDataBean> login(Map<String, Object> map) {
        // Parameters in the map are sent only in encrypted form here; this class keeps neither the
        // login result nor any session state.
        return mRetrofitService.login(getMapData(map));
    }
// task: 司机退出登陆连接使用
    public Observable<JsonDataBean> LogOut(Map<String, Object> map) {
        // Logout is an ordinary encrypted call; nothing local is cleared by this method.
        return mRetrofitService.LogOut(getMapData(map));
    }

    // task: 司机 ---- 短信验证码连接使用
    public Observable<JsonDataBean> getSMSCode(Map<String, Object> map) {
        // Unlike getMobileByNotDec further down, this request goes through getMapData and its
        // reply is parsed as JsonDataBean.
        return mRetrofitService.getSMSCode(getMapData(map));
    }
// task: 司机 ---- 查询司机手机号码连接使用
    public Observable<JsonDataBean> getMobile(Map<String, Object> map) {
        return mRetrofitService.getMobile(getMapData(map));
    }
    public Observable<JsonDataBean> queryRenterInfo(Map<String, Object> map) {
        // Encrypted and forwarded like the surrounding driver queries.
        return mRetrofitService.queryRenterInfo(getMapData(map));
    }
// task: 司机 ---- 录入司机身份证认证信息连接使用
    public Observable<JsonDataBean> CYPersionIdentityAuthenIn(Map<String, Object> map) {
        // The In and Update variants below send the same kind of map to separate service methods;
        // choosing between them is left to the caller.
        return mRetrofitService.CYPersionIdentityAuthenIn(getMapData(map));
    }
// task: 司机 ---- 修改更新司机身份证认证信息连接使用
    public Observable<JsonDataBean> CYPersionIdentityAuthenUpdate(Map<String, Object> map) {
        return mRetrofitService.CYPersionIdentityAuthenUpdate(getMapData(map));
    }
// 以下四个接口参数不加密，直接提交原始map
   public Observable<JSONObject> addressAnalysis(Map<String, Object> map) {
        // Passes the caller's map object itself, unconverted, so how its entries reach the server
        // is decided by the service method; the reply is read as a generic JSONObject rather than
        // JsonDataBean.
        return mRetrofitService.addressAnalysis(map);
    }
// task: 司机 ---- 获取发票申请信息连接使用
   public Observable<JSONObject> getDKInvoiceInfo(Map<String, Object> map) {
        // Raw map in, JSONObject out, with no encryption step, as in addressAnalysis.
        return mRetrofitService.getDKInvoiceInfo(map);
    }
// task: 司机 --- 短信验证码或语音验证码返回原内容
    public Observable<JSONObject> getMobileByNotDec(Map<String, Object> map) {
        // Raw-map path: because getMapData is skipped, an encryption failure cannot affect this
        // call.
        return mRetrofitService.getMobileByNotDec(map);
    }

// task: 司机 ---- 上报第三方sdk所需数据
    public Observable<JSONObject> addLogsSdkInfo(Map<String, Object> map) {
        // Last of the four unencrypted calls; the map's values are sent without being serialized
        // to JSON by this class.
        return mRetrofitService.addLogsSdkInfo(map);
    }

    // task:  查询审核的状态
    public Observable<JsonDataBean> selectDataType(Map<String, Object> map) {
        // Back on the encrypted path: from here to the end every method builds its argument with
        // getMapData and returns Observable<JsonDataBean>.
        return mRetrofitService.selectDataType(getMapData(map));
    }

    public Observable<JsonDataBean> CYPersionDriverLicenseAuthenIn(Map<String, Object> map) {
        // Insert and update for this certificate use separate service methods with identical
        // encoding.
        return mRetrofitService.CYPersionDriverLicenseAuthenIn(getMapData(map));
    }

    public Observable<JsonDataBean> CYPersionDriverLicenseAuthenUp(Map<String, Object> map) {
        return mRetrofitService.CYPersionDriverLicenseAuthenUp(getMapData(map));
    }

    public Observable<JsonDataBean> queryDriverLicenseInfo(Map<String, Object> map) {
        // Query counterpart of the two calls above, encoded the same way.
        return mRetrofitService.queryDriverLicenseInfo(getMapData(map));
    }

    public Observable<JsonDataBean> queryQualificertInfo(Map<String, Object> map) {
        return mRetrofitService.queryQualificertInfo(getMapData(map));
    }

    public Observable<JsonDataBean> CYPersionQualificertAuthenIn(Map<String, Object> map) {
        // Same In/Up pairing as the driver licence calls, for the qualification certificate.
        return mRetrofitService.CYPersionQualificertAuthenIn(getMapData(map));
    }

    public Observable<JsonDataBean> CYPersionQualificertAuthenUp(Map<String, Object> map) {
        return mRetrofitService.CYPersionQualificertAuthenUp(getMapData(map));
    }

    public Observable<JsonDataBean> selectHomePersonInfoStatus(Map<String, Object> map) {
        // Encrypted status query; the JsonDataBean reply is returned as the service delivers it.
        return mRetrofitService.selectHomePersonInfoStatus(getMapData(map));
    }

    // task:   判断第三方认证是待审核还是上传
    public Observable<JsonDataBean> CYPersionIdentityAuthenStaging(Map<String, Object> map) {
        // The three Staging calls share one pattern: the map is encrypted and sent, and
        // interpreting the reply is left to the subscriber.
        return mRetrofitService.CYPersionIdentityAuthenStaging(getMapData(map));
    }
    // task:   判断第三方认证是待审核还是上传
    public Observable<JsonDataBean> CYPersionDriverLicenseAuthenStaging(Map<String, Object> map) {
        return mRetrofitService.CYPersionDriverLicenseAuthenStaging(getMapData(map));
    }
    // task:   判断第三方认证是待审核还是上传
    public Observable<JsonDataBean> CYPersionQualificertAuthenStaging(Map<String, Object> map) {
        return mRetrofitService.CYPersionQualificertAuthenStaging(getMapData(map));
    }

    public Observable<JsonDataBean> CYPersionQualificertSkip(Map<String, Object> map) {
        // Encrypted like the staging calls; no local flag records that a step was skipped.
        return mRetrofitService.CYPersionQualificertSkip(getMapData(map));
    }

    public Observable<JsonDataBean> queryVehicleInfo(Map<String, Object> map) {
        // Vehicle query and the vehicle auth call below use the same encoding and are independent
        // of each other here.
        return mRetrofitService.queryVehicleInfo(getMapData(map));
    }

    public Observable<JsonDataBean> CYPersionVehicleAuth(Map<String, Object> map) {
        return mRetrofitService.CYPersionVehicleAuth(getMapData(map));
    }

    public Observable<JsonDataBean> queryDrivingLicense(Map<String, Object> map) {
        // Query counterpart of CYPersionDrivingLicenseAuth.
        return mRetrofitService.queryDrivingLicense(getMapData(map));
    }

    public Observable<JsonDataBean> CYPersionDrivingLicenseAuth(Map<String, Object> map) {
        return mRetrofitService.CYPersionDrivingLicenseAuth(getMapData(map));
    }

    public Observable<JsonDataBean> queryRoadTransportInfo(Map<String, Object> map) {
        // Query counterpart of CYPersionRoadTransportAuth.
        return mRetrofitService.queryRoadTransportInfo(getMapData(map));
    }

    public Observable<JsonDataBean> CYPersionRoadTransportAuth(Map<String, Object> map) {
        return mRetrofitService.CYPersionRoadTransportAuth(getMapData(map));
    }

    public Observable<JsonDataBean> CYPersionCarWithPersionAuth(Map<String, Object> map) {
        // Encrypted and forwarded with no extra parameters added.
        return mRetrofitService.CYPersionCarWithPersionAuth(getMapData(map));
    }

    public Observable<JsonDataBean> CYPersionroadTranBusinessAuth(Map<String, Object> map) {
        return mRetrofitService.CYPersionroadTranBusinessAuth(getMapData(map));
    }

    public Observable<JsonDataBean> queryVehicleStatus(Map<String, Object> map) {
        // Status query that this class does not cache; every call produces a fresh request.
        return mRetrofitService.queryVehicleStatus(getMapData(map));
    }

    public Observable<JsonDataBean> vehicleInfoSubmit(Map<String, Object> map) {
        // Vehicle submission uses the same single-string argument as every other JsonDataBean
        // call.
        return mRetrofitService.vehicleInfoSubmit(getMapData(map));
    }

    // task:   人车关系暂存状态接口
    public Observable<JsonDataBean> CYPersionCarWithPersionStaging(Map<String, Object> map) {
        // The staging calls from here to CYPersionDrivingLicenseStaging mirror the auth calls
        // above, each forwarding to its own service method.
        return mRetrofitService.CYPersionCarWithPersionStaging(getMapData(map));
    }
    // task:   道路经营暂存状态接口
    public Observable<JsonDataBean> CYPersionroadTranBusinessStaging(Map<String, Object> map) {
        return mRetrofitService.CYPersionroadTranBusinessStaging(getMapData(map));
    }
    // task:   道路运输暂存接口
    public Observable<JsonDataBean> CYPersionRoadTransportStaging(Map<String, Object> map) {
        return mRetrofitService.CYPersionRoadTransportStaging(getMapData(map));
    }
    public Observable<JsonDataBean> CYPersionDrivingLicenseStaging(Map<String, Object> map) {
        return mRetrofitService.CYPersionDrivingLicenseStaging(getMapData(map));
    }
//   task: 齐车接单 参数
    public Observable<JsonDataBean> effectiveOrderAcceptance(Map<String, Object> map) {
        // Order acceptance sends its parameters encrypted; any order identifier must be placed in
        // the map by the caller.
        return mRetrofitService.effectiveOrderAcceptance(getMapData(map));
    }
// task: 齐车 订单详情 参数
    public Observable<JsonDataBean> selectOrderInfoById(Map<String, Object> map) {
        return mRetrofitService.selectOrderInfoById(getMapData(map));
    }
// task:  电子面单 提交数据接口
    public Observable<JsonDataBean> addHyWaybillInfo(Map<String, Object> map) {
        return mRetrofitService.addHyWaybillInfo(getMapData(map));
    }
// task:  新增司机模块下添加and修改银行卡页面  【提交之前弹窗】
    public Observable<JsonDataBean> addDriverBefore(Map<String, Object> map) {
        // The bank-card methods below are independent encrypted calls; whether the pre-submit
        // check runs before addBankByParam is up to the caller.
        return mRetrofitService.addDriverBefore(getMapData(map));
    }
// task:  新增司机查询开户行接口
    public Observable<JsonDataBean> addDriverName(Map<String, Object> map) {
        return mRetrofitService.addDriverName(getMapData(map));
    }

// task:  校验收款人银行卡是否可用
    public Observable<JsonDataBean> getDriverAvailable(Map<String, Object> map) {
        // Availability check for the payee's card, sent encrypted like the rest.
        return mRetrofitService.getDriverAvailable(getMapData(map));
    }
// task: 新增司机模块下添加and修改银行卡页面 【提交】»
    public Observable<JsonDataBean> addBankByParam(Map<String, Object> map) {
        // Submission step of the bank-card flow; it does not depend on any earlier call's result
        // inside this class.
        return mRetrofitService.addBankByParam(getMapData(map));
    }
// task:  司机绑定银行卡列表»
    public Observable<JsonDataBean> getBankPageList(Map<String, Object> map) {
        return mRetrofitService.getBankPageList(getMapData(map));
    }
// task: 解绑定银行卡提交 【司机解绑定用】
    public Observable<JsonDataBean> unbindingBankByParam(Map<String, Object> map) {
        return mRetrofitService.unbindingBankByParam(getMapData(map));
    }
// task: 更新银行】
    public Observable<JsonDataBean> updataBankByParam(Map<String, Object> map) {
        return mRetrofitService.updataBankByParam(getMapData(map));
    }
// task:  齐车持有运单 运单列表 参数
    public Observable<JsonDataBean> getWaybillPageList(Map<String, Object> map) {
        // Paging values such as page number and size travel inside the encrypted JSON, not as
        // separate arguments.
        return mRetrofitService.getWaybillPageList(getMapData(map));
    }

// task: 补单提交
    public Observable<JsonDataBean> submitAddMoney(Map<String, Object> map) {
        // Encrypted and forwarded without local checks on amounts.
        return mRetrofitService.submitAddMoney(getMapData(map));
    }
// task: 齐车 根据运单id查询行内运单的转账状态》
    public Observable<JsonDataBean> queryTransStatusXNZH(Map<String, Object> map) {
        return mRetrofitService.queryTransStatusXNZH(getMapData(map));
    }

// task: 合同列表»
    public Observable<JsonDataBean> getContractPageList(Map<String, Object> map) {
        return mRetrofitService.getContractPageList(getMapData(map));
    }

    public Observable<JsonDataBean> collectionAddName(Map<String, Object> map) {
        return mRetrofitService.collectionAddName(getMapData(map));
    }

// task: 归集处理
    public Observable<JsonDataBean> batchPayWalletInfoCollecting(Map<String, Object> map) {
        // Collecting request, encrypted like the withdrawal queries that follow.
        return mRetrofitService.batchPayWalletInfoCollecting(getMapData(map));
    }
// task: 提现明细
    public Observable<JsonDataBean> selectWithdrawalListForDriverByParams(Map<String, Object> map) {
        return mRetrofitService.selectWithdrawalListForDriverByParams(getMapData(map));
    }
// task: 提现明细下的提现相关的运单列表
    public Observable<JsonDataBean> selectWithdrawalWaybillListForDriverByParams(Map<String, Object> map) {
        // Detail query for one withdrawal; its identifier must be in the map.
        return mRetrofitService.selectWithdrawalWaybillListForDriverByParams(getMapData(map));
    }
// task:  运单详情»
    public Observable<JsonDataBean> selectWaybillInfoById(Map<String, Object> map) {
        return mRetrofitService.selectWaybillInfoById(getMapData(map));
    }
// task: 带数据的运力发布运单 总详情_运单修改参数»
    public Observable<JsonDataBean> selectWaybillInfoForedit(Map<String, Object> map) {
        // Fetches the data for editing, while editWaybillInfo below submits the changes; each is a
        // separate request.
        return mRetrofitService.selectWaybillInfoForedit(getMapData(map));
    }
// task:运单编辑»
    public Observable<JsonDataBean> editWaybillInfo(Map<String, Object> map) {
        return mRetrofitService.editWaybillInfo(getMapData(map));
    }
// task: 运力接单参数»
    public Observable<JsonDataBean> receivingOrders(Map<String, Object> map) {
        // Accept and refuse are separate service methods; this class does not stop both being
        // called for one order.
        return mRetrofitService.receivingOrders(getMapData(map));
    }
// task: 运力拒单参数»
    public Observable<JsonDataBean> refuseOrders(Map<String, Object> map) {
        return mRetrofitService.refuseOrders(getMapData(map));
    }
// task:  到达装货地址提交 （装货照片）»
    public Observable<JsonDataBean> arrivaAddress(Map<String, Object> map) {
        // The waybill steps arrivaAddress, loadGoods, depart, arriveUnloadAddress and unloadGoods
        // are separate calls; this class enforces no order among them, so any sequencing is kept
        // by the caller.
        return mRetrofitService.arrivaAddress(getMapData(map));
    }
// task:装货
    public Observable<JsonDataBean> loadGoods(Map<String, Object> map) {
        return mRetrofitService.loadGoods(getMapData(map));
    }
    public Observable<JsonDataBean> depart(Map<String, Object> map) {
        return mRetrofitService.depart(getMapData(map));
    }
//   task:  运力到达卸货地
    public Observable<JsonDataBean> arriveUnloadAddress(Map<String, Object> map) {
        return mRetrofitService.arriveUnloadAddress(getMapData(map));
    }
// task:  司机到达卸货地点 查询运力到达卸货地是否进入了卸货地址
    public Observable<JsonDataBean> checkIfArriveUnloadAddress(Map<String, Object> map) {
        // Check request that only queries; it does not itself perform the arrival step.
        return mRetrofitService.checkIfArriveUnloadAddress(getMapData(map));
    }
// task: 卸货提交»
    public Observable<JsonDataBean> unloadGoods(Map<String, Object> map) {
        return mRetrofitService.unloadGoods(getMapData(map));
    }

// task: 定位上报
    public Observable<JsonDataBean> addHyLocationMobile(Map<String, Object> map) {
        // Each location report is one encrypted request; no batching or retry happens here.
        return mRetrofitService.addHyLocationMobile(getMapData(map));
    }
// task: 版本号校验
    public Observable<JsonDataBean> getVersionNum(Map<String, Object> map) {
        // Version check sent through the same encryption as other calls.
        return mRetrofitService.getVersionNum(getMapData(map));
    }
// task:  司机端手机型号记录接口
    public Observable<JsonDataBean> submitPhoneInfo(Map<String, Object> map) {
        // Device details go into the map and are encrypted like any other parameters.
        return mRetrofitService.submitPhoneInfo(getMapData(map));
    }

// 行内行号查询银行信息
    public Observable<JsonDataBean> selectInterbankNumberInfoList(Map<String, Object> map) {
        // Encrypted lookup; results are not cached between calls.
        return mRetrofitService.selectInterbankNumberInfoList(getMapData(map));
    }
// 司机默认卡切换

    public Observable<JsonDataBean> updateDefaultCard(Map<String, Object> map) {
        // Sends the chosen card in the encrypted map; the previous default is not tracked locally.
        return mRetrofitService.updateDefaultCard(getMapData(map));
    }

    /**
     * 查询未读信息
     */
    public Observable<JsonDataBean> selectSysMessageInfoByRead(Map<String, Object> map){
        // Message calls below each send their own encrypted request and share no state.
        return mRetrofitService.selectSysMessageInfoByRead(getMapData(map));
    }
    /**
     *已读所有消息
     */
    public Observable<JsonDataBean> readSysMessageInfo(Map<String, Object> map){
        return mRetrofitService.readSysMessageInfo(getMapData(map));
    }

    /**
     * 删除所有信息
     */
    public Observable<JsonDataBean> deleteSysMessageInfo(Map<String, Object> map){
        return mRetrofitService.deleteSysMessageInfo(getMapData(map));
    }


    /**
     * 第三方短信校验
     */
    public Observable<JsonDataBean> confirmSMScode(Map<String, Object> map){
        // Code confirmation is a single encrypted request, independent of getSMSCode.
        return mRetrofitService.confirmSMScode(getMapData(map));
    }
    // 用户校验原来的手机号接口
    public Observable<JsonDataBean> validMobile(Map<String, Object> map){
        // Returns only the server's verdict; the outcome is not stored here.
        return mRetrofitService.validMobile(getMapData(map));
    }
// 修改手机号接口
public Observable<JsonDataBean> editMobile(Map<String, Object> map){
    // validMobile and editMobile are independent calls here; nothing in this class ties the second
    // to a successful first.
    return mRetrofitService.editMobile(getMapData(map));
}
// 校验用户名和身份证号和手机号是否与XX用户一致
public Observable<JsonDataBean> validNameAndIden(Map<String, Object> map){
    // All three fields are compared by the server; this method only encrypts and sends them.
    return mRetrofitService.validNameAndIden(getMapData(map));
}

    // 修改登录手机号
    public Observable<JsonDataBean> changeLoginMobile(Map<String, Object> map){
        // Final call, following the same getMapData path as every other JsonDataBean method.
        return mRetrofitService.changeLoginMobile(getMapData(map));
    }
}
