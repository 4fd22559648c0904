/*
 * Callback run with the selected day, month (1 to 12) and full year.
 */
package org.brisadex;

public interface CalendarSelectionTask {

	public void doTask(int day, int month, int year);	
	
}
