/*
 * Each IXmInfoManager call wraps one native getter or setter in a Get or Set runnable, hands it to
 * TaskExecutor and returns true at once. Get reads cachedStates first and calls the native getter
 * only on a miss, storing any non-null result under its item. Set runs the native setter and, on
 * success only, removes its items so the next Get goes to the camera. Both report failure with
 * xmSystem's error info, and every cachedStates access is synchronized on the map itself.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmAlarmInfo;
import com.nordaren.core.model.XmEncryption;
import com.nordaren.core.model.XmInfoCacheState;
import com.nordaren.core.model.XmInstallState;
import com.nordaren.core.model.XmMotionParam;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.model.XmVolume;
import com.nordaren.core.model.XmWifi;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.core.sysInterface.OnXmVolumeSwitchListener;
import com.nordaren.util.task.TaskExecutor;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-camera settings. Each call runs off the caller's thread. The items it has fetched are kept
 * (XmInfoCacheState names them) until a set of the item, a reboot or xmResetCacheStates.
 */
class InfoManager extends CameraManagerBase implements IXmInfoManager {
    /**
     * EnumMap isn't thread-safe and tasks on different worker threads share it, so each access
     * holds its monitor. Only non-null values are put, so a null get means a miss.
     */
    final Map<XmInfoCacheState, Object> cachedStates = new EnumMap<>(XmInfoCacheState.class);

    InfoManager(int cameraId) {
        super(cameraId);
    }

    /** A query: the cached value when there is one, else the camera's; null is the native error. */
    abstract class Get<T> implements Runnable {
        final XmInfoCacheState item;
        final OnXmListener<T> listener;

        Get(XmInfoCacheState item, OnXmListener<T> listener) {
            this.item = item;
            this.listener = listener;
        }

