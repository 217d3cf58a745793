/*
 * Reports the language and country codes of the default locale as it stands at each call.
 */
package com.pridalio.android.gamebase.base;

import java.util.Locale;

public class LocaleUtil {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
