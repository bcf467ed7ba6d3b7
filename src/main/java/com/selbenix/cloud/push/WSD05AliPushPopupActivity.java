/*
 * Shows a full-screen alarm popup for one device and lets the user clear the alarm by sliding. The
 * device comes from intent or notification extras "did" and "devtype". Each start or new intent
 * runs initData, which shows a progress dialog and queues state queries on the handler. The SDK
 * listener, registered in onResume, turns replies into handler messages that redraw the screen as
 * normal, alarm or fault. A slide sends a clear-arming command. Success, or a clear reported from
 * elsewhere, stops sound and animation, clears notifications and the stored did, then leaves for
 * another screen.
 */
package com.selbenix.cloud.push;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.hichip.R;
import com.selbenix.animator.AnimationControl;
import com.selbenix.cloud.activity.activity.MainActivity_GIZ;
import com.selbenix.cloud.config.NetFunc;
import com.selbenix.cloud.module.wgd16.WGD16_MainActivity;
import com.selbenix.cloud.module.wsd05.WSD05_MainActivity;
import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.sdk.entity.ReportInfoEntity;
import com.selbenix.sdk.listener.DeviceResponseAdapterListener;
import com.selbenix.sdk.listener.DeviceResponseListener;
import com.selbenix.sdk.util.io.StringUtils;
import com.selbenix.sdk.util.ui.DialogUtils;
import com.selbenix.sdk.util.ui.LogUtils;
import com.selbenix.sdk.util.ui.SettingManager;
import com.selbenix.sdk.util.ui.ToastUtils;
import com.selbenix.widget.SlideToUnlockView;
import com.elnodor.base.CrashApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * WSD05 广播处理activity
 *
 */
public class WSD05AliPushPopupActivity extends AndroidPopupActivity {

