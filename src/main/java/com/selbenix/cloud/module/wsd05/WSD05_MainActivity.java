/*
 * Shows one sensor device's battery level and its alarm, normal or fault state, and lets the user
 * clear an active alarm. Network callbacks such as didGetDoorSensorInfo, didEventResponse and
 * didSuperCustom do not touch views. They post enum-keyed messages to the main-thread handler,
 * which redraws from the shared appDevice field. initData polls status with retries and a timeout,
 * and a successful UPDATE_UI cancels whatever is still pending. Clearing an alarm sends a custom
 * command with its own 10-second timeout, and on success the status polling starts again.
 */
package com.selbenix.cloud.module.wsd05;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.cloud.config.NetFunc;
import com.selbenix.cloud.module.wgd16.WGD16_SettingsActivity;
import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.cloud.push.WSD05SoundPoolUtlis;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.selbenix.sdk.entity.ReportInfoEntity;
import com.selbenix.sdk.util.io.StringUtils;
import com.selbenix.sdk.util.ui.DialogUtils;
import com.selbenix.sdk.util.ui.LogUtils;
import com.selbenix.sdk.util.ui.SettingManager;
import com.selbenix.sdk.util.ui.ToastUtils;
import com.elnodor.base.CrashApplication;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门磁控制页面
 */
