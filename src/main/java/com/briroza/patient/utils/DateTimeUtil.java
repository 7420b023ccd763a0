/*
 * Date and time helpers built on fixed patterns in the CHINA locale, plus a zodiac sign lookup and
 * Chinese relative-time labels. Each formatting call creates its own SimpleDateFormat, so no
 * formatter is shared between threads. Most formatters return "" for a null date.
 */
package com.briroza.patient.utils;

import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
	public static final long oneDayTime = 86400000;
	public static final long oneHour = 60 * 60 * 1000;
	public static final long tenMinutes = 10 * 60 * 1000;
	public static final long oneMinute = 60 * 1000;
	
	/**
	 * For each month, index month-1 holds the day on which the next sign begins.
	 */
	private static final int[] dayArr = new int[] { 20, 19, 21, 20, 21, 22, 23,
			23, 23, 24, 23, 22 };
	public static final String[] constellationArr = new String[] { "摩羯座",
			"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
			"射手座", "摩羯座" // 后面再加一个，因为边界数据是跨两个星座的
	};
	
	public static String caculateConstellation(int month, int day) {
        // Month must be 1..12. For example, January 19 is below 20 and gives index 0 (摩羯座), while
        // January 20 gives index 1 (水瓶座). December 22 reaches index 12.
        return day < dayArr[month - 1] ? constellationArr[month - 1] : constellationArr[month];
    }
	
	public static String currentDateTimeString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
	
	public static String currentDateString() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}
	
	public static String currentTimeString() {
		return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date());
	}
	
	public static String formatDateTime(Date date) {
		if (date != null) {
			return format(date, "yyyy-MM-dd HH:mm:ss");
		} else {
			return "";
		}
	}

	public static String format(Date date,String partten) {
		if (date != null) {
			return new SimpleDateFormat(partten, Locale.CHINA).format(date);
		} else {
			return "";
		}
	}
	
	public static String formatDate(Date date) {
		if (date != null) {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
		} else {
			return "";
		}
	}

	public static String formatTime(Date date) {
		if (date != null) {
			return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(date);
		} else {
			return "";
		}
	}
	
	public static boolean isEqual(Date source, Date target) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Dates are equal here when they fall on the same calendar day, whatever their times of
		// day.
		return format.format(source).equals(format.format(target));
	}
	
	public static final String caculate(Date date) {
		String retVal = null;
		long ntime = System.currentTimeMillis();
		long otime = date.getTime();
		// Elapsed days use integer division, so 25 hours gives 1. A future date gives a negative
		// difference and ends as "刚才".
		int days = (int)((ntime - otime) / oneDayTime);
		if (days < 1) {
			int minutes = (int)((ntime - otime) / oneMinute);
			if (minutes <= 0) {
				retVal = "刚才";
			} else if (minutes > 0 && minutes < 60) {
				// For example, 150 minutes falls past this branch and becomes 150 / 60 = 2, giving
				// "2小时前".
				retVal = minutes + "分钟前";
			} else if (minutes >= 60) {
				retVal = minutes / 60 + "小时前";
			}
		} else if (days >= 1 && days < 7) {
			retVal = days + "天前";
		} else if (days >= 7 && days < 30) {
			// Weeks and months are truncated as well: 20 days gives "2周前" and 75 days gives "2月前".
			// From 90 days on, the full date-time is shown.
			retVal = days / 7 + "周前";
		} else if (days >= 30 && days < 90) {
			retVal = days / 30 + "月前";
		} else {
			retVal = formatDateTime(date);
		}
		return retVal;
	}
	
	public static final String caculate2(Date date) {
		String retVal = null;
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		int toyear = Calendar.getInstance().get(Calendar.YEAR);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date.getTime());
		int day = calendar.get(Calendar.DAY_OF_YEAR);
		int year = calendar.get(Calendar.YEAR);
		DateFormat ft = new SimpleDateFormat ("HH:mm", Locale.CHINA);
		// Compares day-of-year within the same year; future dates and anything older than
		// yesterday fall through to the full date-time.
		if (toyear == year) {
			int days = today - day;
			if (days == 0) {
				retVal = "今天" + ft.format(date);
			}
			if (days == 1) {
				retVal = "昨天" + ft.format(date);
			}
		}
		// Handles January 1 against the last day of the previous year, which is day 366 in a leap
		// year and 365 otherwise.
		if ((toyear - year == 1) && (today == 1)) {
			if ((year%4== 0 && year%100 != 0) ||year%400 == 0) {
				if (day == 366) {
					retVal = "昨天" + ft.format(date);
				}
			} else {
				if (day == 365) {
					retVal = "昨天" + ft.format(date);
				}
			}
		}
		if (retVal == null) {
			retVal = formatDateTime(date);
		}
		return retVal;
	}
	
	/**
	 * field is a Calendar field constant; for example, value -1 with Calendar.DAY_OF_MONTH gives
	 * one day earlier. toDate itself is left unchanged.
	 */
	public static Date addToDate(Date toDate, int value, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(toDate);
		calendar.add(field, value);
		return calendar.getTime();
	}
    
    
    public static Date parseDateTime(String strDateTime) {
		Date date = null;
		try {
			// Input that does not match "yyyy-MM-dd HH:mm:ss" is logged, and null is returned
			// instead of an exception.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(strDateTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static java.sql.Date parseDate(String strDate) {
		// java.sql.Date.valueOf accepts only yyyy-[m]m-[d]d and otherwise throws
		// IllegalArgumentException; Time.valueOf below likewise requires hh:mm:ss.
		return java.sql.Date.valueOf(strDate);
	}
	
	public static Time parseTime(String strTime) {
		return Time.valueOf(strTime);
	}
	
	public static Date now() {
		return new Date();
	}
}
