package com.ixsavio.timedata.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Helper {
    /**
     * The same pattern FormResponseDataAccess gives the times it reads back, so one parser reads
     * both.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSSZ";

    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date());
    }

    public static Date getTimestamp(String date) throws ParseException {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date);
    }

    /**
     * A new reference number for each opened form.
     */
    public static String GenerateUID() {
        return UUID.randomUUID().toString().toUpperCase(Locale.US);
    }
}
