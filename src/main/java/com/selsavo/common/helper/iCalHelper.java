/*
 * Builds iCalendar (.ics) files with ical4j by collecting VEvent objects in an in-memory map keyed
 * by UID. A caller first adds an event to get its key, then passes that key to attach recurrence
 * rules, alarms, attendees, a location and descriptions, and finally calls makeICS to wrap every
 * stored event in one calendar and write it to a file. The public methods report their outcome as
 * a two-element array holding a SUCCESS or FAILURE status and a detail string. The event map is
 * the shared state and is emptied after each write, so the same instance can then collect a new
 * batch.
 */
package com.selsavo.common.helper;

import com.selsavo.common.util.DateUtils;
import com.selsavo.common.util.StringUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fortuna.ical4j.data.CalendarOutputter;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Dur;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.ValidationException;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.component.VAlarm;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.parameter.Cn;
import net.fortuna.ical4j.model.parameter.Role;
import net.fortuna.ical4j.model.parameter.XParameter;
import net.fortuna.ical4j.model.property.Action;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.DtEnd;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.Location;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Summary;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.Version;
import net.fortuna.ical4j.model.property.XProperty;

public class iCalHelper {
	/**
	 * Selects the recurrence that addRepeat builds; WEEK, MONTH_DAY and MONTH_WEEKDAY read their
	 * parameters from the repeatValue string in the formats shown, and NONE attaches no rule and
	 * yields FAILURE.
	 */
	public enum EVENT_REPEAT_TYPE {
		NONE,				//1회성
		EVERY_DAY,			//매일
		WEEK,				//매주,요일로 설정   SETTING EX)0:SU, 1:MO, 2:TU, 3:WE, 4:TH, 5:FR, 6:SA 를 ,로 구분
		WEEK_WORKDAYS,		//매주 월~금
		WEEK_WEEKEND,		//매주 주말
		MONTH_DAY,			//매달,일자로 설정		SETTING EX)매달 15,20 이면 15,20
		MONTH_WEEKDAY,		//매달,요일로 설정		SETTING EX)매달 3번째 금요일이면 3|5
		COUTN				//반복회수		SETTING EX)5이면 5번 반복
	}
	
	/**
	 * Maps the numeric weekday codes 0 to 6 to ical4j weekdays, Sunday first; any other code looks
	 * up null, which addRepeat treats as invalid input.
	 */
	private final Map<Integer,WeekDay> weekDayMap = new HashMap<Integer,WeekDay>(){{
		put(0,WeekDay.SU);
		put(1,WeekDay.MO);
		put(2,WeekDay.TU);
		put(3,WeekDay.WE);
		put(4,WeekDay.TH);
		put(5,WeekDay.FR);
		put(6,WeekDay.SA);
	}};
	
	/**
	 * getDuration turns each value except NONE into a negative offset, so the alarm fires before
	 * the event starts.
	 */
	public enum ALARM_TYPE { //알람타입
		NONE,
		BEFORE_5MINUTE,
		BEFORE_10MINUTE,
		BEFORE_15MINUTE,
		BEFORE_30MINUTE,
		BEFORE_1HOUR,
		BEFORE_2HOUR,
		BEFORE_1DAY,
		BEFORE_1WEEK
	}

	
	/**
	 * Holds the events waiting to be written, keyed by the UID that is also stored in each event;
	 * every mutator looks its event up here.
	 */
	private Map<String, VEvent> eventMap = new HashMap<String, VEvent>();	//이벤트 리스트
	
	public iCalHelper(){
		
	}

	/**
	 * Creates the empty calendar wrapper with PRODID, VERSION 2.0 and GREGORIAN CALSCALE
	 * properties; makeICS then adds the stored events to it.
	 */
	private Calendar makeCalendar(){								//Calendar 생성
		Calendar calendar = new Calendar();
		calendar.getProperties().add(new ProdId("-//Ben Fortuna//iCal4j 1.0//EN"));
		calendar.getProperties().add(Version.VERSION_2_0);
		calendar.getProperties().add(CalScale.GREGORIAN);
		return calendar;
	}