	/**
	 * Receives SDK replies and event reports and mostly forwards them as handler messages keyed by
	 * Handler_key ordinals.
	 */
	protected DeviceResponseListener deviceResponseListener = new DeviceResponseAdapterListener() {
		@Override
		public void didSuperCustom(ResponseEntity data) {
			super.didSuperCustom(data);

			// Once another client has cleared this alarm, later replies are dropped so a late
			// state reply cannot redraw the alarm over the "cleared" dialog.
			if (armIsClear) {
				return;
			}
			String func = data.getFunc();
			if (NetFunc.CLEAR_ARMING.getResponseFunc().equals(func)) {
				try {
					if (data.getCode() == 0) {
						handler.sendEmptyMessage(Handler_key.CLEAR_ARM_SUCCESS.ordinal());
					} else {
						ToastUtils.showLong(getApplicationContext(), data.getMsg());
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else if (NetFunc.GET_ARM_STATE.getResponseFunc().equals(func)) {
				try {
					if (data.getCode() == 0) {
						// getString throws JSONException when a key is missing, which lands in the
						// catch below; the MAC is kept as the key for the stored password that
						// checkPwd reads.
						mDevicePwd = data.getData().getString("pwd");
						mDeviceMac = data.getData().getString("mac");
						armState = data.getData().getString("armstate");
						handler.sendEmptyMessage(Handler_key.UPDATE_UI.ordinal());
					} else {
						handler.sendEmptyMessage(Handler_key.GET_STATUE_TIMEOUT.ordinal());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply counts as a failed query, so the progress dialog closes
					// now rather than at the 9 s timeout.
					handler.sendEmptyMessage(Handler_key.GET_STATUE_TIMEOUT.ordinal());
				}
			}
		}

		@Override
		public void didSuperEventResponse(ReportInfoEntity data) {
			super.didSuperEventResponse(data);

			String deviceType = data.getDeviceType();
			// 只对这4种设备进行处理
			boolean cmpType = "KR-WSD05".equals(deviceType) ||
					"KR-NSD05".equals(deviceType) ||
					"KR-NGD33".equals(deviceType) ||
					"KR-WGD161".equals(deviceType);

			// Reports from any other device type are ignored.
			if (!cmpType) {
				return;
			}
			String sno = data.getSno();
			String flag = data.getFlag();
			// An alarm report (flag "e", sno "111" or "151") starts a fresh popup for that device,
			// since getClearArmIntent clears the task first.
			if (WSD05PushUtils.isArmState(flag, sno)) {
				// 启动这个Activity
				Intent intent = WSD05PushUtils.getClearArmIntent(getApplicationContext(), data.getDatebaseId(), data.getDeviceType());
				startActivity(intent);
			} else if (WSD05PushUtils.isArmClear(flag, sno)) {
				// 当前设备的报警已被解除
				if (mDid != null && mDid.equals(data.getDatebaseId())) {
					handler.removeCallbacksAndMessages(null);
					armIsClear = true;
					Message message = handler.obtainMessage(Handler_key.ARM_IS_CLEAR.ordinal());
					message.obj = data.getOperaterAccountName() + getString(R.string.has_cancel_alarm);
					handler.sendMessage(message);
				}
			}
		}
	};
	final String TAG = "AliPushPopupActivity";
	/**
	 * Message.what carries the ordinal of one of these constants, and handleMessage maps it back
	 * with values(); every message is sent from this class.
	 */
	private enum Handler_key {
		UPDATE_UI, GET_STATUE, GET_STATUE_TIMEOUT, CLEAR_ARM_SUCCESS, ARM_IS_CLEAR, CLEAR_ARM, CLEAR_ARM_TIMEOUT,
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Handler_key key = Handler_key.values()[msg.what];
			switch (key) {
				case ARM_IS_CLEAR: {
					clearState();
					// msg.obj holds the operator's account name followed by the "has cancelled"
					// text; the dialog button opens the main screen and closes this popup.
					eventDialog = DialogUtils.getTipsDialog(WSD05AliPushPopupActivity.this, null, msg.obj.toString(),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									Intent intent = WSD05PushUtils.getOtherIntent(WSD05AliPushPopupActivity.this);
									startActivity(intent);
									finish();
								}
							});
					eventDialog.show();
				}
				break;

				case CLEAR_ARM_SUCCESS: {
					DialogUtils.dismissDialog(pDialog);
					clearState();
					Intent intent = WSD05PushUtils.getOtherIntent(WSD05AliPushPopupActivity.this);
					// The default target is the main screen. When the SDK accepts mDid as its
					// current device, the device's own screen opens instead: WGD16 for KR-WGD161,
					// WSD05 for the other types.
					if (CrashApplication.sSelbenixWifiSDK != null && CrashApplication.sSelbenixWifiSDK.setCurrentDevice(mDid)) {
						if ("KR-WGD161".equals(mDevType)) {
							intent = new Intent(WSD05AliPushPopupActivity.this, WGD16_MainActivity.class);
						} else {
							intent = new Intent(WSD05AliPushPopupActivity.this, WSD05_MainActivity.class);
						}
					}
					startActivity(intent);
					finish();
				}
				break;

				// The reply comes back as CLEAR_ARMING through didSuperCustom. Without the SDK
				// nothing is sent, and the 10 s CLEAR_ARM_TIMEOUT later resets the slider.
				case CLEAR_ARM:
					if (CrashApplication.sSelbenixWifiSDK != null) {
						DialogUtils.showDialog(WSD05AliPushPopupActivity.this, pDialog);
						SettingManager manager = SettingManager.getInstance(WSD05AliPushPopupActivity.this);
						HashMap<String, Object> params = new HashMap<>();
						params.put("managerid", manager.getManagerId());
						params.put("id", mDid);
						params.put("iscleararming", 1);
						CrashApplication.sSelbenixWifiSDK.sendCustomCMD(NetFunc.CLEAR_ARMING.getRequestFunc(), params);
					}
					break;

				case CLEAR_ARM_TIMEOUT:
					DialogUtils.dismissDialog(pDialog);
					// Puts the slider back so the user can try again.
					stuv.resetView();
					ToastUtils.showShort(WSD05AliPushPopupActivity.this, R.string.kr_loading_data_timeout);
					break;


				// initData sends this three times. The first good reply posts UPDATE_UI, which
				// removes the queries and the timeout still queued.
				case GET_STATUE:
					if (CrashApplication.sSelbenixWifiSDK != null) {
						SettingManager manager = SettingManager.getInstance(WSD05AliPushPopupActivity.this);
						HashMap<String, Object> params = new HashMap<>();
						params.put("managerid", manager.getManagerId());
						params.put("usercode", manager.getUsername());
						params.put("deviceid", mDid);
						CrashApplication.sSelbenixWifiSDK.sendCustomCMD(NetFunc.GET_ARM_STATE.getRequestFunc(), params);
					}
					break;

				case GET_STATUE_TIMEOUT:
					DialogUtils.dismissDialog(pDialog);
					ToastUtils.showShort(WSD05AliPushPopupActivity.this, R.string.kr_loading_data_timeout);
					break;

				case UPDATE_UI:
					// From here on the progress dialog can be cancelled by the user, including
					// when it is shown again while clearing.
					pDialog.setCanceledOnTouchOutside(true);
					pDialog.setCancelable(true);
					DialogUtils.dismissDialog(pDialog);
					handler.removeMessages(Handler_key.GET_STATUE_TIMEOUT.ordinal());
					handler.removeMessages(Handler_key.GET_STATUE.ordinal());
					// 检查密码正确性
					checkPwd(mDevicePwd);
					try {
						// Empty state means normal, "arming" shows the alarm with sound, and
						// "fault" shows the fault image; any other value leaves the screen as it
						// was.
						if (StringUtils.isEmpty(armState)) {
							if (iv_ring != null) {
								iv_ring.clearAnimation();
							}
							WSD05SoundPoolUtlis.getInstance().pausePlay();
							tv_title.setText(R.string.normal_state);
							iv_main.setImageResource(R.drawable.state_normal);
							iv_ring.setVisibility(View.GONE);
							tv_alarm_text.setVisibility(View.GONE);
							tv_alarm_hint.setVisibility(View.GONE);
							stuv.setVisibility(View.GONE);
						} else if ("arming".equals(armState)) {
							resetArmState();
						} else if ("fault".equals(armState)) {
							if (iv_ring != null) {
								iv_ring.clearAnimation();
							}
							WSD05SoundPoolUtlis.getInstance().pausePlay();
							tv_title.setText(R.string.fault_state);
							iv_main.setImageResource(R.drawable.state_fault);
							iv_ring.setVisibility(View.GONE);
							tv_alarm_text.setVisibility(View.GONE);
							tv_alarm_hint.setVisibility(View.GONE);
							stuv.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};
	private TextView tv_title;
	private ImageView iv_main;
	private TextView tv_alarm_hint;
	private TextView tv_alarm_text;
	private ImageView iv_ring;
	private ImageView iv_back;
	private ProgressDialog pDialog;
	private SlideToUnlockView stuv;
	private AnimationSet animationSet;
	/**
	 * Device id used in state queries and the clear command, and matched against clear reports.
	 */
	private String mDid;
	private String mDeviceMac = "";
	private String mDevType;
	private Dialog eventDialog;
	private Dialog pwdDialog;
	/**
	 * Set when a clear is reported for this device; initData resets it so a new intent listens
	 * again.
	 */
	private boolean armIsClear;
	private String armState;
	private String mDevicePwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 亮屏，在锁屏界面上显示对话框
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		setContentView(R.layout.activity_alipush_dialog_wsd05);

		// A did that is already set is kept; only otherwise are the intent extras read.
		if (mDid == null) {
			mDid = getIntent().getStringExtra("did");
			mDevType = getIntent().getStringExtra("devtype");
		}
		tv_title = ((TextView) findViewById(com.selbenix.cloud.R.id.tv_title));
		iv_main = ((ImageView) findViewById(R.id.iv_main));
		tv_alarm_hint = ((TextView) findViewById(R.id.tv_alarm_hint));
		tv_alarm_text = ((TextView) findViewById(R.id.tv_alarm_text));
		iv_ring = ((ImageView) findViewById(R.id.iv_ring));

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(WSD05AliPushPopupActivity.this, MainActivity_GIZ.class));
				finish();
			}
		});
		stuv = (SlideToUnlockView) findViewById(R.id.stuv);
		stuv.setCallBack(new SlideToUnlockView.CallBack() {
			@Override
			public void onSlide(int i) {
			}

			@Override
			public void onUnlocked() {
				// The command goes out at once, and the timeout fires after 10000 ms unless
				// clearState removes it first on success.
				handler.sendEmptyMessage(Handler_key.CLEAR_ARM.ordinal());
				handler.sendEmptyMessageDelayed(Handler_key.CLEAR_ARM_TIMEOUT.ordinal(), 10000);
			}
		});
		// Ring animation that resetArmState starts while the alarm shows.
		animationSet = AnimationControl.stratAnimation_configWifi();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getString(R.string.kr_loading_data));
		// During the first load the dialog cannot be dismissed, so the user waits for a reply or
		// the 9 s timeout.
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(false);

