/*
 * Collects the Wi-Fi name and password for adding a device and passes them, with the DeviceType
 * extra, to WifiConfigActivity. The SSID field is refilled from the phone's current connection
 * each time the screen resumes, which overwrites any edit. The Next button reads both fields at
 * tap time, so it sends whatever the fields show then.
 */
package com.elnodor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calviza.config.WifiConfigActivity;
import com.elnodor.base.TitleView;
import com.hichip.R;
import com.selbenix.BaseActivity;

/**
 * First step of adding a device of the DeviceType extra: the Wi-Fi (SSID of the connected network)
 * and its password, handed on to the smart config screen.
 */
public class WifiAirPrepareActivity extends BaseActivity {
    private EditText et_ssid;
    private EditText et_wifi_pwd;
    private String devType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_air_prepare);
        devType = getIntent().getStringExtra("DeviceType");

        TitleView titleTop = (TitleView) findViewById(R.id.title_top);
        titleTop.setTitle(getString(R.string.config_air));
        titleTop.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        titleTop.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int buttonType) {
                finish();
            }
        });

        et_ssid = (EditText) findViewById(R.id.et_ssid);
        et_wifi_pwd = (EditText) findViewById(R.id.et_wifi_pwd);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WifiAirPrepareActivity.this, WifiConfigActivity.class);
                intent.putExtra("SSID", et_ssid.getText().toString());
                intent.putExtra("PASSWORD", et_wifi_pwd.getText().toString());
                // The type is passed on under the key DevType, not DeviceType.
                intent.putExtra("DevType", devType);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The phone may have joined another Wi-Fi while away.
        et_ssid.setText(connectedSsid());
    }

    /**
     * A quoted name such as "Home" in quotes becomes Home. The length check keeps a lone quote
     * character, which both starts and ends with a quote, from being cut to an invalid range; it
     * is returned as it is.
     */
    private String connectedSsid() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // An empty field results when there is no Wi-Fi service, no connection info, a null name
        // or the system's unknown-SSID marker.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // The system quotes a UTF-8 name.
        return ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1
                ? ssid.substring(1, ssid.length() - 1) : ssid;
    }
}
