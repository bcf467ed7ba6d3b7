/*
 * Shows and changes two motion switches and the motion detection sensitivity of one device. The
 * two switches are packed into one state, mMove (0 to 3), which comes from the launching intent
 * and goes to the server as SET_N65_MOVE_REQUEST. That state changes only when a matching
 * SET_N65_MOVE_RESPONSE arrives. Sensitivity travels separately: it is loaded from and written to
 * the camera info manager chosen by the CameraId extra, with the seek bar in between. The alarm
 * switch row is shown only when the cached version parses to a number above 12.
 */
package com.selbenix.cloud.module.n65;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.elnodor.base.TitleView;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmMotionParam;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.xw.repo.BubbleSeekBar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class N65_MotionActivity extends BaseActivity implements View.OnClickListener, BubbleSeekBar.OnProgressChangedListener {

    private TitleView titleView;
    private ToggleButton tb_move, tb_move_alarm;
    private BubbleSeekBar mBubbleSeekBar;
    /**
     * Packed switch state: tb_move is on for 1 and 3, and tb_move_alarm is on for 0 and 1, so each
     * of the four values is one on/off combination.
     */
    private int mMove;
    private RelativeLayout rl_move_alarm;
    private ACache aCache;
    /**
     * Stays null until xmGetMotionParams succeeds; until then the seek bar writes nothing.
     */
    private XmMotionParam mXmMotionParam;
    private IXmInfoManager mXmInfoManager;
    private int mCameraId;

    /**
     * Set just before the loaded sensitivity is applied to the seek bar, so the callback that
     * setProgress causes can be skipped instead of being written back.
     */
    private boolean isFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n65_activity_motion);
        // Both the move request and the reply filter dereference appDevice, so the extra must be
        // present.
        appDevice = getIntent().getParcelableExtra("APPDeviceInfoEntity");
        // A missing move extra falls back to 0, which shows move off and alarm on.
        mMove = getIntent().getIntExtra("move", 0);
        mCameraId =getIntent().getIntExtra("CameraId", 0);
        aCache = ACache.get(this);
        initView();
        initData();
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.title_top);
        titleView.setTitle(getString(R.string.setting));
        titleView.setButton(0);
        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                finish();
            }
        });
        findViewById(R.id.rl_move).setOnClickListener(this);
        rl_move_alarm = (RelativeLayout) findViewById(R.id.rl_move_alarm);
        rl_move_alarm.setOnClickListener(this);
        tb_move = (ToggleButton) findViewById(R.id.tb_move);
        tb_move_alarm = (ToggleButton) findViewById(R.id.tb_move_alarm);
        mBubbleSeekBar = (BubbleSeekBar) findViewById(R.id.bubbleSeekBar);
    }

    private void initData() {
        // Draws the intent's state first. The listener is registered before the load, so the later
        // setProgress reaches getProgressOnFinally and is absorbed there by isFirst.
        updateView(mMove);
        mBubbleSeekBar.setOnProgressChangedListener(this);
        mXmInfoManager = XmSystem.getInstance().xmGetInfoManager(mCameraId);
        mXmInfoManager.xmGetMotionParams(new OnXmListener<XmMotionParam>() {
            @Override
            public void onSuc(XmMotionParam xmMotionParam) {
                isFirst = true;
                mXmMotionParam = xmMotionParam;
                // The load listener may not run on the UI thread, so the seek bar change is posted
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBubbleSeekBar.setProgress(mXmMotionParam.getDetectionSense());
                    }
                });
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {

            }
        });

        // Example: a cached "13" parses to 13 and shows the row. "12", a one-character string such
        // as "9", or text that fails to parse leave the row as laid out, and the parse error is
        // swallowed.
        String version = aCache.getAsString(N65_Constant.VERSION);
        if (!TextUtils.isEmpty(version) && version.length() > 1) {
            try {
                int i = Integer.parseInt(version);
                if (i > 12) {
                    rl_move_alarm.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Flips only the move flag: 0 and 1 swap and 2 and 3 swap, so the alarm flag is kept;
            // any other state sends 0.
            case R.id.rl_move:
                int m=0;
                if(mMove==0){
                    m=1;
                }else if(mMove==1){
                    m=0;
                }else if(mMove==2){
                    m=3;
                }else if(mMove==3){
                    m=2;
                }
                // mMove itself is not changed here, so a second tap before the reply sends the
                // same value again.
                setN65Move(m);
                break;
            // Flips only the alarm flag: 0 and 2 swap, 1 and 3 swap. Example: state 1 (both on)
            // sends 3 (move on, alarm off).
            case R.id.rl_move_alarm:
                int move=0;
                if(mMove==0){
                    move=2;
                }else if(mMove==1){
                    move=3;
                }else if(mMove==2){
                    move=0;
                }else if(mMove==3){
                    move=1;
                }
                setN65Move(move);
                break;
        }
    }

    private void setN65Move(int move) {
        HashMap<String, Object> map = new HashMap<>();
        // ACCOUNT is also the field didSuperCustom checks on the reply.
        map.put(N65_Constant.DEVICE_ID, appDevice.getDatebaseId());
        map.put(N65_Constant.ACCOUNT, appDevice.getImeaOrMac());
        map.put(N65_Constant.CTRL_TYPE, appDevice.getCtype());
        map.put(N65_Constant.MOVE_ON_OFF, move);
        sendCustomCMD(N65_Constant.SET_N65_MOVE_REQUEST, map);
    }

    @Override
    public void didSuperCustom(ResponseEntity responseEntity) {
        super.didSuperCustom(responseEntity);
        JSONObject data = responseEntity.getData();
        String func = responseEntity.getFunc();
        try {
            // A reply without account throws JSONException and is only logged; replies for another
            // device return early.
            String account = data.getString(N65_Constant.ACCOUNT);
            if (!appDevice.getImeaOrMac().equals(account))
                return;
            if (N65_Constant.SET_N65_MOVE_RESPONSE.equals(func)) {
                // The switches show the state the reply reports, not the value that was sent.
                mMove = data.getInt(N65_Constant.MOVE_ON_OFF);
                updateView(mMove);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateView(final int move) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so this
        // can be called from reply callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tb_move.setChecked(move == 1 || move == 3);
                tb_move_alarm.setChecked(move == 1 || move == 0);
            }
        });
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

        // The first callback comes from setting the loaded value, not from the user
        if (isFirst) {
            isFirst = false;
            return;
        }

        // A bar movement made before the parameters load is dropped.
        if (mXmMotionParam == null) return;

        // The whole loaded parameter object is written back with only the sensitivity changed;
        // both write callbacks are empty, so the outcome is not shown.
        mXmMotionParam.setDetectionSense(progress);

        mXmInfoManager.xmSetMotionParams(new OnXmSimpleListener() {

            @Override
            public void onSuc() {

            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
            }
        }, mXmMotionParam);
    }
}
