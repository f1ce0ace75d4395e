/*
 * Screen where the user picks a vehicle group tab, a vehicle type and a length, then submits them
 * and moves on to the next certification screen. On creation it registers for sticky EventBus map
 * events, builds the views, and starts two asynchronous requests. One loads the user's saved
 * vehicle so the matching tab, type and length are preselected. The other loads the length
 * threshold kept in Constants.VEHICLE_SIZE. The fields captainVehicleModel, captainVehicleSize and
 * indexType are shared by the network callbacks, the grid click listeners, the debounced length
 * input and the tab clicks. Whichever of these writes last decides what checkVerify submits and
 * where nextPageActivity goes.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.ChoiceLengthAdapter;
import com.example.androidxtbdproject.adapter.ChoiceTypeAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.VehicleLengthBean;
import com.example.androidxtbdproject.bean.VehicleTypeBean;
import com.example.androidxtbdproject.ui.module.vehicleinfo.gua.CarHeadXingShiZhengActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.gua.MyHeadCarActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.zheng.MyCarActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.zheng.XingShiZhengActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.utils.SpaceItemDecoration;
import com.example.androidxtbdproject.utils.VehicleTypeUtils;
import com.example.androidxtbdproject.view.AndroidBug5497Workaround;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChoiceVehicleTypeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ChoiceVehicleTypeActivity";
    private TextView tv_back;
    private TextView tv_commit;
    private TextView tv_default_size;
    private FrameLayout fl_1;
    private View view_1;
    private FrameLayout fl_2;
    private View view_2;
    private FrameLayout fl_3;
    private View view_3;
    private RecyclerView vehicle_type;
    private RecyclerView vehicle_length;
    private ChoiceLengthAdapter mChoiceLengthAdapter;
    private ArrayList<VehicleTypeBean> vehicleTypeData = new ArrayList<>();
    private ArrayList<VehicleLengthBean> vehicleLengthData = new ArrayList<>();
    private ChoiceTypeAdapter mChoiceTypeAdapter;
    private EditText et_length;
    /**
     * Selected vehicle type name; an empty string means nothing is chosen, and checkVerify refuses
     * to submit in that state.
     */
    private String captainVehicleModel = "";
    /**
     * Selected length in meters; zero means no length is chosen. It is written by the
     * saved-vehicle query, by a length grid click, or by typed input once it passes validation.
     */
    private double captainVehicleSize = 0;
    /**
     * Active tab: 0 is left, 1 is middle, 2 is right. It picks which lists are shown, whether
     * typed input is capped at Constants.VEHICLE_SIZE (middle only), and which routing branch
     * nextPageActivity takes.
     */
    private int indexType = 0;
    /**
     * Read from the launching intent. "1" and "2" select between the two pairs of destination
     * screens, and "1" also makes goHome post the closing event. It is forwarded to the next
     * screen unchanged.
     */
    public String markType = "";
    /**
     * Read from the launching intent. When it equals "updateType", a successful submit only
     * finishes this screen instead of opening the next one.
     */
    private String updateType = "";

    /**
     * Receives any sticky Map posted on EventBus, on the main thread. If the value under key
     * "front" is the string "front", the screen finishes. The sticky event is removed whether or
     * not it matched, so later registrations do not receive it again. A non-String value under
     * "front" throws ClassCastException, which is caught and logged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Map map) {
        if(map!=null){
            try{
                String type = (String) map.get("front");
                Log.d(TAG, "  ################  onMessageEvent: type=" +type);
                boolean typeValue = "front".equals(type);
                if(typeValue) {
                    finish();
                }
                //移除粘性事件
                EventBus.getDefault().removeStickyEvent(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 注销EventBus");
        // Pairs with the register call in onCreate, so no events reach the subscriber after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_vehicle_type);
        EventBus.getDefault().register(this);
        AndroidBug5497Workaround.assistActivity(this);
        // initView must run before the two requests, because their callbacks write to
        // tv_default_size and to the adapters it creates. The two requests complete in no fixed
        // order.
        initView();
        initNetWork();
        queryVehicleInfo();
        getValueByKey();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: ###########000000000000000000000000##########");
    }

    /**
     * 获取默认车辆长度值
     */
    private void getValueByKey() {
        // Fetches the configured threshold under the key shown. The response body holds
        // "retAESJsonStr", which is decrypted into JSON with "code", "message" and "data". Only
        // code 0 with a "retValue" key in data changes Constants.VEHICLE_SIZE, a static value also
        // read by the length input check and nextPageActivity. Example: retValue 13 gives
        // VEHICLE_SIZE 13.0 and the label "超过13.0米需上传挂车行驶证".
        Map<String, Object> map = new HashMap<String, Object>(4);
        map.put("functionKey", "VEHICLE_DEFULT_SIZE");
        ApiClient.getValueByKey(ChoiceVehicleTypeActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int code, Header[] headers, String responseString) {
                // Any HTTP code other than 200 is dropped without feedback; only onFailure shows a
                // toast.
                if (code == 200) {
                    try {
                        JSONObject result = JSONObject.parseObject(responseString);
                        if (null != result) {
                            String retAESJsonStr = result.getString("retAESJsonStr");
                            if (null != retAESJsonStr) {
                                retAESJsonStr = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(retAESJsonStr);
                                if (null != jsonObject) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int resultCode = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (resultCode == 0) {
                                        JSONObject data = (JSONObject) jsonObject.get("data");
                                        // If data lacks "retValue", Constants.VEHICLE_SIZE keeps
                                        // whatever value it already held.
                                        if (null != data && data.containsKey("retValue")) {
                                            boolean dataName = !"".equals(JsonUtil.strCheckNull(data.get("retValue")));
                                            if (dataName) {
                                                double defaultSize = data.getDoubleValue("retValue");
                                                Log.d(TAG, "onSuccess:defaultSize=" + defaultSize);
                                                Constants.VEHICLE_SIZE = defaultSize;
                                                tv_default_size.setText("超过" + Constants.VEHICLE_SIZE + "米需上传挂车行驶证");
                                            } else {
                                                // A blank retValue falls back to the fixed value
                                                // written here, so the label and threshold are still
                                                // set.
                                                Constants.VEHICLE_SIZE = 9.6;
                                                tv_default_size.setText("超过" + Constants.VEHICLE_SIZE + "米需上传挂车行驶证");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String responseString, Throwable error) {
                String errorMsg;
                if (null != error) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", 1).show();
            }
        });
    }

    /**
     * 车辆信息查询
     */
    private void queryVehicleInfo() {
        // Loads the user's saved vehicle using the id stored under "id". Result code 0 stores type
        // and size and preselects them via findIndex. Code -1 shows the left tab with nothing
        // selected. Any other code shows the server message as a toast.
        Log.d(TAG, "queryVehicleInfo: 车辆信息查询");
        String userId = SpUtils.getString(ChoiceVehicleTypeActivity.this, "id");
        Map<String, Object> map = new HashMap<String, Object>(4);
        map.put("userId", userId);
        Log.d(TAG, "queryVehicleInfo: map=" + map);
        ApiClient.queryVehicleInfo(ChoiceVehicleTypeActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int code, Header[] headers, String responseString) {
                if (code == 200) {
                    try {
                        JSONObject result = JSONObject.parseObject(responseString);
                        if (null != result) {
                            String retAESJsonStr = result.getString("retAESJsonStr");
                            if (null != retAESJsonStr) {
                                retAESJsonStr = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(retAESJsonStr);
                                if (null != jsonObject) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int resultCode = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (resultCode == 0) {
                                        JSONObject data = (JSONObject) jsonObject.get("data");
                                        if (null != data) {
                                            captainVehicleModel = JsonUtil.strCheckNull(data.get("vehicleType"));
                                            // fastjson's getDoubleValue yields 0 when
                                            // "vehicleSize" is absent, which this screen treats as
                                            // no length chosen.
                                            captainVehicleSize = data.getDoubleValue("vehicleSize");
                                            Log.d(TAG, "onSuccess: captainVehicleModel=" + captainVehicleModel);
                                            Log.d(TAG, "onSuccess: captainVehicleSize=" + captainVehicleSize);
                                            findIndex();
                                        }
                                    } else if (resultCode == -1) {
                                        showLeftView();
                                    } else {
                                        new CustomToast(getApplicationContext(), message + "", 1).show();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String responseString, Throwable error) {
                String errorMsg;
                if (null != error) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", 1).show();
            }
        });
    }

    /**
     * 判断当前车辆类型在数组中的位置
     */
    private void findIndex() {
        // Searches the three groups for the saved type name in order: left, middle, right. A later
        // match overwrites an earlier one, so if a name appears in two groups the later group
        // wins. If no group matches, indexType keeps its current value (0 on first load), and that
        // tab is shown without a selected type.
        List<VehicleTypeBean> mKeyLeftData = VehicleTypeUtils.get_PB_GDB_GL_XS_LCC_JZX_BWC_MBC_PTC_FY_DATA();
        for (int i = 0; i < mKeyLeftData.size(); i++) {
            if (captainVehicleModel.equals(mKeyLeftData.get(i).getName())) {
                indexType = 0;
            }
        }
        List<VehicleTypeBean> mKeyMiddleData = VehicleTypeUtils.get_MBC_YWK_WXMB_DATA();
        for (int i = 0; i < mKeyMiddleData.size(); i++) {
            if (captainVehicleModel.equals(mKeyMiddleData.get(i).getName())) {
                indexType = 1;
            }
        }
        List<VehicleTypeBean> mKeyRightData = VehicleTypeUtils.get_ZXC_DJQY_DATA();
        for (int i = 0; i < mKeyRightData.size(); i++) {
            if (captainVehicleModel.equals(mKeyRightData.get(i).getName())) {
                indexType = 2;
            }
        }
        Log.d(TAG, "findIndex: indexType=" + indexType);
        if (indexType == 0) {
            Log.d(TAG, "findIndex: 左");
            showLeftIndexView();
        } else if (indexType == 1) {
            Log.d(TAG, "findIndex: 中");
            showMiddleIndexView();
        } else if (indexType == 2) {
            Log.d(TAG, "findIndex: 右");
            showRightIndexView();
        }
    }

    /**
     * 右
     */
    private void showRightIndexView() {
        // Shows the right tab with the saved type marked selected. Only the two type names below
        // replace the length list. For any other name, vehicleLengthData keeps whatever list it
        // held before.
        view_1.setBackgroundResource(R.color.transparent);
        view_2.setBackgroundResource(R.color.transparent);
        view_3.setBackgroundResource(R.drawable.tab_type_indicator);
        vehicleTypeData = VehicleTypeUtils.get_ZXC_DJQY_DATA();
        for (int i = 0; i < vehicleTypeData.size(); i++) {
            if (captainVehicleModel.equals(vehicleTypeData.get(i).getName())) {
                boolean b = true;
                vehicleTypeData.get(i).setSelect(b);
                break;
            }
        }
        if ("自卸车".equals(captainVehicleModel)) {
            vehicleLengthData = VehicleTypeUtils.get_ZXC_LENGTH();
            for (int i = 0; i < vehicleLengthData.size(); i++) {
                // Length matching uses exact double equality, so a saved size only highlights an
                // entry whose getLength() returns the identical double.
                if (captainVehicleSize == vehicleLengthData.get(i).getLength()) {
                    boolean b = true;
                    vehicleLengthData.get(i).setSelect(b);
                    break;
                }
            }
        }
        if ("大件牵引".equals(captainVehicleModel)) {
            vehicleLengthData = VehicleTypeUtils.get_DJQY_LENGTH();
            for (int i = 0; i < vehicleLengthData.size(); i++) {
                if (captainVehicleSize == vehicleLengthData.get(i).getLength()) {
                    boolean b = true;
                    vehicleLengthData.get(i).setSelect(b);
                    break;
                }
            }
        }
        // Hands the length adapter the new list and type before refreshAdapter pushes both lists
        // into the grids.
        mChoiceLengthAdapter.setKeyData(vehicleLengthData, captainVehicleModel);
        refreshAdapter();
    }

    /**
     * 中
     */
    private void showMiddleIndexView() {
        // Same as the right variant, for the middle group. Here either of two type names picks one
        // length list and a third name picks another; other names leave the list unchanged.
        view_1.setBackgroundResource(R.color.transparent);
        view_2.setBackgroundResource(R.drawable.tab_type_indicator);
        view_3.setBackgroundResource(R.color.transparent);
        vehicleTypeData = VehicleTypeUtils.get_MBC_YWK_WXMB_DATA();
        for (int i = 0; i < vehicleTypeData.size(); i++) {
            if (captainVehicleModel.equals(vehicleTypeData.get(i).getName())) {
                boolean b = true;
                vehicleTypeData.get(i).setSelect(b);
                break;
            }
        }
        if ("面包车".equals(captainVehicleModel) || "依维柯".equals(captainVehicleModel)) {
            vehicleLengthData = VehicleTypeUtils.get_MBC_YWK_LENGTH();
            for (int i = 0; i < vehicleLengthData.size(); i++) {
                if (captainVehicleSize == vehicleLengthData.get(i).getLength()) {
                    boolean b = true;
                    vehicleLengthData.get(i).setSelect(b);
                    break;
                }
            }
        }
        if ("微型面包".equals(captainVehicleModel)) {
            vehicleLengthData = VehicleTypeUtils.get_WXMB_LENGTH();
            for (int i = 0; i < vehicleLengthData.size(); i++) {
                if (captainVehicleSize == vehicleLengthData.get(i).getLength()) {
                    boolean b = true;
                    vehicleLengthData.get(i).setSelect(b);
                    break;
                }
            }
        }
        mChoiceLengthAdapter.setKeyData(vehicleLengthData, captainVehicleModel);
        refreshAdapter();
    }

    /**
     * 左
     */
    private void showLeftIndexView() {
        // Left variant. Unlike the other two, it always loads the shared left length list,
        // whatever the saved type name is.
        view_1.setBackgroundResource(R.drawable.tab_type_indicator);
        view_2.setBackgroundResource(R.color.transparent);
        view_3.setBackgroundResource(R.color.transparent);
        vehicleTypeData = VehicleTypeUtils.get_PB_GDB_GL_XS_LCC_JZX_BWC_MBC_PTC_FY_DATA();
        for (int i = 0; i < vehicleTypeData.size(); i++) {
            if (captainVehicleModel.equals(vehicleTypeData.get(i).getName())) {
                boolean b = true;
                vehicleTypeData.get(i).setSelect(b);
                break;
            }
        }
        vehicleLengthData = VehicleTypeUtils.get_PB_GDB_GL_XS_LCC_JZX_BWC_MBC_PTC_FY_LENGTH();
        for (int i = 0; i < vehicleLengthData.size(); i++) {
            if (captainVehicleSize == vehicleLengthData.get(i).getLength()) {
                boolean b = true;
                vehicleLengthData.get(i).setSelect(b);
                break;
            }
        }
        mChoiceLengthAdapter.setKeyData(vehicleLengthData, captainVehicleModel);
        refreshAdapter();
    }

    /**
     * Reads the intent extras, which may be null, binds the views, and wires the length input, the
     * tab clicks and both grid adapters. Both adapters start with the empty lists from the field
     * initializers.
     */
    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        markType = intent.getStringExtra("markType");
        updateType = intent.getStringExtra("updateType");   //申请修改
        Log.d(TAG, "initNetWork: markType=" + markType);
        tv_back = findViewById(R.id.tv_back);
        tv_default_size = findViewById(R.id.tv_default_size);
        fl_1 = findViewById(R.id.fl_1);
        fl_2 = findViewById(R.id.fl_2);
        fl_3 = findViewById(R.id.fl_3);
        view_1 = findViewById(R.id.view_1);
        view_2 = findViewById(R.id.view_2);
        view_3 = findViewById(R.id.view_3);
        tv_commit = findViewById(R.id.tv_commit);
        et_length = findViewById(R.id.et_length);
        vehicle_length = findViewById(R.id.vehicle_length);
        vehicle_type = findViewById(R.id.vehicle_type);
        et_length.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        //不能以小数点开头，最多一位小数
        et_length.setFilters(new InputFilter[]{new InputFilter() {

            // Returning "" drops the typed text, and returning null accepts it unchanged. A
            // leading "." is refused. Once the text has a dot, substring(index) includes the dot
            // itself, so a length above 1 means one decimal digit already exists. Example: "9."
            // gives "." of length 1, so one more character is allowed. "9.6" gives ".6" of length
            // 2, so every further insertion after the dot is refused.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    if (mlength > 1 && dstart > index) {
                        return "";
                    }
                }
                return null;
            }
        }});
        //长度输入框监听
        et_length.addTextChangedListener(new TextWatcher() {
            // The Handler is created on the main thread, so the runnable also runs on the main
            // thread and may touch views.
            private Handler handler = new Handler();
            private Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The text can become empty during the 300 ms delay; returning early keeps
                    // parseDouble from throwing on an empty string or a lone dot.
                    if (TextUtils.isEmpty(et_length.getText().toString()) || ".".equals(et_length.getText().toString())) {
                        return;
                    }
                    double curMax = Double.parseDouble(et_length.getText().toString());
                    // On the middle tab the typed length may not exceed the threshold. Example:
                    // with VEHICLE_SIZE 9.6, typing 12 clears the field and shows "不能大于9.6".
                    // Clearing the field runs afterTextChanged again, which resets
                    // captainVehicleSize to 0.
                    if (indexType == 1 && curMax > Constants.VEHICLE_SIZE) { //面包车，依维柯，微型面包
                        et_length.setText("");
                        new CustomToast(getApplicationContext(), "不能大于" + Constants.VEHICLE_SIZE, 0).show();
                        return;
                    }
                    if (curMax > 99.9) {
                        et_length.setText("");
                        new CustomToast(getApplicationContext(), "不能大于99.9", 0).show();
                        return;
                    }
                    Log.d(TAG, "run: curMax=" + curMax);
                    Log.d(TAG, "run: 该数据有效...curMax=" + curMax);
                    captainVehicleSize = curMax;
                    Log.d(TAG, "run: captainVehicleSize=" + captainVehicleSize);
                    // A value of 0 is stored but leaves the adapter and the commit text unchanged.
                    // Example: typing 4.2 stores 4.2, moves the grid highlight to a matching
                    // length if one exists, and sets the button to "确定\t4.2米" followed by the type
                    // name.
                    if (curMax > 0) {
                        if (mChoiceLengthAdapter != null) {
                            mChoiceLengthAdapter.setNoSelectItem();
                            mChoiceLengthAdapter.setSelectItem(captainVehicleSize);
                        }
                        tv_commit.setText("确定\t" + captainVehicleSize + "米" + captainVehicleModel);
                    }
                }
            };

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Debounces input. Each edit cancels the pending check and schedules a new one 300 ms
            // later, so only the text present 300 ms after the last edit is validated. Emptying
            // the field resets the size to 0 at once instead of waiting.
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (editable.length() > 0) {
                        handler.removeCallbacks(runnable);
                        //300毫秒 判断一次数据
                        handler.postDelayed(runnable, 300);
                    } else {
                        captainVehicleSize = 0;
                        Log.d(TAG, "afterTextChanged: %%%%%%%%%%%%%%%%%%%%%%%% captainVehicleSize=" + captainVehicleSize);
                        tv_commit.setText("确定\t" + captainVehicleSize + "米" + captainVehicleModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tv_back.setOnClickListener(this);
        fl_1.setOnClickListener(this);
        fl_2.setOnClickListener(this);
        fl_3.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        // One decoration instance is shared by both grids, so they get the same spacing.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(10, 15);


        // Both grids lay items out in four columns.
        vehicle_type.setLayoutManager(new GridLayoutManager(this, 4));
        vehicle_type.addItemDecoration(spaceItemDecoration);
        vehicle_length.setLayoutManager(new GridLayoutManager(this, 4));
        vehicle_length.addItemDecoration(spaceItemDecoration);
        mChoiceTypeAdapter = new ChoiceTypeAdapter(this);
        vehicle_type.setAdapter(mChoiceTypeAdapter);
        mChoiceTypeAdapter.setOnItemClickListener(new ChoiceTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String key) {
                Log.d(TAG, "onItemClick: key=" + key);
                captainVehicleModel = key;
                Log.d(TAG, "onItemClick: captainVehicleModel=" + captainVehicleModel);
                setVehicleTypeData(key);
                captainVehicleSize = 0;
                mChoiceLengthAdapter.setKeyData(vehicleLengthData, key);
                tv_commit.setText("确定\t" + captainVehicleSize + "米" + captainVehicleModel);
            }
        });
        mChoiceLengthAdapter = new ChoiceLengthAdapter(this);
        vehicle_length.setAdapter(mChoiceLengthAdapter);
        mChoiceLengthAdapter.setOnItemClickListener(new ChoiceLengthAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(double key) {
                captainVehicleSize = key;
                Log.d(TAG, "onItemClick: captainVehicleSize=" + captainVehicleSize);
                tv_commit.setText("确定\t" + captainVehicleSize + "米" + captainVehicleModel);
            }
        });
        mChoiceLengthAdapter.setKeyData(vehicleLengthData, captainVehicleModel);
        // Shows the current Constants.VEHICLE_SIZE right away; getValueByKey rewrites the label
        // when its reply arrives.
        tv_default_size.setText("超过" + Constants.VEHICLE_SIZE + "米需上传挂车行驶证");
    }

    /**
     * The three tab handlers reset the selection the same way: empty type, size 0, cleared input,
     * new lists. Only the middle tab hides the trailer notice label.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                goHome();
                break;
            case R.id.tv_commit:
                checkVerify();
                break;
            case R.id.fl_1:
                //左边
                indexType = 0;
                et_length.setText("");
                tv_commit.setText("确定");
                captainVehicleModel = "";
                captainVehicleSize = 0;
                mChoiceLengthAdapter.setKeyData(vehicleLengthData, "");
                tv_default_size.setVisibility(View.VISIBLE);
                showLeftView();
                break;
            case R.id.fl_2:
                //中间
                indexType = 1;
                et_length.setText("");
                tv_commit.setText("确定");
                captainVehicleModel = "";
                captainVehicleSize = 0;
                mChoiceLengthAdapter.setKeyData(vehicleLengthData, "");
                // 隐藏 挂车说明
                tv_default_size.setVisibility(View.GONE);
                showMiddleView();
                break;
            case R.id.fl_3:
                //右边
                indexType = 2;
                et_length.setText("");
                tv_commit.setText("确定");
                captainVehicleModel = "";
                captainVehicleSize = 0;
                mChoiceLengthAdapter.setKeyData(vehicleLengthData, "");
                tv_default_size.setVisibility(View.VISIBLE);
                showRightView();
                break;
        }
    }

    /**
     * Chooses the next screen from indexType, markType and the selected length. Left and right
     * tabs open the head-car screens only when the length is strictly greater than the threshold.
     * Example: with VEHICLE_SIZE 9.6 and markType "1", 13 opens CarHeadXingShiZhengActivity, while
     * exactly 9.6 opens XingShiZhengActivity. The middle tab never uses the head-car screens.
     */
    private void nextPageActivity() {
        Log.d(TAG, "nextPageActivity: 标记（货车，面包车，特种车） ###############################");
        Intent intent = null;
        if (indexType == 0) { //左 货车
            if ("1".equals(markType)) { //行驶证
                if (captainVehicleSize > Constants.VEHICLE_SIZE) {
                    intent = new Intent(ChoiceVehicleTypeActivity.this, CarHeadXingShiZhengActivity.class);
                } else {
                    intent = new Intent(ChoiceVehicleTypeActivity.this, XingShiZhengActivity.class);
                }
            } else if ("2".equals(markType)) { //我的车
                if (captainVehicleSize > Constants.VEHICLE_SIZE) {
                    intent = new Intent(ChoiceVehicleTypeActivity.this, MyHeadCarActivity.class);
                } else {
                    intent = new Intent(ChoiceVehicleTypeActivity.this, MyCarActivity.class);
                }
            }
            intent.putExtra("markType", markType);
            startActivity(intent);
        } else if (indexType == 1) { //中 面包车
            if ("1".equals(markType)) { //行驶证
                intent = new Intent(ChoiceVehicleTypeActivity.this, XingShiZhengActivity.class);
            } else if ("2".equals(markType)) { //我的车
                intent = new Intent(ChoiceVehicleTypeActivity.this, MyCarActivity.class);
            }
            intent.putExtra("markType", markType);
            startActivity(intent);
        } else if (indexType == 2) { //右 特种车 有挂车
            if ("1".equals(markType)) { //行驶证
                if (captainVehicleSize > Constants.VEHICLE_SIZE) {
                    intent = new Intent(ChoiceVehicleTypeActivity.this, CarHeadXingShiZhengActivity.class);
                } else {
                    intent = new Intent(ChoiceVehicleTypeActivity.this, XingShiZhengActivity.class);
                }
            } else if ("2".equals(markType)) { //我的车
                if (captainVehicleSize > Constants.VEHICLE_SIZE) {
                    intent = new Intent(ChoiceVehicleTypeActivity.this, MyHeadCarActivity.class);
                } else {
                    intent = new Intent(ChoiceVehicleTypeActivity.this, MyCarActivity.class);
                }
            }
            intent.putExtra("markType", markType);
            startActivity(intent);
        }
    }

    /**
     * Submitting requires both a type and a non-zero length; otherwise it shows a toast and sends
     * nothing.
     */
    private void checkVerify() {
        Log.d(TAG, "onClick: 下一步  分逻辑 vehicleType 状态处理");
        if ("".equals(captainVehicleModel) || captainVehicleSize == 0) {
            new CustomToast(getApplicationContext(), "请选择车长车型", 0).show();
            return;
        }
        CYPersionVehicleAuth();
    }

    /**
     * Sends the stored user id, user name and renterId with the chosen category and size. Result
     * code 0 either finishes the screen (update mode) or opens the next screen through
     * nextPageActivity. Any other code shows the server message. The screen stays open until a
     * success reply arrives.
     */
    private void CYPersionVehicleAuth() {
        //车辆认证
        String userId = SpUtils.getString(ChoiceVehicleTypeActivity.this, "id");
        String userName = SpUtils.getString(ChoiceVehicleTypeActivity.this, "userName");
        String renterId = SpUtils.getString(ChoiceVehicleTypeActivity.this, "renterId");
        Map<String, Object> map = new HashMap<String, Object>(4);
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("renterId", renterId);
        map.put("vehicleCategory", captainVehicleModel);
        map.put("vehicleSize", captainVehicleSize);
        Log.d(TAG, "CYPersionVehicleAuth: map=" + map);
        ApiClient.CYPersionVehicleAuth(ChoiceVehicleTypeActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int code, Header[] headers, String responseString) {
                if (code == 200) {
                    try {
                        JSONObject result = JSONObject.parseObject(responseString);
                        if (null != result) {
                            String retAESJsonStr = result.getString("retAESJsonStr");
                            if (null != retAESJsonStr) {
                                retAESJsonStr = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(retAESJsonStr);
                                if (null != jsonObject) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int resultCode = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (resultCode == 0) {
                                        Log.d(TAG, "onSuccess: XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX车辆id=" + JsonUtil.strCheckNull(jsonObject.get("data")));
                                        //车辆认证只更新车辆类型
                                        if ("updateType".equals(updateType)) {
                                            Log.d(TAG, "onSuccess: updateType=" + updateType);
                                            finish();
                                        } else {
                                            Log.d(TAG, "onSuccess: &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                                            nextPageActivity();
                                        }
                                    } else {
                                        new CustomToast(getApplicationContext(), message + "", 1).show();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String responseString, Throwable error) {
                String errorMsg;
                if (null != error) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", 1).show();
            }
        });
    }

    /**
     * 右
     */
    private void showRightView() {
        // Default right tab view with no preselection; its length grid starts with the list
        // returned by get_ZXC_LENGTH.
        view_1.setBackgroundResource(R.color.transparent);
        view_2.setBackgroundResource(R.color.transparent);
        view_3.setBackgroundResource(R.drawable.tab_type_indicator);
        vehicleTypeData = VehicleTypeUtils.get_ZXC_DJQY_DATA();
        vehicleLengthData = VehicleTypeUtils.get_ZXC_LENGTH();
        refreshAdapter();
    }

    /**
     * 中
     */
    private void showMiddleView() {
        // Default middle tab view with no preselection; its length grid starts with the list
        // returned by get_MBC_YWK_LENGTH.
        view_1.setBackgroundResource(R.color.transparent);
        view_2.setBackgroundResource(R.drawable.tab_type_indicator);
        view_3.setBackgroundResource(R.color.transparent);
        vehicleTypeData = VehicleTypeUtils.get_MBC_YWK_WXMB_DATA();
        vehicleLengthData = VehicleTypeUtils.get_MBC_YWK_LENGTH();
        refreshAdapter();
    }


    /**
     * 左
     */
    private void showLeftView() {
        // Default left tab view with no preselection. It is also used when the saved-vehicle query
        // returns code -1.
        view_1.setBackgroundResource(R.drawable.tab_type_indicator);
        view_2.setBackgroundResource(R.color.transparent);
        view_3.setBackgroundResource(R.color.transparent);
        vehicleTypeData = VehicleTypeUtils.get_PB_GDB_GL_XS_LCC_JZX_BWC_MBC_PTC_FY_DATA();
        vehicleLengthData = VehicleTypeUtils.get_PB_GDB_GL_XS_LCC_JZX_BWC_MBC_PTC_FY_LENGTH();
        refreshAdapter();
    }

    private void initNetWork() {
    }


    /**
     * Pushes the current field lists into both adapters and sets each adapter on its RecyclerView
     * again. Re-setting makes the grid drop its current item views and bind them again from the
     * new data.
     */
    private void refreshAdapter() {
        mChoiceTypeAdapter.setData(vehicleTypeData);
        vehicle_type.setAdapter(mChoiceTypeAdapter);

        mChoiceLengthAdapter.setData(vehicleLengthData);
        vehicle_length.setAdapter(mChoiceLengthAdapter);
    }

    /**
     * Maps a type name to its length list. The two if-chains run independently, so a name matched
     * in the first chain is not changed by the second. A name matched in neither chain leaves
     * vehicleLengthData as it was.
     */
    private void setVehicleTypeData(String key) {
        Log.d(TAG, "setVehicleTypeData: key=" + key);
        if ("面包车".equals(key) || "依维柯".equals(key)) {
            vehicleLengthData = VehicleTypeUtils.get_MBC_YWK_LENGTH();
        } else if ("微型面包".equals(key)) {
            vehicleLengthData = VehicleTypeUtils.get_WXMB_LENGTH();
        }
        if ("自卸车".equals(key)) {
            vehicleLengthData = VehicleTypeUtils.get_ZXC_LENGTH();
        } else if ("大件牵引".equals(key)) {
            vehicleLengthData = VehicleTypeUtils.get_DJQY_LENGTH();
        } else if ("平板".equals(key)
                || "高低板".equals(key)
                || "高栏".equals(key)
                || "厢式".equals(key)
                || "冷藏车".equals(key)
                || "集装箱".equals(key)
                || "保温车".equals(key)
        ) {
            vehicleLengthData = VehicleTypeUtils.get_PB_GDB_GL_XS_LCC_JZX_BWC_MBC_PTC_FY_LENGTH();
        } else if ("棉被车".equals(key)
                || "爬梯车".equals(key)
                || "飞翼".equals(key)) {
            vehicleLengthData = VehicleTypeUtils.get_PB_GDB_GL_XS_LCC_JZX_BWC_MBC_PTC_FY_LENGTH();
        }
    }

    /**
     * With markType "1", posts a sticky {"front":"front"} map before finishing. Every subscriber
     * registered for Map events, this screen included, receives it and closes.
     */
    private void goHome() {
        if ("1".equals(markType)) { //行驶证
            //用事件传递关闭之前页面
            Map<String, String> front = new HashMap<>();
            front.put("front", "front");
            EventBus.getDefault().postSticky(front);
            Log.d(TAG, "goHome: 用事件传递关闭之前页面");
        }
        finish();
    }

    /**
     * Consumes every BACK key event, both down and up, so the hardware back key does nothing here;
     * tv_back through goHome is the only way out.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "dispatchKeyEvent: 1111111111");
            return true;
        }
        Log.d(TAG, "dispatchKeyEvent: 00000000000");
        return super.dispatchKeyEvent(event);
    }
}
