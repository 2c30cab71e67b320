/*
 * Formats epoch milliseconds with the platform SimpleDateFormat. initialize registers this class's
 * constructor as the supplier that AndroidSimpleDateFormatProtocol.link calls to build each
 * formatter it hands out by handle.
 */
package com.ellelin.mobile.utils.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AndroidSimpleDateFormat implements SimpleDateFormatProtocol {
    private final SimpleDateFormat formatter;

    public AndroidSimpleDateFormat(String pattern, String localeLanguage, String localeCountry, String localeVariant) {
        // Pattern and locale are fixed at construction, so an instance always formats the same
        // way.
        formatter = new SimpleDateFormat(pattern, new Locale(localeLanguage, localeCountry, localeVariant));
    }

    public static void initialize() {
        AndroidSimpleDateFormatProtocol.initialize(AndroidSimpleDateFormat::new);
    }

    @Override
    public String format(long milliseconds) {
        return formatter.format(new Date(milliseconds));
    }
}