	public String[] addEvent(Date startDate, String subject) {		//이벤트 생성
		return addEvent(startDate, null, subject, false, null);
	}
	
	public String[] addEvent(Date startDate, String subject, boolean allDay) {		//이벤트 생성
		return addEvent(startDate, null, subject, allDay, null);
	}
	
	public String[] addEvent(Date startDate, Date endDate, String subject, boolean allDay)								//이벤트 생성
	{
		return addEvent(startDate,endDate,subject,allDay,null);
	}
	
	/**
	 * Builds a VEvent with summary, start, end and UID and stores it; the returned key is the
	 * handle that every other method needs.
	 */
	public String[] addEvent(Date startDate, Date endDate, String subject, boolean allDay, String key)			//이벤트 생성
	{
		// A missing end makes the event end at its own start.
		if(endDate ==null)
			endDate = startDate;
		
		VEvent event = new VEvent();
		event.getProperties().add(new Summary(subject));

		// All-day events use ical4j's date-only Date, which drops the time of day; otherwise
		// DateTime keeps it.
		if(allDay){
			event.getProperties().add(new DtStart(new net.fortuna.ical4j.model.Date(startDate)));
			event.getProperties().add(new DtEnd(new net.fortuna.ical4j.model.Date(endDate)));
		}else{
			event.getProperties().add(new DtStart(new DateTime(startDate)));
			event.getProperties().add(new DtEnd(new DateTime(endDate)));			
		}

		// A key that StringUtils.nullCheck rejects is replaced by a random UUID; a supplied key
		// that already exists replaces the earlier event in the map.
		if(StringUtils.nullCheck(key))
			key = UUID.randomUUID().toString();
		
		event.getProperties().add(new Uid(key));
		eventMap.put(key, event);
		return new String[] {"SUCCESS", key};
	}
	
	public String[] addRepeat(String key , EVENT_REPEAT_TYPE repeatType){							//반복 추가
		return addRepeat(key, repeatType, null, null);
	}
	
	public String[] addRepeat(String key ,EVENT_REPEAT_TYPE repeatType, String repeatValue){			//반복 추가
		return addRepeat(key, repeatType, repeatValue, null);
	}

