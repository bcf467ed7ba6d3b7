/*
 * Wraps one camera-platform system object (IXmSystem) as a process-wide singleton and forwards
 * each platform result to a single CalviZaSDKListener. Startup is a chain: initSDK succeeds, then
 * loginAccount with the saved username, then loginMgr signs in to the mgr server, loads the device
 * list into n68DevicesCache and starts watching the mgr link and the network. When the mgr link
 * drops or the network reconnects, connectMgr signs in again, at most once per second, and retries
 * on failure. Cached devices let callers move between MAC/uuid strings and camera ids.
 */
package com.calviza.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.calviza.config.LanConfigBind;
import com.calviza.config.LanSearch;
import com.calviza.config.SmartConfigBind;
import com.calviza.listener.CalviZaSDKListener;
import com.selbenix.sdk.util.ui.LogUtils;
import com.selbenix.sdk.util.ui.SettingManager;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.model.XmSharedUserInfo;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmMgrConnectStateChangeListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像机SDK封装
 */
public class PuweiSDK implements OnXmMgrConnectStateChangeListener {
    public static final int CONFIG_ERROR_TYPE_ADDED_SUCCESS = 0;     // 添加成功
    public static final int CONFIG_ERROR_TYPE_ADDED_BY_OTHER = 1;     // 已经被其他账号添加
    public static final int CONFIG_ERROR_TYPE_ADDED_BY_SELF = 2;     // 已经被自己添加
    public static final int CONFIG_ERROR_TYPE_DEV_CONNECT_MGR_ERR = 3;     // 设备无法连接mgr服务器
    public static final int CONFIG_ERROR_TYPE_ADDED_ERROR = 4;     // 添加设备失败

    public final static String TAG = "PW_SDK";
    /**
     * Set true only by a successful login, and cleared by logoutAccount when the platform logout
     * reports success; while true, loginAccount returns at once.
     */
    public boolean isLogin = false;

    private static PuweiSDK sPuweiSDK;
    private IXmSystem xmSystem;
    private Context context;

    private CalviZaSDKListener mCalviZaSDKListener;
    private SmartConfigBind mSmartConfig;
    private LanSearch mLanSearch;
    private LanConfigBind mLanConfigBind;

    //设备缓存
    public ArrayList<XmDevice> n68DevicesCache = new ArrayList<>();
    private NetBroadcastReceiver receiver;//广播
    /**
     * Wall-clock time in milliseconds of the last mgr sign-in attempt made by connectMgr; it
     * throttles reconnects to one per 1000 ms.
     */
    private long mLastReconnectTime = 0;
    /**
     * Stays true until the first connectivity broadcast after registration, which is skipped; it
     * is never set back to true, so only the first receiver ever skips a delivery.
     */
    private boolean isFirstIn = true;
    private XmSysEvent.OnXmDevAlarmListener mAlarmListener;
    private XmSysEvent.OnXmDevOnlineStateChangeListener onlineStateListener;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that first calls
     * getInstance; that thread must have one, and the delayed reconnect retries run on it.
     */
    private Handler mHandler;

    //手机号账号后缀
    private static final String PW_SUFIX_PHONE = "_p_calviza";
    //邮箱账号后缀
    private static final String PW_SUFIX_EMAIL = "_e_calviza";

    //统一密码
    private static final String PW_PWD = "CALVIZA_PASSWORD_PLACEHOLDER";

    private PuweiSDK(Context ctx) {
        // Only the application context is kept, so the singleton does not hold on to an Activity
        // passed in.
        context = ctx.getApplicationContext();
        xmSystem = XmSystem.getInstance();
        mHandler = new Handler();
    }

    /**
     * Double-checked creation: only the first call's context is used, and later ctx arguments are
     * ignored.
     */
    public static PuweiSDK getInstance(Context ctx) {
        if (null == sPuweiSDK) {
            synchronized (PuweiSDK.class) {
                if (null == sPuweiSDK) {
                    sPuweiSDK = new PuweiSDK(ctx);
                }
            }
        }
        return sPuweiSDK;
    }

