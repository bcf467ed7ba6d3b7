/*
 * Serves as the process-wide entry point of the camera SDK: a lazily built singleton that loads
 * native libraries, wires a native event distributor, and forwards most calls either straight to
 * XmSysApi native methods or to task objects run by TaskExecutor. Slow operations keep one
 * TaskFuture each; while it is not done, a new request fails with ERR_NO_TASK_ALREADY_RUNNING, so
 * a true return only means accepted and the outcome reaches the listener later. Init must come
 * before login. xmLogout resets the shared login, cached device list, manager connection flag and
 * per-camera managers together. A parallel IoT path lives in IotSession, gated by iotEnabled and
 * iotReady.
 */
package com.nordaren.core.sys;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.nordaren.util.FileUtils;
import com.nordaren.util.TraceLog;
import com.nordaren.util.DevParaValidator;
import com.nordaren.util.task.TaskExecutor;
import com.nordaren.util.log.AppLog;
import com.nordaren.core.config.OsTypeConfig;
import com.nordaren.core.util.NetTypeUtil;
import com.nordaren.core.util.NetworkInfoUtil;
import com.nordaren.core.util.PlatformUidUtil;
import com.nordaren.core.util.log.DebugLog;
import com.nordaren.core.permission.PermissionChecker;
import com.nordaren.core.permission.PermissionCheckerImpl;
import com.nordaren.core.permission.PermissionPolicy;
import com.nordaren.core.permission.PermissionRequest;
import com.nordaren.core.feature.FeatureCheckDispatcher;
import com.nordaren.core.httpServer.NetConfigFactory;
import com.nordaren.core.iot.ServerIpResolver;
import com.nordaren.core.log.LogManager;
import com.nordaren.core.play.PlayStateCleaner;
import com.nordaren.core.view.decoderView.StreamCallbackHost;
import com.nordaren.core.view.decoderView.callback.StreamCallback;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.event.XmSysEventDistributor;
import com.nordaren.core.exception.AnotherUserLoginedException;
import com.nordaren.core.exception.InInitTimeException;
import com.nordaren.core.exception.NotInitException;
import com.nordaren.core.httpServer.INetConfigManager;
import com.nordaren.core.log.IXmLogConfig;
import com.nordaren.core.log.IXmLogger;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmAlarmFile;
import com.nordaren.core.model.XmAllNetTfIndexFile;
import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.model.XmCloudCredentialInfo;
import com.nordaren.core.model.XmCloudInfo;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmDeviceBriefInfo;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmIotBindState;
import com.nordaren.core.model.XmIotControlModel;
import com.nordaren.core.model.XmIotDevice;
import com.nordaren.core.model.XmIotTimerSchedule;
import com.nordaren.core.model.XmIotTimerScheduleList;
import com.nordaren.core.model.XmIotUpgrade;
import com.nordaren.core.model.XmIotWakeupSchedule;
import com.nordaren.core.model.XmMgrBaseConnect;
import com.nordaren.core.model.XmNetTypeInfo;
import com.nordaren.core.model.XmPanoEx;
import com.nordaren.core.model.XmParamPushToken;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmRenameDev;
import com.nordaren.core.model.XmSharedUserInfo;
import com.nordaren.core.model.XmShmTime;
import com.nordaren.core.model.xmAddUserREQ;
import com.nordaren.core.model.xmCode;
import com.nordaren.core.model.xmDeleteAccount;
import com.nordaren.core.model.xmDeviceSocketState;
import com.nordaren.core.model.xmIotTimeSchedule;
import com.nordaren.core.model.xmVerifyAccountREQ;
import com.nordaren.core.model.xmVerifycodeREQ;
import com.nordaren.core.play.XmPTZPlayController;
import com.nordaren.core.sysInterface.IXmAccountManager;
import com.nordaren.core.sysInterface.IXmBinderManager;
import com.nordaren.core.sysInterface.IXmExtraBinderManager;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.IXmOnLanSearchDevListener;
import com.nordaren.core.sysInterface.IXmPTZPlayCtrl;
import com.nordaren.core.sysInterface.IXmPlaybackCameraCtrl;
import com.nordaren.core.sysInterface.IXmRealplayCameraCtrl;
import com.nordaren.core.sysInterface.IXmSysEventDistributor;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.IXmTalkManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmMgrConnectStateChangeListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class XmSystem implements LoggerProvider, PanoProvider, IXmSystem, StreamCallbackHost {
    /**
     * Values for serverCodeConfigType, which xmGetServercodeConfigType reports; the field starts
     * at 0, which none of these three constants uses.
     */
    public static final int ServerCodeConfigByDev = 2;
    public static final int ServerCodeConfigByInit = 1;
    public static final int ServerCodeConfigByRelocate = 3;
    /**
     * key 为so库名，value 为是否加载该库
     */
    public static HashMap<String, Boolean> dynamicLoadLibs = new HashMap<>();

    /**
     * Guards the lazy fetch of panoEx in getPanoramas, so racing callers cannot each fetch and
     * each hand a result to the native panorama init.
     */
    public static final Object panoLock = new Object();
    /**
     * Held around the check-and-submit of remoteFileTask in xmGetRemoteDeviceListFromNet, so two
     * callers cannot both see a finished task and start two searches.
     */
    public static final Object remoteFileLock = new Object();
    /**
     * Held in xmGetOnlineState while deciding whether to submit a new online check or chain it
     * behind onlineStateTask.
     */
    public static final Object onlineStateLock = new Object();
    /**
     * The single instance built by getInstance; the constructor is private, so getInstance is the
     * only way to obtain it.
     */
    private static XmSystem instance;
    /**
     * Read without a lock by initSystem, checkInit and xmReLocateCountry; volatile makes a value
     * written on another thread visible to them.
     */
    volatile boolean initialized = false;
    private volatile boolean initializing = false;
    /**
     * One permit. initSystem takes it and submits the init task while still holding it, so
     * isInited and waitForInit block until that permit comes back; initSystem itself does not
     * return it on the submit path.
     */
    Semaphore initSemaphore = new Semaphore(1);
    /**
     * One permit shared by xmReLocateCountry, xmConnectToDevServer and xmLoginDemo: each takes it
     * on the calling thread before submitting its task and none returns it here, so a second
     * caller blocks until the running relocate, server switch or demo login gives it back.
     */
    Semaphore relocateSemaphore = new Semaphore(1);
    /**
     * Application context from the last initSystem or xmIotInit call that got past its early
     * checks; null before either, and xmGetBinderManager passes it on as it stands.
     */
    Context appContext;
    String userLoginCountry = null;
    private Handler mainHandler;
    String mgrIp = null;
    /**
     * The signed-in account, or null. Permission checks, the login methods and xmLogout all key
     * off it; xmGetCurAccount hands out clones, while the repeat-login paths pass this very object
     * to onSuc.
     */
    XmAccount loginedAccount;
    /**
     * Device list of the current login; null means not fetched, and xmLogout sets it back to null.
     * Getters hand out copies, and the list object itself is the lock for lookups and for
     * DeviceChangeListener.onAdd.
     */
    List<XmDevice> cachedDevices;
    /**
     * Current server code. xmConnectToDevServer and xmCheckDevIsCommonServer compare each camera's
     * server code with it, and onAdd stamps pushed cameras with it.
     */
    String serverCode = null;
    int serverCodeConfigType = 0;
    private int configStep = 0;
    /**
     * Network config source from NetConfigFactory, used for panorama data and for the device type
     * map that mergeDevices applies to each camera.
     */
    INetConfigManager netConfigManager = null;
    private SysBridge.Callback eventListener = new SysCallbackAdapter(this);
    /**
     * 初始化阶段 初始化的请求结果
     */
    TaskExecutor.TaskFuture initTask;

    /**
     * Future of the running xmReLocateCountry task; while it is not done, new relocate requests
     * are refused.
     */
    TaskExecutor.TaskFuture relocateTask;

    /**
     * Future of the running server switch from xmConnectToDevServer; it is checked before
     * relocateSemaphore is taken, so a refused call never blocks.
     */
    TaskExecutor.TaskFuture connectServerTask;
    /**
     * Panorama data cached by getPanoramas; it stays null while fetches fail, so each call retries
     * the fetch.
     */
    private XmPanoEx[] panoEx = null;
    /**
     * One future per file-search kind; each guards only its own operation, so a remote-list search
     * and an index search can run at once.
     */
    TaskExecutor.TaskFuture remoteFileTask = null, indexFileTask = null, netTfIndexTask = null;
    /**
     * Cameras found by LAN search, consulted when a camera is not in cachedDevices; reads are
     * synchronized on the list itself.
     */
    List<XmDevice> localDevices = new ArrayList<>();
    /**
     * Handed to the extra binder manager when xmGetExtraBinderManager first builds it.
     */
    IXmOnLanSearchDevListener lanSearchListener = new LanSearchListener(this);
    /**
     * Futures for the device-list operations; xmGetDeviceByType overwrites deviceByTypeTask
     * without checking it, unlike the other three.
     */
    TaskExecutor.TaskFuture refreshDeviceListTask = null, deviceBriefTask = null, deviceByTypeTask = null, deviceListFetchTask = null;
    /**
     * Registered in the constructor for device add, delete and rename pushes; it edits
     * cachedDevices in place.
     */
    DeviceChangeListener deviceChangeListener = new DeviceChangeListener();
    /**
     * Tail of the chain of online checks; new checks queue behind it while it is not done.
     */
    private TaskExecutor.TaskFuture onlineStateTask = null;
    /**
     * loginTask is shared by the account login and xmLoginThird, so only one of them can run at a
     * time; demoLoginTask is guarded separately.
     */
    TaskExecutor.TaskFuture loginTask = null, demoLoginTask = null;
    /**
     * Manager connection flag. disconnectMgr, xmLogout and MgrDisconnectListener set it false and
     * then notify mgrListeners with the new value.
     */
    boolean mgrConnected = false;
    /**
     * Listeners for manager connection changes; registration, removal and every notify loop here
     * touch the list only while holding mgrListenersLock.
     */
    List<OnXmMgrConnectStateChangeListener> mgrListeners = new ArrayList<OnXmMgrConnectStateChangeListener>();
    public final Object mgrListenersLock = new Object();
    /**
     * Future of the last xmSetMgrConnect; it is stored but not checked, so those calls are never
     * refused.
     */
    private TaskExecutor.TaskFuture mgrConnectTask = null;
    /**
     * Future of the manager sign-in started by connectMgr; while it runs, further connectMgr calls
     * fail at once.
     */
    TaskExecutor.TaskFuture mgrSignInTask = null;
    /**
     * One future per sharing or deletion operation, each allowing one run of that operation at a
     * time.
     */
    TaskExecutor.TaskFuture shareTask = null, deleteShareTask = null, sharedUsersTask = null, deleteDeviceTask = null;

    private TaskExecutor.TaskFuture spareTask = null;

    private TaskExecutor.TaskFuture localNetTypeTask = null;
    /**
     * One talk manager per camera id, created on first request and dropped all at once by
     * xmLogout.
     */
    HashMap<Integer, IXmTalkManager> talkManagers = new HashMap<>();
    /**
     * One info manager per camera id; onAdd resets a camera's manager cache, creating the manager
     * if needed, and reMoveInfoManager drops one.
     */
    HashMap<Integer, IXmInfoManager> infoManagers = new HashMap<>();

    /**
     * Weak, so holding the callback here does not keep it alive; the native side is given the
     * callback directly.
     */
    private WeakReference<StreamCallback> streamCallbackRef;
    /**
     * 云存储下载、上传任务
     */
    TaskExecutor.TaskFuture cloudDownloadTask = null, cloudUploadTask = null;
    private TaskExecutor.TaskFuture spareTask2 = null, spareTask3 = null;
    TaskExecutor.TaskFuture netTypeTask = null;
    /**
     * Built once by xmGetExtraBinderManager and reused afterwards.
     */
    private IXmExtraBinderManager extraBinderManager = null;
    /**
     * Created together on the first xmGetBinderManager call; callers get the holder, which wraps
     * the impl built with appContext at that moment.
     */
    private BinderManagerImpl binderManagerImpl;
    private ExtraBinderHolder extraBinderHolder;

    /* iot begin*/
    static class IotSession {
        /**
         * IoT login account; xmIotLogin treats a non-null value as already signed in, and
         * xmIotLogout clears it.
         */
        public XmAccount iotAccount;
        /**
         * Guard futures for IoT init, login, manager sign-in and device list, each refusing a
         * second run while not done.
         */
        public TaskExecutor.TaskFuture initTask = null;
        public TaskExecutor.TaskFuture connectTask = null;
        public TaskExecutor.TaskFuture signInTask = null;
        public TaskExecutor.TaskFuture deviceListTask = null;
        public List<XmDevice> iotDevices;
        /**
         * IoT connection listeners; adds, removals and notify loops all hold iotListenersLock.
         */
        public List<OnXmMgrConnectStateChangeListener> iotListeners = new ArrayList<OnXmMgrConnectStateChangeListener>();
        public final Object iotListenersLock = new Object();
        /**
         * IoT manager connection flag; sign-out, logout and the disconnect push set it false and
         * then call onChange on every IoT listener.
         */
        public boolean iotConnected = false;

        /**
         * Private, so only XmSystem creates a session, which xmIotInit does once.
         */
        private IotSession() {
        }
    }

    /**
     * iot 是否已初始化完成
     */
    public volatile boolean iotReady = false;
    /**
     * One permit, taken in xmIotInit and kept while IotInitTask runs; waitForIotInit waits on it.
     */
    public Semaphore iotInitSemaphore = new Semaphore(1);
    /**
     * Set false when the resolved or given IoT ip is empty. xmIotLogin, xmIotLogout,
     * xmIotMgrSignIn and xmIotMgrSignOut then return early; the native pass-through methods do not
     * check it.
     */
    public volatile boolean iotEnabled = false;
    /**
     * Created lazily by xmIotInit and never reset here; IoT methods that dereference it without a
     * null check need xmIotInit to have run first.
     */
    IotSession iotState;

    /* iot end*/

    IXmLogger logger;
    /**
     * Default true; read and written only through isNeedPlayBySanWangTong and its setter.
     */
    private boolean playBySanWangTong = true;
    private IXmLogConfig logConfig;

    /**
     * Receives native events once the constructor registers it with api; the local-login paths
     * also dispatch their own events through it.
     */
    XmSysEventDistributor eventDistributor;

    /**
     * Native bridge; nearly every operation here ends in one of its native_ methods, directly or
     * inside a submitted task.
     */
    XmSysApi api;
    private PermissionChecker permissionChecker;
    private FeatureCheckDispatcher featureChecker;

    /**
     * Double-checked creation under the class lock: the first caller builds the instance and runs
     * the constructor's native library loads, so setDynamicLoadLib only has an effect if it is
     * called before the first getInstance.
     */
    public static IXmSystem getInstance() {
        if (instance == null) {
            synchronized (XmSystem.class) {
                if (instance == null) {
                    instance = new XmSystem();
                }
            }
        }
        return instance;
    }

    /**
     * The logger is created first because loadNativeLib logs through it. The libraries load before
     * XmSysApi registers the distributor with native code. A failed load is only logged, so a
     * missing library first shows up as an UnsatisfiedLinkError on a native call.
     */
    private XmSystem() {
        LogManager.LogHolder holder = LogManager.create();
        logger = holder.logger;
        logConfig = holder.config;
        loadNativeLib("pwnativenetsdk");
        loadNativeLib("voiceRecog");
        loadNativeLib("ijkffmpeg");
        eventDistributor = new XmSysEventDistributor(logger);
        api = new XmSysApi();
        api.native_registeEventDistributor(eventDistributor);
        // The cloud's pushes of cameras added, deleted and renamed keep the cached list current.
        eventDistributor.registerOnDevAddListener(deviceChangeListener);
        eventDistributor.registerOnDevDeleteListener(deviceChangeListener);
        eventDistributor.registerOnDevRenameListener(deviceChangeListener);
        permissionChecker = new PermissionCheckerImpl();
        permissionChecker.addPolicy(new PermissionPolicy());
        featureChecker = new FeatureCheckDispatcher();
        // 这里获取加载 配置
        netConfigManager = NetConfigFactory.getInstance();
        netConfigManager.setLogger(logger);
        // Submitted rather than run inline, so the constructor does not wait for it.
        TaskExecutor.submit(new ExecutorSetupTask(this));
    }


    /**
     * Both accessors cast the singleton to the narrower interface it implements.
     */
    public static StreamCallbackHost getDecoderInstance() {
        return (StreamCallbackHost) getInstance();
    }

    public static LoggerProvider getCoreInstance() {
        return (LoggerProvider) getInstance();
    }

    @Override
    public IXmSysEventDistributor xmGetSysEventDistributor() {
        return eventDistributor;
    }

    /**
     * Reduces a file name to the bare name System.loadLibrary expects: "libijkffmpeg.so" loses
     * "lib" and ".so" and becomes "ijkffmpeg". An entry set false makes loadNativeLib skip that
     * library; only the constructor loads libraries, so this must run before the first
     * getInstance.
     */
    public static void setDynamicLoadLib(boolean bLoad, String libname) {
        if (libname.startsWith("lib")) {
            libname = libname.substring(3);
        }

        if (libname.endsWith(".so")) {
            libname = libname.substring(0, libname.length() - 3);
        }

        AppLog.debug("DynamicLoad", "===libname:" + libname + " bLoad:" + bLoad);
        dynamicLoadLibs.put(libname, bLoad);
    }

    private void loadNativeLib(String libname) {
        // A library with no entry is loaded; only an explicit false skips it.
        if (dynamicLoadLibs.get(libname) == null || dynamicLoadLibs.get(libname)) {
            try {
                System.loadLibrary(libname);
                logger.log("@loadlibrary loadLibraryIfNeed:" + libname);
            } catch (Exception | UnsatisfiedLinkError e) {
                logger.log("@loadlibrary exception lib:" + libname + " msg:" + e.getMessage());

            }
        }
    }

    @Override
    public IXmLogger getLogger() {
        return logger;
    }

    @Override
    public IXmLogConfig xmGetLoggerConfiger() {
        return logConfig;
    }

    /**
     * Blocks while another thread holds initSemaphore, so a call made during init waits for the
     * permit before reading initialized; the permit is handed back at once.
     */
    @Override
    public boolean isInited() {
        try {
            initSemaphore.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            initSemaphore.release();
        }
        return initialized;
    }

    /**
     * Uses the given server code with byInit false; xmInit below passes an empty server code with
     * byInit true. The argument order differs: initSystem takes countryCode before serverCode.
     */
    @Override
    public boolean xmInitWithServerCodeAndCountryCode(final Context context, String serverCode, String countryCode,
                                                      final OnXmSimpleListener
                                                              listener) {
        return initSystem(context, countryCode, serverCode, false, listener);
    }

    @Override
    public boolean xmInit(final Context context, String countryCode, final OnXmSimpleListener listener) {
        return initSystem(context, countryCode, "", true, listener);
    }

    /**
     * Returns true on the already-initialized path, after calling onSuc, or once the init task is
     * submitted. Returns false with an error when a previous init is still running or the manifest
     * meta-data is invalid. On the submit path the task keeps the permit taken here.
     */
    public boolean initSystem(final Context context, final String countryCode, String serverCode, boolean byInit, final OnXmSimpleListener listener) {
        AppLog.info("AAAAAAAAAA", "=====xmInit=====");
        // Checked twice: here without the semaphore as a cheap path, and again after acquire for a
        // caller that waited while another init finished.
        if (initialized) {
            AppLog.info("AAAAAAAAAA", "=====xmInit=====");
            if (listener != null) {
                listener.onSuc();
            }
            return true;
        }
        AppLog.info("AAAAAAAAAA", "=====xmInit=====");
        // A pending task means init is underway; its own listener gets the result, and this caller
        // gets ERR_NO_TASK_ALREADY_RUNNING.
        if (initTask != null && !initTask.isDone()) {
            AppLog.info("AAAAAAAAAA", "=====xmInit=====");
            if (null != listener) {
                listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_INIT, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            }
            return false;
        }
        AppLog.info("AAAAAAAAAA", "=====xmInit=====");
        // 获取运行环境application context
        appContext = context.getApplicationContext();
        // OsTypeConfig reads the app's manifest meta-data; an invalid set fails init before any
        // native work starts.
        OsTypeConfig.load(appContext);
        if (!OsTypeConfig.isValid(appContext)) {
            if (listener != null) {
                listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_INIT, XmErrInfo.ERR_NO_NOSDKMETA, "Please give correct  meta-data[ XM_OS_TYPE_ID_KEY,XM_OS_TYPE_PREFIX_KEY etc. ] in AndroidMenifest.xml at application node!!!"));
            }
            Log.e("XmSDKWarn","Please give correct  meta-data[ XM_OS_TYPE_ID_KEY,XM_OS_TYPE_PREFIX_KEY etc. ] in AndroidMenifest.xml at application node!!!");
            logger.log("Please give correct  meta-data[ XM_OS_TYPE_ID_KEY,XM_OS_TYPE_PREFIX_KEY etc. ] in AndroidMenifest.xml at application node!!!");
            return false;
        }
        logger.log("@xmInit AppTypePrefixKey:PW_CONFIG_SDK_IDENTIFIER_STRING AppTypeId:" + OsTypeConfig.osTypeId);
        if (mainHandler != null)
            mainHandler = new Handler(appContext.getMainLooper());
        // Each call that gets this far registers a new MgrDisconnectListener.
        eventDistributor.registerOnMgrDisconnectListener(new MgrDisconnectListener());
        // Blocks the calling thread until an earlier holder returns the permit.
        try {
            initSemaphore.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The permit is handed back only on this path; on the submit path it stays taken for
        // InitSystemTask.
        if (initialized) {
            initSemaphore.release();
            if (listener != null)
                listener.onSuc();
            return true;
        } else {
            initTask = TaskExecutor.submit(new InitSystemTask(this, context, countryCode, serverCode, byInit, listener));
            // Runs on the calling thread after the task has been submitted, so it can overlap with
            // the task.
            NetworkInfoUtil.init(appContext);
        }

        return true;
    }



    @Override
    public String xmGetMgrIp() {
        return mgrIp;
    }

    @Override
    public XmPanoEx[] getPanoramas() {
        synchronized (panoLock) {
            if (panoEx != null) {
                return panoEx;
            }
            panoEx = netConfigManager.getDevPanoEx();
            // Only a non-null result is kept and passed to native_xmPanoExInit; once one is
            // stored, later calls return it without fetching again.
            if (panoEx != null) {
                logger.log("---------PanoEx get SUC----------");
                api.native_xmPanoExInit(panoEx);
                AppLog.info("AAAAAEEEEE", "");
            } else {
                logger.log("---------PanoEx get FAI----------");
            }
            return panoEx;
        }
    }

    /**
     * Rejects an empty or null country code synchronously with a default XmErrInfo, so listener
     * must be non-null on that path. Otherwise the lookup runs as ParseCountryCodeTask, with no
     * limit on how many run at once.
     */
    @Override
    public boolean xmParseCountryCodeToServerCode(Context context, String countryCode, OnXmListener<String> listener) {
        if (TextUtils.isEmpty(countryCode)) {
            listener.onErr(new XmErrInfo());
            return false;
        }
        TaskExecutor.submit(new ParseCountryCodeTask(this, context, countryCode, listener));
        return true;
    }

    @Override
    public int xmGetServercodeConfigType() {
        return serverCodeConfigType;
    }

    /**
     * Refuses while a relocate is running or before init. Otherwise it takes relocateSemaphore on
     * the calling thread and submits ReLocateCountryTask, which keeps the permit. The call can
     * therefore block while xmConnectToDevServer or xmLoginDemo holds the permit.
     */
    @Override
    public boolean xmReLocateCountry(String countryCode, OnXmListener<String> listener) {
        if (relocateTask != null && !relocateTask.isDone()) {
            if (listener != null) {
                listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_Relocate, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            }
            return false;
        }
        if (!initialized) {
            if (listener != null) {
                listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_Relocate, XmErrInfo.ERR_NO_NOT_INITED, "SYS NOT INIT"));
            }
            return false;
        }

        try {
            relocateSemaphore.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.log("@xmReLocateCountry begin ReLocate countryCode:" + countryCode);
        relocateTask = TaskExecutor.submit(new ReLocateCountryTask(this, countryCode, listener));
        return true;
    }

    /**
     * Switches to the camera's own server only when its server code differs from serverCode. A
     * camera coded "A" while serverCode is "A" succeeds at once. One coded "B" needs
     * relocateSemaphore and runs ConnectToDevServerTask, which keeps the permit.
     */
    @Override
    public boolean xmConnectToDevServer(String countryCode, int cameraId, OnXmSimpleListener listener) {

        // Fails with 500004 when no device list is cached or the camera is unknown. A null
        // listener is only left untold.
        if (cachedDevices == null) {
            if (listener != null)
                listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_Relocate, XmErrInfo.ERR_NO_NOTFOUND_DEV, ""));
            return false;
        }

        AppLog.info("qiehuanfuwuqi", "===xmConnectToDevServer===1");
        // xmFindDevice gives a deep copy, so the task works on a snapshot of the camera.
        XmDevice device = xmFindDevice(cameraId);
        if (device == null) {
            if (listener != null)
                listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_Relocate, XmErrInfo.ERR_NO_NOTFOUND_DEV, ""));
            return false;
        }

        AppLog.info("qiehuanfuwuqi", "===xmConnectToDevServer===2");
        if (device.getmServerCode().equals(serverCode)) {
            if (listener != null)
                listener.onSuc();
            return true;
        } else {

            AppLog.info("qiehuanfuwuqi", "===xmConnectToDevServer===3");
            // The running check comes before acquire, so a refused call never blocks; an accepted
            // one may block here while a relocate or a demo login holds the permit.
            if (connectServerTask != null && !connectServerTask.isDone()) {
                if (listener != null) {
                    listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_Relocate, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
                }
                return false;
            }
            AppLog.info("qiehuanfuwuqi", "===xmConnectToDevServer===4");
            AppLog.debug("RelocateSem", "==xmConnectToDevServer1==");

            try {
                relocateSemaphore.acquire();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLog.info("qiehuanfuwuqi", "===xmConnectToDevServer===5");
            AppLog.debug("RelocateSem", "==xmConnectToDevServer2==");

            connectServerTask = TaskExecutor.submit(new ConnectToDevServerTask(this, device, listener, countryCode));
            return true;
        }
    }

    /**
     * 等待xmInit任务完成，最多等待timeon毫秒
     *
     * @param timeon 最大等待时间（毫秒）
     * @return
     * @throws InInitTimeException 等待超时，xmInit任务没有完成
     */
    private boolean waitForInit(long timeon) throws InInitTimeException {
        boolean complete = false;
        try {
            // Waits at most timeon ms for the permit taken in initSystem; the login methods pass
            // 1000, giving one second. A permit taken is returned at once, so waiting here never
            // keeps it from init; after a timeout none was taken and none is returned.
            complete = initSemaphore.tryAcquire(timeon, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (complete)
                initSemaphore.release();
        }
        // A timeout and an interruption both end here as InInitTimeException, because complete
        // stays false in both cases.
        if (!complete) {
            throw new InInitTimeException("XmSysApi init out of wait time:" + timeon + "ms");
        }
        return true;
    }

    /**
     * Throws instead of returning false, so the body of each caller's if (checkInit()) runs
     * whenever it returns.
     */
    private boolean checkInit() throws NotInitException {
        if (!initialized) {
            throw new NotInitException("system not init!!!");
        } else
            return true;
    }

    /**
     * False without an account; otherwise the account-level policy decides, with no device
     * involved.
     */
    @Override
    public boolean xmCheckAccountPermisstion(XmPermissonAction action) {
        if (loginedAccount == null) {
            return false;
        } else
            return permissionChecker.check(new PermissionRequest(action, loginedAccount));
    }

    /**
     * Needs both a logged-in account and a known camera, taken from the cached list or the LAN
     * list; if either is missing the result is false and no policy runs.
     */
    @Override
    public boolean xmCheckPermisson(XmPermissonAction action, int deviceId) {
        XmDevice dev = findCachedDevice(deviceId);
        if (loginedAccount == null)
            return false;
        if (dev == null)
            return false;
        return permissionChecker.check(new PermissionRequest(action, loginedAccount, dev));
    }

    @Override
    public boolean xmCheckFeature(XmFeatureAction action, int deviceId) {
        // The device is null when the camera is in neither list; FeatureCheckDispatcher receives
        // it as it is.
        return featureChecker.isSupported(findCachedDevice(deviceId), action);
    }

    /**
     * listener is required, because every refusal calls it directly. Error id 109 is used by all
     * three search methods for a permission denial.
     */
    @Override
    public boolean xmGetRemoteDeviceListFromNet(int cameraId, Time start, Time end, @NonNull OnXmListener<List<XmRemoteFile>> listener) {
        synchronized (remoteFileLock) {
            if (remoteFileTask != null && !remoteFileTask.isDone()) {
                listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_SEARCH_FILE, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
                return false;
            }
            if (!xmCheckPermisson(XmPermissonAction.Ctrl_SearchRemoteFile, cameraId)) {
                listener.onErr(new XmErrInfo(109, XmErrInfo.ERR_NO_PERMISSION_DENIED, ""));// permission deny
                return false;
            }
            remoteFileTask = TaskExecutor.submit(new GetRemoteDeviceListTask(this, cameraId, start, end, listener));
            return true;
        }
    }

    /**
     * Checks for a running index search before checking permission, then submits
     * SearchRemoteIndexFileTask with the index path; the outcome arrives through listener.
     */
    @Override
    public boolean xmSearchRemoteIndexFile(int cameraId, XmShmTime searchTime, String indexPath,
                                           OnXmSimpleListener listener) {
        if (indexFileTask != null && !indexFileTask.isDone()) {
            listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_SEARCH_FILE, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            return false;
        }
        if (!xmCheckPermisson(XmPermissonAction.Ctrl_SearchRemoteFile, cameraId)) {
            listener.onErr(new XmErrInfo(109, XmErrInfo.ERR_NO_PERMISSION_DENIED, ""));// search remote
            // file permission
            // deny
            return false;
        }

        indexFileTask = TaskExecutor.submit(new SearchRemoteIndexFileTask(this, indexPath, cameraId, searchTime, listener));
        return true;
    }

    /**
     * There is no running-task check. Every permitted search is posted to one HandlerThread,
     * created on first use, so searches run one after another in call order instead of being
     * refused.
     */
    @Override
    public boolean xmSearchTfIndexFile(int cameraId, XmShmTime searchTime, String fileName, OnXmSimpleListener listener) {
        if (!xmCheckPermisson(XmPermissonAction.Ctrl_SearchRemoteFile, cameraId)) {
            listener.onErr(new XmErrInfo(109, XmErrInfo.ERR_NO_PERMISSION_DENIED, ""));// search TF
            // file permission
            // deny
            return false;
        }

        if (tfIndexThread == null) {
            tfIndexThread = new HandlerThread("ThreadSearchTFIndex");
            tfIndexThread.start();
            tfIndexHandler = new Handler(tfIndexThread.getLooper());
        }
        tfIndexHandler.post(new SearchTfIndexFileTask(this, listener, cameraId, searchTime, fileName));
        return true;
    }

    /**
     * Worker thread and handler for TF index searches; both stay null until the first
     * xmSearchTfIndexFile call.
     */
    HandlerThread tfIndexThread;
    Handler tfIndexHandler;
    /**阻塞
     */
    @Override
    public boolean xmParseAllNetTfIndexFile(XmAllNetTfIndexFile allDownLoadDocument, OnXmListener<List<XmAlarmFile>> listener) {
        // Allows one full parse at a time and refuses others with ERR_NO_TASK_ALREADY_RUNNING; the
        // call returns right after submitting.
        if (netTfIndexTask != null && !netTfIndexTask.isDone()) {
            listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_SEARCH_FILE, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            return false;
        }
        netTfIndexTask = TaskExecutor.submit(new ParseAllNetTfIndexFileTask(this, allDownLoadDocument, listener));
        return true;
    }

    /**
     * 非阻塞
     */
    @Override
    public boolean xmParseAllNetTfIndexFileParall(XmAllNetTfIndexFile allDownLoadDocument, OnXmListener<List<XmAlarmFile>> listener) {
        // No guard and no stored future, so any number of these parses can run together.
        TaskExecutor.submit(new ParseAllNetTfIndexFileParallTask(this, allDownLoadDocument, listener));
        return true;
    }

    @Override
    public boolean xmParseTFIndexFile(XmAllNetTfIndexFile allDownLoadDocument, String filename, OnXmListener<List<XmAlarmFile>> listener) {
        // Parses one named TF index file as a submitted task, with no guard.
        TaskExecutor.submit(new ParseTfIndexTask(this, allDownLoadDocument, filename, listener));
        return true;
    }

    /**
     * Makes a deep copy through a Java serialization round trip, so the result shares no XmDevice
     * objects with src. XmDevice and everything it holds must be Serializable. Any failure is
     * printed and null is returned, which xmGetDeviceList would then pass to onSuc.
     */
    List<XmDevice> copyDeviceList(List<XmDevice> src) {
        List<XmDevice> copy = null;
        try {
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            ObjectOutputStream objOut = new ObjectOutputStream(bytesOut);
            objOut.writeObject(src);
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytesOut.toByteArray());
            ObjectInputStream objIn = new ObjectInputStream(bytesIn);
            copy = (List<XmDevice>) objIn.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * Starts a manager sign-in when not connected, then submits the refresh without waiting for
     * that sign-in; the refresh task and RefreshSignInListener each deal with their own outcome.
     */
    @Override
    public boolean xmRefreshDeviceList(@NonNull OnXmListener<List<XmDevice>> listener) {
        if (refreshDeviceListTask != null && !refreshDeviceListTask.isDone()) {
            listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_GET_DEVICES, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            return false;
        }
        if (!isXmMgrConnected()) {
            connectMgr(new RefreshSignInListener(this));
        }
        refreshDeviceListTask = TaskExecutor.submit(new RefreshDeviceListTask(this, listener));
        return true;
    }

    /**
     * Builds one list of camera devices followed by IoT devices; it returns null only when both
     * inputs are null. The input devices are changed in place: each camera gets its type from the
     * device type map, and each IoT device is marked as IoT and may get an IoT type and channel
     * count.
     */
    List<XmDevice> mergeDevices(List<XmDevice> devs, List<XmDevice> iotDevs) {
        List<XmDevice> result = null;
        if (devs != null) {
            AppLog.info("AAAAAEEEEE", "mergeDevice devs.size():" + devs.size());
            result = new ArrayList<XmDevice>();
            for (int i = 0; i < devs.size(); i++) {
                int devType = NetConfigFactory.getDevType(netConfigManager.getDevTypeMap(), devs.get(i).getmDevPara());
                devs.get(i).setmDevType(devType);
            }
            result.addAll(devs);
        }
        if (iotDevs != null) {
            AppLog.info("AAAAAEEEEE", "mergeDevice devs_iot.size():" + iotDevs.size());
            if (result == null) {
                result = new ArrayList<XmDevice>();
            }
            for (int i = 0; i < iotDevs.size(); i++) {
                AppLog.info("AAAAAEEEEE", "mac:" + iotDevs.get(i).getmName() + ", mDevPara:" + iotDevs.get(i).getmDevPara());
                iotDevs.get(i).setIsIotDevice(true);
                // An upper-cased copy, so "pt" also matches; only a value that DevParaValidator
                // accepts is parsed.
                String iotDevPara = iotDevs.get(i).getmDevPara().toUpperCase();
                if (DevParaValidator.isValid(iotDevPara)) {
                    try {
                        // Reads two characters at fixed offsets after the first "PT". For
                        // "XXPT12B3", "PT" is at index 2, the type letter at 6 is B and the digit
                        // at 7 is 3, which gives IoT type 2 and 3 channels. Letters other than A,
                        // B and C leave the type unchanged.
                        if (iotDevPara.contains("PT")) {
                            String iotType = iotDevPara.substring(iotDevPara.indexOf("PT") + 4, iotDevPara.indexOf("PT") + 5);
                            String channelDigit = iotDevPara.substring(iotDevPara.indexOf("PT") + 5, iotDevPara.indexOf("PT") + 6);
                            if (iotType.equals("A")) {
                                iotDevs.get(i).setmIotType(1);
                            }
                            if (iotType.equals("B")) {
                                iotDevs.get(i).setmIotType(2);
                            }
                            if (iotType.equals("C")) {
                                iotDevs.get(i).setmIotType(3);
                            }
                            // A non-digit here, or a value too short for the offsets, throws and
                            // is caught; the type may then already be set while the channel count
                            // is not.
                            int channelCount = Integer.valueOf(channelDigit);
                            // Counts 6 to 9 are stored as 4; 0 to 5 are kept as they are.
                            iotDevs.get(i).setmIotChannelCount(channelCount > 5 ? 4 : channelCount);
                            AppLog.info("AAAAAEEEEE", "===iotType=== " + iotType + ", channelCount:" + channelCount);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            result.addAll(iotDevs);
            for (XmDevice device : result) {
                AppLog.info("AAAAAEEEEE", "device.isIotDevice:" + device.isIotDevice());
            }
        }
        return result;
    }

    /**
     * Same connect-then-submit flow as xmRefreshDeviceList, fetching brief device info starting
     * from index.
     */
    @Override
    public boolean xmRefreshDeviceListBrief(String index, @NonNull OnXmListener<List<XmDeviceBriefInfo>> listener) {
        if (deviceBriefTask != null && !deviceBriefTask.isDone()) {
            listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_GET_DEVICES, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            return false;
        }
        if (!isXmMgrConnected()) {
            connectMgr(new BriefRefreshSignInListener(this));
        }
        deviceBriefTask = TaskExecutor.submit(new RefreshDeviceListBriefTask(this, index, listener));
        return true;
    }

    /**
     * No running-task check; the stored future is overwritten on each call.
     */
    @Override
    public boolean xmGetDeviceByType(int cameraId, int devStyle, OnXmListener<XmDevice> l) {
        deviceByTypeTask = TaskExecutor.submit(new GetDeviceByTypeTask(this, cameraId, devStyle, l));
        return true;
    }

    /**
     * A cached list is answered synchronously on the calling thread with a deep copy. A fetch
     * starts only when no list is cached or no listener was given, and only one fetch runs at a
     * time.
     */
    @Override
    public boolean xmGetDeviceList(@NonNull OnXmListener<List<XmDevice>> listener) {
        if (cachedDevices != null && listener != null) {
            logger.log("xmGetDeviceList:get cache");
            listener.onSuc(copyDeviceList(cachedDevices));
            return true;
        }
        if (deviceListFetchTask != null && !deviceListFetchTask.isDone()) {
            listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_GET_DEVICES, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            return false;
        }
        deviceListFetchTask = TaskExecutor.submit(new GetDeviceListTask(this, listener));
        return true;
    }

    /**
     * Same cache path, but with no guard, so parallel fetches can run at the same time.
     */
    @Override
    public boolean xmGetDeviceListParall(@NonNull OnXmListener<List<XmDevice>> listener) {
        if (cachedDevices != null && listener != null) {
            logger.log("xmGetDeviceListParall:get cache");
            listener.onSuc(copyDeviceList(cachedDevices));
            return true;
        }
        TaskExecutor.submit(new GetDeviceListParallelTask(this, listener));
        return true;
    }

    /**
     * Returns a deep clone, so callers can change the result without touching the cache; returns
     * null when the camera is in neither list.
     */
    @Override
    public XmDevice xmFindDevice(int cameraId) {
        XmDevice device = findCachedDevice(cameraId);
        if (device == null)
            return null;
        else
            return device.deepClone();
    }
    /**
     * Linear scan of localDevices under the list's own lock; returns the live object.
     */
    private XmDevice findOfflineDevice(int cameraId) {
        synchronized (localDevices) {
            for (XmDevice dev : localDevices) {
                if (dev.getmCameraId() == cameraId)
                    return dev;
            }
            return null;
        }
    }

    /**
     * Searches cachedDevices first and falls back to localDevices, which it also does when there
     * is no cache. It returns live objects, so internal callers such as onRename change the cache
     * directly.
     */
    private XmDevice findCachedDevice(int cameraId) {
        if (cachedDevices == null)
            return findOfflineDevice(cameraId);
        else {
            synchronized (cachedDevices) {
                for (XmDevice dev : cachedDevices) {
                    if (dev.getmCameraId() == cameraId)
                        return dev;
                }
            }
            return findOfflineDevice(cameraId);
        }
    }

    /**
     * A local account always counts as being on the common server. Otherwise a camera is on it
     * when its server code is empty or equals serverCode, and an unknown camera gives false. With
     * serverCode "A": camera code "" gives true, "A" gives true and "B" gives false.
     */
    @Override
    public boolean xmCheckDevIsCommonServer(int cameraId) {
        XmAccount acc = xmGetCurAccount();
        if(acc != null && acc.isLocal()){
            return true;
        }
        XmDevice device = findCachedDevice(cameraId);

        if (device == null) {
            return false;
        }
        if (device.getmCameraId() == cameraId) {
            if (TextUtils.isEmpty(device.getmServerCode())) {
                return true;
            }
            if (device.getmServerCode().equals(serverCode)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Always returns true, and the result goes to l. Checks never run side by side: a new one is
     * chained behind the running one, or submitted directly when nothing runs or when chain
     * returns null.
     */
    @Override
    public boolean xmGetOnlineState(int cameraId, OnXmSimpleListener l) {
        synchronized (onlineStateLock) {
            OnlineStateTask onlineStateTask = new OnlineStateTask(l, cameraId);
            if (this.onlineStateTask == null || this.onlineStateTask.isDone()) {
                this.onlineStateTask = TaskExecutor.submit(onlineStateTask);
            } else {
                this.onlineStateTask = this.onlineStateTask.chain(onlineStateTask);
                if (this.onlineStateTask == null) {
                    this.onlineStateTask = TaskExecutor.submit(onlineStateTask);
                }
            }
            return true;
        }
    }

    /**
     * Returns a clone or null; changes made to the clone do not reach loginedAccount.
     */
    @Override
    public XmAccount xmGetCurAccount() {
        if (loginedAccount == null)
            return null;
        else
            return (XmAccount) loginedAccount.clone();
    }

    /**
     * If an account with the same name is already logged in, it is returned at once; a different
     * name throws AnotherUserLoginedException. The method then waits up to a second for init
     * (InInitTimeException), requires a successful init (NotInitException), and submits LoginTask
     * unless a login is already running.
     */
    @Override
    public boolean xmAmazonLogin(String username, String pwd, String openID, int amazonPlat,
                                 @NonNull OnXmListener<XmAccount> listener) throws NotInitException,
            InInitTimeException, AnotherUserLoginedException {
        if (loginedAccount != null) {
            if (!loginedAccount.getmUsername().equals(username)) {
                throw new AnotherUserLoginedException("xmAmazonLogin please logout curAccount!");
            } else {
                listener.onSuc(loginedAccount);
                return true;
            }
        }
        waitForInit(1000);
        if (checkInit()) {
            if (loginTask != null && !loginTask.isDone()) {
                listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_LOGIN, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
                return false;
            }
            loginTask = TaskExecutor.submit(new LoginTask(this, username, pwd, amazonPlat, openID, listener));
            return true;
        }
        return true;
    }

    @Override
    public boolean xmLocalLogin(OnXmListener<XmAccount> listener) throws NotInitException,
            InInitTimeException, AnotherUserLoginedException {
        // The lock covers only the repeat check: a local account already present is returned, and
        // any other account throws.
        synchronized (this){
            if (loginedAccount != null) {
                if (!loginedAccount.isLocal()) {
                    throw new AnotherUserLoginedException("xmLocalLogin please logout curAccount!");
                } else {
                    listener.onSuc(loginedAccount);
                    return true;
                }
            }
        }

        waitForInit(1000);
        if(checkInit()) {
            // A local login needs no server. The account is built here, marked local and not demo,
            // and stored; the listener hears of it before the distributor broadcasts event 20017
            // with its username.
            XmAccount account = new XmAccount("_local_","<local>", 3, 0, 0);
            account.setDemo(false);
            account.setLocal(true);
            this.loginedAccount = account;
            listener.onSuc(loginedAccount);
            XmSysEventDistributor distributor = (XmSysEventDistributor) xmGetSysEventDistributor();
            XmSysEventDistributor.EventInfo info = new XmSysEventDistributor.EventInfo();
            info.eventId = 20017;
            info.eventData = account.getmUsername();
            distributor.dispatchEvent(info);
        }
        return true;
    }

    /**
     * Delegates to the four-argument login above with a fixed openID string and platform 1, so it
     * follows the same repeat-login, init and running-task rules.
     */
    @Override
    public boolean xmLogin(String username, String pwd, @NonNull OnXmListener<XmAccount> listener)
            throws NotInitException, InInitTimeException, AnotherUserLoginedException {
        return xmAmazonLogin(username, pwd, "nouseamozon", 1, listener);
    }

    /**
     * Same flow as the account login above, with uuid taking the place of the username in the
     * repeat check; it shares loginTask, so it is refused while any login runs.
     */
    @Override
    public boolean xmLoginThird(int thirdType, String uuid, String token, @NonNull OnXmListener<XmAccount> listener) throws NotInitException, InInitTimeException, AnotherUserLoginedException {
        if (loginedAccount != null) {
            if (!loginedAccount.getmUsername().equals(uuid)) {
                throw new AnotherUserLoginedException("xmAmazonLogin please logout curAccount!");
            } else {
                listener.onSuc(loginedAccount);
                return true;
            }
        }
        waitForInit(1000);
        if (checkInit()) {
            if (loginTask != null && !loginTask.isDone()) {
                listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_LOGIN, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
                return false;
            }
            loginTask = TaskExecutor.submit(new LoginThirdTask(this, uuid, token, listener));
            return true;
        }
        return true;
    }

    /**
     * Fetches the device list with a LoginDeviceListCallback; when a list is already cached, that
     * callback runs synchronously inside this call.
     */
    void loadDevicesAfterLogin(OnXmListener<XmAccount> listener, XmAccount tempAccount) {
        logger.log("@xmLogin begin getdevice");
        xmGetDeviceList(new LoginDeviceListCallback(this, listener, tempAccount));
    }

    /**
     * Does not look at loginedAccount. After init it refuses a second demo login, then takes
     * relocateSemaphore on the calling thread and submits LoginDemoTask, which keeps the permit;
     * so it waits for, and then holds off, relocates and server switches.
     */
    @Override
    public boolean xmLoginDemo(OnXmListener<XmAccount> listener) throws NotInitException,
            InInitTimeException {
        waitForInit(1000);
        if (checkInit()) {
            if (demoLoginTask != null && !demoLoginTask.isDone()) {
                listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_LoginDemoAccount, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
                return false;
            }
            try {
                relocateSemaphore.acquire();
            } catch (Exception e) {
                e.printStackTrace();
            }
            demoLoginTask = TaskExecutor.submit(new LoginDemoTask(this, listener));
        }
        return true;
    }

    /**
     * A local account ends with event 20018 instead of the native logout. Then all per-login state
     * is dropped: per-camera managers, security passwords in the four play controllers, play
     * state, cached devices and the account. The manager flag goes false, every listener is told,
     * and the method always returns true.
     */
    @Override
    public boolean xmLogout() {
        logger.log("@xmLogout  begin");
        if (this.accountWatcher != null) {
            this.accountWatcher.unwatch();
        }
        if (loginedAccount != null && loginedAccount.isLocal()) {
            logger.log("@xmLogout mLoginedAccount.isLocal==");
            XmSysEventDistributor distributor = (XmSysEventDistributor) xmGetSysEventDistributor();
            XmSysEventDistributor.EventInfo info = new XmSysEventDistributor.EventInfo();
            info.eventId = 20018;
            info.eventData = loginedAccount.getmUsername();
            distributor.dispatchEvent(info);
        } else {
            api.native_xmLogout();
        }


        // Cleared here; the next xmGetTalkManager or xmGetInfoManager call builds fresh managers.
        talkManagers.clear();
        infoManagers.clear();
        xmGetFilePlayController().clearSecurityPsw();
        xmGetPlaybackController().clearSecurityPsw();
        xmGetRealplayController().clearSecurityPsw();
        xmGetPTZPlayController().clearSecurityPsw();
        PlayStateCleaner.clear();
        cachedDevices = null;
        loginedAccount = null;
        mgrConnected = false;
        logger.log("XmSystem xmLogout OnXmMgrConnectStateChangeListener");
        synchronized (mgrListenersLock) {
            for (OnXmMgrConnectStateChangeListener l : mgrListeners) {
                l.onChange(mgrConnected);
            }
        }
        logger.log("@xmLogout logout over");
        return true;
    }

    /**
     * Registers the listener, then reports the current state at once on the caller's thread,
     * outside the lock. A listener added twice is notified twice, and each unregister removes one
     * entry.
     */
    @Override
    public void registerOnMgrConnectChangeListener(@NonNull OnXmMgrConnectStateChangeListener listener) {
        if (listener != null) {
            synchronized (mgrListenersLock) {
                mgrListeners.add(listener);
            }
            listener.onChange(mgrConnected);
        }
    }

    @Override
    public void unregisterOnMgrConnectChangeListener(@NonNull OnXmMgrConnectStateChangeListener listener) {
        try {
            synchronized (mgrListenersLock) {
                mgrListeners.remove(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submitted through submitConnect with no guard; always returns true.
     */
    @Override
    public boolean xmSetMgrConnect(XmMgrBaseConnect connect, OnXmSimpleListener l) {
        mgrConnectTask = TaskExecutor.submitConnect(new SetMgrConnectTask(this, connect, l));
        return true;
    }

    @Override
    public boolean isXmMgrConnected() {
        return mgrConnected;
    }

    /**
     * Returns true without calling l when already connected, and refuses through l.onErr while a
     * sign-in is running; otherwise it starts MgrSigninTask.
     */
    boolean connectMgr(OnXmSimpleListener l) {
        if (mgrConnected) return true;
        if (mgrSignInTask != null && !mgrSignInTask.isDone()) {
            if (l != null) {
                l.onErr(new XmErrInfo(XmErrInfo.ERR_ID_MGR_SIGNIN, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            }
            return false;
        }
        mgrSignInTask = TaskExecutor.submitConnect(new MgrSigninTask(this, l));
        return true;
    }

    /**
     * Only a successful native disconnect clears mgrConnected and notifies listeners; on failure
     * the flag and the listeners are left untouched.
     */
    boolean disconnectMgr() {
        boolean bres = api.native_xmDisconnectMgr();
        logger.log("@xmMgrDisconnect==bres:" + bres);
        if (bres) {
            mgrConnected = false;
            synchronized (mgrListenersLock) {
                for (OnXmMgrConnectStateChangeListener l : mgrListeners) {
                    l.onChange(mgrConnected);
                }
            }
        }
        return bres;
    }

    /**
     * Reports success at once and starts no sign-in; listener must be non-null.
     */
    @Deprecated
    @Override
    public boolean xmMgrSignin(OnXmSimpleListener listener) {
        listener.onSuc();
        return true;
    }

    /**
     * Does nothing and returns true.
     */
    @Deprecated
    @Override
    public boolean xmMgrDisconnect() {
        return true;
    }

    /**
     * Permission is checked first and the running task second, so a caller without permission gets
     * a permission error even while a share is running.
     */
    @Override
    public boolean xmShareDevice(int cameraId, String uuid, String shareTo,
                                 @NonNull OnXmListener<Integer> listener) {
        if (!xmCheckPermisson(XmPermissonAction.Ctrl_Share, cameraId)) {
            listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_ShareDev, XmErrInfo.ERR_NO_PERMISSION_DENIED, ""));// permission deny
            return false;
        }
        if (shareTask != null && !shareTask.isDone()) {
            listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_ShareDev, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            return false;
        }

        AppLog.info("AAAAAAAAAA", "xmShareDevice   cameraId:" + cameraId + ",uuid:" + uuid);
        shareTask = TaskExecutor.submit(new ShareDeviceTask(this, uuid, shareTo, cameraId, listener));
        return true;
    }

    /**
     * Removing a user from a shared device requires the delete-device permission, not the share
     * permission.
     */
    @Override
    public boolean xmDeleteShareDevice(int cameraId, int userId, @NonNull OnXmSimpleListener l) {
        if (!xmCheckPermisson(XmPermissonAction.Ctrl_DeleteDevice, cameraId)) {
            l.onErr(new XmErrInfo(XmErrInfo.ERR_ID_DeleteShareDev, XmErrInfo.ERR_NO_PERMISSION_DENIED, ""));// permission deny
            return false;
        }
        if (deleteShareTask != null && !deleteShareTask.isDone()) {
            l.onErr(new XmErrInfo(XmErrInfo.ERR_ID_DeleteShareDev, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            return false;
        }
        deleteShareTask = TaskExecutor.submit(new DeleteShareDeviceTask(this, cameraId, userId, l));
        return true;
    }

    @Override
    public boolean xmGetDeviceSharedUsers(int cameraId, @NonNull OnXmListener<List<XmSharedUserInfo>> listener) {

        if (!xmCheckPermisson(XmPermissonAction.Ctrl_Share, cameraId)) {
            listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_GetDevUsers, XmErrInfo.ERR_NO_PERMISSION_DENIED, ""));// permission deny
            return false;
        }
        if (sharedUsersTask != null && !sharedUsersTask.isDone()) {
            listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_GetDevUsers, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            return false;
        }
        sharedUsersTask = TaskExecutor.submit(new GetSharedUsersTask(this, listener, cameraId));
        return true;
    }

    /**
     * Same permission-then-guard order, using Ctrl_DeleteDevice; uuid is passed on to
     * DeleteDeviceTask.
     */
    @Override
    public boolean xmDeleteDevice(int cameraId, String uuid, @NonNull OnXmSimpleListener l) {

        if (!xmCheckPermisson(XmPermissonAction.Ctrl_DeleteDevice, cameraId)) {
            l.onErr(new XmErrInfo(XmErrInfo.ERR_ID_DeleteDev, XmErrInfo.ERR_NO_PERMISSION_DENIED, ""));// permission deny
            return false;
        }
        if (deleteDeviceTask != null && !deleteDeviceTask.isDone()) {
            l.onErr(new XmErrInfo(XmErrInfo.ERR_ID_DeleteDev, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            return false;
        }
        deleteDeviceTask = TaskExecutor.submit(new DeleteDeviceTask(this, cameraId, uuid, l));
        return true;
    }

    @Override
    public String xmGetUserLoginCountry() {
        return this.userLoginCountry;
    }

    @Override
    public String xmGetServerCode() {
        return this.serverCode;
    }

    /**
     * Built on the first call and reused afterwards.
     */
    @Override
    public IXmAccountManager xmGetAccountManager() {
        if (accountManager == null) {
            accountManager = new AccountManager();
        }
        return accountManager;
    }

    private AccountManager accountManager;

    /**
     * Creates one manager per camera id on demand; the same object is returned until xmLogout
     * clears the map.
     */
    @Override
    public IXmTalkManager xmGetTalkManager(int cameraId) {
        if (talkManagers.get(cameraId) == null) {
            TalkManager talkManager = new TalkManager(cameraId);
            talkManagers.put(cameraId, talkManager);
        }
        return talkManagers.get(cameraId);
    }

    @Override
    public IXmInfoManager xmGetInfoManager(int cameraId) {
        if (infoManagers.get(cameraId) == null) {
            InfoManager deviceInfoManager = new InfoManager(cameraId);
            infoManagers.put(cameraId, deviceInfoManager);
        }
        return infoManagers.get(cameraId);
    }

    /**
     * Drops the camera's info manager, so the next xmGetInfoManager call builds a new one.
     */
    @Override
    public void reMoveInfoManager(int cameraId) {
        if (infoManagers.get(cameraId) != null) {
            infoManagers.remove(cameraId);
        }
    }
    /**
     * The impl is built with appContext as it is on the first call, which is null before any init.
     */
    @Override
    public IXmBinderManager xmGetBinderManager() {
        if (binderManagerImpl == null) {
            binderManagerImpl = new BinderManagerImpl(appContext);
        }
        if (extraBinderHolder == null) {
            extraBinderHolder = new ExtraBinderHolder(binderManagerImpl);
        }
        return extraBinderHolder;
    }

    @Override
    public IXmRealplayCameraCtrl xmGetRealplayController() {
        return api.native_xmGetRealplayController();
    }

    @Override
    public IXmPlaybackCameraCtrl xmGetPlaybackController() {
        return api.native_xmGetPlaybackController();
    }

    @Override
    public IXmFilePlayCtrl xmGetFilePlayController() {
        return api.native_xmGetFileplayController();
    }

    /**
     * Calls attach(this) on every request, so the controller is attached to the singleton whoever
     * asks for it.
     */
    @Override
    public IXmPTZPlayCtrl xmGetPTZPlayController() {
        XmPTZPlayController controller = api.native_xmGetPTZPlayController();
        controller.attach(this);
        return controller;
    }

    /**
     * Keeps a weak reference and passes the callback to native code; the latest call replaces the
     * earlier callback.
     */
    @Override
    public void setStreamCallback(StreamCallback callback) {
        streamCallbackRef = new WeakReference<StreamCallback>(callback);
        api.native_xmSetStreamCb(callback);
    }

    /**
     * Native last-error data, which OnlineStateTask reports when a check fails.
     */
    @Override
    public XmErrInfo xmGetErrInfo() {
        return api.native_getErrData();
    }

    /**
     * Builds the object key from the credential's file name, a slash and filePath: "cam1" and
     * "index.dat" give "cam1/index.dat". Only one download runs at a time; error id 144 marks the
     * running case for both downloads and uploads.
     */
    @Override
    public boolean xmDowncloudFile(final int cameraId, XmCloudCredentialInfo cloudInfo,
                                   String filePath, String saveFilePath, final OnXmSimpleListener l) {

        if (cloudDownloadTask != null && !cloudDownloadTask.isDone()) {
            l.onErr(new XmErrInfo(144, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            return false;
        }

        String host = cloudInfo.getHost();
        String region = cloudInfo.getRegion();
        String server = cloudInfo.getServer();
        String bucket = cloudInfo.getFileBucketName();
        String object = cloudInfo.getFileName() + "/" + filePath;

        AppLog.info("AAAAAEEEEExm_cloudfiledownload", "CloudFileName:" + filePath + ", saveFilePath:" + saveFilePath);
        AppLog.debug("AAAAAEEEEExm_cloudfiledownload", "bucketname:" + bucket + "===sourcefailename:" + object + "===savePath:" + saveFilePath);

        cloudDownloadTask =
                TaskExecutor.submit(
                        new DownloadCloudFileTask(this, cameraId, host, region, server, bucket, object,
                                saveFilePath, cloudInfo, l));
        return true;

    }

    /**
     * Builds the key the same way but has no guard, so these downloads can run side by side.
     */
    @Override
    public boolean xmDowncloudFileParall(int cameraId, XmCloudCredentialInfo cloudInfo,
                                         String filePath, String saveFilePath, final OnXmSimpleListener l) {
        String host = cloudInfo.getHost();
        String region = cloudInfo.getRegion();
        String server = cloudInfo.getServer();
        String bucket = cloudInfo.getFileBucketName();
        String object = cloudInfo.getFileName() + "/" + filePath;
        TaskExecutor.submit(new DownloadCloudFileParallTask(this, cameraId, host, region, server, bucket, object,
                saveFilePath, cloudInfo, l));
        return true;
    }

    /**
     * When isExists is true and a file already exists at saveFilePath, success is reported at once
     * and nothing is downloaded; otherwise a task starts with no guard.
     */
    @Override
    public boolean xmDownloadCloudVideo(final int cameraId, XmCloudCredentialInfo cloudInfo, String
            filePath, String saveFilePath, boolean isExists, final OnXmSimpleListener l) {
        String host = cloudInfo.getHost();
        String region = cloudInfo.getRegion();
        String server = cloudInfo.getServer();
        String bucket = cloudInfo.getFileBucketName();
        String object = cloudInfo.getFileName() + "/" + filePath;

        if (isExists && FileUtils.exists(saveFilePath)) {
            logger.log("===xmDowncloudFile=== FileExist");
            if (l != null)
                l.onSuc();
            return true;
        }

        TaskExecutor.submit(new DownloadCloudVideoTask(this, cameraId, host, region, server, bucket,
                object, saveFilePath, cloudInfo, l));

        return true;
    }



    /**
     * One upload at a time, building the key the same way as the downloads.
     */
    @Override
    public boolean xmUploadCloudIndexFile(int cameraId, XmCloudCredentialInfo cloudInfo, String
            filePath, String saveFilePath, OnXmSimpleListener l) {
        if (cloudUploadTask != null && !cloudUploadTask.isDone()) {
            l.onErr(new XmErrInfo(144, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            return false;
        }

        String host = cloudInfo.getHost();
        String region = cloudInfo.getRegion();
        String server = cloudInfo.getServer();
        String bucket = cloudInfo.getFileBucketName();
        String object = cloudInfo.getFileName() + "/" + filePath;

        cloudUploadTask = TaskExecutor.submit(new UploadCloudIndexTask(this, cameraId, host, region, server,
                bucket, object, saveFilePath, cloudInfo, l));
        return true;
    }

    /**
     * This method and the next three call native code synchronously on the caller's thread.
     */
    @Override
    public boolean xmModifyCloudIndexFile(long time, long duration, String strCloudStoragePath, long filesize) {
        return api.native_xmCloudFileModify(time, duration, strCloudStoragePath, filesize);
    }

    @Override
    public int xmSetIsFullDayIndex(String indexPath) {
        return api.native_xmSetIsFullDayIndex(indexPath);
    }

    @Override
    public boolean xmIsFullDayIndex(String indexPath) {
        return api.native_xmIsFullDayIndex(indexPath);
    }

    @Override
    public List<XmCloudInfo> parseCloudFileByIndex(String indexPath, long begintime, long endtime) {
        return api.native_xmParseCloudInfo(indexPath, begintime, endtime);

    }

    /**
     * One local network type query at a time.
     */
    @Override
    public boolean xmGetLocalNetType(OnXmListener<XmNetTypeInfo> listener) {
        if (localNetTypeTask != null && !localNetTypeTask.isDone()) {
            listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_GetLocalNetType, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            return false;
        }
        localNetTypeTask = TaskExecutor.submit(new GetLocalNetTypeTask(this, listener));
        return true;
    }

    /**
     * Built once, so the LAN search listener is attached a single time, when the manager is
     * created.
     */
    @Override
    public IXmExtraBinderManager xmGetExtraBinderManager() {
        if (extraBinderManager == null) {
            extraBinderManager = new ExtraBinderManager();
            // The system keeps the cameras that LAN searches find, for findOfflineDevice.
            extraBinderManager.xmAddLanSearchListener(lanSearchListener);
        }
        return extraBinderManager;
    }

    /**
     * Needs a logged-in account; without one, xmGetCurAccount returns null.
     */
    @Override
    public String xmGetPlatformUIDForCurUsername() {
        return PlatformUidUtil.toPlatformUid(xmGetCurAccount().getmUsername());
    }

    @Override
    public int getOSType() {
        return OsTypeConfig.osTypeId;
    }

    @Override
    public int getNetTypeByIp(String ip) {
        return NetTypeUtil.getNetType(ip);
    }

    /**
     * Reads the device type map from the same factory instance that netConfigManager holds.
     */
    @Override
    public String getPurchaseDevType(String productCode) {
        return NetConfigFactory.getPurchaseDevType(NetConfigFactory.getInstance().getDevTypeMap(), productCode);
    }

    /**
     * @return 是否需要播放三网通设备
     */
    @Override
    public boolean isNeedPlayBySanWangTong() {
        return this.playBySanWangTong;
    }

    /**
     * 设置是否需要播放三网通设备，默认为true
     */
    @Override
    public void setIsNeedPlayBySanWangTong(boolean isPlay) {
        this.playBySanWangTong = isPlay;
    }

    /**
     * Resolves the IoT ip from the current serverCode and userLoginCountry. An empty result
     * disables IoT and returns false without calling l. Otherwise it enables IoT, creates the
     * session once, and reports success at once if IoT is ready. If not, and no init is running,
     * it registers an IotDisconnectListener, takes iotInitSemaphore and submits IotInitTask, which
     * keeps the permit.
     */
    @Override
    public boolean xmIotInit(Context context, String appID, OnXmSimpleListener l) {
        String ip = ServerIpResolver.resolveIotServerIp(context, serverCode, userLoginCountry);
        DebugLog.log("iot init get ip:" + ip);

        if (ip == null || ip.isEmpty()) {
            iotEnabled = false;
            return false;
        }
        iotEnabled = true;
        if (iotState == null) {
            iotState = new IotSession();
        }
        if (iotReady) {
            if (l != null) {
                l.onSuc();
            }
            return true;
        }
        if ((iotState.initTask != null && !iotState.initTask.isDone())) {
            if (null != l) {
                l.onErr(new XmErrInfo(XmErrInfo.ERR_ID_INIT, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            }
            return false;
        } else {
            appContext = context.getApplicationContext();
            eventDistributor.registerOnIotMgrDisconnectListener(new IotDisconnectListener());
            try {
                iotInitSemaphore.acquire();
            } catch (Exception e) {
                e.printStackTrace();
            }
            iotState.initTask = TaskExecutor.submit(new IotInitTask(this, ip, l));
        }
        return true;
    }




    @Override
    public boolean xmIotIsEnable() {
        return iotEnabled;
    }

    /**
     * Requires xmIotInit to have created iotState. A cached IoT list is returned as a deep copy;
     * otherwise one fetch runs at a time.
     */
    @Deprecated
    @Override
    public boolean xmIotGetDeviceList(@NonNull OnXmListener<List<XmDevice>> listener) {
        if (iotState.iotDevices != null && listener != null) {
            listener.onSuc(copyDeviceList(iotState.iotDevices));
            return true;
        }
        if (iotState.deviceListTask != null && !iotState.deviceListTask.isDone()) {
            listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_GET_DEVICES, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            return false;
        }
        iotState.deviceListTask = TaskExecutor.submit(new GetIotDeviceListTask(this, listener));
        return true;
    }

    @Override
    public int xmGetIotDeviceCameraId(String uuid) {
        return api.native_xmIotGetCameraId(uuid);
    }

    /**
     * 等待iot初始化完成，最多等待timeon毫秒
     */
    public boolean waitForIotInit(long timeon) throws InInitTimeException {
        // Works like waitForInit for the IoT permit: a permit that was taken is handed back at
        // once, and a timeout throws InInitTimeException.
        boolean complete = false;
        try {
            complete = iotInitSemaphore.tryAcquire(timeon, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (complete)
                iotInitSemaphore.release();
        }
        if (!complete) {
            throw new InInitTimeException("XmSysApi init out of wait time:" + timeon + "ms");
        }
        return true;
    }

    /**
     * Ignored before xmIotInit creates the session: the listener is not stored and hears nothing.
     */
    @Override
    public void registerOnIotMgrConnectChangeListener(@NonNull OnXmMgrConnectStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (iotState == null) {
            return;
        }
        synchronized (iotState.iotListenersLock) {
            iotState.iotListeners.add(listener);
        }
        listener.onChange(iotState.iotConnected);
    }

    @Override
    public void unregisterOnIotMgrConnectChangeListener(@NonNull OnXmMgrConnectStateChangeListener listener) {
        if (iotState == null) {
            return;
        }
        try {
            synchronized (iotState.iotListenersLock) {
                iotState.iotListeners.remove(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With IoT disabled it reports success with a null account. Otherwise it polls iotReady, waits
     * on iotInitSemaphore, and checks any existing IoT account before starting IotLoginTask.
     */
    @Override
    public boolean xmIotLogin(String username, String pwd, String openID, int amazonPlat, OnXmListener l) {
        if (!iotEnabled) {
            if (l != null) {
                l.onSuc(null);
            }
            return true;
        }

        // 等待iot初始化完成，超过重试次数则报错
        int retry = 40;
        // Polls every 200 ms. The failure test sees 40, 39 and so on down to -1, so it gives up
        // after 42 sleeps, about 8.4 seconds.
        while (!iotReady) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (retry-- < 0) {
                if (l != null) {
                    l.onErr(new XmErrInfo(100, XmErrInfo.ERR_NO_NOT_INITED, "iot not init"));
                }
                return false;
            }
        }


        try {
            // A timeout here is reported with ERR_NO_TASK_ALREADY_RUNNING, not with a timeout
            // code.
            waitForIotInit(1000);
        } catch (Exception e) {
            if (l != null) {
                l.onErr(new XmErrInfo(100, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            }
            return false;
        }

        // An IoT account with the same name is passed to l; a different one returns false without
        // calling l.
        if (iotState.iotAccount != null) {
            if (iotState.iotAccount.getmUsername().equals(username)) {
                l.onSuc(iotState.iotAccount);
                return true;
            }
            return false;
        }
        if (iotReady) {
            if ((iotState.connectTask != null && !iotState.connectTask.isDone())) {
                if (null != l) {
                    l.onErr(new XmErrInfo(100, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
                }
                return false;
            } else {
                iotState.connectTask = TaskExecutor.submit(new IotLoginTask(this, username, pwd, amazonPlat, openID, l));
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Does nothing when IoT is disabled, no session exists or nobody is signed in. Otherwise it
     * logs out the account's user id natively, clears the account and the connection flag, and
     * notifies the listeners.
     */
    @Override
    public void xmIotLogout() {
        if (!iotEnabled) {
            return;
        }
        if (this.iotWatcher != null) {
            this.iotWatcher.unwatch();
        }

        if (iotState == null) {
            return;
        }
        XmAccount acc = iotState.iotAccount;
        if (acc == null) {
            return;
        }
        int uid = acc.getmUserId();
        api.native_xmIotLogout(uid);
        iotState.iotAccount = null;
        iotState.iotConnected = false;
        synchronized (iotState.iotListenersLock) {
            for (OnXmMgrConnectStateChangeListener l : iotState.iotListeners) {
                l.onChange(iotState.iotConnected);
            }
        }
    }

    @Override
    public XmAccount xmIotGetAccount() {
        return iotState.iotAccount;
    }

    @Override
    public boolean isXmIotMgrConnected() {
        if (iotState == null) {
            return false;
        }
        return iotState.iotConnected;
    }

    /**
     * An existing connection is signed out first, which notifies listeners with false, before a
     * new sign-in is submitted through submitConnect.
     */
    @Override
    public void xmIotMgrSignIn(OnXmSimpleListener l) {
        if (!iotEnabled) {
            l.onSuc();
            return;
        }
        if (iotState.iotConnected) {
            xmIotMgrSignOut();
        }
        if ((iotState.signInTask != null && !iotState.signInTask.isDone())) {
            if (null != l) {
                l.onErr(new XmErrInfo(XmErrInfo.ERR_ID_MGR_SIGNIN, XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING, "task already running"));
            }
            return;
        } else {
            iotState.signInTask = TaskExecutor.submitConnect(new IotMgrSignInTask(this, l));
        }
    }

    /**
     * Unlike disconnectMgr, the flag is cleared and listeners are told whatever the native call
     * returns.
     */
    @Override
    public boolean xmIotMgrSignOut() {
        if (!iotEnabled) {
            return false;
        }
        boolean bRes = api.native_xmIotMgrSignOut();
        iotState.iotConnected = false;
        synchronized (iotState.iotListenersLock) {
            for (OnXmMgrConnectStateChangeListener l : iotState.iotListeners) {
                l.onChange(iotState.iotConnected);
            }
        }
        return bRes;
    }

    /**
     * An empty ip disables IoT; a non-empty one enables it before the native reset runs, even if
     * that reset fails.
     */
    @Override
    public boolean xmIotResetNetMgrIp(String ip) {
        if (ip == null || ip.isEmpty()) {
            iotEnabled = false;
            return false;
        }
        iotEnabled = true;
        return api.native_xmIotResetNetMgrIp(ip);
    }

    /**
     * This method and the ones down to xmGetIotOnLineState pass their arguments straight to a
     * native call on the caller's thread and return its result, with no guard or enabled check.
     */
    @Override
    public XmIotControlModel xmIotGetAllConfig(XmIotControlModel model) {
        return api.native_xmIotGetAllConfig(model);
    }

    @Override
    public boolean xmIotSetOpenState(XmIotControlModel model) {
        return api.native_xmIotSetOpenState(model);
    }

    @Override
    public XmIotControlModel xmIotGetOpenState(XmIotControlModel model) {
        return api.native_xmIotGetOpenState(model);
    }

    @Override
    public boolean xmIotSetDeviceColor(XmIotControlModel model) {
        return api.native_xmIotSetDeviceColor(model);
    }

    @Override
    public XmIotControlModel xmIotGetDeviceColor(XmIotControlModel model) {
        return api.native_xmIotGetDeviceColor(model);
    }

    @Override
    public boolean xmIotSetColorTemperatureBrightness(XmIotControlModel model) {
        return api.native_xmIotSetColorTemperatureBrightness(model);
    }

    @Override
    public boolean xmIotSetColorTemperatureInKelvin(XmIotControlModel model) {
        return api.native_xmIotSetColorTemperatureInKelvin(model);
    }

    @Override
    public XmIotControlModel xmIotGetColorTemperatureInKelvin(XmIotControlModel model) {
        return api.native_xmIotGetColorTemperatureInKelvin(model);
    }

    @Override
    public boolean xmIotSetColorRun(XmIotControlModel model) {
        return api.native_xmIotSetColorRun(model);
    }

    @Override
    public XmIotControlModel xmIotGetColorRun(XmIotControlModel model) {
        return api.native_xmIotGetAllConfig(model);
    }

    @Override
    public boolean xmIotSetSocketState(XmIotControlModel model) {
        return api.native_xmIotSetSocketState(model);
    }

    @Override
    public XmIotControlModel xmIotGetSocketState(XmIotControlModel model) {
        return api.native_xmIotGetSocketState(model);
    }

    @Override
    public XmIotTimerScheduleList xmIotGetTimeSchedule(XmIotTimerSchedule timeSchedule) {
        return api.native_xmIotGetTimeSchedule(timeSchedule);
    }

    @Override
    public boolean xmIotSetTimeSchedule(XmIotTimerSchedule timeSchedule) {
        return api.native_xmIotSetTimeSchedule(timeSchedule);
    }

    @Override
    public boolean xmIotDeleteTimeSchedule(XmIotTimerSchedule timeSchedule) {
        return api.native_xmIotDeleteTimeSchedule(timeSchedule);
    }

    @Override
    public XmIotWakeupSchedule xmIotGetWakeupSchedule(XmIotWakeupSchedule schedule) {
        return api.native_xmIotGetWakeupSchedule(schedule);
    }

    @Override
    public boolean xmIotSetWakeupSchedule(XmIotWakeupSchedule schedule) {
        return api.native_xmIotSetWakeupSchedule(schedule);
    }

    @Override
    public boolean xmSendUDPMsgToIotDevice(String IP, long Port, long json_type, String json_data) {
        return api.native_xmSendUDPMsgToIotDevice(IP, Port, json_type, json_data);
    }

    @Override
    public boolean xmSendAirkissUDPMsgToIotDevice(String mainStr, String flagStr, long Port, String json_data) {
        return api.native_sendAirkissUDPMsgToIotDevice(mainStr, flagStr, Port, json_data);
    }

    @Override
    public int[] xmGenAirKissData(byte[] enctyptedbytes, byte[] keyBytes) {
        return api.native_genAirKissBindData(enctyptedbytes, keyBytes);
    }

    @Override
    public String xmGetIotUuidBykey(String deviceKey) {
        return api.native_xmIotGetUuidByKey(deviceKey);
    }

    @Override
    public XmIotBindState xmGetIotBindState(String uuid) {
        return api.native_xmIotGetBindState(uuid);
    }

    @Override
    public XmIotDevice xmBindIotDevice(String uuid, String newName) {
        return api.native_xmIotBindDevice(uuid, newName);
    }

    @Override
    public boolean xmDeleteIotDevice(String uuid) {
        return api.native_xmIotDeleteDevice(uuid);
    }

    @Override
    public boolean xmRenameIotDevice(int cameraId, String newDeviceName) {
        return api.native_xmIotModifyDeviceName(cameraId, newDeviceName);
    }

    @Override
    public boolean xmGetIotOnLineState(int cameraId) {
        return api.native_xmIotGetOnlineState(cameraId);
    }

    @Override
    public boolean sendApBindInfo(XmBindInfo bindInfo) {
        return api.native_xmSendApBindInfo(bindInfo);
    }

    @Override
    public boolean sendIpcApBindInfo(XmBindInfo bindInfo) {
        return api.native_xmSendIpcApBindInfo(bindInfo);
    }

    /**
     * These four account requests have their user name rewritten in place to the platform uid
     * before the native call, so the caller's request object is changed.
     */
    @Override
    public boolean xmDeleteAccount(xmDeleteAccount account) {
        account.setUserName(PlatformUidUtil.toPlatformUid(account.getUserName()));
        return api.native_deleteAccount(account);
    }

    @Override
    public xmCode getVerificationCode(xmVerifycodeREQ user) {
        user.setUserName(PlatformUidUtil.toPlatformUid(user.getUserName()));
        return api.native_getVerificationCode(user);
    }

    @Override
    public boolean addUser(xmAddUserREQ user) {
        user.setUserName(PlatformUidUtil.toPlatformUid(user.getUserName()));
        return api.native_addUser(user);
    }

    @Override
    public xmCode VerifyAccount(xmVerifyAccountREQ user) {
        user.setUser_name(PlatformUidUtil.toPlatformUid(user.getUser_name()));
        return api.native_VerifyAccount(user);
    }

    /**
     * Socket calls keyed by camera id, passed synchronously to native code.
     */
    @Override
    public boolean xmSetIOTSocketOpenState(int cameraId, int openState) {
        return api.native_SetIOTSocketOpenState(cameraId, openState);
    }

    @Override
    public boolean xmSetIOTSocketTimeSchedule(int cameraId, xmIotTimeSchedule xmIotTimeSchedule) {
        return api.native_SetIOTSocketTimeSchedule(cameraId, xmIotTimeSchedule);
    }

    @Override
    public List<xmIotTimeSchedule> xmGetIOTSocketTimerSchedules(int cameraId) {
        return api.native_GetIOTSocketTimerSchedules(cameraId);
    }

    @Override
    public boolean xmDeleteIOTSocketTimerSchedule(int cameraId, int timerId) {
        return api.native_DeleteIOTSocketTimerSchedule(cameraId, timerId);
    }

    @Override
    public xmDeviceSocketState xmGetIOTSocketAllState(int cameraId) {
        return api.native_GetIOTSocketAllState(cameraId);
    }

    @Override
    public boolean xmStartIOTUpgrade(XmIotUpgrade xmIotUpgrade) {
        return api.native_StartIOTUpgrade(xmIotUpgrade);
    }

    /**
     * Returns the native result unchanged and logs it together with the parameters.
     */
    @Override
    public boolean XmSetPushToken(XmParamPushToken paramPushToken) {
        boolean ret = api.native_xmSetPushToken(paramPushToken);
        logger.log("XmSetPushToken ret:" + ret + ";param:" + paramPushToken.toString());
        return ret;
    }

    /**
     * Both values are fixed in code rather than read from native code.
     */
    @Override
    public String xmGetSDKVersion() {
        return "1.10.2";
    }

    @Override
    public int xmGetSDKVersionCode() {
        return 10;
    }

    /**
     * Handles the IoT manager disconnect push: it clears iotConnected inside the listener lock and
     * tells every IoT listener. iotState exists by then because xmIotInit creates it before
     * registering this listener.
     */
    private class IotDisconnectListener implements XmSysEvent.OnXmIotMgrDisconnectListener {
        @Override
        public void onDisConnect() {
            AppLog.info("123456", "XmOnIotMgrDisConnectListener");
            synchronized (iotState.iotListenersLock) {
                iotState.iotConnected = false;
                for (OnXmMgrConnectStateChangeListener l : iotState.iotListeners) {
                    l.onChange(iotState.iotConnected);
                }
            }
        }
    }

    /**
     * Handles the manager disconnect push: it clears mgrConnected and tells every listener false.
     */
    private class MgrDisconnectListener implements XmSysEvent.OnXmMgrDisconnectListener {
        @Override
        public void onDisConnect() {
            logger.log("XmSystem XmOnMgrDisConnectListener");
            mgrConnected = false;
            synchronized (mgrListenersLock) {
                for (OnXmMgrConnectStateChangeListener l : mgrListeners) {
                    l.onChange(mgrConnected);
                }
            }
        }
    }

    /**
     * One online-state check. It runs the native query on the executor thread and reports either
     * onSuc or the native error data, then nulls the listener so the task drops its reference.
     */
    private class OnlineStateTask implements Runnable {
        OnXmSimpleListener listener;
        int cameraId;

        OnlineStateTask(OnXmSimpleListener l, int cameraId) {
            listener = l;
            this.cameraId = cameraId;
        }

        @Override
        public void run() {
            TraceLog.logThread("xmGetOnlineState thread");
            if (!api.native_xmGetOnlineState(cameraId)) {
                if (listener != null) {
                    listener.onErr(xmGetErrInfo());
                }
            } else {
                if (listener != null) {
                    listener.onSuc();
                }
            }
            listener = null;
        }
    }

    /**
     * Keeps cachedDevices in step with pushed device changes. Rename and delete look cameras up
     * through findCachedDevice, so a rename can also change a camera known only from LAN search.
     */
    class DeviceChangeListener implements XmSysEvent.OnXmDevAddListener, XmSysEvent.OnXmDevDeleteListener,
            XmSysEvent.OnXmDevRenameListener {

        private DeviceChangeListener() {
        }

        @Override
        public void onRename(XmRenameDev dev) {
            XmDevice device = findCachedDevice(dev.getCameraId());
            if (device != null)
                device.setmName(dev.getNewName());
        }

        @Override
        public void onAdd(XmDevice device) {
            // The camera is stamped with the current serverCode, so xmCheckDevIsCommonServer
            // treats it as being on the common server.
            device.setmServerCode(serverCode);

            // Needs a cached list; without one the next list fetch brings the camera. Only cameras
            // not already present are added, and then that camera's info manager cache is reset,
            // creating the manager if none exists.
            if (cachedDevices == null)
                return;
            synchronized (cachedDevices) {
                // xmFindDevice also searches localDevices, so a camera already known from LAN
                // search is not added to the cache.
                if (xmFindDevice(device.getmCameraId()) == null) {
                    cachedDevices.add(device);
                }
                xmGetInfoManager(device.getmCameraId()).xmResetCacheStates();
            }
        }

        @Override
        public void onDelete(int cameraId) {
            // A camera found only in localDevices is not in cachedDevices, so remove leaves both
            // lists unchanged.
            XmDevice device = findCachedDevice(cameraId);
            if (device != null && cachedDevices != null) {
                cachedDevices.remove(device);
            }
        }
    }

    /**
     * Stopped by xmLogout when non-null; xmLogout does not set it back to null.
     */
    AccountWatcher accountWatcher;

    /**
     * Stopped by xmIotLogout when non-null and IoT is enabled.
     */
    IotAccountWatcher iotWatcher;
}
