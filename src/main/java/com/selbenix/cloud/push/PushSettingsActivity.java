/*
 * Settings screen for the push alarm sound. Two rows show the sound type (from a string array) and
 * the repeat time ("5S" or "30S"), first filled from the indices stored in settingManager.
 * Confirming a picker sends a file string "0_type_time" through setPushFile, shows a loading
 * dialog and arms a 5-second timeout. didPushSetEventSound then dismisses the dialog, cancels the
 * timeout and, on success, updates both labels from the returned string. Scrolling the type picker
 * previews sounds through the SDK, and cancel, type confirm and destroy pause that preview.
 */
package com.selbenix.cloud.push;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.sdk.util.ui.DialogUtils;
import com.selbenix.sdk.util.ui.ToastUtils;
import com.elnodor.base.CrashApplication;

import java.lang.ref.WeakReference;

/**
 * 推送报警声音设置
 */
public class PushSettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_pushTimes;
    private TextView tv_push_sound;
    /**
     * Array positions are the indices stored in settings and carried in the file string; alarmTime
     * index 0 is "5S" and index 1 is "30S".
     */
    private String[] alarmTime, alarmType;
    private Dialog picker;
    /**
     * Used only to post the timeout runnable and later cancel it.
     */
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_settings);
        myHandler = new MyHandler(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        RelativeLayout rl_soundType = (RelativeLayout) findViewById(R.id.rl_soundType);
        RelativeLayout rl_soundTime = (RelativeLayout) findViewById(R.id.rl_soundTime);
        tv_push_sound = (TextView) findViewById(R.id.tv_push_sound);
        tv_pushTimes = (TextView) findViewById(R.id.tv_pushTimes);
        iv_back.setOnClickListener(this);
        alarmType = getResources().getStringArray(R.array.kr_push_alarm_type);
        alarmTime = new String[]{"5S", "30S"};
        rl_soundType.setOnClickListener(this);
        rl_soundTime.setOnClickListener(this);
        tv_push_sound.setText(getPushSoundType(settingManager.getAlarmSoundType()));
        tv_pushTimes.setText(getPushSoundTime(settingManager.getAlarmSoundTimes()));
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.n65_loading));
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
    }

    /**
     * An out-of-range index falls back to 0, so a stored -1, or one past the last label, shows the
     * first label.
     */
    private String getPushSoundType(int alarmSoundType) {
        if (alarmSoundType < 0 || alarmSoundType > alarmType.length - 1) {
            alarmSoundType = 0;
        }
        return alarmType[alarmSoundType];
    }

    private String getPushSoundTime(int alarmSoundTime) {
        if (alarmSoundTime < 0 || alarmSoundTime > alarmTime.length - 1) {
            alarmSoundTime = 0;
        }
        return alarmTime[alarmSoundTime];
    }

    /**
     * Reverse lookup from label to index. The first match wins, and an unknown label also returns
     * 0, the same as the first entry.
     */
    private int getPushSoundTypeIndex(String label) {
        int j = 0;
        for (int i = 0; i < alarmType.length; i++) {
            if (label.equals(alarmType[i])) {
                j = i;
                break;
            }
        }
        return j;
    }

    private int getPushSoundTimeIndex(String label) {
        int j = 0;
        for (int i = 0; i < alarmTime.length; i++) {
            if (label.equals(alarmTime[i])) {
                j = i;
                break;
            }
        }
        return j;
    }

    /**
     * The work runs on the UI thread because it touches the dialog and views.
     */
    @Override
    public void didPushSetEventSound(final int code, final String msg, final int event, final String file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissDialog(pDialog);
                // Cancels the pending timeout runnable, so the timeout toast cannot appear after a
                // reply.
                myHandler.removeCallbacksAndMessages(null);
                if (code == 0) {
                    // Only events 0 and 4 update the labels from the file string. For example,
                    // "0_2_1" shows type label 2 and time label 1 ("30S"); the first part is
                    // ignored.
                    if (event == 0 || event == 4) {
                        if (file.contains("_")) {
                            String[] strings = file.split("_");
                            int soundType = Integer.parseInt(strings[1]);
                            int soundTime = Integer.parseInt(strings[2]);
                            tv_push_sound.setText(getPushSoundType(soundType));
                            tv_pushTimes.setText(getPushSoundTime(soundTime));
                        }
                    }
                } else {
                    ToastUtils.showShort(PushSettingsActivity.this, msg);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_soundType:
                // The picker opens at the stored type index. Confirm keeps the time currently
                // shown, so choosing type 2 while "30S" is shown sends "0_2_1".
                picker = DialogUtils.getStringPickerDialog(PushSettingsActivity.this, getString(R.string.kr_push_alarm_type), alarmType, settingManager.getAlarmSoundType(), new DialogUtils.Did() {
                    @Override
                    public void didConfirm(String content) {
                        int soundTime = getPushSoundTimeIndex(tv_pushTimes.getText().toString());
                        setPushFile(0, "0_" + getPushSoundTypeIndex(content) + "_" + soundTime);
                        // Stops any preview sound that scrolling started.
                        CrashApplication.sSelbenixWifiSDK.pausePlayCustomSound();
                        showHint(5000);
                    }

                    @Override
                    public void didScrolling(String content) {
                        // Index 0 previews the default sound; any other index plays that custom
                        // file with count 0 and interval 0.
                        int type = getPushSoundTypeIndex(content);
                        if (type == 0) {
                            CrashApplication.sSelbenixWifiSDK.playDefaultSound();
                        } else {
                            CrashApplication.sSelbenixWifiSDK.playCustomSound(0, type, 0);
                        }
                    }

                    @Override
                    public void didCancel() {
                        CrashApplication.sSelbenixWifiSDK.pausePlayCustomSound();
                    }
                });
                picker.show();
                break;
            case R.id.rl_soundTime:
                // The time picker has no preview. Confirm keeps the sound type currently shown.
                picker = DialogUtils.getStringPickerDialog(PushSettingsActivity.this, getString(R.string.kr_push_alarm_time), alarmTime, settingManager.getAlarmSoundTimes(), new DialogUtils.Did() {
                    @Override
                    public void didConfirm(String content) {
                        int soundType = getPushSoundTypeIndex(tv_push_sound.getText().toString());
                        int soundTime = getPushSoundTimeIndex(content);
                        setPushFile(0, "0_" + soundType + "_" + soundTime);
                        showHint(5000);
                    }
                });
                picker.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes both dialogs and stops any preview so the sound does not keep playing after the
        // screen is gone.
        DialogUtils.dismissDialog(picker, pDialog);
        CrashApplication.sSelbenixWifiSDK.pausePlayCustomSound();
    }

    /**
     * Shows the loading dialog and after delayTime ms (5000 at both callers) checks it. If no
     * reply has dismissed it by then, it is closed and a timeout toast is shown.
     */
    private void showHint(int delayTime) {
        DialogUtils.showDialog(PushSettingsActivity.this, pDialog);
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pDialog.isShowing()) {
                    DialogUtils.dismissDialog(pDialog);
                    ToastUtils.showShort(PushSettingsActivity.this, R.string.n65_timeout);
                }
            }
        }, delayTime);
    }

    /**
     * Holds the activity only through a WeakReference, and handleMessage adds nothing to the
     * default, so it serves only for postDelayed and removeCallbacksAndMessages.
     */
    static class MyHandler extends Handler {

        private final WeakReference<PushSettingsActivity> mActivty;

        private MyHandler(PushSettingsActivity activity) {
            this.mActivty = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