    //注册单一监听回调接口，方便外层调用
    public void setCalviZaSDKListener(CalviZaSDKListener listener) {
        // Only one listener is held, and a new one replaces the old; callbacks read this field
        // when they fire, so a listener set after a request but before its reply still receives
        // it.
        mCalviZaSDKListener = listener;
    }

    /**
     * Returns the live cached list itself, which getDeviceList and refreshDeviceList clear and
     * refill in place.
     */
    public ArrayList<XmDevice> getN68DevicesCache() {
        return n68DevicesCache;
    }

    public void initSDK(String country) {
        // A null or empty country falls back to "CN".
        xmSystem.xmInit(context, TextUtils.isEmpty(country) ? "CN" : country, new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo errInfo) {
                LogUtils.w(TAG, "PW_SDK initSDK Error:" + errInfo);
                if (mCalviZaSDKListener != null)
                    mCalviZaSDKListener.onSDKInit(false, errInfo);
            }

            @Override
            public void onSuc() {
                LogUtils.i(TAG, "PW_SDK initSDK OK");
                // Chains straight into login with the stored username; if none is stored,
                // loginAccount returns without calling the listener, so only onSDKInit(true) is
                // reported.
                loginAccount(SettingManager.getInstance(context).getUsername());
                if (mCalviZaSDKListener != null)
                    mCalviZaSDKListener.onSDKInit(true, null);
            }
        });
    }

    public void unInitSDK() {
        // Stops the mgr-connection and network watchers first; after that the listener is cleared,
        // so replies still pending are dropped silently.
        unregister();
        mCalviZaSDKListener = null;
    }

    /**
     * Maps the app username to a platform account name and logs in with the single shared password
     * constant. With sufix "_n65", a phone name "12345" becomes "12345_n65_p_calviza", and "abc@d"
     * keeps only the text before the first '@': "abc_n65_e_calviza".
     */
    public void loginAccount(final String name) {
        if (TextUtils.isEmpty(name))
            return;
        if (isLogin)
            return;
        try {
            //在登录时增加后缀_n65
            //设置统一登录后缀
            String sufix = "_" + "KR-N65".toLowerCase().substring(3);
            String userName;
            if (name.contains("@")) {
                userName = name.substring(0, name.indexOf("@")) + sufix + PW_SUFIX_EMAIL;
            } else {
                userName = name + sufix + PW_SUFIX_PHONE;
            }
            LogUtils.i(TAG, "用户名：" + userName);
            xmSystem.xmLogin(userName, PW_PWD, new OnXmListener<XmAccount>() {
                @Override
                public void onErr(XmErrInfo errInfo) {
                    LogUtils.w(TAG, "PW_SDK loginAccount Error:" + errInfo);
                    // Logs out of the platform after a failed login so that its account state is
                    // reset before any retry.
                    xmSystem.xmLogout();
                    if (mCalviZaSDKListener != null)
                        mCalviZaSDKListener.onLoginAccount(false, null, errInfo);
                }

                @Override
                public void onSuc(XmAccount account) {
                    LogUtils.i(TAG, "PW_SDK loginAccount OK");
                    // The flag must be set before loginMgr runs, so that a repeated loginAccount
                    // call during mgr sign-in returns early.
                    isLogin = true;
                    if (mCalviZaSDKListener != null)
                        mCalviZaSDKListener.onLoginAccount(true, account, null);
                    loginMgr();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.w(TAG, "PW_SDK loginAccount Error");
            if (mCalviZaSDKListener != null)
                mCalviZaSDKListener.onLoginAccount(false, null, null);
        }
    }

    public void logoutAccount() {
        // Logout success (true) clears isLogin; a failed logout leaves the account marked as
        // logged in.
        isLogin = !xmSystem.xmLogout();
    }

    /**
     * Starts the asynchronous mgr sign-in and then registers the watchers at once, whatever the
     * sign-in result.
     */
    public void loginMgr() {
        xmSystem.xmMgrSignin(new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo errInfo) {
                LogUtils.w(TAG, "MgrSignin Error:" + errInfo);
                if (mCalviZaSDKListener != null)
                    mCalviZaSDKListener.onLoginMgr(false, errInfo);
            }

            @Override
            public void onSuc() {
                Log.i(TAG, "MgrSignin OK!， 开始获取PW设备列表");
                // The first device list is fetched only after mgr sign-in succeeds; this fetch
                // fills the cache but sends no onGetDeviceList callback.
                getDeviceList();
                if (mCalviZaSDKListener != null)
                    mCalviZaSDKListener.onLoginMgr(true, null);
            }
        });
        // Unregistering first keeps a single receiver and a single connect listener when loginMgr
        // runs more than once.
        unregister();
        xmSystem.registerOnMgrConnectChangeListener(this);
        receiver = new NetBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once; NetBroadcastReceiver ignores that first delivery through isFirstIn.
        context.registerReceiver(receiver, filter);
    }

    //wifi一键配置
    public void startSmartConfigBind(String ssid, String pwd) {
        // A helper reports to the listener it is made with: a new one per start reaches the current listener.
        mSmartConfig = new SmartConfigBind(context, mCalviZaSDKListener);
        mSmartConfig.startConfig(ssid, pwd);
    }

    //wifi一键配置－－50%
    public void halfSmartConfigBind() {
        if (mSmartConfig != null) {
            // Forwards the half-way step to the most recently started config; does nothing if none
            // was started.
            mSmartConfig.configHalfFinished();
        }
    }

    //wifi一键配置关闭
    public void stopSmartConfigBind() {
        if (mSmartConfig != null) {
            mSmartConfig.stopConfig();
        }
    }

    //局域网搜索
    public void startLanSearch() {
        if (mLanSearch != null) {
            // Finishes any previous search before a new LanSearch replaces it.
            mLanSearch.finishSearch();
        }
        mLanSearch = new LanSearch(context, mCalviZaSDKListener);
        mLanSearch.startSearch();
    }

    //停止局域网搜索
    public void stopLanSearch() {
        if (mLanSearch != null) {
            // stopSearch and lanSearchEnd's finishSearch are separate calls on the same current
            // LanSearch.
            mLanSearch.stopSearch();
        }
    }

    //结束局域网搜索
    public void lanSearchEnd() {
        if (mLanSearch != null) {
            mLanSearch.finishSearch();
        }
    }

    //开启局域网绑定
    public void startLanConfigBind(String uuid, String ipcIp) {
        // Each bind creates a new LanConfigBind that holds the listener current at this moment;
        // the previous instance is replaced without being stopped here.
        mLanConfigBind = new LanConfigBind(context, uuid, ipcIp, mCalviZaSDKListener);
        mLanConfigBind.startLanBind();
    }

    //局域网绑定－－50%
    public void halfLanBind() {
        if (mLanConfigBind != null) {
            mLanConfigBind.lanBindHalfFinished();
        }
    }

    //关闭局域网绑定
    public void stopLanConfigBind() {
        if (mLanConfigBind != null) {
            mLanConfigBind.stopLanBind();
        }
    }

    //删除设备
    public void deleteDevice(final DeleteDeviceBean bean) {
        // Either outcome ends in the same unbindDevice call, so the app-side unbind runs even when
        // the platform delete fails.
        xmSystem.xmDeleteDevice(bean.getCameraId(), bean.getUuid(), new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo errInfo) {
                LogUtils.w(TAG, "PW_SDK deleteDevice Error:" + errInfo);
                bean.getDeviceCMDListener().unbindDevice(bean.getDevType(), bean.getImeiOrMac());
            }

            @Override
            public void onSuc() {
                LogUtils.i(TAG, "PW_SDK deleteDevice OK");
                bean.getDeviceCMDListener().unbindDevice(bean.getDevType(), bean.getImeiOrMac());
            }
        });
    }

    //删除共享的设备
    public void deleteShareDevice(final DeleteDeviceBean bean) {
        // Removes the share for the user in bean.getUserId(); as with deleteDevice, unbindDevice
        // runs on both success and error.
        xmSystem.xmDeleteShareDevice(bean.getCameraId(), bean.getUserId(), new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo errInfo) {
                LogUtils.w(TAG, "PW_SDK deleteShareDevice Error:" + errInfo);
                bean.getDeviceCMDListener().unbindDevice(bean.getDevType(), bean.getImeiOrMac());
            }

            @Override
            public void onSuc() {
                LogUtils.i(TAG, "PW_SDK deleteShareDevice OK");
                bean.getDeviceCMDListener().unbindDevice(bean.getDevType(), bean.getImeiOrMac());
            }
        });
    }

    //分享设备
    public void shareDevice(String mac, String sharedUserName) {
        // Looks the device up only in n68DevicesCache, so sharing needs the list to be loaded
        // first; a miss is only logged and no listener callback is made.
        XmDevice xmDevice = getXmDeviceFromMac(mac);
        if (xmDevice != null) {
            // The target user name gets the same suffix mapping as loginAccount, so it names the
            // platform account that user logs in with.
            String sufix = "_" + "KR-N65".toLowerCase().substring(3);
            String userName;
            if (sharedUserName.contains("@")) {
                userName = sharedUserName.substring(0, sharedUserName.indexOf("@")) + sufix + PW_SUFIX_EMAIL;
            } else {
                userName = sharedUserName + sufix + PW_SUFIX_PHONE;
            }

            xmSystem.xmShareDevice(xmDevice.getmCameraId(), xmDevice.getmUuid(), userName, new OnXmListener<Integer>() {
                @Override
                public void onSuc(Integer id) {
                    LogUtils.i(TAG, "PW_SDK shareDevice OK, share to userId = " + id);
                    if (mCalviZaSDKListener != null)
                        mCalviZaSDKListener.onShareDevice(true, null);
                }

                @Override
                public void onErr(XmErrInfo err) {
                    LogUtils.w(TAG, "PW_SDK shareDevice Error:" + err);
                    if (mCalviZaSDKListener != null)
                        mCalviZaSDKListener.onShareDevice(false, err);
                }
            });
        } else {
            LogUtils.w(TAG, "PW_SDK shareDevice Error: xmDevice = null");
        }
    }

    //获取分享列表
    public void getDeviceSharedUsers(int cameraId) {
        // Results go only to the listener; nothing is cached.
        xmSystem.xmGetDeviceSharedUsers(cameraId, new OnXmListener<List<XmSharedUserInfo>>() {
            @Override
            public void onSuc(List<XmSharedUserInfo> users) {
                LogUtils.i(TAG, "PW_SDK getDeviceSharedUsers OK");
                if (mCalviZaSDKListener != null)
                    mCalviZaSDKListener.onGetDeviceSharedUsers(true, users, null);
            }

            @Override
            public void onErr(XmErrInfo err) {
                LogUtils.w(TAG, "PW_SDK getDeviceSharedUsers Error:" + err);
                if (mCalviZaSDKListener != null)
                    mCalviZaSDKListener.onGetDeviceSharedUsers(false, null, err);
            }
        });
    }

    //获取设备列表
    public void getDeviceList() {
        // Replaces the cache contents on success; failure is only logged, leaving the old cache in
        // place and sending no listener callback.
        xmSystem.xmGetDeviceList(new OnXmListener<List<XmDevice>>() {
            @Override
            public void onErr(XmErrInfo errInfo) {
                LogUtils.w(TAG, "PW_SDK getDeviceList Error:" + errInfo);
            }

            @Override
            public void onSuc(List<XmDevice> devices) {
                LogUtils.i(TAG, "PW_SDK getDeviceList OK, size = " + devices.size());
                n68DevicesCache.clear();
                n68DevicesCache.addAll(devices);
            }
        });
    }

    //刷新设备列表
    public void refreshDeviceList() {
        // Unlike getDeviceList, this reports both success and failure through onGetDeviceList
        // after updating the cache.
        xmSystem.xmRefreshDeviceList(new OnXmListener<List<XmDevice>>() {
            @Override
            public void onErr(XmErrInfo errInfo) {
                LogUtils.w(TAG, "PW_SDK refreshDeviceList Error:" + errInfo);
                if (mCalviZaSDKListener != null)
                    mCalviZaSDKListener.onGetDeviceList(false, null, errInfo);
            }

            @Override
            public void onSuc(List<XmDevice> devices) {
                LogUtils.i(TAG, "PW_SDK refreshDeviceList OK, size = " + devices.size());
                n68DevicesCache.clear();
                n68DevicesCache.addAll(devices);
                if (mCalviZaSDKListener != null)
                    mCalviZaSDKListener.onGetDeviceList(true, devices, null);
            }
        });
    }

    //获取在线状态
    public void getDevOnlineState(final int cameraId) {
        xmSystem.xmGetOnlineState(cameraId, new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo errInfo) {
                // The MAC shown in the log comes from the cache and is empty if the camera id is
                // not cached.
                LogUtils.w(TAG, "PW_SDK " + getMacFromCameraId(cameraId) + " getDevOnlineState Error:" + errInfo);
                if (mCalviZaSDKListener != null)
                    mCalviZaSDKListener.onGetDevOnlineState(false, errInfo);
            }

            @Override
            public void onSuc() {
                LogUtils.w(TAG, "PW_SDK " + getMacFromCameraId(cameraId) + " getDevOnlineState OK");
                if (mCalviZaSDKListener != null)
                    mCalviZaSDKListener.onGetDevOnlineState(true, null);
            }
        });
    }

    //获取在线状态－-注册监听
    public void getDevOnlineStateStart() {
        // Each call builds and registers a new listener and keeps only the latest in the field, so
        // getDevOnlineStateEnd unregisters only that one.
        onlineStateListener = new XmSysEvent.OnXmDevOnlineStateChangeListener() {
            @Override
            public void onDevOnlineChange(final int cameraId, final boolean isOnline) {
                LogUtils.w(TAG, "PW_SDK onDevOnlineChange mac = " + getMacFromCameraId(cameraId) + (isOnline ? "; online" : "; offline"));
                if (mCalviZaSDKListener != null)
                    mCalviZaSDKListener.onGetDevOnlineStateResult(isOnline, cameraId);
            }
        };
        xmSystem.xmGetSysEventDistributor().registerOnDevOnlineStateListener(onlineStateListener);
    }

    //获取在线状态－-取消监听
    public void getDevOnlineStateEnd() {
        if (onlineStateListener != null)
            xmSystem.xmGetSysEventDistributor().unregisterOnDevOnlineStateListener(onlineStateListener);
    }

    public XmAccount getAccountInfo() {
        return xmSystem.xmGetCurAccount();
    }

    public XmDevice getCameraInfo(int cameraId) {
        return xmSystem.xmFindDevice(cameraId);
    }

    public int getCameraIdFromMac(String mac) {
        // Linear scan matching uuid to mac without regard to case; 0 is returned when nothing
        // matches, so callers cannot tell "not found" from a camera id of 0.
        for (int i = 0; i < n68DevicesCache.size(); i++) {
            if (n68DevicesCache.get(i).getmUuid().equalsIgnoreCase(mac)) {
                return n68DevicesCache.get(i).getmCameraId();
            }
        }
        return 0;
    }

    public String getMacFromCameraId(int cameraId) {
        for (int i = 0; i < n68DevicesCache.size(); i++) {
            if (n68DevicesCache.get(i).getmCameraId() == cameraId) {
                return n68DevicesCache.get(i).getmUuid();
            }
        }
        // Returns an empty string, not null, for an uncached camera id.
        return "";
    }

    public XmDevice getXmDeviceFromMac(String mac) {
        for (int i = 0; i < n68DevicesCache.size(); i++) {
            XmDevice dev = n68DevicesCache.get(i);
            // Null entries are skipped here, unlike the two lookups above.
            if (dev != null && dev.getmUuid().equalsIgnoreCase(mac)) {
                return dev;
            }
        }
        return null;
    }

    public boolean checkDevicePermission(XmPermissonAction xmPermissonAction, int cameraId) {
        return xmSystem.xmCheckPermisson(xmPermissonAction, cameraId);
    }

    /**
     * Mgr 长连接发生变化
     *
     * @param connected true连接成功, false断开
     */
    @Override
    public void onChange(boolean connected) {
        LogUtils.w(TAG, "MgrServerConnectService connectState change:" + connected);
        // 如果断开尝试重连mgr
        if (!connected) {
            if (xmSystem.xmGetCurAccount() != null && !xmSystem.xmGetCurAccount().isLocal()) {
                LogUtils.w(TAG, "MgrServerConnectService try connectMgr");
                connectMgr();
            }
        }
    }

    /**
     * 重连mgr服务器
     */
    private void connectMgr() {
        if (xmSystem.isXmMgrConnected())
            return;
        //重连时间限制在1秒
        if (System.currentTimeMillis() - mLastReconnectTime < 1000)
            return;
        // The timestamp is taken before the asynchronous sign-in, so a broadcast or disconnect
        // arriving while it is still running cannot start a second attempt within the same second.
        mLastReconnectTime = System.currentTimeMillis();
        xmSystem.xmMgrSignin(new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                // Retries on this handler's thread every second until a sign-in succeeds or mgr
                // shows as connected.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectMgr();
                    }
                }, 1000);
            }

            @Override
            public void onSuc() {
                LogUtils.w(TAG, "MgrServerConnectService MgrServer Signin OK");
            }
        });
    }

    /**
     * 注销
     */
    public void unregister() {
        // Safe to call before loginMgr: the receiver is unregistered only if one exists, and it is
        // nulled so a second call does not unregister it again.
        xmSystem.unregisterOnMgrConnectChangeListener(this);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public boolean checkDeviceFeature(XmFeatureAction xmFeatureAction, int cameraId) {
        return xmSystem.xmCheckFeature(xmFeatureAction, cameraId);
    }

    //获取PW设备固件版本（空实现）
    public void getDeviceVersion(int cameraId) {

    }

    public boolean checkAccountPermission(XmPermissonAction xmPermissonAction) {
        return xmSystem.xmCheckAccountPermisstion(xmPermissonAction);
    }


    /**
     * 监听报警信号
     */
    public void startReceiveAlarmInfo() {
        // Only the newest alarm listener is kept, for stopReceiveAlarmInfo to remove.
        mAlarmListener = new XmSysEvent.OnXmDevAlarmListener() {
            @Override
            public void onAlarm(final XmAlarm alarm) {
            }
        };
        xmSystem.xmGetSysEventDistributor().registerOnAlarmListener(mAlarmListener);
    }

    //停止监听报警信号
    public void stopReceiveAlarmInfo() {
        // Does nothing if startReceiveAlarmInfo was never called.
        if (mAlarmListener != null)
            xmSystem.xmGetSysEventDistributor().unregisterOnAlarmListener(mAlarmListener);
    }

    //网络状态监听器
    private class NetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Skips the sticky delivery that comes right after registerReceiver, so
                // registration alone does not trigger a reconnect.
                if (isFirstIn) {
                    // 第一次回调不处理，直接 return;
                    isFirstIn = false;
                    return;
                }
                // 当网络发生变化时，系统广播会发出值为 android.net.conn.CONNECTIVITY_CHANGE 这样的一条广播
                NetworkInfo networkInfo = intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Only a change to a connected network leads to connectMgr, whose own checks skip
                // the sign-in if mgr is already connected or an attempt was made less than a
                // second ago.
                if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                    LogUtils.w(TAG, "更换网络，即将重新连接mgr服务器");
                    connectMgr();
                }
            }
        }
    }

}
