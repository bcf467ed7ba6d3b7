/*
 * Shows fixed details of one camera whose id arrives in the "uid" extra. The model comes from the
 * deviceType extra, the uuid from the SDK's device record, and the id is shown as given; all three
 * are filled at once. The firmware version is fetched from the camera and filled in when it
 * arrives.
 */
package com.calviza.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.sdk.util.ui.LogUtils;
import com.elnodor.base.TitleView;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.OnXmListener;

/**
 * The camera's model (the cloud's device type), firmware version, UID and camera id.
 */
public class CameraInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_info_pw);
        int cameraId = getIntent().getIntExtra("uid", 0);
        TitleView title = findViewById(R.id.title_top);
        title.setTitle(getString(R.string.pw_settings_camera_info));
        title.setButton(0);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_info_model)).setText(getString(R.string.pw_settings_info_model, getIntent().getStringExtra("deviceType")));
        ((TextView) findViewById(R.id.tv_info_uid)).setText(getString(R.string.pw_settings_info_uid, XmSystem.getInstance().xmFindDevice(cameraId).getmUuid()));
        ((TextView) findViewById(R.id.tv_info_camera_id)).setText(getString(R.string.pw_settings_info_camera_id, cameraId));
        final TextView tv_info_version = findViewById(R.id.tv_info_version);
        // The version arrives asynchronously. On error only a log line is written, and the version
        // field keeps its layout text.
        XmSystem.getInstance().xmGetInfoManager(cameraId).xmGetCameraVersion(new OnXmListener<String>() {
            @Override
            public void onSuc(final String version) {
                // Posted to the UI thread because the view may only be changed there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_info_version.setText(getString(R.string.pw_settings_info_version, version));
                    }
                });
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                LogUtils.w("PW_SDK", "CameraInfoActivity GetCameraVersion Error = " + xmErrInfo);
            }
        });
    }
}
