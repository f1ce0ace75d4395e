/*
 * Builds every pop-up of the app on one reused Dialog: each show method inflates a layout, places
 * and sizes the window, installs the view, and wires its buttons so that a tap first dismisses and
 * then calls whichever listener field is set. Callers create one instance per context, register
 * listeners through the setters, and then call a show method. Handlers read the listener fields at
 * tap time, so a listener set after show still receives the tap. Cancel flags, the pay choice and
 * mAdapter1 live on the instance and carry over between calls. List pickers return their choice
 * through OnItemClickListener as a plain Object.
 */
package com.example.androidxtbdproject.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.ColorTypeAdapter;
import com.example.androidxtbdproject.adapter.RegionAdapter;
import com.example.androidxtbdproject.adapter.SearchTypeNameAdapter1;
import com.example.androidxtbdproject.adapter.TransportDeductionInfoAdapter;
import com.example.androidxtbdproject.adapter.VehicleAdapter;
import com.example.androidxtbdproject.bean.ProvinceBean;
import com.example.androidxtbdproject.bean.ZhunJiaBean;
import com.example.androidxtbdproject.ui.welcome.WebViewActivity;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.ModelBeanUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Not a Dialog subclass: it owns one Dialog and exposes it as the public mShareDialog, so callers
 * can also dismiss or query it directly. Opening a second pop-up on the same instance replaces the
 * window content of the first.
 */
public class CustomDialog {
    private static final String TAG = "CustomDialog";
    /**
     * Used to inflate every layout and to build adapters and toasts. The protocol dialog also uses
     * it to start the web page activity from its links.
     */
    private Context mContext;
    /**
     * The one Dialog that every show method reuses. Each call replaces the window content, gravity
     * and size, so at most one of these pop-ups is visible per instance at a time.
     */
    public Dialog mShareDialog;
    /**
     * Receives onConfirm or onCancel from most prompt dialogs. Some dialogs call only onConfirm,
     * and some cancel buttons only dismiss without any callback, so a listener cannot count on
     * onCancel for every close.
     */
    private DialogClickListener mDialogClickListener;
    /**
     * Receives the picked day from showDateDialog as text padded by frontCompWithZero.
     */
    private OnDateClickListener mOnDateClickListener;
    /**
     * Called only from the confirm button of showGalleryDialog. Its cancel button gives no
     * callback.
     */
    private OnPhotoListener mOnPhotoListener;
    /**
     * Shared by showScanCodeDialog and showCameraDialog: cancel maps to onCancel and confirm maps
     * to onCamera.
     */
    private OnCameraListener mOnCameraListener;
    /**
     * Shared by initPhotoGalleryDialog and both initCameraGalleryDialog overloads. Only camera and
     * gallery taps are reported; dismissing through the cancel button is silent.
     */
    private OnCameraGalleryListener mOnCameraGalleryListener;
    /**
     * Used only by initFileDialog. That dialog adds a third source, reported through onPdfClick.
     */
    private OnLoadFileListener mOnLoadFileListener;
    /**
     * One listener type for every picker, so the argument type depends on the dialog. The search
     * lists pass a ZhunJiaBean, showCarTypeDialog passes an ArrayList of them, getProvince passes
     * a String, and showAcceptOrderDialog passes the typed weight boxed as a Double.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Reassigned each time a search dialog rebuilds its list on a keystroke, so it always refers
     * to the adapter attached to the most recent search RecyclerView.
     */
    private SearchTypeNameAdapter1 mAdapter1;
    /**
     * Used only by showNavigationDialog, one callback per navigation choice.
     */
    private NavigationClickListener mNavigationClickListener;
    /**
     * Used only by showPayDialog; it receives the current zhifuType.
     */
    private OnPayClickListener mOnPayClickListener;
    /**
     * The payment choice sent to onPayClick: 1 after tapping img_1 and 2 after tapping img_2. It
     * starts at 1 and is never reset when showPayDialog opens again, so a reopened dialog sends
     * the last choice made unless the user taps again.
     */
    private int zhifuType = 1;

