/*
 * Base for sources of per-day event codes. calculateDays empties the list, addDay keeps at most
 * one entry per day number by replacing an earlier one, and getDay returns the entry for a day or
 * null.
 */
package org.brisadex;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class DayOfMonthColourInterface {

	private ArrayList<CalendarDay> days = new ArrayList<CalendarDay>();
	private Iterator<CalendarDay> dayIterator;
	
	private void clearDayList() {
		
		days.clear();
		
	}
	
	protected void addDay(int day, int activeEvent) {
		
		CalendarDay calendarDay = getDay(day);
		if(calendarDay != null) {
			
			days.remove(calendarDay);
			
		}
		
		days.
			add(
					new CalendarDay(
							day,
							activeEvent));
		
	}
	
	protected void calculateDays(int month, int year) {
		
		clearDayList();
		
	}
	
	public CalendarDay getDay(int day) {

		CalendarDay calendarDay = null;
		
		// Linear scan. The result is reset to null after each miss, so it stays null when no entry
		// matches.
		dayIterator = days.iterator();
		
		while(dayIterator.hasNext()) {
			
			calendarDay = dayIterator.next();
			
			if(calendarDay.getDay() == day) {
				
				break;
				
			}
			
			calendarDay = null;
			
		}
		
		return calendarDay;
		
	}
	
}
