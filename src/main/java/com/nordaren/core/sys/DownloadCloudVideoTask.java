package com.nordaren.core.sys;

import com.nordaren.core.model.XmCloudCredentialInfo;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

/**
 * A cloud download with no task field to clear, so several may run at once.
 */
class DownloadCloudVideoTask extends DownloadCloudFileTask {
    DownloadCloudVideoTask(XmSystem system, int cameraId, String host, String region, String server, String bucket,
            String object, String savePath, XmCloudCredentialInfo cloudInfo, OnXmSimpleListener listener) {
        super(system, cameraId, host, region, server, bucket, object, savePath, cloudInfo, listener);
    }

    @Override
    void finish() {
    }
}
