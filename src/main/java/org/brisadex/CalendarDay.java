/*
 * Pairs a day-of-month number with an event code, one of the four EVENT_ constants, which the
 * day-colouring code looks up by day number.
 */
package org.brisadex;

public class CalendarDay {
	public static final int EVENT_NOTHING = 0;
	public static final int EVENT_STANDARD = 1;
	public static final int EVENT_SUNDAY = 2;
	public static final int EVENT_HOLIDAY = 3;
	
	private int day = 0;
	private int activeEvent = EVENT_NOTHING;	
	
	public CalendarDay(int day, int activeEvent){
        
        this.day = day;
        this.activeEvent = activeEvent;
        
    }
    
    public int getDay() {
        
        return day;
        
    }    
    public int getActiveEvent() {
        
        return activeEvent;
        
    }
    
    /**
     * Only the three real event codes are stored, and any other value, EVENT_NOTHING included,
     * becomes EVENT_STANDARD. The constructor does not check and stores whatever code it is given.
     */
    public void setActiveEvent(int activeEvent) {
        
        if(activeEvent == CalendarDay.EVENT_STANDARD 
        		|| activeEvent == CalendarDay.EVENT_SUNDAY
        		|| activeEvent == CalendarDay.EVENT_HOLIDAY) {

        	this.activeEvent = activeEvent;
            
        }
        else {
            
            this.activeEvent = CalendarDay.EVENT_STANDARD;
            
        }
        
    }
    
}
