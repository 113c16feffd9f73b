/*
 * Converts between millisecond timestamps, Date objects and formatted date strings, and turns
 * counts of seconds into clock-style strings such as 01:02:05. Each date pattern is applied
 * through a SimpleDateFormat created inside the call, using the device's default locale and time
 * zone. Because of this, no formatter state is shared between calls or threads. The pattern
 * constants are for callers to pass to the general methods. The two getTestTimeLimit methods
 * subtract elapsed time from allowed time and pass the absolute difference to a clock formatter,
 * marking an overrun with a leading minus.
 */
package com.sydanex.tech.testbest.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	public static final String FORMAT_MM_SS = "mm:ss";

	/**
	 * Parses a date in the Chinese year-month-day pattern and returns its epoch milliseconds as a
	 * decimal string. On a parse failure it prints the stack trace and returns null.
	 */
	public static String getTime(String dateString) {
		String stamp = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		try {
			Date d = sdf.parse(dateString);
			long l = d.getTime();
			stamp = String.valueOf(l);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return stamp;
	}
	
	/**
	 * Long.valueOf throws NumberFormatException for text that is not a whole number, so the
	 * argument should be a millisecond string like the one getTime returns.
	 */
	public static String getStrTime(String timeTime){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		long l = Long.valueOf(timeTime);
		Date date = new Date(l);
		return sdf.format(date);
	}
	public static String getStrTime(long timeLong){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Date date = new Date(timeLong);
		return sdf.format(date);
	}

	/**
	 * An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
	 */
	public static String getStrTime(String format,long timeLong) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = new Date(timeLong);
		return sdf.format(date);
	}

	public static final String DATA_FORMAT_2 = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	public static final String DATA_FORMAT_22 = "yyyy-MM-dd'T'HH:mm:sss'Z'";

	public static final String DATA_FORMAT_3 = "dd/MM/yy";

	public static final String DATA_FORMAT_4 = "HH:mm:ss";

	public static final String DATA_YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
	public static final String CHINA_YEAR_MONTH_DAY_H_M = "yyyy年MM月dd日 HH:mm";

	/**
	 * @param currentTime
	 *            要转换的long类型的时间
	 * @param formatType
	 *            要转换的string类型的时间格式
	 * @return String
	 * @throws java.text.ParseException
	 *             转换异常
	 */
	public static String longToString(long currentTime, String formatType)
			throws java.text.ParseException {
		// longToDate has already cut the date down to the pattern's fields, so formatting it again
		// gives the same text as formatting the timestamp directly.
		java.util.Date date = longToDate(currentTime, formatType); // long类型转成Date类型
		String strTime = dateToString(date, formatType); // date类型转成String
		return strTime;
	}

	/**
	 * @param currentTime
	 *            要转换的long类型的时间
	 * @param formatType
	 *            要转换的时间格式
	 * @return Date类型的时间
	 * @throws java.text.ParseException
	 *             转换异常
	 */
	public static java.util.Date longToDate(long currentTime, String formatType)
			throws java.text.ParseException {
		// Formatting and then reparsing drops every field the pattern leaves out. With yyyy-MM-dd,
		// the result is midnight of that day in the default time zone.
		java.util.Date dateOld = new java.util.Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
		String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
		java.util.Date date = stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
		return date;
	}

	/**
	 * @param data
	 *            Date类型的时间
	 * @param formatType
	 *            格式为yyyy-MM-dd HH:mm:ss//yyyy年MM月dd日 HH时mm分ss秒
	 *            //yyyy-MM-dd HH:mm:ss //yyyy年MM月dd日 HH时mm分ss秒
	 * @return String
	 */
	public static String dateToString(Date data, String formatType) {
		return new SimpleDateFormat(formatType).format(data);
	}

	/**
	 * @param strTime
	 *            String 字符串类型的时间
	 * @param formatType
	 *            要转换的格式yyyy-MM-dd HH:mm:ss//yyyy年MM月dd日 HH时mm分ss秒
	 *            //yyyy-MM-dd HH:mm:ss //yyyy年MM月dd日 HH时mm分ss秒
	 * @return long
	 * @throws java.text.ParseException
	 *             转换异常
	 */
	public static long stringToLong(String strTime, String formatType)
			throws java.text.ParseException {
		java.util.Date date = stringToDate(strTime, formatType); // String类型转成date类型
		if (date == null) {
			return 0;
		} else {
			long currentTime = dateToLong(date); // date类型转成long类型
			return currentTime;
		}
	}

	/**
	 * @param strTime
	 *            String类型的时间
	 * @param formatType
	 *            要转换的时间格式
	 * @return time date类型的时间
	 * @throws java.text.ParseException
	 *             转换异常
	 */
	public static Date stringToDate(String strTime, String formatType)
			throws java.text.ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		java.util.Date date;
		// DateFormat.parse throws ParseException when no date can be read from the start of the
		// text. Any text after a successful match is ignored.
		date = formatter.parse(strTime);
		return date;
	}

	public static long dateToLong(Date date) {
		return date.getTime();
	}

	/*
	 * formats seconds as mm:ss, or HH:mm:ss from one hour on
	 */

	public static String getTimeWithM_S(int time) {
		String str = "";
		int minute = 0;
		int second = 0;
		// Example for 3725 seconds: minute is 62 and second is 5. Since minute reaches 60, the
		// hour branch gives hour 1, minute 2 and the string 01:02:05. For 125 seconds the short
		// branch gives 02:05.
		minute = time / (60);
		second = time - minute * 60;
		StringBuilder b = new StringBuilder();
		if (minute >= 60) {
			int HminuteNum = 0;
			HminuteNum = minute / 60;

			minute = minute - HminuteNum * 60;
			b.append(HminuteNum < 10 ? "0" + HminuteNum : HminuteNum)
					.append(":")
					.append(minute < 10 ? "0" + minute : minute)
					.append(":")
					.append(second < 10 ? "0" + second : second);
			str = b.toString();
		} else {
			b.append(minute < 10 ? "0" + minute : minute).append(":")
					.append(second < 10 ? "0" + second : second);
			str = b.toString();
		}
		return str;
	}

	// h_m_s
	/**
	 * @param timeSc
	 *            second
	 */
	public static String getTimeLimitH_M_S(int timeSc) {
		int HminuteNum = 60 * 60;
		int minuteNum = 60;
		// Always prints three fields, unlike getTimeWithM_S: 125 seconds gives 00:02:05 and 3725
		// gives 01:02:05. Hours beyond 99 simply print more digits.
		int Hour = timeSc / HminuteNum; // hour
		int minute = (timeSc - Hour * 60 * 60) / minuteNum; // minute
		int second = timeSc - Hour * 60 * 60 - minute * minuteNum; // second
		StringBuilder b = new StringBuilder();
		b.append(Hour >= 10 ? Hour : "0" + Hour).append(":")
				.append(minute >= 10 ? minute : "0" + minute).append(":")
				.append(second >= 10 ? second : "0" + second);

		return b.toString();
	}

	/**
	 * @param timeSc
	 *            second
	 */
	public static String getTimeLimitH_M(long timeSc) {
		long HminuteNum = 60 * 60;
		long minuteNum = 60;
		// Leftover seconds are dropped, not rounded: 3725 gives 01:02 and 3599 gives 00:59.
		long Hour = timeSc / HminuteNum; // hour
		long minute = (timeSc - Hour * HminuteNum) / minuteNum; // minute
		StringBuilder b = new StringBuilder();
		b.append(Hour >= 10 ? Hour : "0" + Hour).append(":")
				.append(minute >= 10 ? minute : "0" + minute);

		return b.toString();
	}



	public static String getTestTimeLimit(long timeLimit, long longTime) {
		String timeLax;
		// Example: a limit of 60 and an elapsed time of 90 give -30, so the sign is flipped and
		// the result is -00:00:30. The difference is cast to int before formatting.
		long timeLim = timeLimit - longTime;
		if (timeLim < 0) {
			timeLim = longTime - timeLimit;
			timeLax = "-" + TimeUtils.getTimeLimitH_M_S((int) timeLim);
		} else {

			timeLax = TimeUtils.getTimeLimitH_M_S((int) timeLim);
		}
		return timeLax;
	}

	// m_s
	public static String getTimeLimitM_S(long timeSc) {
		long HminuteNum = 60 * 60;
		long minuteNum = 60;
		// Hours are computed only so they can be removed: 3725 seconds gives 02:05, and the hour
		// does not appear in the result.
		long Hour = timeSc / HminuteNum; // hour
		long minute = (timeSc - Hour * HminuteNum) / minuteNum; // minute
		long second = timeSc - Hour * HminuteNum - minute * minuteNum; // second
		StringBuilder b = new StringBuilder();
		b.append(minute >= 10 ? minute : "0" + minute).append(":")
				.append(second >= 10 ? second : "0" + second);

		return b.toString();
	}

	public static String getTestTimeLimit_M_S(long timeLimit, long longTime) {
		String timeLax;
		// Uses the same sign handling as getTestTimeLimit, but with no int cast and no hours: a
		// limit of 60 and elapsed time of 200 give -02:20.
		long timeLim = timeLimit - longTime;
		if (timeLim < 0) {
			timeLim = longTime - timeLimit;
			timeLax = "-" + TimeUtils.getTimeLimitM_S(timeLim);
		} else {

			timeLax = TimeUtils.getTimeLimitM_S(timeLim);
		}
		return timeLax;
	}

}
