/*
 * Switches motion alarm push for one camera with a toggle. The current switches come from the
 * XmAlarmInfo extra, and the first mode entry drives the toggle. A tap sends the new state through
 * the info manager for the "uid" extra. The reply either adopts the sent switches or flips the
 * toggle back, with a toast either way.
 */
package com.calviza.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.sdk.util.ui.LogUtils;
import com.selbenix.sdk.util.ui.ToastUtils;
import com.elnodor.base.TitleView;
import com.nordaren.core.model.XmAlarmInfo;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

/**
 * Motion push of one camera on or off: mode[0] of its alarm switches, 0 off and 1 motion.
 */
public class CameraPushActivity extends BaseActivity {
    private IXmInfoManager mXmInfoManager;
    private XmAlarmInfo mXmAlarmInfo;
    private ToggleButton tb_push;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_push_pw);
        mXmInfoManager = XmSystem.getInstance().xmGetInfoManager(getIntent().getIntExtra("uid", 0));
        // This extra must be present with a non-empty mode array, since mode[0] is read straight
        // away.
        mXmAlarmInfo = (XmAlarmInfo) getIntent().getSerializableExtra("XmAlarmInfo");
        TitleView title = findViewById(R.id.title_top);
        title.setTitle(getString(R.string.pw_settings_push));
        title.setButton(0);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                finish();
            }
        });
        tb_push = findViewById(R.id.tb_push);
        // Any non-zero first entry counts as on.
        tb_push.setChecked(mXmAlarmInfo.getMode()[0] != 0);
        tb_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPush(tb_push.isChecked());
            }
        });
    }

    /** Sends a copy of the switches, so a failed set leaves the screen's switches as they were. */
    private void setPush(final boolean on) {
        final XmAlarmInfo info = new XmAlarmInfo();
        // Cloned so that editing index 0 leaves the switches held in mXmAlarmInfo untouched; the
        // other entries are carried over unchanged.
        int[] mode = mXmAlarmInfo.getMode().clone();
        mode[0] = on ? 1 : 0;
        // Mode is the only value set on the new object.
        info.setMode(mode);
        mXmInfoManager.xmSetSwitchAlarmState(info, new OnXmSimpleListener() {
            @Override
            public void onSuc() {
                LogUtils.i("PW_SDK", "CameraPushActivity SetSwitchAlarmState Success");
                // From here the sent switches are the baseline the next tap copies.
                mXmAlarmInfo = info;
                showResult(R.string.kr_device_set_success, on);
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                LogUtils.w("PW_SDK", "CameraPushActivity SetSwitchAlarmState Error = " + xmErrInfo);
                // Passing !on undoes the user's flip, because the toggle already shows the
                // requested state.
                showResult(R.string.kr_device_set_failed, !on);
            }
        });
    }

    private void showResult(final int textId, final boolean on) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because the toggle may only be changed there.
                tb_push.setChecked(on);
                ToastUtils.showShort(CameraPushActivity.this, getString(textId));
            }
        });
    }
}
