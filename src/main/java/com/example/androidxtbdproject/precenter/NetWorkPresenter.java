/*
 * Wraps a set of network requests so that each one runs off the main thread and delivers its
 * result back on the Android main thread. The caller must call onCreate first, which builds the
 * NetManager that produces each request's Observable and the CompositeSubscription that collects
 * every started request, and onStop later cancels them all together. The three area lookups report
 * to one shared BaseJsonView field. Every other public method hands its Observable to
 * executeWithCallback, which reports to the CallbackListener passed with that call. Request
 * parameters travel as a Map that this class forwards to NetManager without reading it.
 */
package com.example.androidxtbdproject.precenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.base.NetManager;
import com.example.androidxtbdproject.bean.JsonDataBean;
import com.example.androidxtbdproject.listener.BaseJsonView;
import com.example.androidxtbdproject.listener.CallbackListener;
import com.example.androidxtbdproject.listener.Presenter;
import com.example.androidxtbdproject.network.BaseObserver;

import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * One instance serves many screens' requests, and all its requests share a single subscription
 * list, so one onStop cancels every request still running from this presenter.
 */
public class NetWorkPresenter implements Presenter {

    private static final String TAG = "NetWorkPresenter";
     /**
      * Stays null until onCreate runs. Every request method dereferences it, so calling any
      * request before onCreate throws a NullPointerException on the caller's thread.
      */
     private NetManager mNetManager;
    /**
     * Kept for the presenter's whole life and used only in onCreate, where it is passed to the
     * NetManager constructor.
     */
    private final Context mContext;
    /**
     * Holds the Subscription of every request started here, so onStop can cancel them together.
     * Like mNetManager, it is null until onCreate.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * A single listener shared by the three area lookup methods. It is read when a result arrives,
     * not when the request starts, so replacing it while a request is in flight sends that result
     * to the new view.
     */
    private BaseJsonView baseJsonView;

    /**
     * Only stores the context and starts no work. The manager and the subscription list are
     * created later in onCreate, so the two steps must run in that order.
     */
    public NetWorkPresenter(Context context) {
        this.mContext = context;
    }

    /**
     * Sets the listener that the area lookups report to. It can be called before or after
     * onCreate, and passing null makes later area results be dropped without notice.
     */
    public void setBaseJsonView(BaseJsonView baseJsonView){
        this.baseJsonView = baseJsonView;
    }

    @Override
    public void onCreate() {
        // Both objects are created fresh on each call. Calling onCreate again after onStop gives
        // new requests an open subscription list again.
        mNetManager = new NetManager(mContext);
        //创建订阅列表
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void onStop() {
        //释放订阅列表
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            // Cancelling here stops the main-thread callbacks, so no listener is called after this
            // point. The Observables from NetManager are unsubscribed, and what that does to a
            // network call already under way depends on how they are built.
            mCompositeSubscription.unsubscribe();
        }
    }


    /**
     * This overload takes a view rather than parameters. It does exactly what setBaseJsonView does
     * and starts no request.
     */
    public void selectAreaDistrictData(BaseJsonView baseJsonView){
        this.baseJsonView = baseJsonView;
    }

