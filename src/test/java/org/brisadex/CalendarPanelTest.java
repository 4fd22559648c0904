/*
 * Checks how CalendarPanel colours day labels from registered DayOfMonthColourInterface instances.
 * Each test registers markers for days of March 2013 and shows that month through the panel's own
 * combo box and spinner. It then reads the labels' foreground after updateUI.
 */
package org.brisadex;

import static org.junit.Assert.assertEquals;
import static support.TestSupport.dayLabel;
import static support.TestSupport.edt;
import static support.TestSupport.showMonth;

import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class CalendarPanelTest {

	/** Marks one day of March 2013 with an event. */
	private static DayOfMonthColourInterface marking(int day, int event) {
		return new DayOfMonthColourInterface() {
			@Override
			protected void calculateDays(int month, int year) {
				// The base calculation runs first, then the one day is added only for month 3 of
				// 2013. The tests pass 2 to showMonth, which counts from 0, so the panel must hand
				// calculateDays a month counted from 1.
				super.calculateDays(month, year);
				if (month == 3 && year == 2013) {
					addDay(day, event);
				}
			}
		};
	}

	@Test
	public void aBuddhistEraLocaleShowsTheGregorianDaysOfItsYear() {
		CalendarPanel calendar = edt(() -> new CalendarPanel(new Locale("th", "TH"), null, null));
		calendar.getDayOfMonthColourListener().registerDayOfMonthCoulourInterface(marking(5, CalendarDay.EVENT_STANDARD));
		// 2556 of the Buddhist era is 2013
		showMonth(calendar, 2, 2556);
		edt(() -> calendar.updateUI());
		// Day 1 of the shown month must be a Gregorian date in 2013. getYear counts from 1900 and
		// getDay gives 0 for Sunday, so 5 is Friday.
		Date first = edt(() -> dayLabel(calendar, 1).getDate());
		assertEquals(2013, first.getYear() + 1900);
		assertEquals("Friday", 5, first.getDay());
		assertEquals(CalendarDayNameLabel.MOUSE_DAY_FILLED_WITH_DATA, edt(() -> dayLabel(calendar, 5).getForeground()));
	}

	@Test
	public void theDaysOfEachColourInterfaceKeepTheirColour() {
		CalendarPanel calendar = edt(() -> new CalendarPanel(Locale.ENGLISH, null, null));
		calendar.getDayOfMonthColourListener().registerDayOfMonthCoulourInterface(marking(5, CalendarDay.EVENT_STANDARD));
		// A second interface marks day 6 as a holiday. Both days must keep their own colour, so
		// one interface's days must not overwrite another's.
		calendar.getDayOfMonthColourListener().registerDayOfMonthCoulourInterface(marking(6, CalendarDay.EVENT_HOLIDAY));
		showMonth(calendar, 2, 2013);
		edt(() -> calendar.updateUI());
		assertEquals(CalendarDayNameLabel.MOUSE_DAY_FILLED_WITH_DATA, edt(() -> dayLabel(calendar, 5).getForeground()));
		assertEquals(CalendarDayNameLabel.MOUSE_DAY_FILLED_HOLIDAY, edt(() -> dayLabel(calendar, 6).getForeground()));
	}
}