public class WSD05_MainActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_battery, iv_settings, iv_alarm, iv_normal, iv_fault, iv_state;
	private ImageView iv_arm_clear;
	private TextView tv_remark,  tv_alarm;
	/**
	 * True until the first onPause, so onResume redraws only when the user returns to the page,
	 * not on the initial launch, which initData already covers.
	 */
	private boolean isFirst;
	/**
	 * Hours east of UTC, derived from the minute offset, e.g. getTimezoneOffset() of -480 gives
	 * 8.0 and of 330 gives -5.5.
	 */
	private double diff;
	private boolean isArm;
	/**
	 * Kept so checkPwd does not stack a second password dialog and so onDestroy can dismiss it.
	 */
	private Dialog pwdDialog;

	/**
	 * Messages carry an entry's ordinal as what, and the handler maps it back with values(), so
	 * senders and handler must both go through ordinal().
	 */
	private enum Handler_key {
		UPDATE_UI,
		GET_STATUE,
		UPDATE_STATUE,
		GET_STATUE_TIMEOUT,
		UPDATE_NAME,
		ARM_CLEAR,
		ARM_CLEAR_SUCCESS,
		ARM_CLEAR_TIMEOUT
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A what value that is not an ordinal of Handler_key would throw here, so only this
			// enum's ordinals may be posted.
			Handler_key key = Handler_key.values()[msg.what];
			switch (key) {
			case UPDATE_UI:
				// The first load makes the progress dialog non-cancelable; once data has arrived,
				// later refreshes can be dismissed by the user.
				pDialog.setCanceledOnTouchOutside(true);
				pDialog.setCancelable(true);
				DialogUtils.dismissDialog(pDialog);
				// Cancels the remaining scheduled retries and the timeout, so a fresh answer is
				// not followed by extra requests or a false timeout toast.
				handler.removeMessages(Handler_key.GET_STATUE_TIMEOUT.ordinal());
				handler.removeMessages(Handler_key.GET_STATUE.ordinal());
				try {
					appDevice = getCurrentDevice();
					if (appDevice == null) {
						iv_settings.setVisibility(View.GONE);
						return;
					}
					iv_settings.setVisibility(View.VISIBLE);
					tv_remark.setText(appDevice.getName());
					checkPwd(appDevice.getWd3_pwd());// 检查设备密码是否为本地存储的密码
					String remark = appDevice.getName();
					if (!StringUtils.isEmpty(remark)) {
						tv_remark.setText(remark);
					} else {
						tv_remark.setText(appDevice.getDeviceType());
					}
					int wd3_battery = appDevice.getWd3_battery();
					// A value of 128 selects the USB-powered icon. Otherwise lower percentages map
					// to higher drawable levels, e.g. 55 falls into the ≤60 branch and gives level
					// 3, and 81 or more gives level 1.
					if (128 == wd3_battery) {
						iv_battery.setImageResource(R.drawable.icon_battery_usb_wd3);
					} else {
						iv_battery.setImageResource(R.drawable.wd3_battery_signal);
						if (wd3_battery <= 20) {
							iv_battery.setImageLevel(5);
						} else if (wd3_battery <= 40) {
							iv_battery.setImageLevel(4);
						} else if (wd3_battery <= 60) {
							iv_battery.setImageLevel(3);
						} else if (wd3_battery <= 80) {
							iv_battery.setImageLevel(2);
						} else {
							iv_battery.setImageLevel(1);
						}
					}
					String armState = appDevice.getWsd05_armstate();
					// An empty state is shown as normal. Any non-empty string other than "arming"
					// or "fault" leaves the images as they were.
					if (StringUtils.isEmpty(armState)) {
						iv_state.setImageResource(R.drawable.state_normal);
						iv_arm_clear.setVisibility(View.GONE);
						iv_alarm.setImageResource(R.drawable.state_alarm_unchecked);
						iv_normal.setImageResource(R.drawable.state_normal_checked);
						iv_fault.setImageResource(R.drawable.state_fault_unchecked);
					} else if ("arming".equals(armState)) {
						iv_state.setImageResource(R.drawable.state_alarm);
						iv_alarm.setImageResource(R.drawable.state_alarm_checked);
						iv_normal.setImageResource(R.drawable.state_normal_unchecked);
						iv_fault.setImageResource(R.drawable.state_fault_unchecked);
						// The clear button appears only while arming with the alarm sound flag
						// equal to 1.
						if (1 == appDevice.getWsd05_armsound()) {
							iv_arm_clear.setVisibility(View.VISIBLE);
						}else {
							iv_arm_clear.setVisibility(View.GONE);
						}
					} else if ("fault".equals(armState)) {
						iv_state.setImageResource(R.drawable.state_fault);
						iv_arm_clear.setVisibility(View.GONE);
						iv_alarm.setImageResource(R.drawable.state_alarm_unchecked);
						iv_normal.setImageResource(R.drawable.state_normal_unchecked);
						iv_fault.setImageResource(R.drawable.state_fault_checked);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_STATUE:
				// GET_STATUE shows the progress dialog; UPDATE_STATUE refreshes silently because
				// push events trigger it.
				if (appDevice != null) {
					DialogUtils.showDialog(WSD05_MainActivity.this, pDialog);
					getDoorSensorInfo(appDevice);
				}
				break;
			case UPDATE_STATUE:
				if (appDevice != null) {
					getDoorSensorInfo(appDevice);
				}
				break;
			// Also posted for failure codes from didGetDoorSensorInfo and didSetDeviceName, so a
			// rejected request shows the same timeout toast.
			case GET_STATUE_TIMEOUT:
				DialogUtils.dismissDialog(pDialog);
				ToastUtils.showShort(WSD05_MainActivity.this,
						R.string.kr_loading_data_timeout);
				break;
			case UPDATE_NAME:
				tv_remark.setText(appDevice.getName());
				break;	
			case ARM_CLEAR:
				DialogUtils.showDialog(WSD05_MainActivity.this, pDialog);
				// Drops the pending status retries, so polling does not run alongside the clear
				// request; the clear's own timeout stays.
				handler.removeMessages(Handler_key.GET_STATUE.ordinal());
				handler.removeMessages(Handler_key.GET_STATUE_TIMEOUT.ordinal());
				clearArm();
				break;
			case ARM_CLEAR_SUCCESS:
				// Cancels the clear timeout, re-enables the button, pauses the alarm sound, then
				// restarts polling so the screen shows the cleared state.
				handler.removeMessages(Handler_key.ARM_CLEAR_TIMEOUT.ordinal());
				iv_arm_clear.setClickable(true);
				WSD05SoundPoolUtlis.getInstance().pausePlay();
				initData();
				break;
			case ARM_CLEAR_TIMEOUT:
				// Re-enables the button that onClick disabled, so the user can try again.
				iv_arm_clear.setClickable(true);
				DialogUtils.dismissDialog(pDialog);
				ToastUtils.showShort(WSD05_MainActivity.this, R.string.kr_loading_data_timeout);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 判断设备密码是否为本地存储的密码，不是则提示输入密码
	 * @param devicePwd 设备密码
	 */
	protected void checkPwd(String devicePwd) {
		// An empty device password means no check is made and no dialog appears.
		if(StringUtils.isEmpty(devicePwd)){
			return;
		}
		String uniqueDeviceId = this.appDevice.getUniqueDeviceId();
		String dbPwd = settingManager.getDevicePwd(uniqueDeviceId).substring(0,4);
		LogUtils.i("WD3", "checkPwd: 设备密码：" + devicePwd + ";保存的密码：" + dbPwd);
		// "1234" and the locally saved password both pass; a mismatch prompts only when no
		// password dialog is already showing.
		if (!devicePwd.equals("1234") && !devicePwd.equals(dbPwd) && (pwdDialog == null || !pwdDialog.isShowing())) {
			String title = getString(R.string.kr_w10c_device_pwd);
			String inputTip = getString(R.string.kr_w10c_input_device_pwd);
			int passwordNum = 4;
			pwdDialog = DialogUtils.getCheckPwdDialog(this, title, inputTip,// 获取输入密码的Dialog
					devicePwd, new DialogUtils.Did() {

						@Override
						public void didError(String errorStr) {// 当密码错误时回调
							ToastUtils.showShort(getApplicationContext(), R.string.kr_login_failed_pwd_error);
						}

						@Override
						public void didConfirm(String inputStr) {// 保存密码
							// The entered value is saved under the device's unique id, and the
							// next UPDATE_UI compares against it.
							settingManager.setDevicePwd(uniqueDeviceId, inputStr);
						}

					}, passwordNum);
			DialogUtils.showDialog(this, pwdDialog);// 提示输入密码
		}
	}
	
	/**
	 * 解除警报
	 */
	private void clearArm() {
		// The command's result arrives asynchronously through didSuperCustom. Without the SDK the
		// button is simply re-enabled, and the pending ARM_CLEAR_TIMEOUT still fires later.
		if(CrashApplication.sSelbenixWifiSDK != null){
			SettingManager settingManager = SettingManager.getInstance(this);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("managerid", settingManager.getManagerId());
			params.put("id", appDevice.getDatebaseId());
			params.put("iscleararming", 1);
			CrashApplication.sSelbenixWifiSDK.sendCustomCMD(NetFunc.CLEAR_ARMING.getRequestFunc(), params);
		}else{
			iv_arm_clear.setClickable(true);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_wsd05);
		isFirst = true;
		appDevice = getCurrentDevice();
		// Without a selected device there is nothing to show, so the page closes before any view
		// or handler work.
		if (appDevice == null) {
			finish();
			return;
		}
		diff = -new Date().getTimezoneOffset() / 60.0;
		initViews();
		// Created before initData because the first GET_STATUE shows this dialog immediately.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.kr_loading_data));
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(false);
		initData();
	}

	private void initData() {
		if (appDevice != null) {
			handler.sendEmptyMessage(Handler_key.GET_STATUE.ordinal());
			// Requests go out at 0, 3000 and 6000 ms, and the timeout follows at 9000 ms unless an
			// UPDATE_UI cancels them first.
			handler.sendEmptyMessageDelayed(Handler_key.GET_STATUE.ordinal(), 3 * 1000);
			handler.sendEmptyMessageDelayed(Handler_key.GET_STATUE.ordinal(), 3 * 2000);
			handler.sendEmptyMessageDelayed(Handler_key.GET_STATUE_TIMEOUT.ordinal(), 3 * 3000);
		}
	}

	private void initViews() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_battery = (ImageView) findViewById(R.id.iv_battery);
		iv_settings = (ImageView) findViewById(R.id.iv_settings);
		iv_settings.setVisibility(View.GONE);
		iv_state = (ImageView) findViewById(R.id.iv_state);
		iv_alarm = (ImageView) findViewById(R.id.iv_alarm);
		iv_normal = (ImageView) findViewById(R.id.iv_normal);
		iv_fault = (ImageView) findViewById(R.id.iv_fault);
		iv_arm_clear = (ImageView) findViewById(R.id.iv_arm_clear);

		tv_remark = (TextView) findViewById(R.id.tvTitle_name);
		
		tv_alarm = (TextView) findViewById(R.id.tv_alarm);
		
		iv_back.setOnClickListener(this);
		iv_arm_clear.setOnClickListener(this);
		iv_settings.setOnClickListener(this);
		
		// The gas device type gets its own label for the alarm row.
		if ("KR-NGD33".equals(appDevice.getDeviceType())) {
			tv_alarm.setText(R.string.alarm_state_gas);
		} else {
			tv_alarm.setText(R.string.alarm_state);
		}
		
	}

	private void setTimezone() {
		// Works on a clone so the displayed appDevice keeps its values until the server reports
		// the change.
		APPDeviceInfoEntity temp = (APPDeviceInfoEntity) appDevice.clone();
		temp.setWd3_timezone(diff);
		setDoorSensorInfo(temp);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		if (!isFirst) {
			handler.sendEmptyMessage(Handler_key.UPDATE_UI.ordinal());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isFirst = false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_settings:
			startActivity(new Intent(this, WGD16_SettingsActivity.class));
			break;
		case R.id.iv_arm_clear:
			if(appDevice != null){
				// Disabled to block repeated taps until ARM_CLEAR_SUCCESS or ARM_CLEAR_TIMEOUT
				// turns it back on.
				iv_arm_clear.setClickable(false);
				handler.sendEmptyMessage(Handler_key.ARM_CLEAR.ordinal());
				handler.sendEmptyMessageDelayed(Handler_key.ARM_CLEAR_TIMEOUT.ordinal(), 10 * 1000);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DialogUtils.dismissDialog(pDialog,pwdDialog);
		// Removes every queued message so no delayed retry or timeout runs against views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		getSuperTradeLogCache().clear();
	}

	@Override
	public void didGetDoorSensorInfo(int code, String msg,
			JSONObject datasJson, APPDeviceInfoEntity appDevice) {
		if (code == 0) {
			// The response entity replaces the shared device before the redraw, so UPDATE_UI reads
			// the new values.
			this.appDevice = appDevice;
			handler.sendEmptyMessage(Handler_key.UPDATE_UI.ordinal());
		} else {
			handler.sendEmptyMessage(Handler_key.GET_STATUE_TIMEOUT.ordinal());
		}
	}

	@Override
	public void didSetDeviceName(int code, String msg, String deviceId,
			String uniqueDeviceId, String name) {
		if (code == 0) {
			handler.sendEmptyMessage(Handler_key.UPDATE_NAME.ordinal());
		} else {
			handler.sendEmptyMessage(Handler_key.GET_STATUE_TIMEOUT.ordinal());
		}
	}
	
	/**
	 * 判断是否是当前选中设备
	 * @param uniqueDeviceId 设备的唯一Id
	 * @return boolean
	 */
	private boolean isCurrentDevice(String uniqueDeviceId) {
		// appDevice is null after a refresh that found no current device.
		if (uniqueDeviceId == null || appDevice == null) {
			return false;
		}
		if (uniqueDeviceId.equals(appDevice.getUniqueDeviceId())) {
			return true;
		}
		return false;
	}
	

	@Override
	public void didEventResponse(ReportInfoEntity eventInfo) {// 服务器推送事件更新数据
		LogUtils.i("WD3 事件上报", "服务器推送事件更新数据");
		// Push events for other devices are ignored; a matching one triggers a silent status
		// refresh.
		if(isCurrentDevice(eventInfo.getUniqueDeviceId())){
			handler.sendEmptyMessage(Handler_key.UPDATE_STATUE.ordinal());
		}
	}
	
	@Override
	public void didSuperCustom(ResponseEntity reEntity) {
		super.didSuperCustom(reEntity);
		String responseFunc = reEntity.getFunc();
		// Only clear-arming responses are handled here. A non-zero code shows the server message
		// and leaves the button to be re-enabled by the timeout.
		if (NetFunc.CLEAR_ARMING.getResponseFunc().equals(responseFunc)) {
			try {
				if (reEntity.getCode() == 0) {
					handler.sendEmptyMessage(Handler_key.ARM_CLEAR_SUCCESS.ordinal());
				} else {
					ToastUtils.showLong(getApplicationContext(), reEntity.getMsg());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The activity may be reused for another selected device, so it re-reads the device and
		// restarts polling, or closes if none is selected.
		appDevice = getCurrentDevice();
		if (appDevice == null) {
			finish();
			return;
		}
		initData();
	}

}
