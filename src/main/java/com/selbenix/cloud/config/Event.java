package com.selbenix.cloud.config;

import com.hichip.R;

/**
 * Texts of the panel event codes ("sno", Contact ID numbering). Each text takes one argument, the
 * recovery word of a restore event.
 */
public class Event {

    public static int findEventDescBySno(String sno) {
        switch (sno) {
            case "100":
                return R.string.event_medical;
            case "110":
                return R.string.event_fire;
            case "120":
            case "121":
            case "122":
                return R.string.event_panic;
            case "130":
            case "131":
                return R.string.event_burglary;
            case "137":
            case "383":
                return R.string.event_tamper;
            case "151":
                return R.string.event_gas;
            case "301":
                return R.string.event_ac_loss;
            case "302":
            case "384":
                return R.string.event_low_battery;
            default:
                return R.string.event_other;
        }
    }
}
