/*
 * Shows the current device's alarm phone slots and lets the user edit or clear each one through
 * dialogs. Edits and clears work on a clone of the slot and are sent with setDoorSensorCall. The
 * list is redrawn only when a success callback posts RECEIVED; the handler then re-reads the
 * device from getCurrentDevice. onResume asks for the list again with getDoorSensorCall every time
 * the screen returns to the front. A slot with an empty phone string is shown as unset, and
 * clearing a slot means sending it with an empty phone.
 */
package com.selbenix.cloud.module.wsd05;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.selbenix.sdk.entity.WD3CallPhone;
import com.selbenix.sdk.util.io.StringUtils;
import com.selbenix.sdk.util.ui.DialogUtils;
import com.selbenix.util.DialogManager;

import java.util.ArrayList;
import java.util.Locale;

public class WSD05_AlarmNumbersActivity extends BaseActivity {


    /**
     * Source of the phone list the adapter reads; replaced by the getCurrentDevice() result on
     * each successful RECEIVED message.
     */
    private APPDeviceInfoEntity appDevice;
    /**
     * Holds only the most recently shown dialog, so that onDestroy can dismiss it; opening another
     * dialog overwrites the reference.
     */
    private Dialog confirmDialog;
    private PhoneNumAdapter mPhonenumadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_arm_w10c);
        appDevice = getCurrentDevice();
        // Without a current device there is no phone list to show, so the screen closes before any
        // view is set up.
        if (appDevice == null) {
            finish();
            return;
        }
        initView();
    }

    private void initView() {
    	ListView timing_bcf_lv = (ListView) findViewById(R.id.timing_bcf_lv);
        ImageView timing_bcf_bt = (ImageView) findViewById(R.id.timing_bcf_bt);
        // This layout's image button is not used on this screen and is hidden.
        timing_bcf_bt.setVisibility(View.GONE);
        // The title id comes from the com.selbenix.cloud R class, not the com.hichip R class used
        // for the other views.
        TextView tv_title = (TextView) findViewById(com.selbenix.cloud.R.id.tv_title);
        tv_title.setText(getString(R.string.wd3_alarm_number));

        ImageView timing_bcf_ivBack = (ImageView) findViewById(R.id.timing_bcf_ivBack);
           
        mPhonenumadapter = new PhoneNumAdapter();
        timing_bcf_lv.setAdapter(mPhonenumadapter);
        timing_bcf_ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        timing_bcf_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The dialog edits a clone, so the entry held in the device's list is not changed
                // by the edit itself.
                final WD3CallPhone phone=appDevice.getWd3_phoneList().get(position).clone();
                confirmDialog = DialogManager.genAlarmNumDialog(WSD05_AlarmNumbersActivity.this, getString(R.string.w10c_phone_num), phone, new DialogUtils.Did() {

                    @Override
                    public void didConfirm(String result) {
                       // The dialog result is split on "_": the first part is the number and the
                       // second is the isCall mode. For example, "123456_3" sets phone 123456 and
                       // mode 3, which getOpt shows as both labels. A result without "_" or with a
                       // non-numeric mode throws here.
                       String[] strs=result.split("_");
                       phone.setPhone(strs[0]);
                       phone.setIsCall(Integer.parseInt(strs[1]));
                       setDoorSensorCall(appDevice, phone);
                    }

                    @Override
                    public void didError(String result) {
                        // A dialog error result is handled by clearing this slot through
                        // deletePhone, the same path the long-press delete takes.
                        super.didError(result);
                        deletePhone(position);
                    }
                });
                confirmDialog.show();
            }
        });
        timing_bcf_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Long press asks for confirmation before clearing the slot. Returning true
                // consumes the press, so the item click handler does not also fire.
                confirmDialog = DialogUtils.getNormalDialog(WSD05_AlarmNumbersActivity.this, null, getString(R.string.w10c_confirm_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePhone(position);
                        dialog.dismiss();
                    }
                });
                confirmDialog.show();
                return true;
            }
        });
    }

    /**
     * Clears a slot by sending a clone of it with an empty phone. The slot stays in the list, and
     * getView shows an entry with an empty phone as unset.
     */
    private void deletePhone(int position){
        WD3CallPhone phone=appDevice.getWd3_phoneList().get(position).clone();
        phone.setPhone("");
        setDoorSensorCall(appDevice, phone);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the list every time the activity resumes, not only on first creation.
        getDoorSensorCall(appDevice);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the last shown dialog so that it does not outlive the activity's window.
        DialogUtils.dismissDialog(confirmDialog);
    }


    private class PhoneNumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            if (appDevice.getWd3_phoneList() != null) {
                return appDevice.getWd3_phoneList().size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (appDevice.getWd3_phoneList() != null) {
                return appDevice.getWd3_phoneList().get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Assumes a non-null list; the ListView only asks for rows after getCount has returned
            // more than zero.
            WD3CallPhone phone = appDevice.getWd3_phoneList().get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the layout params on the row's XML root are not
                // applied.
                convertView = View.inflate(WSD05_AlarmNumbersActivity.this, R.layout.item_phone_wd3, null);
                holder.item_pos = (TextView) convertView.findViewById(R.id.item_pos);
                holder.item_num = (TextView) convertView.findViewById(R.id.item_num);
                holder.item_opt = (TextView) convertView.findViewById(R.id.item_opt);
                holder.ll_unset = (TextView) convertView.findViewById(R.id.ll_unset);
                holder.ll_set = (RelativeLayout) convertView.findViewById(R.id.ll_set);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows are numbered from 1, e.g. position 0 shows "1.".
            holder.item_pos.setText(String.format(Locale.CHINA, "%d.", position + 1));
            // Both views are set on every bind so that a recycled row never keeps the visibility
            // from its previous slot.
            if (StringUtils.isEmpty(phone.getPhone())) {
                holder.ll_unset.setVisibility(View.VISIBLE);
                holder.ll_set.setVisibility(View.GONE);
            } else {
                holder.ll_unset.setVisibility(View.GONE);
                holder.ll_set.setVisibility(View.VISIBLE);
                holder.item_num.setText(phone.getPhone());
                holder.item_opt.setText(getOpt(phone.getIsCall()));
            }
            return convertView;
        }
    }

    private class ViewHolder {
        private TextView item_pos;
        private TextView item_num;
        private TextView item_opt;
        private TextView ll_unset;
        private RelativeLayout ll_set;
    }

    /**
     * Maps the isCall mode to display text: 1 gives the tel label, 2 the sms label, 3 both labels
     * on two lines, and any other value the none label.
     */
    private String getOpt(int isCall) {
        StringBuilder sb = new StringBuilder();
        switch (isCall) {
            case 1:
                sb.append(getString(R.string.kr_wd3_opt_tel));
                break;
            case 2:
                sb.append(getString(R.string.kr_wd3_opt_sms));
                break;
            case 3:
                sb.append(getString(R.string.kr_wd3_opt_tel)).append("\n").append(getString(R.string.kr_wd3_opt_sms));
                break;
            default:
                sb.append(getString(R.string.kr_wd3_opt_none));
        }
        return sb.toString();
    }


    /**
     * 返回：获取报警号码列表
     *
     * @param errorCode
     * @param errorDes
     * @param deviceSerialNum
     * @param phonelist
     */
    @Override
    public void didGetDoorSensorCall(int errorCode, String errorDes, String deviceSerialNum, ArrayList<WD3CallPhone> phonelist) {
        // The phonelist argument is not read here; on success the handler re-reads the device
        // instead. On failure nothing is redrawn.
        if (errorCode == 0) {
            handler.sendEmptyMessage(handler_key.RECEIVED.ordinal());
        }
    }

    /**
     * 返回：设置报警号码
     *
     * @param errorCode
     * @param errorDes
     * @param deviceSerialNum
     * @param phone
     */
    @Override
    public void didSetDoorSensorCall(int errorCode, String errorDes, String deviceSerialNum, WD3CallPhone phone) {
        // Only a successful set leads to a redraw; a failed one leaves the list as it was shown.
        if (errorCode == 0) {
            handler.sendEmptyMessage(handler_key.RECEIVED.ordinal());
        }
    }

    /**
     * The enum ordinal is used as Message.what, and the handler maps it back with
     * values()[msg.what]; any other what value throws.
     */
    private enum handler_key {
        RECEIVED
    }

    /**
     * Created while the activity is built on the main thread, so callbacks that post to it are
     * handled on the UI thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case RECEIVED:
                    // If no device is current, the old appDevice is kept and the list is not
                    // redrawn.
                    APPDeviceInfoEntity device = getCurrentDevice();
                    if (device == null) {
                        return;
                    }
                    appDevice = device;
                    mPhonenumadapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