	/**
	 * Builds one RRULE with interval 1 from the type and value, optionally bounded by an UNTIL
	 * taken from endDate, and appends it to the event. Calling it again adds a second rule rather
	 * than replacing the first.
	 */
	public String[] addRepeat(String key ,EVENT_REPEAT_TYPE repeatType, String repeatValue, Date endDate){			//반복 추가	option : finish type is COUTN(value = 회수), .. is Date(value = date)
		if(eventMap == null || eventMap.get(key) == null)
			return  new String[] {"FAILURE", "event is null"};
	
		boolean ok=false;
        Recur recur = new Recur();
        recur.setInterval(1);		//반복 간격
        
        // UNTIL is stored as a date without a time of day.
        if(endDate != null)
        	recur.setUntil( new net.fortuna.ical4j.model.Date(endDate));
        
        switch(repeatType)
        {
        case EVERY_DAY:
        	recur.setFrequency(Recur.DAILY);
        	ok = true;
        	break;
        case WEEK_WORKDAYS:
        	recur.setFrequency(Recur.WEEKLY);
            recur.getDayList().add(WeekDay.MO);
            recur.getDayList().add(WeekDay.TU);
            recur.getDayList().add(WeekDay.WE);
            recur.getDayList().add(WeekDay.TH);
            recur.getDayList().add(WeekDay.FR);
            ok = true;
        	break;
        case WEEK_WEEKEND:
        	recur.setFrequency(Recur.WEEKLY);
        	recur.getDayList().add(WeekDay.SU);
            recur.getDayList().add(WeekDay.SA);
            ok = true;
            break;
        case WEEK:					//매주,요일로 설정   SETTING EX)0:SU, 1:MO, 2:TU, 3:WE, 4:TH, 5:FR, 6:SA 를 ,로 구분
        	recur.setFrequency(Recur.WEEKLY);
        	if(StringUtils.nullCheck(repeatValue))
        		return new String[] {"FAILURE", "repeat value is null"};
        	
        	// For "1,3,5" the rule gets MO, WE and FR. Non-numeric parts are skipped, but a number
        	// outside 0..6 returns FAILURE before any rule is attached.
        	String[] weekValues = repeatValue.split(",");
        	for(String value : weekValues)
        	{
        		if(StringUtils.isNumber(value))
        		{
        			WeekDay d = weekDayMap.get(Integer.parseInt(value));
        			if(d == null)
        				return new String[] {"FAILURE", "repeat value is null"};
        			
        			recur.getDayList().add(d);
        		}
        	}
        	
        	ok = true;
        	break;
        case MONTH_DAY:				//매달,일자로 설정		SETTING EX)15,20 이면 15,20
        	if(StringUtils.nullCheck(repeatValue))
        		return new String[] {"FAILURE", "repeat value is null"};
        	
        	recur.setFrequency(Recur.MONTHLY);
        	String[] monthValues = repeatValue.split(",");
        	for(String value : monthValues)
        	{
        		// Parts that are not numbers are skipped without error, so "15,x" yields only day
        		// 15.
        		if(StringUtils.isNumber(value))
        			recur.getMonthDayList().add(new Integer(value));
        	}
        	ok = true;
        	break;
        case MONTH_WEEKDAY:			//매달,요일로 설정		SETTING EX)매달 3번째 금요일이면 3|5
        	recur.setFrequency(Recur.MONTHLY);
        	
        	//값이 없으면 시작일로 월간 주차와 요일을 계산해서 처리함
        	if(StringUtils.nullCheck(repeatValue) || repeatValue.indexOf("|") < 0)
        	{
        		// With no "week|day" value, the week of month and weekday are taken from the
        		// event's own start date through DateUtils. The weekday code is looked up in
        		// weekDayMap, so it has to follow the same Sunday-first 0 to 6 numbering.
        		Date  s = eventMap.get(key).getStartDate().getDate();
        		int week = DateUtils.getWeekOfMonth(s);
        		int dayofweek = DateUtils.getDayOfWeek(s);
        		WeekDay d = weekDayMap.get(dayofweek);
                recur.getDayList().add(new WeekDay(d, week));
                ok = true;
                break;
        	}
        	
        	// "3|5" splits into week 3 and weekday 5, giving 3FR (third Friday). Anything other
        	// than two numeric parts, or a weekday outside 0..6, leaves ok false and returns FAILURE.
        	String[] values = repeatValue.split("\\|");
        	if(values == null || values.length != 2 || !StringUtils.isNumber(values[0]) || !StringUtils.isNumber(values[1]))
        		break;

        	int week = Integer.valueOf(values[0]);
        	int dayofweek = Integer.valueOf(values[1]);
        	WeekDay d = weekDayMap.get(dayofweek);
        	if(d == null)
        		break;
            recur.getDayList().add(new WeekDay(d, week));
            ok = true;
        	break;
        case COUTN:					//반복회수		SETTING EX)5이면 5번 반복
            		if(StringUtils.notNullCheck(repeatValue) && StringUtils.isNumber(repeatValue))
            		{
            			Integer count = Integer.valueOf(repeatValue);
            			recur.setCount(count);
            		}
        	break;
        case NONE:  break;
        }
        
        // The rule is attached only here, so any return or break that leaves ok false leaves the
        // event unchanged.
        if(ok)
        {
        	RRule rule = new RRule(recur);
        	eventMap.get(key).getProperties().add(rule);
        	return new String[] {"SUCCESS", ""};
        }
        else
        {
        	return new String[] {"FAILURE", "this function is not developments"};
        }
	}
	
	public String[] addAlarm(String key, Date date ) { //알람설정
		return addAlarm(key,date, null,null);
	}
	
