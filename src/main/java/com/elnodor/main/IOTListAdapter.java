/*
 * Feeds a RecyclerView with a sectioned device list: three header rows plus every camera in
 * HiDataValue.CameraList, sorted by group and then protocol so that each header sorts before the
 * groups that follow it. getItemViewType picks a header or content holder from the protocol.
 * onBindViewHolder picks texts, colours and icons from the device group and the KR device type.
 * The edit, settings, share and arm controls pass user actions to the DeviceCMDListener, to
 * CameraFragment_selbenix helpers or, for N68 solutions, to the SDK. The notify methods find a
 * camera's row by equals, update its data and redraw only that row, and the share flow stores the
 * device and account so that the SDK result callback can finish the share.
 */
package com.elnodor.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hichip.R;
import com.calviza.settings.SettingsActivity;
import com.selbenix.cloud.activity.activity.MainActivity_GIZ;
import com.selbenix.listener.DeviceCMDListener;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.selbenix.sdk.entity.KRDevice;
import com.selbenix.sdk.util.io.StringUtils;
import com.selbenix.sdk.util.ui.DialogUtils;
import com.selbenix.sdk.util.ui.LogUtils;
import com.elnodor.base.CrashApplication;
import com.elnodor.base.HiToast;
import com.elnodor.bean.HiDataValue;
import com.elnodor.bean.MyCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The overridden BaseListAdapter methods below are the entry points that device events and SDK
 * results call, so all row changes go through them.
 */
public class IOTListAdapter extends BaseListAdapter {

    /**
     * Rows in display order: the three header cameras built in generateList followed by the
     * cameras copied from HiDataValue.CameraList. Every index into this list is an adapter
     * position, header rows included.
     */
    private ArrayList<MyCamera> deviceList;

    /**
     * Account typed into the share dialog for an N68 camera, kept until didSharePWDevice passes it
     * on.
     */
    private String currentSharedAccount;
    /**
     * Device of the last N68 share request; didSharePWDevice and didDeletePWDevice act on it and
     * skip their forward call while it is null.
     */
    private APPDeviceInfoEntity currentCameraKRdevice;
    /**
     * Host activity, used to inflate rows, read resources, show toasts and dialogs, and start
     * SettingsActivity.
     */
    private Activity context;
    /**
     * Receives rename, arm, settings, share and unbind commands; it is set after construction
     * through setDeviceCMDListener.
     */
    private DeviceCMDListener deviceCMDListener;
    /**
     * Last rename dialog shown; each edit click replaces it.
     */
    private Dialog nameDialog;
    /**
     * Last share dialog shown; each share click replaces it.
     */
    private Dialog tipsDialog;
    /**
     * View type for header rows: getItemViewType returns it for protocol 0, and it is the only
     * type that onCreateViewHolder gives the head layout.
     */
    public static final int DEVICE_TYPE_HEAD = 0;
    /**
     * Types 1 to 3 all get the same content layout; they differ only in the value getItemViewType
     * returns.
     */
    public static final int DEVICE_TYPE_CAN_SHARE = 1;
    public static final int DEVICE_TYPE_LAN = 2;
    public static final int DEVICE_TYPE_MONITOR_LAN = 3;
    /**
     * Localised connection-state labels loaded once from R.array.connect_state. Binding reads
     * indexes 0 and 4, so the array needs at least five entries.
     */
    private String[] connectStates;

    /**
     * The fields are assigned before generateList, which needs context to build the header cameras
     * and deviceList to fill.
     */
    public IOTListAdapter(Activity context) {
        this.context = context;
        deviceList = new ArrayList<>();
        connectStates = context.getResources().getStringArray(R.array.connect_state);
        generateList();
    }

    @Override
    public void setDeviceCMDListener(DeviceCMDListener deviceCMDListener) {
        this.deviceCMDListener = deviceCMDListener;
    }

    /**
     * The count includes the three header rows as well as the device rows.
     */
    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    /**
     * Maps protocol to view type: -3 to LAN, -2 to CAN_SHARE, -1 to MONITOR_LAN when the group is
     * 10 and to CAN_SHARE otherwise, 0 to HEAD, and any other protocol to CAN_SHARE. For example,
     * a header built in generateList has protocol 0 and gets DEVICE_TYPE_HEAD.
     */
    @Override
    public int getItemViewType(int position) {
        MyCamera camera = deviceList.get(position);
        KRDevice krdevice = camera.getKrdevice();
        switch (krdevice.getDeviceProtocol()) {
            case -3:
                return DEVICE_TYPE_LAN;
            case -2:
                return DEVICE_TYPE_CAN_SHARE;
            case -1:
                if (krdevice.getDeviceGroup() == 10) {
                    return DEVICE_TYPE_MONITOR_LAN;
                }
                return DEVICE_TYPE_CAN_SHARE;
            case 0:
                return DEVICE_TYPE_HEAD;
        }
        return DEVICE_TYPE_CAN_SHARE;
    }

