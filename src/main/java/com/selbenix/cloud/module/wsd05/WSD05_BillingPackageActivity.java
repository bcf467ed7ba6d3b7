/*
 * Lets the user view and change the calling package (call rule) assigned to the current device. On
 * start it asks the server for the rule list through the SDK's custom command. It sends the
 * request now, retries at 3 and 6 seconds, and gives up at 9. Replies arrive in didSuperCustom,
 * which parses them into mList and posts a message to the handler. The handler does the UI work:
 * it dismisses the progress dialog, drops every pending retry or timeout, and checks the rule the
 * server reports as selected. Pressing set sends the checked rule, waits up to 9 seconds for a
 * reply, and closes the screen on success.
 */
package com.selbenix.cloud.module.wsd05;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.cloud.config.NetFunc;
import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.sdk.util.ui.DialogUtils;
import com.selbenix.sdk.util.ui.ToastUtils;
import com.elnodor.base.CrashApplication;
import com.elnodor.bean.RuleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSD05_BillingPackageActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv_rule;
    /**
     * Rule items from the latest GET reply; onItemClick and setCallRule index this list directly
     * with the adapter position.
     */
    private List<RuleItem> mList;
    private RuleAdapter mAdapter;
    /**
     * Rule id the server reports as currently in use; parseData fills it and the success case
     * matches it against each item's id.
     */
    private String selectedruleid;
    private TextView tv_rule_detail;

    /**
     * Message codes travel as the constant's ordinal and are turned back with values()[msg.what],
     * so every what posted to the handler must be an ordinal of this enum.
     */
    private enum Handler_key {
        GET_CALL_RULE, GET_CALL_RULE_SUCCESS, GET_CALL_RULE_TIMEOUT,
        SET_CALL_RULE_SUCCESS, SET_CALL_RULE_FAIL, SET_CALL_RULE_TIMEOUT
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Handler_key key = Handler_key.values()[msg.what];
            switch (key) {
                case GET_CALL_RULE:
                    getCallRule();
                    break;

                case GET_CALL_RULE_SUCCESS:
                    DialogUtils.dismissDialog(pDialog);
                    // Drops the remaining retries at 3 and 6 seconds and the 9-second timeout, so
                    // the first successful reply stops further requests and the timeout toast.
                    removeCallbacksAndMessages(null);
                    // Checks the first item whose id equals selectedruleid and shows its
                    // description; if none matches, no row is checked and the detail text is left
                    // as it was.
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).getRuleId().equals(selectedruleid)) {
                            mAdapter.updateCheckView(i);
                            tv_rule_detail.setText(mList.get(i).getDesc());
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case SET_CALL_RULE_SUCCESS:
                    DialogUtils.dismissDialog(pDialog);
                    removeCallbacksAndMessages(null);
                    ToastUtils.showLong(WSD05_BillingPackageActivity.this,
                            R.string.kr_device_set_success);
                    finish();
                    break;
                // msg.obj holds the text built in didSuperCustom: a fixed string for code 115, the
                // server's message, or a generic failure string.
                case SET_CALL_RULE_FAIL:
                    DialogUtils.dismissDialog(pDialog);
                    removeCallbacksAndMessages(null);
                    String error = (String) msg.obj;
                    ToastUtils.showLong(WSD05_BillingPackageActivity.this, error);
                    break;
                // Both timeouts end here, and so do a non-zero or unparsable GET reply; the dialog
                // closes, pending messages are dropped and the screen stays open.
                case SET_CALL_RULE_TIMEOUT:
                case GET_CALL_RULE_TIMEOUT:
                    DialogUtils.dismissDialog(pDialog);
                    removeCallbacksAndMessages(null);
                    ToastUtils.showShort(WSD05_BillingPackageActivity.this,
                            R.string.kr_loading_data_timeout);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_package_wd3);
        appDevice = getCurrentDevice();
        // Without a device there is nothing to query; returning early skips the dialog and list
        // setup, so no request is ever scheduled.
        if (appDevice == null) {
            finish();
            return;
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.kr_loading_data));
        pDialog.setCanceledOnTouchOutside(false);
        // The user cannot dismiss the dialog; only a handler message closes it, and the scheduled
        // timeouts do so if no reply comes.
        pDialog.setCancelable(false);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_set).setOnClickListener(this);

        mList = new ArrayList<>();
        mAdapter = new RuleAdapter(WSD05_BillingPackageActivity.this, mList);
        lv_rule = (ListView) findViewById(R.id.lv_rule);
        lv_rule.setAdapter(mAdapter);
        lv_rule.setOnItemClickListener(this);

        tv_rule_detail = (TextView) findViewById(R.id.tv_rule_detail);
        tv_rule_detail.setMovementMethod(ScrollingMovementMethod.getInstance());
        initData();

    }


    private void initData() {
        if (appDevice != null) {
            // One request now and two retries at 3 s and 6 s; a success reply cancels whatever is
            // still queued, otherwise the 9-second timeout ends loading.
            handler.sendEmptyMessage(Handler_key.GET_CALL_RULE.ordinal());
            handler.sendEmptyMessageDelayed(Handler_key.GET_CALL_RULE.ordinal(), 3000);
            handler.sendEmptyMessageDelayed(Handler_key.GET_CALL_RULE.ordinal(), 6000);
            handler.sendEmptyMessageDelayed(Handler_key.GET_CALL_RULE_TIMEOUT.ordinal(), 9000);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_set:
                setCallRule();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No queued resend or timeout runs after the screen has closed.
        handler.removeCallbacksAndMessages(null);
    }


    private void getCallRule() {
        // When the SDK instance is null no request is sent and no dialog is shown, but the retries
        // and timeout queued by initData still run.
        if (CrashApplication.sSelbenixWifiSDK != null) {
            DialogUtils.showDialog(this, pDialog);
            HashMap<String, Object> parm = new HashMap<>();
            parm.put("managerid", settingManager.getManagerId());
            parm.put("deviceid", appDevice.getDatebaseId());
            CrashApplication.sSelbenixWifiSDK.sendCustomCMD(NetFunc.GET_CALL_RULE.getRequestFunc(), parm);
        }


    }

    private void setCallRule() {

        // A negative position means no rule is checked yet, so the user is asked to choose one
        // instead of sending a request.
        int checkedPosition = mAdapter.getCheckedPosition();
        if (checkedPosition < 0) {
            ToastUtils.showShort(getApplicationContext(), R.string.kr_wd3_call_package_choose);
            return;
        }

        if (CrashApplication.sSelbenixWifiSDK != null) {
            DialogUtils.showDialog(this, pDialog);
            HashMap<String, Object> map_parm = new HashMap<>();
            map_parm.put("managerid", settingManager.getManagerId());
            map_parm.put("deviceid", appDevice.getDatebaseId());
            map_parm.put("ruleid", mList.get(checkedPosition).getRuleId());
            CrashApplication.sSelbenixWifiSDK.sendCustomCMD(NetFunc.SET_CALL_RULE.getRequestFunc(), map_parm);
            // Any reply case in the handler clears this timeout through
            // removeCallbacksAndMessages; without a reply it reports a timeout after 9 seconds.
            handler.sendEmptyMessageDelayed(Handler_key.SET_CALL_RULE_TIMEOUT.ordinal(), 9000);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the local check mark and description change here; the server is updated only when
        // the set button is pressed.
        mAdapter.updateCheckView(position);
        mAdapter.notifyDataSetChanged();
        tv_rule_detail.setText(mList.get(position).getDesc());

    }


    @Override
    public void didSuperCustom(ResponseEntity responseEntity) {
        super.didSuperCustom(responseEntity);
        String func = responseEntity.getFunc();
        // Replies are matched by function name; replies for any other function are ignored here
        // once the base class has seen them.
        if (NetFunc.GET_CALL_RULE.getResponseFunc().equals(func)) {
            try {
                if (responseEntity.getCode() == 0) {
                    // parseData runs before the success message is posted, so mList and
                    // selectedruleid are filled by the time the handler reads them.
                    parseData(responseEntity.getData());
                    handler.sendEmptyMessage(Handler_key.GET_CALL_RULE_SUCCESS.ordinal());
                } else {
                    handler.sendEmptyMessage(Handler_key.GET_CALL_RULE_TIMEOUT.ordinal());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(Handler_key.GET_CALL_RULE_TIMEOUT.ordinal());
            }

        } else if (NetFunc.SET_CALL_RULE.getResponseFunc().equals(func)) {
            try {
                int code = responseEntity.getCode();
                // Code 0 is success; 115 gets its own localized message, and any other code shows
                // the server's msg text.
                if (code == 0) {
                    handler.sendEmptyMessage(Handler_key.SET_CALL_RULE_SUCCESS.ordinal());
                } else if (115 == code) {
                    String error = getString(R.string.kr_wd3_call_package_set);
                    Message.obtain(handler, Handler_key.SET_CALL_RULE_FAIL.ordinal(), error).sendToTarget();
                } else {
                    String error = responseEntity.getMsg();
                    Message.obtain(handler, Handler_key.SET_CALL_RULE_FAIL.ordinal(), error).sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                String error = getString(R.string.kr_device_set_failed);
                Message.obtain(handler, Handler_key.SET_CALL_RULE_FAIL.ordinal(), error).sendToTarget();
            }
        }
    }

    private void parseData(JSONObject data) {
        // The list is cleared first, so each reply replaces it rather than appending. If a field
        // is missing, the exception is caught here and only the items parsed before it are kept.
        // The caller still posts success in that case.
        mList.clear();
        try {
            selectedruleid = data.getString("selectedruleid");
            JSONArray dlist = data.getJSONArray("dlist");
            for (int i = 0; i < dlist.length(); i++) {
                JSONObject obj = dlist.getJSONObject(i);
                RuleItem item = new RuleItem();
                item.setRuleId(obj.getString("ruleid"));
                item.setName(obj.getString("name"));
                item.setMonth(obj.getString("month"));
                item.setMiniCost(obj.getString("minicost"));
                item.setDesc(obj.getString("desc"));
                mList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
