/*
 * Tracks which day label is selected and notifies registered tasks when the selection changes. A
 * label's click calls setSelectedCalendarDayNameLabel. It unselects the previous label, highlights
 * the new one and calls each registered CalendarSelectionTask with the new label's date.
 */
package org.brisadex;

import java.util.Vector;

public class CalendarDayNameSelectionListener {
	
	private Vector<CalendarSelectionTask> selectionTaskManager;
	
	private CalendarDayNameLabel selectedCalendarDayNameLabel;

	/**
	 * @return the selectedCalendarDayNameLabel
	 */
	public CalendarDayNameLabel getSelectedCalendarDayNameLabel() {
		return selectedCalendarDayNameLabel;
	}

	/**
	 * @param selectedCalendarDayNameLabel the selectedCalendarDayNameLabel to set
	 */
	public void setSelectedCalendarDayNameLabel(
			CalendarDayNameLabel selectedCalendarDayNameLabel) {
		// The task list is created lazily both here and in registerCalendarSelectionTask, so
		// either method may be called first.
		if(selectionTaskManager==null) {
			selectionTaskManager = new Vector<CalendarSelectionTask>();
		}
		
		if(selectedCalendarDayNameLabel != null) {
			
			//check if there is a selected CalendarDayNameLabel
			if(this.selectedCalendarDayNameLabel != null) {
				
				this.selectedCalendarDayNameLabel.setSelected(false);
				this.selectedCalendarDayNameLabel.setOpaque(false);
				// Restores the foreground the old label saved when it was clicked.
				this.selectedCalendarDayNameLabel.setForeground(this.selectedCalendarDayNameLabel.getForegroundColor());
				
			}

			this.selectedCalendarDayNameLabel = selectedCalendarDayNameLabel;
			this.selectedCalendarDayNameLabel.setBackground(CalendarDayNameLabel.MOUSE_SELECTED_BG_COLOR);
			this.selectedCalendarDayNameLabel.setForeground(CalendarDayNameLabel.MOUSE_SELECTED_FG_COLOR);
			this.selectedCalendarDayNameLabel.setSelected(true);
			
			for(int i=0; i<selectionTaskManager.size(); i++) {
				
				// The deprecated Date fields are converted because getMonth is zero-based and
				// getYear counts from 1900. For 5 March 2024 the tasks receive 5, 3, 2024.
				int day = selectedCalendarDayNameLabel.getDate().getDate();
				int month = selectedCalendarDayNameLabel.getDate().getMonth() + 1;
				int year = selectedCalendarDayNameLabel.getDate().getYear() + 1900;
				selectionTaskManager.get(i).doTask(day, month, year);
				
			}
			
		}
		
	}
	
	public void registerCalendarSelectionTask(CalendarSelectionTask calendarSelectionTask) {
		
		if(selectionTaskManager==null){
			selectionTaskManager = new Vector<CalendarSelectionTask>();
		}

		selectionTaskManager
			.add(calendarSelectionTask);
		
	}

}
