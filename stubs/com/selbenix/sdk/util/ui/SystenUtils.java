// Stand-in for the cloud SDK's system helper (com.selbenix.sdk, not served by any registry).
package com.selbenix.sdk.util.ui;

import java.util.Locale;

public class SystenUtils {

    /**
     * "china" for a Chinese phone, otherwise the language code (e.g. "en").
     */
    public static String getPhoneLanguage() {
        String language = Locale.getDefault().getLanguage();
        return "zh".equals(language) ? "china" : language;
    }
}
