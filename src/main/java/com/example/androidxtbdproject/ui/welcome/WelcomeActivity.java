/*
 * The launcher. On the first start it asks for agreement to the service agreement and privacy
 * policy (CustomDialog.showFirstProtocolAndPolicy); disagreeing closes the app, agreeing is
 * remembered in SpUtils ("agreeProtocol"). It then restores a saved login, the "token" kept by the
 * login screens, into Constants.TOKEN and opens the home screen BottomActivity, which marks
 * "autoLogin"; without a saved login it opens LoginMethodActivity. Either way it finishes.
 */
package com.example.androidxtbdproject.ui.welcome;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.logon.LoginMethodActivity;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;

public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_a1);
        if (SpUtils.getBoolean(this, "agreeProtocol", false)) {
            goNext();
            return;
        }
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onConfirm() {
                SpUtils.putBoolean(WelcomeActivity.this, "agreeProtocol", true);
                goNext();
            }
        });
        customDialog.showFirstProtocolAndPolicy();
    }

    private void goNext() {
        String token = SpUtils.getString(this, "token");
        Intent intent;
        if (SpUtils.getBoolean(this, "autoLogin", false) && !"".equals(token)) {
            Constants.TOKEN = token;
            intent = new Intent(this, BottomActivity.class);
        } else {
            intent = new Intent(this, LoginMethodActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
