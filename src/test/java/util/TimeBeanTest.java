package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.util.Calendar;

import org.junit.Test;

public class TimeBeanTest {
	@Test
	public void formatsTimesAndDays() {
		String time = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";
		assertTrue(TimeBean.getCurrentTime().matches(time));
		assertTrue(TimeBean.getCurrentDate().matches(time));
		assertTrue(TimeBean.getCurrentDateDay().matches("\\d{4}-\\d{2}-\\d{2}"));
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(2024, Calendar.MARCH, 5, 6, 7, 8);
		assertEquals("2024-03-05 06:07:08", TimeBean.getCurrentTime(cal.getTimeInMillis()));
	}

	@Test
	public void formerDateTakesADayOrATimeAndGivesADay() throws ParseException {
		assertEquals("2024-03-05", TimeBean.getFormerDate("2024-03-10", 5));
		assertEquals("2024-03-05", TimeBean.getFormerDate("2024-03-10 23:59:59", 5));
		assertEquals("2024-02-26", TimeBean.getFormerDate("2024-03-02", 5));
		assertEquals("2023-12-29", TimeBean.getFormerDate("2024-01-03 00:00:00", 5));
	}

	@Test(expected = ParseException.class)
	public void formerDateRejectsText() throws ParseException {
		TimeBean.getFormerDate("yesterday", 1);
	}

	@Test
	public void formerDate1KeepsTheTime() throws ParseException {
		assertEquals("2023-12-31 08:30:15", TimeBean.getFormerDate1("2024-01-01 08:30:15", 1));
		assertEquals("2024-02-29 23:59:59", TimeBean.getFormerDate1("2024-03-01 23:59:59", 1));
	}

	@Test
	public void addMinuteCrossesMidnight() {
		assertEquals("2025-01-01 00:20:00", TimeBean.addMinuteRetFormat("2024-12-31 23:50:00", 30));
		assertEquals("2024-02-29 23:40:00", TimeBean.addMinuteRetFormat("2024-03-01 00:10:00", -30));
		assertEquals("2024-03-01 00:10:00", TimeBean.addMinuteRetFormat("2024-03-04 00:10:00", -3 * 24 * 60));
		assertEquals("2024-03-01 00:10:00", TimeBean.addMinuteRetFormat("2024-03-01 00:10:00", 0));
	}
}