        /**
         * Runs the native getter on the worker thread; a null result means failure and leaves the
         * cache untouched.
         */
        abstract T fetch();

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            T value;
            // The lock is released before fetch, so two queries for one item can both miss and
            // both ask the camera; the later put replaces the earlier value.
            synchronized (cachedStates) {
                value = (T) cachedStates.get(item);
            }
            if (value == null) {
                value = fetch();
                // A null item means the result is never cached, as for the camera version.
                if (value != null && item != null) {
                    synchronized (cachedStates) {
                        cachedStates.put(item, value);
                    }
                }
            }
            // A cache hit and a fresh fetch reach the listener the same way, so it can't tell them
            // apart.
            if (value == null) {
                listener.onErr(xmSystem.xmGetErrInfo());
            } else {
                listener.onSuc(value);
            }
        }
    }

    /** A setting: on success the items it changes leave the cache. */
    abstract class Set implements Runnable {
        final OnXmSimpleListener listener;
        final XmInfoCacheState[] items;

        Set(OnXmSimpleListener listener, XmInfoCacheState... items) {
            this.listener = listener;
            this.items = items;
        }

        /**
         * Returns the native setter's result; false keeps every cached item and reports the error
         * instead.
         */
        abstract boolean apply();

        @Override
        public void run() {
            if (!apply()) {
                listener.onErr(xmSystem.xmGetErrInfo());
                return;
            }
            synchronized (cachedStates) {
                // With no items, as in xmSetRecordTime, success evicts nothing.
                for (XmInfoCacheState item : items) {
                    cachedStates.remove(item);
                }
            }
            listener.onSuc();
        }
    }

    /**
     * Always returns true, so each public method's boolean only says the task was handed to
     * TaskExecutor, not that the camera call worked.
     */
    private boolean submit(Runnable task) {
        TaskExecutor.submit(task);
        return true;
    }

    @Override
    public void xmResetCacheStates() {
        synchronized (cachedStates) {
            cachedStates.clear();
        }
    }

    @Override
    public boolean xmGetCameraVersion(final OnXmListener<String> listener) {
        return submit(new Get<String>(null, listener) {
            String fetch() {
                return api.native_xmGetCameraVersion(cameraId);
            }
        });
    }

    @Override
    public boolean xmGetInstallState(OnXmListener<XmInstallState> listener) {
        return submit(new Get<XmInstallState>(XmInfoCacheState.InstallState, listener) {
            XmInstallState fetch() {
                return api.native_xmGetInstallState(cameraId);
            }
        });
    }

    @Override
    public boolean xmSetInstallState(OnXmSimpleListener listener, final XmInstallState state) {
        return submit(new Set(listener, XmInfoCacheState.InstallState) {
            boolean apply() {
                // Only the angle is sent. state must be non-null, since apply dereferences it on
                // the worker thread.
                return api.native_xmSetInstallState(cameraId, state.getmAngle());
            }
        });
    }

    @Override
    public boolean xmGetBreathLightState(OnXmListener<Boolean> listener) {
        return submit(new Get<Boolean>(XmInfoCacheState.LedBright, listener) {
            Boolean fetch() {
                return api.native_xmGetBreathLightState(cameraId);
            }
        });
    }

    @Override
    public boolean xmSetBreathLightState(OnXmSimpleListener listener, final boolean on) {
        return submit(new Set(listener, XmInfoCacheState.LedBright) {
            boolean apply() {
                return api.native_xmSetBreathLightState(cameraId, on);
            }
        });
    }

    @Override
    public boolean xmGetSwitchAlarmState(OnXmListener<XmAlarmInfo> listener) {
        return submit(new Get<XmAlarmInfo>(XmInfoCacheState.SwitchAlarm, listener) {
            XmAlarmInfo fetch() {
                return api.native_xmGetSwitchAlarmState(cameraId);
            }
        });
    }

    @Override
    public boolean xmSetSwitchAlarmState(final XmAlarmInfo info, OnXmSimpleListener listener) {
        return submit(new Set(listener, XmInfoCacheState.SwitchAlarm) {
            boolean apply() {
                return api.native_xmSetSwitchAlarmState(cameraId, info);
            }
        });
    }

    @Override
    public boolean xmGetEncryptionInfo(OnXmListener<XmEncryption> listener) {
        return submit(new Get<XmEncryption>(XmInfoCacheState.Encryption, listener) {
            XmEncryption fetch() {
                return api.native_xmGetEncryption(cameraId);
            }
        });
    }

    @Override
    public boolean xmSetEncryption(OnXmSimpleListener listener, final XmEncryption encryption) {
        return submit(new Set(listener, XmInfoCacheState.Encryption) {
            boolean apply() {
                // Only the level is sent, and encryption must be non-null for the same reason.
                return api.native_xmSetEncryption(cameraId, encryption.getLevel());
            }
        });
    }

    @Override
    public boolean xmGetTimezone(OnXmListener<Integer> listener) {
        return submit(new Get<Integer>(XmInfoCacheState.Timezone, listener) {
            Integer fetch() {
                return api.native_xmGetTimezone(cameraId);
            }
        });
    }

    @Override
    public boolean xmSetTimezone(OnXmSimpleListener listener, final int timezone) {
        return submit(new Set(listener, XmInfoCacheState.Timezone) {
            boolean apply() {
                return api.native_xmSetTimezone(cameraId, timezone);
            }
        });
    }

    /** The record length in seconds; no cache item names it, so each query asks the camera. */
    @Override
    public boolean xmGetRecordTime(OnXmListener<Integer> listener) {
        return submit(new Get<Integer>(null, listener) {
            Integer fetch() {
                return api.native_xmGetRecordTime(cameraId);
            }
        });
    }

    @Override
    public boolean xmSetRecordTime(OnXmSimpleListener listener, final int seconds) {
        return submit(new Set(listener) {
            boolean apply() {
                // No items are passed, so a successful set evicts nothing; the matching get isn't
                // cached either.
                return api.native_xmSetRecordTime(cameraId, seconds);
            }
        });
    }

    @Override
    public boolean xmGetTFCard(OnXmListener<List<XmTFCard>> listener) {
        // No setter here evicts TfCardInfo, so a fetched list stays until a reboot or
        // xmResetCacheStates.
        return submit(new Get<List<XmTFCard>>(XmInfoCacheState.TfCardInfo, listener) {
            List<XmTFCard> fetch() {
                return api.native_xmGetTFCard(cameraId);
            }
        });
    }

    /** A rebooted camera is asked afresh for every item. */
    @Override
    public boolean xmIpcReboot(OnXmSimpleListener listener) {
        // A failed reboot evicts nothing, so values cached before it are still served.
        return submit(new Set(listener, XmInfoCacheState.values()) {
            boolean apply() {
                return api.native_xmIpcReboot(cameraId);
            }
        });
    }

    @Override
    public boolean xmGetVolumeState(final OnXmVolumeSwitchListener listener) {
        // The cache holds the whole XmVolume. This adapter splits it into switches and values for
        // the volume listener and passes errors through unchanged.
        return submit(new Get<XmVolume>(XmInfoCacheState.VolumSwitchs, new OnXmListener<XmVolume>() {
            @Override
            public void onSuc(XmVolume volume) {
                listener.onSuc(volume.switches, volume.values);
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
                listener.onErr(errInfo);
            }
        }) {
            XmVolume fetch() {
                return api.native_xmGetVolume(cameraId);
            }
        });
    }

    /** Either map may be null or hold only the entries to change. */
    @Override
    public boolean xmSetVolumeSwitchAndValues(OnXmSimpleListener listener, final HashMap<XmVolume.VolumeValueType, Integer> values,
                                              final HashMap<XmVolume.TipVolumeType, Boolean> switches) {
        return submit(new Set(listener, XmInfoCacheState.VolumSwitchs) {
            boolean apply() {
                // The two maps are wrapped as given, with no merge against the cached volume.
                // Success evicts VolumSwitchs so the next query reads back from the camera.
                return api.native_xmSetVolume(cameraId, new XmVolume(switches, values));
            }
        });
    }

    @Override
    public boolean xmGetMotionParams(OnXmListener<XmMotionParam> listener) {
        return submit(new Get<XmMotionParam>(XmInfoCacheState.MotionParam, listener) {
            XmMotionParam fetch() {
                return api.native_xmGetMotionParam(cameraId);
            }
        });
    }

    @Override
    public boolean xmSetMotionParams(OnXmSimpleListener listener, final XmMotionParam param) {
        return submit(new Set(listener, XmInfoCacheState.MotionParam) {
            boolean apply() {
                return api.native_xmSetMotionParam(cameraId, param);
            }
        });
    }

    @Override
    public boolean xmGetWifi(OnXmListener<XmWifi> listener) {
        // No setter here evicts WifiInfo, so the first result is served until a reboot or
        // xmResetCacheStates.
        return submit(new Get<XmWifi>(XmInfoCacheState.WifiInfo, listener) {
            XmWifi fetch() {
                return api.native_xmGetWifi(cameraId);
            }
        });
    }
}
