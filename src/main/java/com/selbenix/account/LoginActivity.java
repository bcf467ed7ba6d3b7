/*
 * Shows a username and password form whose button, or stored auto-login settings at start, sends a
 * cloud login. The answer arrives in didLogin. On failure it turns auto-login off and shows the
 * error. On success it saves the typed credentials, turns auto-login on, records whether the
 * account is a test account, and replaces itself with the main screen.
 */
package com.selbenix.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elnodor.base.CrashApplication;
import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.cloud.activity.activity.MainActivity_GIZ;
import com.selbenix.sdk.util.io.StringUtils;
import com.selbenix.sdk.util.ui.ToastUtils;

/**
 * The launcher: logs the account in to the cloud, at once when auto-login is stored, and opens the
 * main screen.
 */
public class LoginActivity extends BaseActivity {

    private EditText et_username;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // Auto-login needs the flag and a stored username; the stored password is put into the
        // field, so login() reads both from the form as if they were typed.
        if (settingManager.getAutoLogin() && !StringUtils.isEmpty(settingManager.getUsername())) {
            et_username.setText(settingManager.getUsername());
            et_password.setText(settingManager.getPassword());
            login();
        }
    }

    private void login() {
        // The username is trimmed but the password is not, so spaces in a password still count.
        String username = et_username.getText().toString().trim();
        String password = et_password.getText().toString();
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            ToastUtils.showShort(this, R.string.login_empty);
            return;
        }
        CrashApplication.sSelbenixWifiSDK.login(username, password);
    }

    @Override
    public void didLogin(int code, String msg, boolean test) {
        // Any non-zero code is a failure; auto-login is switched off so the next launch does not
        // retry the same credentials.
        if (code != 0) {
            settingManager.setAutoLogin(false);
            ToastUtils.showShort(this, getString(R.string.login_failed) + ":" + msg);
            return;
        }
        // Saved only after a successful answer, with the username trimmed the same way login()
        // sent it.
        settingManager.setUsername(et_username.getText().toString().trim());
        settingManager.setPassword(et_password.getText().toString());
        settingManager.setAutoLogin(true);
        MainActivity_GIZ.IS_TEST_ACCOUNT = test;
        startActivity(new Intent(this, MainActivity_GIZ.class));
        // finish removes this screen, so Back from the main screen leaves rather than returning
        // here.
        finish();
    }
}
