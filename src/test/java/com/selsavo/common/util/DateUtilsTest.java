/*
 * Tests DateUtils string conversion, its parse failure, the week and weekday numbers it takes from
 * a Date, and that concurrent calls with different patterns keep their own results.
 */
package com.selsavo.common.util;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class DateUtilsTest {
	@Test
	public void convertsAndNormalisesDateStrings() throws ParseException {
		// noon UTC is the same day in every time zone from -11 to +11
		assertEquals("2020/03/04", DateUtils.convertDateGenerationFormat("2020-03-04T12:00:00Z", "yyyy/MM/dd"));
		// A single-digit month and day are read leniently and written back padded to two digits.
		assertEquals("2020-01-02", DateUtils.convertStingToDateString("2020-1-2", "yyyy-MM-dd"));
	}

	@Test(expected = ParseException.class)
	public void unparseableStringThrows() throws ParseException {
		DateUtils.convertStingToDateString("not a date", "yyyy-MM-dd");
	}

	@Test
	public void threadsKeepTheirOwnPatterns() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<String>> results = new ArrayList<Future<String>>();
		// Even tasks ask for "yyyy/MM/dd" and odd ones for "dd.MM.yyyy" on four threads, and each
		// future is checked against the pattern of its own index, so results leaking between
		// concurrent calls would show as a mismatch.
		for(int i = 0; i < 4000; i++) {
			final String pattern = i % 2 == 0 ? "yyyy/MM/dd" : "dd.MM.yyyy";
			results.add(pool.submit(() -> DateUtils.convertDateGenerationFormat("2020-01-02T12:00:00Z", pattern)));
		}
		pool.shutdown();
		for(int i = 0; i < results.size(); i++) {
			assertEquals(i % 2 == 0 ? "2020/01/02" : "02.01.2020", results.get(i).get());
		}
	}

	@Test
	public void weekAndDayNumbers() {
		// Wednesday 2020-01-15: third week of its month and year under Sunday- and Monday-first weeks alike
		Date date = new GregorianCalendar(2020, 0, 15).getTime();
		assertEquals(3, DateUtils.getWeekOfMonth(date));
		assertEquals(3, DateUtils.getWeekOfYear(date));
		assertEquals(3, DateUtils.getDayOfWeek(date));
		// 2020-01-19 is a Sunday and gives 0, so with Wednesday at 3 the days count from Sunday as
		// 0.
		assertEquals(0, DateUtils.getDayOfWeek(new GregorianCalendar(2020, 0, 19).getTime()));
	}
}
