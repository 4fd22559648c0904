package org.brisadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CalendarPanel extends JPanel implements CalendarSelectionTask{
	private static final long serialVersionUID = 1L;
	public final static int SUNDAY = 0;
	public final static int MONDAY = 1;
	public final static int TUESDAY = 2;
	public final static int WEDNESDAY = 3;
	public final static int THURSDAY = 4;
	public final static int FRIDAY = 5;
	public final static int SATURDAY = 6;

	/**
	 * First year offered in the year spinner, counted from 1900.
	 */
	private int startYear = 70;

	/**
	 * End (exclusive) of the years offered in the year spinner, counted from 1900.
	 */
	private int endYear =200;
	
	/**
	 * Year, month and week of day names.
	 */
	private Map<Integer, String> weekDays = new HashMap<Integer, String>();
	/**
	 * Keys are Date.getMonth values, 0 for January to 11 for December.
	 */
	private Map<Integer, String> months = new HashMap<Integer, String>();
	/**
	 * Keys are years since 1900, values four-digit strings, e.g. 124 -> "2024".
	 */
	private Map<Integer, String> years = new HashMap<Integer, String>();
	private Locale currentLocale;

	/**
	 * The whole calendar panel.
	 */
	private JPanel calendarPanel = new JPanel();
	
	/**
	 * Only the combo boxes and the spinner panel.
	 */
	private JPanel comboBoxPanel = new JPanel();
	
	/**
	 * Month and days -> {@link CalendarDayNameLabel}.
	 */
	private JPanel monthSelPanel = new JPanel();
	
	/**
	 * Week day names of month <code>Mon,Tue,Wed,Thu,Fri,Sat,Sun</code>.
	 */
	private JPanel dayNamePanel = new JPanel();
	
	/**
	 * Panel with all {@link CalendarDayNameLabel}.
	 */
	private JPanel daySelPanel = new JPanel();
	
	/**
	 * {@link LayoutManager} for the whole {@link #calendarPanel}. 
	 */
	private LayoutManager calendarPanelLayout = new BorderLayout(5,5);
	
	/**
	 * {@link LayoutManager} for {@link #dayNamePanel}. 
	 */
	private LayoutManager dayNamePanelLayout = new GridLayout(1, 7, 5, 5);
	
	/**
	 * {@link LayoutManager} for {@link #daySelPanel}. 
	 */
	private LayoutManager daySelPanelLayout = new GridLayout(0, 7, 5, 5);
	
	/**
	 * {@link LayoutManager} for {@link #monthSelPanel}. 
	 */
	private LayoutManager monthSelPanelLayout = new BorderLayout(5, 5);

	/**
	 * Date object manager.
	 */
	private Date date;
	
	/**
	 * Day names of the week.
	 */
	private JLabel[] searchedDayLabel;
	
	/**
	 * All date labels of the current calendar month.
	 */
	private CalendarDayNameLabel[][] dateLabels;
	
	/**
	 * Selection of the month of the year in the calendar. 
	 */
	private JComboBox monthComboBox = new JComboBox();
	
	/**
	 * {@link SpinnerListModel} for {@link #yearSpinner}.
	 */
	private SpinnerModel yearSpinnerModel = 
		new SpinnerListModel();
	
	/**
	 * Selection of the year in the calendar.
	 */
	private JSpinner yearSpinner = new JSpinner(yearSpinnerModel);
	
	/**
	 * {@link ItemListener} for {@link #monthComboBox}.
	 */
	private MonthChooserComboBoxItemListener monthChooserComboBoxItemListener = 
		new MonthChooserComboBoxItemListener();
	
	/**
	 * {@link ChangeListener} for {@link #yearSpinner}.
	 */
	private YearChooserChangeListener yearChooserChangeListener = 
		new YearChooserChangeListener();
	
	private CalendarDayNameSelectionListener calendarDayNameSelectionListener = 
		new CalendarDayNameSelectionListener();
	
	private DayOfMonthColourListener dayOfMonthColourListener = 
		new DayOfMonthColourListener();

	/**
	 * Provides access to the listener that colours the days of the month.
	 * 
	 * @return dayOfMonthColourListener
	 */
	public DayOfMonthColourListener getDayOfMonthColourListener() {
		return dayOfMonthColourListener;
	}

	/**
	 * Provides access to the listener for the date selection.
	 * 
	 * @return calendarDayNameSelectionListener
	 */
	public CalendarDayNameSelectionListener getCalendarDayNameSelectionListener() {
		return calendarDayNameSelectionListener;
	}
	
	/**
	 * Constructor.<br>
	 * <br>
	 * @param currentLocale for weekdays and month names
	 * @param The color of the background. If set to <code>null</code> it will be invisible.
	 * @param The color of the calendar background. If set to <code>null</code> it will be invisible.
	 */
	public CalendarPanel(Locale currentLocale, Color bgCol, Color calendarCol){

		// A null locale falls back to English names.
		if(currentLocale == null){
			this.currentLocale = Locale.ENGLISH;
		}
		else {
			//set actual locale
			this.currentLocale = currentLocale;
		}
		
		//set listener for date selection
		calendarDayNameSelectionListener.registerCalendarSelectionTask(this);
		
		//calculate actual date info
		calculateDateParameters();
		
		//build the calendar
		arrangePanels(bgCol, calendarCol);
		
	}

	/**
	 * Compose the calendar including the layout and the actual date info.
	 * 
	 * @param The color of the background. If set to <code>null</code> it will be invisible.
	 * @param The color of the calendar background. If set to <code>null</code> it will be invisible.
	 */
	private void arrangePanels(Color bgCol, Color calendarCol) {
		
		// A null background leaves this panel transparent.
		if(bgCol == null){
			setOpaque(false);
		}
		else{
			setOpaque(true);
			setBackground(bgCol);
		}
		
		//calendarPanel
		calendarPanel.setLayout(calendarPanelLayout);
		// JPanel is opaque by default, so a given calendar colour only needs setBackground.
		if(calendarCol == null) {
			
			calendarPanel.setOpaque(false);
			
		}
		else {
			
			calendarPanel.setBackground(calendarCol);
			
		}
		
		//comboBoxPanel
		comboBoxPanel.setOpaque(false);
	
		//monthSelPanel
		monthSelPanel.setLayout(monthSelPanelLayout);
		monthSelPanel.setOpaque(false);
	
		//dayNamePanel
		dayNamePanel.setLayout(dayNamePanelLayout);
		dayNamePanel.setOpaque(false);
		
		//daySelPanel
		daySelPanel.setLayout(daySelPanelLayout);
		daySelPanel.setOpaque(false);
		
		//monthComboBox
		for(int i = 0;
			i < months.values().size();
				i++){
			
			// The combo index must equal the month key, because setDaysOfMonthYear passes
			// getSelectedIndex to Date.setMonth. This relies on the map's values coming out in key
			// order 0..11.
			monthComboBox.addItem(months.values().toArray()[i]);
			
		}
		monthComboBox.setSelectedItem(
				months.get(
					GregorianCalendar.getInstance().
						getTime().getMonth()));
		// Added after the items and the selection, so filling the box does not trigger a rebuild
		// before the day labels exist.
		monthComboBox.addItemListener(monthChooserComboBoxItemListener);
		// Shows all months in the drop-down without scrolling.
		monthComboBox.setMaximumRowCount(
				monthComboBox.getItemCount());
		
		//create years
		ArrayList<String> yearSpinnerSource = 
			new ArrayList<String>();
		
		// With startYear 70 and endYear 200, this lists "1970" up to "2099", 130 entries.
		for(int i=startYear;
			i < endYear;
				i++){
			
				yearSpinnerSource.add(
						String.valueOf(years.get(i)));
			
		}
		// The field is replaced, so updateUI's indexOf works on this list of years.
		yearSpinnerModel = new SpinnerListModel(yearSpinnerSource);
		yearSpinner.setModel(yearSpinnerModel);
		
		// Date.getYear counts from 1900, matching the keys of years; 2024 gives 124.
		yearSpinner.setValue(
				years.get(GregorianCalendar.getInstance().
					getTime().getYear()));
		// Added after setValue for the same reason as the month listener.
		yearSpinner.addChangeListener(yearChooserChangeListener);
		
		comboBoxPanel.removeAll();
		comboBoxPanel.add(monthComboBox);
		comboBoxPanel.add(yearSpinner);
		
		setDaysOfMonthYear();
		
	}

	/**
	 * Rebuilds the week day names and the day labels for the selected month and year.
	 */
	private void setDaysOfMonthYear() {
	    
	    // Weekday keys run 0..6, so this ends at the first key below 1, which is 0 (Sunday). The
	    // names then start with Sunday.
	    int searchedDay = 1;
	    int insertedWeekDays = 0;
	    
	    /* search loop */
	    for(int i=0; i<weekDays.keySet().size(); i++) {
	        
	        //search day of week beginning smallest number
	        if(((Integer)weekDays.keySet().toArray()[i]).intValue() < searchedDay) {
	            
	            //remember day
	            searchedDay = ((Integer)weekDays.keySet().toArray()[i]).intValue();
	            
	            break;
	            
	        }
	        
	    }
	    
	    /* insert dayNames */
	    
	    //delete old JLabels
	    if(searchedDayLabel != null) {
	        
	        for(int y=0; y<searchedDayLabel.length; y++) {
	            
	            searchedDayLabel[y] = null;
	            
	        }

	        searchedDayLabel = null;
	    
	    }
	    
	    searchedDayLabel = new JLabel[weekDays.values().size()];
	    
	    //remove old day names
	    dayNamePanel.removeAll();
	    
	    //insert new day names
	    while(insertedWeekDays < weekDays.values().size()) {
	        
	        for(int i=0; i<weekDays.values().size(); i++) {
	            
	            // Names are added in key order from searchedDay. getComponent(i) below expects i
	            // to equal the number of names added so far, which holds while the key set
	            // iterates 0..6 in order.
	            if(searchedDay == ((Integer)weekDays.keySet().toArray()[i]).intValue()) {
	                
	                searchedDayLabel[i] = new JLabel();
	                searchedDayLabel[i].setHorizontalAlignment(JLabel.CENTER);
	                searchedDayLabel[i].setText(weekDays.get(searchedDay));
	                
	                dayNamePanel.add(searchedDayLabel[i]);

	              //set day names to special color
	                if(i == 0) {
	                    
	                    // The first column is Sunday and shown in red, like the Sunday day labels.
	                    dayNamePanel.getComponent(i).setForeground(CalendarDayNameLabel.MOUSE_SUNDAY_FG_COLOR);
	                
	                }
	                else {
	                    
	                    dayNamePanel.getComponent(i).setForeground(CalendarDayNameLabel.MOUSE_NOT_SELECTED_FG_COLOR);
	                    
	                }
	                
	                searchedDay++;
	                insertedWeekDays++;
	                
	                break;
	                
	            }
	            
	        }
	        
	    }
	    
	    //delete old JLabels
        if(dateLabels != null) {
            
            for(int y=0; y<dateLabels.length; y++) {
                
                for(int x=0; x<dateLabels[y].length; x++) {
                    
                    dateLabels[y][x] = null;
                    
                }
                
            }
            
            dateLabels = null;
        
        }
	    
	    //create CalendarDayNameLabels
	    dateLabels = new CalendarDayNameLabel[7][weekDays.values().size()];
	    
	    //generate new date
	    date = new Date(System.currentTimeMillis());
	    // The day is set to 1 before the month, so starting on e.g. the 31st does not roll a
	    // 30-day month into the next one.
	    date.setDate(1);
	    date.setMonth(monthComboBox.getSelectedIndex());
	    
	    SimpleDateFormat yearDateFormat = new SimpleDateFormat("yyyy", currentLocale);
	    try {
            // The four-digit spinner text is parsed back to years since 1900. On a ParseException
            // the date keeps the current year.
            date.setYear(yearDateFormat.parse(yearSpinner.getValue().toString()).getYear());
        } 
	    catch (ParseException e) {
            e.printStackTrace();
        }
	    
	    //insert CalendarDayNameLabels into Panel
	    for(int y=0; y<dateLabels.length; y++) {
	        
	        for(int x=0; x<dateLabels[y].length; x++) {
	            
	            // Every cell starts with empty text. Empty means "no day" for clicks, selection
	            // and colouring.
	            dateLabels[y][x] = new CalendarDayNameLabel("");
	            dateLabels[y][x].setCalendarDayNameSelectionListener(calendarDayNameSelectionListener);
	            
	        }
	        
	    }
	    
	    for(int weekOfMonth=0; weekOfMonth<dateLabels.length; weekOfMonth++) {
	        
	        // Each pass places the current day in column getDay and advances one day. After
	        // Saturday (6) the date becomes Sunday (0), x <= 0 fails, and the next row begins.
	        // Example: a month starting on Wednesday fills columns 3..6 of row 1.
	        for(int x=0; x<=date.getDay(); x++) {
	            
	            // Once the date has rolled into the next month, no more days are placed and the
	            // rest of the cells stay empty.
	            if(date.getMonth() == monthComboBox.getSelectedIndex()) {
	                
	                //the first row stays empty
	                if(weekOfMonth == 0 && date.getDay() >= 0) {
	                    
	                    for(int i=0; i<date.getDay(); i++) {
	                        
	                        dateLabels[weekOfMonth][i].setText("");
	                        
	                    }

	                    // getDay is never negative, so row 0 always ends here without advancing
	                    // the date.
	                    continue;
	                    
	                }
	                
	                dateLabels[weekOfMonth][date.getDay()].setDate(date);
	                
	                if(date.getDay() == SUNDAY) {
	                    
	                    dateLabels[weekOfMonth][date.getDay()].setForeground(Color.red);
	                    
	                }
	                else {
	                    
	                    dateLabels[weekOfMonth][date.getDay()].setForeground(Color.black);
	                    
	                }
	                
	                // Going past the month's last day rolls the date into the next month, which
	                // the check above detects.
	                date.setDate(date.getDate() + 1);
	                
	            }
	            
	        }
	        
	    }
	    
	    //insert new days into calendar
	     daySelPanel.removeAll();
	     
	     // Added row by row into GridLayout(0, 7), so each column lines up with its weekday name.
	     for(int y=0; y<dateLabels.length; y++) {
	         
	         for(int x=0; x<dateLabels[y].length; x++) {
	             
	             daySelPanel.add(dateLabels[y][x]);
	             
	         }
	         
	     }
	     
	     monthSelPanel.removeAll();
	     calendarPanel.removeAll();
	     removeAll();
	     
	     //add and build all panels
	     monthSelPanel.add(dayNamePanel, BorderLayout.NORTH);
	     monthSelPanel.add(daySelPanel, BorderLayout.CENTER);
	     
	     calendarPanel.add(comboBoxPanel, BorderLayout.NORTH);
	     calendarPanel.add(monthSelPanel, BorderLayout.CENTER);
	     
	     //add the calendar
	     add(calendarPanel);
	     
	     // Runs the colour listener over the freshly built labels.
	     updateUI();
	     
    
	}

	/**
	 * Fills the week day, month and year names for the current locale.
	 */
	private void calculateDateParameters() {

		CalendarModel.println("CalendarPanel.calculateDateParameters()");
		
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		
		//generate week days local language
		SimpleDateFormat dayFormatter = 
			new SimpleDateFormat("EE", currentLocale);

		weekDays.clear();
		months.clear();
		years.clear();
		
		// Seven consecutive days from today cover each weekday once. All cases store the same
		// thing, keyed by Date.getDay.
		for(int i=0;
			i < 7;
				i++){
			
			switch(calendar.getTime().getDay()){
			
			case CalendarPanel.MONDAY: {
				
				weekDays.put(calendar.getTime().getDay(), 
						dayFormatter.format(calendar.getTime()));
				
			}break;
			case CalendarPanel.TUESDAY: {
				
				weekDays.put(calendar.getTime().getDay(), 
						dayFormatter.format(calendar.getTime()));
				
			}break;
			case CalendarPanel.WEDNESDAY: {
				
				weekDays.put(calendar.getTime().getDay(), 
						dayFormatter.format(calendar.getTime()));
				
			}break;
			case CalendarPanel.THURSDAY: {
				
				weekDays.put(calendar.getTime().getDay(), 
						dayFormatter.format(calendar.getTime()));
				
			}break;
			case CalendarPanel.FRIDAY: {
				
				weekDays.put(calendar.getTime().getDay(), 
						dayFormatter.format(calendar.getTime()));
				
			}break;
			case CalendarPanel.SATURDAY: {
				
				weekDays.put(calendar.getTime().getDay(), 
						dayFormatter.format(calendar.getTime()));
				
			}break;
			case CalendarPanel.SUNDAY: {
				
				weekDays.put(calendar.getTime().getDay(), 
						dayFormatter.format(calendar.getTime()));
				
			}break;
			
		}
			
		// date and calendar advance together; calendar.getTime returns a new Date on every call.
		date.setDate(date.getDate()+1);
		calendar.setTime(date);
		
	}
	
	//generate months
	SimpleDateFormat monthFormatter = 
		new SimpleDateFormat("MMMM", currentLocale);
	// Reset to now, because the weekday loop moved date forward seven days.
	date.setTime(System.currentTimeMillis());
	
	// Starts at February and steps with getMonth()+1; setMonth(12) rolls over to January (0) of
	// the next year.
	date.setMonth(1);
	for(int i=1; 
		i<=12; 
			i++){

		CalendarModel.println(i+" "+date.getMonth()+" "+monthFormatter.format(date));
		months.put(date.getMonth(), 
				monthFormatter.format(date));
		date.setMonth(date.getMonth()+1);
		
	}
	
	//generate years
	SimpleDateFormat yearFormatter =
		new SimpleDateFormat("yyyy", currentLocale);
	date.setTime(System.currentTimeMillis());
	// Keys are years since 1900: i = 70 is stored as "1970".
	for(int i=startYear; 
		i<endYear; 
			i++){
	
		date.setYear(i);
		years.put(i, 
				yearFormatter.format(date));
		
	}
	
}
	
	/* (non-Javadoc)
	 * @see org.brisadex.CalendarSelectionTask#doTask(int, int, int)
	 */
	@Override
	public void doTask(int day, int month, int year) {
		// The arguments are not used; a new selection only triggers recolouring.
		updateUI();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#updateUI()
	 */
	@Override
	public void updateUI() {
		
		// JPanel's constructor calls updateUI before the field initialisers run, so these fields
		// can still be null here.
		if(monthComboBox != null
			&& yearSpinner != null){
			
			// The month is passed 1-based. The year is rebuilt from the list index, e.g. index 54
			// + 70 + 1900 = 2024, which relies on the spinner list starting at startYear.
			dayOfMonthColourListener.setLabelForeGroundColour(
	            		monthComboBox.getSelectedIndex() + 1, 
	            		((SpinnerListModel) yearSpinnerModel).getList().indexOf(yearSpinner.getValue()) + startYear + 1900,
	            		dateLabels);
		
		}
		
		super.updateUI();
		
	}

	/**
	 * {@link ItemListener} for {@link #monthComboBox}.
	 * 
	 */
	private class MonthChooserComboBoxItemListener implements ItemListener {

		/* (non-Javadoc)
		 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			
			// A change of selection fires DESELECTED for the old item and SELECTED for the new
			// one, so the calendar is rebuilt only once.
			if(e.getStateChange() == ItemEvent.SELECTED) {
            	
        		//recalculate calendar days
            	calculateDateParameters();
            	
        		//insert into calendar
        		setDaysOfMonthYear();
            	
            }

		}


	}

	/**
	 * {@link ChangeListener} for {@link #yearSpinner}.
	 * 
	 */
	private class YearChooserChangeListener implements ChangeListener{

		/* (non-Javadoc)
		 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
		 */
		@Override
		public void stateChanged(ChangeEvent e) {
	        
	    	//recalculate calendar day
	    	calculateDateParameters();

    		//insert into calendar
	        setDaysOfMonthYear();	        
	        
		}

    
        }
    /**
     * Selects the first day of the shown month.
     */
    public void selectFirstDayOfChosenMonth(){
        // Row 0 is always empty, so day 1 is found in row 1.
        searchLoop: for(int x=0; x<dateLabels.length; x++) {
            
            for(int y=0; y<dateLabels[x].length; y++) {
                
                if( dateLabels[x][y].getText().equals("1")){
                    getCalendarDayNameSelectionListener().setSelectedCalendarDayNameLabel(dateLabels[x][y]);
                    break searchLoop;
                }
                
            }
            
        }
    }
    
    /**
     * Selects the last day of the shown month.
     */
    public void selectLastDayOfChosenMonth(){
        // Searching backwards, the first non-empty cell is the last day of the month.
        searchLoop: for(int x=dateLabels.length-1; x>=0; x--) {
            
            for(int y=dateLabels[x].length-1; y>=0; y--) {
                
                if(!dateLabels[x][y].getText().equals("")){
                        getCalendarDayNameSelectionListener().setSelectedCalendarDayNameLabel(dateLabels[x][y]);
                        break searchLoop;
                    
                }
                
            }
            
        }
    }

}
