/*
 * Builds a weekly repeating meeting with an attendee and an alarm, plus an all-day event, and
 * writes them to a file. It then mails that file as an attachment, printing each step's status
 * array along the way.
 */
package com.selsavo.common;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import com.selsavo.common.helper.MailHelper;
import com.selsavo.common.helper.iCalHelper;
import com.selsavo.common.helper.mail.CONTENT_TYPE;
import com.selsavo.common.helper.mail.MAIL_TYPE;

/**
 * The library's short example: writes a calendar of two events, then mails it over SEND_MAIL.
 * Arguments: host port icsPath
 */
public class Example {
	public static void main(String[] args) {
		long hour = 60 * 60 * 1000L;
		// The first event starts one day from now and lasts one hour.
		Date start = new Date(System.currentTimeMillis() + 24 * hour);

		iCalHelper ical = new iCalHelper();
		// Element 1 of addEvent's result is the event key that the later calls need.
		String key = ical.addEvent(start, new Date(start.getTime() + hour), "주간 회의", false)[1];
		System.out.println(Arrays.toString(ical.addRepeat(key, iCalHelper.EVENT_REPEAT_TYPE.WEEK, "1,3,5")));
		System.out.println(Arrays.toString(ical.addAttendee(key, "홍길동", "hong@example.com")));
		System.out.println(Arrays.toString(ical.addAlarm(key, iCalHelper.ALARM_TYPE.BEFORE_15MINUTE, "곧 시작합니다")));
		System.out.println(Arrays.toString(ical.addEvent(start, "워크숍", true)));
		// makeICS must run before addFile so that the attached file already exists.
		System.out.println(Arrays.toString(ical.makeICS(args[2])));

		MailHelper mail = new MailHelper(MAIL_TYPE.SEND_MAIL);
		mail.setConnectInfo(args[0], Integer.parseInt(args[1]));
		mail.setFrom("일정 알림", "calendar@example.com");
		mail.addTo("홍길동", "hong@example.com");
		mail.setContentType(CONTENT_TYPE.HTML);
		mail.addFile(new File(args[2]));
		System.out.println(Arrays.toString(mail.send("회의 일정", "<p>일정을 첨부합니다.</p>")));
	}
}
