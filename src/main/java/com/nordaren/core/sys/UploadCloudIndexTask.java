/*
 * Extends DownloadCloudFileTask and overrides two methods: transfer, which calls the native index
 * upload with the inherited fields, and finish, which clears system.cloudUploadTask.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmCloudCredentialInfo;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

/**
 * Uploads a camera's cloud index file from savePath.
 */
class UploadCloudIndexTask extends DownloadCloudFileTask {
    UploadCloudIndexTask(XmSystem system, int cameraId, String host, String region, String server, String bucket,
                         String object, String savePath, XmCloudCredentialInfo cloudInfo, OnXmSimpleListener listener) {
        super(system, cameraId, host, region, server, bucket, object, savePath, cloudInfo, listener);
    }

    @Override
    boolean transfer() {
        // Returns the native upload's result unchanged; host, region, server, bucket and object
        // come from the constructor.
        return system.api.native_xmUploadCloudIndexFile(cameraId, host, region, server, bucket, object, savePath);
    }

    @Override
    void finish() {
        system.cloudUploadTask = null;
    }
}
