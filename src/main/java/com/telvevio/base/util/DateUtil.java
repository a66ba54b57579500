package com.telvevio.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {

    /**
     * Milliseconds since the epoch of a local date written in the given pattern.
     */
    public static long stringToLong(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(date).getTime();
    }
}
