package com.selbenix.cloud.module.n65;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.hichip.R;

import org.json.JSONObject;

/**
 * One timer slot of the hub, as cached under armtiming1-4 (timed arm) or onofftiming1-4 (socket
 * timers): attr 0 marks an empty slot. A socket timer's attr holds the socket number above bit 3
 * and, in bit 2, whether it turns the socket on.
 */
public class N65_Timing implements Parcelable {

    /** The slot, 1 to 4. */
    public int groupNum;
    public int attr;
    public int socketNum;
    /** 1 turns the socket on, 0 off. */
    public int onOffStatus;
    /** "HH:mm" */
    public String time;
    /** Bit 0 is Monday, bit 6 Sunday. */
    public int week;

    public N65_Timing(int groupNum, JSONObject timing) {
        this.groupNum = groupNum;
        attr = timing.optInt(N65_Constant.ATTR);
        socketNum = attr >> 3;
        onOffStatus = attr >> 2 & 1;
        time = timing.optString(N65_Constant.TIME);
        week = timing.optInt(N65_Constant.WEEK);
    }

    /** The chosen days, e.g. "Mo Tu We Th Fr". */
    public String weekText(Context context) {
        String[] days = context.getResources().getStringArray(R.array.n65_week_days);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ((week >> i & 1) == 1) {
                sb.append(days[i]).append(' ');
            }
        }
        return sb.toString().trim();
    }

    private N65_Timing(Parcel in) {
        groupNum = in.readInt();
        attr = in.readInt();
        socketNum = in.readInt();
        onOffStatus = in.readInt();
        time = in.readString();
        week = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupNum);
        dest.writeInt(attr);
        dest.writeInt(socketNum);
        dest.writeInt(onOffStatus);
        dest.writeString(time);
        dest.writeInt(week);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<N65_Timing> CREATOR = new Creator<N65_Timing>() {
        @Override
        public N65_Timing createFromParcel(Parcel in) {
            return new N65_Timing(in);
        }

        @Override
        public N65_Timing[] newArray(int size) {
            return new N65_Timing[size];
        }
    };
}
