/*
 * Shows the four timed-arm slots read from the ACache, lets the user edit one in a dialog and
 * sends the edit to the device as a custom command. Control runs onCreate, then updateUI builds
 * one row per slot. Tapping a row opens showTimingDialog, and its OK button calls setN65AutoArm.
 * The device's answer arrives in didSuperCustom, which writes the returned slot into the cache and
 * rebuilds the rows. The cache is written only from a successful answer for this device, so a
 * refused edit leaves the list unchanged.
 */
package com.selbenix.cloud.module.n65;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.sdk.util.ui.ToastUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timed arm: the four slots armtiming1-4 cached from the N65 page. A slot's attr is 0 when unset,
 * 1 to arm and 2 to disarm at its time on its days. Tapping a slot edits it. Opened without the
 * device extra, it acts on the current device and caches its slots under that device's MAC.
 */
public class N65_TimingActivity extends BaseActivity {

    /**
     * Holds each slot's JSON under cacheKey plus the slot number; updateUI reads it and
     * didSuperCustom writes it.
     */
    private ACache aCache;
    private LinearLayout ll_list;
    /**
     * Slot i is stored under cacheKey + i, e.g. cacheKey + "3" for slot 3; onCreate may replace
     * the prefix before the first read.
     */
    private String cacheKey = N65_Constant.TIMING_ARM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n65_activity_list);
        appDevice = getIntent().getParcelableExtra("APPDeviceInfoEntity");
        // This branch must run before updateUI, because both the reads and the later write-back
        // use the cacheKey chosen here.
        if (appDevice == null) {
            appDevice = getCurrentDevice();
            cacheKey = appDevice.getImeaOrMac() + N65_Constant.TIMING_ARM;
        }
        aCache = ACache.get(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.n65_timing_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        // Needs ll_list and aCache, so it comes after both are set.
        updateUI();
    }

    private void updateUI() {
        // Clearing first makes a rebuild after an answer replace the four rows instead of adding
        // another four.
        ll_list.removeAllViews();
        // i runs over the slot numbers 1 to 4, which are also the cache key suffix and the group
        // sent to the device.
        for (int i = 1; i < 5; i++) {
            JSONObject cached = aCache.getAsJSONObject(cacheKey + i);
            // A slot with no cache entry becomes an empty JSONObject, so optInt gives attr 0 and
            // optString gives time "", and the row shows as off.
            final N65_Timing timing = new N65_Timing(i, cached == null ? new JSONObject() : cached);
            View row = getLayoutInflater().inflate(R.layout.n65_item_row, ll_list, false);
            String text = i + ". " + getString(R.string.n65_timing_off);
            // E.g. attr 1, time "07:30" and week 31 give "1. 07:30 Mo Tu We Th Fr" followed by the
            // arm text; any attr other than 1 shows the disarm text.
            if (timing.attr != 0) {
                text = i + ". " + timing.time + " " + timing.weekText(this) + " "
                        + getString(timing.attr == 1 ? R.string.w10c_arm : R.string.w10c_disarm);
            }
            ((TextView) row.findViewById(R.id.tv_name)).setText(text);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's listener keeps its own final timing, so the dialog edits the
                    // tapped slot.
                    showTimingDialog(timing);
                }
            });
            ll_list.addView(row);
        }
    }

    private void showTimingDialog(final N65_Timing timing) {
        View view = getLayoutInflater().inflate(R.layout.n65_dialog_timing, null);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        final LinearLayout ll_week = (LinearLayout) view.findViewById(R.id.ll_week);
        final RadioGroup rg_attr = (RadioGroup) view.findViewById(R.id.rg_attr);
        timePicker.setIs24HourView(true);
        // An unset slot has time "", which has no colon, so the picker keeps its own time; "07:30"
        // sets hour 7 and minute 30.
        if (timing.time.contains(":")) {
            String[] split = timing.time.split(":");
            timePicker.setCurrentHour(Integer.parseInt(split[0]));
            timePicker.setCurrentMinute(Integer.parseInt(split[1]));
        }
        String[] days = getResources().getStringArray(R.array.n65_week_days);
        // Boxes are added in day order, so child i of ll_week is bit i of week, which the OK
        // handler relies on.
        for (int i = 0; i < 7; i++) {
            CheckBox day = new CheckBox(this);
            day.setText(days[i]);
            day.setChecked((timing.week >> i & 1) == 1);
            ll_week.addView(day);
        }
        // The radio button is chosen by index, 0 off, 1 arm, 2 disarm; Math.min sends any attr
        // above 2 to index 2.
        rg_attr.check(rg_attr.getChildAt(Math.min(timing.attr, 2)).getId());
        new AlertDialog.Builder(this).setTitle(R.string.n65_timing_title).setView(view)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebuilds the day mask from the boxes, e.g. Monday and Wednesday checked
                        // give 1 | 4 = 5.
                        int week = 0;
                        for (int i = 0; i < 7; i++) {
                            if (((CheckBox) ll_week.getChildAt(i)).isChecked()) {
                                week |= 1 << i;
                            }
                        }
                        // attr is the checked button's position in the group, the same index used
                        // to check it when the dialog opened.
                        int attr = rg_attr.indexOfChild(rg_attr.findViewById(rg_attr.getCheckedRadioButtonId()));
                        // An arm or disarm slot with no day is refused and nothing is sent;
                        // turning a slot off (attr 0) needs no day.
                        if (week == 0 && attr != 0) {
                            ToastUtils.showLong(getApplicationContext(), R.string.w10c_set_week);
                            return;
                        }
                        // Locale.US with zero padding gives ASCII digits, e.g. 7 and 5 become
                        // "07:05", the form the colon split above reads back.
                        setN65AutoArm(timing.groupNum, attr, String.format(Locale.US, "%02d:%02d",
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute()), week);
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Only sends the request; the result comes back through didSuperCustom.
     */
    private void setN65AutoArm(int group, int attr, String time, int week) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(N65_Constant.MANAGER_ID, settingManager.getManagerId());
        params.put(N65_Constant.ID, appDevice.getDatebaseId());
        params.put(N65_Constant.GROUP, group);
        params.put(N65_Constant.ATTR, attr);
        params.put(N65_Constant.TIME, time);
        params.put(N65_Constant.WEEK, week);
        sendCustomCMD(N65_Constant.SET_N65_AUTO_ARM_REQUEST, params);
    }

    /**
     * Receives every custom answer for this screen and acts only on the auto-arm answer for this
     * screen's device.
     */
    @Override
    public void didSuperCustom(ResponseEntity responseEntity) {
        JSONObject data = responseEntity.getData();
        try {
            // The func test comes first, so answers to other commands return without reading the
            // account field.
            if (!N65_Constant.SET_N65_AUTO_ARM_RESPONSE.equals(responseEntity.getFunc())
                    || !appDevice.getImeaOrMac().equals(data.getString(N65_Constant.ACCOUNT))) {
                return;
            }
            // A non-zero code shows the answer's message and keeps the cached slot as it was.
            if (data.getInt(N65_Constant.CODE) != 0) {
                ToastUtils.showShort(this, data.getString("msg"));
                return;
            }
            // The slot is built from the values in the answer, not from what the dialog sent, so
            // the list shows what the device reports.
            JSONObject timing = new JSONObject();
            timing.put(N65_Constant.ATTR, data.getInt(N65_Constant.ATTR));
            timing.put(N65_Constant.TIME, data.getString(N65_Constant.TIME));
            timing.put(N65_Constant.WEEK, data.getInt(N65_Constant.WEEK));
            // The answer's group picks the key, e.g. group 2 writes cacheKey + 2.
            aCache.put(cacheKey + data.getInt(N65_Constant.GROUP), timing);
            updateUI();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
