/*
 * Shows a paged list of the user's invoice applications for one service platform, and moves each
 * application to its next step when its row is tapped. onCreate registers three result launchers,
 * binds the views and loads the platform list. The first platform's id goes into platformId, and
 * initData then fetches page one for it. A tapped row is routed on its applyStatus to withdrawal,
 * the taxable-place screen, a re-apply call, or a login check that leads to payment, issuing or
 * face recognition. applicationCreateAgain, checkStatus, queryMissingFiles and the face steps
 * share the files field and call each other until the server returns a subCode with no branch.
 */
package com.example.androidxtbdproject.ui.module.invoice;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.InvoiceHistoryAdapter;
import com.example.androidxtbdproject.adapter.PlatformAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.PlatformBean;
import com.example.androidxtbdproject.ui.module.place.TaxablePlaceActivity;
import com.example.androidxtbdproject.ui.module.place.TaxationLoginActivity;
import com.example.androidxtbdproject.ui.module.tixian.DrawMoneyActivity;
import com.example.androidxtbdproject.ui.module.webview.FaceRecognitionActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Clicks on the back label, the platform name and the switch icon all arrive through this class's
 * onClick.
 */
public class InvoiceHistoryActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "InvoiceHistoryActivity";
    /**
     * Holds the invoice history rows. Its adapter and loading listener are replaced on every
     * initData call.
     */
    private XRecyclerView mXRecyclerView;
    private TextView tv_back;
    /**
     * Shows the current platform name. Tapping it opens the switch dialog, but only while more
     * than one platform exists.
     */
    private TextView tv_name;
    private ImageView img_change;
    /**
     * Platforms from initPlatform, kept in server order. Index 0 becomes the default platform, and
     * the switch dialog shows and marks entries of this same list.
     */
    private ArrayList<PlatformBean> beanArrayList = new ArrayList<>();
    /**
     * These belong to the switch dialog. showChangeDialog rebuilds them each time the dialog is
     * shown.
     */
    RecyclerView mRecyclerView;
    PlatformAdapter mPlatformAdapter;
    /**
     * Id of the platform whose history is listed. It starts empty, is set to the first platform by
     * initPlatform and is replaced by a pick in the switch dialog. initData,
     * checkNatureOnlineStatus and goTaxationLoginActivity all read this field.
     */
    private String platformId = "";
    /**
     * Paging state. mPageNumber is the last page asked for, while pages and hasNextPage come from
     * the most recent list response. initData resets mPageNumber and hasNextPage, and onLoadMore
     * reads all three.
     */
    private int mPageNumber = 1;
    public boolean hasNextPage = true;
    private int pages = 0;
    /**
     * Rows shown by mInvoiceHistoryAdapter. initData swaps in a new empty list with a new adapter,
     * and each successful openInvoicePage response appends to it, unless initData has replaced it
     * since the request was sent.
     */
    private ArrayList<JSONObject> listData;
    private InvoiceHistoryAdapter mInvoiceHistoryAdapter;
    /**
     * Empty-list placeholder. initData shows it, and a page response hides it only when rows
     * exist.
     */
    private ImageView img_not_message;

    /**
     * mLauncher reloads the list when a child screen returns RESULT_OK. mLoadLauncher and
     * mFaceLauncher resume the re-submit loop by calling applicationCreateAgain.
     */
    private ActivityResultLauncher<Intent> mLauncher;
    private ActivityResultLauncher<Intent> mLoadLauncher;
    private ActivityResultLauncher<Intent> mFaceLauncher;
    /**
     * File list sent as files by applicationCreateAgain. It is filled from the queryMissingFiles
     * response or from LoadFileActivity's filesJson. The face-recognition result sets it back to
     * null, so that re-submit sends no files.
     */
    JSONArray files = null;

    /**
     * Consumes every back-key event, so the system back action never finishes this screen. All
     * other keys go to the default dispatch. The only way out is tv_back, which also sets
     * RESULT_OK.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "dispatchKeyEvent: 1111111111");
            return true;
        } else {
            Log.d(TAG, "dispatchKeyEvent: 00000000000");
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Must run from onCreate, because registerForActivityResult has to be called before the
     * activity reaches STARTED. The launchers are used later from network callbacks and item
     * clicks.
     */
    private void registerCodeLauncher() {
        // 向上透传
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only RESULT_OK triggers a full reload through initData. A cancelled child screen
                // leaves the current list and paging state as they were.
                if (result.getResultCode() == RESULT_OK) {
                    Log.d(TAG, "向上透传结果-更新数据");
                    initData();
                }
            }
        });

        mLoadLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Both personalApplyId and filesJson must be present, or the flow simply stops
                // here. filesJson is parsed into the shared files field before re-submitting, so
                // applicationCreateAgain sends exactly what LoadFileActivity returned.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    String personalApplyId = result.getData().getStringExtra("personalApplyId");
                    String filesJson = result.getData().getStringExtra("filesJson");
                    Log.d(TAG, "上传文件成功回调-LoadFileActivity- 返回-personalApplyId=" + personalApplyId);
                    Log.d(TAG, "上传文件成功回调-LoadFileActivity- filesJson=" + filesJson);
                    if (personalApplyId != null && filesJson != null) {
                        files = JSONArray.parseArray(filesJson);
                        applicationCreateAgain(personalApplyId);
                    }
                }
            }
        });

        mFaceLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    String personalApplyId = result.getData().getStringExtra("personalApplyId");
                    Log.d(TAG, "人脸识别成功回调-FaceRecognitionActivity- personalApplyId=" + personalApplyId);
                    if (personalApplyId != null) {
                        // Clears any file list left by an earlier queryMissingFiles step, so the
                        // re-submit after face recognition carries files as null.
                        files = null;
                        applicationCreateAgain(personalApplyId);
                    }
                }
            }
        });
    }

    /***
     * 提交代开申请
     *
     * @param personalApplyId
     */
    private void applicationCreateAgain(String personalApplyId) {
        // Sends the apply id under hyInvoicePersonalApplyId together with whatever files holds
        // now, so callers must set or clear files before calling. A success hands data.subCode to
        // checkStatus, which may lead back here after face recognition or a file upload.
        Log.d(TAG, "applicationCreateAgain: 提交代开申请 personalApplyId=" + personalApplyId);
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("hyInvoicePersonalApplyId", personalApplyId);
        // files may be null here, for example after the face-recognition callback cleared it.
        map.put("files", files);
        Log.d(TAG, "applicationCreateAgain: map=" + map);
        ApiClient.applicationCreateAgain(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    // The loading dialog is closed as the first step inside try, so it does not
                    // stay on screen if decryption or parsing throws later. Such exceptions are
                    // only logged and show no toast.
                    dismissLoadingDialog();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                // The HTTP body is a wrapper whose retAESJsonStr holds the real
                                // response. It is decrypted and parsed a second time. If the
                                // wrapper field is missing, handling ends without any message.
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // This endpoint treats code 1 as success, while every other
                                    // call in this class checks for 0. Any other code shows the
                                    // server message as a long toast.
                                    if (code == 1) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        if (data != null) {
                                            String subCode = JsonUtil.strCheckNull(data.get("subCode"));
                                            Log.d(TAG, "onSuccess: subCode=" + subCode);
                                            checkStatus(personalApplyId, subCode, message);
                                        }
                                    } else {
                                        new CustomToast(InvoiceHistoryActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                dismissLoadingDialog();
                String errorMsg;
                // Appends the throwable's message to the network-error text when there is a
                // throwable; with a null error only the base text is shown. Every onFailure in
                // this class builds its message the same way.
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void checkStatus(String personalApplyId, String subCode, String message) {
        Log.d(TAG, "checkStatus: 检测状态 subCode=" + subCode);
        // Reloads the list first so the row shows the new server state, then continues on subCode.
        // 831011 starts face recognition through getPersonCode, and 822016 queries missing files.
        // Any other value, including an empty one, ends the loop with the server message.
        initData();
        if ("831011".equals(subCode)) {
            Log.d(TAG, "checkStatus: 831011-执行人脸识别");
            getPersonCode(personalApplyId);
        } else if ("822016".equals(subCode)) {
            Log.d(TAG, "checkStatus: 822016-执行需要上传的文件查询 -querMissingFiles");
            queryMissingFiles(personalApplyId);
        } else {
            Log.w(TAG, "checkStatus: 未知subCode=" + subCode);
            new CustomToast(InvoiceHistoryActivity.this, "" + message, Toast.LENGTH_LONG).show();
        }
    }

    /***
     * 需要上传的文件查询
     *
     * @param personalApplyId
     */
    private void queryMissingFiles(String personalApplyId) {
        // On code 0 the response's files array is stored in the shared field before branching, so
        // both branches re-submit with it. When showUploadDialog is false the re-submit is
        // immediate. Otherwise LoadFileActivity runs first, and its filesJson overwrites files on
        // return.
        Log.d(TAG, "queryMissingFiles: 需要上传的文件查询");
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("personalApplyId", personalApplyId);
        ApiClient.queryMissingFiles(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        if (data != null) {
                                            files = data.getJSONArray("files");
                                            Log.d(TAG, "onSuccess: files=" + files);
                                            String waybillId = JsonUtil.strCheckNull(data.get("waybillId"));
                                            Log.d(TAG, "onSuccess: waybillId=" + waybillId);
                                            boolean showUploadDialog = data.getBoolean("showUploadDialog");
                                            Log.d(TAG, "onSuccess: showUploadDialog=" + showUploadDialog);
                                            if (showUploadDialog) {
                                                Intent intent = new Intent(InvoiceHistoryActivity.this, LoadFileActivity.class);
                                                intent.putExtra("personalApplyId", personalApplyId);
                                                intent.putExtra("waybillId", waybillId);
                                                // The result returns through mLoadLauncher, which
                                                // re-submits with the files the upload screen
                                                // reports.
                                                mLoadLauncher.launch(intent);
                                            } else {
                                                //如果上传文件不需要 则直接提交代开申请
                                                applicationCreateAgain(personalApplyId);
                                            }
                                        }
                                    } else {
                                        new CustomToast(InvoiceHistoryActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                dismissLoadingDialog();
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on entry, and pans the window instead of resizing it when
        // the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_invoice_history);
        // The order matters. Launchers are registered before the activity starts, and views are
        // bound before the initPlatform callback touches tv_name, img_change and the list. The
        // history is requested only after a platform id is known.
        registerCodeLauncher();
        initView();
        initPlatform();
    }

    /***
     * 服务平台查询
     */
    private void initPlatform() {
        // Sends an empty parameter map. It runs once from onCreate, so beanArrayList holds exactly
        // the platforms from this one response.
        Map<String, Object> map = new HashMap<>();
        Log.d(TAG, "initPlatform: map=" + map);
        ApiClient.getSysPlatformListForDriverApp(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    // A success callback with a status other than 200 is ignored and shows
                    // nothing. The other calls in this class behave the same way.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  getSysPlatformListForDriverApp############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONArray data = jsonObject.getJSONArray("data");
                                        // An empty or missing data array hides the switch icon and
                                        // disables the name. initData is never called in that
                                        // case, so no history is requested and the placeholder
                                        // stays as laid out.
                                        if (data != null && data.size() > 0) {
                                            for (int i = 0; i < data.size(); i++) {
                                                JSONObject jObject = (JSONObject) data.get(i);
                                                if (jObject != null) {
                                                    String id = JsonUtil.strCheckNull(jObject.get("platformId"));
                                                    String platformName = JsonUtil.strCheckNull(jObject.get("platformName"));
                                                    PlatformBean platformBean = new PlatformBean();
                                                    platformBean.setId(id);
                                                    platformBean.setPlatformName(platformName);
                                                    platformBean.setSelect(false);
                                                    beanArrayList.add(platformBean);
                                                }
                                            }

                                            // Switching is offered only when there is a choice.
                                            // With 1 platform the icon is gone; with 3 platforms
                                            // it is visible.
                                            if (beanArrayList.size() > 1) {
                                                img_change.setVisibility(View.VISIBLE);
                                            } else {
                                                img_change.setVisibility(View.GONE);
                                            }

                                            // 判断列表大于一个 可以点击 其他情况都禁用
                                            if (beanArrayList.size() > 1) {
                                                tv_name.setClickable(true);
                                                Log.d(TAG, "onSuccess:true 111111111111111111111111111");
                                            } else {
                                                tv_name.setClickable(false);
                                                Log.d(TAG, "onSuccess:false 222222222222222222222222222");
                                            }

                                            // The first platform in server order becomes the
                                            // default. Its id is stored before initData runs, so
                                            // the first history request is already filtered by it.
                                            if (!beanArrayList.isEmpty()) {
                                                PlatformBean service = beanArrayList.get(0);
                                                if (service != null) {
                                                    platformId = service.getId();
                                                    String name = service.getPlatformName();
                                                    Log.d(TAG, "onSuccess: platformId=" + platformId);
                                                    Log.d(TAG, "onSuccess: name=" + name);
                                                    tv_name.setText(name);
                                                }
                                                //默认取第一个服务平台，加载历史开票列表
                                                initData();
                                            }
                                        } else {
                                            Log.d(TAG, "onSuccess: 3333333333333333333333333");
                                            img_change.setVisibility(View.GONE);
                                            tv_name.setClickable(false);
                                        }
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /***
     * 初始化数据
     */
    private void initData() {
        Log.d(TAG, "initData: 更新数据源...");
        // Shows the placeholder up front. openInvoicePage hides it once a response adds rows, so a
        // failed or empty load leaves it visible.
        img_not_message.setVisibility(View.VISIBLE);
        // Resets paging and replaces both the list and its adapter. This makes initData serve as
        // both the first load and a full reload after any state change.
        hasNextPage = true;
        mPageNumber = 1;
        listData = new ArrayList<>();
        // The user id is read from SpUtils under the key id on every reload, and the load-more
        // closure reuses this same value.
        String userId = SpUtils.getString(InvoiceHistoryActivity.this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // The first request sends Constants.PAGE_NUMBER as the page, while mPageNumber is set to
        // 1. Later pages send mPageNumber as a string.
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);
        // The key is omitted only when platformId is null. An empty string is still sent as
        // platformId.
        if (platformId != null) {
            map.put("platformId", platformId);
        }
        // Each reload gets a new adapter, so the item listener set in openInvoicePage has to be
        // attached again. That is why it is set after every successful page.
        mInvoiceHistoryAdapter = new InvoiceHistoryAdapter(InvoiceHistoryActivity.this, listData);
        mXRecyclerView.setAdapter(mInvoiceHistoryAdapter);
        // The listener is registered again on each call and replaces the previous one. Its
        // closures capture this call's userId.
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            //刷新时触发
            @Override
            public void onRefresh() {
                // Hands off to initData, which resets paging and the list and registers this
                // listener again. refreshComplete runs right away, before the request returns,
                // while showLoadingDialog covers the wait.
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);
                initData();
                mXRecyclerView.refreshComplete();
            }

            //加载更多时触发
            @Override
            public void onLoadMore() {
                // mPageNumber advances only when a page is requested. With pages = 3, the first
                // load leaves it at 1 and scrolls ask for pages 2 and 3. A further scroll finds it
                // at 3, not below 3, so nothing is sent. Once a response sets hasNextPage false,
                // no increment happens at all.
                if (hasNextPage) {
                    if (mPageNumber < pages) {
                        mPageNumber++;
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                        Map<String, Object> mapData = new HashMap<>();
                        mapData.put("userId", userId);
                        mapData.put("pageNum", "" + mPageNumber);
                        mapData.put("pageSize", Constants.PAGE_SIZE);
                        if (platformId != null) {
                            mapData.put("platformId", platformId);
                        }
                        openInvoicePage(mapData);
                    }
                }
                // Always called, whether or not a page was requested, so the load-more footer
                // never stays spinning.
                mXRecyclerView.loadMoreComplete();
            }
        });
        openInvoicePage(map);
    }

    /***
     * 开具发票列表
     * @param map
     */
    private void openInvoicePage(Map<String, Object> map) {
        Log.d(TAG, "openInvoicePage: map=" + map);
        // Shared by the first load and load-more. Results are appended and never replace earlier
        // rows, so starting a fresh list must go through initData.
        showLoadingDialog();

        final ArrayList<JSONObject> requestList = listData;
        ApiClient.openInvoicePage(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        // A response sent before a later reload is ignored.
                                        if (data != null && requestList == listData) {
                                            JSONArray list = data.getJSONArray("list");
                                            // Rows are appended in server order, and null entries
                                            // are skipped. The list key is expected whenever data
                                            // is present.
                                            for (int i = 0; i < list.size(); i++) {
                                                JSONObject jObject = list.getJSONObject(i);
                                                if (jObject != null) {
                                                    listData.add(jObject);
                                                }
                                            }
                                            mInvoiceHistoryAdapter.notifyDataSetChanged();
                                            // The placeholder follows the total rows loaded so
                                            // far, not just this page. A second page with zero
                                            // rows keeps it hidden if page one had rows.
                                            if (listData.isEmpty()) {
                                                img_not_message.setVisibility(View.VISIBLE);
                                            } else {
                                                img_not_message.setVisibility(View.GONE);
                                            }
                                            Log.d(TAG, "onSuccess: listData.size=" + listData.size());
                                            // pages and hasNextPage are refreshed on every page,
                                            // so onLoadMore checks against the latest totals. When
                                            // no pages remain, a short toast says loading is
                                            // complete.
                                            pages = data.getIntValue("pages");
                                            Log.d(TAG, "onSuccess: pages=" + pages);
                                            hasNextPage = (Boolean) data.get("hasNextPage");
                                            if (!hasNextPage) {
                                                Log.d(TAG, "onSuccess: 已经加载完成");
                                                Toast.makeText(getApplicationContext(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                            }
                                            // Routes a tapped row on its applyStatus. 001 opens
                                            // DrawMoneyActivity with taxPayable as currentMoney.
                                            // 002 opens the taxable-place screen, and 12 calls
                                            // addPersonalApplyBW. Any other value goes through
                                            // checkNatureOnlineStatus, which first asks whether
                                            // the tax login is active.
                                            mInvoiceHistoryAdapter.setOnItemClickListener(new InvoiceHistoryAdapter.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(JSONObject jsonObject) {
                                                    if (jsonObject != null) {
                                                        Log.d(TAG, "onItemClick: jsonObject=" + jsonObject);
                                                        String applyStatus = JsonUtil.strCheckNull(jsonObject.get("applyStatus"));
                                                        Log.d(TAG, "onItemClick: applyStatus==============" + applyStatus);
                                                        if ("001".equals(applyStatus)) {
                                                            //直接提现逻辑
                                                            Log.d(TAG, "onItemClick: 001-直接提现逻辑");
                                                            double taxPayable = jsonObject.getDoubleValue("taxPayable");
                                                            String personalApplyId = JsonUtil.strCheckNull(jsonObject.get("personalApplyId"));
                                                            // This local platformId comes from the row and hides
                                                            // the field. Withdrawal therefore uses the row's
                                                            // platform rather than the one chosen in the header.
                                                            String platformId = JsonUtil.strCheckNull(jsonObject.get("platformId"));
                                                            Intent intent = new Intent(InvoiceHistoryActivity.this, DrawMoneyActivity.class);
                                                            intent.putExtra("personalApplyId", personalApplyId);
                                                            intent.putExtra("currentMoney", taxPayable);
                                                            intent.putExtra("platformId", platformId);
                                                            //标记来源为开票历史
                                                            intent.putExtra("flag", "historyInvoiceType");
                                                            // Launched through mLauncher, so a RESULT_OK return
                                                            // reloads the list.
                                                            mLauncher.launch(intent);
                                                        } else if ("002".equals(applyStatus)) {
                                                            Log.d(TAG, "onItemClick: 002-开始开票");
                                                            goTaxablePlaceActivity(jsonObject);
                                                        } else if ("12".equals(applyStatus)) {
                                                            //直接再次申请
                                                            Log.d(TAG, "onItemClick: 12-再次申请");
                                                            String personalApplyId = JsonUtil.strCheckNull(jsonObject.get("personalApplyId"));
                                                            // Re-applies on the server first, then opens the
                                                            // taxable-place screen with the ids from that
                                                            // response.
                                                            addPersonalApplyBW(personalApplyId);
                                                        } else {
                                                            Log.d(TAG, "onItemClick: 需要判断登录状态");
                                                            checkNatureOnlineStatus(jsonObject);
                                                        }

                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                dismissLoadingDialog();
                // A failed load-more page steps back so the next scroll asks for it again.
                if (mPageNumber > 1 && ("" + mPageNumber).equals(map.get("pageNum"))) {
                    mPageNumber--;
                }
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 跳转至开票页面
     *
     * @param jsonObject
     */
    private void goTaxablePlaceActivity(JSONObject jsonObject) {
        // Accepts either a list row or the data object from addPersonalApplyBW. Both must carry
        // waybillId, platformId and personalApplyId. The screen's RESULT_OK return reloads the
        // list through mLauncher.
        Log.d(TAG, "goTaxablePlaceActivity: 跳转至开票页面 ###### jsonObject=" + jsonObject);
        String waybillId = JsonUtil.strCheckNull(jsonObject.get("waybillId"));
        String platformId = JsonUtil.strCheckNull(jsonObject.get("platformId"));
        String personalApplyId = JsonUtil.strCheckNull(jsonObject.get("personalApplyId"));
        Intent intent = new Intent(InvoiceHistoryActivity.this, TaxablePlaceActivity.class);
        intent.putExtra("waybillId", waybillId);
        intent.putExtra("platformId", platformId);
        intent.putExtra("personalApplyId", personalApplyId);
        mLauncher.launch(intent);
    }

    /**
     * 开票列表再次
     *
     * @param personalApplyId
     */
    private void addPersonalApplyBW(String personalApplyId) {
        Log.d(TAG, "addPersonalApplyBW: 开票列表再次");
        // Sends only personalApplyId. The row itself is not used after this point.
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("personalApplyId", personalApplyId);
        Log.d(TAG, "addPersonalApplyBW: map=" + personalApplyId);
        ApiClient.addPersonalApplyBW(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: addPersonalApplyBW ###jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        if (data != null) {
                                            // On code 0 the returned data object, not the tapped
                                            // row, supplies the ids for the next screen.
                                            goTaxablePlaceActivity(data);
                                        }
                                    } else {
                                        new CustomToast(InvoiceHistoryActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                dismissLoadingDialog();
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 检测登录状态
     *
     * @param jsonObject
     */
    private void checkNatureOnlineStatus(JSONObject jsonObject) {
        Log.d(TAG, "checkNatureOnlineStatus: 检测登录状态");
        // applyStatus, personalApplyId and areaCode are read from the row before the call. Inside
        // the callback the name jsonObject refers to the response and hides this parameter.
        String applyStatus = JsonUtil.strCheckNull(jsonObject.get("applyStatus"));
        Log.d(TAG, "checkNatureOnlineStatus: applyStatus=" + applyStatus);
        String personalApplyId = JsonUtil.strCheckNull(jsonObject.get("personalApplyId"));
        Log.d(TAG, "checkNatureOnlineStatus: personalApplyId=" + personalApplyId);
        String areaCode = JsonUtil.strCheckNull(jsonObject.get("areaCode"));
        String userId = SpUtils.getString(this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("areaCode", areaCode);
        // The login query uses the header's platformId field, not the row's platformId.
        map.put("platformId", platformId);
        map.put("userId", userId);
        Log.d(TAG, "checkNatureOnlineStatus: map=" + map);

        showLoadingDialog();

        ApiClient.checkNatureOnlineStatus(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        // data is a boolean login flag. When true, status 06 goes
                                        // to paymentQuery, 07 to invoiceIssue and 11 to
                                        // getPersonCode; any other status stops here silently.
                                        // When false, the login dialog is offered with the row's
                                        // areaCode.
                                        boolean data = jsonObject.getBoolean("data");
                                        Log.d(TAG, "onSuccess: data=" + data);
                                        if (data) {
                                            Log.d(TAG, "onSuccess: 登录状态1111111111111");
                                            if ("06".equals(applyStatus)) {
                                                Log.d(TAG, "onItemClick: 06-待缴款----执行缴款流程");
                                                paymentQuery(personalApplyId);
                                            } else if ("07".equals(applyStatus)) {
                                                Log.d(TAG, "onItemClick: 07-待开具----调用开具发票接口(11)，详见后续开具发票接口");
                                                invoiceIssue(personalApplyId);
                                            } else if ("11".equals(applyStatus)) {
                                                Log.d(TAG, "onSuccess: 人脸识别环节");
                                                getPersonCode(personalApplyId);
                                            }
                                        } else {
                                            Log.d(TAG, "onSuccess: 非登录状态222222222222");
                                            Log.d(TAG, "onSuccess: 非登录状态：进入登录环节");
                                            showLoginDialog(areaCode);
                                        }
                                    } else {
                                        new CustomToast(InvoiceHistoryActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                dismissLoadingDialog();
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /***
     * 获取人脸识别编码
     */
    private void getPersonCode(String personalApplyId) {
        // First step of face recognition. It is reached from checkStatus and from
        // checkNatureOnlineStatus, and on code 0 it passes the returned data string as code to
        // getIframeUrlBW.
        Log.d(TAG, "getPersonCode: 获取人脸识别编码 ### personalApplyId=" + personalApplyId);
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("personalApplyId", personalApplyId);
        Log.d(TAG, "getPersonCode: map=" + map);
        ApiClient.getPersonCode(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        String data = JsonUtil.strCheckNull(jsonObject.get("data"));
                                        // strCheckNull converts the data value to the string
                                        // forwarded as the code, together with the same apply id.
                                        getIframeUrlBW(personalApplyId, data);
                                    } else {
                                        new CustomToast(InvoiceHistoryActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                dismissLoadingDialog();
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 获取人脸识别页面地址
     *
     * @param code
     */
    private void getIframeUrlBW(String personalApplyId, String code) {
        Log.d(TAG, "getIframeUrlBW: personalApplyId=" + personalApplyId);
        Log.d(TAG, "getIframeUrlBW: code=" + code);
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("personalApplyId", personalApplyId);
        // Both the apply id and the code from getPersonCode are required by this call. The
        // response's data holds the page address.
        map.put("code", code);
        Log.d(TAG, "getIframeUrlBW: map=" + map);
        ApiClient.getIframeUrlBW(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {

                                        // Only logs whether the camera permission is granted. No
                                        // permission is requested here, and
                                        // FaceRecognitionActivity is launched either way.
                                        if (ContextCompat.checkSelfPermission(InvoiceHistoryActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                            Log.d(TAG, "onSuccess: 开启11111111111111111");
                                        } else {
                                            Log.d(TAG, "onSuccess: 未开启22222222222222222");
                                        }

                                        String url = JsonUtil.strCheckNull(jsonObject.get("data"));
                                        Intent intent = new Intent(InvoiceHistoryActivity.this, FaceRecognitionActivity.class);
                                        intent.putExtra("url", url);
                                        intent.putExtra("personalApplyId", personalApplyId);
                                        // The result returns through mFaceLauncher, which clears
                                        // files and re-submits with the apply id that screen sends
                                        // back.
                                        mFaceLauncher.launch(intent);
                                    } else {
                                        new CustomToast(InvoiceHistoryActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                    }

                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                dismissLoadingDialog();
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /***
     * 登录弹窗
     * @param areaCode
     */
    private void showLoginDialog(String areaCode) {
        Log.d(TAG, "showLoginDialog:登录弹窗");
        // Cancel does nothing. Confirm opens TaxationLoginActivity with the same areaCode and the
        // current platformId.
        CustomDialog customDialog = new CustomDialog(InvoiceHistoryActivity.this);
        customDialog.showLoginDialog();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 什么也不做");
            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: 现在去登录");
                goTaxationLoginActivity(areaCode);
            }
        });
    }

    /**
     * 跳转至登录页面
     *
     * @param areaCode
     */
    private void goTaxationLoginActivity(String areaCode) {
        Intent intent = new Intent(InvoiceHistoryActivity.this, TaxationLoginActivity.class);
        intent.putExtra("platformId", platformId);
        intent.putExtra("areaCode", areaCode);
        // Started with startActivity rather than a launcher, so returning from login does not
        // reload the list. The user taps the row again to continue.
        startActivity(intent);
    }

    /***
     * 开具 发票
     * @param personalApplyId
     */
    private void invoiceIssue(String personalApplyId) {
        Log.d(TAG, "invoiceIssue: 开具发票");
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        // The request key is hyInvoicePersonalApplyId, the same key applicationCreateAgain and
        // paymentQuery use.
        map.put("hyInvoicePersonalApplyId", personalApplyId);
        Log.d(TAG, "invoiceIssue: map=" + map);
        ApiClient.invoiceIssue(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Shows the server message whatever the code, then reloads the
                                    // list so the row's new status is visible.
                                    new CustomToast(InvoiceHistoryActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                    Log.d(TAG, "onSuccess: 刷新列表");
                                    initData();
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                dismissLoadingDialog();
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /***
     * 缴款流程
     * @param personalApplyId
     */
    private void paymentQuery(String personalApplyId) {
        Log.d(TAG, "paymentQuery:缴款流程 ");
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("hyInvoicePersonalApplyId", personalApplyId);
        Log.d(TAG, "paymentQuery: map=" + map);
        ApiClient.paymentQuery(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        if (data != null) {
                                            String path = JsonUtil.strCheckNull(data.get("path"));
                                            String hyInvoicePersonalApplyId = JsonUtil.strCheckNull(data.get("hyInvoicePersonalApplyId"));
                                            Log.d(TAG, "onSuccess:二维码 ### path=" + path);
                                            Log.d(TAG, "onSuccess: hyInvoicePersonalApplyId=" + hyInvoicePersonalApplyId);
                                            // PaymentCodeActivity receives the path and the apply
                                            // id echoed in the response, not the argument. Its
                                            // RESULT_OK return reloads the list through mLauncher.
                                            Intent intent = new Intent(InvoiceHistoryActivity.this, PaymentCodeActivity.class);
                                            intent.putExtra("path", path);
                                            intent.putExtra("personalApplyId", hyInvoicePersonalApplyId);
                                            mLauncher.launch(intent);
                                        }
                                    } else {
                                        new CustomToast(InvoiceHistoryActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                dismissLoadingDialog();
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_name = findViewById(R.id.tv_name);
        img_change = findViewById(R.id.img_change);
        img_not_message = findViewById(R.id.img_not_message);
        mXRecyclerView = findViewById(R.id.mXRecyclerView);
        // The list is vertical. Its adapter is attached later by initData, once a platform is
        // known.
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // All three listeners go to onClick. initPlatform later narrows tv_name's clickability
        // based on the platform count.
        tv_back.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        img_change.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_back) {
            Intent intent = new Intent();
            // Returns RESULT_OK with an empty intent to the caller. This is the only way out of
            // the screen, because the back key is consumed.
            setResult(RESULT_OK, intent);
            finish();
        } else if (viewId == R.id.tv_name || viewId == R.id.img_change) {
            Log.d(TAG, "onClick: 切换...");
            //切换
            showChangeDialog();
        }
    }

    /**
     * Created on the first switch and reused afterwards. Its content view is inflated again on
     * every show.
     */
    public Dialog mShareDialog;

    public void dismissChangeDialog() {
        // Safe to call before the dialog exists. It is also called when a platform is picked and
        // when cancel is tapped.
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /***
     * 切换 dialog
     */
    private void showChangeDialog() {
        if (null == mShareDialog) {
            mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mShareDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        mShareDialog.setCancelable(true);
        // show() runs before the window is given gravity, size and content. The layout is inflated
        // fresh each time, so a new adapter and new listeners are attached to it.
        mShareDialog.show();
        View modelList = View.inflate(mContext, R.layout.dialog_show_change_layout, null);
        TextView tv_cancel = modelList.findViewById(R.id.tv_cancel);
        mRecyclerView = modelList.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Window window = mShareDialog.getWindow();
        // Anchors the dialog to the bottom at full width, with height fitting its content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(modelList);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissChangeDialog();
            }
        });
        // Marks the entry whose id matches platformId and stops at the first match.
        // PlatformAdapter can then highlight it, and scrollToSelectedPosition can find it.
        for (PlatformBean bean : beanArrayList) {
            bean.setSelect(false);
        }
        for (int i = 0; i < beanArrayList.size(); i++) {
            String id = beanArrayList.get(i).getId();
            if (id.equals(platformId)) {
                beanArrayList.get(i).setSelect(true);
                break;
            }
        }
        mPlatformAdapter = new PlatformAdapter(this, beanArrayList);
        mRecyclerView.setAdapter(mPlatformAdapter);
        // 在适配器设置完数据之后调用此方法
        scrollToSelectedPosition();
        // Picking a platform closes the dialog, stores its id and shows its name, then reloads
        // page one for that platform through initData. A null bean only closes the dialog.
        mPlatformAdapter.setOnItemClickListener(new PlatformAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PlatformBean platformBean) {
                dismissChangeDialog();
                if (platformBean != null) {
                    platformId = platformBean.getId();
                    String name = platformBean.getPlatformName();
                    Log.d(TAG, "onItemClick: platformId=" + platformId);
                    Log.d(TAG, "onItemClick: name=" + name);
                    tv_name.setText(name);
                    initData();
                }
            }
        });
    }

    //这个方法用于在适配器设置完数据之后滚动到选中项的位置
    private void scrollToSelectedPosition() {
        // 遍历列表找到选中项的位置
        int selectedPosition = -1;
        Log.d(TAG, "scrollToSelectedPosition: 遍历列表找到选中项的位置");
        // Scans for the first entry marked selected. A result of -1 means none matched platformId,
        // and no scroll happens. A match at index 4 smooth-scrolls the dialog list to position 4.
        for (int i = 0; i < beanArrayList.size(); i++) {
            if (beanArrayList.get(i).isSelect()) {
                selectedPosition = i;
                break;
            }
        }
        Log.d(TAG, "scrollToSelectedPosition: selectedPosition=" + selectedPosition);
        // 如果有选中项，平滑滚动到该位置
        if (selectedPosition != -1) {
            // Must run after setAdapter, otherwise the list has no items to scroll to.
            mRecyclerView.smoothScrollToPosition(selectedPosition);
            Log.d(TAG, "scrollToSelectedPosition: 平滑滚动到选中项 selectedPosition=" + selectedPosition);
        }
    }
}
