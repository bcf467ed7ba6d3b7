/*
 * Serializable schedule record with public fields and two helpers: one checks whether the enabled
 * open and close intervals match, the other toggles the enable flag.
 */
package com.nordaren.core.model;

import java.io.Serializable;

public class XmIotTimerSchedule implements Serializable{
    public int cameraId;
    public int iotType;
    public int scheduleEnable;
    public int weekDayOpts;
    public int scheduleId;
    public int timezoneOffset;
    public boolean openEnable;       //open时间段使能
    public boolean closeEnable;      //close时间段使能
    public int openDuration;
    public int closeDuration;
    public int openTimeInterval;
    public int closeTimeInterval;

    //open时间和close时间是否一致
    public boolean isOpenCloseSame(){
        // Returns false when either end is disabled, even if the intervals are equal.
        if(openEnable && closeEnable && openTimeInterval == closeTimeInterval){
            return true;
        }else{
            return false;
        }
    }

    public void switchEnable(){
        // Only 0 becomes 1; any other value, such as 2, becomes 0.
        if(scheduleEnable == 0 ){
            scheduleEnable = 1;
        }else{
            scheduleEnable = 0;
        }
    }
}
