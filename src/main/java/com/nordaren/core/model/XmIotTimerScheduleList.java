/*
 * isValid only checks that the count is not -1; it does not compare the count with the array
 * length.
 */
package com.nordaren.core.model;

import java.io.Serializable;

public class XmIotTimerScheduleList implements Serializable{
    public int scheduleNum;  //-1不是调度列表
    public XmIotTimerSchedule[] schedules;
    public boolean isValid(){
        return scheduleNum != -1;
    }
}