    /**
     * Only the header type gets item_device_list_head and a MyHeadHolder; every other type gets
     * item_device_list and a MyContentHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        if (viewType == DEVICE_TYPE_HEAD) {
            view = View.inflate(context, R.layout.item_device_list_head, null);
            holder = new MyHeadHolder(view);
        } else {
            view = View.inflate(context, R.layout.item_device_list, null);
            holder = new MyContentHolder(view);

        }
        return holder;
    }

    /**
     * Binds by device group rather than by view type. Groups 1, 4, 6 and 8 cast the holder to
     * MyHeadHolder; every other group casts it to MyContentHolder. For content rows the group sets
     * colours, status text and whether the control strip shows, and the KR device type picks the
     * icon, often through updateW1, updateWD3 or update05_33_16.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A null camera or a null device is logged and leaves the holder as it was bound before.
        MyCamera myCamera = deviceList.get(position);
        if (myCamera == null) {
            LogUtils.e("WD3ListAdapter_onBindViewHolder", "myCamera = null");
            return;
        }
        final APPDeviceInfoEntity device = myCamera.getKrdevice();
        if (device == null) {
            LogUtils.e("WD3ListAdapter_onBindViewHolder", "device = null");
            return;
        }

        int group = device.getDeviceGroup();
        // Each header shows a fixed string resource. Group 6 is drawn in grey; the other headers
        // use the title bar colour.
        if (group == 1) {
            MyHeadHolder headHolder = (MyHeadHolder) holder;
            headHolder.tv_head.setTextColor(context.getResources().getColor(R.color.title_bar));
            headHolder.tv_head.setText(context.getString(R.string.w10c_device_online));
        } else if (group == 4) {
            MyHeadHolder headHolder = (MyHeadHolder) holder;
            headHolder.tv_head.setTextColor(context.getResources().getColor(R.color.title_bar));
            headHolder.tv_head.setText(context.getString(R.string.w10c_device_unbind));
        } else if (group == 6) {
            MyHeadHolder headHolder = (MyHeadHolder) holder;
            headHolder.tv_head.setTextColor(Color.GRAY);
            headHolder.tv_head.setText(context.getString(R.string.w10c_device_offline));
        } else if (group == 8) {
            MyHeadHolder headHolder = (MyHeadHolder) holder;
            headHolder.tv_head.setTextColor(context.getResources().getColor(R.color.title_bar));
            // When MainActivity_GIZ.IS_TEST_ACCOUNT is set, the camera header shows a fixed
            // literal instead of the w10c_device_camera string.
            if (MainActivity_GIZ.IS_TEST_ACCOUNT) {
                headHolder.tv_head.setText("其他设备");
            } else {
                headHolder.tv_head.setText(context.getString(R.string.w10c_device_camera));
            }
        } else {

            MyContentHolder contentHolder = (MyContentHolder) holder;
            // Assigned only on the branch that attaches listeners, where the arm toggle listener
            // captures it.
            final boolean isN65;

            // Holders are recycled, so these three views are reset on every bind. updateWD3 and
            // update05_33_16 then show the door icon, show the state icon or hide the arm toggle
            // only where they apply. Without this reset, a reused row would keep the previous
            // device's icons.
            contentHolder.iv_door_state.setVisibility(View.INVISIBLE);
            contentHolder.arm_status.setVisibility(View.VISIBLE);
            contentHolder.iv_state.setVisibility(View.INVISIBLE);
            // Groups 2 and 3 bind the same way except for the status text of type 100 and of
            // unlisted types: w10c_state_wan here and w10c_state_lan in group 3.
            if (group == 2) {
                contentHolder.tv_name.setTextColor(Color.BLACK);
                contentHolder.tv_status.setTextColor(Color.BLACK);
                contentHolder.ll_control.setVisibility(View.VISIBLE);
                // getUstate() must not be null here. The toggle is checked only when ustate is
                // exactly "alarming". This call can run while the previous bind's listener is
                // still attached, which is why that listener ignores changes that do not come from
                // a press.
                contentHolder.arm_status.setChecked(device.getUstate().equals("alarming"));
                contentHolder.iv_share.setImageResource(R.drawable.item_share);
                contentHolder.iv_edit.setImageResource(R.drawable.item_edit);
                contentHolder.iv_set.setImageResource(R.drawable.item_set);
                switch (device.getKRDeviceType()) {
                    case -900:
                    case -800:
                    case -700:
                    case -600:
                    case -500:
                    case -400:
                    case -300:
                    // Negative types -200 down to -900 show the cached snapshot when there is one,
                    // and a generic monitor icon otherwise.
                    case -200: {
                        contentHolder.tv_status.setText(context.getString(R.string.kr_online));
                        if (myCamera.snapshot == null) {
                            contentHolder.iv_device.setImageResource(R.drawable.device_monitor_on);
                        } else {
                            contentHolder.iv_device.setImageBitmap(myCamera.snapshot);
                        }
                        break;
                    }
                    case 700: {
                        update05_33_16(contentHolder, device, R.drawable.device_ngd33_on, context.getString(R.string.kr_online));
                        break;
                    }
                    // Types 300 and 600 share one icon.
                    case 300:
                    case 600: {
                        update05_33_16(contentHolder, device, R.drawable.device_wsd05_on, context.getString(R.string.kr_online));
                        break;
                    }
                    case 400: {
                        update05_33_16(contentHolder, device, R.drawable.device_wgd16_on, context.getString(R.string.kr_online));
                        break;
                    }
                    case 200: {
                        // Type 200 also gets the door open or closed icon through updateWD3.
                        updateWD3(contentHolder, device, context.getString(R.string.kr_online));
                        break;
                    }
                    case 100: {
                        updateW1(contentHolder, context.getString(R.string.w10c_state_wan));
                        break;
                    }
                    // Any type not listed above falls back to the generic online icon.
                    default: {
                        contentHolder.iv_device.setImageResource(R.drawable.device_online);
                        contentHolder.tv_status.setText(context.getString(R.string.w10c_state_wan));
                        break;
                    }
                }

            } else if (group == 3) {
                contentHolder.tv_name.setTextColor(Color.BLACK);
                contentHolder.tv_status.setTextColor(Color.BLACK);
                contentHolder.ll_control.setVisibility(View.VISIBLE);
                contentHolder.arm_status.setChecked(device.getUstate().equals("alarming"));
                contentHolder.iv_share.setImageResource(R.drawable.item_share);
                contentHolder.iv_edit.setImageResource(R.drawable.item_edit);
                contentHolder.iv_set.setImageResource(R.drawable.item_set);

                switch (device.getKRDeviceType()) {
                    case -900:
                    case -800:
                    case -700:
                    case -600:
                    case -500:
                    case -400:
                    case -300:
                    case -200: {
                        contentHolder.tv_status.setText(context.getString(R.string.kr_online));
                        if (myCamera.snapshot == null) {
                            contentHolder.iv_device.setImageResource(R.drawable.device_monitor_on);
                        } else {
                            contentHolder.iv_device.setImageBitmap(myCamera.snapshot);
                        }
                        break;
                    }
                    case 700: {
                        update05_33_16(contentHolder, device, R.drawable.device_ngd33_on, context.getString(R.string.kr_online));
                        break;
                    }
                    case 300:
                    case 600: {
                        update05_33_16(contentHolder, device, R.drawable.device_wsd05_on, context.getString(R.string.kr_online));
                        break;
                    }
                    case 400: {
                        update05_33_16(contentHolder, device, R.drawable.device_wgd16_on, context.getString(R.string.kr_online));
                        break;
                    }
                    case 200: {
                        updateWD3(contentHolder, device, context.getString(R.string.kr_online));
                        break;
                    }
                    case 100: {
                        updateW1(contentHolder, context.getString(R.string.w10c_state_lan));
                        break;
                    }
                    default: {
                        contentHolder.iv_device.setImageResource(R.drawable.device_online);
                        contentHolder.tv_status.setText(context.getString(R.string.w10c_state_lan));
                        break;
                    }
                }

            } else if (group == 7) {
                // Offline rows grey their text, hide the control strip with GONE so it takes no
                // space, and use the _off variants of the action icons. The status is kr_offline
                // whatever the type.
                contentHolder.tv_name.setTextColor(Color.GRAY);
                contentHolder.tv_status.setTextColor(Color.GRAY);
                contentHolder.tv_status.setText(context.getString(R.string.kr_offline));
                contentHolder.ll_control.setVisibility(View.GONE);
                contentHolder.arm_status.setChecked(device.getUstate().equals("alarming"));
                contentHolder.iv_share.setImageResource(R.drawable.item_share_off);
                contentHolder.iv_edit.setImageResource(R.drawable.item_edit_off);
                contentHolder.iv_set.setImageResource(R.drawable.item_set_off);

                switch (device.getKRDeviceType()) {
                    case -900:
                    case -800:
                    case -700:
                    case -600:
                    case -500:
                    case -400:
                    case -300:
                    case -200: {
                        // A cached snapshot is shown even when offline; only the fallback icon
                        // changes to device_monitor_off.
                        if (myCamera.snapshot == null) {
                            contentHolder.iv_device.setImageResource(R.drawable.device_monitor_off);
                        } else {
                            contentHolder.iv_device.setImageBitmap(myCamera.snapshot);
                        }
                        break;
                    }
                    case 700: {
                        contentHolder.iv_device.setImageResource(R.drawable.device_ngd33_off);
                        break;
                    }
                    case 300:
                    case 600: {
                        contentHolder.iv_device.setImageResource(R.drawable.device_wsd05_off);
                        break;
                    }
                    case 400: {
                        contentHolder.iv_device.setImageResource(R.drawable.device_wgd16_off);
                        break;
                    }
                    case 200: {
                        contentHolder.iv_device.setImageResource(R.drawable.device_wd3_off);
                        break;
                    }
                    case 100: {
                        contentHolder.iv_device.setImageResource(R.drawable.device_w1_off);
                        break;
                    }
                    default: {
                        contentHolder.iv_device.setImageResource(R.drawable.device_offline);
                        break;
                    }
                }

            } else if (group == 9) {
                // Group 9 sets the action icons and the toggle here; the text colours and the
                // control strip are set inside each switch case.
                contentHolder.iv_share.setImageResource(R.drawable.item_share);
                contentHolder.iv_edit.setImageResource(R.drawable.item_edit);
                contentHolder.iv_set.setImageResource(R.drawable.item_set);
                contentHolder.arm_status.setChecked(device.getUstate().equals("alarming"));

                if (myCamera.snapshot == null) {
                    contentHolder.iv_device.setImageResource(R.drawable.device_monitor_on);
                } else {
                    contentHolder.iv_device.setImageBitmap(myCamera.snapshot);
                }
                // The device image is set before the switch, since it does not depend on online
                // state.
                switch (device.getKRDeviceType()) {
                    case -900:
                    case -800:
                    case -700:
                    case -600:
                    case -500:
                    case -400:
                    case -300:
                    case -200: {
                        // 判断是否在线
                        if (myCamera.getXmDeviceOnlineState()) {
                            // In this group, online state comes from getXmDeviceOnlineState, not
                            // from the device's isOnline.
                            contentHolder.tv_name.setTextColor(Color.BLACK);
                            contentHolder.tv_status.setTextColor(Color.BLACK);
                            contentHolder.ll_control.setVisibility(View.VISIBLE);
                            contentHolder.tv_status.setText(connectStates[4]);
                        } else {
                            contentHolder.tv_name.setTextColor(Color.GRAY);
                            contentHolder.tv_status.setTextColor(Color.GRAY);
                            // INVISIBLE keeps the strip's space, unlike the GONE used for group 7.
                            // Online rows show entry 4 of connectStates and offline rows entry 0.
                            contentHolder.ll_control.setVisibility(View.INVISIBLE);
                            contentHolder.tv_status.setText(connectStates[0]);
                        }
                        break;
                    }
                    // Non-negative types in group 9 are always shown offline, with
                    // w10c_state_offline.
                    default: {
                        contentHolder.tv_status.setText(context.getString(R.string.w10c_state_offline));
                        contentHolder.tv_name.setTextColor(Color.GRAY);
                        contentHolder.tv_status.setTextColor(Color.GRAY);
                        contentHolder.ll_control.setVisibility(View.INVISIBLE);
                        break;
                    }
                }

            } else {

                // Any other group, for example 5, uses black text and no control strip. Monitor
                // types, type 100 and unlisted types show w10c_state_unbind, while types 300 to
                // 700 and type 200 still show kr_online through their helpers.
                contentHolder.tv_name.setTextColor(Color.BLACK);
                contentHolder.tv_status.setTextColor(Color.BLACK);
                contentHolder.ll_control.setVisibility(View.GONE);

                switch (device.getKRDeviceType()) {
                    case -900:
                    case -800:
                    case -700:
                    case -600:
                    case -500:
                    case -400:
                    case -300:
                    case -200: {
                        contentHolder.tv_status.setText(context.getString(R.string.w10c_state_unbind));
                        // Unlike the other groups, this branch never uses the cached snapshot.
                        contentHolder.iv_device.setImageResource(R.drawable.device_monitor_on);
                        break;
                    }
                    case 700: {
                        update05_33_16(contentHolder, device, R.drawable.device_ngd33_on, context.getString(R.string.kr_online));
                        break;
                    }
                    case 300:
                    case 600: {
                        update05_33_16(contentHolder, device, R.drawable.device_wsd05_on, context.getString(R.string.kr_online));
                        break;
                    }
                    case 400: {
                        update05_33_16(contentHolder, device, R.drawable.device_wgd16_on, context.getString(R.string.kr_online));
                        break;
                    }
                    case 200: {
                        updateWD3(contentHolder, device, context.getString(R.string.kr_online));
                        break;
                    }
                    case 100: {
                        updateW1(contentHolder, context.getString(R.string.w10c_state_unbind));
                        break;
                    }
                    default: {
                        contentHolder.iv_device.setImageResource(R.drawable.device_online);
                        contentHolder.tv_status.setText(context.getString(R.string.w10c_state_unbind));
                        break;
                    }
                }
            }

            // The name text has two lines, the name and then the unique id. An empty name falls
            // back to the device type string; for example, an empty name with type T and id X
            // shows "T\nX".
            String id = device.getUniqueDeviceId();
            String name = device.getName();
            if (StringUtils.isEmpty(name)) {
                name = device.getDeviceType();
            }
            contentHolder.tv_name.setText(String.format("%s\n%s", name, id));

            // 协议 -2、-1 且分组 3、2、9 的设备才添加操作监听器
            if ((device.getDeviceProtocol() == -2 || device.getDeviceProtocol() == -1) && (device.getDeviceGroup() == 3 || device.getDeviceGroup() == 2 || device.getDeviceGroup() == 9)) {
                // Listeners are only set for rows passing the protocol and group check above.
                // Other rows clear them, so a recycled holder never acts on its previous device.
                contentHolder.iv_edit.setOnClickListener(new View.OnClickListener() {

                    // Reads the name again at click time, so the dialog is prefilled with the
                    // device's current name.
                    @Override
                    public void onClick(View v) {

                        String name = device.getName();
                        if (StringUtils.isEmpty(name)) {
                            name = device.getDeviceType();
                        }
                        // N68 cameras can be renamed only by the owner account (see isAdmin);
                        // other cameras always open the dialog.
                        if (myCamera.isN68Solution()) {
                            if(isAdmin(device)){
                                nameDialog = DialogUtils.getStringDialog(context, context.getString(R.string.kr_w10c_input_dev_name), name, "", new DialogUtils.Did() {
                                    @Override
                                    public void didConfirm(String input) {
                                        // The new name and the device address go to the listener;
                                        // the adapter does not change the row here, and notifyName
                                        // is where a name is written into the list and redrawn.
                                        if (deviceCMDListener != null) {
                                            deviceCMDListener.setDevName(device, input, device.getAddress());
                                        }
                                    }
                                }, 10);
                                nameDialog.show();
                            }else{
                                HiToast.showToast(context, context.getString(R.string.pw_tips_no_permission));
                            }
                        } else {
                            nameDialog = DialogUtils.getStringDialog(context, context.getString(R.string.kr_w10c_input_dev_name), name, "", new DialogUtils.Did() {
                                @Override
                                public void didConfirm(String input) {
                                    if (deviceCMDListener != null) {
                                        deviceCMDListener.setDevName(device, input, device.getAddress());
                                    }
                                }
                            }, 10);
                            nameDialog.show();
                        }
                    }
                });
                contentHolder.iv_set.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // N68 settings need owner rights and online state from
                        // getXmDeviceOnlineState. Other cameras need device.isOnline() and open
                        // the detail screen for their device type.
                        if (myCamera.isN68Solution()) {
                            if (isAdmin(device)) {
                                if (myCamera.getXmDeviceOnlineState()) {
                                    // The listener receives the device before the settings screen
                                    // starts.
                                    deviceCMDListener.setDevice(device);
                                    // SettingsActivity receives the camera uid, the XM device
                                    // camera id and the owner account as extras.
                                    Intent intent = new Intent();
                                    intent.putExtra("uid", myCamera.getUid());
                                    intent.putExtra("CameraId", myCamera.getXmDevice().getmCameraId());
                                    intent.putExtra("owner", device.getCalvizaOwner());
                                    intent.setClass(context, SettingsActivity.class);
                                    context.startActivity(intent);
                                } else {
                                    HiToast.showToast(context, context.getString(R.string.click_offline_setting));
                                }
                            } else {
                                HiToast.showToast(context, context.getString(R.string.pw_tips_no_permission));
                            }
                        } else {
                            if (device.isOnline()) {
                                deviceCMDListener.setDevice(device);
                                CameraFragment_selbenix.goDeviceDetail(device.getDeviceType(), context);
                            } else {
                                HiToast.showToast(context, context.getString(R.string.wd3_device_offline));
                            }
                        }
                    }
                });

                contentHolder.iv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sharing always goes through a dialog first; see showSharedDeviceDialog.
                        showSharedDeviceDialog(myCamera);
                    }
                });


                // Only types -200 and -900 take the N65 alarming path; every other type sends
                // setDeviceStatus with the database id.
                isN65 = (myCamera.getKrdevice().getKRDeviceType() == -200 || myCamera.getKrdevice().getKRDeviceType() == -900);
                // 监听器
                contentHolder.arm_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Drops changes that do not come from a press, such as the setChecked made
                        // when this recycled holder is bound again, so rebinding never sends a
                        // command.
                        if (!buttonView.isPressed()) {
                            return;
                        }

                        if (deviceCMDListener != null) {
                            if (isN65) {
                                // Checking sends state 0 to setN65AlarmingState, and unchecking
                                // sends 1.
                                if (isChecked) {
                                    CameraFragment_selbenix.setN65AlarmingState(context, deviceCMDListener, device, 0);
                                } else {
                                    CameraFragment_selbenix.setN65AlarmingState(context, deviceCMDListener, device, 1);
                                }
                            } else {
                                // 发送指令
                                deviceCMDListener.setDeviceStatus(device.getDatebaseId(), isChecked);
                            }
                        }
                    }
                });
            } else {
                contentHolder.iv_edit.setOnClickListener(null);
                contentHolder.iv_set.setOnClickListener(null);
                contentHolder.iv_share.setOnClickListener(null);
                contentHolder.arm_status.setOnCheckedChangeListener(null);
            }
        }
    }

    /**
     * Shows the W1 on icon with the status text chosen by the caller, which depends on the group:
     * wan, lan or unbind.
     */
    private void updateW1(MyContentHolder contentHolder, String state) {
        contentHolder.iv_device.setImageResource(R.drawable.device_w1_on);
        contentHolder.tv_status.setText(state);
    }

