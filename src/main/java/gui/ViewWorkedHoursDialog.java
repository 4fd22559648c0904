/*
 * A singleton window lists the hours worked per day between a start and an end date picked in two
 * calendar panels, and can print the table or save it as a semicolon-separated CSV file. Whenever
 * it is shown, or while it is visible and either date changes, recalcWorkhoursTable rebuilds the
 * table. It asks Model for the records in that range, subtracts each record's pause, skips pause
 * bookings and sums the rest per day. The grand total and the expected hours for counted working
 * days go into the summary label. While it is visible, the main WorkHoursJFrame is disabled, and
 * it is brought back when this window is hidden.
 */
package gui;

import base.ConfigReader;
import base.Model;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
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
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.SortedMap;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.brisadex.CalendarPanel;
import org.brisadex.CalendarSelectionTask;

public class ViewWorkedHoursDialog extends JFrame implements ClipboardOwner {
	private static final long serialVersionUID = 1L;
	/**
	 * Created lazily by getInstance; the constructors are private, so this is the only way to
	 * obtain the window.
	 */
	private static ViewWorkedHoursDialog instance;
	private ViewWorkedHoursDialog() {
		super();
		initDialog();
	}
	private ViewWorkedHoursDialog(String title) {
		super(title);
		initDialog();
	}
	
	private LayoutManager generalBorderLayout = new BorderLayout(5, 5);
	private LayoutManager summaryGridLayout = new GridLayout(1, 2, 5, 5);
	private LayoutManager summarylHoursPanelGridLayout = new GridLayout(1, 1);
	private Dimension summaryPanelDimension = new Dimension(100, 50);
	private JPanel filterPanel = new JPanel();
	private JPanel summaryPanel = new JPanel();
	private JPanel summaryHoursPanel = new JPanel();
	private String summaryMonthHoursName = "Summary of monthly Hours: ";
	private JLabel summaryMonthHoursLabel = new JLabel(summaryMonthHoursName+"0.0", JLabel.CENTER);
	private MenuActionListener menuActionListener = new MenuActionListener();
	private JMenuBar jMenuBar = new JMenuBar();
	private JMenu fileMenu = new JMenu("File");
	private JMenuItem printMenuItem = new JMenuItem("Print ...");
	private JMenuItem exportCSVMenuItem = new JMenuItem("Export as CSV ...");
	private String COL_DATE_NAME = "Date";
	private String COL_RESULT_NAME = "Result";
	private int COL_DATE_WIDTH = 130;
	private int COL_TIME_WIDTH = 75;
	private String[] monthTableHeader = new String[] { COL_DATE_NAME, COL_RESULT_NAME };
	private String[][] monthTableSource = new String[][] {};
	private JPopupMenu tableJPopupMenu = new JPopupMenu();
	private JMenuItem copyJMenuItem = new JMenuItem("copy account");
	/**
	 * Background color of the result column
	 */
	private Color timeColor = new Color(221, 255, 221);
	/**
	 * Background color of the date column
	 */
	private Color projectColor = new Color(255, 255, 221);
	/**
	 * Font for all table cells
	 */
	private Font noDayResultFont = new Font("", Font.PLAIN, 11);
	
	/**
	 * Cells are never editable. The table only shows what recalcWorkhoursTable writes, and the CSV
	 * export reads these values back.
	 */
	private DefaultTableModel monthTableModel = new DefaultTableModel(monthTableSource, monthTableHeader) {
		private static final long serialVersionUID = 1L;
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	/**
	 * Each cell is centred in the shared small font, then re-aligned and tinted by column name.
	 * Result cells are right-aligned on green, Date cells left-aligned on yellow, and any other
	 * column left-aligned with the table background.
	 */
	private JTable monthTable = new JTable(monthTableModel) {
		private static final long serialVersionUID = 1L;
		
		@Override
		public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
			JLabel c = (JLabel) super.prepareRenderer(renderer, row, column);
			c.setHorizontalAlignment(JLabel.CENTER);
			c.setFont(noDayResultFont);
			// The selected row is skipped here, so it keeps the selection colours that the default
			// renderer already set.
			if(row != getSelectedRow()) {
				if(column == getColumnModel().getColumnIndex(COL_RESULT_NAME)) {
					c.setHorizontalAlignment(JLabel.RIGHT);
					c.setBackground(timeColor);
				} else if(column == getColumnModel().getColumnIndex(COL_DATE_NAME)) {
					c.setHorizontalAlignment(JLabel.LEFT);
					c.setBackground(projectColor);
				} else {
					c.setHorizontalAlignment(JLabel.LEFT);
					c.setBackground(getBackground());
				}
			}
			return c;
		}
	};
	private JScrollPane monthTableScrollPane = new JScrollPane(monthTable);
	private CalendarPanel startCalendarPanel = null;
	private StartCalendarEvent startCalendarEvent = new StartCalendarEvent();
	private CalendarPanel endCalendarPanel = null;
	private EndCalendarEvent endCalendarEvent = new EndCalendarEvent();
	private ImageIcon icon;