	public String[] addAlarm(String key, Date date, String message ) { //알람설정
		return addAlarm(key,date, null,message);
	}
	
	public String[] addAlarm(String key, ALARM_TYPE alarmType) { //알람설정
		return addAlarm(key,null, alarmType,null);
	}
	
	public String[] addAlarm(String key, ALARM_TYPE alarmType, String message) { //알람설정
		return addAlarm(key,null, alarmType,message);
	}
	
	/**
	 * An explicit date becomes an absolute TRIGGER and takes precedence over the type; otherwise
	 * the type's duration gives a relative trigger. A message makes it a DISPLAY alarm with that
	 * text as DESCRIPTION; without one it becomes an AUDIO alarm.
	 */
	private String[] addAlarm(String key, Date dt, ALARM_TYPE type, String message) { //알람설정
		if(StringUtils.nullCheck(key) || eventMap.get(key) == null)
			return new String[] {"FAILURE", "key is wrong"};
		
		VAlarm alarm = null;
		String result[] = new String[] {"SUCCESS", ""};
		if(dt != null)
		{
			alarm = new VAlarm(new DateTime(dt));
		}
		else if(type !=null && type != ALARM_TYPE.NONE){
			alarm = new VAlarm(getDuration(type));
		}
		else	// ALARM_TYPE.NONE has no trigger duration
			return new String[] {"FAILURE", "unknown type"};
		
		if(StringUtils.notNullCheck(message))
		{
			alarm.getProperties().add(Action.DISPLAY);
			alarm.getProperties().add(new Description(message));
		}
		else{
			alarm.getProperties().add(Action.AUDIO);			
		}
		
		// Alarms go into the event's alarm list and are written as VALARM components nested inside
		// the VEVENT.
		eventMap.get(key).getAlarms().add(alarm);
		 
		return result;
	}
	
	public String[] addAttendee(String key, String name){ //참석자 추가
		return addAttendee(key, name, null);
	}
	
	public String[] addAttendee(String key, String name, String email){ //참석자 추가
		return addAttendee(key,name,email,true);
	}
	
	/**
	 * At least one of name and email is required. The email becomes a mailto URI, the name becomes
	 * a CN parameter, and mandentory chooses between the required and optional participant roles.
	 */
	public String[] addAttendee(String key, String name, String email, boolean mandentory){ //참석자 추가
		if(StringUtils.nullCheck(key) || (StringUtils.nullCheck(name) && StringUtils.nullCheck(email)))
			return new String[] {"FAILURE", "parameter is null"};
		
		if(eventMap.get(key) == null)
			return new String[] {"FAILURE", "key is wrong"};
		
		URI uri = null;
		if(StringUtils.notNullCheck(email))
			uri = URI.create("mailto:"+email);
		
		Attendee attendee = new Attendee(uri);
		Role role = null;
		if(mandentory)
			role = Role.REQ_PARTICIPANT;
		else
			role = Role.OPT_PARTICIPANT;
	
		attendee.getParameters().add(role);
		if(StringUtils.notNullCheck(name)){
			Cn cn = new Cn(name);
			attendee.getParameters().add(cn);
		}
		
		eventMap.get(key).getProperties().add(attendee);
		return new String[] {"SUCCESS", ""};
	}

	/**
	 * Each call adds another LOCATION property rather than replacing an earlier one.
	 */
	public String[] setLocation(String key, String location){ //장소설정
		if(StringUtils.nullCheck(key) || StringUtils.nullCheck(location))
			return new String[] {"FAILURE", "parameter is null"};
		
		if(eventMap.get(key) == null)
			return new String[] {"FAILURE", "key is wrong"};
		
		eventMap.get(key).getProperties().add(new Location(location));
		return new String[] {"SUCCESS", ""};
	}
	