    /**
     * Makes the door icon visible, overriding the reset at the start of binding, and picks the
     * open or closed image from getWd3DoorOpenState.
     */
    private void updateWD3(MyContentHolder contentHolder, APPDeviceInfoEntity device, String state) {
        contentHolder.iv_device.setImageResource(R.drawable.device_wd3_on);
        contentHolder.tv_status.setText(state);
        contentHolder.iv_door_state.setVisibility(View.VISIBLE);
        if (device.getWd3DoorOpenState()) {
            contentHolder.iv_door_state.setImageResource(R.drawable.door_open);
        } else {
            contentHolder.iv_door_state.setImageResource(R.drawable.door_close);
        }
    }

    /**
     * Hides the arm toggle with INVISIBLE, which keeps its space. iv_state is shown only when the
     * arm state is exactly "arming" and the arm sound equals 1; otherwise it stays hidden from the
     * bind-time reset. For example, "arming" with sound 0 leaves it hidden.
     */
    private void update05_33_16(MyContentHolder contentHolder, APPDeviceInfoEntity device, int resource, String state) {
        contentHolder.arm_status.setVisibility(View.INVISIBLE);
        contentHolder.iv_device.setImageResource(resource);
        contentHolder.tv_status.setText(state);
        if ("arming".equals(device.getWsd05_armstate()) && 1 == device.getWsd05_armsound()) {
            contentHolder.iv_state.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyState(MyCamera c) {
        // A position of -1 means the camera is not in deviceList, and the call does nothing.
        int position = findAdapterCameraPos(c);
        if (position >= 0) {
            notifyItemChanged(position, c);
        }
    }

    @Override
    public void notifyAlarm(MyCamera c) {

    }

    @Override
    public void notifyName(MyCamera c, String name) {
        int position = findAdapterCameraPos(c);
        if (position >= 0) {
            // The name is written into the camera stored at the found position, which binding then
            // reads.
            deviceList.get(position).getKrdevice().setName(name);
            notifyItemChanged(position, c);
        }
    }

    @Override
    public void notifyArm(MyCamera c, boolean arm) {
        int position = findAdapterCameraPos(c);
        if (position >= 0) {
            // true becomes "alarming" and false becomes "disalarming"; binding checks the toggle
            // only for "alarming".
            deviceList.get(position).getKrdevice().setUstate(arm ? "alarming" : "disalarming");
            notifyItemChanged(position, c);
        }
    }

    @Override
    public void notifyArm(MyCamera c, int state) {
        // The fragment has already stored the new ustate on the device; the row is redrawn from it.
        int position = findAdapterCameraPos(c);
        // Only redraws the row; it reads whatever ustate is already stored on the device.
        if (position >= 0) {
            notifyItemChanged(position, c);
        }
    }

    @Override
    public void notifySnapshot(MyCamera c) {
        int position = findAdapterCameraPos(c);
        if (position >= 0) {
            // Copies c's snapshot onto the stored camera, so the next bind shows it. A null
            // snapshot brings back the fallback icon.
            deviceList.get(position).snapshot = c.snapshot;
            notifyItemChanged(position, c);
        }
    }

    @Override
    public void notifyRemoved(MyCamera c) {
        int position = findAdapterCameraPos(c);
        if (position >= 0) {
            // The position is found before generateList rebuilds the list from
            // HiDataValue.CameraList, so it is the row's old position. The camera must already be
            // gone from CameraList for the single removal notice to match the rebuilt list.
            generateList();
            notifyItemRemoved(position);
        }
    }

    @Override
    public void notifyRefresh(){
        // Rebinds every row from deviceList as it stands. Cameras added to HiDataValue.CameraList
        // appear only after generateList runs.
        notifyDataSetChanged();
    }

    @Override
    public void didDeletePWDevice(boolean result) {
        // On success, unbinds currentCameraKRdevice by type and unique id. On failure, shows the
        // delete-failed text with a ": PW Error" suffix.
        if (result) {
            if (currentCameraKRdevice != null)
                deviceCMDListener.unbindDevice(currentCameraKRdevice.getDeviceType(), currentCameraKRdevice.getUniqueDeviceId());
        } else {
            HiToast.showToast(context, context.getString(R.string.w10c_delete_device_failed) + ": PW Error");
        }
    }

    @Override
    public void didSharePWDevice(boolean result) {
        // Finishes an N68 share once the SDK answers, using the device and account stored by
        // showSharedDeviceDialog. On success they go to the listener together with the database
        // id.
        if (result) {
            if (currentCameraKRdevice != null)
                deviceCMDListener.shareDevice(currentCameraKRdevice.getDeviceType(), currentSharedAccount, currentCameraKRdevice.getDatebaseId());
        } else {
            HiToast.showToast(context, context.getString(R.string.w10c_share_device_failed) + ": PW Error");
        }
    }

    @Override
    public MyCamera findCameraByPos(int i) {
        // i must be a valid adapter position, header rows included.
        return deviceList.get(i);
    }

    @Override
    public MyCamera findAdapterCamera(String uid) {
        // Header rows are scanned too. The first camera whose uid matches ignoring case is
        // returned, or null if none matches.
        for (MyCamera c : deviceList) {
            if (c.getUid().equalsIgnoreCase(uid)) {
                return c;
            }
        }
        return null;
    }

    private boolean isAdmin(APPDeviceInfoEntity device) {
        // True only when the logged-in SDK account's username equals the device's owner string
        // exactly; a null owner gives false.
        String username = CrashApplication.sPuweiSDK.getAccountInfo().getmUsername();
        if (username.equals(device.getCalvizaOwner())) {
            return true;
        }
        return false;
    }

    /**
     * Holds the single label view of a header row.
     */
    private class MyHeadHolder extends RecyclerView.ViewHolder {
        private TextView tv_head;

        MyHeadHolder(View itemView) {
            super(itemView);
            tv_head = (TextView) itemView.findViewById(R.id.label);
        }
    }

    /**
     * Holds the views of a device row, looked up once when the holder is created.
     */
    private class MyContentHolder extends RecyclerView.ViewHolder {
        private ImageView iv_device, iv_share, iv_edit, iv_set, iv_door_state, iv_state;
        private TextView tv_name, tv_status;
        private CheckBox arm_status;
        private LinearLayout ll_control;

        MyContentHolder(View itemView) {
            super(itemView);
            iv_device = (ImageView) itemView.findViewById(R.id.icon);
            tv_name = (TextView) itemView.findViewById(R.id.name);
            tv_status = (TextView) itemView.findViewById(R.id.statue);
            arm_status = (CheckBox) itemView.findViewById(R.id.arm_camera);
            iv_share = (ImageView) itemView.findViewById(R.id.share_camera_item);
            iv_edit = (ImageView) itemView.findViewById(R.id.edit_camera_item);
            iv_set = (ImageView) itemView.findViewById(R.id.setting_camera_item);
            ll_control = (LinearLayout) itemView.findViewById(R.id.ll_control);
            iv_state = (ImageView) itemView.findViewById(R.id.iv_state);
            iv_door_state = (ImageView) itemView.findViewById(R.id.iv_door_state);
        }
    }

    @Override
    public void generateList() {
        // Rebuilds deviceList as three header cameras, then all of HiDataValue.CameraList, then a
        // sort. Protocol 0 makes getItemViewType treat the headers as headers, and their groups 1,
        // 6 and 8 place them in the sort. The RecyclerView must be notified afterwards;
        // notifyRemoved does so.
        deviceList.clear();
        // 分区
        APPDeviceInfoEntity onlineHead = new APPDeviceInfoEntity();
        onlineHead.setDeviceProtocol(0);
        onlineHead.setDeviceGroup(1);
        // Header cameras get empty strings for each text argument of the constructor.
        deviceList.add(new MyCamera(context, "", "", "", "", onlineHead));

        APPDeviceInfoEntity offlineHead = new APPDeviceInfoEntity();
        offlineHead.setDeviceProtocol(0);
        offlineHead.setDeviceGroup(6);
        deviceList.add(new MyCamera(context, "", "", "", "", offlineHead));

        APPDeviceInfoEntity cameraHead = new APPDeviceInfoEntity();
        cameraHead.setDeviceProtocol(0);
        cameraHead.setDeviceGroup(8);
        deviceList.add(new MyCamera(context, "", "", "", "", cameraHead));

        // 添加全部设备
        deviceList.addAll(HiDataValue.CameraList);
        sortDeviceList();
    }

    /**
     * Sorts by group ascending, then by protocol ascending. Protocol -2 rows with different
     * non-null ctypes sort by ctype ignoring case, and otherwise by unique id; protocol -1 rows
     * sort by unique id; rows with other protocols compare equal. Collections.sort is stable, so
     * equal rows keep their CameraList order.
     */
    private void sortDeviceList() {
        // 先按照组排序，再按照协议排序
        Collections.sort(deviceList, new Comparator<MyCamera>() {
            @Override
            public int compare(MyCamera lhs, MyCamera rhs) {
                KRDevice d1 = lhs.getKrdevice();
                KRDevice d2 = rhs.getKrdevice();

                // 先按照组排序
                if (d1.getDeviceGroup() == d2.getDeviceGroup()) {
                    // 再按照协议排序
                    if (d1.getDeviceProtocol() == d2.getDeviceProtocol()) {
                        // 同协议按类型和uid排序
                        if (d1.getDeviceProtocol() == -2) {
                            String t1 = ((APPDeviceInfoEntity) d1).getCtype();
                            String t2 = ((APPDeviceInfoEntity) d2).getCtype();
                            // A null type on either side falls back to ordering by unique id.
                            if (t1 == null || t2 == null || t1.equals(t2)) {
                                // Unique ids must be non-null here, since compareToIgnoreCase is
                                // called on one and given the other.
                                return d1.getUniqueDeviceId().compareToIgnoreCase(d2.getUniqueDeviceId());
                            } else {
                                return t1.compareToIgnoreCase(t2);
                            }
                        } else if (d1.getDeviceProtocol() == -1) {
                            return d1.getUniqueDeviceId().compareToIgnoreCase(d2.getUniqueDeviceId());
                        } else {
                            return 0;
                        }
                    } else {
                        // The sign of the difference gives the order; for example, protocol -2
                        // against -1 gives -1, so the -2 row comes first.
                        return d1.getDeviceProtocol() - d2.getDeviceProtocol();
                    }
                } else {
                    // For example, the group 6 header against a group 7 row gives 6 - 7 = -1, so
                    // the header comes first.
                    return d1.getDeviceGroup() - d2.getDeviceGroup();
                }
            }
        });
    }


    public int findAdapterCameraPos(MyCamera c) {
        // Linear search by equals that returns the first match, or -1, which every notify method
        // treats as a row not shown.
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).equals(c)) {
                return i;
            }
        }
        return -1;
    }

    private int findMemoryCameraPos(MyCamera c) {
        // Same search over HiDataValue.CameraList, so the result is a position in that list, not
        // an adapter position.
        for (int i = 0; i < HiDataValue.CameraList.size(); i++) {
            if (HiDataValue.CameraList.get(i).equals(c)) {
                return i;
            }
        }
        return -1;
    }

    private void showSharedDeviceDialog(final MyCamera myCamera) {
        // The confirmed text is the target account. N68 cameras store the device and account, then
        // ask the SDK to share only if the user owns the device, and didSharePWDevice finishes the
        // share when the SDK reports back. Other cameras share at once through the listener, using
        // the type and database id.
        tipsDialog = DialogUtils.getStringDialog(context, context.getString(R.string.w10c_share_device),
                context.getString(R.string.w10c_share_target), null,
                context.getResources().getString(R.string.name_pwd_digits), new DialogUtils.Did() {
                    @Override
                    public void didConfirm(String phone) {
                        if (myCamera.isN68Solution()) {
                            // These are stored before the owner check, so they are set even when
                            // the share is refused.
                            currentCameraKRdevice = myCamera.getKrdevice();
                            currentSharedAccount = phone;
                            if(isAdmin(myCamera.getKrdevice())){
                                CrashApplication.sPuweiSDK.shareDevice(myCamera.getKrdevice().getUniqueDeviceId(), phone);
                            }else{
                                HiToast.showToast(context, context.getString(R.string.pw_tips_no_permission));
                            }
                        } else {
                            deviceCMDListener.shareDevice(myCamera.getKrdevice().getDeviceType(), phone, myCamera.getKrdevice().getDatebaseId());
                        }
                    }
                }, 50);
        tipsDialog.show();
    }
}