	/**
	 * Loaded once, on first use, from a path relative to the process working directory.
	 */
	public ImageIcon getIcon(){
		if(icon==null){
			icon = new ImageIcon("./Logo.png");
		}
		return icon;
	}
	
	/**
	 * The first call builds the window with its fixed title; later calls return the same object.
	 */
	public static ViewWorkedHoursDialog getInstance() {
		if(instance==null) {
			instance = new ViewWorkedHoursDialog("Worked Hours View");
		}
		return instance;
	}
	
	/**
	 * Needs WorkHoursJFrame.getInstance() to be usable, because the background and the position
	 * are taken from the main frame.
	 */
	private void initDialog() {
		setIconImage(getIcon().getImage());
		setBackground(WorkHoursJFrame.getInstance().getBackground());
		setLocationRelativeTo(WorkHoursJFrame.getInstance());
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE|WindowConstants.HIDE_ON_CLOSE);
		setMinimumSize(new Dimension(500, 600));
		// This call goes through the overridden setVisible below, so it already enables the main
		// frame and may show it or recalculate the table during construction.
		setVisible(false);
		
		printMenuItem.addActionListener(menuActionListener);
		exportCSVMenuItem.addActionListener(menuActionListener);
		fileMenu.add(printMenuItem);
		fileMenu.add(exportCSVMenuItem);
		jMenuBar.add(fileMenu);
		setJMenuBar(jMenuBar);
		
		initGUI();
	}
	
	/**
	 * The null checks make sure each calendar panel is built and given its selection task once,
	 * even if this method runs again.
	 */
	private void initGUI() {
		// initialise Calendar
		if(startCalendarPanel==null) {
			startCalendarPanel = new CalendarPanel(WorkHoursJFrame.currentLocale, null, null);
			startCalendarPanel.getCalendarDayNameSelectionListener().registerCalendarSelectionTask(startCalendarEvent);
		}
		if(endCalendarPanel==null) {
			endCalendarPanel = new CalendarPanel(WorkHoursJFrame.currentLocale, null, null);
			endCalendarPanel.getCalendarDayNameSelectionListener().registerCalendarSelectionTask(endCalendarEvent);
		}
		
		filterPanel.setOpaque(false);
		summaryPanel.setOpaque(false);
		summaryHoursPanel.setOpaque(false);
		filterPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
		monthTableScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
		summaryHoursPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
		
		initTable();
		
		// Model is registered as the colour source for the days of both calendars.
		startCalendarPanel.getDayOfMonthColourListener().registerDayOfMonthCoulourInterface(Model.getInstance());
		endCalendarPanel.getDayOfMonthColourListener().registerDayOfMonthCoulourInterface(Model.getInstance());
		// The default range becomes the whole chosen month: the start calendar is set to its first
		// day and the end calendar to its last.
		startCalendarPanel.selectFirstDayOfChosenMonth();
		endCalendarPanel.selectLastDayOfChosenMonth();
		
		filterPanel.add(startCalendarPanel);
		filterPanel.add(endCalendarPanel);
		
		summaryHoursPanel.setLayout(summarylHoursPanelGridLayout);
		summaryHoursPanel.add(summaryMonthHoursLabel);

		summaryPanel.setLayout(summaryGridLayout);
		summaryPanel.setPreferredSize(summaryPanelDimension);
		summaryPanel.add(summaryHoursPanel);
		
		tableJPopupMenu.add(copyJMenuItem);
		// One listener handles both press and release, because platforms differ in which of the
		// two is the popup trigger.
		monthTable.addMouseListener(new PopupListener());

		setLayout(generalBorderLayout);
		add(filterPanel, BorderLayout.NORTH);
		add(monthTableScrollPane, BorderLayout.CENTER);
		add(summaryPanel, BorderLayout.SOUTH);
	}
	
	private void initTable() {
		// single row selection, fixed column order
		monthTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Column reordering is disabled so that a view column index from
		// getColumnModel().getColumnIndex can also be used as a model index. recalcWorkhoursTable
		// and the CSV export both depend on this.
		monthTable.getTableHeader().setReorderingAllowed(false);
		monthTable.getColumnModel().getColumn(monthTable.getColumnModel().getColumnIndex(COL_DATE_NAME)).setMinWidth(COL_DATE_WIDTH);
		monthTable.getColumnModel().getColumn(monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME)).setMinWidth(COL_TIME_WIDTH);
		
		monthTableScrollPane.setOpaque(false);
		monthTableScrollPane.getViewport().setOpaque(false);
		monthTableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		monthTableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		monthTable.updateUI();
		monthTableScrollPane.updateUI();
	}
	
