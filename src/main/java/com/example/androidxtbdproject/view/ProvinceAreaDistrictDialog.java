/*
 * Shows a bottom dialog where the user picks a province, then a city, then a district, each from
 * its own list. The caller supplies the province list. Picking a province requests its cities, and
 * picking a city requests its districts. Each response is a JSON wrapper whose retAESJsonStr field
 * is decrypted with AESEncrypt and parsed before its data array fills the next adapter. The chosen
 * names and codes live in fields shared by these callbacks, and confirm hands all six to the
 * registered listener only when every level is filled. showAreaProvince must run first, because it
 * inflates the layout and binds every list and text field the later steps use.
 */
package com.example.androidxtbdproject.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.AreaAdapter;
import com.example.androidxtbdproject.adapter.CityAdapter;
import com.example.androidxtbdproject.adapter.ProvinceAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.bean.DivisionName;
import com.example.androidxtbdproject.bean.DivisionQuName;
import com.example.androidxtbdproject.bean.RegistAreaDistrictDataBean;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.JsonUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择地区数据
 */

public class ProvinceAreaDistrictDialog {

    /**
     * Log tag used by every Log.d call in this class.
     */
    private final static String TAG = "ProvinceAreaDistrictDialog";
    private Context mContext;
    /**
     * Created once in the constructor and reused by every showAreaProvince call, so its cancel
     * flags carry over between shows.
     */
    public Dialog mShareDialog;
    /**
     * rec1 lists provinces, rec2 cities and rec3 districts; all three stay null until
     * showAreaProvince binds them, so the request callbacks depend on that call having happened.
     */
    private RecyclerView rec1,rec2,rec3;
    /**
     * Each field shows the chosen name for its level; confirm checks whether it is empty, so
     * clearing one forces the user to pick that level again.
     */
    private TextView tv_province, tv_city, tv_area;

    // 省市区数据返回
    private String divisionName1, divisionName2, divisionName3;

    /**
     * May stay null; confirm then only dismisses the dialog.
     */
    private OnProvinceAreaDistrictClickListener mOnProvinceAreaDistrictClickListener;
    public interface OnProvinceAreaDistrictClickListener{
        /**
         * Arguments come in order province code and name, city code and name, district code and
         * name.
         */
        void onProvinceAreaDistrictClick(String str1code, String str1, String str2code, String str2, String str3code, String str3);
    }
    public void setOnProvinceAreaDistrictClickListener(OnProvinceAreaDistrictClickListener mOnProvinceAreaDistrictClickListener) {
        this.mOnProvinceAreaDistrictClickListener = mOnProvinceAreaDistrictClickListener;
    }

    /**
     * Builds the dialog with the dialog_bottom_full style but does not show it or give it content.
     */
    public ProvinceAreaDistrictDialog(Context context) {
        this.mContext = context;
        mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        // The constructor allows outside-touch cancel but turns off back-key cancel;
        // showAreaProvince reverses both before showing.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(false);
    }

