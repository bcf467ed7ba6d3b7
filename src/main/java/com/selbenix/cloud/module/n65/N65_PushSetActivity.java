/*
 * Builds one toggle row for the device's push setting and draws it from the cached PUSH value. A
 * tap sends the new value with the device's id, account and control type. Only the reply to that
 * command for this device's account is handled: success stores the reported value, failure shows
 * the reply's message, and then the switch is redrawn from the cache.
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
import com.selbenix.sdk.util.ui.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hub's push switch, pushstat cached from the N65 page: on (1) or off (0). A tap sends the new
 * value; the switch shows what the reply reports.
 */
public class N65_PushSetActivity extends BaseActivity {

    private ACache aCache;
    private ToggleButton tb_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n65_activity_list);
        // The device comes from the caller under this extra; the request fields and the reply's
        // account check both depend on it.
        appDevice = getIntent().getParcelableExtra("APPDeviceInfoEntity");
        aCache = ACache.get(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.n65_push_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout ll_list = (LinearLayout) findViewById(R.id.ll_list);
        View row = getLayoutInflater().inflate(R.layout.n65_item_row, ll_list, false);
        ((TextView) row.findViewById(R.id.tv_name)).setText(R.string.n65_push);
        tb_switch = (ToggleButton) row.findViewById(R.id.tb_switch);
        tb_switch.setVisibility(View.VISIBLE);
        tb_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already holds the new state, because a ToggleButton flips before its
                // click listener runs.
                setPush(tb_switch.isChecked() ? 1 : 0);
            }
        });
        ll_list.addView(row);
        updateUI();
    }

    private void updateUI() {
        // Anything but the exact string "1", including no cached value, shows off.
        tb_switch.setChecked("1".equals(aCache.getAsString(N65_Constant.PUSH)));
    }

    private void setPush(int pushstat) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(N65_Constant.ID, appDevice.getDatebaseId());
        map.put(N65_Constant.ACCOUNT, appDevice.getImeaOrMac());
        map.put(N65_Constant.CTRL_TYPE, appDevice.getCtype());
        map.put(N65_Constant.PUSH, pushstat);
        sendCustomCMD(N65_Constant.SET_PUSH_REQUEST, map);
    }

    @Override
    public void didSuperCustom(ResponseEntity responseEntity) {
        JSONObject data = responseEntity.getData();
        try {
            // Replies to other commands, or for another account, are ignored.
            if (!N65_Constant.SET_PUSH_RESPONSE.equals(responseEntity.getFunc())
                    || !appDevice.getImeaOrMac().equals(data.getString(N65_Constant.ACCOUNT))) {
                return;
            }
            if (data.getInt(N65_Constant.CODE) != 0) {
                ToastUtils.showShort(this, data.getString("msg"));
            } else {
                // The cache takes the value the device reports, not the one sent, stored as a
                // string so the "1" comparison in updateUI matches.
                aCache.put(N65_Constant.PUSH, data.getInt(N65_Constant.PUSH) + "");
            }
            // A refused change puts the switch back.
            updateUI();
        } catch (JSONException e) {
            // A reply missing any field read above lands here, and the switch is then not redrawn.
            e.printStackTrace();
        }
    }
}
