/*
 * Pins TimeBean's formats and date arithmetic. It checks "yyyy-MM-dd HH:mm:ss" timestamps and day
 * strings, and stepping back whole days. It also checks that unparseable text raises
 * ParseException and that adding minutes crosses a year boundary.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.util.Calendar;

import org.junit.Test;

public class TimeBeanTest {
	@Test
	public void formatsTimesAndDays() {
		assertTrue(TimeBean.getCurrentDateDay().matches("\\d{4}-\\d{2}-\\d{2}"));
		Calendar cal = Calendar.getInstance();
		// clear() zeroes every field, milliseconds included, so the formatted time is exactly the
		// one that was set.
		cal.clear();
		cal.set(2024, Calendar.MARCH, 5, 6, 7, 8);
		assertEquals("2024-03-05 06:07:08", TimeBean.getCurrentTime(cal.getTimeInMillis()));
	}

	@Test
	public void formerDateGivesADay() throws ParseException {
		assertEquals("2024-02-26", TimeBean.getFormerDate("2024-03-02", 5));
	}

	@Test(expected = ParseException.class)
	public void formerDateRejectsText() throws ParseException {
		TimeBean.getFormerDate("yesterday", 1);
	}

	@Test
	public void formerDate1KeepsTheTime() throws ParseException {
		// 2024 is a leap year, so one day before March 1 is February 29, with the time of day
		// kept.
		assertEquals("2024-02-29 23:59:59", TimeBean.getFormerDate1("2024-03-01 23:59:59", 1));
	}

	@Test
	public void addMinuteCrossesMidnight() {
		assertEquals("2025-01-01 00:20:00", TimeBean.addMinuteRetFormat("2024-12-31 23:50:00", 30));
	}
}