    /**
     * Only dismisses; the selected codes and names are kept in the fields afterwards.
     */
    public void dismissDialog() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Called with the province list; a null or empty list simply gives rec1 nothing to show.
     */
    public void showAreaProvince(List<RegistAreaDistrictDataBean.BaseBean> list) {
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(true);
        // Showing before setContentView means getWindow already returns the dialog's window when
        // it is sized and filled below.
        mShareDialog.show();

        View view = View.inflate(mContext, R.layout.select_area_district_data_layout, null);

        Window window = mShareDialog.getWindow();
        // Bottom gravity with full width and content height makes the dialog a sheet along the
        // bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each call inflates a new layout, so earlier adapters and text are dropped, but the
        // divisionCode and divisionName fields keep their values from any earlier pick.
        window.setContentView(view);

        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        TextView confirm_tv = (TextView) view.findViewById(R.id.confirm_tv);
        tv_province = (TextView) view.findViewById(R.id.tv_province);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_area = (TextView) view.findViewById(R.id.tv_area);

        rec1 = (RecyclerView) view.findViewById(R.id.rec1);
        rec2 = (RecyclerView) view.findViewById(R.id.rec2);
        rec3 = (RecyclerView) view.findViewById(R.id.rec3);

        //设置adapter
        ProvinceAdapter provinceAdapter = new ProvinceAdapter(mContext, list);
        rec1.setAdapter(provinceAdapter);
        //给RecyclerView设置布局管理器
        rec1.setLayoutManager(new LinearLayoutManager(mContext));

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run province, city, district in that order and stop at the first gap.
                // Each level needs both non-empty text and a non-null code. With only a province
                // picked, tv_city is empty, so the city toast shows and the dialog stays open.
                if ((TextUtils.isEmpty(tv_province.getText().toString())) || (divisionCode1 == null)) {
                    CustomToast mCustomToast = new CustomToast(mContext, "省不能为空", Toast.LENGTH_LONG);
                    mCustomToast.show();
                } else if((TextUtils.isEmpty(tv_city.getText().toString())) || (divisionCode2 == null)) {
                    CustomToast mCustomToast = new CustomToast(mContext, "市不能为空", Toast.LENGTH_LONG);
                    mCustomToast.show();
                } else if((TextUtils.isEmpty(tv_area.getText().toString())) || (divisionCode3 == null)) {
                    CustomToast mCustomToast = new CustomToast(mContext, "区/县不能为空", Toast.LENGTH_LONG);
                    mCustomToast.show();
                } else {
                    // Dismisses before notifying, so the listener runs with the dialog already
                    // closed.
                    dismissDialog();
                    if(mOnProvinceAreaDistrictClickListener != null) {
                        mOnProvinceAreaDistrictClickListener.onProvinceAreaDistrictClick(divisionCode1, divisionName1, divisionCode2, divisionName2, divisionCode3, divisionName3);
                    }
                }
            }
        });
        // 设置数据
        provinceAdapter.setPopupSelectProvinceListener(new ProvinceAdapter.PopupSelectProvinceListener() {
            @Override
            public void setSelectProvinceData(String str, String code) {
                Log.d(TAG, "setSelectDateData: 省  str=" + str + "code=" + code);
                // A new province replaces the first pair, but divisionCode2 and divisionCode3 keep
                // old values. Example: pick province A, city B, district C, then province D.
                // tv_city and tv_area are cleared while the codes for B and C remain, so confirm
                // is blocked by the empty tv_city until a new city is chosen.
                divisionCode1 = code;
                divisionName1 = str;
                tv_province.setText(""+str);
                tv_city.setText("");
                tv_area.setText("");
                // The district list is hidden until a city is picked; the city callback makes it
                // visible again.
                rec3.setVisibility(View.INVISIBLE);
                rec2.setAdapter(null);
                // 根据省，请求URL-》 得到市
                selectAreaDistrictCityDataByName(str);
            }
        });
    }
    // 省市区code
    private String divisionCode1, divisionCode2, divisionCode3;

    /**
     * Sends the province name under the key name and, on a usable reply, replaces rec2's adapter
     * with that province's cities.
     */
    private void selectAreaDistrictCityDataByName(String str) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", str);

        ApiClient.selectAreaDistrictCityDataByName(mContext, params, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                // Only status 200 is handled; any other status leaves the city list unchanged.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(res);
                        if (jsonObject != null) {
                            // The payload is read only from retAESJsonStr; without that field
                            // nothing changes.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject jsonObFromRe = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObFromRe != null) {
                                    // getIntValue returns 0 when code is absent; only 0 leads on
                                    // to filling the list, and any other code leaves it as it was.
                                    int code = jsonObFromRe.getIntValue("code");
                                    String message = (String) jsonObFromRe.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONArray dataArray = jsonObFromRe.getJSONArray("data");
                                        List<DivisionName.DataDTO> data = new ArrayList<>();

                                        DivisionName.DataDTO dataDTO;
                                        // Each element is cast to JSONObject, and each field is
                                        // passed through JsonUtil.strCheckNull before the DTO
                                        // stores it.
                                        for (int i = 0; i < dataArray.size(); i++) {
                                            dataDTO = new DivisionName.DataDTO();
                                            JSONObject dataOb = (JSONObject) dataArray.get(i);
                                            dataDTO.setPid(JsonUtil.strCheckNull(dataOb.get("pid")));
                                            dataDTO.setId(JsonUtil.strCheckNull(dataOb.get("id")));
                                            dataDTO.setDivisionCode(JsonUtil.strCheckNull(dataOb.get("divisionCode")));
                                            dataDTO.setDivisionName(JsonUtil.strCheckNull(dataOb.get("divisionName")));
                                            // Every item starts unselected, so a freshly loaded
                                            // list shows no highlight.
                                            dataDTO.setSelect(false);
                                            data.add(dataDTO);
                                        }
                                        //设置adapter
                                        CityAdapter mCityAdapter = new CityAdapter(mContext, data);
                                        // A new adapter replaces the previous one on each province
                                        // pick, so stale cities are not kept.
                                        rec2.setAdapter(mCityAdapter);
                                        //给RecyclerView设置布局管理器
                                        rec2.setLayoutManager(new LinearLayoutManager(mContext));

                                        // Registered on each new adapter, so only the latest city
                                        // list reports picks.
                                        mCityAdapter.setPopupSelectDateData(new CityAdapter.PopupSelectCityListener() {
                                            @Override
                                            public void setSelectCityData(String str, String code) {
                                                // Stores the second pair and clears the district
                                                // text, so confirm needs a fresh district even if
                                                // one was chosen before.
                                                divisionCode2 = code;
                                                divisionName2 = str;
                                                tv_city.setText(""+str);
                                                tv_area.setText("");
                                                rec3.setAdapter(null);
                                                rec3.setVisibility(View.VISIBLE);
                                                // 根据市，请求URL-》得到区和县
                                                selectAreaDistrictCityDataBy(str, code);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse, cast or decrypt failures end here with a stack trace, and the
                        // lists stay as they were.
                        e.printStackTrace();
                    }
                }
            }

            // Transport failures are ignored; no toast is shown and the lists do not change.
            @Override
            public void onFailure(int errorCode, Header[] headers, String res, Throwable error) {

            }
        });
    }

    /**
     * Sends the city name and its code as pid, then fills rec3 with the districts in the reply.
     */
    private void selectAreaDistrictCityDataBy(String str, String pid) {
        Log.d(TAG, "selectAreaDistrictCityDataBy: 市区 str="+str+",pid="+pid);
        Map<String, Object> params = new HashMap<>();
        params.put("name", str);
        params.put("pid", pid);
        ApiClient.selectAreaDistrictCityDataBy(mContext, params, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                // Same gate as the city request: status 200, then retAESJsonStr, then code 0.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(res);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject jsonObFromRe = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObFromRe != null) {
                                    int code = jsonObFromRe.getIntValue("code");
                                    String message = (String) jsonObFromRe.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        /**
                                         * 查询区——》
                                         * 根据市，请求URL-》得到区的列表
                                         */
                                        JSONArray dataArray = jsonObFromRe.getJSONArray("data");
                                        List<DivisionQuName.DataDTO> data = new ArrayList<>();
                                        DivisionQuName.DataDTO dataDTO;
                                        // Built the same way as the city list, using
                                        // DivisionQuName DTOs instead.
                                        for (int i = 0; i < dataArray.size(); i++) {
                                            dataDTO = new DivisionQuName.DataDTO();
                                            JSONObject dataOb = (JSONObject) dataArray.get(i);
                                            dataDTO.setPid(JsonUtil.strCheckNull(dataOb.get("pid")));
                                            dataDTO.setId(JsonUtil.strCheckNull(dataOb.get("id")));
                                            dataDTO.setDivisionCode(JsonUtil.strCheckNull(dataOb.get("divisionCode")));
                                            dataDTO.setDivisionName(JsonUtil.strCheckNull(dataOb.get("divisionName")));
                                            dataDTO.setSelect(false);
                                            data.add(dataDTO);
                                        }
                                        // Logs only the number of districts received.
                                        Log.d(TAG, "onSuccess:  查询区 data="+data.size());
                                        //设置adapter
                                        AreaAdapter mAreaAdapter = new AreaAdapter(mContext, data);
                                        // Replaces any district adapter left from an earlier city.
                                        rec3.setAdapter(mAreaAdapter);
                                        //给RecyclerView设置布局管理器
                                        rec3.setLayoutManager(new LinearLayoutManager(mContext));

                                        // A district pick ends the chain; no further request is
                                        // made, and confirm can now pass once all three text
                                        // fields are filled.
                                        mAreaAdapter.setPopupSelectAreaDataListener(new AreaAdapter.PopupSelectAreaDataListener() {
                                            @Override
                                            public void setSelectAreaData(String str, String code) {
                                                Log.d(TAG, "setSelectAreaData: 区域 str=" + str + ",code=" + code);
                                                // Fills the third pair, the last values confirm
                                                // requires.
                                                divisionCode3 = code;
                                                divisionName3 = str;
                                                tv_area.setText("" + str);
                                            }
                                        });

                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Errors are logged only; rec3 keeps whatever it showed before.
                        e.printStackTrace();
                    }
                }
            }

            // Ignored like the city request's failure, leaving the district list unchanged.
            @Override
            public void onFailure(int errorCode, Header[] headers, String res, Throwable error) {

            }
        });
    }

}
