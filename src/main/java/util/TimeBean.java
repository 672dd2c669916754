package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times as the servers take them: yyyy-MM-dd HH:mm:ss, and days as yyyy-MM-dd, in the device's
 * time zone.
 */
public class TimeBean {
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY = "yyyy-MM-dd";

	public static String getCurrentTime() {
		return getCurrentTime(System.currentTimeMillis());
	}

	public static String getCurrentTime(long millis) {
		return new SimpleDateFormat(TIME).format(new Date(millis));
	}

	public static String getCurrentDate() {
		return getCurrentTime();
	}

	public static String getCurrentDateDay() {
		return new SimpleDateFormat(DAY).format(new Date());
	}

	/** The day that many days before date (a day or a time), as yyyy-MM-dd. */
	public static String getFormerDate(String date, int days) throws ParseException {
		return shift(date, DAY, Calendar.DAY_OF_MONTH, -days);
	}

	/** The time that many days before time (yyyy-MM-dd HH:mm:ss), keeping the time of day. */
	public static String getFormerDate1(String time, int days) throws ParseException {
		return shift(time, TIME, Calendar.DAY_OF_MONTH, -days);
	}

	/** time (yyyy-MM-dd HH:mm:ss) moved by the minutes; time itself if it can't be read. */
	public static String addMinuteRetFormat(String time, int minutes) {
		try {
			return shift(time, TIME, Calendar.MINUTE, minutes);
		} catch (ParseException e) {
			return time;
		}
	}

	private static String shift(String text, String pattern, int field, int amount) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Calendar cal = Calendar.getInstance();
		cal.setTime(format.parse(text));
		cal.add(field, amount);
		return format.format(cal.getTime());
	}
}
