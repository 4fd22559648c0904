/*
 * Shows a single shared frame that lists, for each day between a start and an end date picked on
 * two calendar panels, the hours booked that day, followed by a total and an expected-hours
 * figure. Day clicks reach StartCalendarEvent and EndCalendarEvent, which store the chosen date
 * and call recalcWorkhoursTable while the frame is visible. That method asks Model.collectDateData
 * for the range and steps through it one day at a time, filling the table model. Showing the frame
 * disables the main WorkHoursJFrame, and hiding it enables it again. The File menu prints the
 * table or saves it as semicolon-separated CSV.
 */
package gui;

import base.ConfigReader;
import base.Model;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.brisadex.CalendarPanel;
import org.brisadex.CalendarSelectionTask;

public class ViewWorkedHoursDialog extends JFrame implements ClipboardOwner{		
		/*************************************************************************************************************
	   	 * instance-section
	   	 *************************************************************************************************************/
   		private static final long serialVersionUID = 1L;
   		
   		/**
   		 * Created on the first getInstance call; both constructors are private, so every caller
   		 * shares this one frame and its selected range.
   		 */
   		private static ViewWorkedHoursDialog instance;
   		
   		/**
   		 * Both constructors run initDialog, which builds the menu and then calls initGUI, so a
   		 * frame is never left half-built.
   		 */
   		private ViewWorkedHoursDialog() {
   			super();
   			initDialog();
   		}
   		
   		private ViewWorkedHoursDialog(String title) {
   			super(title);
   			initDialog();
   		}
   		
   		
   		/*************************************************************************************************************
   	 	* General-section
   	 	*************************************************************************************************************/
   		// gui layout managers
    	private LayoutManager generalBorderLayout = new BorderLayout(5, 5);
    	private LayoutManager summaryGridLayout = new GridLayout(1, 2, 5, 5);
    	private LayoutManager summarylHoursPanelGridLayout = new GridLayout(1, 1);
    	
    	// elements of the dialog
    	private Dimension summaryPanelDimension = new Dimension(100, 50);
    	private JPanel filterPanel = new JPanel();
    	private JPanel summaryPanel = new JPanel();
    	private JPanel summaryHoursPanel = new JPanel();
    	/**
    	 * Kept apart from the label because recalcWorkhoursTable rebuilds the label text from this
    	 * prefix on every refresh.
    	 */
    	private String summaryMonthHoursName = "Summary of monthly Hours: ";	
    	private JLabel summaryMonthHoursLabel = new JLabel(summaryMonthHoursName+"0.0", JLabel.CENTER);
    	
    	
        /*************************************************************************************************************
	   	 * Menu-section
	   	 *************************************************************************************************************/
    	private MenuActionListener menuActionListener = new MenuActionListener();
    	private JMenuBar jMenuBar = new JMenuBar();
    	private JMenu fileMenu = new JMenu("File");
    	private JMenuItem printMenuItem = new JMenuItem("Print ...");
    	private JMenuItem exportCSVMenuItem = new JMenuItem("Export as CSV ...");
    	
    	
    	/*************************************************************************************************************
   	 	* Table-section
   	 	*************************************************************************************************************/
    	private String COL_DATE_NAME = "Date";
    	private String COL_RESULT_NAME = "Result";
    	private int COL_DATE_WIDTH = 130;
       	private int COL_TIME_WIDTH = 75;
    	
    	/**
    	 * Column order here sets the model indices; the renderer, recalcWorkhoursTable and the CSV
    	 * export look indices up by these names, and initTable disables header reordering so view
    	 * and model indices stay the same.
    	 */
    	private String[] monthTableHeader =  { COL_DATE_NAME, COL_RESULT_NAME };
    	private String[][] monthTableSource = {};
    	
    	
    	// context menu
    	private JPopupMenu tableJPopupMenu= new JPopupMenu();
    	private JMenuItem copyJMenuItem = new JMenuItem("copy account");
    	
