/*
 * Exercises iCalHelper by adding events, repeats, alarms, attendees, a location and descriptions
 * by key, then writing them with makeICS. The resulting .ics file is checked as text. The other
 * tests check the FAILURE status and message that each call returns for bad input instead of
 * throwing.
 */
package com.selsavo.common.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.selsavo.common.helper.iCalHelper.ALARM_TYPE;
import com.selsavo.common.helper.iCalHelper.EVENT_REPEAT_TYPE;

public class iCalHelperTest {
	/**
	 * The status array returned on success by calls that carry no key or path in element 1.
	 */
	private static final String[] OK = { "SUCCESS", "" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Date date(int year, int month, int day, int hour) {
		// GregorianCalendar months start at 0, so month - 1 lets callers write calendar months;
		// minutes are 0, in the default time zone.
		return new GregorianCalendar(year, month - 1, day, hour, 0).getTime();
	}

	@Test
	public void writesEventsToIcsFile() throws Exception {
		iCalHelper ical = new iCalHelper();
		// The fifth argument sets the event key, which comes back as element 1.
		String key = ical.addEvent(date(2021, 3, 1, 10), date(2021, 3, 1, 11), "주간 회의", false, "meeting-1")[1];
		assertEquals("meeting-1", key);
		// Days 1,3,5 become BYDAY=MO,WE,FR, and the end date becomes UNTIL=20210630.
		assertArrayEquals(OK, ical.addRepeat(key, EVENT_REPEAT_TYPE.WEEK, "1,3,5", date(2021, 6, 30, 0)));
		// A second repeat on the same key is kept alongside the first; "3|5" becomes BYDAY=3FR,
		// the third Friday.
		assertArrayEquals(OK, ical.addRepeat(key, EVENT_REPEAT_TYPE.MONTH_WEEKDAY, "3|5"));
		assertArrayEquals(OK, ical.addAlarm(key, ALARM_TYPE.BEFORE_15MINUTE, "곧 시작합니다"));
		// With no text, the alarm is written as AUDIO rather than DISPLAY.
		assertArrayEquals(OK, ical.addAlarm(key, ALARM_TYPE.BEFORE_1DAY));
		assertArrayEquals(OK, ical.addAttendee(key, "홍길동", "hong@example.com"));
		assertArrayEquals(OK, ical.addAttendee(key, "Guest"));
		assertArrayEquals(OK, ical.setLocation(key, "3층 회의실"));
		assertArrayEquals(OK, ical.addDescriptionHTML(key, "<b>agenda</b>", "agenda"));

		String allDay = ical.addEvent(date(2021, 3, 2, 0), "휴가", true)[1];
		assertArrayEquals(OK, ical.addRepeat(allDay, EVENT_REPEAT_TYPE.EVERY_DAY));

		File ics = new File(tmp.getRoot(), "events.ics");
		assertArrayEquals(new String[] { "SUCCESS", ics.getPath() }, ical.makeICS(ics.getPath()));
		// Removing each CRLF followed by a space undoes iCalendar line folding, so long properties
		// can be matched whole.
		String text = new String(Files.readAllBytes(ics.toPath()), StandardCharsets.UTF_8).replace("\r\n ", "");
		assertTrue(text.contains("RRULE:FREQ=WEEKLY;UNTIL=20210630;INTERVAL=1;BYDAY=MO,WE,FR"));
		assertTrue(text.contains("RRULE:FREQ=MONTHLY;INTERVAL=1;BYDAY=3FR"));
		assertTrue(text.contains("RRULE:FREQ=DAILY;INTERVAL=1"));
		assertTrue(text.contains("DTSTART;VALUE=DATE:20210302"));
		assertTrue(text.contains("BEGIN:VALARM\r\nTRIGGER:-PT15M\r\nACTION:DISPLAY\r\nDESCRIPTION:곧 시작합니다"));
		assertTrue(text.contains("TRIGGER:-P1D\r\nACTION:AUDIO"));
		assertTrue(text.contains("ATTENDEE;ROLE=REQ-PARTICIPANT;CN=\"홍길동\":mailto:hong@example.com"));
		assertTrue(text.contains("ATTENDEE;ROLE=REQ-PARTICIPANT;CN=Guest"));
		assertTrue(text.contains("LOCATION:3층 회의실"));
		assertTrue(text.contains("X-ALT-DESC;FMTTYPE=text/html:<b>agenda</b>"));
		assertTrue(text.contains("DESCRIPTION:agenda"));

		// Events are not kept after a successful write, so a second call fails.
		assertArrayEquals(new String[] { "FAILURE", "events is null" }, ical.makeICS(ics.getPath()));
	}

	@Test
	public void refusesBadRepeatsAndAttendees() {
		iCalHelper ical = new iCalHelper();
		String key = ical.addEvent(date(2021, 3, 1, 10), "event")[1];
		// 9 is not a weekday number, so the call fails instead of writing a rule.
		assertArrayEquals(new String[] { "FAILURE", "repeat value is null" }, ical.addRepeat(key, EVENT_REPEAT_TYPE.WEEK, "9"));
		assertArrayEquals(new String[] { "FAILURE", "event is null" }, ical.addRepeat("no-such-key", EVENT_REPEAT_TYPE.EVERY_DAY));
		assertArrayEquals(new String[] { "FAILURE", "parameter is null" }, ical.addAttendee(key, null, null));
	}

	@Test
	public void refusesAlarmsAndDescriptionsWithoutEvent() {
		iCalHelper ical = new iCalHelper();
		String key = ical.addEvent(date(2021, 3, 1, 10), "event")[1];
		assertArrayEquals(new String[] { "FAILURE", "unknown type" }, ical.addAlarm(key, ALARM_TYPE.NONE));
		assertArrayEquals(new String[] { "FAILURE", "key is wrong" }, ical.addAlarm("no-such-key", ALARM_TYPE.BEFORE_1HOUR));
		assertArrayEquals(new String[] { "FAILURE", "key is wrong" }, ical.addAlarm("", new Date(), "alarm"));
		// addDescriptionHTML reports an unknown key as a null parameter, unlike addAlarm.
		assertArrayEquals(new String[] { "FAILURE", "parameter is null" }, ical.addDescriptionHTML("no-such-key", "<b>x</b>"));
	}
}
