/*
 * Draws up to four socket timers from cache keys TIMING_SWITCH plus 1 to 4 and opens
 * N65_SetTimingSocketActivity with either a row's N65_Timing or, from the add button, the first
 * free slot number. Each resume requests page 1 from the device; its reply for this account closes
 * the loading dialog, overwrites all four cached timers and redraws the list.
 */
package com.selbenix.cloud.module.n65;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.sdk.util.ui.DialogUtils;
import com.selbenix.sdk.util.ui.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The socket timers onofftiming1-4, cached from the N65 page; empty slots (attr 0) are not listed.
 * A row edits its timer and the add button fills the first empty slot, both in
 * N65_SetTimingSocketActivity. The page is fetched again on each return, and the loading dialog
 * that the editor asks for stays until it arrives.
 */
public class N65_SocketActivity extends BaseActivity {

    private ACache aCache;
    private LinearLayout ll_list;

    /**
     * Registered in onCreate and removed in onDestroy, so any LOADING_ACTION broadcast shows the
     * inherited dialog only while this screen exists.
     */
    private final BroadcastReceiver loadingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DialogUtils.showDialog(N65_SocketActivity.this, pDialog);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n65_activity_list);
        appDevice = getIntent().getParcelableExtra("APPDeviceInfoEntity");
        aCache = ACache.get(this);
        // Set once here; every later show of pDialog reuses this message.
        pDialog.setMessage(getString(R.string.n65_loading));
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.n65_socket_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View iv_add = findViewById(R.id.iv_add);
        iv_add.setVisibility(View.VISIBLE);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slots are tried from 1 to 4, so with slots 1 and 3 free the add opens slot 1; if
                // all four have a non-zero attr, a toast reports the list full.
                for (int i = 1; i < 5; i++) {
                    if (timing(i).attr == 0) {
                        Intent intent = new Intent(N65_SocketActivity.this, N65_SetTimingSocketActivity.class);
                        intent.putExtra("APPDeviceInfoEntity", appDevice);
                        // This path sends IsAdd and the slot number instead of an N65_Timing,
                        // which only a row tap sends.
                        intent.putExtra("IsAdd", true);
                        intent.putExtra("group", i);
                        startActivity(intent);
                        return;
                    }
                }
                ToastUtils.showShort(N65_SocketActivity.this, R.string.n65_socket_full);
            }
        });
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        LocalBroadcastManager.getInstance(this).registerReceiver(loadingReceiver, new IntentFilter(N65_Constant.LOADING_ACTION));
        updateUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on each return from the editor, so the list follows what the
        // device now holds rather than the cache from before the edit.
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put(N65_Constant.ID, appDevice.getDatebaseId());
        paramsMap.put(N65_Constant.ACCOUNT, appDevice.getImeaOrMac());
        paramsMap.put(N65_Constant.CTRL_TYPE, appDevice.getCtype());
        // Only page 1 is asked for, and only its reply, GET_N65_PAGE1_RESPONSE, is handled below.
        paramsMap.put(N65_Constant.PAGE, 1);
        sendCustomCMD(N65_Constant.GET_N65_PAGE_REQUEST, paramsMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loadingReceiver);
        // Also dismissed here, as the page reply may not arrive before the screen goes away.
        DialogUtils.dismissDialog(pDialog);
    }

    /**
     * An absent or unparsable entry is handed to N65_Timing as an empty object instead of null.
     */
    private N65_Timing timing(int group) {
        JSONObject cached = aCache.getAsJSONObject(N65_Constant.TIMING_SWITCH + group);
        return new N65_Timing(group, cached == null ? new JSONObject() : cached);
    }

    private void updateUI() {
        ll_list.removeAllViews();
        for (int i = 1; i < 5; i++) {
            final N65_Timing timing = timing(i);
            // Slots with attr 0 count as free and are not listed; the add button uses the same
            // test.
            if (timing.attr == 0) {
                continue;
            }
            View row = getLayoutInflater().inflate(R.layout.n65_item_row, ll_list, false);
            ((TextView) row.findViewById(R.id.tv_name)).setText(i + ". " + getString(R.string.n65_socket, timing.socketNum)
                    + " " + timing.time + " " + timing.weekText(this) + " "
                    + getString(timing.onOffStatus == 1 ? R.string.w10c_socket_on : R.string.w10c_socket_off));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(N65_SocketActivity.this, N65_SetTimingSocketActivity.class);
                    intent.putExtra("APPDeviceInfoEntity", appDevice);
                    // The timing goes as an extra, the snapshot taken when the rows were built.
                    intent.putExtra("N65_Timing", timing);
                    startActivity(intent);
                }
            });
            ll_list.addView(row);
        }
    }

    @Override
    public void didSuperCustom(ResponseEntity responseEntity) {
        JSONObject data = responseEntity.getData();
        try {
            if (!N65_Constant.GET_N65_PAGE1_RESPONSE.equals(responseEntity.getFunc())
                    || !appDevice.getImeaOrMac().equals(data.getString(N65_Constant.ACCOUNT))) {
                return;
            }
            // Closes on any page reply for this account, successful or not.
            DialogUtils.dismissDialog(pDialog);
            if (data.getInt(N65_Constant.CODE) != 0) {
                ToastUtils.showShort(this, data.getString("msg"));
                return;
            }
            for (int i = 1; i < 5; i++) {
                // All four slots are replaced; getJSONObject throws on a missing one, which stops
                // the loop with earlier slots already written and skips the redraw.
                aCache.put(N65_Constant.TIMING_SWITCH + i, data.getJSONObject(N65_Constant.TIMING_SWITCH + i));
            }
            updateUI();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