//	the next part contains special overrided methods 	
	
	public void setVisible(boolean visible) {
		// The window is re-centred on the main frame each time, and the main frame stays disabled
		// for as long as this window is visible.
		setLocationRelativeTo(WorkHoursJFrame.getInstance());
		super.setVisible(visible);
		WorkHoursJFrame.getInstance().setEnabled(!isVisible());
		// Switch normal Window visible
		if (!isVisible()&&WorkHoursJFrame.getInstance().isVisible()) {
			// Here this window is hidden, so !isVisible() is true and the main frame is made
			// visible again.
			WorkHoursJFrame.getInstance().setVisible(!isVisible());
		}
		// recalculate table
		else {
			// Reached when the window is being shown, or when both windows are hidden. The table
			// is then rebuilt from the current calendar selections.
			recalcWorkhoursTable();
		}
	}
	
	/**
	 * Prueft f&uuml;r welche Funktionalitaeten der jeweils 
	 * importierte Windowmanager konfiguriert ist.
	 */
	private void checkWm() {
		// Only prints to standard output which frame states the platform's window manager
		// supports.
		Toolkit tk = getToolkit();
		if (!tk.isFrameStateSupported(Frame.ICONIFIED)) {
			System.out
					.println("Your window manager doesn't support ICONIFIED.");
		}
		if (!tk.isFrameStateSupported(Frame.MAXIMIZED_VERT)) {
			System.out
					.println("Your window manager doesn't support MAXIMIZED_VERT.");
		}
		if (!tk.isFrameStateSupported(Frame.MAXIMIZED_HORIZ)) {
			System.out
					.println("Your window manager doesn't support MAXIMIZED_HORIZ.");
		}
		if (!tk.isFrameStateSupported(Frame.MAXIMIZED_BOTH)) {
			System.out
					.println("Your window manager doesn't support MAXIMIZED_BOTH.");
		} else {
			System.out.println("Your window manager supports MAXIMIZED_BOTH.");
		}
	}
	
	/**
	 * Walks day by day from the start selection to the end selection and adds one result row plus
	 * one blank spacer row for each day that has records. It then totals the result column and
	 * updates the summary label.
	 */
	public void recalcWorkhoursTable() {
		int numberOfWorkedDays = 0;
		// clear complete workhours-table
		while (monthTableModel.getRowCount() > 0) {
			// Row 0 is removed repeatedly until the model is empty, so each recalculation starts
			// from a blank table.
			monthTableModel.removeRow(0);
		}
		// time loop parameters
		Date date = new Date();
		// The calendar events hold 1-based months and full years, while java.util.Date uses
		// 0-based months and years counted from 1900. That is why 1 and 1900 are subtracted here.
		date.setDate(startCalendarEvent.getDay());
		date.setMonth(startCalendarEvent.getMonth()-1);
		date.setYear(startCalendarEvent.getYear()-1900);
		// Start- and Endtimes for display (from Calendar)
		int firstDay = startCalendarEvent.getDay();
		int lastDay = endCalendarEvent.getDay();
		int firstMonth = startCalendarEvent.getMonth();
		int lastMonth = endCalendarEvent.getMonth();
		int firstYear = startCalendarEvent.getYear();
		int lastYear = endCalendarEvent.getYear();

		// Days collection for the view
		HashMap<String, HashMap<Integer, ArrayList<String>>> collectedData = Model.getInstance().collectDateData(
				firstDay, firstMonth, firstYear, lastDay, lastMonth, lastYear);
		// Rows show the day zero-padded, the month, the four-digit year and the short weekday name
		// in the current locale.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy (EE)", WorkHoursJFrame.currentLocale);
		
		String[] tableRow = new String[monthTableHeader.length];
		//time loop controll construct
		boolean noNextRun = false;
		// The walk is skipped when the start is already in or after the end's year and month and
		// the start day lies past the end day.
		if (date.getYear()+1900 >= lastYear && date.getMonth()+1 >= lastMonth) {
			if (date.getDate() > lastDay) {
				noNextRun = true;
			}
		}

		// The loop never runs if Model returned no days for the range.
		while (!noNextRun && collectedData.size() > 0) {
			// day reset table row data
			for (int i = 0; i < tableRow.length; i++) {
				tableRow[i] = "";
			}

			// Stops after this iteration once the current day, written without zero padding,
			// equals the end date. The end day itself is still processed.
			if((String.valueOf(date.getDate())+"."+(date.getMonth()+1)+"."+(date.getYear()+1900))
			   .equals(String.valueOf(lastDay)+"."+(lastMonth)+"."+lastYear)) {
				noNextRun = true;
			}
			
			// Lookup key in the same d.M.yyyy form without padding; for example, the fifth of
			// March becomes 5.3. followed by the year.
			String strDate = date.getDate() + "." + (date.getMonth()+1) + "." + (date.getYear() + 1900);
			// date for the actual day
			if (collectedData.containsKey(strDate)) {
				//group data for a day
				float pause = 0F;
				float tempHours = 0F;
				int pos = 0;
				float sumHours = 0F;
				HashMap<Integer, ArrayList<String>> idList = collectedData.get(strDate);
				boolean isHoliday = false;
				do {
					// This guard keeps the do-while body from indexing into an empty record map.
					if (pos<idList.values().toArray().length) {
						// temp list
						ArrayList<String> list = (ArrayList<String>) idList.values().toArray()[pos];
						// pause time for this record
						pause = 0F;
						tempHours = 0F;
						SortedMap<String, Float> pauseTimeMap = Model.getInstance().getPauseTimeMap();
						// The record's pause field is looked up in Model's pause map. If no entry
						// is found, the pause stays 0. For example, 8.0 hours with a pause entry
						// of 0.5 gives 7.5.
						if (pauseTimeMap.get(list.toArray()[Model.pos_pause].toString()) != null) {
							pause = pauseTimeMap.get(list.toArray()[Model.pos_pause].toString());
						}
						
						// hours of the record minus pause
						tempHours = Float.valueOf(list.toArray()[Model.pos_hours].toString()) - pause;
						
						// The day counts as a holiday only when the company, project and work
						// package all match the configured holiday values.
						if(list.toArray()[Model.pos_company].toString()
							.equals(ConfigReader.getInstance().getHolidayCompany())) {
							if(list.toArray()[Model.pos_project].toString()
								.equals(ConfigReader.getInstance().getHolidayProject())) {
								if(list.toArray()[Model.pos_workpackage].toString()
									.equals(ConfigReader.getInstance().getHolidayWorkpackage())) {
									isHoliday = true;
									Model.println("isHoliday: "+isHoliday);
								}
							}
						}
						// A record is left out of the sum only when its company, project and work
						// package all equal the configured pause values. Every other record adds
						// its hours after the pause is subtracted.
						if(list.toArray()[Model.pos_company].toString()
							.equals(ConfigReader.getInstance().getPauseCompany())) {
							// If break, don't add it to the worked Hours
							if(list.toArray()[Model.pos_project].toString()
								.equals(ConfigReader.getInstance().getPauseProject())) {
								if(!list.toArray()[Model.pos_workpackage].toString()
									.equals(ConfigReader.getInstance().getPauseWorkpackage())) {
									sumHours+=tempHours;
								}
							} else {
								sumHours+=tempHours;
							}
						} else {
							// add the hours of this record
							sumHours+=tempHours;
						}
						pos++;
					}
				} while (pos<idList.values().toArray().length);
				
				// reset pointer
				idList = null;
				
				// display of actual values after the actual tableData
				tableRow[monthTable.getColumnModel().getColumnIndex(COL_DATE_NAME)] = dateFormatter.format(date);
				tableRow[monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME)] = String.valueOf(sumHours);
				// addRow receives the reused tableRow array. Each row is added right after its own
				// values are filled in, and the array is blanked afterwards.
				monthTableModel.addRow(tableRow);
				// Cleanup and add row
				for (int i = 0; i < tableRow.length; i++) {
					tableRow[i] = "";
				}
				// This adds an empty spacer row after each day. The totalling loop and the CSV
				// export have to cope with these blank cells.
				monthTableModel.addRow(tableRow);
				// A day is counted as a working day only if it has records, falls on a weekday and
				// contains no holiday record.
				if(date.getDay()!=CalendarPanel.SUNDAY&&date.getDay()!=CalendarPanel.SATURDAY&& !isHoliday) {
					// count days with worked hours
					numberOfWorkedDays++; 
				}
			}
			// java.util.Date is lenient, so moving past the last day of a month rolls over to the
			// first day of the next month, and likewise into the next year.
			date.setDate(date.getDate() + 1);
			strDate = null;
		} // end of loop (for every date)
		Model.println("=================================================================================================");
		Model.println(collectedData);
		Model.println("=================================================================================================");
		// reset pointer
		tableRow = null;
		dateFormatter = null;
		date = null;
		collectedData = null;

		// Only non-empty Result cells are summed, so the spacer rows add nothing. The label shows
		// this total, followed in parentheses by the counted working days multiplied by the
		// configured regular hours per day; for example, 3 days at 8 hours each give 24.
		float totalSummary = 0F;
		// update Month summary
		for (int i = 0; i < monthTableModel.getRowCount(); i++) {
			String temp = monthTableModel.getValueAt(i, monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME)).toString();
			if (temp != null && !temp.isEmpty()) {
				totalSummary += Float.valueOf(temp);
			}
		}
		// Update Label with total Hours
		summaryMonthHoursLabel.setText(summaryMonthHoursName+String.valueOf(totalSummary)+" ("+(numberOfWorkedDays*ConfigReader.getInstance().getRegularDayWorkHours())+")");
		summaryMonthHoursLabel.updateUI();
	}
	
