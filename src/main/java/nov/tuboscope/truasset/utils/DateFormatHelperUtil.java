package nov.tuboscope.truasset.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the app stores and sends them. Client time stamps are UTC in CLIENT_DATE_FORMAT; dates
 * from the server are read with or without the milliseconds, the time and the trailing 'Z'.
 */
public class DateFormatHelperUtil {

    public static final String CLIENT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private static final String[] PARSE_FORMATS = {CLIENT_DATE_FORMAT, "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    /**
     * For lists, e.g. "05-Mar-21".
     */
    public static final SimpleDateFormat dfShortMonthInText = new SimpleDateFormat("dd-MMM-yy", Locale.US);

    /**
     * For details, e.g. "05 March 2021".
     */
    public static final SimpleDateFormat dfMonthInText = new SimpleDateFormat("dd MMMM yyyy", Locale.US);

    private static SimpleDateFormat utcFormat(String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat;
    }

    public static String prepareUpdateTimeStamp() {
        return prepareUpdateTimeStamp(CLIENT_DATE_FORMAT);
    }

    public static String prepareUpdateTimeStamp(String format) {
        return utcFormat(format).format(getCurrentDateTimeUTC());
    }

    public static String getDateTimeUTCasString() {
        return prepareUpdateTimeStamp();
    }

    public static Date getCurrentDateTimeUTC() {
        return new Date();
    }

    /**
     * The date as the app stores and sends it; null stays null.
     */
    public static String convertDateToStr(Date date) {
        return date == null ? null : utcFormat(CLIENT_DATE_FORMAT).format(date);
    }

    public static String convertDateToStrLong(Date date) {
        return date == null ? "" : dfMonthInText.format(date);
    }

    /**
     * The date in the device's own date format.
     */
    public static String convertDateToStrLocale(Context context, Date date) {
        return android.text.format.DateFormat.getDateFormat(context).format(date);
    }

    /**
     * Returns null for null, empty or unparsable text.
     */
    public static Date parseDateFromString(String date) {
        if (date == null || date.isEmpty()) return null;
        for (String format : PARSE_FORMATS) {
            try {
                return utcFormat(format).parse(date);
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        return null;
    }

    /**
     * Negative when first is earlier than second, 0 when equal, positive when later.
     */
    public static int compareDates(Date first, Date second) {
        return first.compareTo(second);
    }

    public static Date addMonth(Date date, int months) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    /**
     * Today's date for file names and reports, e.g. "2021-03-05".
     */
    public static String getSimplyDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(getCurrentDateTimeUTC());
    }

    /**
     * True when the date lies more than monthRange months back from now; false for unparsable text.
     */
    public boolean beforeDate(String date, int monthRange) {
        Date parsed = parseDateFromString(date);
        return parsed != null && compareDates(parsed, addMonth(getCurrentDateTimeUTC(), -monthRange)) < 0;
    }
}
