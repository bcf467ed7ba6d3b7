package com.elnodor.bean;

import java.util.ArrayList;

/**
 * Values shared across the app's screens: the device list that the list screen shows.
 */
public class HiDataValue {
    public static final ArrayList<MyCamera> CameraList = new ArrayList<>();
    public static boolean shareIsOpen = false;
}
