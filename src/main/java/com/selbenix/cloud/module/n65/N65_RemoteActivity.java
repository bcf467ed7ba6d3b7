/*
 * Draws remotes 1 to 8 as toggles whose states come from cache keys made of REMOTE_NUM plus the
 * remote number. A toggle sends that number and the new attr for the device. A reply for this
 * command and account either writes the reported attr under the reply's own remote number or shows
 * its message, and then rebuilds every row from the cache.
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
 * The hub's remotes remote1-8, cached from the N65 page: each is on (1) or off (0). A toggle sends
 * the new value; the rows show what the reply reports.
 */
public class N65_RemoteActivity extends BaseActivity {

    private ACache aCache;
    private LinearLayout ll_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n65_activity_list);
        appDevice = getIntent().getParcelableExtra("APPDeviceInfoEntity");
        aCache = ACache.get(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.n65_remote_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        updateUI();
    }

    private void updateUI() {
        // Each refresh rebuilds the list from scratch, so old rows are cleared first or they would
        // be doubled.
        ll_list.removeAllViews();
        // Runs for i = 1 through 8; remote numbers are 1-based.
        for (int i = 1; i < 9; i++) {
            // A final copy lets the click listener capture this iteration's number, since the loop
            // variable keeps changing.
            final int remote = i;
            View row = getLayoutInflater().inflate(R.layout.n65_item_row, ll_list, false);
            ((TextView) row.findViewById(R.id.tv_name)).setText(getString(R.string.n65_remote, i));
            final ToggleButton tb_switch = (ToggleButton) row.findViewById(R.id.tb_switch);
            tb_switch.setVisibility(View.VISIBLE);
            // E.g. remote 3 reads the key REMOTE_NUM + "3"; no value, or anything but "1", shows
            // off.
            tb_switch.setChecked("1".equals(aCache.getAsString(N65_Constant.REMOTE_NUM + i)));
            tb_switch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the state the toggle has just flipped to; the cache is only changed
                    // once a successful reply arrives.
                    setN65RemoteAttr(remote, tb_switch.isChecked() ? 1 : 0);
                }
            });
            ll_list.addView(row);
        }
    }

    private void setN65RemoteAttr(int remote, int attr) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(N65_Constant.ID, appDevice.getDatebaseId());
        map.put(N65_Constant.ACCOUNT, appDevice.getImeaOrMac());
        map.put(N65_Constant.CTRL_TYPE, appDevice.getCtype());
        map.put(N65_Constant.REMOTE_NUM, remote);
        map.put(N65_Constant.ATTR, attr);
        sendCustomCMD(N65_Constant.SET_N65_REMOTE_ATTR_REQUEST, map);
    }

    @Override
    public void didSuperCustom(ResponseEntity responseEntity) {
        JSONObject data = responseEntity.getData();
        try {
            if (!N65_Constant.SET_N65_REMOTE_ATTR_RESPONSE.equals(responseEntity.getFunc())
                    || !appDevice.getImeaOrMac().equals(data.getString(N65_Constant.ACCOUNT))) {
                return;
            }
            if (data.getInt(N65_Constant.CODE) != 0) {
                ToastUtils.showShort(this, data.getString("msg"));
            } else {
                // The key comes from the reply's remote number, not the tapped one, so the reply
                // alone decides which row changes.
                aCache.put(N65_Constant.REMOTE_NUM + data.getInt(N65_Constant.REMOTE_NUM), data.getInt(N65_Constant.ATTR) + "");
            }
            // A refused change puts the toggle back.
            updateUI();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
