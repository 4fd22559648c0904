/*
 * Recolours day labels from the event codes of every registered colour source. For each source it
 * calls calculateDays with the month and year. It then looks up each non-empty label's day number
 * and sets the foreground from that day's event code. Later sources can overwrite colours set by
 * earlier ones.
 */
package org.brisadex;

import java.util.Vector;

public class DayOfMonthColourListener {

	private Vector<DayOfMonthColourInterface> 
		dayColourManager = new Vector<DayOfMonthColourInterface>();
	
	public void registerDayOfMonthCoulourInterface(DayOfMonthColourInterface dayOfMonthColourInterface) {
		
		dayColourManager.add(dayOfMonthColourInterface);
		
	}
	
	public void setLabelForeGroundColour(int month, int year, CalendarDayNameLabel[][] dateLabels) {
	
		for(int i=0; i<dayColourManager.size(); i++) {

			DayOfMonthColourInterface 
				dayOfMonthColourInterface =  
					dayColourManager.
						get(i);

			dayOfMonthColourInterface.calculateDays(month, year);

			//go through labels
			for(int x=0; x<dateLabels.length; x++) {

				for(int y=0; y<dateLabels[x].length; y++) {
					
					// Blank cells are skipped, so parseInt only sees the day numbers written by
					// setDate.
					if(dateLabels[x][y] == null
						|| dateLabels[x][y].getText().equals("")){
						
						continue;
						
					}
					
					CalendarDay calendarDay = dayOfMonthColourInterface.getDay(Integer.parseInt(dateLabels[x][y].getText()));
					// Only EVENT_STANDARD and EVENT_HOLIDAY change the colour. A day marked
					// EVENT_SUNDAY or EVENT_NOTHING keeps whatever colour it had.
					if(calendarDay != null) {
						
						//change label color if the day has an event
						if(calendarDay.getActiveEvent()==
							CalendarDay.EVENT_STANDARD) {
							
							dateLabels[x][y].
								setForeground(
										CalendarDayNameLabel.MOUSE_DAY_FILLED_WITH_DATA);

						}
						else if(calendarDay.getActiveEvent()==
							CalendarDay.EVENT_HOLIDAY) {
							
							dateLabels[x][y].
								setForeground(
										CalendarDayNameLabel.MOUSE_DAY_FILLED_HOLIDAY);

						}
						
					}
					else if(i == 0) {
						//reset the normal colour if it is not filled (by the first interface only, so that a later one does not erase the colours of an earlier one)
						
						if(y!=0) {
							
							// Outside column 0, an unmarked day gets white text if selected and
							// black otherwise. Column 0 always gets the Sunday red.
							if(dateLabels[x][y].isSelected()) {
								
								dateLabels[x][y].setForeground(CalendarDayNameLabel.MOUSE_SELECTED_FG_COLOR);
								
							}
							else {
								dateLabels[x][y].setForeground(CalendarDayNameLabel.MOUSE_NOT_SELECTED_FG_COLOR);

							}
							
						}
						else {
							dateLabels[x][y].setForeground(CalendarDayNameLabel.MOUSE_SUNDAY_FG_COLOR);
							
						}
						
					}
					
					dateLabels[x][y].updateUI();
					
				}
				
			}
			
		}
		
	}
	
}
