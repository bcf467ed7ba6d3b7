/*
 * Reads and writes a camera's prompt-sound switches and three volume levels through the SDK info
 * manager. onCreate takes the camera id from the intent and gets the manager. initView then binds
 * two toggles and three seek bars, requests the current state and wires the listeners. The read
 * callback stores both maps in fields and posts GET_DATA, whose handler copies them into the
 * views. Each toggle click or seek-bar release sends a one-entry map for just that setting, and
 * each result posts SET_SUCC or SET_FAIL to show a toast.
 */
package com.calviza.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.sdk.util.ui.LogUtils;
import com.selbenix.sdk.util.ui.ToastUtils;
import com.elnodor.base.TitleView;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmVolume.TipVolumeType;
import com.nordaren.core.model.XmVolume.VolumeValueType;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.core.sysInterface.OnXmVolumeSwitchListener;

import java.util.HashMap;

public class CameraVoiceActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener{
	
	private IXmInfoManager mXmInfoManager;
	/**
	 * Filled by the read callback and read only in the GET_DATA case. The message is posted after
	 * both assignments, so the handler sees both maps.
	 */
	private HashMap<TipVolumeType, Boolean> mTipSwitches;
	private HashMap<VolumeValueType, Integer> mVolumeValues;
	
	private int cameraId;
	private ToggleButton tb_video,tb_wifi;
	private SeekBar seekbar_talk,seekbar_voice,seekbar_mic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_voice_pw);
		Intent intent = getIntent();
		if (intent!=null) {
			cameraId = intent.getIntExtra("uid", 0);
		}else {
			finish();
		}
		// With no "uid" extra the id falls back to 0.
		mXmInfoManager = XmSystem.getInstance().xmGetInfoManager(cameraId);
		initView();
	}

	private void initView() {
		TitleView titleView = findViewById(R.id.title_top);
		titleView.setTitle(getString(R.string.pw_settings_volume));
		titleView.setButton(0);
		titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
			
			@Override
			public void OnNavigationButtonClick(int which) {
				// Only button index 0 closes the screen; other indexes are ignored.
				if (which == 0) {
					finish();
				}
			}
		});
		
		tb_video = findViewById(R.id.tb_video);
		tb_wifi = findViewById(R.id.tb_wifi);
		seekbar_talk = findViewById(R.id.seekbar_talk);
		seekbar_voice = findViewById(R.id.seekbar_voice);
		seekbar_mic = findViewById(R.id.seekbar_mic);
		
		// Asynchronous read. The views keep their layout defaults until GET_DATA arrives; on error
		// they stay that way and only a log line is written.
		mXmInfoManager.xmGetVolumeState(new OnXmVolumeSwitchListener() {
			
			@Override
			public void onSuc(HashMap<TipVolumeType, Boolean> tipSwitches, HashMap<VolumeValueType, Integer> volumeValues) {
				LogUtils.i("PW_SDK", "SettingsActivity GetVolumeState Success");
				mTipSwitches = tipSwitches;
				mVolumeValues = volumeValues;
				Message.obtain(handler, Handler_key.GET_DATA.ordinal()).sendToTarget();
			}
			
			@Override
			public void onErr(XmErrInfo info) {
				LogUtils.w("PW_SDK", "SettingsActivity GetVolumeState Error = " + info);
			}
		});
		
		tb_video.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<TipVolumeType, Boolean> tipHashMap=new HashMap<TipVolumeType, Boolean>();
				// ToggleButton flips its state before onClick runs, so isChecked() here is the new
				// value the user just chose.
				tipHashMap.put(TipVolumeType.StreamType, tb_video.isChecked());
				// Passes null for the volume map and this one-entry switch map, so only the
				// stream-type switch goes in the request.
				mXmInfoManager.xmSetVolumeSwitchAndValues(new OnXmSimpleListener() {
					
					@Override
					public void onSuc() {
						LogUtils.i("PW_SDK", "SettingsActivity SetVideoVolumeSwitch Success");
						Message.obtain(handler, Handler_key.SET_SUCC.ordinal()).sendToTarget();
					}
					
					@Override
					public void onErr(XmErrInfo info) {
						LogUtils.w("PW_SDK", "SettingsActivity SetVideoVolumeSwitch Error = " + info);
						Message.obtain(handler, Handler_key.SET_FAIL.ordinal(),info).sendToTarget();				
					}
				}, null, tipHashMap);
			}
		});
		
		tb_wifi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<TipVolumeType, Boolean> tipHashMap=new HashMap<TipVolumeType, Boolean>();
				// Same request shape as the video toggle, but for the NetConnect switch.
				tipHashMap.put(TipVolumeType.NetConnect, tb_wifi.isChecked());
				mXmInfoManager.xmSetVolumeSwitchAndValues(new OnXmSimpleListener() {
					
					@Override
					public void onSuc() {
						LogUtils.i("PW_SDK", "SettingsActivity SetWifiVolumeSwitch Success");
						Message.obtain(handler, Handler_key.SET_SUCC.ordinal()).sendToTarget();
					}
					
					@Override
					public void onErr(XmErrInfo info) {
						LogUtils.w("PW_SDK", "SettingsActivity SetWifiVolumeSwitch Error = " + info);
						Message.obtain(handler, Handler_key.SET_FAIL.ordinal(),info).sendToTarget();				
					}
				}, null, tipHashMap);
			}
		});
		
		// One listener serves all three bars; onStopTrackingTouch tells them apart by view id.
		seekbar_talk.setOnSeekBarChangeListener(this);
		seekbar_voice.setOnSeekBarChangeListener(this);
		seekbar_mic.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	/**
	 * Writes happen only when the user lets go of a bar, so a drag sends one request with the
	 * final progress rather than one per step. onProgressChanged and onStartTrackingTouch do
	 * nothing.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A fresh map on each release holds only this bar's entry, and the switch-map argument is
		// null.
		HashMap<VolumeValueType, Integer> volumeHashMap=new HashMap<VolumeValueType, Integer>();
		switch (seekBar.getId()) {
		case R.id.seekbar_talk://对讲
			// Progress is sent as it is, in the bar's own range.
			volumeHashMap.put(VolumeValueType.IntercomVolume, seekBar.getProgress());
			mXmInfoManager.xmSetVolumeSwitchAndValues(new OnXmSimpleListener() {
				
				@Override
				public void onSuc() {
					LogUtils.i("PW_SDK", "SettingsActivity SetVolumeValue-talk Success");
					Message.obtain(handler, Handler_key.SET_SUCC.ordinal()).sendToTarget();
				}
				
				@Override
				public void onErr(XmErrInfo info) {
					LogUtils.w("PW_SDK", "SettingsActivity SetVolumeValue-talk Error = " + info);
					Message.obtain(handler, Handler_key.SET_FAIL.ordinal(),info).sendToTarget();				
				}
			}, volumeHashMap, null);
			break;
		case R.id.seekbar_voice://提示音
			volumeHashMap.put(VolumeValueType.TipVolume, seekBar.getProgress());
			mXmInfoManager.xmSetVolumeSwitchAndValues(new OnXmSimpleListener() {
				
				@Override
				public void onSuc() {
					LogUtils.i("PW_SDK", "SettingsActivity SetVolumeValue-voice Success");
					Message.obtain(handler, Handler_key.SET_SUCC.ordinal()).sendToTarget();
				}
				
				@Override
				public void onErr(XmErrInfo info) {
					LogUtils.w("PW_SDK", "SettingsActivity SetVolumeValue-voice Error = " + info);
					Message.obtain(handler, Handler_key.SET_FAIL.ordinal(),info).sendToTarget();				
				}
			}, volumeHashMap, null);
			break;
		case R.id.seekbar_mic://麦克风
			volumeHashMap.put(VolumeValueType.MicVolume, seekBar.getProgress());
			mXmInfoManager.xmSetVolumeSwitchAndValues(new OnXmSimpleListener() {
				
				@Override
				public void onSuc() {
					LogUtils.i("PW_SDK", "SettingsActivity SetVolumeValue-mic Success");
					Message.obtain(handler, Handler_key.SET_SUCC.ordinal()).sendToTarget();
				}
				
				@Override
				public void onErr(XmErrInfo info) {
					LogUtils.w("PW_SDK", "SettingsActivity SetVolumeValue-mic Error = " + info);
					Message.obtain(handler, Handler_key.SET_FAIL.ordinal(),info).sendToTarget();				
				}
			}, volumeHashMap, null);
			break;

		// A bar with any other id sends nothing.
		default:
			break;
		}
	}
	
	/**
	 * Ordinals double as Message.what and handleMessage maps them back with values(), so the order
	 * of the constants is the message code.
	 */
	private enum Handler_key{
		SET_SUCC,
		SET_FAIL,
		GET_DATA
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			Handler_key key = Handler_key.values()[msg.what];
			switch (key) {
			case SET_SUCC:
				ToastUtils.showShort(CameraVoiceActivity.this, getString(R.string.kr_device_set_success));
				break;
			case SET_FAIL:
				// msg.obj here is the XmErrInfo itself, turned into text by the string
				// concatenation.
				ToastUtils.showShort(CameraVoiceActivity.this, getString(R.string.kr_device_set_failed)+"("+msg.obj+")");
				break;
			// Calling setChecked and setProgress from code does not fire the click listeners or
			// onStopTrackingTouch, so showing the device state sends nothing back to it.
			case GET_DATA://更新数据
				// Each key read here must be present in its map, because a missing one yields
				// null, which fails when unboxed.
				tb_video.setChecked(mTipSwitches.get(TipVolumeType.StreamType));
				tb_wifi.setChecked(mTipSwitches.get(TipVolumeType.NetConnect));
				seekbar_talk.setProgress(mVolumeValues.get(VolumeValueType.IntercomVolume));
				seekbar_voice.setProgress(mVolumeValues.get(VolumeValueType.TipVolume));
				seekbar_mic.setProgress(mVolumeValues.get(VolumeValueType.MicVolume));
				break;
			}
		};
	};

}
