package com.selsavo.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

/**
  * Description:
  *  - 일자 정규화 유틸
  */
public class DateUtils {

	/**
	 * Every conversion call replaces this shared formatter with a new one built from its own
	 * pattern, so the conversions are synchronized: a thread never formats with another's pattern.
	 */
	private static SimpleDateFormat dateFormat;
	
	
	/**
	 * 	xsd:dateTime 형식 문자열 --> 파라미터로 받는 Pattern 폼대로 변환
	 */
	public static synchronized String convertDateGenerationFormat(String dateStr,String datePattern) {
		// Input rejected by StringUtils.notNullCheck returns null and is not parsed.
		if(!StringUtils.notNullCheck(dateStr)) {
			return null;
		}
		dateFormat = new SimpleDateFormat(datePattern);
		// A string parseDate cannot read raises IllegalArgumentException.
		Calendar date = DatatypeConverter.parseDate(dateStr);
		return dateFormat.format(date.getTime());
	}

	/**
	 * Parses, then formats again with the same pattern. For example, "2020-1-2" with yyyy-MM-dd
	 * becomes "2020-01-02". Unparseable input throws ParseException.
	 */
	public static synchronized String convertStingToDateString(String dateStr,String datePattern) throws ParseException {
		if(!StringUtils.notNullCheck(dateStr)) {
			return null;
		}
		dateFormat = new SimpleDateFormat(datePattern);
		Date date = dateFormat.parse(dateStr);
		return dateFormat.format(date);
	}

	public static Calendar convertDateToCalendar(Date date) {
		// Uses the default time zone and locale, and the locale decides week numbering below.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}


	/**
	  * @method Name :  getWeekOfMonth
	  * @param date
	  * @return
	  * @comment :  월 기준 주차
	  */
	public static int getWeekOfMonth(Date date) {
		return DateUtils.getWeekOfMonth(DateUtils.convertDateToCalendar(date));
	}

	public static int getWeekOfMonth(Calendar calendar) {
		return getWeekCount(Calendar.WEEK_OF_MONTH, calendar);
	}

	/**
	  * @method Name :  getWeekOfYear
	  * @param date
	  * @return
	  * @comment :  년 기준 주차
	  */
	public static int getWeekOfYear(Date date) {
		return DateUtils.getWeekOfYear(DateUtils.convertDateToCalendar(date));
	}

	public static int getWeekOfYear(Calendar calendar) {
		return getWeekCount(Calendar.WEEK_OF_YEAR, calendar);
	}
	
	/**
	 * type is a Calendar field constant such as WEEK_OF_MONTH or WEEK_OF_YEAR.
	 */
	public static int getWeekCount(int type,Calendar calendar) {
		return calendar.get(type);
	}

	/**
	  * @method Name :  getDayOfWeek
	  * @param date
	  * @return
	  * @comment :  주간 요일
	  */
	public static int getDayOfWeek(Date date) {
		return DateUtils.getDayOfWeek(DateUtils.convertDateToCalendar(date));
	}
	public static int getDayOfWeek(Calendar calendar) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the result is 0 for Sunday through
		// 6 for Saturday.
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		return weekday-1;
	}
}
