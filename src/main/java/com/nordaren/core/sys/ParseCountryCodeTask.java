/*
 * Maps a country code to a server code on a worker thread. It feeds the context and code to
 * netConfigManager and reads back the server code that the manager then holds. A null or empty
 * result goes to onErr; any other string goes to onSuc.
 */
package com.nordaren.core.sys;

import android.content.Context;
import android.text.TextUtils;

import com.nordaren.util.TraceLog;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.OnXmListener;

class ParseCountryCodeTask implements Runnable{
    private XmSystem system;
    private Context context;
    private String countryCode;
    private OnXmListener callback;

    ParseCountryCodeTask(XmSystem sysMan,Context ctx,String countryCode,OnXmListener listener){
        system=sysMan;
        context=ctx;
        this.countryCode=countryCode;
        callback=listener;
    }
    @Override
    public void run() {
        TraceLog.logThread("xmParseCountryCodeToServerCode thread");
        // Updates the shared netConfigManager before the read. The change stays in place after the
        // task ends.
        system.netConfigManager.updateContext(context, countryCode);
        String servercode = system.netConfigManager.getServerCode();
        system.logger.log("@xmParseCountryCodeToServerCode,countrycode:{} parse servercode:{}----",countryCode,servercode);
        if(TextUtils.isEmpty(servercode)) {
            // A bare XmErrInfo is sent rather than xmGetErrInfo, since no native call was made.
            callback.onErr(new XmErrInfo());
        } else {
            callback.onSuc(servercode);
        }
    }
}