    /**
     * Starts the area request with mapPar and reports to the shared baseJsonView. Success passes
     * the whole JsonDataBean through, and failure passes only BaseObserver's message string, with
     * no exception text added.
     */
    public void selectAreaDistrictData(Map<String, Object> mapPar) {
              // Adding the subscription to the list is what lets onStop cancel this request. The
              // subscribe call has already started it, and it would run even without the add.
              mCompositeSubscription.add(
                mNetManager.selectAreaDistrictData(mapPar)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<JsonDataBean>() {
                            @Override
                            protected void onSuccess(JsonDataBean jsonDataBean) {
                                // When no view has been set, the result is dropped. No error is
                                // raised and nothing is logged.
                                if (baseJsonView !=null){
                                    baseJsonView.onSuccess(jsonDataBean);
                                }
                            }

                            @Override
                            protected void onFailure(Throwable e, String msg) {
                                if (baseJsonView !=null){
                                    // Unlike executeWithCallback, this path ignores the Throwable
                                    // and forwards only msg, so callers of the area methods never
                                    // see the exception message.
                                    baseJsonView.onError(msg);
                                }
                            }
                        })
        );
    }
    /**
     * Same wiring as selectAreaDistrictData, but it uses NetManager's name-based city query. It
     * shares baseJsonView, so results from both queries arrive at the same onSuccess and the view
     * cannot tell them apart by callback.
     */
    public void selectAreaDistrictCityDataByName(Map<String, Object> mapPar){
                mCompositeSubscription.add(
                        mNetManager.selectAreaDistrictCityDataByName(mapPar)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<JsonDataBean>() {
                                    @Override
                                    protected void onSuccess(JsonDataBean jsonDataBean) {
                                        if (baseJsonView !=null){
                                            baseJsonView.onSuccess(jsonDataBean);
                                        }
                                    }

                                    @Override
                                    protected void onFailure(Throwable e, String msg) {
                                        if (baseJsonView !=null){
                                            baseJsonView.onError(msg);
                                        }
                                    }
                                })
        );
    }
    /**
     * A third area query with identical wiring and the same shared view. When several area queries
     * are in flight, their results arrive in whatever order the requests finish, not the order
     * they were started.
     */
    public void selectAreaDistrictCityDataBy(Map<String, Object> mapPar){
                mCompositeSubscription.add(
                        mNetManager.selectAreaDistrictCityDataBy(mapPar)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<JsonDataBean>() {
                                    @Override
                                    protected void onSuccess(JsonDataBean jsonDataBean) {
                                        if (baseJsonView !=null){
                                            baseJsonView.onSuccess(jsonDataBean);
                                        }
                                    }

                                    @Override
                                    protected void onFailure(Throwable e, String msg) {
                                        if (baseJsonView !=null){
                                            baseJsonView.onError(msg);
                                        }
                                    }
                                })
        );
    }


    // 通用执行方法
    private <T> void executeWithCallback(Observable<T> observable, CallbackListener<T> callbackListener) {
        // Shared path for every request method below. It subscribes to the Observable with the IO
        // and main-thread schedulers, records the Subscription for onStop and routes outcomes to
        // the listener captured for this call. Since the listener is per call, unlike
        // baseJsonView, overlapping requests report to their own callers. T is inferred from the
        // Observable, so the listener's type must match what NetManager returns. A finished
        // request leaves the list, so a long-lived presenter does not keep every call it made.
        final Subscription[] subscription = new Subscription[1];
        mCompositeSubscription.add(subscription[0] =
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterTerminate(() -> mCompositeSubscription.remove(subscription[0]))
                        .subscribe(new BaseObserver<T > () {
                            @Override
                            protected void onSuccess(T t) {
                                // A null listener is allowed. The request still runs and is still
                                // cancellable by onStop, but its result is discarded, which suits
                                // calls whose outcome the caller does not need.
                                if (callbackListener != null) callbackListener.onSuccess(t);
                            }

                            @Override
                            protected void onFailure(Throwable e, String msg) {
                                if (callbackListener != null) {
                                    // The error string joins the exception message and
                                    // BaseObserver's message with a comma. For example, an
                                    // exception message of "timeout" and msg "failed" give
                                    // "timeout,failed". If the exception has no message, string
                                    // concatenation yields "null,failed".
                                    callbackListener.onError(e.getMessage() + "," + msg);
                                }
                            }
                        })
        );
    }

    //身份证注册
    public  void regIdCard(Map<String, Object> mapPar,CallbackListener<JsonDataBean> callbackListener){
        // Each registration method below passes mapPar to the matching NetManager call and the
        // listener to executeWithCallback. The listener receives a JsonDataBean on success or the
        // joined error string on failure, always on the main thread.
        executeWithCallback(mNetManager.regIdCard( mapPar ), callbackListener);
    }
    //驾驶证注册
    public  void regDriverLicense(Map<String, Object> mapPar,CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.regDriverLicense( mapPar ), callbackListener);
    }
    //资格证注册
    public  void regQualificationCertificate(Map<String, Object> mapPar,CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.regQualificationCertificate( mapPar ), callbackListener);
    }

    //行驶证注册
    public  void regVehicleLicense(Map<String, Object> mapPar,CallbackListener<JsonDataBean> callbackListener){
        // Like the other registration calls, this adds no checks of its own. Any required keys in
        // mapPar are decided by NetManager and the server, not here.
        executeWithCallback(mNetManager.regVehicleLicense( mapPar ), callbackListener);
    }

    //道路运输证注册
    public  void regTransportationLicense(Map<String, Object> mapPar,CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.regTransportationLicense( mapPar ), callbackListener);
    }


    //营业执照注册
    public  void regBusinessLicense(Map<String, Object> mapPar,CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.regBusinessLicense( mapPar ), callbackListener);
    }

    //道路运输经营许可证注册
    public  void regTransportBusinessLicense(Map<String, Object> mapPar,CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.regTransportBusinessLicense( mapPar ), callbackListener);
    }

    //测试解密
    public  void testDecr(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // Same plumbing as the registration calls. The listener's type pins NetManager.testDecr to
        // returning an Observable of JsonDataBean.
        executeWithCallback(mNetManager.testDecr( mapPar ), callbackListener);
    }

    //根据key获取值
    public  void getValueByKey(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // The key to look up travels inside mapPar. This method neither checks for it nor caches
        // the value, so each call sends a new request.
        executeWithCallback(mNetManager.getValueByKey( mapPar ), callbackListener);
    }
    //登录
    public  void login(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // Nothing here guards against a second call while one is in flight. Two taps send two
        // requests, each with its own subscription, and both listeners are called.
        executeWithCallback(mNetManager.login( mapPar ), callbackListener);
    }
    //注销
    public  void LogOut(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // Goes through the shared subscription list like every other call, so an onStop that
        // arrives before the response cancels delivery and the listener never hears the outcome.
        executeWithCallback(mNetManager.LogOut( mapPar ), callbackListener);
    }
    //获取验证码
    public  void getSMSCode(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // Each call makes a fresh request. Any resend interval or rate limit has to be enforced by
        // the caller or the server, because this method keeps no timing state.
        executeWithCallback(mNetManager.getSMSCode( mapPar ), callbackListener);
    }
    //获取手机号
    public  void getMobile(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // Result is delivered as a JsonDataBean. How the phone number is laid out inside it is
        // decided by NetManager, not by this class.
        executeWithCallback(mNetManager.getMobile( mapPar ), callbackListener);
    }

    /**
     * 查询司机认证信息
     */
    public  void queryRenterInfo(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.queryRenterInfo( mapPar ), callbackListener);
    }
    /**
     * 身份证认证
     */
    public  void CYPersionIdentityAuthenIn(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.CYPersionIdentityAuthenIn( mapPar ), callbackListener);
    }
    /**
     * 审核不通过时修改认证
     */
    public  void CYPersionIdentityAuthenUpdate(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.CYPersionIdentityAuthenUpdate( mapPar ), callbackListener);
    }
    /**
     * 地址分析识别
     */
    public  void addressAnalysis(Map<String, ?> mapPar, CallbackListener<JSONObject> callbackListener){
        // This method and the three that follow type their listener with fastjson's JSONObject
        // instead of JsonDataBean. The matching NetManager calls must therefore return an
        // Observable of JSONObject, and callers read the raw object directly.
        executeWithCallback(mNetManager.addressAnalysis((Map<String, Object>) mapPar), callbackListener);
    }
    /**
     * 开票信息接口
     */
    public  void getDKInvoiceInfo(Map<String, Object> mapPar, CallbackListener<JSONObject> callbackListener){
        executeWithCallback(mNetManager.getDKInvoiceInfo( mapPar ), callbackListener);
    }
    /**
     * 获取未解密的手机号
     */
    public  void getMobileByNotDec(Map<String, Object> mapPar, CallbackListener<JSONObject> callbackListener){
        executeWithCallback(mNetManager.getMobileByNotDec( mapPar ), callbackListener);
    }

    /**
     * 给后台发送sdk信息
     */
    public  void addLogsSdkInfo(Map<String, Object> mapPar, CallbackListener<JSONObject> callbackListener){
        // Typed with JSONObject like the previous three. A caller that does not need the reply may
        // pass a null listener, and the request still runs.
        executeWithCallback(mNetManager.addLogsSdkInfo( mapPar ), callbackListener);
    }

    /**
     *  查询实名认证类型 实名认证状态————司机详情是否展示车辆信息
     */
    public  void selectDataType(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // Back to JsonDataBean listeners from here to the end of the class. Every remaining method
        // is a one-line forward with identical threading, cancellation and error-string behaviour.
        executeWithCallback(mNetManager.selectDataType( mapPar ), callbackListener);
    }
    /**
     *新增司机保存驾驶证信息
     */
    public  void CYPersionDriverLicenseAuthenIn(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.CYPersionDriverLicenseAuthenIn( mapPar ), callbackListener);
    }
    /**
     *编辑回显之后保存驾驶证信息
     */
    public  void CYPersionDriverLicenseAuthenUp(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.CYPersionDriverLicenseAuthenUp( mapPar ), callbackListener);
    }
    /**
     *查询驾驶证信息
     */
    public  void queryDriverLicenseInfo(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.queryDriverLicenseInfo( mapPar ), callbackListener);
    }
    /**
     *查询资格证信息
     */
    public  void queryQualificertInfo(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.queryQualificertInfo( mapPar ), callbackListener);
    }


    /**
     *新增司机保存资格证信息
     */
    public  void CYPersionQualificertAuthenIn(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.CYPersionQualificertAuthenIn( mapPar ), callbackListener);
    }
    /**
     *编辑回显之后保存资格证信息
     */
    public  void CYPersionQualificertAuthenUp(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.CYPersionQualificertAuthenUp( mapPar ), callbackListener);
    }
    /**
     * 查询完善认证资料状态 进入司机认证页调用的接口
     */
    public  void selectHomePersonInfoStatus(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // Query and save methods for the same record share no state in this class. Ordering
        // between, for example, a status query and a later save is entirely up to the caller's
        // callbacks.
        executeWithCallback(mNetManager.selectHomePersonInfoStatus( mapPar ), callbackListener);
    }
    /**
     * 暂存身份证信息
     * */
    public  void CYPersionIdentityAuthenStaging(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // The staging calls below differ from the matching save calls only in which NetManager
        // method supplies the Observable. This class treats them the same way.
        executeWithCallback(mNetManager.CYPersionIdentityAuthenStaging( mapPar ), callbackListener);
    }
    /**
     * 暂存司机驾驶证信息
     * */
    public  void CYPersionDriverLicenseAuthenStaging(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.CYPersionDriverLicenseAuthenStaging( mapPar ), callbackListener);
    }
    /**
     * 暂存司机资格证信息
     * */
    public  void CYPersionQualificertAuthenStaging(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.CYPersionQualificertAuthenStaging( mapPar ), callbackListener);
    }
    /**
     * 暂时不添加资格证
     * */
    public  void CYPersionQualificertSkip(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // mapPar may carry whatever the server expects for skipping. This method does not inspect
        // it, and an empty map is forwarded unchanged.
        executeWithCallback(mNetManager.CYPersionQualificertSkip( mapPar ), callbackListener);
    }
    /**
     * 查询车辆基本信息 名称，车牌号，车重
     * */
    public  void queryVehicleInfo(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.queryVehicleInfo( mapPar ), callbackListener);
    }
    /**
     * 保存车辆认证信息
     * */
    public  void CYPersionVehicleAuth(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.CYPersionVehicleAuth( mapPar ), callbackListener);
    }
    /**
     * 查询车辆行驶证
     * */
    public  void queryDrivingLicense(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.queryDrivingLicense( mapPar ), callbackListener);
    }
    /**
     * 保存行驶证认证信息
     * */
    public  void CYPersionDrivingLicenseAuth(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.CYPersionDrivingLicenseAuth( mapPar ), callbackListener);
    }
    /**
     * 查询道路运输证
     * */
    public  void queryRoadTransportInfo(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.queryRoadTransportInfo( mapPar ), callbackListener);
    }
    /**
     * 保存道路运输证认证信息
     * */
    public  void CYPersionRoadTransportAuth(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.CYPersionRoadTransportAuth( mapPar ), callbackListener);
    }
    /**
     * 保存车辆和司机信息到数据库
     * */
    public  void CYPersionCarWithPersionAuth(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // Each save here is a separate request. When a screen saves several records in a row, a
        // failure in one does not cancel the others, because each subscription is independent.
        executeWithCallback(mNetManager.CYPersionCarWithPersionAuth( mapPar ), callbackListener);
    }
    /**
     * 道路运输经营许可证信息保存到数据库
     * */
    public  void CYPersionroadTranBusinessAuth(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.CYPersionroadTranBusinessAuth( mapPar ), callbackListener);
    }
    /**
     * 查询司机提交的车辆信息状态
     * */
    public  void queryVehicleStatus(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // A status query returns whatever the server reports at call time. No result is cached, so
        // calling again always makes a new request.
        executeWithCallback(mNetManager.queryVehicleStatus( mapPar ), callbackListener);
    }/**
     *  车辆信息保存
     * */
    public  void vehicleInfoSubmit(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.vehicleInfoSubmit( mapPar ), callbackListener);
    }
    /**
     *暂存车辆信息
     * */
    public  void CYPersionCarWithPersionStaging(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.CYPersionCarWithPersionStaging( mapPar ), callbackListener);
    }
    /**
     * 暂存道路运输经营许可证认证信息
     * */
    public  void CYPersionroadTranBusinessStaging(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.CYPersionroadTranBusinessStaging( mapPar ), callbackListener);
    }
    /**
     * 暂存道路运输证信息
     * */
    public  void CYPersionRoadTransportStaging(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.CYPersionRoadTransportStaging( mapPar ), callbackListener);
    }

    /**
     * 暂存行驶证认证信息
     * */
    public  void CYPersionDrivingLicenseStaging(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.CYPersionDrivingLicenseStaging( mapPar ), callbackListener);
    }

    /**
     * 有效订单受理接口
     * */
    public  void effectiveOrderAcceptance(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // Each order operation forwards one request. Retries on failure are not done here, and the
        // listener simply receives the joined error string.
        executeWithCallback(mNetManager.effectiveOrderAcceptance( mapPar ), callbackListener);
    }
    /**
     * 根据运单id获取运单详情
     * */
    public  void selectOrderInfoById(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.selectOrderInfoById( mapPar ), callbackListener);
    }
    /**
     * 获取电子运单的编号
     * */
    public  void addHyWaybillInfo(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.addHyWaybillInfo( mapPar ), callbackListener);
    }
    /**
     * 智能填单司机锁定，编辑时编号重复校验，新增时获取运单编号
     * */
    public  void addDriverBefore(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // Whatever the server returns, such as a number or a check result, arrives whole in the
        // JsonDataBean. This class does not read or keep any of it.
        executeWithCallback(mNetManager.addDriverBefore( mapPar ), callbackListener);
    }
    /**
     * 运单保存,单数据
     * */
    public  void addDriverName(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.addDriverName( mapPar ), callbackListener);
    }
    /***
     * 司机可提现余额
     */
    public  void getDriverAvailable(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // The balance reported is read only by the listener. This presenter holds no copy, so
        // screens that need it later must query again.
        executeWithCallback(mNetManager.getDriverAvailable( mapPar ), callbackListener);
    }

    /**
     * 司机提交绑定银行
     */
    public  void addBankByParam(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.addBankByParam( mapPar ), callbackListener);
    }

    /**
     * 查询司机银行卡列表
     */
    public  void getBankPageList(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.getBankPageList( mapPar ), callbackListener);
    }

    /**
     * 解除银行卡绑定
     */
    public  void unbindingBankByParam(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.unbindingBankByParam( mapPar ), callbackListener);
    }

    /**
     * 修改银行卡信息
     */
    public  void  updataBankByParam(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.updataBankByParam( mapPar ), callbackListener);
    }

    /**
     * 获取司机运单列表
     */
    public  void getWaybillPageList(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // Paging values, if any, ride inside mapPar. Requests for different pages made back to
        // back may finish out of order, and each listener gets only its own page.
        executeWithCallback(mNetManager.getWaybillPageList( mapPar ), callbackListener);
    }
    /**
     * 提交加款信息
     */
    public  void submitAddMoney(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.submitAddMoney( mapPar ), callbackListener);
    }

    /**
     * 查询运单状态是否为待结算
     */
    public  void queryTransStatusXNZH(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.queryTransStatusXNZH( mapPar ), callbackListener);
    }

    /**
     * 司机申请提现列表/流水列表
     */
    public  void getContractPageList(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.getContractPageList( mapPar ), callbackListener);
    }

    /**
     * 司机提交银行卡信息获取卡bin
     */
    public  void collectionAddName(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // Same forward-and-deliver pattern. Card details in mapPar go straight to NetManager, and
        // this class keeps no copy of the map.
        executeWithCallback(mNetManager.collectionAddName( mapPar ), callbackListener);
    }

    /**
     * 新建钱包信息并保存到数据库
     */
    public  void batchPayWalletInfoCollecting(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.batchPayWalletInfoCollecting( mapPar ), callbackListener);
    }

    /**
     * 钱包余额提现列表（有效提现列表）
     */
    public  void selectWithdrawalListForDriverByParams(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.selectWithdrawalListForDriverByParams( mapPar ), callbackListener);
    }

    /**
     * 查询钱包提现及运单映射关系列表（安卓APP）
     */
    public  void selectWithdrawalWaybillListForDriverByParams(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.selectWithdrawalWaybillListForDriverByParams( mapPar ), callbackListener);
    }

    /**
     * 获取单个运单信息
     */
    public  void selectWaybillInfoById(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.selectWaybillInfoById( mapPar ), callbackListener);
    }

    /**
     * 获取运单详情 编辑修改使用
     */
    public  void selectWaybillInfoForedit(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.selectWaybillInfoForedit( mapPar ), callbackListener);
    }

    /***
     * 编辑修改使用
     */
    public  void editWaybillInfo(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.editWaybillInfo( mapPar ), callbackListener);
    }

    /***
     * 接单/竞价
     */
    public  void receivingOrders(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // Accept and refuse are separate methods with separate listeners. If both are sent for one
        // order, this class will not stop either request.
        executeWithCallback(mNetManager.receivingOrders( mapPar ), callbackListener);
    }

    /***
     * 拒绝接单
     */
    public  void refuseOrders(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.refuseOrders( mapPar ), callbackListener);
    }

    /***
     * 到达装货地
     */
    public  void arrivaAddress(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // The trip-progress methods that follow do not enforce any order among themselves. Any
        // step order is left to the caller and the server's response.
        executeWithCallback(mNetManager.arrivaAddress( mapPar ), callbackListener);
    }

    /***
     * 装货
     */
    public  void loadGoods(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.loadGoods( mapPar ), callbackListener);
    }


    /***
     * 出发/继续运输
     */
    public  void depart(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.depart( mapPar ), callbackListener);
    }

    /***
     * 到达卸货地
     */
    public  void arriveUnloadAddress(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.arriveUnloadAddress( mapPar ), callbackListener);
    }

    /***
     * 到达卸货点判断（上传4点及以上员工轨迹点）
     */
    public  void checkIfArriveUnloadAddress(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // The condition in the comment above is not checked here. Whatever mapPar holds is
        // forwarded, and the server's verdict comes back in the JsonDataBean.
        executeWithCallback(mNetManager.checkIfArriveUnloadAddress( mapPar ), callbackListener);
    }


    /***
     * 卸货
     */
    public  void unloadGoods(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.unloadGoods( mapPar ), callbackListener);
    }


    /***
     * 上传手机定位信息
     */
    public  void addHyLocationMobile(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // Location uploads made in a loop each add another subscription to the shared list. All
        // are cancelled together by onStop, and each completion is reported to its own listener.
        executeWithCallback(mNetManager.addHyLocationMobile( mapPar ), callbackListener);
    }

    /***
     * 获取版本号
     */
    public  void getVersionNum(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // Version information returns as a JsonDataBean. Any comparison with the installed version
        // has to happen in the listener.
        executeWithCallback(mNetManager.getVersionNum( mapPar ), callbackListener);
    }

    /***
     * 提交手机信息
     */
    public  void submitPhoneInfo(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.submitPhoneInfo( mapPar ), callbackListener);
    }


    /***
     * 获取司机拥有的银行卡bin
     */
    public  void selectInterbankNumberInfoList(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.selectInterbankNumberInfoList( mapPar ), callbackListener);
    }

    /***
     * 修改默认银行卡
     */
    public  void updateDefaultCard(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.updateDefaultCard( mapPar ), callbackListener);
    }

    /***
     * 获取未读系统消息
     */
    public  void selectSysMessageInfoByRead(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // The message calls below each forward one request, and message ids, if needed, go in
        // mapPar. Delete and mark-read are not linked, so a caller doing both issues two requests.
        executeWithCallback(mNetManager.selectSysMessageInfoByRead( mapPar ), callbackListener);
    }
    /***
     * 根据id删除系统消息记录
     */
    public  void deleteSysMessageInfo(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.deleteSysMessageInfo( mapPar ), callbackListener);
    }
    /***
     * 变更系统信息为已读
     */
    public  void readSysMessageInfo(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.readSysMessageInfo( mapPar ), callbackListener);
    }
    /***
     * 校对验证码
     */
    public  void confirmSMScode(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // The code to check travels in mapPar and is compared elsewhere. This method only reports
        // whether the request succeeded or failed, through the listener.
        executeWithCallback(mNetManager.confirmSMScode( mapPar ), callbackListener);
    }
    /***
     * 比较手机号
     */
    public  void validMobile(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.validMobile( mapPar ), callbackListener);
    }
    /***
     * 修改手机号
     */
    public  void editMobile(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.editMobile( mapPar ), callbackListener);
    }
    /***
     * 校验个人姓名与身份证信息
     */
    public  void validNameAndIden(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        executeWithCallback(mNetManager.validNameAndIden( mapPar ), callbackListener);
    }

    /***
     * 司机 修改登录手机号
     */
    public  void changeLoginMobile(Map<String, Object> mapPar, CallbackListener<JsonDataBean> callbackListener){
        // Last forward in the class. It has the same preconditions as every request method:
        // onCreate must have run, and the list must still be open after any onStop.
        executeWithCallback(mNetManager.changeLoginMobile( mapPar ), callbackListener);
    }
}