//	the next part contains classes of the listeners	
	private class MenuActionListener implements ActionListener {
		/**
		 * These fields persist between exports. The file chooser starts in the working directory
		 * each time, and fw and the strings are overwritten on every run.
		 */
		private JFileChooser csvFileChooser = new JFileChooser();
		private File currentDirectoryPosition = new File(".");
		private FileWriter fw;
		private String csvPath = "";
		private String csvExport = "";
		
		public void actionPerformed(ActionEvent event) {
			// A print failure is reported in the main frame's message dialog; the table itself is
			// unchanged.
			if(event.getSource().equals(printMenuItem)) {
				try {
					monthTable.print();
				} catch (PrinterException e1) {
					e1.printStackTrace();
					WorkHoursJFrame.getInstance().showMessageDialog("Printing of the table failed!", e1);
				}
			} else if(event.getSource().equals(exportCSVMenuItem)) {
				// Builds the whole file in memory. It contains a name line, the selected date
				// range with 1-based months, two empty lines, the column headers, two filler
				// lines, and then every table row including the spacers, with cells ended by
				// semicolons.
				csvExport = "";
				csvExport += "Name:;"+ConfigReader.getInstance().getPreName()+" "+ConfigReader.getInstance().getLastName()+";\n";
				csvExport += "Range of Date:;"+startCalendarEvent.getDay()+"."+startCalendarEvent.getMonth()+"."+startCalendarEvent.getYear()+";-;"+endCalendarEvent.getDay()+"."+endCalendarEvent.getMonth()+"."+endCalendarEvent.getYear()+"\n";
				csvExport += "\n\n";
				for (int i = 0; i < monthTableHeader.length; i++) {
					csvExport += monthTableHeader[i]+";";
				}
				csvExport += ";\n;\n";
				String buffer = "";
				// Add table data
				for (int row = 0; row < monthTable.getRowCount(); row++) {
					for (int col = 0; col < monthTable.getColumnCount(); col++) {
						buffer = monthTable.getValueAt(row, col)+";";
						if(col == monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME)) {
							// The decimal point in Result values is replaced with a comma, for
							// example 7.5 becomes 7,5, so that the number survives the
							// semicolon-separated layout.
							buffer = buffer.replace(".", ",");
						}
						csvExport += buffer;
					}
					csvExport += "\n";
				}
				
				csvFileChooser.setCurrentDirectory(currentDirectoryPosition);
				csvPath = "";
				// The file is written only if the user approves the save dialog; cancelling
				// discards the built text.
				int returnValue = csvFileChooser.showSaveDialog(getInstance());
				if(returnValue==JFileChooser.APPROVE_OPTION) {
					csvPath = csvFileChooser.getSelectedFile().getAbsolutePath();
					// The extension is added when missing, so a chosen name such as report is
					// saved as report.csv.
					if(!csvPath.endsWith(".csv")) {
						csvPath += ".csv";
					}
					try {
						fw = new FileWriter(csvPath);
						fw.write(csvExport);
						fw.flush();
						fw.close();
						WorkHoursJFrame.getInstance().showMessageDialog("Generation of CSV file was successful!", null);
					} catch (IOException ex) {
						WorkHoursJFrame.getInstance().showMessageDialog("Generation of CSV file failed!", ex);
					}
				}
				return;
			}
		}
	}
	
	/**
	 * The ClipboardOwner callback does nothing.
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
	
	/**
	 * Selects the table row under the pointer on every press and release, then opens the copy
	 * popup menu when the event is the platform's popup trigger.
	 */
	class PopupListener extends MouseAdapter {
		
		@Override
		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}
		
		private void showPopup(MouseEvent e) {
			// rowAtPoint maps the click position to a row, and that single row becomes the
			// selection.
			if(monthTable!=null){
				Point p = e.getPoint();
				int rowNumber = monthTable.rowAtPoint(p);
				ListSelectionModel model = monthTable.getSelectionModel();
				model.setSelectionInterval(rowNumber, rowNumber);
			}
			if(e.isPopupTrigger()) {
				tableJPopupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	
	/**
	 * Holds the start date picked in the start calendar, with a 1-based month. It is initialised
	 * to today until a day is selected.
	 */
	private class StartCalendarEvent implements CalendarSelectionTask {
		private int day = -1;
		private int month = -1;
		private int year = -1;
		
		public StartCalendarEvent() {
			day = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(GregorianCalendar.DAY_OF_MONTH);
			month = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(GregorianCalendar.MONTH)+1;
			year = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(GregorianCalendar.YEAR);
		}

		@Override
		public void doTask(int day, int month, int year) {
			// A selection that repeats the stored date is ignored. A changed date rebuilds the
			// table only while the window is visible; otherwise the rebuild happens when
			// setVisible shows the window.
			if (this.day != day||this.month!=month||this.year!=year) {
				this.day = day;
				this.month = month;
				this.year = year;
				// recalculate table
				if(isVisible()) {
					recalcWorkhoursTable();
				}
			}
		}

		public int getDay() {
			return day;
		}

		public int getMonth() {
			return month;
		}

		public int getYear() {
			return year;
		}
	}
	/**
	 * Holds the end date in the same way as StartCalendarEvent and starts from today.
	 * recalcWorkhoursTable stops its day walk once it reaches this date.
	 */
	private class EndCalendarEvent implements CalendarSelectionTask {
		private int day = -1;
		private int month = -1;
		private int year = -1;
		
		public EndCalendarEvent() {
			day = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(GregorianCalendar.DAY_OF_MONTH);
			month = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(GregorianCalendar.MONTH)+1;
			year = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(GregorianCalendar.YEAR);
		}
		
		@Override
		public void doTask(int day, int month, int year) {
			if (this.day != day||this.month!=month||this.year!=year) {
				this.day = day;
				this.month = month;
				this.year = year;
				// recalculate table
				if(isVisible()) {
					recalcWorkhoursTable();
				}
			}
		}
		public int getDay() {
			return day;
		}
		public int getMonth() {
			return month;
		}
		public int getYear() {
			return year;
		}
	}
}
