package com.nordaren.util;

/**
 * A device parameter string is dash-separated segments of letters and digits, such as "N68-C1-RW".
 */
public class DevParaValidator {
    public static boolean isValid(String devPara) {
        return devPara != null && devPara.matches("[A-Za-z0-9]+(-[A-Za-z0-9]*)*");
    }
}
