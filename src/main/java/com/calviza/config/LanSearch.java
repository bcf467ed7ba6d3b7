/*
 * Collects cameras found on the local network during a timed search and hands the list to a
 * CalviZaSDKListener. The search listener is registered when the object is built and removed by
 * finishSearch, so devices arrive through onSearchedLanDev in between. startSearch empties the
 * list and, once the search has begun, arms a ten second timer; stopSearch, called directly or by
 * that timer, ends the search and reports the list. finishSearch ends the search silently for
 * teardown.
 */
package com.calviza.config;

import android.content.Context;

import com.calviza.listener.CalviZaSDKListener;
import com.calviza.util.XmTimer;
import com.selbenix.sdk.util.ui.LogUtils;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.IXmExtraBinderManager;
import com.nordaren.core.sysInterface.IXmOnLanSearchDevListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

import java.util.ArrayList;
import java.util.List;

public class LanSearch implements IXmOnLanSearchDevListener{

    /**
     * True from startSearch until stopSearch; the timer reads it so that a search already stopped
     * by hand is not stopped a second time.
     */
    private boolean isSearching;

    private Context context;
    private final IXmExtraBinderManager xmExtraBinderManager;
    private List<XmDevice> xmDeviceList;
    private CalviZaSDKListener mCalviZaSDKListener;
    /**
     * Timeout for a running search; doInTask calls stopSearch only while a search is still marked
     * active.
     */
    private XmTimer xmTimer = new XmTimer(false){

        @Override
        public void doInTask() {
            if (isSearching){
                stopSearch();
            }
        }
    };

    public LanSearch(Context context, CalviZaSDKListener calviZaSDKListener){
        this.context = context;
        mCalviZaSDKListener = calviZaSDKListener;
        xmDeviceList = new ArrayList<>();
        xmExtraBinderManager = XmSystem.getInstance().xmGetExtraBinderManager();
        xmExtraBinderManager.xmAddLanSearchListener(this);
    }

    @Override
    public void onSearchedLanDev(XmDevice xmDevice) {//搜索设备
        // Devices are deduplicated by uuid with a linear scan, so a device reported several times
        // in one search appears once in the list.
        for (XmDevice device : xmDeviceList) {
            if (device.getmUuid().equals(xmDevice.getmUuid())) {
                return;
            }
        }
        xmDeviceList.add(xmDevice);
    }


    public void startSearch() {
        isSearching = true;
        xmDeviceList.clear();
        xmExtraBinderManager.xmBeginSearchDevInLan(context, new OnXmSimpleListener() {
            @Override
            public void onSuc() {
                // The timeout is armed only after the search has really begun, and any earlier
                // timer is stopped first so each successful start gets a fresh 10000 ms (10 s)
                // window.
                xmTimer.stopIfStarted();
                xmTimer.start(10000L);
                LogUtils.i("PW_SDK", "LanSearch Begin Search Dev In Lan OK");
                if (mCalviZaSDKListener != null) {
                    mCalviZaSDKListener.onLanSearchStart(true, null);
                }
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                LogUtils.w("PW_SDK", "LanSearch Begin Search Dev In Lan error:" + xmErrInfo);
                if (mCalviZaSDKListener != null) {
                    mCalviZaSDKListener.onLanSearchStart(false, xmErrInfo);
                }
            }
        });
    }

    public void stopSearch() {
        isSearching = false;
        xmTimer.stopIfStarted();
        xmExtraBinderManager.xmEndSearchDev(new OnXmSimpleListener() {
            @Override
            public void onSuc() {
                LogUtils.i("PW_SDK", "LanSearch Stop Search Dev In Lan OK");
                if (mCalviZaSDKListener != null) {
                    // The listener receives the field itself, not a copy, so its contents are
                    // cleared if startSearch runs again; on error the devices found so far are
                    // still reported.
                    mCalviZaSDKListener.onLanSearchResult(true, xmDeviceList, null);
                }
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                LogUtils.w("PW_SDK", "LanSearch Stop Search Dev In Lan error:" + xmErrInfo);
                if (mCalviZaSDKListener != null) {
                    mCalviZaSDKListener.onLanSearchResult(false, xmDeviceList, xmErrInfo);
                }
            }
        });
    }

    public void finishSearch() {
        xmExtraBinderManager.xmEndSearchDev(new OnXmSimpleListener() {
            @Override
            public void onSuc() {

            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {

            }
        });
        // The search listener is removed only here, so after finishSearch this object no longer
        // collects devices.
        xmExtraBinderManager.xmRemoveLanSearchListener(this);
        xmTimer.stopIfStarted();
    }
}
