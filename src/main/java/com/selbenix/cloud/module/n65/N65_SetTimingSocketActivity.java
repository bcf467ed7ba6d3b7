/*
 * Edits one timed on/off rule for a socket of an N65 device, either a new rule or an existing one
 * passed in. onCreate reads the launch extras, then initView binds the widgets and initData sets
 * them up, filling them from the existing rule when there is one. On confirm, onClick packs the
 * weekdays into a bitmask and packs the on/off choice and socket number into one attr value. It
 * sends these with the time as a custom command, broadcasts a loading action and closes.
 */
package com.selbenix.cloud.module.n65;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.sdk.util.ui.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置定时插座界面
 *
 */
public class N65_SetTimingSocketActivity extends BaseActivity implements
		View.OnClickListener {

	private ToggleButton timing_onoff;
	private CheckBox cb_mon, cb_tue, cb_wed, cb_thi, cb_fri, cb_sat, cb_sun;
	private TimePicker timePicker;
	private TextView cancel, confirm;
	/**
	 * Null in add mode; initData fills the widgets from it only when it is set.
	 */
	private N65_Timing n65_timing;
	private int groupNum;
	private NumberPicker numberPicker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_timing_outlet_w10c);
		boolean isAdd = getIntent().getBooleanExtra("IsAdd", false);
		appDevice = getIntent().getParcelableExtra("APPDeviceInfoEntity");
		if (isAdd) {
			// Add mode takes the group from the extras, defaulting to 1; edit mode takes it from
			// the passed rule.
			groupNum = getIntent().getIntExtra("group", 1);
		} else {
			n65_timing = getIntent().getParcelableExtra("N65_Timing");
			groupNum = n65_timing.groupNum;
		}
		// Views must be bound here before initData uses them.
		initView();
		initData();
	}

	private void initView() {
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		cancel = (TextView) findViewById(R.id.cancel);
		confirm = (TextView) findViewById(R.id.confirm);
		cb_mon = (CheckBox) findViewById(R.id.cb_mon);
		cb_tue = (CheckBox) findViewById(R.id.cb_tue);
		cb_wed = (CheckBox) findViewById(R.id.cb_wed);
		cb_thi = (CheckBox) findViewById(R.id.cb_thi);
		cb_fri = (CheckBox) findViewById(R.id.cb_fri);
		cb_sat = (CheckBox) findViewById(R.id.cb_sat);
		cb_sun = (CheckBox) findViewById(R.id.cb_sun);
		timing_onoff = (ToggleButton) findViewById(R.id.timing_onoff);
		numberPicker = (NumberPicker) findViewById(R.id.numberPicker);
	}

	private void initData() {
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		numberPicker.setMaxValue(4);
		numberPicker.setMinValue(1);
		timePicker.setIs24HourView(true);

		if (n65_timing != null) {
			numberPicker.setValue(n65_timing.socketNum);
			// Expects time as "hour:minute"; both parts are parsed as integers.
			String[] split = n65_timing.time.split(":");
			timePicker.setCurrentHour(Integer.parseInt(split[0]));
			timePicker.setCurrentMinute(Integer.parseInt(split[1]));
			timing_onoff.setChecked(n65_timing.onOffStatus == 1);
			// Bit 0 of week is Monday, up to bit 6 for Sunday. Padding to eight digits and then
			// reversing puts the lowest bit at index 0, so week 5 becomes "00000101", reversed
			// "10100000", which checks Monday and Wednesday.
			StringBuilder sb = new StringBuilder(
					Integer.toBinaryString(n65_timing.week));
			for (int i = sb.length(); i < 8; i++) {
				sb.insert(0, "0");
			}
			sb.reverse();
			cb_mon.setChecked(sb.charAt(0) == '1');
			cb_tue.setChecked(sb.charAt(1) == '1');
			cb_wed.setChecked(sb.charAt(2) == '1');
			cb_thi.setChecked(sb.charAt(3) == '1');
			cb_fri.setChecked(sb.charAt(4) == '1');
			cb_sat.setChecked(sb.charAt(5) == '1');
			cb_sun.setChecked(sb.charAt(6) == '1');
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.confirm:
			// Built from the high bit down, a leading 0 then Sunday to Monday, matching the bit
			// order read in initData; at least one day must be chosen.
			String week = "0";
			week += cb_sun.isChecked() ? "1" : "0";
			week += cb_sat.isChecked() ? "1" : "0";
			week += cb_fri.isChecked() ? "1" : "0";
			week += cb_thi.isChecked() ? "1" : "0";
			week += cb_wed.isChecked() ? "1" : "0";
			week += cb_tue.isChecked() ? "1" : "0";
			week += cb_mon.isChecked() ? "1" : "0";
			if ("00000000".equals(week)) {
				ToastUtils.showLong(getApplicationContext(),
						R.string.w10c_set_week);
				return;
			}
			String hour = "" + timePicker.getCurrentHour();
			String minute = "" + timePicker.getCurrentMinute();
			// Pads to two digits, so 9:5 is sent as 09:05.
			if (hour.length() == 1)
				hour = "0" + hour;
			if (minute.length() == 1)
				minute = "0" + minute;
			// managerid, id, group, attr, time, week
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("managerid", settingManager.getManagerId());
			params.put("id", appDevice.getDatebaseId());
			params.put("group", groupNum);
			if (timing_onoff.isChecked()) {
				// Shift binds tighter than XOR, so socket 2 switched on gives 7 ^ 16 = 23 and
				// switched off gives 3 ^ 16 = 19. The socket number sits from bit 3 up and the low
				// three bits carry the on/off choice.
				params.put("attr", 7 ^ numberPicker.getValue() << 3);
			} else {
				params.put("attr", 3 ^ numberPicker.getValue() << 3);
			}
			params.put("time", hour + ":" + minute);
			// Binary week string to int; for example Monday and Wednesday, "00000101", give 5.
			params.put("week", Integer.parseInt(week, 2));
			sendCustomCMD(N65_Constant.SET_N65_AUTO_SOCKET_REQUEST, params);
			LocalBroadcastManager
					.getInstance(this)
					.sendBroadcast(
							new Intent(N65_Constant.LOADING_ACTION));
			finish();
			break;
		}
	}
}
