/*
 * Draws sensors 1 to 16, each with its cached name and an attr toggle, from a JSON object cached
 * under SENSOR plus the number. Tapping a name opens a text dialog prefilled with that name;
 * confirming, or flipping the toggle, sends the sensor number and the one changed field. A
 * successful reply to either command merges that field into the cached object, and each handled
 * reply rebuilds the rows.
 */
package com.selbenix.cloud.module.n65;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.sdk.util.ui.DialogUtils;
import com.selbenix.sdk.util.ui.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hub's sensors sensorattr1-16, cached from the N65 page, each with a name and an attr, on (1)
 * or off (0). Tapping a name renames the sensor; a toggle sends the new attr.
 */
public class N65_SensorActivity extends BaseActivity {

    private static final String SET_N65_SENSOR_NAME_RESPONSE = "appmodifysensorname_response";

    private ACache aCache;
    private LinearLayout ll_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n65_activity_list);
        appDevice = getIntent().getParcelableExtra("APPDeviceInfoEntity");
        aCache = ACache.get(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.n65_sensor_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        updateUI();
    }

    /**
     * Unset or unparsable entries become an empty object, so callers read with opt defaults and
     * add fields with no null check.
     */
    private JSONObject sensor(int sensor) {
        JSONObject cached = aCache.getAsJSONObject(N65_Constant.SENSOR + sensor);
        return cached == null ? new JSONObject() : cached;
    }

    private void updateUI() {
        ll_list.removeAllViews();
        for (int i = 1; i < 17; i++) {
            final int sensor = i;
            // Without a cached name, optString gives an empty string and the row shows only its
            // label.
            final String name = sensor(i).optString(N65_Constant.DEVICE_NAME);
            View row = getLayoutInflater().inflate(R.layout.n65_item_row, ll_list, false);
            TextView tv_name = (TextView) row.findViewById(R.id.tv_name);
            tv_name.setText(getString(R.string.n65_sensor, i) + " " + name);
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.getStringDialog(N65_SensorActivity.this, getString(R.string.n65_sensor_name),
                            getString(R.string.n65_sensor_name), name, new DialogUtils.Did() {
                                @Override
                                public void didConfirm(String value) {
                                    send(N65_Constant.SET_N65_SENSOR_NAME_REQUEST, sensor, N65_Constant.DEVICE_NAME, value);
                                }
                            }, 16).show();
                }
            });
            final ToggleButton tb_switch = (ToggleButton) row.findViewById(R.id.tb_switch);
            tb_switch.setVisibility(View.VISIBLE);
            // optInt gives 0 when attr is absent, so uncached sensors show off; only exactly 1
            // shows on.
            tb_switch.setChecked(sensor(i).optInt(N65_Constant.ATTR) == 1);
            tb_switch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    send(N65_Constant.SET_N65_SENSOR_ATTR_REQUEST, sensor, N65_Constant.ATTR, tb_switch.isChecked() ? 1 : 0);
                }
            });
            ll_list.addView(row);
        }
    }

    /**
     * Shared by both commands: device id, account, control type and sensor number, plus the single
     * changed field under key.
     */
    private void send(String func, int sensor, String key, Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(N65_Constant.ID, appDevice.getDatebaseId());
        map.put(N65_Constant.ACCOUNT, appDevice.getImeaOrMac());
        map.put(N65_Constant.CTRL_TYPE, appDevice.getCtype());
        map.put(N65_Constant.SENSOR_NUM, sensor);
        map.put(key, value);
        sendCustomCMD(func, map);
    }

    @Override
    public void didSuperCustom(ResponseEntity responseEntity) {
        JSONObject data = responseEntity.getData();
        String func = responseEntity.getFunc();
        try {
            // Since && binds tighter than ||, this returns when the reply is neither an attr nor a
            // rename reply, or when it is for another account.
            if (!N65_Constant.SET_N65_SENSOR_ATTR_RESPONSE.equals(func) && !SET_N65_SENSOR_NAME_RESPONSE.equals(func)
                    || !appDevice.getImeaOrMac().equals(data.getString(N65_Constant.ACCOUNT))) {
                return;
            }
            if (data.getInt(N65_Constant.CODE) != 0) {
                ToastUtils.showShort(this, data.getString("msg"));
            } else {
                int sensor = data.getInt(N65_Constant.SENSOR_NUM);
                JSONObject entry = sensor(sensor);
                // The reply name picks the field to copy, so a rename updates only the name and an
                // attr change only the attr, leaving the other field as cached.
                String key = SET_N65_SENSOR_NAME_RESPONSE.equals(func) ? N65_Constant.DEVICE_NAME : N65_Constant.ATTR;
                entry.put(key, data.get(key));
                // The merged object replaces that sensor's entry, stored as its JSON text.
                aCache.put(N65_Constant.SENSOR + sensor, entry);
            }
            // A refused change puts the toggle back.
            updateUI();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
