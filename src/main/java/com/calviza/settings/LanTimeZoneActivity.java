/*
 * Lists the 25 whole-hour offsets, marks the one the camera reports, and sets a tapped offset
 * through the info manager for the "uid" extra. Rows and offsets map as position = offset -
 * FIRST_ZONE, in both directions. Replies only produce a toast.
 */
package com.calviza.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.sdk.util.ui.LogUtils;
import com.selbenix.sdk.util.ui.ToastUtils;
import com.elnodor.base.TitleView;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

import java.util.Locale;

/**
 * The camera's time zone, whole hours from UTC-12 to UTC+12; a tap sets it on the camera.
 */
public class LanTimeZoneActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * ZONES counts -12 through +12 inclusive: 12 + 1 + 12 = 25.
     */
    private static final int FIRST_ZONE = -12, ZONES = 25;
    private IXmInfoManager mXmInfoManager;
    private ListView lv_timezone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_timezone_pw);
        mXmInfoManager = XmSystem.getInstance().xmGetInfoManager(getIntent().getIntExtra("uid", 0));
        TitleView title = findViewById(R.id.title_top);
        title.setTitle(getString(R.string.equipment_setting_equipment_timezone));
        title.setButton(0);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                finish();
            }
        });
        String[] zones = new String[ZONES];
        for (int i = 0; i < ZONES; i++) {
            // %+d always prints a sign, so row 0 reads UTC-12, row 12 reads UTC+0 and row 24 reads
            // UTC+12. Locale.US keeps the digits ASCII.
            zones[i] = String.format(Locale.US, "UTC%+d", FIRST_ZONE + i);
        }
        lv_timezone = findViewById(R.id.lv_timezone);
        lv_timezone.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_timezone.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, zones));
        lv_timezone.setOnItemClickListener(this);
        mXmInfoManager.xmGetTimezone(new OnXmListener<Integer>() {
            @Override
            public void onSuc(final Integer zone) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reported hour offset becomes a row: 8 gives 8 - (-12) = 20, which is
                        // the UTC+8 row.
                        lv_timezone.setItemChecked(zone - FIRST_ZONE, true);
                    }
                });
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                LogUtils.w("PW_SDK", "LanTimeZoneActivity GetTimezone Error = " + xmErrInfo);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mXmInfoManager.xmSetTimezone(new OnXmSimpleListener() {
            @Override
            public void onSuc() {
                showToast(R.string.kr_device_set_success);
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                LogUtils.w("PW_SDK", "LanTimeZoneActivity SetTimezone Error = " + xmErrInfo);
                showToast(R.string.kr_device_set_failed);
            }
        }, FIRST_ZONE + position);
    }

    private void showToast(final int textId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(LanTimeZoneActivity.this, getString(textId));
            }
        });
    }
}
