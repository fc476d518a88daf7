package com.pelvobex.lib.util.lang;

import android.text.TextUtils;

import com.pelvobex.lib.util.android.LogUtil;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @desc Utility class for various date-related functions, such as format changes or display purposes.
 */
public class DateUtil {
    /**
     * 24 h * 60 min * 60 s * 1000 ms.
     */
    public static final int MILLISECONDS_IN_A_DAY = 86400000;
    private static final int MILLISECONDS_IN_A_SECOND = 1000, MILLISECONDS_IN_AN_HOUR = 3600000;
    public static final long MINUTES_IN_A_DAY = 1440, MINUTES_IN_A_WEEK = 7 * MINUTES_IN_A_DAY;

    // simple date formats for date/time
    private static final SimpleDateFormat sDayMonthYearFormat = new SimpleDateFormat("E MMM d", Locale.getDefault());
    /**
     * All shared formats take the default locale at class load, so month and day names follow that
     * locale.
     */
    private static final SimpleDateFormat sMonthDayTime = new SimpleDateFormat("MMMM dd hh:mmaa", Locale.getDefault());
    private static final SimpleDateFormat sShortMonthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
    private static final SimpleDateFormat sTimestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    private static final SimpleDateFormat sDateMonthFormatForSaveCards = new SimpleDateFormat("MMMM d", Locale.getDefault());
    private static final SimpleDateFormat sDeliveryDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final SimpleDateFormat sMonthDayYearFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    private static final SimpleDateFormat sMonthDayFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
    private static final SimpleDateFormat sShortMonthDateFormat = new SimpleDateFormat("MMM. d", Locale.getDefault());

    /**
     * Pads only a single character, e.g. "7" becomes "07". Null, empty and longer strings come
     * back unchanged.
     */
    public static String getTwoCharDigit(String s) {
        return (!TextUtils.isEmpty(s) && s.length() == 1) ?
                "0" + s :
                s;
    }

    /**
     * Argument order doesn't matter. Times exactly one hour apart give false.
     */
    public static boolean isWithinAnHour(long time1, long time2) {
        return Math.abs(time1 - time2) < MILLISECONDS_IN_AN_HOUR;
    }

    /**
     * Empty input gives 0. One trailing '/' is dropped, e.g. "05/" gives 5. Null input throws a
     * NullPointerException, and non-digits throw a NumberFormatException.
     */
    public static int doubleDigitStringToInt(String number) {
        if (number.length() == 0)
            return 0;
        if (number.charAt(number.length() - 1) == '/') {
            number = number.substring(0, number.length() - 1);
        }
        if (number.charAt(0) == '0' && number.length() == 2) {
            number = number.substring(1);
            return Integer.parseInt(number);
        }
        return Integer.parseInt(number);
    }

    public static String intToDoubleDigitString(int number) {
        // Digit count comes from log10: 7 gives floor(0.85 + 1) = 1, so the result is "07", and 10
        // gives 2, so it stays "10". Zero and negatives never count as one digit and are returned
        // unpadded.
        double digits = Math.floor(Math.log10(number) + 1);
        if (digits == 1) {
            return "0".concat(Integer.toString(number));
        }
        return Integer.toString(number);
    }

        /**
         * Parses "MM/dd" only, so the year is left at SimpleDateFormat's default. On failure it
         * logs and returns null.
         */
        public static Date convertToDate(String stringToFormat){
            Date formattedDate;
            try {
                formattedDate = sMonthDayFormat.parse(stringToFormat);
            } catch (ParseException e) {
                LogUtil.logError(DateUtil.class, e);
                formattedDate = null;
            }
            return formattedDate;
        }

    public static String formatMonthDayYearInDigits(Date date) {
        return sMonthDayYearFormat.format(date);
    }

    public static String formatForDeliveryDate(Date date){
        return sDeliveryDateFormat.format(date);
    }

    public static String formatMonthDay12HrTime(Date date) {
        return sMonthDayTime.format(date);
    }

    public static String getDayAndMonth(Date date) {

        return sDayMonthYearFormat.format(date);
    }

    /**
     * @return The current month and year, e.g. "Feb 2012"
     */
    public static String getCurrentShortMonthAndYear() {
        return sShortMonthYearFormat.format(new Date());
    }

    public static String formatShortMonthAndDate(Date date) {
        return sShortMonthDateFormat.format(date);
    }

    public static String getCurrentDateTimestamp() {
        return sTimestampFormat.format(new Date());
    }

    public static String formatTimeStamp(Date date) {
        return sTimestampFormat.format(date);
    }

    public static String getOnlyMonthAndDate(Date date){
        return sDateMonthFormatForSaveCards.format(date);
    }

    /**
     * @desc Determine whether a card's month-year has passed already.
     * <p>Algorithm:
     * <ul>
     * <li>If year is before current year, month has already passed</li>
     * <li>If year is current year and month is before current month, month has already passed</li>
     * <li>Else, month hasn't passed yet</li>
     * </ul>
     * @param month The card's expiration month
     * @param year  The card's expiration year
     */
    public static boolean hasMonthPassed(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1 to compare against a 1-12 month. && binds
        // before ||, so the month check applies only within the current year.
        return hasYearPassed(year) || normalizeYear(year) == calendar.get(Calendar.YEAR) && month < calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * @desc Determine whether a card year has passed.
     * @param year The card's expiration year
     * @see #normalizeYear(int)
     */
    private static boolean hasYearPassed(int year) {
        return normalizeYear(year) < Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * @desc Helper method to normalize the year, thus making it display properly
     * If the year is less than 100 and non-negative, then the current century will be appended onto the input year
     * @param year The card's expiration year
     */
    private static int normalizeYear(int year) {
        // Only 0-99 are treated as two-digit years. Larger and negative years pass through
        // unchanged.
        if (year < 100 && year >= 0)
        {
            String yearStr = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            // The prefix is every digit of the current year except the last two. With a current
            // year of 2031, a year of 7 becomes "20" + "07" = 2007.
            String prefix = yearStr.substring(0, yearStr.length() - 2);
            year = Integer.parseInt(String.format(Locale.getDefault(), "%s%02d", prefix, year));
        }
        return year;
    }

    public static String convertDateFormats(String date, String fromFormat, String toFormat){

        // Both formatters are built per call from the caller's patterns, in the default locale.
        SimpleDateFormat oldFormat = new SimpleDateFormat(fromFormat, Locale.getDefault());
        Date formattedCurrentDate;
        try {
            formattedCurrentDate = oldFormat.parse(date);
        } catch (ParseException e) {
            LogUtil.logError(DateUtil.class, e);
            return null;
        }

        SimpleDateFormat newFormat = new SimpleDateFormat(toFormat, Locale.getDefault());

        return newFormat.format(formattedCurrentDate);
    }


    public static String getMonthNameFromNumber(int monthNumber){
        DateFormatSymbols formatSymbols = new DateFormatSymbols();
        String[] monthNames = formatSymbols.getMonths();
        // monthNumber is 1-based (1 is the first month), while getMonths() is 0-based.
        return monthNames[monthNumber - 1];
    }

    public static String convertDateToFormat(Date date, String pattern){
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Logs and returns null when the text doesn't match the pattern.
     */
    public static Date convertStringToDate(String date, String pattern){
        SimpleDateFormat format= new SimpleDateFormat(pattern, Locale.getDefault());
        Date convertedDate;

        try {
            convertedDate = format.parse(date);
        } catch (ParseException e) {
            LogUtil.logError(DateUtil.class, e);
            convertedDate = null;
        }
        return convertedDate;
    }

}
