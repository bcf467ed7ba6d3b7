/*
 * Lists fixed recording lengths in a single-choice list, marks the one the camera reports, and
 * sets a tapped length on the camera through the info manager for the "uid" extra. Row positions
 * and SECONDS indices are the same, which is how both the reported value and a tap are mapped.
 * Replies only show a toast; the checked row follows the tap and is not reset when the set fails.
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

import java.util.Arrays;

/**
 * The length of the camera's recordings in seconds; a tap sets it on the camera.
 */
public class CameraRecordTimeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Must stay sorted ascending, because the reported length is found with Arrays.binarySearch.
     * Row i shows SECONDS[i], so row 2 is 60 seconds.
     */
    private static final int[] SECONDS = {15, 30, 60, 120, 180};
    private IXmInfoManager mXmInfoManager;
    private ListView lv_record_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_record_time_pw);
        mXmInfoManager = XmSystem.getInstance().xmGetInfoManager(getIntent().getIntExtra("uid", 0));
        TitleView title = findViewById(R.id.title_top);
        title.setTitle(getString(R.string.pw_settings_record_time));
        title.setButton(0);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                finish();
            }
        });
        String[] lengths = new String[SECONDS.length];
        for (int i = 0; i < SECONDS.length; i++) {
            // Each row's text is the format string filled with that row's seconds, in SECONDS
            // order.
            lengths[i] = getString(R.string.pw_settings_record_seconds, SECONDS[i]);
        }
        lv_record_time = findViewById(R.id.lv_record_time);
        // Single choice lets setItemChecked move the mark, and it lets a tap check its own row.
        lv_record_time.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_record_time.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, lengths));
        lv_record_time.setOnItemClickListener(this);
        mXmInfoManager.xmGetRecordTime(new OnXmListener<Integer>() {
            @Override
            public void onSuc(final Integer seconds) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reported 120 is found at index 3, which checks the fourth row.
                        lv_record_time.setItemChecked(Arrays.binarySearch(SECONDS, seconds), true);
                    }
                });
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                LogUtils.w("PW_SDK", "CameraRecordTimeActivity GetRecordTime Error = " + xmErrInfo);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mXmInfoManager.xmSetRecordTime(new OnXmSimpleListener() {
            @Override
            public void onSuc() {
                showToast(R.string.kr_device_set_success);
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                LogUtils.w("PW_SDK", "CameraRecordTimeActivity SetRecordTime Error = " + xmErrInfo);
                showToast(R.string.kr_device_set_failed);
            }
        }, SECONDS[position]);
    }

    private void showToast(final int textId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(CameraRecordTimeActivity.this, getString(textId));
            }
        });
    }
}