		initData();
	}

	/**
	 * Resets the cleared flag, then queues state queries at 0, 3000 and 6000 ms with a timeout at
	 * 9000 ms.
	 */
	private void initData() {
		armIsClear = false;
		DialogUtils.dismissDialog(eventDialog);
		DialogUtils.showDialog(WSD05AliPushPopupActivity.this, pDialog);
		// 发送请求，查询当前设备的状态
		handler.sendEmptyMessage(Handler_key.GET_STATUE.ordinal());
		handler.sendEmptyMessageDelayed(Handler_key.GET_STATUE.ordinal(), 3000);
		handler.sendEmptyMessageDelayed(Handler_key.GET_STATUE.ordinal(), 6000);
		handler.sendEmptyMessageDelayed(Handler_key.GET_STATUE_TIMEOUT.ordinal(), 9000);
	}

	@Override
	public void onBackPressed() {
		// Back acts like the back icon: it opens the main screen and closes the popup.
		iv_back.performClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (iv_ring != null) {
			iv_ring.clearAnimation();
		}
		DialogUtils.dismissDialog(pDialog, eventDialog, pwdDialog);

		WSD05SoundPoolUtlis.getInstance().pausePlay();

		// Drops every queued message so no query, timeout or UI update runs after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		// A new intent without a did keeps the current device but still reloads its state.
		String did = getIntent().getStringExtra("did");
		String devType = getIntent().getStringExtra("devtype");
		if (!StringUtils.isEmpty(did)) {
			mDid = did;
			mDevType = devType;
		}
		initData();
	}

	@Override
	protected void onSysNoticeOpened(String title, String summary,
									 Map<String, String> extMap) {
		LogUtils.d(TAG, "Receive ThirdPush notification, title: "
				+ title + ", content: " + summary
				+ ", extraMap: " + extMap);
		// The notification's extras replace the device on screen.
		mDid = extMap.get("did");
		mDevType = extMap.get("devtype");
	}

	/**
	 * 比较设备密码与保存的密码，不一致时弹出密码输入框
	 * @param pwd 设备上获取到的密码
	 */
	protected void checkPwd(String pwd) {
		// An empty device password skips the check. Only the first four characters of the stored
		// password are compared, and the device value "1234" is always accepted. For example,
		// stored "5678ab" and device "5678" match, so any open password dialog closes.
		if (StringUtils.isEmpty(pwd)) {
			return;
		}
		String storedPwd = SettingManager.getInstance(getApplicationContext()).getDevicePwd(mDeviceMac);
		String pwdPrefix = storedPwd.substring(0, 4);// 只比较前4位
		LogUtils.i("WD3", "checkPwd");
		if (pwd.equals("1234") || pwd.equals(pwdPrefix)) {// 密码一致就不再处理
			DialogUtils.dismissDialog(pwdDialog);
			return;
		}

		// UPDATE_UI can run again, so an open password dialog is not stacked with a second one.
		if (pwdDialog != null && pwdDialog.isShowing()) {
			return;
		}
		// A confirmed password is saved under the device MAC for later checks.
		pwdDialog = DialogUtils.getCheckPwdDialog(this, getString(R.string.kr_w10c_device_pwd), getString(R.string.kr_w10c_input_device_pwd), pwd, new DialogUtils.Did() {
			@Override
			public void didConfirm(String newPwd) {
				SettingManager.getInstance(getApplicationContext()).setDevicePwd(mDeviceMac, newPwd);
			}

			@Override
			public void didError(String errorMsg) {
				ToastUtils.showShort(getApplicationContext(), R.string.kr_login_failed_pwd_error);
			}
		}, 4);
		DialogUtils.showDialog(this, pwdDialog);
	}

	/**
	 * Emptying the stored DID stops WSD05PushUtils.onScreenOpen from reopening this popup. Pending
	 * clear command and timeout messages are removed, Alibaba push notifications are cleared, and
	 * on API 26+ all of the app's notifications are cancelled.
	 */
	private void clearState() {
		SettingManager.getInstance(getApplicationContext()).setCustomStringKeyValue(WSD05PushUtils.DID, "");
		if (iv_ring != null) {
			iv_ring.clearAnimation();
		}
		stuv.resetView();
		WSD05SoundPoolUtlis.getInstance().pausePlay();

		handler.removeMessages(Handler_key.CLEAR_ARM.ordinal());
		handler.removeMessages(Handler_key.CLEAR_ARM_TIMEOUT.ordinal());

		// 清除阿里云推送的通知
		PushServiceFactory.getCloudPushService().clearNotifications();
		// 清除通知栏中的全部通知
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		}
	}

	/**
	 * Shows the alarm view and starts the ring animation and sound. Gas texts are used for
	 * KR-NGD33 and KR-WGD161, and smoke texts for the other types.
	 */
	private void resetArmState() {
		iv_main.setImageResource(R.drawable.state_alarm);
		iv_ring.setVisibility(View.VISIBLE);
		tv_alarm_text.setVisibility(View.VISIBLE);
		tv_alarm_hint.setVisibility(View.VISIBLE);
		stuv.setVisibility(View.VISIBLE);
		// 按设备类型显示燃气或烟感的报警文字
		if ("KR-NGD33".equals(mDevType) || "KR-WGD161".equals(mDevType)) {
			tv_title.setText(R.string.alarm_state_gas);
			tv_alarm_text.setText(R.string.gas_emergency_alarm);
			tv_alarm_hint.setText(R.string.gas_emergency_alarm_hint);
		} else {
			tv_title.setText(R.string.alarm_state);
			tv_alarm_text.setText(R.string.smoke_emergency_alarm);
			tv_alarm_hint.setText(R.string.smoke_emergency_alarm_hint);
		}
		iv_ring.startAnimation(animationSet);
		WSD05SoundPoolUtlis.getInstance().play();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is set again on each resume, so replies reach this popup while it is in
		// front.
		if (CrashApplication.sSelbenixWifiSDK != null) {
			CrashApplication.sSelbenixWifiSDK.setDeviceListener(deviceResponseListener);
		}
	}
}
