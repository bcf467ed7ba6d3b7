/*
 * Shows the user's devices in a swipeable list backed by the shared static HiDataValue.CameraList
 * and handles adding, opening, deleting, sharing, renaming and arming them. The host activity must
 * be a MainActivity_GIZ that also implements DeviceCMDListener. genData rebuilds CameraList in
 * place from the listener's device cache, and the adapter then reads that same list, so a row's
 * position is its CameraList index. Commands go out through the listener or
 * CrashApplication.sPuweiSDK, and results return through the public did* methods, which patch
 * CameraList and redraw only the visible rows. The "camera_init_end" and "camera_state_end"
 * broadcasts trigger online-state queries for N68 cameras and a full redraw.
 */
package com.elnodor.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hichip.R;
import com.calviza.base.DeleteDeviceBean;
import com.calviza.play.PlayActivity;
import com.calviza.settings.SettingsActivity;
import com.calviza.util.FileUtil;
import com.selbenix.cloud.activity.activity.MainActivity_GIZ;
import com.selbenix.cloud.module.wgd16.WGD16_MainActivity;
import com.selbenix.cloud.module.wsd05.WSD05_MainActivity;
import com.selbenix.listener.DeviceCMDListener;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.selbenix.sdk.util.io.StringUtils;
import com.selbenix.sdk.util.net.NetworkUtils;
import com.selbenix.sdk.util.ui.DialogUtils;
import com.selbenix.sdk.util.ui.LogUtils;
import com.selbenix.sdk.util.ui.ToastUtils;
import com.elnodor.activity.WifiAirPrepareActivity;
import com.calviza.config.WifiConfigActivity;
import com.elnodor.base.CrashApplication;
import com.elnodor.base.HiToast;
import com.elnodor.base.HiTools;
import com.elnodor.base.TitleView;
import com.elnodor.bean.HiDataValue;
import com.elnodor.bean.MyCamera;
import com.elnodor.utils.BitmapUtils;
import com.elnodor.utils.SharePreUtils;
import com.elnodor.zxing.CaptureActivity;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmDevice;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class CameraFragment_selbenix extends HiFragment implements OnClickListener, SwipeItemClickListener {

    /**
     * True while the add panel is hidden. showAdd, hideAdd and the two add-menu clicks in onClick
     * keep it in step with layout_add's visibility.
     */
    public boolean isHideAdd = true;
    private LinearLayout layout_add;
    /**
     * The rotate animations spin the title's right button. The in/out pairs scale layout_add, and
     * their "1" twins do the same for the shadow view. All are loaded in initView.
     */
    Animation rotate_cw;
    Animation rotate_ccw;
    Animation animation_in;
    Animation animation_out;
    Animation animation_in1;
    Animation animation_out1;
    private View shadowView;
    private Dialog tipsDialog;
    private Dialog nameDialog;
    /**
     * True from onResume until onStop. The receiver skips the full redraw on "camera_state_end"
     * while this is false.
     */
    private boolean isActive;
    /**
     * Time in milliseconds of the last pull-to-refresh that was let through. It starts at 0, so
     * the first pull always passes the 3-second check.
     */
    private long lastRefreshTime;
    private TitleView titleView;
    private DeviceCMDListener deviceCMDListener;
    /**
     * Together with currentSharedAccount, this is set by shareDevice before an N68 SDK share. The
     * adapter's didSharePWDevice reads both later to finish the share through the listener.
     */
    private APPDeviceInfoEntity currentCameraKRdevice;
    private String currentSharedAccount;
    private TextView tv_new;

    /**
     * Gives every row a single right-side delete item, so menu position 0 is the only one
     * mMenuItemClickListener has to handle.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.p2p_control_bar_width);
            SwipeMenuItem deleteItem = new SwipeMenuItem(context)
					.setBackground(R.drawable.selector_red)
					.setText(getString(R.string.delete))
					.setTextColor(Color.WHITE)
					.setWidth(width)
					.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // Closes the menu first, so the row slides back whether or not the user confirms the
            // dialog.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
            // The adapter position is used directly as an index into CameraList.
            final MyCamera camera = adapter.findCameraByPos(adapterPosition);
            final APPDeviceInfoEntity device = camera.getKrdevice();
            // -1: right-side menu
            if (direction == -1) {
                if (menuPosition == 0) {
                    tipsDialog = DialogUtils.getNormalDialog(getActivity(), null, getString(R.string.w10c_sure_to_delete_device), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // For N68 cameras the removal goes to the SDK. An owner deletes the
                            // device by its uuid, and anyone else drops only their share using
                            // their account's user id. Every other device is unbound through the
                            // host listener.
                            if (camera.isN68Solution() && camera.getXmDevice() != null) { // N68 device delete
                                boolean adminFlag = isAdmin(camera.getKrdevice());
                                DeleteDeviceBean deleteDeviceBean = new DeleteDeviceBean();
                                deleteDeviceBean.setCameraId(camera.getXmDevice().getmCameraId());
                                deleteDeviceBean.setDeviceCMDListener(deviceCMDListener);
                                deleteDeviceBean.setDevType(device.getDeviceType());
                                deleteDeviceBean.setImeiOrMac(device.getUniqueDeviceId());
                                if (adminFlag) {
                                    deleteDeviceBean.setUuid(camera.getXmDevice().getmUuid());
                                    CrashApplication.sPuweiSDK.deleteDevice(deleteDeviceBean);
                                } else {
                                    XmAccount xmAccount= CrashApplication.sPuweiSDK.getAccountInfo();
                                    // With no SDK account info, the dialog closes and no request
                                    // is sent.
                                    if(xmAccount!=null){
                                        deleteDeviceBean.setUserId(xmAccount.getmUserId());
                                        CrashApplication.sPuweiSDK.deleteShareDevice(deleteDeviceBean);
                                    }
                                }
                            } else {
                                deviceCMDListener.unbindDevice(device.getDeviceType(), device.getUniqueDeviceId());
                            }
                        }
                    });
                    tipsDialog.show();
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached as the host activity. The receiver is registered and unregistered against it, and
        // it is used for toasts.
        context = getActivity();
        // Registers one receiver per fragment instance. onDestroy unregisters it with the same
        // context.
        if (receiver == null) {
            receiver = new CameraBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("camera_init_end");
            intentFilter.addAction("camera_state_end");
            context.registerReceiver(receiver, intentFilter);
        }

        // Paired with getDevOnlineStateEnd in onDestroy.
        CrashApplication.sPuweiSDK.getDevOnlineStateStart();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_camera_selbenix, null);
        try {
            // The cast must come before initView and genData, because both use the listener. A
            // host that does not implement DeviceCMDListener fails here with ClassCastException.
            deviceCMDListener = (DeviceCMDListener) getActivity();
        } catch (Exception e) {
            throw new ClassCastException("必须实现 DeviceCDMListener接口");
        }
        initView();
        // Fills the list from the cached devices right away, before any fresh list arrives.
        genData();
        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the host for the full device list every time the fragment resumes.
        deviceCMDListener.getAllDeviceList(1000, 1);
        isActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the state broadcast from redrawing a list that is no longer visible.
        isActive = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DialogUtils.dismissDialog(tipsDialog);
        // Drops the host reference. onCreateView sets it again from getActivity() the next time
        // the view is built.
        deviceCMDListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, against the same cached context.
        context.unregisterReceiver(receiver);
        DialogUtils.dismissDialog(nameDialog);
        CrashApplication.sPuweiSDK.getDevOnlineStateEnd();
    }

    private BaseListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CameraBroadcastReceiver receiver;
    private View layoutView;
    private Context context;
    private SwipeMenuRecyclerView lv_device;
    /**
     * Labels for connection states. Index 4 is shown for an online N68 camera and index 0 for an
     * offline one.
     */
    private String[] connectStates;

    /**
     * For N68 devices the share is done in two steps. The device and account are stored, the SDK
     * share is sent, and didShareN68Device then has the adapter finish it through the listener
     * with the same values. Other devices are shared in one listener call by database id.
     */
    private void shareDevice(final APPDeviceInfoEntity krdevice) {
        tipsDialog = DialogUtils.getStringDialog(getActivity(), getString(R.string.w10c_share_device), getString(R.string.w10c_share_target), null, getString(R.string.name_pwd_digits), new DialogUtils.Did() {
            @Override
            public void didConfirm(String account) {
                if (krdevice.isN68Solution()) {
                    currentCameraKRdevice = krdevice;
                    currentSharedAccount = account;
                    CrashApplication.sPuweiSDK.shareDevice(krdevice.getUniqueDeviceId(), account);
                } else {
                    deviceCMDListener.shareDevice(krdevice.getDeviceType(), account, krdevice.getDatebaseId());
                }
            }
        }, 50);
        tipsDialog.show();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        tv_new = (TextView) layoutView.findViewById(R.id.tv_new);

        titleView = (TitleView) layoutView.findViewById(R.id.fg_ca_title);
        titleView.setTitle(getString(R.string.wd3_device));
        titleView.setButton(TitleView.NAVIGATION_BUTTON_RIGHT);
        titleView.setRightBtnTextBackround(R.drawable.close_icon);
        titleView.setRightBackroundPadding(12, 12, 12, 12);
        // The left share button is added only while HiDataValue.shareIsOpen is set.
        if (HiDataValue.shareIsOpen) {
            titleView.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
            titleView.setLeftBtnTextBackround(R.drawable.share);
            titleView.setLeftBackroundPadding(2, 2, 2, 2);
        }

        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                // Only the right button is handled here.
                if (which == TitleView.NAVIGATION_BUTTON_RIGHT) {
                    // A test account always opens the prepare screen for "KR-WD3" and returns
                    // without touching the add panel.
                    if (MainActivity_GIZ.IS_TEST_ACCOUNT) {
                        Intent intent = new Intent(getActivity(), WifiAirPrepareActivity.class);
                        intent.putExtra("DeviceType", "KR-WD3");
                        startActivity(intent);
                        return;
                    }

                    if ("KR-N65".equals("KR-N65")) {
                        Intent intent = new Intent(getActivity(), WifiAirPrepareActivity.class);
                        intent.putExtra("DeviceType", "KR-N65");
                        startActivity(intent);
                    } else {
                        if (isHideAdd) {
                            showAdd();
                        } else {
                            hideAdd();
                        }
                    }
                }
            }
        });
        // Loaded before the adapter is created, because onBindViewHolder indexes this array.
        connectStates = context.getResources().getStringArray(R.array.connect_state);
        swipeRefreshLayout = (SwipeRefreshLayout) layoutView.findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLACK, Color.BLUE);
        lv_device = (SwipeMenuRecyclerView) layoutView.findViewById(R.id.lv_swipemenu);
        lv_device.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Example: after scrolling so that row 0 is no longer laid out, findViewByPosition(0)
            // returns null, firstItemTop becomes -1 and pull-to-refresh is turned off. An empty
            // list gives 0 and keeps it on.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 获取当前位置
                int firstItemTop = lv_device == null || lv_device.getChildCount() == 0 ? 0 : (
                        lv_device.getLayoutManager().findViewByPosition(0) == null ? -1 : lv_device.getLayoutManager().findViewByPosition(0).getTop()
                );
                // 第一项完全可见时才允许下拉刷新
                swipeRefreshLayout.setEnabled(firstItemTop >= 0);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Only the test-account adapter gets the fragment as its row click listener.
        // CameraListAdapter rows instead send snapshot taps to onItemClick themselves.
        if (MainActivity_GIZ.IS_TEST_ACCOUNT) {
            adapter = new IOTListAdapter(getActivity());
            lv_device.setSwipeItemClickListener(this);
        } else {
            adapter = new CameraListAdapter(getActivity());
        }
        // Hands the adapter the listener that was cast in onCreateView, which the adapter's
        // buttons use for commands.
        adapter.setDeviceCMDListener(deviceCMDListener);
        lv_device.setLayoutManager(new LinearLayoutManager(context));
        lv_device.setItemAnimator(new DefaultItemAnimator());
        lv_device.setAdapter(adapter);
        // Every row gets the same delete swipe menu, whichever adapter is in use.
        lv_device.setSwipeMenuCreator(swipeMenuCreator);
        lv_device.setSwipeMenuItemClickListener(mMenuItemClickListener);
        // Returning true while a refresh runs swallows touches, so rows can't be tapped or swiped
        // until the spinner stops.
        lv_device.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (swipeRefreshLayout.isRefreshing()) {
                    return true;
                }
                return false;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Example: with the last accepted pull at t = 10 000 ms, a pull at 12 000 ms is
                // refused with a toast and the spinner is stopped, while a pull at 13 000 ms asks
                // for the list again and moves lastRefreshTime to 13 000. The request made in
                // onResume does not update this time.
                if (System.currentTimeMillis() - lastRefreshTime >= 3 * 1000) {
                    deviceCMDListener.getAllDeviceList(1000, 1);
                    lastRefreshTime = System.currentTimeMillis();
                } else {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    ToastUtils.showShort(context, getString(R.string.kr_refresh_frequently));
                }
            }
        });

        // The shadow view belongs to the host activity, which must be a MainActivity_GIZ. Taps on
        // it go to onClick and close the add panel.
        shadowView = ((MainActivity_GIZ) getActivity()).getShadowView();
        layout_add = (LinearLayout) layoutView.findViewById(R.id.layout_add);
        LinearLayout air_config = (LinearLayout) layoutView.findViewById(R.id.add_config);
        LinearLayout onLine = (LinearLayout) layoutView.findViewById(R.id.add_online);
        air_config.setOnClickListener(this);
        onLine.setOnClickListener(this);
        layout_add.setOnClickListener(this);

        shadowView.setOnClickListener(this);
        animation_out = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_amplify);
        animation_in = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_narrow);
        animation_out1 = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_amplify1);
        animation_in1 = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_narrow1);
        rotate_cw = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_cw);
        rotate_ccw = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_ccw);

        tv_new.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Static so it can be called without a fragment instance. It first makes the device current on
     * the listener, then sends "setw10calarmingstate_request" with the device's account, the
     * requested state and its control type. The row buttons pass 0 to arm, 1 to disarm and 2 for
     * stay. The activity must be a MainActivity_GIZ.
     */
    public static void setN65AlarmingState(Activity activity, DeviceCMDListener deviceCMDListener, APPDeviceInfoEntity krdevice, int alarming) {
        deviceCMDListener.setDevice(krdevice);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("account", krdevice.getImeaOrMac());
        map.put("alarming", alarming);
        map.put("ctrltype", krdevice.getCtype());
        ((MainActivity_GIZ) activity).sendCustomCMD("setw10calarmingstate_request", map);
    }


    @Override
    public void onItemClick(View itemView, int position) {
        // With no network, nothing is opened and only a toast is shown.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            HiToast.showToast(getContext(), context.getString(R.string.kr_network_is_not_connect));
            return;
        }
        MyCamera camera = adapter.findCameraByPos(position);
        // A protocol of -1 opens video. Other devices open their detail page only when mstate is
        // non-empty and they are online. An empty mstate does nothing, and an offline device shows
        // a toast.
        if (camera.getKrdevice().getDeviceProtocol() == -1) { // Calviza camera
            goVideo(adapter.findCameraByPos(position));
        } else if (!StringUtils.isEmpty(camera.getKrdevice().getMstate())) {
            if (camera.getKrdevice().isOnline()) {
                deviceCMDListener.setDevice(camera.getKrdevice());
                goDeviceDetail(camera.getKrdevice().getDeviceType(), context);
            } else {
                HiToast.showToast(context, context.getString(R.string.wd3_device_offline));
            }
        }
    }

    /**
     * Opens the detail page matching the device type.
     *
     * @param deviceType
     * @param context
     */
    public static void goDeviceDetail(String deviceType, Context context) {
        // deviceType must not be null, because switching on a null String throws
        // NullPointerException. Every type except "KR-WGD161", unknown ones included, opens
        // WSD05_MainActivity.
        Intent intent = new Intent();
        switch (deviceType) {
            case "KR-WD3":
                intent.setClass(context, WSD05_MainActivity.class);
                break;
            case "KR-WSD05":// wifi
            case "KR-NSD05":
            case "KR-NGD33":
                intent.setClass(context, WSD05_MainActivity.class);
                break;
            case "KR-WGD161":// wifi
                intent.setClass(context, WGD16_MainActivity.class);
                break;
            default:
                intent.setClass(context, WSD05_MainActivity.class);
                break;
        }
        context.startActivity(intent);
    }

    private void goVideo(MyCamera camera) {
        // An online camera opens PlayActivity with its uid, camera id, owner and type. An offline
        // camera shows a toast and, if its XmDevice is known, asks the SDK for a fresh online
        // state.
        if (camera.getXmDeviceOnlineState()) {
            Intent intent_play = new Intent(getActivity(), PlayActivity.class);
            intent_play.putExtra("uid", camera.getUid());
            intent_play.putExtra("CameraId", camera.getXmDevice().getmCameraId());
            intent_play.putExtra("Owner", camera.getKrdevice().getCalvizaOwner());
            intent_play.putExtra("type", camera.getKrdevice().getDeviceType());
            startActivity(intent_play);
        } else {
            HiToast.showToast(getActivity(), getString(R.string.click_offline_setting));
            if (camera.getXmDevice() == null) return;
            CrashApplication.sPuweiSDK.getDevOnlineState(camera.getXmDevice().getmCameraId());
        }
    }


    @Override
    public void onClick(View v) {
        // Both add choices close the panel without animation: they hide it and the shadow directly
        // and stop the title button's spin before starting the next screen.
        switch (v.getId()) {
            case R.id.add_config:
                layout_add.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
                titleView.getRightBtnView().clearAnimation();
                isHideAdd = true;
                startActivity(new Intent(getActivity(), WifiConfigActivity.class));
                break;
            case R.id.add_online:
                // Without camera permission the scanner is not opened and the add panel stays
                // visible.
                boolean permission = HiTools.checkPermission(getActivity(), Manifest.permission.CAMERA);
                if (!permission) {
                    HiToast.showToast(getActivity(), getString(R.string.tips_no_permission));
                    return;
                }
                layout_add.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
                titleView.getRightBtnView().clearAnimation();
                isHideAdd = true;
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
            // Taps on the panel background or the shadow close the panel with animation.
            case R.id.layout_add:
            case R.id.view_shadow:
                hideAdd();
                break;
            default:
                break;
        }
    }


    public void hideAdd() {
        // The animation is started before GONE is set, so the panel still plays its closing
        // animation.
        layout_add.startAnimation(animation_in);
        layout_add.setVisibility(View.GONE);
        titleView.getRightBtnView().startAnimation(rotate_ccw);
        shadowView.startAnimation(animation_in1);
        shadowView.setVisibility(View.GONE);
        isHideAdd = true;
    }

    public void showAdd() {
        // Made visible before the animation starts, so the opening animation can be seen.
        layout_add.setVisibility(View.VISIBLE);
        layout_add.startAnimation(animation_out);
        titleView.getRightBtnView().startAnimation(rotate_cw);
        shadowView.setVisibility(View.VISIBLE);
        shadowView.startAnimation(animation_out1);
        isHideAdd = false;
    }

    public void didReceiveData(int msgType, Object obj) {
        // Any reply, whatever its type, stops a running pull-to-refresh spinner.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        switch (msgType) {
            case 0: // données obtenues avec succès
                genData();
                break;
            case 1: // l'acquisition des données a échoué
                HiToast.showToast(context, getString(R.string.kr_loading_data_failed) + ":" + obj);
                break;
            case 2: // demande d'exception
                HiToast.showToast(context, (String) obj);
                break;
            case 3: // état en ligne de l'appareil
                // The Bundle carries an int "cameraId" and a boolean "isOnline". Both the camera's
                // state and its device entity are updated so a later rebind agrees, and then only
                // that row's state text is redrawn. An unknown camera id, or a type other than 0
                // to 3, is ignored.
                Bundle b = (Bundle) obj;
                MyCamera camera = findCameraFromCameraID(b.getInt("cameraId"));
                if (camera != null) {
                    boolean isOnline = b.getBoolean("isOnline");
                    camera.setXmDeviceOnlineState(isOnline);
                    camera.getKrdevice().setOnlineState(isOnline);
                    adapter.notifyState(camera);
                }
                break;
        }
    }

    public void didUnbindDevice(int code, String msg, APPDeviceInfoEntity krdevice) {
        // Code 0 means success. The camera is found by the device's unique id, which CameraList
        // stores as the uid. If no camera matches, a different success toast is shown and nothing
        // changes locally.
        if (code == 0) {
            MyCamera camera = findCamera(krdevice.getUniqueDeviceId());
            if (camera != null) {
                // Clears this camera's cached entries in the "cache" preferences. For uid "ABC" it
                // removes key "ABC" and sets "ABCpb" and "isFirstPbOnline" to false.
                SharePreUtils.removeKey("cache", context, camera.getUid());
                SharePreUtils.putBoolean("cache", context, "isFirstPbOnline", false);
                SharePreUtils.putBoolean("cache", context, camera.getUid() + "pb", false);
                camera.deleteInCameraList();
                // For CameraListAdapter generateList does nothing, so notifyDataSetChanged is what
                // redraws the list after the camera leaves CameraList.
                adapter.generateList();
                adapter.notifyDataSetChanged();
                HiToast.showToast(getActivity(), getString(R.string.tips_remove_success));
            } else {
                HiToast.showToast(context, getString(R.string.w10c_delete_device_success));
            }
        } else {
            HiToast.showToast(context, getString(R.string.w10c_delete_device_failed) + ":" + msg);
        }
    }

    public void didShareDevice(int code, String msg) {
        if (code == 0) {
            HiToast.showToast(context, getString(R.string.w10c_share_device_success));
        } else {
            HiToast.showToast(context, getString(R.string.w10c_share_device_failed) + ":" + msg);
        }
    }

    public void didShareN68Device(boolean isSuccess) {
        // Second step of the N68 share started in shareDevice. The adapter uses the stored device
        // and account to finish it through the listener.
        adapter.didSharePWDevice(isSuccess);
    }

    private boolean isAdmin(APPDeviceInfoEntity krdevice) {
        // Ownership is a match between the SDK account's username and the device's owner. Without
        // account info the user is never treated as owner.
        XmAccount account = CrashApplication.sPuweiSDK.getAccountInfo();
        if (account == null) return false;
        return account.getmUsername().equals(krdevice.getCalvizaOwner());
    }

    /**
     * Looks the camera up by database id. The nickname is stored on the camera at once, so any
     * rebind already shows it. The visible row is updated 100 ms later through lv_device's handler.
     * The success toast appears even if no camera matched.
     */
    public void didSetDeviceName(Bundle bundle) {
        // Code 0 is success, with "name" and "deviceId" in the bundle. Otherwise "msg" holds the
        // reason.
        if (bundle.getInt("code") == 0) {
            final String name = bundle.getString("name");
            final MyCamera camera = findCameraFromDid(bundle.getString("deviceId"));
            if (camera != null) {
                camera.setNikeName(name);
                // notifyName changes only a row that is laid out. An off-screen row shows the new
                // name when it is next bound, through getDeviceName.
                lv_device.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyName(camera, name);
                    }
                }, 100);
            }
            HiToast.showToast(context, getString(R.string.kr_device_set_success));
        } else {
            String msg = bundle.getString("msg");
            HiToast.showToast(context, getString(R.string.kr_device_set_failed) + ":" + msg);
        }
    }

    public void didSetDeviceArm(Bundle bundle) {
        // Code 0 is success, with "ustate" and "imeiOrMac" in the bundle. A device not found in
        // CameraList is ignored without a toast.
        int code = bundle.getInt("code");
        String msg = bundle.getString("msg");
        if (code == 0) {
            String ustate = bundle.getString("ustate");
            String imeiOrMac = bundle.getString("imeiOrMac");
            MyCamera camera = findCamera(imeiOrMac);
            if (camera == null)
                return;
            // Stored on the device entity, so a later rebind shows the same state as the direct
            // row update below.
            camera.getKrdevice().setUstate(ustate);
            // Same mapping as onBindViewHolder: "disalarming" gives 1, "remainalarming" gives 2,
            // and any other value gives 0 (armed).
            int arm = 0;
            if (ustate.equals("disalarming")) {
                arm = 1;
            }
            if (ustate.equals("remainalarming")) {
                arm = 2;
            }
            adapter.notifyArm(camera, arm);
        } else {
            HiToast.showToast(context, getString(R.string.kr_device_set_failed) + ":" + msg);
        }

    }


    /**
     * Returns the first camera whose uid matches, ignoring case, or null if none does.
     */
    private MyCamera findCamera(String uid) {
        for (MyCamera myCamera : HiDataValue.CameraList) {
            if (myCamera.getUid().equalsIgnoreCase(uid)) {
                return myCamera;
            }
        }
        return null;
    }

    /**
     * Only N68 cameras that already have an XmDevice can match a camera id.
     */
    private MyCamera findCameraFromCameraID(int cameraID) {
        for (MyCamera camera : HiDataValue.CameraList) {
            if (camera.isN68Solution() && camera.getXmDevice() != null && camera.getXmDevice().getmCameraId() == cameraID) {
                return camera;
            }
        }
        return null;
    }

    /**
     * Matches on the device entity's database id, ignoring case. Every camera must have a device
     * entity here.
     */
    private MyCamera findCameraFromDid(String did) {
        for (MyCamera camera : HiDataValue.CameraList) {
            if (camera.getKrdevice().getDatebaseId().equalsIgnoreCase(did)) {
                return camera;
            }
        }
        return null;
    }

    /**
     * Compares with equals and returns -1 when the camera is absent. CameraListAdapter's notify
     * methods use the result as the adapter position, since its rows mirror CameraList one to one.
     */
    private int findCameraPos(MyCamera camera) {
        for (int i = 0; i < HiDataValue.CameraList.size(); i++) {
            if (HiDataValue.CameraList.get(i).equals(camera)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * "camera_init_end" asks for the online state of every N68 camera. "camera_state_end", which
     * genData and didRefreshN68Device send themselves, redraws the whole list, but only while the
     * fragment is active.
     */
    private class CameraBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("camera_init_end")) {
                LogUtils.w("CameraReceiver", "收到广播 HiChip");
                refreshCameraState();
            } else if (intent.getAction().equals("camera_state_end")) {
                LogUtils.w("CameraReceiver", "收到广播 State");
                if (adapter != null) {
                    if (isActive) {
                        adapter.notifyRefresh();
                    }
                }

            }
        }
    }

    /**
     * Skips null entries, non-N68 cameras and N68 cameras whose XmDevice is not known yet.
     */
    private void refreshCameraState() {
        for (int i = 0; i < HiDataValue.CameraList.size(); i++) {
            MyCamera camera = HiDataValue.CameraList.get(i);
            if (camera != null && camera.isN68Solution()) {
                if (camera.getXmDevice() == null) continue;
                CrashApplication.sPuweiSDK.getDevOnlineState(camera.getXmDevice().getmCameraId());
            }
        }
    }

    public void didRefreshN68Device(int code, ArrayList<XmDevice> devList) {
        // A non-zero code or an empty list changes nothing and sends no broadcast.
        if (code == 0 && devList.size() > 0) {

            // Each N68 camera gets the first XmDevice whose uuid equals its uid, ignoring case. A
            // camera with no match keeps whatever XmDevice it already had.
            for (int i = 0; i < HiDataValue.CameraList.size(); i++) {
                MyCamera camera = HiDataValue.CameraList.get(i);
                if (camera.isN68Solution()) {
                    for (int j = 0; j < devList.size(); j++) {
                        XmDevice xmDevice = devList.get(j);
                        if (xmDevice.getmUuid().equalsIgnoreCase(camera.getUid())) {
                            camera.setXmDevice(xmDevice);
                            break;
                        }
                    }
                }
            }
            // The redraw is sent before the state queries, so rows show the new devices first and
            // their online state later.
            getActivity().sendBroadcast(new Intent("camera_state_end"));
            // Queries every returned device, including any that matched no camera.
            for (int i = 0; i < devList.size(); i++) {
                XmDevice xmDevice = devList.get(i);
                CrashApplication.sPuweiSDK.getDevOnlineState(xmDevice.getmCameraId());
            }
        }
    }

    /**
     * Rebuilds CameraList in the order of the listener's cache. Existing cameras are reused by
     * uid, so their snapshot, alarm state and XmDevice survive, and new ones are created. Example:
     * a list [A, B] and a cache [B, C] give [B (reused), C (new)], and A is dropped.
     */
    public void genData() {
        LogUtils.d("huyu_CameraFragment_selbenix_genData", "refresh db & cache data");
        ArrayList<APPDeviceInfoEntity> krdevices = this.deviceCMDListener.getDeviceCache();
        boolean containsN68 = false;
        ArrayList<MyCamera> newCameraList = new ArrayList<>();
        for (int i = 0; i < krdevices.size(); i++) {
            APPDeviceInfoEntity krdevice = krdevices.get(i);
            if (krdevice.isN68Solution()) {
                containsN68 = true;
            }
            boolean isPresent = false;
            for (int j = 0; j < HiDataValue.CameraList.size(); j++) {
                MyCamera camera = HiDataValue.CameraList.get(j);
                if (camera.getUid().equalsIgnoreCase(krdevice.getUniqueDeviceId())) {
                    isPresent = true;
                    if (krdevice.isN68Solution()) {
                        // For an N68 device, the online state comes from the camera's XmDevice
                        // state rather than from the cache entry.
                        krdevice.setOnlineState(camera.getXmDeviceOnlineState());
                        if (camera.getXmDevice() == null) {
                            XmDevice xmDevice = CrashApplication.sPuweiSDK.getXmDeviceFromMac(krdevice.getUniqueDeviceId());
                            camera.setXmDevice(xmDevice);
                        }
                    }
                    camera.setKrdevice(krdevice);
                    newCameraList.add(camera);
                    break;
                }
            }
            if (!isPresent) {
                // New cameras are built from the cached name and unique id, with fixed "admin"
                // credentials. N68 ones also get a stored thumbnail and the SDK's XmDevice for
                // that MAC.
                MyCamera camera = new MyCamera(context, krdevice.getName(), krdevice.getUniqueDeviceId(), "admin", "admin");
                if (krdevice.isN68Solution()) {
                    camera.snapshot = FileUtil.getThumbBitmap(krdevice.getUniqueDeviceId());
                    XmDevice xmDevice = CrashApplication.sPuweiSDK.getXmDeviceFromMac(krdevice.getUniqueDeviceId());
                    camera.setXmDevice(xmDevice);
                    krdevice.setOnlineState(camera.getXmDeviceOnlineState());
                }
                camera.setKrdevice(krdevice);
                newCameraList.add(camera);
            }
        }

        // The list is changed in place rather than replaced, because the adapter and the lookup
        // helpers all read HiDataValue.CameraList directly.
        HiDataValue.CameraList.clear();
        HiDataValue.CameraList.addAll(newCameraList);
        adapter.generateList();

        // The SDK device list is refreshed only when at least one N68 device is cached.
        if (containsN68) {
            LogUtils.e("huyu_CameraFragment_selbenix_genData", "N68 refreshDeviceList()");
            CrashApplication.sPuweiSDK.refreshDeviceList();
        }
        // Triggers the receiver's full redraw, which happens only while the fragment is active.
        getActivity().sendBroadcast(new Intent("camera_state_end"));

    }

    /**
     * Has no list of its own. getItemCount and every bind read HiDataValue.CameraList, so
     * CameraList must be changed before any notify call.
     */
    public class CameraListAdapter extends BaseListAdapter {

        private DeviceCMDListener deviceCMDListener;

        @Override
        public void setDeviceCMDListener(DeviceCMDListener deviceCMDListener) {
            this.deviceCMDListener = deviceCMDListener;
        }

        private Context mContext;

        CameraListAdapter(Context context) {
            mContext = context;

        }

        @Override
        public int getItemCount() {
            return HiDataValue.CameraList.size();
        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row layout's own root layout parameters are not
            // applied.
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.camera_main_item_selbenix, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            final MyCamera camera = HiDataValue.CameraList.get(position);
            // A null camera, or one without a device entity, is logged and its row is left as last
            // bound.
            if (camera == null) {
                LogUtils.e("huyu_CameraListAdapter_onBindViewHolder", "camera = null");
                return;
            }

            if (camera.getKrdevice() == null) {
                LogUtils.e("huyu_CameraListAdapter_onBindViewHolder", "camera.getKrdevice() = null");
                return;
            }


            ViewHolder viewHolder = (ViewHolder) holder;

            // Uses the rounded snapshot when there is one, and the default header icon otherwise.
            if (camera.snapshot == null) {
                viewHolder.img_snapshot.setImageResource(R.drawable.header_icon);
            } else {
                Bitmap bitmap = BitmapUtils.setRoundedCorner(camera.snapshot, 1);
                viewHolder.img_snapshot.setImageBitmap(bitmap);
            }

            // Rows whose KRDeviceType is -200 get the third, stay button. That value also picks
            // the command path for the arm buttons below.
            final boolean isN65 = camera.getKrdevice().getKRDeviceType() == -200;
            viewHolder.iv_stay.setVisibility(isN65 ? View.VISIBLE : View.GONE);  // only N65 supports stay
            // ustate must not be null, because equals is called on it.
            String ustate = camera.getKrdevice().getUstate();
            int arm = 0;
            if (ustate.equals("disalarming")) {
                arm = 1;
            }
            if (ustate.equals("remainalarming")) {
                arm = 2;
            }
            // Exactly one button shows as checked. Example: "remainalarming" gives arm 2, so arm
            // and disarm show unchecked and stay shows checked on N65 rows.
            viewHolder.iv_arm.setImageResource(arm == 0 ? R.drawable.new_arm : R.drawable.new_arm_unchecked);
            viewHolder.iv_disarm.setImageResource(arm == 1 ? R.drawable.new_disarm : R.drawable.new_disarm_unchecked);
            if (isN65) {
                viewHolder.iv_stay.setImageResource(arm == 2 ? R.drawable.new_stay : R.drawable.new_stay_unchecked);
            }
            // N65 rows send alarming codes through setN65AlarmingState. Other rows call
            // setDeviceStatus with the database id and true to arm or false to disarm.
            viewHolder.iv_arm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isN65) {
                        setN65AlarmingState(getActivity(), deviceCMDListener, camera.getKrdevice(), 0);
                    } else {
                        deviceCMDListener.setDeviceStatus(camera.getKrdevice().getDatebaseId(), true);
                    }
                }
            });
            viewHolder.iv_disarm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isN65) {
                        setN65AlarmingState(getActivity(), deviceCMDListener, camera.getKrdevice(), 1);
                    } else {
                        deviceCMDListener.setDeviceStatus(camera.getKrdevice().getDatebaseId(), false);
                    }
                }
            });
            viewHolder.iv_stay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setN65AlarmingState(getActivity(), deviceCMDListener, camera.getKrdevice(), 2);
                }
            });
            // Tapping the snapshot reuses the fragment's onItemClick with the position captured
            // when the row was bound.
            viewHolder.img_snapshot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(null, position);
                }
            });
            // Two lines: the nickname, or the device type when the nickname is empty, then the
            // uid.
            viewHolder.txt_nikename.setText(String.format("%s\n%s", getDeviceName(camera), camera.getUid()));
            // The alarm badge shows for any non-zero alarm state.
            viewHolder.img_alarm.setVisibility(camera.getAlarmState() == 0 ? View.GONE : View.VISIBLE);
            if (camera.getKrdevice().isN68Solution()) {
                // Only the owner of an N68 camera sees its share and settings buttons and may
                // rename it.
                final boolean isAdmin = isAdmin(camera.getKrdevice());
                viewHolder.img_share.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
                viewHolder.setting.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
                viewHolder.txt_state.setText(connectStates[camera.getXmDeviceOnlineState() ? 4 : 0]);
                viewHolder.txt_nikename.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAdmin) {
                            // The rename dialog is prefilled with the current display name. On
                            // confirm, the new name goes to the listener with the device's
                            // address.
                            nameDialog = DialogUtils.getStringDialog(getActivity(), getString(R.string.kr_w10c_input_dev_name), getDeviceName(camera), "", new DialogUtils.Did() {
                                @Override
                                public void didConfirm(String content) {

                                    APPDeviceInfoEntity krdevice = camera.getKrdevice();
                                    deviceCMDListener.setDevName(krdevice, content, krdevice.getAddress());
                                }
                            }, 10);
                            nameDialog.show();
                        } else {
                            HiToast.showToast(getActivity(), getString(R.string.pw_tips_no_permission));
                        }
                    }
                });
                viewHolder.img_share.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareDevice(camera.getKrdevice());
                    }
                });
                viewHolder.setting.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Settings open only for a camera that is online, with its uid, camera id
                        // and owner passed along. An offline camera gets a toast instead.
                        if (camera.getXmDeviceOnlineState()) {
                            deviceCMDListener.setDevice(camera.getKrdevice());
                            Intent intent = new Intent();
                            intent.putExtra("uid", camera.getUid());
                            intent.putExtra("CameraId", camera.getXmDevice().getmCameraId());
                            intent.putExtra("owner", camera.getKrdevice().getCalvizaOwner());
                            intent.setClass(getActivity(), SettingsActivity.class);
                            startActivity(intent);
                        } else {
                            HiToast.showToast(getActivity(), getString(R.string.click_offline_setting));
                        }
                    }
                });
            } else {
                // A cloud row has no camera state, share or settings; a recycled row drops the camera's.
                viewHolder.img_share.setVisibility(View.GONE);
                viewHolder.setting.setVisibility(View.GONE);
                viewHolder.txt_state.setText("");
                viewHolder.txt_nikename.setOnClickListener(null);
            }

        }

        private String getDeviceName(MyCamera camera) {
            // Falls back to the device type when no nickname is set.
            return StringUtils.isEmpty(camera.getNikeName()) ? camera.getKrdevice().getDeviceType() : camera.getNikeName();
        }

        @Override
        public MyCamera findAdapterCamera(String account) {
            for (MyCamera myCamera : HiDataValue.CameraList) {
                if (myCamera.getUid().equalsIgnoreCase(account)) {
                    return myCamera;
                }
            }
            return null;
        }

        @Override
        public MyCamera findCameraByPos(int position) {
            // position must be within CameraList's range, because List.get throws
            // IndexOutOfBoundsException otherwise.
            return HiDataValue.CameraList.get(position);
        }

        @Override
        public void didDeletePWDevice(boolean isSuccess) {
            // On success the removal is finished by unbinding currentCameraKRdevice through the
            // listener, if one is set. On failure a toast ending in "PW Error" is shown.
            if (isSuccess) {
                if (currentCameraKRdevice != null) {
                    deviceCMDListener.unbindDevice(currentCameraKRdevice.getDeviceType(), currentCameraKRdevice.getUniqueDeviceId());
                }
            } else {
                HiToast.showToast(context, getString(R.string.w10c_delete_device_failed) + ": PW Error");
            }
        }

        @Override
        public void didSharePWDevice(boolean isSuccess) {
            // Finishes the share started in shareDevice, using the device and account stored
            // there, once the SDK step has succeeded.
            if (isSuccess) {
                if (currentCameraKRdevice != null) {
                    deviceCMDListener.shareDevice(currentCameraKRdevice.getDeviceType(), currentSharedAccount, currentCameraKRdevice.getDatebaseId());
                }
            } else {
                HiToast.showToast(context, getString(R.string.w10c_share_device_failed) + ": PW Error");
            }
        }

        @Override
        public void notifyState(MyCamera camera) {
            // Only a laid-out row is updated, and only for N68 cameras. An off-screen row picks up
            // the state when it is next bound.
            int position = findCameraPos(camera);
            if (position >= 0) {
                View itemView = lv_device.getLayoutManager().findViewByPosition(position);
                if (itemView == null) return;
                TextView state_camera = (TextView) itemView.findViewById(R.id.state_camera_item);
                if (camera.getKrdevice().isN68Solution()) {
                    state_camera.setText(connectStates[camera.getXmDeviceOnlineState() ? 4 : 0]);
                }
            }
        }

        @Override
        public void notifyName(MyCamera camera, String nikeName) {
            // Writes the same two-line text as onBindViewHolder, using the new name passed in.
            int position = findCameraPos(camera);
            if (position >= 0) {
                View itemView = lv_device.getLayoutManager().findViewByPosition(position);
                if (itemView == null) return;
                TextView txt_nikename = (TextView) itemView.findViewById(R.id.nickname_camera_item);
                txt_nikename.setText(String.format("%s\n%s", nikeName, camera.getUid()));
            }
        }

        @Override
        public void notifyArm(MyCamera camera, boolean isArm) {

        }

        @Override
        public void notifyArm(final MyCamera camera, int arm) {
            // Uses the same state-to-icon mapping as onBindViewHolder, but only on a row that is
            // currently laid out.
            int position = CameraFragment_selbenix.this.findCameraPos(camera);
            if (position >= 0) {
                View itemView = lv_device.getLayoutManager().findViewByPosition(position);
                if (itemView == null) return;
                ImageView iv_arm = (ImageView) itemView.findViewById(R.id.iv_arm);
                ImageView iv_disarm = (ImageView) itemView.findViewById(R.id.iv_disarm);
                ImageView iv_stay = (ImageView) itemView.findViewById(R.id.iv_stay);
                final boolean isN65 = camera.getKrdevice().getKRDeviceType() == -200;
                iv_arm.setImageResource(arm == 0 ? R.drawable.new_arm : R.drawable.new_arm_unchecked);
                iv_disarm.setImageResource(arm == 1 ? R.drawable.new_disarm : R.drawable.new_disarm_unchecked);
                if (isN65) {
                    iv_stay.setImageResource(arm == 2 ? R.drawable.new_stay : R.drawable.new_stay_unchecked);
                }
            }
        }

        @Override
        public void notifySnapshot(MyCamera camera) {
            // A null snapshot resets the row to the default header icon. Otherwise the rounded
            // snapshot is shown.
            int position = findCameraPos(camera);
            if (position >= 0) {
                View itemView = lv_device.getLayoutManager().findViewByPosition(position);
                if (itemView == null) return;
                ImageView img_snapshot = (ImageView) itemView.findViewById(R.id.snapshot_camera_item);
                Bitmap bitmap = camera.snapshot;
                if (bitmap == null) {
                    img_snapshot.setImageResource(R.drawable.header_icon);
                    return;
                }
                img_snapshot.setImageBitmap(BitmapUtils.setRoundedCorner(bitmap, 1));
            }
        }

        @Override
        public void notifyAlarm(MyCamera camera) {
            // Shows or hides the badge with the same rule as onBindViewHolder.
            int position = findCameraPos(camera);
            if (position >= 0) {
                View itemView = lv_device.getLayoutManager().findViewByPosition(position);
                if (itemView == null) return;
                ImageView img_alarm = (ImageView) itemView.findViewById(R.id.img_alarm);

                img_alarm.setVisibility(camera.getAlarmState() == 0 ? View.GONE : View.VISIBLE);
            }

        }

        @Override
        public void notifyRemoved(MyCamera camera) {
            // The camera must still be in CameraList when this is called. Once it has been
            // removed, the position is -1 and nothing is animated.
            int position = findCameraPos(camera);
            Log.e("zrj", position + "");
            if (position >= 0) {
                notifyItemRemoved(position);
            }
        }

        @Override
        public void notifyRefresh() {
            // A full redraw, used by the receiver on "camera_state_end".
            notifyDataSetChanged();
        }

        @Override
        public void generateList() {
        }

        /**
         * Looks up each row's views by id once, so binds and clicks reuse them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView setting, img_snapshot, img_alarm, img_share;
            TextView txt_nikename;
            ImageView iv_arm;
            ImageView iv_disarm;
            ImageView iv_stay;
            TextView txt_state;

            public ViewHolder(View itemView) {
                super(itemView);

                setting = (ImageView) itemView.findViewById(R.id.setting_camera_item);
                img_snapshot = (ImageView) itemView.findViewById(R.id.snapshot_camera_item);
                txt_nikename = (TextView) itemView.findViewById(R.id.nickname_camera_item);
                txt_state = (TextView) itemView.findViewById(R.id.state_camera_item);
                img_alarm = (ImageView) itemView.findViewById(R.id.img_alarm);
                img_share = (ImageView) itemView.findViewById(R.id.img_share);
                iv_arm = (ImageView) itemView.findViewById(R.id.iv_arm);
                iv_disarm = (ImageView) itemView.findViewById(R.id.iv_disarm);
                iv_stay = (ImageView) itemView.findViewById(R.id.iv_stay);
            }
        }
    }
}
