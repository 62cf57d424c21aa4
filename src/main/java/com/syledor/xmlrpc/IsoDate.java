/*
 * Converts between Date and date-time text of the form yyyyMMddTHH:mm:ss. The mode bits DATE and
 * TIME tell stringToDate which parts to read, and DATE_TIME reads both.
 */
package com.syledor.xmlrpc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class IsoDate {

    public static final int DATE = 1;

    public static final int TIME = 2;

    public static final int DATE_TIME = DATE | TIME;

    static SimpleDateFormat FORMAT = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");

    public static String dateToString(Date d, int mode) {
        return FORMAT.format(d);
    }

    public static Date stringToDate(String ds, int mode) {
        Calendar cal = Calendar.getInstance();

        // For a date-only or time-only mode the calendar starts at the epoch instant. Fields that
        // are not parsed then come from the epoch in the local zone rather than from now.
        if (mode != DATE_TIME) {
            cal.setTime(new Date(0));
        }

        if ((mode & DATE) != 0) {
            cal.set(Calendar.YEAR, Integer.parseInt(ds.substring(0, 4)));
            cal.set(Calendar.MONTH, Integer.parseInt(ds.substring(4, 6)) - 1 + 0);
            cal.set(Calendar.DATE, Integer.parseInt(ds.substring(6, 8)));

            // Drops the first nine characters, the date and the T, so the time parsing below sees
            // text that starts at HH.
            if (mode == DATE_TIME)
                ds = ds.substring(9);
        }

        if ((mode & TIME) == 0)
            return cal.getTime();

        cal.set(Calendar.HOUR_OF_DAY,
                Integer.parseInt(ds.substring(0, 2)));
        cal.set(Calendar.MINUTE, Integer.parseInt(ds.substring(3, 5)));
        cal.set(Calendar.SECOND, Integer.parseInt(ds.substring(6, 8)));
        // Whatever follows ss is treated as the zone offset, e.g. "+08:00" becomes "GMT+08:00"; an
        // empty suffix keeps the local zone.
        String timeZone = ds.substring(8);
        // Clears milliseconds so the result carries no leftover from the starting calendar.
        cal.set(Calendar.MILLISECOND, 0);

        if (timeZone.length() > 0)
            cal.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
        return cal.getTime();
    }


}