	/**
	 * Plain text goes into the standard DESCRIPTION property through addDescription.
	 */
	public String[] addDescriptionTEXT(String key, String text){  //추가내용 추가(문자열)
		if(StringUtils.nullCheck(key) || eventMap.get(key) == null)
			return new String[] {"FAILURE", "parameter is null"};
		
		return addDescription(key,new Description(text));
	}
	
	public String[] addDescriptionHTML(String key, String html) {  //추가내용 추가(html), text=null
		return addDescriptionHTML(key,html,null);
	}
	
	/**
	 * The HTML is stored in an X-ALT-DESC property tagged FMTTYPE=text/html. Optional plain text
	 * is added alongside it as DESCRIPTION, and that call's result becomes the returned result.
	 */
	public String[] addDescriptionHTML(String key, String html, String text) {  //추가내용 추가(html, 문자열)
		
		if(StringUtils.nullCheck(html) || StringUtils.nullCheck(key) || eventMap.get(key) == null)
			return new String[] {"FAILURE", "parameter is null"};
		
		XProperty htmlProperty = new XProperty("X-ALT-DESC", html);
		XParameter param = new XParameter("FMTTYPE", "text/html");
		htmlProperty.getParameters().add(param);
		
		eventMap.get(key).getProperties().add(htmlProperty);

		if(StringUtils.notNullCheck(text))
			return addDescription(key,new Description(text));
		else
			return new String[] {"SUCCESS", ""};
	}

	private String[] addDescription(String key, Description d) {  //추가내용 추가
		if(StringUtils.nullCheck(key) || eventMap.get(key) == null || d == null)
			return new String[] {"FAILURE", "parameter is null or model null"};
		
		eventMap.get(key).getProperties().add(d);
		return new String[] {"SUCCESS", ""};
	}

    /**
     * Maps an alarm type to a negative Dur of days, hours, minutes and seconds; for example,
     * BEFORE_2HOUR gives minus two hours, and a week is expressed as minus seven days. NONE falls
     * through to null, and addAlarm never passes it in.
     */
    private Dur getDuration(ALARM_TYPE type){
    	switch(type)
    	{
    	case BEFORE_5MINUTE: 	return new Dur(0, 0, -5, 0);
    	case BEFORE_10MINUTE: 	return new Dur(0, 0, -10, 0);
    	case BEFORE_15MINUTE: 	return new Dur(0, 0, -15, 0);
    	case BEFORE_30MINUTE: 	return new Dur(0, 0, -30, 0);
    	case BEFORE_1HOUR: 	return new Dur(0, -1, 0, 0);
    	case BEFORE_2HOUR: 	return new Dur(0, -2, 0, 0);
    	case BEFORE_1DAY: 		return new Dur(-1, 0, 0, 0);
    	case BEFORE_1WEEK: 	return new Dur(-7, 0, 0, 0);
    	}
    	
    	return null;
    }
	
	/**
	 * CalendarOutputter validates the calendar while writing it. Validation and I/O errors become
	 * a FAILURE result carrying the exception message, and try-with-resources closes the stream on
	 * both paths.
	 */
	private String[] saveICS(Calendar calendar, String path){
		try (final OutputStream os = new FileOutputStream(path)) {
			CalendarOutputter outputter = new CalendarOutputter();
			outputter.output(calendar, os);
			return new String[] {"SUCCESS", path};
		} catch (ValidationException |IOException e) {
			e.printStackTrace();
			return new String[] {"FAILURE", e.getMessage()};
		}
	}
	
	/**
	 * Puts every stored event into one calendar and writes it to path. The events are cleared
	 * whether or not the write succeeds, so after a failed write the events have to be added
	 * again.
	 */
	public String[] makeICS(String path){					//최종 ICS 생성
		if(eventMap==null||eventMap.size()==0)
			return new String[] {"FAILURE", "events is null"};
		
		Calendar calendar = makeCalendar();
		for(String key : eventMap.keySet())
			calendar.getComponents().add(eventMap.get(key));
		
		final String[] ok = saveICS(calendar, path);
		clear();
		return ok;
	}
	
	private void clear(){
		eventMap.clear();
	}
}
