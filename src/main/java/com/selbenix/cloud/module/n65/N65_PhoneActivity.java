/*
 * Lists, adds, edits and deletes up to ten alarm phone numbers for one device through server
 * commands. getAlarmNumber asks for the whole list, and its reply rebuilds phones, the same list
 * the adapter shows. Each change goes out through setAlarmNumber, and its reply patches phones by
 * slot index; a delete is a set with an empty number and call flag 0. Any reply dismisses the
 * progress dialog, and a successful list reply stops the swipe spinner. A 5 second timeout posted
 * on myHandler clears whichever is still showing.
 */
package com.selbenix.cloud.module.n65;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.selbenix.sdk.entity.WD3CallPhone;
import com.selbenix.sdk.util.io.StringUtils;
import com.selbenix.sdk.util.ui.DialogUtils;
import com.selbenix.sdk.util.ui.ToastUtils;
import com.selbenix.util.DialogManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class N65_PhoneActivity extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout swipeRl;
    /**
     * Shared with the adapter by reference, so every change is followed by notifyDataSetChanged.
     * It holds only entries whose call flag is not 0.
     */
    private ArrayList<WD3CallPhone> phones = new ArrayList<>();
    private N65_PhoneAdapter n65PhoneAdapter;
    private MyHandler myHandler;
    private Dialog confirmDialog;

    private N65_PhoneAdapter.OnItemClickListener mItemClickListener = new N65_PhoneAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, N65_PhoneAdapter.ViewName viewName, int position) {
            // position indexes phones directly, so the adapter rows follow this list's order.
            final WD3CallPhone phone = phones.get(position);
            if (viewName == N65_PhoneAdapter.ViewName.DELETE) {
                // Sends an empty number with call flag 0; the reply, also with call flag 0, then
                // removes the entry.
                setAlarmNumber(phone.getIdx(), "", 0);
            } else {
                confirmDialog = DialogManager.genAlarmNumDialog(
                        N65_PhoneActivity.this, getString(R.string.w10c_phone_num), phone, new DialogUtils.Did() {

                            @Override
                            public void didConfirm(String value) {
                                // The dialog returns the number and call flag joined by an
                                // underscore. For example, "123_1" gives number 123 and call flag
                                // 1; an empty number sends nothing.
                                String[] split = value.split("_");
                                if (!StringUtils.isEmpty(split[0])) {
                                    setAlarmNumber(phone.getIdx(), split[0], Integer.parseInt(split[1]));
                                    // setAlarmNumber already called showHint, so this only
                                    // restarts the same 5 second timeout, because showHint drops
                                    // the earlier one by its token.
                                    showHint();
                                }
                            }

                            @Override
                            public void didError(String value) {
                                super.didError(value);
                                //删除号码
                                setAlarmNumber(phone.getIdx(), "", 0);
                            }
                        });
                confirmDialog.show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n65_activity_phone);
        appDevice = getIntent().getParcelableExtra("APPDeviceInfoEntity");
        myHandler = new MyHandler(this);
        initViews();
    }

    /**
     * Blocks input until a reply dismisses the dialog. If it is still showing 5 seconds after the
     * latest request, it is dismissed and a timeout toast is shown.
     */
    private void showHint() {
        DialogUtils.showDialog(this, pDialog);
        // Hint timeouts are posted with pDialog as their token. Removing by that token drops only
        // the previous hint timeout, not the list-load one, so each new request gets a full 5
        // seconds.
        myHandler.removeCallbacksAndMessages(pDialog);
        myHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // A reply that came in time has already dismissed the dialog, so no toast is shown
                // then.
                if (pDialog.isShowing()) {
                    DialogUtils.dismissDialog(pDialog);
                    ToastUtils.showShort(N65_PhoneActivity.this, R.string.n65_timeout);
                }
            }
        }, pDialog, SystemClock.uptimeMillis() + 5000);
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        swipeRl = (SwipeRefreshLayout) findViewById(R.id.swipeRl);
        swipeRl.setColorSchemeColors(Color.BLUE, Color.RED, Color.BLACK);
        swipeRl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAlarmNumber();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        n65PhoneAdapter = new N65_PhoneAdapter(this, phones);
        n65PhoneAdapter.setItemClickListener(mItemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(N65_PhoneActivity.this));
        recyclerView.setAdapter(n65PhoneAdapter);
        // Back and outside touches cannot cancel it, so only a reply, the timeout or onDestroy
        // closes it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.n65_loading));
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        // The spinner is turned on by hand for the first load, because setRefreshing does not call
        // the refresh listener.
        swipeRl.setRefreshing(true);
        getAlarmNumber();
    }

    private void getAlarmNumber() {
        HashMap<String, Object> map = new HashMap<>();
        map.put(N65_Constant.MANAGER_ID, settingManager.getManagerId());
        map.put(N65_Constant.ID, appDevice.getDatebaseId());
        sendCustomCMD(N65_Constant.GET_N65_CALL_NUMBER_REQUEST, map);
        // Posted without a token and not cancelled by a reply. It acts only if the spinner is
        // still on, which a successful list reply turns off.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRl.isRefreshing()) {
                    swipeRl.setRefreshing(false);
                    ToastUtils.showShort(N65_PhoneActivity.this, R.string.n65_timeout);
                }
            }
        }, 5000);
    }

    private void setAlarmNumber(int idx, String value, int isCall) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(N65_Constant.MANAGER_ID, settingManager.getManagerId());
        map.put(N65_Constant.ID, appDevice.getDatebaseId());
        // didSuperCustom reads idx, call flag and number back from the reply to patch phones.
        map.put(N65_Constant.IDX, idx);
        map.put(N65_Constant.IS_CALL, isCall);
        map.put(N65_Constant.PHONE_NUMBER, value);
        sendCustomCMD(N65_Constant.SET_N65_CALL_NUMBER_REQUEST, map);
        showHint();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                //添加号码
                if (phones.size() > 9) {
                    // Ten or more listed entries fill the 1 to 10 slot range used below, so adding
                    // is refused.
                    ToastUtils.showShort(this, R.string.n65_phone_num);
                } else {
                    confirmDialog = DialogManager.genAlarmNumDialog(
                            N65_PhoneActivity.this, getString(R.string.w10c_phone_num), null, new DialogUtils.Did() {

                                @Override
                                public void didConfirm(String value) {
                                    String[] split = value.split("_");
                                    if (!StringUtils.isEmpty(split[0])) {
                                        // Use the lowest free slot from 1 to 10
                                        int idx = 1;
                                        // With an empty list slot 1 is used directly. Example:
                                        // entries at slots 1, 2 and 4 give nums [1, 2, 4], and the
                                        // loop picks 3.
                                        if (phones.size() > 0) {
                                            List<Integer> nums = new ArrayList<>();
                                            for (WD3CallPhone phone : phones) {
                                                nums.add(phone.getIdx());
                                            }
                                            for (int i = 1; i < 11; i++) {
                                                if (!nums.contains(i)) {
                                                    idx = i;
                                                    break;
                                                }
                                            }
                                        }
                                        setAlarmNumber(idx, split[0], Integer.parseInt(split[1]));
                                        showHint();
                                    }
                                }
                            });
                    confirmDialog.show();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // A null token removes every pending timeout, so none runs after the activity
            // finishes; the handler reference is then cleared.
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
        DialogUtils.dismissDialog(pDialog);
    }

    @Override
    public void didSuperCustom(final ResponseEntity responseEntity) {
        // All reply handling, including changes to phones and the views, runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every reply closes the progress dialog, including list replies and failures.
                DialogUtils.dismissDialog(pDialog);
                JSONObject data = responseEntity.getData();
                String func = responseEntity.getFunc();
                try {
                    int code = data.getInt(N65_Constant.CODE);
                    String msg = data.getString("msg");
                    // On failure the spinner is left on here. The list-load timeout later clears
                    // it and shows its timeout toast after the msg toast.
                    if (code != 0) {
                        ToastUtils.showShort(N65_PhoneActivity.this, msg);
                        return;
                    }
                    if (N65_Constant.GET_N65_CALL_NUMBER_RESPONSE.equals(func)) {
                        swipeRl.setRefreshing(false);
                        // The list is rebuilt from scratch, so local entries the server no longer
                        // returns disappear.
                        phones.clear();
                        JSONArray dlist = data.getJSONArray(N65_Constant.DLIST);
                        int length = dlist.length();
                        for (int i = 0; i < length; i++) {
                            WD3CallPhone phone = new WD3CallPhone();
                            JSONObject o = (JSONObject) dlist.get(i);
                            phone.setIdx(o.getInt(N65_Constant.IDX));
                            phone.setIsCall(o.getInt(N65_Constant.IS_CALL));
                            phone.setPhone(o.getString(N65_Constant.PHONE_NUMBER));
                            // Entries with call flag 0 are skipped, the same rule the set reply
                            // uses for removal.
                            if (phone.getIsCall() == 0) continue;
                            phones.add(phone);
                        }
                        n65PhoneAdapter.notifyDataSetChanged();
                    }
                    if (N65_Constant.SET_N65_CALL_NUMBER_RESPONSE.equals(func)) {
                        WD3CallPhone phone = new WD3CallPhone();
                        phone.setIdx(data.getInt(N65_Constant.IDX));
                        phone.setIsCall(data.getInt(N65_Constant.IS_CALL));
                        phone.setPhone(data.getString(N65_Constant.PHONE_NUMBER));

                        // Call flag 0 means the slot was cleared. Only the first entry with that
                        // idx is removed, and nothing changes if none matches.
                        if (phone.getIsCall() == 0) {
                            for (int i = 0; i < phones.size(); i++) {
                                if (phones.get(i).getIdx() == phone.getIdx()) {
                                    phones.remove(i);
                                    break;
                                }
                            }
                        } else {
                            // Replace the entry in place, or append it if it is new
                            int idx = phones.size();
                            for (int i = 0; i < idx; i++) {
                                if (phones.get(i).getIdx() == phone.getIdx()) {
                                    phones.remove(i);
                                    idx = i;
                                }
                            }
                            phones.add(idx, phone);
                        }
                        n65PhoneAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Static nested handler that keeps only a weak reference to the activity. handleMessage adds
     * nothing, so it only posts and removes the timeout runnables.
     */
    static class MyHandler extends Handler {
        private final WeakReference<N65_PhoneActivity> mActivty;

        private MyHandler(N65_PhoneActivity activity) {
            mActivty = new WeakReference<N65_PhoneActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

}
