/*
 * Groups XmLoginInfo, a mutable holder for what a login carries: credentials, locale, platform,
 * user type and token.
 */
package com.nordaren.core.model;

public class XmSysDataDef {
    public static class XmLoginInfo {
        public String username;
        public String psw;
        public String localeLang;
        public int platformType;
        public int usertype;
        public int mTokenType;
        public String token;
    }
}
