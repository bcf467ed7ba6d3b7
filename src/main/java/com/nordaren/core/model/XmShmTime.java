package com.nordaren.core.model;

/**
 * A day on the camera's clock (month 1 to 12), as an index search asks for it.
 */
public class XmShmTime {
    public final int year;
    public final int month;
    public final int day;

    public XmShmTime(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