    	private Color timeColor = new Color(221, 255, 221);
    	private Color projectColor = new Color(255, 255, 221);
    	private Font noDayResultFont = new Font("", Font.PLAIN, 11);
    	private DefaultTableModel monthTableModel = new DefaultTableModel(monthTableSource, monthTableHeader ){
    		private static final long serialVersionUID = 1L;
			// Die Tabelle darf nicht editierbar sein
    		public boolean isCellEditable(int row, int col) {return false;} 
    	};
		private JTable monthTable = new JTable(monthTableModel) {
			private static final long serialVersionUID = 1L;
	        // Every cell gets the small font. Unselected rows are coloured by column: Result is
	        // right-aligned on green and Date left-aligned on yellow. Selected rows keep the
	        // renderer's selection colours and stay centred.
	        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				JLabel c = (JLabel)super.prepareRenderer(renderer, row, column);
				c.setHorizontalAlignment(JLabel.CENTER);
				c.setFont(noDayResultFont);
				if (row != this.getSelectedRow()) {
					// getColumnIndex throws IllegalArgumentException if no column carries the
					// name, so both names must stay in monthTableHeader.
					if (column == this.getColumnModel().getColumnIndex(COL_RESULT_NAME)) {
						c.setHorizontalAlignment(JLabel.RIGHT);
						c.setBackground(timeColor);
					}
					else if(column == this.getColumnModel().getColumnIndex(COL_DATE_NAME)) {
						c.setHorizontalAlignment(JLabel.LEFT);
						c.setBackground(projectColor);
					}
					else {
						c.setHorizontalAlignment(JLabel.LEFT);
						c.setBackground(this.getBackground());
					}
				}
				return c;
			}
		};
		private JScrollPane monthTableScrollPane = new JScrollPane(monthTable);
		
		
		
		// calendar components

		private CalendarPanel startCalendarPanel = null;
		private StartCalendarEvent startCalendarEvent = new StartCalendarEvent();

		private CalendarPanel endCalendarPanel = null;
		private EndCalendarEvent endCalendarEvent = new EndCalendarEvent();
		
		/**
		 * Loaded lazily by getIcon and reused after that.
		 */
		private ImageIcon icon;
   		

		
		public ImageIcon getIcon() {
			if (icon == null)
			{
				// Resolved against the process working directory, not the class path.
				icon = new ImageIcon("./Logo.png");
			}
			return icon;
		}
		
		public static ViewWorkedHoursDialog getInstance() {
			if(instance == null)
				instance = new ViewWorkedHoursDialog("Worked Hours View");
			return instance;
		}
		
		
		// initialises the dialog (JFrame)
		private void initDialog() {
			// The constructor already needs WorkHoursJFrame.getInstance(), because the background,
			// the placement and the setVisible override below all read from the main frame.
			setIconImage(this.getIcon().getImage());
	        setBackground(WorkHoursJFrame.getInstance().getBackground());
	       
	   		this.setLocationRelativeTo(WorkHoursJFrame.getInstance());
			// Hiding instead of disposing keeps the singleton and its date range. JFrame carries
			// out HIDE_ON_CLOSE by calling setVisible(false), so closing the window also runs the
			// override that enables the main frame again.
			this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			this.setMinimumSize(new Dimension(500, 600));
			this.setVisible(false);
			
			printMenuItem.addActionListener(menuActionListener);
			exportCSVMenuItem.addActionListener(menuActionListener);
			fileMenu.add(printMenuItem);
			fileMenu.add(exportCSVMenuItem);
			jMenuBar.add(fileMenu);
			setJMenuBar(jMenuBar);
			
			initGUI();
		}
		
		private void initGUI() {
			// The null checks stop a second call from creating and registering another pair of
			// panels. The registered tasks receive the day, month and year of each click.
			if (startCalendarPanel == null) {
				startCalendarPanel = new CalendarPanel(WorkHoursJFrame.currentLocale, null, null);
				startCalendarPanel.getCalendarDayNameSelectionListener().registerCalendarSelectionTask(this.startCalendarEvent);
			}
			
			if (endCalendarPanel == null) {
				endCalendarPanel = new CalendarPanel(WorkHoursJFrame.currentLocale, null, null);
				endCalendarPanel.getCalendarDayNameSelectionListener().registerCalendarSelectionTask(this.endCalendarEvent);
			}
				
			this.filterPanel.setOpaque(false);
			this.summaryPanel.setOpaque(false);
			this.summaryHoursPanel.setOpaque(false);
			
			this.filterPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED,
					Color.lightGray, Color.black));
			this.monthTableScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED,
					Color.lightGray, Color.black));
			this.summaryHoursPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED,
					Color.lightGray, Color.black));
			
			
			
			// initialize the table for selected month
			initTable();

	        // Model is registered as the source that decides how individual days are coloured in
	        // both calendars.
	        startCalendarPanel.getDayOfMonthColourListener().registerDayOfMonthCoulourInterface(Model.getInstance());
	        endCalendarPanel.getDayOfMonthColourListener().registerDayOfMonthCoulourInterface(Model.getInstance());
	        // Selects the first and last day of the month each panel shows, so by default the
	        // range spans that month.
	        startCalendarPanel.selectFirstDayOfChosenMonth();
	        endCalendarPanel.selectLastDayOfChosenMonth();
	        
			this.filterPanel.add(startCalendarPanel);
			this.filterPanel.add(endCalendarPanel);
			
			
			this.summaryHoursPanel.setLayout(summarylHoursPanelGridLayout);
			this.summaryHoursPanel.add(this.summaryMonthHoursLabel);
			this.summaryPanel.setLayout(this.summaryGridLayout);
			this.summaryPanel.setPreferredSize(this.summaryPanelDimension);
			this.summaryPanel.add(summaryHoursPanel);
			
			this.tableJPopupMenu.add(copyJMenuItem);
			this.monthTable.addMouseListener(new PopupListener());
			setLayout(this.generalBorderLayout);
			add(this.filterPanel, BorderLayout.NORTH);
			add(this.monthTableScrollPane, BorderLayout.CENTER);
			add(this.summaryPanel, BorderLayout.SOUTH);

		}
		
		private void initTable()
		{
			// Single selection matches the popup listener, which always selects exactly the row
			// under the mouse.
			this.monthTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.monthTable.getTableHeader().setReorderingAllowed( false );
			// Minimum widths are set by column name, so they follow the headers rather than fixed
			// positions.
			this.monthTable.getColumnModel().getColumn(this.monthTable.getColumnModel().getColumnIndex(COL_DATE_NAME)).setMinWidth(COL_DATE_WIDTH);
			this.monthTable.getColumnModel().getColumn(this.monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME)).setMinWidth(COL_TIME_WIDTH);
			this.monthTableScrollPane.setOpaque(false);
			this.monthTableScrollPane.getViewport().setOpaque(false);
			this.monthTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			this.monthTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			this.monthTable.updateUI();
			this.monthTableScrollPane.updateUI();

		}
		
		// overwrite
		public void setVisible(boolean visible) {
			// When the frame is shown, the main frame is disabled, making this window act modally.
			// When it is hidden and the main frame is visible, the main frame is enabled and shown
			// again. In every other case, including each time the frame is shown, the table is
			// rebuilt from the current range.
			this.setLocationRelativeTo(WorkHoursJFrame.getInstance());
			super.setVisible(visible);
			WorkHoursJFrame.getInstance().setEnabled(!this.isVisible());
			if(!this.isVisible() && WorkHoursJFrame.getInstance().isVisible())
			{
				WorkHoursJFrame.getInstance().setVisible(!this.isVisible());
			}
			else
			{
				recalcWorkhoursTable();
			}
		}
		
		/**
		 * Prints to standard output which frame states (iconified and the three maximised forms)
		 * the toolkit reports as supported.
		 */
		private void checkWm()
		{
			Toolkit tk = getToolkit();
			
			if (! tk.isFrameStateSupported(JFrame.ICONIFIED))
			{
				System.out.println(
				"Your window manager doesn't support ICONIFIED.");
			}
			
			if (! tk.isFrameStateSupported(JFrame.MAXIMIZED_VERT))
			{
				System.out.println(
				"Your window manager doesn't support MAXIMIZED_VERT.");
			}
			
			if (! tk.isFrameStateSupported(JFrame.MAXIMIZED_HORIZ))
			{
				System.out.println(
				"Your window manager doesn't support MAXIMIZED_HORIZ.");
			}
			
			if (! tk.isFrameStateSupported(JFrame.MAXIMIZED_BOTH))
			{
				System.out.println(
				"Your window manager doesn't support MAXIMIZED_BOTH.");
			}
			else
			{
				System.out.println(
						"Your window manager supports MAXIMIZED_BOTH.");
			}
		}
		
		
		// fills working day of the month to the table.
		public void recalcWorkhoursTable()
		{	
			// reset counter
			int numberOfWorkedDays = 0;
			
			// clear data of the table
			while (this.monthTableModel.getRowCount() > 0)
				this.monthTableModel.removeRow(0);
			
			// collect information
			Date date = new Date();
			// The deprecated Date setters use months starting at 0 and years counted from 1900.
			// For example, a start of 4.3.2024 becomes setMonth(2) and setYear(124).
			date.setDate(startCalendarEvent.getDay());
			date.setMonth(startCalendarEvent.getMonth() - 1);
			date.setYear(startCalendarEvent.getYear() - 1900);
			
			int firstDay = startCalendarEvent.getDay();
			int lastDay = endCalendarEvent.getDay();
			int firstMonth = startCalendarEvent.getMonth();
			int lastMonth = endCalendarEvent.getMonth();
			int firstYear = startCalendarEvent.getYear();
			int lastYear = endCalendarEvent.getYear();
			
			// HashMap<date, HashMap<UID, ArrayList<information>>>
			HashMap<String, HashMap<Integer, ArrayList<String>>> collectedData = null;
			// Keys are "day.month.year" strings without leading zeros, for example "4.3.2024", and
			// must match strDate built below. Each value maps an id to that entry's list of
			// fields.
			collectedData = Model.getInstance().collectDateData(firstDay, firstMonth, firstYear, lastDay, lastMonth, lastYear);
			
			// fill the table
			boolean isEqualAbout = false;
			SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy (EE)", WorkHoursJFrame.currentLocale);
			String[] tableRow = new String[this.monthTableHeader.length];
				
			// Skips the loop when every part of the start is at or past the end and the start day
			// is later. For example, a start of 5.3.2024 and an end of 2.3.2024 give an empty
			// table.
			if (date.getYear() + 1900 >= lastYear && date.getMonth() + 1 >= lastMonth && date.getDate() > lastDay)
				isEqualAbout = true;
			
			// The flag is set during the iteration for the end date and only checked at the next
			// pass, so the end day itself is still processed. An empty result from the model
			// leaves the table empty.
			while (!isEqualAbout && collectedData.size() > 0)
			{		
				// clear row set
				for (int i = 0; i < tableRow.length; i++)
				{
					tableRow[i] = null;
					tableRow[i] = new String("");
				}
				
				// current date has reached the end date
				if (new String(date.getDate() + "." + (date.getMonth() + 1) + "." + (date.getYear() + 1900)).equals(new String(lastDay + "." + lastMonth + "." + lastYear)))
				{
					isEqualAbout = true;
				}
				
				String strDate = new String(date.getDate() + "." + (date.getMonth() + 1) + "." + (date.getYear() + 1900));
				if (collectedData.containsKey(strDate))
				{
					int pos = 0;
					float sumHours = 0.0f;
					HashMap<Integer, ArrayList<String> > idList = collectedData.get(strDate);

					boolean isHoliday = false;
					
					// The values array is rebuilt on every pass. Each list is read by position:
					// field 2 is the key into the pause-time map, field 3 is the hours, and fields
					// 4 to 6 are compared with the configured company, project and workpackage.
					while (pos < idList.values().toArray().length)
					{
						ArrayList<String> list = (ArrayList<String> )idList.values().toArray()[pos];
						
						float pause = 0.0f;
						float tempHours = 0.0f;
						

						if (Model.getInstance().getPauseTimeMap().get(list.toArray()[2].toString()) != null)
						{
							pause = (Float) Model.getInstance().getPauseTimeMap().get(list.toArray()[2].toString());
						}
								
						// Net hours for the entry. For example, 8.0 booked with 0.5 mapped for its
						// field 2 gives 7.5. When the map has no value, the pause stays 0.
						tempHours = Float.valueOf(list.toArray()[3].toString()) - pause;
						
						// A match on all three configured holiday values marks the day, which only
						// keeps it from counting as a worked day below.
						if(list.toArray()[4].toString().equals(ConfigReader.getInstance().getHolidayCompany())
								&& list.toArray()[5].toString().equals(ConfigReader.getInstance().getHolidayProject())
								&& list.toArray()[6].toString().equals(ConfigReader.getInstance().getHolidayWorkpackage()))
						{
								isHoliday = true;
								Model.println("isHoliday: " + isHoliday);
						}
						
						// These three tests are mutually exclusive, so each entry is added at most
						// once. An entry is left out only when its company, project and
						// workpackage all equal the configured pause values. A different company,
						// a different project, or only a different workpackage each add the hours.
						if(list.toArray()[4].toString().equals(ConfigReader.getInstance().getPauseCompany())
								&& list.toArray()[5].toString().equals(ConfigReader.getInstance().getPauseProject())
								&& !list.toArray()[6].toString().equals(ConfigReader.getInstance().getPauseWorkpackage()))
							sumHours += tempHours;
						
						if(!list.toArray()[4].toString().equals(ConfigReader.getInstance().getPauseCompany()))
							sumHours += tempHours;
						
						if(list.toArray()[4].toString().equals(ConfigReader.getInstance().getPauseCompany())
								&& !list.toArray()[5].toString().equals(ConfigReader.getInstance().getPauseProject()))
							sumHours += tempHours;
						
						
						pos++;
					}
					
					idList = null;
					
					// The date cell uses the locale's pattern, for example "04.03.2024 (Mon)" in
					// an English locale.
					tableRow[this.monthTable.getColumnModel().getColumnIndex(COL_DATE_NAME)] = new String(dateFormatter.format(date));
					tableRow[this.monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME)] = String.valueOf(sumHours);  
					// Each day with data produces two rows: the date with its hours, then a blank
					// spacer row made from the emptied array.
					this.monthTableModel.addRow(tableRow);
					
					for (int i = 0; i < tableRow.length; i++)
					{
						tableRow[i] = null;
						tableRow[i] = new String("");
					}
					this.monthTableModel.addRow(tableRow);
					
					// Date.getDay returns the weekday with 0 for Sunday, so values 1 to 5 count
					// Monday to Friday, and holidays are excluded.
					if (date.getDay() > 0 && date.getDay() < 6 && !isHoliday)
						numberOfWorkedDays++;
			
				}
				
				// Date normalises an overflowing day, so 31.1 plus one becomes 1.2, and 31.12
				// becomes 1.1 of the next year.
				date.setDate(date.getDate() + 1);
				strDate = null;
			}
			
			// clear local used data
			Model.println("=================================================================================================");
			Model.println(collectedData);
			Model.println("=================================================================================================");
			tableRow = null;
			dateFormatter = null;
			date = null;
			collectedData = null;
			
			// calculate summary of hours
			float totalSummary = 0.0f;
			// Adds the Result column of every row; blank spacer rows are skipped by the isEmpty
			// check.
			for (int i = 0; i < this.monthTableModel.getRowCount(); i++)
			{
				String temp = this.monthTableModel.getValueAt(i, this.monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME)).toString();
				if (temp != null && !temp.isEmpty())
					totalSummary += Float.valueOf(temp);
			}
			// The figure in parentheses is the expected total: worked weekdays times the
			// configured regular hours per day. For example, 20 days at 8 hours shows 160 in
			// parentheses.
			this.summaryMonthHoursLabel.setText(this.summaryMonthHoursName+String.valueOf(totalSummary)+ " ("+numberOfWorkedDays*ConfigReader.getInstance().getRegularDayWorkHours()+")");
			this.summaryMonthHoursLabel.updateUI();
		}
		
		
		/*****************************************************************************************************
		 * MenuActionListener
		 ****************************************************************************************************/
		private class MenuActionListener implements ActionListener
		{
			/**
			 * The chooser is kept between exports, but its directory is set back to the working
			 * directory before each save dialog.
			 */
			private JFileChooser csvFileChooser = new JFileChooser();
			private File currentDirectoryPosition = new File(".");
			
			private FileWriter fw;
			private String csvPath = "";
			private String csvExport = "";
			
			public void actionPerformed(ActionEvent event) 
			{
				if(event.getSource().equals(printMenuItem))
				{
					try {
						// JTable.print blocks while the print dialog and the job run. Failures are
						// reported through the main frame's message dialog.
						monthTable.print();
					} catch (PrinterException e) {
						e.printStackTrace();
						WorkHoursJFrame.getInstance().showMessageDialog("Printing of the table failed!", e);
					}
				}
				else if(event.getSource().equals(exportCSVMenuItem))
				{
					// file generation
					csvExport = "";
					// The CSV starts with the configured name, the selected range and two blank
					// lines. Then come the headers and each table row, fields ending with ';' and
					// spacer rows written as ";;".
					csvExport += "Name:;"+ConfigReader.getInstance().getPreName()+" "+ConfigReader.getInstance().getLastName()+";\n";
					csvExport += "Range of Date:;"+
							startCalendarEvent.getDay() + "." + 
							startCalendarEvent.getMonth() + "." + 
							startCalendarEvent.getYear()+";-;" +
							endCalendarEvent.getDay() + "." + 
							endCalendarEvent.getMonth() + "." + 
							endCalendarEvent.getYear()+"\n";
					csvExport += "\n\n";

					for(int i = 0; i < monthTableHeader.length; i++)
						csvExport+= monthTableHeader[i]+";";
					csvExport+=";\n;\n";
					
					for (int row = 0;row < monthTable.getRowCount(); row++)
					{
						for (int col = 0; col < monthTable.getColumnCount(); col++)
						{
							String buffer = monthTable.getValueAt(row, col)+";";
							if(col == monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME))
								buffer = buffer.replace(".", ",");
							csvExport += buffer;
						}
						csvExport+="\n";
					}

					csvFileChooser.setCurrentDirectory(currentDirectoryPosition);
					csvPath = "";
					int returnValue = csvFileChooser.showSaveDialog(getInstance());
					if(returnValue == JFileChooser.APPROVE_OPTION)
					{
						csvPath = csvFileChooser.getSelectedFile().getAbsolutePath();
						// The extension is added only when missing, so "report" and "report.csv"
						// both save as report.csv.
						if (!csvPath.endsWith(".csv"))
							csvPath += ".csv";

						try {
							fw = null;
							// FileWriter overwrites an existing file at this path and writes with
							// the platform default encoding.
							fw = new FileWriter(csvPath);
							fw.write(csvExport);
							fw.flush();
							fw.close();
				    		WorkHoursJFrame.getInstance().showMessageDialog("Generation of CSV file was successful!", null);
						}
				    	catch (IOException e) 
				    	{ 
				    		WorkHoursJFrame.getInstance().showMessageDialog("Generation of CSV file failed!", e);
				    	}
					}
				}
			}
		}
		
		class PopupListener extends MouseAdapter {
			/**
			 * The popup is checked on both press and release because platforms differ about which
			 * event reports isPopupTrigger.
			 */
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}

			private void showPopup(MouseEvent e) {
				
				if (monthTable != null)
				{
					Point p = e.getPoint();
					// Every press or release, with any button, selects the row under the pointer
					// before the popup decides whether to open.
					int rowNumber = monthTable.rowAtPoint(p);
					ListSelectionModel model = monthTable.getSelectionModel();
					model.setSelectionInterval(rowNumber, rowNumber);
				}
				
				if (e.isPopupTrigger()) {
					// Opened at the pointer, relative to the table that received the event.
					tableJPopupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		}
		/*************************************************************************************************************
	   	 * ClipboardOwner
	   	 *************************************************************************************************************/
		@Override
		public void lostOwnership(Clipboard clipboard, Transferable contents) {
		}
		
		
		/*************************************************************************************************************
	   	 * StartCalendarEvent
	   	 *************************************************************************************************************/
		private class StartCalendarEvent implements CalendarSelectionTask
		{
			/**
			 * The -1 values are replaced at once by the constructor with today's date. The month
			 * is stored starting at 1, matching what recalcWorkhoursTable and the CSV header
			 * expect.
			 */
			private int day = -1;
			private int month = -1;
			private int year = -1;
			
			public StartCalendarEvent()
			{
				this.day = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(Calendar.DAY_OF_MONTH);
				this.month = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(Calendar.MONTH)+1;
				this.year = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(Calendar.YEAR);
			}
			
			public int getDay()
			{
				return day;
			}
			
			public int getMonth()
			{
				return month;
			}
			
			public int getYear()
			{
				return year;
			}

			/** Handle event change, etc... */
			public void doTask(int firstDay, int firstMonth, int firstYear) {
				// Only an actual change is stored. The table is rebuilt at once only while the
				// frame is visible; a hidden frame is rebuilt when setVisible shows it.
				if (day != firstDay || month != firstMonth || year != firstYear)
				{
					
					day = firstDay;
					month = firstMonth;
					year = firstYear;
					
					if(ViewWorkedHoursDialog.this.isVisible())
						recalcWorkhoursTable();
				}
			}

		}
		
		/*************************************************************************************************************
	   	 * EndCalendarEvent
	   	 *************************************************************************************************************/
		private class EndCalendarEvent implements CalendarSelectionTask
		{
			/**
			 * Starts at today's date just like the start task, so until a day is picked both ends
			 * of the range are the same day.
			 */
			private int day = -1;
			private int month = -1;
			private int year = -1;
			
			public EndCalendarEvent()
			{
				this.day = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(Calendar.DAY_OF_MONTH);
				this.month = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(Calendar.MONTH)+1;
				this.year = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(Calendar.YEAR);
			}
			
			/**
			 * Same rule as the start task: ignore repeats, store the new end date, and rebuild the
			 * table only while the frame is visible.
			 */
			public void doTask(int lastDay, int lastMonth, int lastYear) {
				if (day != lastDay || month != lastMonth || year != lastYear)
				{
					day = lastDay;
					month = lastMonth;
					year = lastYear;
					
					if(ViewWorkedHoursDialog.this.isVisible())
						recalcWorkhoursTable();
				}
			}
			
			public int getDay()
			{
				return day;
			}
			
			public int getMonth()
			{
				return month;
			}
			
			public int getYear()
			{
				return year;
			}

		}
}
