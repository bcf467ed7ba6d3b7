/*
 * Static helpers that turn alarm push data into actions. They classify a message by its flag and
 * sno, build intents for the alarm popup or the main screen, play sounds and wake a locked screen.
 * onNotification stores an alarm's did under DID. onScreenOpen reopens the popup from that stored
 * did and empties it, and the popup's clearState also empties it.
 */
package com.selbenix.cloud.push;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.selbenix.cloud.activity.activity.MainActivity_GIZ;
import com.selbenix.sdk.util.io.StringUtils;
import com.selbenix.sdk.util.ui.LogUtils;
import com.selbenix.sdk.util.ui.SettingManager;
import com.elnodor.base.CrashApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WSD05 报警推送的处理工具
 */
public class WSD05PushUtils {

	/**
	 * Preferences key holding the did of an alarm not yet handled; empty means none.
	 */
	public static final String DID = "wsd05_did";
	private static final String TAG = "TAG_AliPush_广播接收器";

	public static void onScreenOpen(Context context, Intent intent, String devType) {
		SettingManager manager = SettingManager.getInstance(context);
		String did = manager.getCustomStringKeyValue(DID);

		// The popup opens only once per stored did, because the value is emptied right after.
		if (!StringUtils.isEmpty(did)) {
			context.startActivity(getClearArmIntent(context, did, devType));
			manager.setCustomStringKeyValue(DID, "");
		}
	}

	public static void onNotification(Context context, String title,
									  String summary, Map<String, String> extraMap) {
		String did = extraMap.get("did");
		String sno = extraMap.get("sno");
		String flag = extraMap.get("flag");
		String devType = extraMap.get("devtype");
		if (isArmState(flag, sno)) {
			SettingManager.getInstance(context).setCustomStringKeyValue(DID, did);
			Intent intent = getClearArmIntent(context, did, devType);
			context.startActivity(intent);
			lightScreenAndPlay(context);
		} else if ("e".equals(flag) && "601".equals(sno)) {
			// 专用于报警的音效
			WSD05SoundPoolUtlis.getInstance().play();
			lightScreenAndPlay(context);
		} else {
			// 普通的推送，播放推送提示音
			WSD05SoundPoolUtlis.getInstance().playPushSound();
		}
	}

	public static void lightScreenAndPlay(Context context) {
		PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// 判断是否锁屏
		boolean isKeyguard = Build.VERSION.SDK_INT > 22 ? mKeyguardManager.isDeviceLocked() : mKeyguardManager.inKeyguardRestrictedInputMode();

		// Nothing happens when the screen is not locked or the SDK is absent.
		if (isKeyguard) {
			PowerManager.WakeLock mWakelock = mPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
			if (CrashApplication.sSelbenixWifiSDK != null) {
				mWakelock.acquire(WSD05SoundPoolUtlis.getInstance().getPlayTime());
				mWakelock.release();
				WSD05SoundPoolUtlis.getInstance().play();
			}
		}
	}

	/**
	 * Parses the extras as JSON. A null string, a missing key or a non-alarm message falls back to
	 * the main screen and stops the sound.
	 */
	public static void openNotification(Context context, String extraMap) {
		Intent intent = null;
		if (extraMap != null) {
			try {
				JSONObject data = new JSONObject(extraMap);
				String sno = data.getString("sno");
				String did = data.getString("did");
				String flag = data.getString("flag");
				String devType = data.getString("devtype");
				LogUtils.e(TAG, "onNotificationOpened, sno: " + sno + "\n did: " + did + "\n flag:" + flag);
				if (isArmState(flag, sno)) {
					// 启动报警Activity，关闭报警功能
					intent = getClearArmIntent(context, did, devType);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 没有可用的报警参数时打开主界面
		if (intent == null) {
			intent = getOtherIntent(context);
			WSD05SoundPoolUtlis.getInstance().pausePlay();
		}
		context.startActivity(intent);
	}

	/**
	 * True only for flag "e" with sno "111" or "151"; isArmClear uses the same codes with flag
	 * "r". For example, "r" with "151" is a clear.
	 */
	public static boolean isArmState(String flag, String sno) {
		if ("e".equals(flag) && "111".equals(sno)) {
			return true;
		}
		if ("e".equals(flag) && "151".equals(sno)) {
			return true;
		}
		return false;
	}

	public static boolean isArmClear(String flag, String sno) {
		if ("r".equals(flag) && "111".equals(sno)) {
			return true;
		}
		if ("r".equals(flag) && "151".equals(sno)) {
			return true;
		}
		return false;
	}

	/**
	 * NEW_TASK with CLEAR_TASK clears the task before the popup starts, so a repeated alarm
	 * replaces the earlier screen instead of stacking.
	 */
	public static Intent getClearArmIntent(Context context, String did, String devType) {
		Intent intent = new Intent(context, WSD05AliPushPopupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("did", did);
		intent.putExtra("devtype", devType);
		return intent;
	}

	/**
	 * Opens the main screen on page index 1 with auto-login; without CLEAR_TASK the existing task
	 * is kept.
	 */
	public static Intent getOtherIntent(Context context) {
		Intent intent = new Intent(context, MainActivity_GIZ.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("pageIndex", 1);
		intent.putExtra("AutoLogin", true);
		return intent;
	}
}