    /**
     * Only stores the context and creates the Dialog. No layout is inflated until a show method
     * runs.
     */
    public CustomDialog(Context context) {
        mContext = context;
        // The dialog_bottom_full style is applied once here and shared by every pop-up this
        // instance shows, whatever gravity each show method later sets.
        mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);
        // setCanceledOnTouchOutside(true) also turns cancelable on, so setCancelable(false) must
        // come after it. With this order, neither back nor an outside touch closes the dialog
        // until a show method sets its own flags.
        mShareDialog.setCancelable(false);
    }

    /**
     * The setters only store the reference. They may be called before or after a show method,
     * because every click handler reads the field when it runs.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnPayClickListener(OnPayClickListener onPayClickListener) {
        mOnPayClickListener = onPayClickListener;
    }

    public void setNavigationClickListener(NavigationClickListener navigationClickListener) {
        mNavigationClickListener = navigationClickListener;
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        mDialogClickListener = dialogClickListener;
    }

    public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
        mOnDateClickListener = onDateClickListener;
    }

    public void setOnPhotoListener(OnPhotoListener onPhotoListener) {
        mOnPhotoListener = onPhotoListener;
    }

    public void setOnCameraListener(OnCameraListener onCameraListener) {
        mOnCameraListener = onCameraListener;
    }

    public void setOnCameraGalleryListener(OnCameraGalleryListener onCameraGalleryListener) {
        mOnCameraGalleryListener = onCameraGalleryListener;
    }

    public void setOnLoadFileListener(OnLoadFileListener onLoadFileListener) {
        mOnLoadFileListener = onLoadFileListener;
    }

    /**
     * Every button handler calls this before invoking its listener. A listener that opens another
     * pop-up on this same instance therefore shows it after the current one has closed, rather
     * than having the new content dismissed.
     */
    public void dismissDialog() {
        // mShareDialog is a public field, so this check keeps a caller who set it to null from
        // causing a crash here.
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    //显示删除提示框
    public void showDelOrCancelDialog(String msg) {
        // Shows msg with cancel and confirm buttons. Cancel flags are not set here, so whether
        // back or an outside touch closes it depends on the constructor or on the last show method
        // called on this instance.
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_del_layout, null);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        // Concatenating with an empty string turns a null msg into the visible text "null" instead
        // of throwing.
        tv_content.setText(msg + "");
        //设置对话框内容
        Window window = mShareDialog.getWindow();//获取对话框容器
        window.setGravity(Gravity.CENTER);//居中
        window.setLayout(-1, -2);//占满宽度，根据内容自适应高度
        window.setContentView(view);
        //点击取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback. A callback that throws therefore
                // still leaves the pop-up closed.
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        //点击确定事件
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * 完善资料
     */
    public void showInfoDialog() {
        // A fixed-text prompt from its layout. Cancel reports onCancel and confirm reports
        // onConfirm, and the cancel flags are inherited from the previous call.
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_per_info_layout, null);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        //设置对话框内容
        Window window = mShareDialog.getWindow();//获取对话框容器
        window.setGravity(Gravity.CENTER);//居中
        window.setLayout(-1, -2);//占满宽度，根据内容自适应高度
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * 充值提醒
     */
    public void showReceiveMsgDialog() {
        // Same two-button flow as showInfoDialog with a different layout. No text is filled in
        // from code.
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_receive_layout, null);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        //设置对话框内容
        Window window = mShareDialog.getWindow();//获取对话框容器
        window.setGravity(Gravity.CENTER);//居中
        window.setLayout(-1, -2);//占满宽度，根据内容自适应高度
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * 平台提示重要信息，提现前提醒
     */
    public void showCheckBeforeDialog() {
        // Same two-button flow as showInfoDialog. All of its wording comes from
        // dialog_check_before_layout.
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_check_before_layout, null);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        //设置对话框内容
        Window window = mShareDialog.getWindow();//获取对话框容器
        window.setGravity(Gravity.CENTER);//居中
        window.setLayout(-1, -2);//占满宽度，根据内容自适应高度
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * 平台提示重要信息，提现后提醒
     */
    public void showCheckAfterDialog(double taxRate, double jine) {
        // Fills two lines from the arguments and keeps the usual cancel and confirm wiring. Both
        // numbers are appended with Java's default double-to-text conversion, not a formatter.
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_check_after_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_Content3 = view.findViewById(R.id.tv_content3);
        TextView tv_Content4 = view.findViewById(R.id.tv_content4);
        // taxRate is printed as Java renders a double. For example, 6 prints as "6.0" followed by
        // the percent sign, and 0.065 prints as "0.065", so the caller must pass the percentage
        // figure itself.
        tv_Content3.setText("     根据若未开票，平台将扣留订单金额" + taxRate + "% 作为涉税备用资金。");
        // jine also has no fixed decimals: 100.5 shows as "100.5" and 100 shows as "100.0".
        tv_Content4.setText("     根据本次可提现金额为：¥" + jine);
        Window window = mShareDialog.getWindow();//获取对话框容器
        window.setGravity(Gravity.CENTER);//居中
        window.setLayout(-1, -2);//占满宽度，根据内容自适应高度
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }


    /**
     * A fixed registration prompt with the standard cancel and confirm callbacks. Its cancel flags
     * are inherited from earlier calls.
     */
    public void showRegisterDialog() {
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_register_layout, null);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }


    /**
     * 电子税务局
     */
    public void showSubCodeDialog(String msg) {
        // Shows msg with a fixed suffix and the usual two callbacks. showLoginDialog reuses this
        // same layout.
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_subcode_layout, null);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        // The suffix is appended directly, with no separator handling. A null msg shows as "null"
        // before the suffix.
        tv_content.setText(msg + "：请登录电子税备局");
        //设置对话框内容
        Window window = mShareDialog.getWindow();//获取对话框容器
        window.setGravity(Gravity.CENTER);//居中
        window.setLayout(-1, -2);//占满宽度，根据内容自适应高度
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * A single-button notice: only onConfirm can be reported, so a listener waiting for onCancel
     * never hears from this dialog.
     */
    public void showSubMsgDialog(String msg) {
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_submsg_layout, null);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_content.setText(msg + "");
        //设置对话框内容
        Window window = mShareDialog.getWindow();//获取对话框容器
        window.setGravity(Gravity.CENTER);//居中
        window.setLayout(-1, -2);//占满宽度，根据内容自适应高度
        window.setContentView(view);
        // The only handler wired here. If the inherited cancel flags allow back or an outside
        // touch, the dialog can also close with no callback at all.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * Inflates the same layout as showSubCodeDialog but never sets tv_content, so the text shown
     * is whatever that layout defines.
     */
    public void showLoginDialog() {
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_subcode_layout, null);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        //设置对话框内容
        Window window = mShareDialog.getWindow();//获取对话框容器
        window.setGravity(Gravity.CENTER);//居中
        window.setLayout(-1, -2);//占满宽度，根据内容自适应高度
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * Inflates and looks up views before showing, unlike the show-first order of the methods
     * above. Buttons map to onCancel and onConfirm as usual.
     */
    public void showSmiDialog() {
        View view = View.inflate(mContext, R.layout.dialog_smi_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * 显示车辆使用类型
     */
    public void showUseTypeDialog(ArrayList<ZhunJiaBean> colorTypeList, String colorType) {
        // A full-height searchable list. Items whose name equals colorType are flagged as
        // selected, typing filters the names by substring, and tapping an item dismisses and
        // passes that ZhunJiaBean to mOnItemClickListener. These flags make back and an outside
        // touch close it, and that state stays for later calls on this instance.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_vehicle_type, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        EditText et_type = view.findViewById(R.id.et_type);
        RecyclerView mRecyclerView = view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Both dimensions are MATCH_PARENT here, unlike the WRAP_CONTENT height of the prompts, so
        // the list fills the screen above the keyboard area.
        window.setLayout(-1, -1);
        window.setContentView(view);

        //点击取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // This mutates the caller's beans: every item is set to selected or unselected, so the
        // caller's list reflects the current choice afterwards. Any item whose getName returns
        // null makes equals throw here.
        for (int i = 0; i < colorTypeList.size(); i++) {
            if (colorTypeList.get(i).getName().equals(colorType)) {
                colorTypeList.get(i).setSelect(true);
            } else {
                colorTypeList.get(i).setSelect(false);
            }
        }
        // The first adapter shows the whole list. The search handlers below replace it without
        // touching colorTypeList itself.
        mAdapter1 = new SearchTypeNameAdapter1(mContext, colorTypeList);
        mRecyclerView.setAdapter(mAdapter1);
        //点击
        mAdapter1.setOnItemClickListener(new SearchTypeNameAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ZhunJiaBean item) {
                Log.d(TAG, "onItemClick: &&&&&&&&&&&&&&&&1111111&&&&&&&&&&&&");
                dismissDialog();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item);
                }
            }
        });
        //搜索结果
        ArrayList<ZhunJiaBean> listStr = new ArrayList<>();

        // Filtering runs in three steps. beforeTextChanged empties listStr, onTextChanged refills
        // it with matches and attaches a fresh adapter, and afterTextChanged puts the full list
        // back once the field is empty.
        et_type.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // listStr is reused across keystrokes, so it must be emptied before each refill or
                // the matches of earlier text would pile up.
                listStr.clear();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged: 模糊查询");
                //模糊查询
                for (int i = 0; i < colorTypeList.size(); i++) {
                    // The match is a case-sensitive substring test on the whole current text. With
                    // names A1, A2 and B1, typing A keeps A1 and A2, and typing A then 1 keeps
                    // only A1.
                    if (colorTypeList.get(i).getName().indexOf(s.toString()) != -1) {
                        listStr.add(colorTypeList.get(i));
                    }
                }
                // A new adapter is created and attached on every change, so its item click
                // listener must be set again each time.
                mAdapter1 = new SearchTypeNameAdapter1(mContext, listStr);
                mRecyclerView.setAdapter(mAdapter1);
                mAdapter1.notifyDataSetChanged();
                //点击
                mAdapter1.setOnItemClickListener(new SearchTypeNameAdapter1.OnItemClickListener() {
                    @Override
                    public void onItemClick(ZhunJiaBean item) {
                        Log.d(TAG, "onItemClick: &&&&&&&&&&&&&&&&2222222&&&&&&&&&&&&");
                        dismissDialog();
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(item);
                        }
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged: 33333333333333 s=" + s);
                // An empty query would already match every name through indexOf. Here the adapter
                // is rebuilt on the original colorTypeList rather than on the reused listStr.
                if (s.length() == 0) {
                    mAdapter1 = new SearchTypeNameAdapter1(mContext, colorTypeList);
                    mRecyclerView.setAdapter(mAdapter1);
                    mAdapter1.notifyDataSetChanged();
                    //点击
                    mAdapter1.setOnItemClickListener(new SearchTypeNameAdapter1.OnItemClickListener() {
                        @Override
                        public void onItemClick(ZhunJiaBean item) {
                            dismissDialog();
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(item);
                            }
                        }
                    });
                }
            }
        });
    }

    //显示开户行
    public void showBankTypeDialog(ArrayList<ZhunJiaBean> colorTypeList, String colorType) {
        // Same search-and-pick flow as showUseTypeDialog, including mutating the caller's
        // selection flags. It only differs in the dialog_show_bank_type layout it inflates.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_bank_type, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        EditText et_type = view.findViewById(R.id.et_type);
        RecyclerView mRecyclerView = view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -1);
        window.setContentView(view);

        //点击取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // Exactly one pass marks items whose name equals colorType and clears all others, so
        // repeated openings never leave two items flagged.
        for (int i = 0; i < colorTypeList.size(); i++) {
            if (colorTypeList.get(i).getName().equals(colorType)) {
                colorTypeList.get(i).setSelect(true);
            } else {
                colorTypeList.get(i).setSelect(false);
            }
        }
        mAdapter1 = new SearchTypeNameAdapter1(mContext, colorTypeList);
        mRecyclerView.setAdapter(mAdapter1);
        //点击
        mAdapter1.setOnItemClickListener(new SearchTypeNameAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ZhunJiaBean item) {
                Log.d(TAG, "onItemClick: &&&&&&&&&&&&&&&&1111111&&&&&&&&&&&&");
                dismissDialog();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item);
                }
            }
        });
        //搜索结果
        ArrayList<ZhunJiaBean> listStr = new ArrayList<>();

        // The watcher reuses listStr in the same clear, refill and restore cycle as the use-type
        // search, with the same case-sensitive substring match.
        et_type.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                listStr.clear();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged: 模糊查询");
                //模糊查询
                for (int i = 0; i < colorTypeList.size(); i++) {
                    if (colorTypeList.get(i).getName().indexOf(s.toString()) != -1) {
                        listStr.add(colorTypeList.get(i));
                    }
                }
                // The adapter is rebuilt on listStr for every change. mAdapter1 ends up pointing
                // at this adapter until the field is cleared.
                mAdapter1 = new SearchTypeNameAdapter1(mContext, listStr);
                mRecyclerView.setAdapter(mAdapter1);
                mAdapter1.notifyDataSetChanged();
                //点击
                mAdapter1.setOnItemClickListener(new SearchTypeNameAdapter1.OnItemClickListener() {
                    @Override
                    public void onItemClick(ZhunJiaBean item) {
                        Log.d(TAG, "onItemClick: &&&&&&&&&&&&&&&&2222222&&&&&&&&&&&&");
                        dismissDialog();
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(item);
                        }
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged: 33333333333333 s=" + s);
                // Once the query is cleared, the unfiltered caller list comes back with its
                // original selection flags.
                if (s.length() == 0) {
                    mAdapter1 = new SearchTypeNameAdapter1(mContext, colorTypeList);
                    mRecyclerView.setAdapter(mAdapter1);
                    mAdapter1.notifyDataSetChanged();
                    //点击
                    mAdapter1.setOnItemClickListener(new SearchTypeNameAdapter1.OnItemClickListener() {
                        @Override
                        public void onItemClick(ZhunJiaBean item) {
                            dismissDialog();
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(item);
                            }
                        }
                    });
                }
            }
        });
    }

    //颜色使用性质能源类型弹框
    public void showColorUseTypeDialog(int selectType, ArrayList<ZhunJiaBean> list, String colorType) {
        // A bottom sheet picker without search. selectType picks the title, the item whose name
        // equals colorType is flagged, and a tap passes the ZhunJiaBean to mOnItemClickListener.
        // Cancel only dismisses.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_color_type_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_title = view.findViewById(R.id.tv_title);
        RecyclerView mRecyclerView = view.findViewById(R.id.mRecyclerView);

        // Codes 1, 2 and 3 choose the title. Any other value leaves the title text defined in the
        // layout.
        if (selectType == 1) {
            tv_title.setText("选择颜色类型");
        } else if (selectType == 2) {
            tv_title.setText("选择使用性质");
        } else if (selectType == 3) {
            tv_title.setText("选择车辆能源类型");
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        window.setContentView(view);

        // Items whose name equals colorType are set and all others are cleared, so flags left on
        // the caller's beans by an earlier opening do not stay set.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(colorType)) {
                list.get(i).setSelect(true);
            } else {
                list.get(i).setSelect(false);
            }
        }
        // The adapter gets the caller's list directly, so the flag set above shows as the current
        // choice.
        ColorTypeAdapter typeAdapter = new ColorTypeAdapter(mContext, list);
        mRecyclerView.setAdapter(typeAdapter);
        //点击
        typeAdapter.setOnItemClickListener(new ColorTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ZhunJiaBean item) {
                dismissDialog();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item);
                }
            }
        });
        //点击取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * 显示车型选择弹框
     */
    public void showCarTypeDialog(int loadSelectCartypeFrom, ArrayList<ZhunJiaBean> zhunJiaCarTypeLists, ArrayList<ZhunJiaBean> selectCarTypeLists) {
        // A multi-select sheet. Items of zhunJiaCarTypeLists whose names appear in
        // selectCarTypeLists start out checked, and confirm passes the adapter's selected items as
        // an ArrayList to mOnItemClickListener. Cancel only dismisses.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_car_type_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_title = view.findViewById(R.id.tv_title);
        RecyclerView mRecyclerView = view.findViewById(R.id.mRecyclerView);
        // 1 and 2 choose the title. Other values keep the layout's title.
        if (loadSelectCartypeFrom == 1) {
            tv_title.setText("选择准驾车型(可多选)");
        } else if (loadSelectCartypeFrom == 2) {
            tv_title.setText("选择从业资格证类别(可多选)");
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        window.setContentView(view);

        Log.d(TAG, "showCarTypeDialog: oldList=" + zhunJiaCarTypeLists.toString());
        Log.d(TAG, "showCarTypeDialog: curList=" + selectCarTypeLists.toString());

        // Compares every item with every previous choice by name, so the cost is the product of
        // both list sizes. Each item is cleared first, then set to selected if it matches, so
        // flags left on the caller's beans by an earlier opening do not stay set.
        for (int i = 0; i < zhunJiaCarTypeLists.size(); i++) {
            zhunJiaCarTypeLists.get(i).setSelect(false);
            String cartype = zhunJiaCarTypeLists.get(i).getName();
            for (int j = 0; j < selectCarTypeLists.size(); j++) {
                String selectCartype = selectCarTypeLists.get(j).getName();
                if (cartype.equals(selectCartype)) {
                    //相等
                    Log.d(TAG, "showCarTypeDialog: itemName=" + selectCartype);
                    zhunJiaCarTypeLists.get(i).setSelect(true);
                }
            }
        }

        Log.d(TAG, "showCarTypeDialog: 22222222222222 ####### oldList=" + zhunJiaCarTypeLists.toString());

        // Selection state changes after this point are tracked by VehicleAdapter. The confirm
        // handler asks it for the result instead of reading the flags here.
        VehicleAdapter mVehicleAdapter = new VehicleAdapter(mContext, zhunJiaCarTypeLists);
        mRecyclerView.setAdapter(mVehicleAdapter);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mOnItemClickListener != null) {
                    // Read only when a listener is set. The list is whatever the adapter reports,
                    // which may be empty if nothing was checked.
                    ArrayList<ZhunJiaBean> list = mVehicleAdapter.getSelectedItem();
                    mOnItemClickListener.onItemClick(list);
                }
            }
        });
    }

    /**
     * 显示省份选择弹框
     */
    public void getProvince(String code) {
        // A four-column grid of provinces from ModelBeanUtils. The entry whose name equals code is
        // flagged, and a tap passes the chosen String to mOnItemClickListener. img_close only
        // dismisses.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_province_layout, null);
        ImageView img_close = view.findViewById(R.id.img_close);
        RecyclerView mRecyclerView = view.findViewById(R.id.mRecyclerView);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        window.setContentView(view);

        // Four columns, so the entries fill rows of four in list order.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));

        // The list comes from ModelBeanUtils on every call. The flag set below lands on whatever
        // objects that call returns.
        List<ProvinceBean> provinceBeanList = ModelBeanUtils.getListProvinceBeanTypes();
        for (int j = 0; j < provinceBeanList.size(); j++) {
            // With null or empty code, nothing is flagged, although the loop still runs over every
            // entry. A null entry is skipped, and the first name match ends the loop.
            if (code != null && !"".equals(code)) {
                ProvinceBean provinceBean = provinceBeanList.get(j);
                if (provinceBean != null) {
                    String pname = provinceBean.getName();
                    if (code.equals(pname)) {
                        provinceBeanList.get(j).setSelect(true);
                        break;
                    }
                }
            }
        }

        RegionAdapter adapter = new RegionAdapter(mContext, provinceBeanList);
        mRecyclerView.setAdapter(adapter);
        //点击
        adapter.setOnItemClickListener(new RegionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                dismissDialog();
                // A null item still dismisses the dialog but sends no callback.
                if (item != null) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(item);
                    }
                }
            }
        });

        //点击关闭
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * 显示车站详情
     */
    public void showStationDetailsDialog() {
        // A bottom sheet with three actions. img_close reports onCancel, while ll_operate and
        // ll_gongGao both report onConfirm.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_station_details_layout, null);
        ImageView img_close = view.findViewById(R.id.img_close);
        LinearLayout ll_operate = view.findViewById(R.id.ll_operate);
        LinearLayout ll_gongGao = view.findViewById(R.id.ll_gongGao);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        window.setContentView(view);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        ll_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
        // This handler is identical to the ll_operate one, so the listener cannot tell which of
        // the two rows was tapped.
        ll_gongGao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }


    /**
     * 联系在线客服
     */
    public void showContactCustomerService() {
        // A bottom sheet: ll_confirm reports onConfirm, and tv_cancel only dismisses with no
        // onCancel.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_contact_customer_service, null);
        LinearLayout ll_confirm = view.findViewById(R.id.ll_confirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        window.setContentView(view);

        ll_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }


    /**
     * 识别提示框
     */
    public void showAiDialog() {
        // A loading indicator with no buttons. An outside touch does not close it but back does,
        // so the caller must call dismissDialog when the work ends.
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.content_shibie_loading, null);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
    }


    /**
     * 显示接单弹框
     */
    public void showAcceptOrderDialog(double carQuantity, double loadQuantity, int supplierType) {
        // A bottom sheet for entering a weight. The tips show the two limits, the input filter
        // keeps at most two decimals, and confirm validates the value before passing it on.
        // Invalid input shows a toast and keeps the dialog open.
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_accept_order_layout, null);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_tip1 = view.findViewById(R.id.tv_tip1);
        TextView tv_tip2 = view.findViewById(R.id.tv_tip2);
        EditText et_number = view.findViewById(R.id.et_number);
        // "%.3f" pads or rounds to three decimals using the default locale: 30 becomes 30.000 and
        // 12.34567 becomes 12.346.
        tv_tip1.setText("当前车辆载重为" + String.format("%.3f", carQuantity) + "吨，接单重量不能超过车辆载重");
        tv_tip2.setText("当前可运输重量" + String.format("%.3f", loadQuantity) + "  吨，接单重量不能超过可运输重量");
        // Only the second tip is hidden for supplierType 2. The confirm handler still checks
        // against loadQuantity whatever the supplier type.
        if (supplierType == 2) {
            tv_tip2.setVisibility(View.GONE);
        }
        //数字键盘，允许小数点
        et_number.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        //不能以小数点开头，已有小数点时限制继续输入
        et_number.setFilters(new InputFilter[]{new InputFilter() {
            // Returning an empty string drops the incoming text. Returning null accepts it
            // unchanged.
            @Override
            public CharSequence filter(
                    CharSequence source,
                    int start,
                    int end,
                    Spanned dest,
                    int dstart,
                    int dend) {
                try {
                    // A dot typed as the first character is rejected, so the field never starts
                    // with a dot.
                    if (source.equals(".") && dest.toString().length() == 0) {
                        return "";
                    }
                    // Measures from the existing dot to the end of the field. For 12.3, the dot is
                    // at index 2 and the length is 4, giving 2, so input is still accepted. For
                    // 12.34 the result is 3, so insertions after the dot are dropped, which caps the
                    // field at two decimals.
                    if (dest.toString().contains(".")) {
                        int index = dest.toString().indexOf(".");
                        int mlength = dest.toString().length() - index;
                        if (mlength > 2 && dstart > index) {
                            return "";
                        }
                    }
                } catch (NumberFormatException ignored) {
                }
                // null keeps the user's input as typed.
                return null;
            }
        }});
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: empty, zero, over the vehicle limit, then over the
                // remaining load. Each failure shows a toast and returns, so only the first
                // failure is reported.
                if (TextUtils.isEmpty(et_number.getText().toString())) {
                    new CustomToast(mContext, "请输入接单重量", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The field only accepts digits and a dot, so text such as 12 or 12.5 parses
                // directly.
                double number = Double.parseDouble(et_number.getText().toString());
                // 0 and 0.00 both parse to zero and get the same prompt as an empty field.
                if (number == 0) {
                    new CustomToast(mContext, "请输入接单重量", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With carQuantity 30 and loadQuantity 12.5, entering 15 passes this check and
                // fails the next one. Entering 31 fails here first.
                if (number > carQuantity) {
                    new CustomToast(mContext, "接单重量不能超过车辆载重", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Applied even when tv_tip2 was hidden, so a caller that wants no load limit must
                // pass a large enough loadQuantity.
                if (number > loadQuantity) {
                    new CustomToast(mContext, "接单重量不能超过剩余可运输重量", Toast.LENGTH_SHORT).show();
                    return;
                }
                dismissDialog();
                if (mOnItemClickListener != null) {
                    // The double is autoboxed to a Double because the listener takes an Object.
                    // The dialog closes only when every check has passed.
                    mOnItemClickListener.onItemClick(number);
                }
            }
        });
    }

    /**
     * A centered prompt where an outside touch does not close it but back does. Confirm and cancel
     * report onConfirm and onCancel, and tv_content keeps the layout's text.
     */
    public void showStartDialog() {
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_start_tip, null);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
    }


    /**
     * 确认开始
     */

    public void showStartNowDialog() {
        // Same flags and callbacks as showStartDialog, with its own layout. The text is not set
        // from code.
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_start_now_tip, null);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);

        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
    }

    /**
     * 点击到达卸货货站 提示
     */
    public void showNumberTwoTipDialog(String msg) {
        // Shows msg in a two-button prompt that ignores outside touches. A null msg displays as
        // "null".
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_message2_tip, null);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_content.setText(msg + "");
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
    }


    /**
     * 是否离开站
     */
    public void showExitCarDialog() {
        // A fixed two-button prompt that ignores outside touches. Confirm and cancel map to
        // onConfirm and onCancel.
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_car_msg_tip, null);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
    }

    /**
     * 单按钮消息提示
     */
    public void showNumberOneTipDialog(String msg) {
        // A single-button notice that ignores outside touches. It reports only onConfirm, and
        // closing with back gives no callback.
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_message_tip, null);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_content.setText(msg + "");
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }


    /**
     * 详细信息提示许可证
     */
    public void showTipXuKeZhengDialog() {
        // A full-screen overlay that hides the navigation bar. Tapping tv_close or the container
        // closes it with no callback.
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_tip_xukezheng_layout, null);
        TextView tv_close = view.findViewById(R.id.tv_close);
        FrameLayout fl_layout_container = view.findViewById(R.id.fl_layout_container);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -1);
        // IMMERSIVE_STICKY with HIDE_NAVIGATION hides the navigation bar. If the user swipes it
        // back in, it shows only briefly and hides again without an app callback.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.setContentView(view);
        //点击关闭
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // The container fills the window, so a tap almost anywhere on the overlay dismisses it.
        fl_layout_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * 升级
     */
    public void showGetVersion() {
        // The same order as the constructor: the touch-outside flag first and then not cancelable.
        // Neither back nor an outside touch closes this dialog; only img_close or img_version do.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(false);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_update_version, null);
        ImageView img_version = view.findViewById(R.id.img_version);
        ImageView img_close = view.findViewById(R.id.img_close);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        //点击关闭
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        //点击去升级
        img_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * 没有车辆提示
     */
    public void showNoCarTipDialog() {
        // A two-button prompt that ignores outside touches, using dialog_notcar_tip. Buttons
        // report onCancel and onConfirm.
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_notcar_tip, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * 未通过
     */
    public void showNoPassTipDialog() {
        // Same flags and wiring as showNoCarTipDialog, but inflating dialog_not_pass_tip.
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_not_pass_tip, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }


    /**
     * 驳回提示
     */
    public void showRejectTipDialog() {
        // Same flags and wiring as the prompts above, using dialog_reject_tip.
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_reject_tip, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }


    /**
     * 人车合照
     */
    public void showCarTipDialog() {
        // Same flags and wiring as the prompts above, using dialog_phone_tip_car.
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_phone_tip_car, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * 认证提示
     */
    public void showAuthTipDialog() {
        // Same flags and wiring as the prompts above, using dialog_phone_tip_auth.
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_phone_tip_auth, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }


    /**
     * 认证提示  没有操作权限
     */
    public void showNoAuthDialog() {
        // Same flags and wiring as the prompts above, using dialog_noauth_tip.
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_noauth_tip, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }


    /**
     * 一次认证通过，第二次批量提交车辆和操作员
     */
    public void showAgainNoAuthDialog() {
        // Same flags and wiring as the prompts above, using dialog_again_noauth_tip.
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_again_noauth_tip, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }


    /**
     * 保存提示对话框
     */
    public void showSaveDialog() {
        // Unlike the prompts above, an outside touch also closes this one, and does so without any
        // callback. Buttons report onCancel and onConfirm.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();

        View view = View.inflate(mContext, R.layout.dialog_save_layout, null);

        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }


    /**
     * 弹出日期对话框
     */
    public void showDateDialog(String orderType2CarStartTime) {
        // A bottom date picker. It starts at the day parsed from orderType2CarStartTime when that
        // parses, and confirm sends the picked day as padded text to mOnDateClickListener. Cancel
        // only dismisses.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_time_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        DatePicker timepicker = view.findViewById(R.id.timepicker);

        // Only the empty string skips parsing. A null value reaches parse and throws, and the
        // catch below leaves the picker at its inflated state.
        if (!"".equals(orderType2CarStartTime)) {
            try {
                // SimpleDateFormat is lenient by default, so out-of-range fields roll over: a
                // month value of 13 becomes January of the following year instead of failing.
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(orderType2CarStartTime);
                Calendar calendar = Calendar.getInstance();
                Log.d(TAG, "showDateDialog: calendar=" + calendar);
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                Log.d(TAG, "showDateDialog: year=" + year);
                // Calendar months run from 0 to 11, which is the range DatePicker.init also
                // expects, so no conversion is needed here.
                int month = calendar.get(Calendar.MONTH);
                Log.d(TAG, "showDateDialog: month=" + month);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                Log.d(TAG, "showDateDialog: day=" + day);
                // A null listener means date changes in the picker fire no callback. The value is
                // read only when confirm is tapped.
                timepicker.init(year, month, day, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        window.setContentView(view);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mOnDateClickListener != null) {
                    int year = timepicker.getYear();
                    // DatePicker months are zero-based, so 1 is added to get the calendar month
                    // before padding.
                    int month = timepicker.getMonth() + 1;
                    int day = timepicker.getDayOfMonth();
                    // For year 2024, picker month 2 and day 9, this yields 2024-03-09.
                    String timeMsg = frontCompWithZero(year, month, day);
                    mOnDateClickListener.onDate(timeMsg);
                }
            }
        });
    }

    //对月日不足两位补零
    public String frontCompWithZero(int year, int month, int day) {
        // Returns year-month-day with month and day padded to two digits. The year is printed as
        // is, so year 123, month 3 and day 12 give 123-03-12.
        String str1;
        // The branches cover the four combinations of month and day below 10. Month 11 with day 5
        // takes the day-only branch and gives …-11-05.
        if (month < 10) {
            if (day < 10) {
                str1 = year + "-" + "0" + month + "-" + "0" + day;
                return str1;
            } else {
                str1 = year + "-" + "0" + month + "-" + "" + day;
                return str1;
            }
        } else if (day < 10) {
            if (month < 10) {
                str1 = year + "-" + "0" + month + "-" + "0" + day;
                return str1;
            } else {
                str1 = year + "-" + month + "-" + "0" + day;
                return str1;
            }
        } else {
            str1 = year + "-" + month + "-" + day;
            return str1;
        }
    }

    //显示相机和相册的底部弹框
    public void initPhotoGalleryDialog() {
        // A bottom sheet with camera and gallery entries. No cancel button is wired, so back or an
        // outside touch closes it silently.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_camera_layout, null);
        TextView camera_id = view.findViewById(R.id.camera_id);
        TextView image_id = view.findViewById(R.id.image_id);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        window.setContentView(view);

        camera_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mOnCameraGalleryListener != null) {
                    mOnCameraGalleryListener.onCameraClick();
                }
            }
        });
        image_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mOnCameraGalleryListener != null) {
                    mOnCameraGalleryListener.onGalleryClick();
                }
            }
        });
    }

    //显示加载文件选择的弹框
    public void initFileDialog() {
        // A bottom sheet with camera, gallery, PDF and cancel entries. Each source dismisses first
        // and then calls the matching OnLoadFileListener method, and cancel calls nothing.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_camera_gallery_file_layout, null);
        TextView camera_id = view.findViewById(R.id.camera_id);
        TextView image_id = view.findViewById(R.id.image_id);
        TextView image_pdf = view.findViewById(R.id.image_pdf);
        TextView image_cancel = view.findViewById(R.id.image_cancel);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        window.setContentView(view);
        image_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        camera_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mOnLoadFileListener != null) {
                    mOnLoadFileListener.onCameraClick();
                }
            }
        });
        image_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mOnLoadFileListener != null) {
                    mOnLoadFileListener.onGalleryClick();
                }
            }
        });
        image_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mOnLoadFileListener != null) {
                    mOnLoadFileListener.onPdfClick();
                }
            }
        });
    }


    /**
     * A simpler camera or gallery sheet with an explicit cancel. It uses the same
     * OnCameraGalleryListener as the other pickers.
     */
    public void initCameraGalleryDialog() {
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_camera_gallery_noinfo_layout, null);
        TextView camera_id = view.findViewById(R.id.camera_id);
        TextView image_id = view.findViewById(R.id.image_id);
        TextView image_cancel = view.findViewById(R.id.image_cancel);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        window.setContentView(view);
        image_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        camera_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mOnCameraGalleryListener != null) {
                    mOnCameraGalleryListener.onCameraClick();
                }
            }
        });
        image_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mOnCameraGalleryListener != null) {
                    mOnCameraGalleryListener.onGalleryClick();
                }
            }
        });
    }


    /**
     * A camera or gallery sheet whose title and sample images depend on type. Codes 1 to 9 swap
     * all four images, 10 switches to the third container with a single sample, 20 hides
     * ll_container, and any other value keeps the layout defaults.
     */
    public void initCameraGalleryDialog(int type) {
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_camera_gallery_layout, null);
        LinearLayout ll_container = view.findViewById(R.id.ll_container);
        LinearLayout ll_container2 = view.findViewById(R.id.ll_container2);
        LinearLayout ll_container3 = view.findViewById(R.id.ll_container3);
        TextView camera_id = view.findViewById(R.id.camera_id);
        TextView image_id = view.findViewById(R.id.image_id);
        TextView image_cancel = view.findViewById(R.id.image_cancel);
        TextView tv_camera_gallery_title = view.findViewById(R.id.tv_camera_gallery_title);
        ImageView img_shili = view.findViewById(R.id.img_shili);
        ImageView img_buquan = view.findViewById(R.id.img_buquan);
        ImageView img_mohu = view.findViewById(R.id.img_mohu);
        ImageView img_fg = view.findViewById(R.id.img_fg);

        // 20 hides only the container. No later branch matches 20, so the title and images stay as
        // defined in the layout.
        if (type == 20) {
            ll_container.setVisibility(View.GONE);
        }
        // Each of codes 1 to 9 sets the title and four images: a sample, then the three others
        // referenced for that document.
        if (type == 1) {
            tv_camera_gallery_title.setText("请上传身份证人像面");
            img_shili.setImageResource(R.mipmap.bg_dialog_face);
            img_buquan.setImageResource(R.mipmap.bg_face_bq);
            img_mohu.setImageResource(R.mipmap.bg_face_mh);
            img_fg.setImageResource(R.mipmap.bg_face_fg);

        } else if (type == 2) {
            tv_camera_gallery_title.setText("请上传身份证国徽面");
            img_shili.setImageResource(R.mipmap.bg_dialog_gh);
            img_buquan.setImageResource(R.mipmap.bg_gh_bq);
            img_mohu.setImageResource(R.mipmap.bg_gh_mh);
            img_fg.setImageResource(R.mipmap.bg_gh_fg);

        } else if (type == 3) {
            tv_camera_gallery_title.setText("请上传驾驶证主页");
            img_shili.setImageResource(R.mipmap.bg_dialog_jsz);
            img_buquan.setImageResource(R.mipmap.bg_jsz_bq);
            img_mohu.setImageResource(R.mipmap.bg_jsz_mh);
            img_fg.setImageResource(R.mipmap.bg_jsz_fg);

        } else if (type == 4) {
            tv_camera_gallery_title.setText("请上传驾驶证副页");
            img_shili.setImageResource(R.mipmap.bg_dialog_jsz_fu);
            img_buquan.setImageResource(R.mipmap.bg_jsz_fu_bq);
            img_mohu.setImageResource(R.mipmap.bg_jsz_fu_mh);
            img_fg.setImageResource(R.mipmap.bg_jsz_fu_fg);

        } else if (type == 5) {
            tv_camera_gallery_title.setText("请上传从业资格证");
            img_shili.setImageResource(R.mipmap.bg_dialog_zgz);
            img_buquan.setImageResource(R.mipmap.bg_zgz_bq);
            img_mohu.setImageResource(R.mipmap.bg_zgz_mh);
            img_fg.setImageResource(R.mipmap.bg_zgz_fg);

        } else if (type == 6) {
            tv_camera_gallery_title.setText("请上传行驶证主页");
            img_shili.setImageResource(R.mipmap.bg_dialog_xsz);
            img_buquan.setImageResource(R.mipmap.bg_xsz_bq);
            img_mohu.setImageResource(R.mipmap.bg_xsz_mh);
            img_fg.setImageResource(R.mipmap.bg_xsz_fg);

        } else if (type == 7) {
            tv_camera_gallery_title.setText("请上传行驶证副页");
            img_shili.setImageResource(R.mipmap.bg_dialog_xsz_fu);
            img_buquan.setImageResource(R.mipmap.bg_xsz_fu_bq);
            img_mohu.setImageResource(R.mipmap.bg_xsz_fu_mh);
            img_fg.setImageResource(R.mipmap.bg_xsz_fu_fg);

        } else if (type == 8) {
            tv_camera_gallery_title.setText("请上传道路运输证");
            img_shili.setImageResource(R.mipmap.bg_dialog_dlysz);
            img_buquan.setImageResource(R.mipmap.bg_dlysz_bq);
            img_mohu.setImageResource(R.mipmap.bg_dlysz_mh);
            img_fg.setImageResource(R.mipmap.bg_dlysz_fg);

        } else if (type == 9) {
            tv_camera_gallery_title.setText("道路运输经营许可证");
            img_shili.setImageResource(R.mipmap.bg_dialog_jyxkz);
            img_buquan.setImageResource(R.mipmap.bg_jyxkz_bq);
            img_mohu.setImageResource(R.mipmap.bg_jyxkz_mh);
            img_fg.setImageResource(R.mipmap.bg_jyxkz_fg);

        } else if (type == 10) {
            // Type 10 replaces ll_container2 with ll_container3 and sets only the sample image,
            // since the other three image views are not used in that layout state.
            tv_camera_gallery_title.setText("请上传人车合照");
            ll_container2.setVisibility(View.GONE);
            ll_container3.setVisibility(View.VISIBLE);
            img_shili.setImageResource(R.mipmap.bg_dialog_pcar);//人车合照
        }
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        window.setContentView(view);
        image_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        camera_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mOnCameraGalleryListener != null) {
                    mOnCameraGalleryListener.onCameraClick();
                }
            }
        });
        image_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mOnCameraGalleryListener != null) {
                    mOnCameraGalleryListener.onGalleryClick();
                }
            }
        });
    }


    //显示扫码的弹框
    public void showScanCodeDialog() {
        // A centered two-button prompt whose cancel and confirm map to OnCameraListener.onCancel
        // and onCamera. Cancel flags are inherited.
        View view = View.inflate(mContext, R.layout.dialog_scancode_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mOnCameraListener != null) {
                    mOnCameraListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mOnCameraListener != null) {
                    mOnCameraListener.onCamera();
                }
            }
        });
    }

    //显示相机拍照的弹框
    public void showCameraDialog() {
        // Same wiring as showScanCodeDialog, with the dialog_camera_layout content.
        View view = View.inflate(mContext, R.layout.dialog_camera_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mOnCameraListener != null) {
                    mOnCameraListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mOnCameraListener != null) {
                    mOnCameraListener.onCamera();
                }
            }
        });
    }

    /**
     * Receives the padded date text from showDateDialog.
     */
    public interface OnDateClickListener {
        void onDate(String msg);
    }

    /**
     * A single callback for the confirm button of showGalleryDialog.
     */
    public interface OnPhotoListener {
        void onPhoto();
    }

    /**
     * Reports the two buttons of showScanCodeDialog and showCameraDialog.
     */
    public interface OnCameraListener {
        void onCancel();

        void onCamera();
    }

    /**
     * Reports the two image sources offered by initPhotoGalleryDialog and initCameraGalleryDialog.
     */
    public interface OnCameraGalleryListener {
        void onCameraClick();

        void onGalleryClick();
    }

    /**
     * Reports the three sources offered by initFileDialog.
     */
    public interface OnLoadFileListener {
        void onCameraClick();

        void onGalleryClick();

        void onPdfClick();
    }

    /**
     * The argument is an Object, so implementations must cast according to the dialog they opened,
     * as listed on mOnItemClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(Object object);
    }

    /**
     * Shared by most prompts. The meaning of confirm and cancel comes from each layout's
     * tv_confirm and tv_cancel buttons.
     */
    public interface DialogClickListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * 扫码
     */
    public void showScanDialog() {
        // A top-anchored notice with no buttons or callbacks. It closes through back, an outside
        // touch or dismissDialog.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_code_infor, null);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.TOP);
        window.setLayout(-1, -2);
        window.setContentView(view);
    }

    /**
     * 申请定位后定位信息被拒绝提示框
     */
    public void showAccessLocationDialog() {
        // Another top-anchored notice without buttons. It closes the same way as showScanDialog.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_access_location_infor, null);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.TOP);
        window.setLayout(-1, -2);
        window.setContentView(view);
    }

    /**
     * 第一次请求定位时提示
     */
    public void showRequestLocationDialog() {
        // A centered two-button prompt. It is wired with lambdas instead of anonymous classes, but
        // behaves the same: dismiss first, then onCancel or onConfirm.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_quess_location_infor, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        // The lambda reads mDialogClickListener when the tap happens, like the anonymous handlers
        // elsewhere.
        tv_cancel.setOnClickListener(v -> {
            dismissDialog();
            if (mDialogClickListener != null) {
                mDialogClickListener.onCancel();
            }
        });
        tv_confirm.setOnClickListener(v -> {
            dismissDialog();
            if (mDialogClickListener != null) {
                mDialogClickListener.onConfirm();
            }
        });
    }


    /**
     * A top-anchored notice without buttons that closes through back or an outside touch.
     */
    public void showCameraDialog1() {
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_camera_infor1, null);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.TOP);
        window.setLayout(-1, -2);
        window.setContentView(view);
    }

    /**
     * Same as showCameraDialog1 but inflating dialog_camera_infor2.
     */
    public void showCameraDialog2() {
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_camera_infor2, null);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.TOP);
        window.setLayout(-1, -2);
        window.setContentView(view);
    }


    //显示从相册中选图的弹框
    public void showGalleryDialog() {
        // A centered two-button prompt. Confirm calls OnPhotoListener.onPhoto, and cancel only
        // dismisses.
        View view = View.inflate(mContext, R.layout.dialog_gallery_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mOnPhotoListener != null) {
                    mOnPhotoListener.onPhoto();
                }
            }
        });
    }

    //第一次显示服务协议和隐私协议
    public void showFirstProtocolAndPolicy() {
        // Shows the agreement prompt with two clickable titles inside tv_content. Each opens
        // WebViewActivity with a type and URL, while the buttons report onCancel and onConfirm.
        // Cancel flags are inherited from earlier calls, so the constructor's non-cancelable
        // setting applies when this is the first dialog shown.
        View view = View.inflate(mContext, R.layout.dialog_first_protocol_policy, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_content = view.findViewById(R.id.tv_content);

        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
        // Span offsets depend on this exact text. Indices 7 to 16 cover the first bracketed title
        // up to, but not including, its closing bracket, and 18 to 32 do the same for the second.
        // Changing the wording means recounting both ranges.
        String content = "我已阅读并同意《示例用户服务协议》和《示例个人信息保护及隐私政策》";
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // Tapping this span opens WebViewActivity with type "1" and the service agreement URL from
        // Constants.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // Type 2 with the privacy URL distinguishes the second link. The receiving
                // activity reads both extras.
                intent.putExtra("type", "1");
                intent.putExtra("url", Constants.BASE_FWXY_URL);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the underline that ClickableSpan draws by default. The blue color comes
                // from the separate ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        }, 7, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("url", Constants.BASE_YSZC_URL);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 18, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod. Without this
        // line, both titles would be plain text.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // The color spans use the same ranges as the click spans, so only the tappable titles
        // appear blue.
        builder.setSpan(new ForegroundColorSpan(Color.BLUE), 7, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.BLUE), 18, 32, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Applied last, so the builder already carries all four spans when the TextView receives
        // it.
        tv_content.setText(builder);
    }

    /**
     * 清理缓存提示框
     */
    public void showClearCache() {
        // A centered two-button prompt with onConfirm and onCancel. Its cancel flags are inherited
        // from earlier calls.
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_clear_cache_layout, null);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
    }

    /**
     * Sets gravity, content and size before calling show, the reverse of the show-first methods.
     * Cancel flags are inherited.
     */
    public void showPhoneDialog() {
        View view = View.inflate(mContext, R.layout.dialog_phone_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(-1, -2);
        mShareDialog.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });

    }

    /**
     * 上传手机号码提示
     */
    public void showPhoneInfoDialog() {
        // A top-anchored notice without buttons. Back or an outside touch closes it with no
        // callback.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_phone_info, null);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.TOP);
        window.setContentView(view);
        window.setLayout(-1, -2);
    }

    /**
     * 认证中提示   营业执照，税务登记证，开户许可证，道路运输证
     */
    public void showGoCheerDialog() {
        // A centered prompt that back or an outside touch can also close silently. Buttons report
        // onCancel and onConfirm.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_cheer_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(-1, -2);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * Content-first, like showPhoneDialog. Buttons map to onCancel and onConfirm, and cancel flags
     * are inherited.
     */
    public void showLocationDialog() {
        View view = View.inflate(mContext, R.layout.dialog_location_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(-1, -2);
        mShareDialog.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });

    }

    /**
     * 定位提示
     */
    public void showLocationInfoDialog() {
        // Same content-first flow as showLocationDialog, using dialog_show_location_info_layout.
        View view = View.inflate(mContext, R.layout.dialog_show_location_info_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(-1, -2);
        mShareDialog.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });

    }

    /**
     * Same content-first two-button flow, using dialog_road_transport_layout.
     */
    public void showRoadTransportDialog() {
        View view = View.inflate(mContext, R.layout.dialog_road_transport_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(-1, -2);
        mShareDialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });

    }

    /**
     * Same content-first two-button flow, using dialog_permit_layout.
     */
    public void showPermitDialog() {
        View view = View.inflate(mContext, R.layout.dialog_permit_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(-1, -2);
        mShareDialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });

    }

    /**
     * Same content-first two-button flow, using dialog_selectinfo_layout.
     */
    public void selectInfoDialog() {
        View view = View.inflate(mContext, R.layout.dialog_selectinfo_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(-1, -2);
        mShareDialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * 驾驶证提示
     */
    public void showDriverLicenseDialog() {
        // Same content-first two-button flow, using dialog_driver_license_layout.
        View view = View.inflate(mContext, R.layout.dialog_driver_license_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(-1, -2);
        mShareDialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * Same content-first two-button flow, using dialog_certificate_layout.
     */
    public void showCertificateDialog() {
        View view = View.inflate(mContext, R.layout.dialog_certificate_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(-1, -2);
        mShareDialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * 证照提示
     */
    public void showLicenseDialog() {
        // Same content-first two-button flow, using dialog_license_layout.
        View view = View.inflate(mContext, R.layout.dialog_license_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(-1, -2);
        mShareDialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * 行驶证提示
     */
    public void showTravelLicenseDialog() {
        // Same content-first two-button flow, using dialog_travel_license_layout.
        View view = View.inflate(mContext, R.layout.dialog_travel_license_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(-1, -2);
        mShareDialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }


    /**
     * 企业或个人为头像提示
     */
    public void showHeadDialog() {
        // Same content-first two-button flow, using dialog_head_layout.
        View view = View.inflate(mContext, R.layout.dialog_head_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(-1, -2);
        mShareDialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
    }


    /**
     * 更多
     */
    public void showMoreDialog(JSONObject jsonObject) {
        // A read-only bottom sheet that turns codes and amounts from jsonObject into text lines.
        // Unknown codes leave the matching line as the layout defines it, and the deduction list
        // appears only when it has entries. Cancel only dismisses.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_order_details_layout, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_transportUnitPrice = view.findViewById(R.id.tv_transportUnitPrice);
        TextView tv_loadingFee = view.findViewById(R.id.tv_loadingFee);
        TextView tv_settlementMethod = view.findViewById(R.id.tv_settlementMethod);
        TextView tv_settlementCycle = view.findViewById(R.id.tv_settlementCycle);
        TextView tv_settlementType = view.findViewById(R.id.tv_settlementType);
        TextView tv_settlementType_tip = view.findViewById(R.id.tv_settlementType_tip);
        TextView tv_weightDeduction = view.findViewById(R.id.tv_weightDeduction);
        TextView tv_weightDeduction_tip = view.findViewById(R.id.tv_weightDeduction_tip);
        TextView tv_roundingType = view.findViewById(R.id.tv_roundingType);
        TextView tv_kou_tips = view.findViewById(R.id.tv_kou_tips);
        TextView tv_kou_tips2 = view.findViewById(R.id.tv_kou_tips2);
        //扣款列表
        RecyclerView mTransportDeductionInfoRecyclerView = view.findViewById(R.id.mTransportDeductionInfoRecyclerView);
        mTransportDeductionInfoRecyclerView.setLayoutManager(new NoScrollLayoutManager(mContext));
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        Log.d(TAG, "showMoreDialog: jsonObject=" + jsonObject);
        // fastjson's getIntValue and getDoubleValue return 0 for a missing key, so a missing field
        // shows as zero or takes the no-match path rather than throwing.
        int unitPriceForTransportation = jsonObject.getIntValue("unitPriceForTransportation");
        double transportationUnitPrice = jsonObject.getDoubleValue("transportationUnitPrice");
        int hidePrice = jsonObject.getIntValue("hidePrice");
        Log.d(TAG, "showMoreDialog: unitPriceForTransportation=" + unitPriceForTransportation);
        Log.d(TAG, "showMoreDialog: transportationUnitPrice=" + transportationUnitPrice);

        String unit = "";
        // Codes 1 and 2 choose the per-ton or per-vehicle suffix. Any other code leaves the price
        // with no unit.
        if (unitPriceForTransportation == 1) {
            unit = "元/吨";
        } else if (unitPriceForTransportation == 2) {
            unit = "元/车";
        }
        // A hidden price still has its text set below, so the line shows correct text if something
        // later makes it visible.
        if (hidePrice == 1) {
            tv_transportUnitPrice.setVisibility(View.GONE);
        } else {
            tv_transportUnitPrice.setVisibility(View.VISIBLE);
        }
        // The price uses "%.2f": 85.5 becomes 85.50 before the unit is appended.
        Log.d(TAG, "showMoreDialog: unit=" + unit);
        //运输单价
        tv_transportUnitPrice.setText("运输单价：" + String.format("%.2f", transportationUnitPrice) + unit);

        // All three fees print with two decimals, and a missing key prints as 0.00.
        double loadingFee = jsonObject.getDoubleValue("loadingFee");
        double unloadingCharge = jsonObject.getDoubleValue("unloadingCharge");
        double emptyDrivingFee = jsonObject.getDoubleValue("emptyDrivingFee");
        Log.d(TAG, "showMoreDialog: loadingFee=" + loadingFee);
        Log.d(TAG, "showMoreDialog: unloadingCharge=" + unloadingCharge);
        Log.d(TAG, "showMoreDialog: emptyDrivingFee=" + emptyDrivingFee);
        //装车费
        tv_loadingFee.setText("装车费：¥" + String.format("%.2f", loadingFee) +
                "\t 卸车费：¥" + String.format("%.2f", unloadingCharge) +
                "\t 空驶费：¥" + String.format("%.2f", emptyDrivingFee));

        // Code 1 shows a settlement cycle in days, while 2 and 3 show the prepaid amount. Any
        // other code leaves both lines with their layout text.
        int paymentMethod = jsonObject.getIntValue("paymentMethod");
        Log.d(TAG, "showMoreDialog: paymentMethod=" + paymentMethod);
        if (paymentMethod == 1) {
            //结算方式
            tv_settlementMethod.setText("结算方式：到付");
            int settlementCycle = jsonObject.getIntValue("settlementCycle");
            Log.d(TAG, "showMoreDialog: settlementCycle=" + settlementCycle);
            tv_settlementCycle.setText("结算周期：" + settlementCycle + "天");

        } else if (paymentMethod == 2) {
            tv_settlementMethod.setText("结算方式：预付按比例");
            double prepaidAmount = jsonObject.getDoubleValue("prepaidAmount");
            Log.d(TAG, "showMoreDialog: prepaidAmount=" + prepaidAmount);
            tv_settlementCycle.setText("预付金额：¥" + String.format("%.2f", prepaidAmount));
        } else if (paymentMethod == 3) {
            tv_settlementMethod.setText("结算方式：预付按固定金额");
            double prepaidAmount = jsonObject.getDoubleValue("prepaidAmount");
            Log.d(TAG, "showMoreDialog: prepaidAmount=" + prepaidAmount);
            tv_settlementCycle.setText("预付金额：¥" + String.format("%.2f", prepaidAmount));
        }

        // The key name is read exactly as spelled here, so the server field must match it
        // character for character.
        int paymensettlementTypetMethod = jsonObject.getIntValue("paymensettlementTypetMethod");
        Log.d(TAG, "showMoreDialog: paymensettlementTypetMethod=" + paymensettlementTypetMethod);
        if (paymensettlementTypetMethod == 1) {
            tv_settlementType.setText("结算类型：按原发");
            tv_settlementType_tip.setText("即按照装货数量进行结算");
        } else if (paymensettlementTypetMethod == 2) {
            tv_settlementType.setText("结算类型：按实收");
            tv_settlementType_tip.setText("即按照卸货数量进行结算");
        } else if (paymensettlementTypetMethod == 3) {
            tv_settlementType.setText("结算类型：按原发实收最小值");
            tv_settlementType_tip.setText("即按照装货数量、卸货数量最小值结算");
        } else if (paymensettlementTypetMethod == 4) {
            tv_settlementType.setText("结算类型：按原发实收最大值");
            tv_settlementType_tip.setText("即按照装货数量、卸货数量最大值结算");
        }

        // Codes 3 and 4 also need travelConsumptionStandard and its unit, which are read before
        // the branch.
        int deductionForLossOfTons = jsonObject.getIntValue("deductionForLossOfTons");
        Log.d(TAG, "showMoreDialog: deductionForLossOfTons=" + deductionForLossOfTons);

        int travelConsumptionStandard = jsonObject.getIntValue("travelConsumptionStandard");
        Log.d(TAG, "showMoreDialog: travelConsumptionStandard=" + travelConsumptionStandard);
        // Unit code 1 and 2 pick the suffix. Other codes leave it empty, so only the bare number
        // prints.
        int standardUnitOfTravelConsumption = jsonObject.getIntValue("standardUnitOfTravelConsumption");
        String standardType = "";
        if (standardUnitOfTravelConsumption == 1) {
            standardType = "千克/元";
        } else if (standardUnitOfTravelConsumption == 2) {
            standardType = "%";
        }
        // For code 3 with standard 2 and unit code 2, the line reads the excess-over text with 2%
        // in the middle and the tip shown. Codes 1 and 2 hide the tip.
        if (deductionForLossOfTons == 1) {
            tv_weightDeduction.setText("亏吨扣款：不扣款");
            tv_weightDeduction_tip.setVisibility(View.GONE);
        } else if (deductionForLossOfTons == 2) {
            tv_weightDeduction.setText("亏吨扣款：亏吨即扣款");
            tv_weightDeduction_tip.setVisibility(View.GONE);
        } else if (deductionForLossOfTons == 3) {
            tv_weightDeduction.setText("亏吨扣款：超出" + travelConsumptionStandard + standardType + "部分扣款");
            tv_weightDeduction_tip.setText("按照货物价值扣款");
            tv_weightDeduction_tip.setVisibility(View.VISIBLE);
        } else if (deductionForLossOfTons == 4) {
            tv_weightDeduction.setText("亏吨扣款：超出原发" + travelConsumptionStandard + standardType + "部分扣款");
            tv_weightDeduction_tip.setText("按照货物价值扣款");
            tv_weightDeduction_tip.setVisibility(View.VISIBLE);
        }

        // Codes 1 to 4 pick the rounding label. Any other code prints the prefix with an empty
        // label.
        int zeroingType = jsonObject.getIntValue("zeroingType");
        Log.d(TAG, "showMoreDialog: zeroingType=" + zeroingType);
        String show = "";
        if (zeroingType == 1) {
            show = "不抹零";
        } else if (zeroingType == 2) {
            show = "小数抹零";
        } else if (zeroingType == 3) {
            show = "个位抹零";
        } else if (zeroingType == 4) {
            show = "十位抹零";
        }
        //运费计算时
        tv_roundingType.setText("运费计算时\t" + show);

        // Builds a list that skips null entries. A missing or empty array leaves it empty, which
        // hides both deduction tips.
        List<JSONObject> list = new ArrayList<>();
        JSONArray hyTransportDeductionInfo = jsonObject.getJSONArray("hyTransportDeductionInfo");
        if (hyTransportDeductionInfo != null && hyTransportDeductionInfo.size() > 0) {
            for (int i = 0; i < hyTransportDeductionInfo.size(); i++) {
                // The cast assumes every entry is a JSON object. An entry of another type throws
                // ClassCastException here.
                JSONObject object = (JSONObject) hyTransportDeductionInfo.get(i);
                if (object != null) {
                    list.add(object);
                }
            }
        }
        // The adapter is attached only when entries exist. Otherwise the RecyclerView keeps no
        // adapter and the tip lines are hidden.
        if (list.size() > 0) {
            tv_kou_tips.setVisibility(View.VISIBLE);
            tv_kou_tips2.setVisibility(View.VISIBLE);
            //显示
            TransportDeductionInfoAdapter adapter = new TransportDeductionInfoAdapter(mContext, list);
            mTransportDeductionInfoRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            tv_kou_tips.setVisibility(View.GONE);
            tv_kou_tips2.setVisibility(View.GONE);
        }
    }


    /**
     * 显示导航
     */
    public void showNavigationDialog() {
        // A bottom sheet offering two navigation choices. Each dismisses first and then calls the
        // matching NavigationClickListener method, and cancel only dismisses.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_navigation_layout, null);
        TextView tv_baiDu = view.findViewById(R.id.tv_baiDu);
        TextView tv_gaoDe = view.findViewById(R.id.tv_gaoDe);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // Reported through onBaiDuClick. The listener decides what to launch.
        tv_baiDu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mNavigationClickListener != null) {
                    mNavigationClickListener.onBaiDuClick();
                }
            }
        });
        tv_gaoDe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mNavigationClickListener != null) {
                    mNavigationClickListener.onGaoDeClick();
                }
            }
        });
    }


    /**
     * 显示运费说明
     */
    public void showPriceDescDialog() {
        // A read-only bottom sheet. img_close, back or an outside touch close it, and none of them
        // sends a callback.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_price_desc_layout, null);
        ImageView img_close = view.findViewById(R.id.img_close);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        window.setContentView(view);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * A bottom payment sheet. All three strings must parse as doubles, because Double.parseDouble
     * throws on other text, including null. img_1 and img_2 switch zhifuType, and tv_pay_statue
     * sends it to onPayClick. img_close only dismisses.
     */
    public void showPayDialog(String oilItcBalance, String oilQuotaBalance, String orderSettlement) {
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_pay_layout, null);
        ImageView img_close = view.findViewById(R.id.img_close);
        ImageView img_1 = view.findViewById(R.id.img_1);
        ImageView img_2 = view.findViewById(R.id.img_2);
        TextView tv_oilIC = view.findViewById(R.id.tv_oilIC);
        TextView tv_oilQuota = view.findViewById(R.id.tv_oilQuota);
        TextView tv_pay_statue = view.findViewById(R.id.tv_pay_statue);
        TextView tv_show_money = view.findViewById(R.id.tv_show_money);
        // The last group has three digits, so amounts are grouped by thousands with two fixed
        // decimals: 1234567.5 becomes 1,234,567.50 and 0.5 becomes 0.50.
        DecimalFormat decimalFormat = new DecimalFormat("###############,##0.00");
        // Each balance is parsed and then reformatted. A value such as 12 shows as 12.00 inside
        // the label.
        tv_oilIC.setText("电子油卡" + "(余额:" + decimalFormat.format(Double.parseDouble(
                oilItcBalance)) + "元)");
        tv_oilQuota.setText("油气额度" + "(余额:" + decimalFormat.format(Double.parseDouble(
                oilQuotaBalance)) + "元)");
        tv_show_money.setText("" + decimalFormat.format(Double.parseDouble(orderSettlement)));
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(-1, -2);
        window.setContentView(view);
        // Sends the current zhifuType, which is still 1 if neither icon was tapped in a first
        // opening, or the last choice from an earlier opening.
        tv_pay_statue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mOnPayClickListener != null) {
                    mOnPayClickListener.onPayClick(zhifuType);
                }
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // Sets the field and swaps the two icons so the shown check mark matches the value
        // onPayClick will receive.
        img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhifuType = 1;
                img_1.setImageResource(R.mipmap.img_yes);
                img_2.setImageResource(R.mipmap.img_no);
            }
        });
        img_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhifuType = 2;
                img_1.setImageResource(R.mipmap.img_no);
                img_2.setImageResource(R.mipmap.img_yes);
            }
        });
    }

    /**
     * Receives which of the two navigation entries in showNavigationDialog was tapped.
     */
    public interface NavigationClickListener {
        void onBaiDuClick();

        void onGaoDeClick();
    }

    /**
     * type is the zhifuType value, 1 or 2, according to the icon last tapped.
     */
    public interface OnPayClickListener {
        void onPayClick(int type);
    }
}
