/*
 * Runs a cloud download on a worker thread: run names the thread, calls transfer for the native
 * download, reports to the listener if there is one, then calls finish. The subclasses
 * DownloadCloudFileParallTask and DownloadCloudVideoTask override finish to do nothing, so only
 * this class empties the system's single cloudDownloadTask field.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmCloudCredentialInfo;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.util.ThreadUtil;

/**
 * Downloads one of a camera's cloud files to savePath.
 */
class DownloadCloudFileTask implements Runnable {
    final XmSystem system;
    final int cameraId;
    final String host;
    final String region;
    final String server;
    final String bucket;
    final String object;
    final String savePath;
    final XmCloudCredentialInfo cloudInfo;
    final OnXmSimpleListener listener;

    DownloadCloudFileTask(XmSystem system, int cameraId, String host, String region, String server, String bucket,
                          String object, String savePath, XmCloudCredentialInfo cloudInfo, OnXmSimpleListener listener) {
        this.system = system;
        this.cameraId = cameraId;
        this.host = host;
        this.region = region;
        this.server = server;
        this.bucket = bucket;
        this.object = object;
        this.savePath = savePath;
        this.cloudInfo = cloudInfo;
        this.listener = listener;
    }

    /**
     * Returns the native result as it comes; on false, run reads the error from xmGetErrInfo.
     */
    boolean transfer() {
        return system.api.native_xmDownloadCloudFile(cameraId, host, region, server, bucket, object, savePath);
    }

    void finish() {
        system.cloudDownloadTask = null;
    }

    @Override
    public void run() {
        ThreadUtil.markThread("xmCloudFile thread");
        boolean ok = transfer();
        // A null listener is allowed; the download still runs and finish is still called.
        if (listener != null) {
            if (ok) {
                listener.onSuc();
            } else {
                listener.onErr(system.xmGetErrInfo());
            }
        }
        // Called after both success and failure, so with this class the system's field is emptied
        // whatever the download's outcome.
        finish();
    }
}
