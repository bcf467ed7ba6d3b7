package com.calviza.util;

import com.elnodor.bean.MyCamera;
import com.nordaren.core.model.XmDevice;

import java.util.List;

public class MyUtil {

    /**
     * The camera SDK's device type (0 to 3, or -1 when unknown) of the camera with this camera id,
     * or -1 when no camera in the list has it.
     */
    public static int getCameraDevType(int cameraId, List<MyCamera> cameras) {
        for (MyCamera camera : cameras) {
            XmDevice device = camera.getXmDevice();
            if (device != null && device.getmCameraId() == cameraId) {
                return device.getmDevType();
            }
        }
        return -1;
    }
}
