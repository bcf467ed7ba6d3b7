/*
 * Asks the native layer to search a camera's remote index file for the given time, passing
 * indexPath. The boolean result goes to the callback, with the last error info on failure, and
 * indexFileTask is then cleared.
 */
package com.nordaren.core.sys;

import com.nordaren.util.TraceLog;
import com.nordaren.util.log.AppLog;
import com.nordaren.core.model.XmShmTime;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

class SearchRemoteIndexFileTask  implements Runnable{
    XmSystem system;
    String indexPath;
    int cameraId;
    XmShmTime time;
    OnXmSimpleListener callback;
    SearchRemoteIndexFileTask(XmSystem sysman,String path,int cameraId,XmShmTime time,OnXmSimpleListener listener){
        system=sysman;
        indexPath=path;
        this.cameraId=cameraId;
        this.time=time;
        callback=listener;
    }

    @Override
    public void run() {
        TraceLog.logThread("xmSearchRemoteIndexFile thread");
        AppLog.info("AAAAAEEEEE","indexPath:"+indexPath);
        boolean bres=system.api.native_xmSearchRemoteIndexFile(cameraId,time,indexPath);
        if(bres){
            callback.onSuc();
        }else{
            callback.onErr(system.xmGetErrInfo());
        }
        // Cleared after the callback returns, on either outcome.
        system.indexFileTask=null;
    }
}
