/*
 * Shows the alarm popup for an opened push notification. onSysNoticeOpened stores the message and
 * extras, puts the message in the text view and parses the device type out of the message text. It
 * posts handler message 2 for KR-WD3 (a fading LED driven by an ObjectAnimator) or message 3 for
 * other types (the LED drawable's own animation, shown only for arming events). It also plays a
 * custom sound described by the "ekey" extra. onStart and onStop start and stop whichever
 * animation is in use, and the see button and back both route to the main or login screen.
 */
package com.selbenix.cloud.push;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.hichip.R;
import com.selbenix.account.LoginActivity;
import com.selbenix.cloud.activity.activity.MainActivity_GIZ;
import com.selbenix.sdk.util.ui.SettingManager;
import com.elnodor.base.CrashApplication;

import java.util.Map;

/**
 * 推送通知报警的弹窗
 */
public class AliPushPopupActivity extends AndroidPopupActivity {

    /**
     * Indicator image that gets animated: its alpha is faded by animator in the KR-WD3 case,
     * otherwise its drawable is cast to Animatable.
     */
    private ImageView iv_led;
    private ImageView iv_base;
    /**
     * Stays null unless handler message 2 has run; onStart and onStop use this null check to
     * choose between the animator and the drawable's Animatable.
     */
    private ObjectAnimator animator;
    private TextView tv_alarm_text;
    private String notificationMsg;
    /**
     * Extras of the opened notification, read by handler case 3 and the ekey sound step; null
     * until onSysNoticeOpened runs.
     */
    private Map<String, String> mExtraMap;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // KR-WD3 style: swaps in the WD3 images and fades the LED alpha from 1.0 to 0.1 over
            // 1000 ms, linearly, restarting from 1.0 on every cycle without end.
            switch (msg.what) {
                case 2:
                    iv_base.setVisibility(View.VISIBLE);
                    iv_led.setVisibility(View.VISIBLE);
                    tv_alarm_text.setTextColor(getResources().getColor(R.color.color_red));
                    iv_base.setImageResource(R.drawable.icon_alarm_wd3_1);
                    iv_led.setImageResource(R.drawable.icon_alarm_wd3_2);
                    animator = ObjectAnimator.ofFloat(iv_led, "alpha", 1.0f, 0.1f);
                    animator.setDuration(1000);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setRepeatCount(ObjectAnimator.INFINITE);
                    animator.setRepeatMode(ObjectAnimator.RESTART);
                    animator.start();
                    break;

                case 3:
                    // A null mExtraMap (NullPointerException) or a drawable that is not Animatable
                    // (ClassCastException) lands in the catch, which hides the indicator and uses
                    // black text, the same as a non-arming event.
                    try {
                        String flag = mExtraMap.get("flag");
                        String sno = mExtraMap.get("sno");
                        // Arming events get red text and the drawable's built-in animation; every
                        // other flag/sno pair hides both images.
                        if (isArmState(flag, sno)) {
                            iv_base.setVisibility(View.VISIBLE);
                            iv_led.setVisibility(View.VISIBLE);
                            tv_alarm_text.setTextColor(getResources().getColor(R.color.color_red));
                            Animatable mAnim = (Animatable) iv_led.getDrawable();
                            mAnim.start();
                        } else {
                            iv_base.setVisibility(View.INVISIBLE);
                            iv_led.setVisibility(View.INVISIBLE);
                            tv_alarm_text.setTextColor(getResources().getColor(R.color.black));
                        }
                    } catch (Exception e) {
                        iv_base.setVisibility(View.INVISIBLE);
                        iv_led.setVisibility(View.INVISIBLE);
                        tv_alarm_text.setTextColor(getResources().getColor(R.color.black));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipush_dialog);
        initViews();
    }

