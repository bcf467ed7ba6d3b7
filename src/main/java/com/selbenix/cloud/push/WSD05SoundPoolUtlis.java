package com.selbenix.cloud.push;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import com.hichip.R;

/**
 * Plays the WSD05 alarm sound (looped for PLAY_TIME, until paused) and the short push tone.
 */
public class WSD05SoundPoolUtlis {

	private static final long PLAY_TIME = 30 * 1000;
	private static WSD05SoundPoolUtlis instance;

	private final SoundPool soundPool;
	private final int alarmSoundId, pushSoundId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int alarmStreamId;
	/** When the alarm that is playing ends; 0 when none plays. */
	private long playCompleteTime;

	private final Runnable stopRunnable = new Runnable() {
		@Override
		public void run() {
			pausePlay();
		}
	};

	private WSD05SoundPoolUtlis(Context context) {
		soundPool = new SoundPool(2, AudioManager.STREAM_ALARM, 0);
		alarmSoundId = soundPool.load(context, R.raw.wsd05_alarm, 1);
		pushSoundId = soundPool.load(context, R.raw.wsd05_push, 1);
	}

	public static synchronized WSD05SoundPoolUtlis getInstance() {
		if (instance == null) {
			instance = new WSD05SoundPoolUtlis(getApplication());
		}
		return instance;
	}

	/** The application context, from the process's ActivityThread (nothing hands one in). */
	private static Context getApplication() {
		try {
			return (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the alarm sound; while one is still playing, it goes on and is not restarted. */
	public synchronized void play() {
		long now = System.currentTimeMillis();
		if (now < playCompleteTime) {
			return;
		}
		pausePlay();
		alarmStreamId = soundPool.play(alarmSoundId, 1, 1, 1, -1, 1);
		playCompleteTime = now + PLAY_TIME;
		handler.postDelayed(stopRunnable, PLAY_TIME);
	}

	public void playPushSound() {
		soundPool.play(pushSoundId, 1, 1, 0, 0, 1);
	}

	public synchronized void pausePlay() {
		handler.removeCallbacks(stopRunnable);
		soundPool.stop(alarmStreamId);
		playCompleteTime = 0;
	}

	public long getPlayTime() {
		return PLAY_TIME;
	}

	/** Lets the next play() start the alarm sound again. */
	public synchronized void resetPlayCompleteTime() {
		playCompleteTime = 0;
	}
}