    private void initViews() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_led = (ImageView) findViewById(R.id.iv_led);
        iv_base = (ImageView) findViewById(R.id.iv_base);
        Button btn_see = (Button) findViewById(R.id.btn_see);
        tv_alarm_text = (TextView) findViewById(R.id.tv_alarm_text);
        // onSysNoticeOpened may run before or after the views exist; this check and the null check
        // on tv_alarm_text there make the text appear in either order.
        if (notificationMsg != null) {
            tv_alarm_text.setText(notificationMsg);
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToMain();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The animator is restarted only when it is not already running, so a running fade is not
        // reset. The else branch relies on iv_led's drawable implementing Animatable, or the cast
        // throws.
        if (animator != null) {
            if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            Animatable mAnim = (Animatable) iv_led.getDrawable();
            mAnim.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (animator != null) {
            if (animator.isStarted()) {
                // end() moves the fade to its final value (alpha 0.1) and stops it, so isStarted
                // is false again and the next onStart restarts it.
                animator.end();
            }
        } else {
            Animatable mAnim = (Animatable) iv_led.getDrawable();
            mAnim.stop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the newest notification intent when this instance is
        // reused.
        setIntent(intent);
    }

    /**
     * 通知被打开时的回调
     */
    @Override
    protected void onSysNoticeOpened(String title, String notificationMsg, Map<String, String> mExtraMap) {
        this.notificationMsg = notificationMsg;
        this.mExtraMap = mExtraMap;
        if (tv_alarm_text != null) {
            tv_alarm_text.setText(this.notificationMsg);
        }
        // Requires a ':' and a '(' after the last ':'. The found '(' index is always after the
        // colon and so above 0, which makes "> 0" mean "found". Messages without this pattern post
        // no handler message and keep the layout's default indicator.
        if (notificationMsg.contains(":") && notificationMsg.indexOf("(", notificationMsg.lastIndexOf(":")) > 0) {
            // The device type is the text between the last ':' and the first '(' after it. For
            // example, "Alarm:KR-WD3(5)" gives "KR-WD3".
            String type = notificationMsg.substring(notificationMsg.lastIndexOf(":") + 1, notificationMsg.indexOf("(", notificationMsg.lastIndexOf(":")));
            // Only the exact type KR-WD3 gets the fading-LED style (message 2); any other parsed
            // type goes through the arm-state check (message 3).
            if (type.equals("KR-WD3")) {
                Log.e("huyu_AliPushPopupAct", "type: " + type);
                mHandler.sendEmptyMessage(2);
            } else {
                mHandler.sendEmptyMessage(3);
            }
        }
        // ekey has the form count_file_interval, e.g. "3_2_1" gives playCustomSound(3, 2, 1). A
        // missing ekey, fewer than three parts or non-numeric parts throw, and the catch only logs
        // the error.
        try {
            String ekey = mExtraMap.get("ekey");
            if (ekey.contains("_")) {
                String[] strings = ekey.split("_");
                int playCount = Integer.parseInt(strings[0]);
                int playFileIndex = Integer.parseInt(strings[1]);
                int playIntervalTimeIndex = Integer.parseInt(strings[2]);
                CrashApplication.sSelbenixWifiSDK.playCustomSound(playCount, playFileIndex, playIntervalTimeIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        goBackToMain();
    }

    /**
     * Opens MainActivity_GIZ when auto-login is on, otherwise LoginActivity. CLEAR_TOP brings an
     * existing instance forward and removes the activities above it, pageIndex 0 selects the first
     * page, and the popup then finishes.
     */
    private void goBackToMain() {
        Class clas;
        if (SettingManager.getInstance(this).getAutoLogin()) {
            clas = MainActivity_GIZ.class;
        } else {
            clas = LoginActivity.class;
        }
        Intent intent = new Intent(this, clas);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("pageIndex", 0);
        intent.putExtra("AutoLogin", true);
        startActivity(intent);
        finish();
    }

    /**
     * True only when flag is "e" and sno is one of the ten listed codes. A null flag or sno gives
     * false because equals is called on the literals.
     */
    private boolean isArmState(String flag, String sno) {
        if ("e".equals(flag)) {
            if ("100".equals(sno)) {
                return true;
            } else if ("137".equals(sno)) {
                return true;
            } else if ("103".equals(sno)) {
                return true;
            } else if ("110".equals(sno)) {
                return true;
            } else if ("120".equals(sno)) {
                return true;
            } else if ("121".equals(sno)) {
                return true;
            } else if ("122".equals(sno)) {
                return true;
            } else if ("130".equals(sno)) {
                return true;
            } else if ("131".equals(sno)) {
                return true;
            } else if ("151".equals(sno)) {
                return true;
            }
        }
        return false;
    }
}
