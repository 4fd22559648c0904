/*
 * Shows, in one window, every recorded work entry between two dates picked on two calendar panels,
 * with a sum row for each day and hour summaries per company and in total below the table. Each
 * time the window is shown, or a calendar selection changes while the window is visible,
 * recalcWorkhoursTable rebuilds the table. It empties the table model, walks the range one day at
 * a time and fetches entries from Model.collectDateData. For each day with data it appends one row
 * per entry, a day-sum row and a blank separator row. The renderer colours rows by reading back
 * the cell strings that method wrote, and the column names in monthTableHeader link the filling,
 * rendering, CSV export and clipboard copy. The File menu prints the table or saves it as
 * semicolon-separated text, and a popup menu copies the Account cell of the clicked row.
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
import java.awt.datatransfer.StringSelection;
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
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.brisadex.CalendarPanel;
import org.brisadex.CalendarSelectionTask;

/**
 * Acts as the clipboard owner when an account number is copied, and lostOwnership does nothing.
 */
public class ViewRecordsOfMonthDialog extends JFrame implements ClipboardOwner{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Created lazily by getInstance, and the constructors are private, so every caller shares this
	 * window, its table and its calendar selections.
	 */
	private static ViewRecordsOfMonthDialog instance = null;
	
	/**
	 * Field initializers run before a constructor body, so initDialog finds the table, menus and
	 * calendar tasks already built even though they are declared further down.
	 */
	private ViewRecordsOfMonthDialog(){
		initDialog();
	}
	
	/**
	 * This is the constructor getInstance uses, and it hands the title to JFrame before the window
	 * is set up.
	 */
	private ViewRecordsOfMonthDialog(String windowTitle){
		super(windowTitle);
		initDialog();
	}
	
	// LayoutManagers and more
	private LayoutManager generalBorderLayout = new BorderLayout(1*5, 1*5);
	/**
	 * One row with two cells, the company list on the left and the total label on the right,
	 * separated by 5 pixel gaps.
	 */
	private LayoutManager summaryGridLayout = new GridLayout(1, 2, 1*5, 1*5);
	private LayoutManager summarylHoursPanelGridLayout = new GridLayout(1,1);
	/**
	 * Zero rows and one column let the grid grow by one row for each company label that
	 * recalcWorkhoursTable adds.
	 */
	private LayoutManager companyHoursGridLayout = new GridLayout(0,1);
	/**
	 * The fixed preferred height keeps the bottom summary strip 50 pixels tall, while BorderLayout
	 * stretches its width.
	 */
	private Dimension summaryPanelDimension = new Dimension(100, 50);
	
	// JPanels and JComponents
	private JPanel filterPanel = new JPanel();
	private JPanel summaryPanel = new JPanel(); 			// Panel for summary hours and informations about hours
	private JPanel summaryHoursPanel = new JPanel();		// Panel for hours of month
	private JPanel companyHourList = new JPanel();			// List with all hours of month per company
	
	// JLabels 
	private String summaryMonthHoursName = "Summary of monthly Hours: ";
	/**
	 * Starts at zero and is rewritten by recalcWorkhoursTable as this prefix, the total and the
	 * expected hours in brackets.
	 */
	private JLabel summaryMonthHoursLabel = new JLabel(summaryMonthHoursName + "0.0", SwingConstants.CENTER);
	
	// JScrollPane 
	private JScrollPane companyHourScrollPane = new JScrollPane(companyHourList);
	
	// JMenu and MenuItem and its ActionListener
	private MenuActionListener menuActionListener = new MenuActionListener();
	private JMenuBar jMenuBar = new JMenuBar();
	private JMenu fileMenu = new JMenu("File");
		private JMenuItem printMenuItem = new JMenuItem("Print ...");
		private JMenuItem exportCSVMenuItem = new JMenuItem("Export as CSV ...");
	
	// Informations for complete TableInformation:
	private String COL_DATE_NAME = "Date";
	/**
	 * These names are both the header text and the keys for every getColumnIndex lookup, so
	 * tableRow slots, renderer checks and export all follow them.
	 */
	private String COL_PAUSE_NAME = "Pause";
	private String COL_STARTTIME_NAME = "Start Time";
	private String COL_ENDTIME_NAME = "End Time";
	private String COL_HOURS_NAME = "Hours"; 
	private String COL_COMPANY_NAME = "Company";
	private String COL_PROJECT_NAME = "Project";
	private String COL_WORKPACKAGE_NAME = "Workpackage";
	private String COL_WORKPACKAGE_ACCOUNT = "Account";
	private String COL_RESULT_NAME = "Result";
	private String COL_NOTICE_NAME = "Notice";
	/**
	 * Unselected rows use light green for the time columns, light red for Result and light yellow
	 * for the company, project, work package and account cells.
	 */
	private Color timeColor = new Color(221, 255 ,221);
	private Color resultColor = new Color(255, 221, 221);
	private Color projectColor = new Color(255, 255, 221);
	/**
	 * Date and the time-like columns get minimum widths and the text columns get preferred widths;
	 * with auto-resize off, these widths together set the table width.
	 */
	private int COL_DATE_WIDTH = 130;
	private int COL_COMPANY_WIDTH = 200;
	private int COL_PROJECT_WIDTH = 200;
	private int COL_WORKPACKAGE_WIDTH = 250;
	private int COL_ACCOUNT_WIDTH = 250;
	private int COL_PAUSE_WIDTH = 50;
	private int COL_TIME_WIDTH = 75;

	/**
	 * This order fixes the model column order, which in turn sets the tableRow slots, the CSV
	 * column order and the printed layout.
	 */
	private String monthTableHeader[] = {
										COL_DATE_NAME, 
										COL_COMPANY_NAME, 
										COL_PROJECT_NAME, 
										COL_WORKPACKAGE_NAME, 
										COL_WORKPACKAGE_ACCOUNT,
										COL_NOTICE_NAME,
										COL_STARTTIME_NAME, 
										COL_ENDTIME_NAME, 
										COL_HOURS_NAME, 
										COL_PAUSE_NAME, 
										COL_RESULT_NAME };
	
	/**
	 * The bold face marks day-sum and separator rows, and every other cell uses the plain face.
	 */
	private Font dayResultFont = new Font("", Font.BOLD, 14);
	private Font noDayResultFont = new Font("", Font.PLAIN, 11);
	
	// Main-Table for hours
	private String monthTableSource[][] = new String[0][];
	private JPopupMenu tableJPopupMenu = new JPopupMenu();
	private JMenuItem copyJMenuItem = new JMenuItem("copy account");
	/**
	 * The model starts with zero rows, and every cell is read-only, so the table only shows what
	 * recalcWorkhoursTable writes.
	 */
	private DefaultTableModel monthTableModel = new DefaultTableModel(monthTableSource, monthTableHeader) {
		
		private static final long serialVersionUID = 1L;
		
		public boolean isCellEditable(int row, int column){ 
	        return false; 
	    } 
	};
	/**
	 * Overrides per-cell rendering to set alignment, font and background from the column and from
	 * the row's content.
	 */
	private JTable monthTable = new JTable(monthTableModel) {
		
		private static final long serialVersionUID = 1L;
		
		public Component prepareRenderer(
			    TableCellRenderer renderer, int row, int column) 
			{		    
			    // The default renderer is a JLabel that is reused for every cell, so alignment and
			    // font are reset here before the branches below change them.
			    JLabel c = (JLabel) super.prepareRenderer(renderer, row, column);
			    c.setHorizontalAlignment(SwingConstants.CENTER);
			    c.setFont(noDayResultFont);
			    // A Hours value starting with "-" paints every cell of the row red, even when the
			    // row is selected, in place of the column colours.
			    if(String.valueOf(monthTable.getValueAt(row,getColumnModel().getColumnIndex(COL_HOURS_NAME))).startsWith("-"))
			    {
			    	c.setBackground(Color.red);
			    } else {
				    // The selected row keeps the selection colours set by super.prepareRenderer,
				    // and only unselected rows get column colours.
				    if (row != getSelectedRow())
				    {
				        if (column == getColumnModel().getColumnIndex(COL_STARTTIME_NAME)
				        		|| column == getColumnModel().getColumnIndex(COL_ENDTIME_NAME) 
				        		|| column == getColumnModel().getColumnIndex(COL_HOURS_NAME) 
				        		|| column == getColumnModel().getColumnIndex(COL_PAUSE_NAME))
				        {
				        	c.setHorizontalAlignment(SwingConstants.RIGHT);
				            c.setBackground(timeColor);
				        } else if (column == getColumnModel().getColumnIndex(COL_RESULT_NAME)){
				        	c.setHorizontalAlignment(SwingConstants.CENTER);
				            c.setBackground(resultColor);
				        } else if (column == getColumnModel().getColumnIndex(COL_COMPANY_NAME)
				        		|| column == getColumnModel().getColumnIndex(COL_PROJECT_NAME) 
				        		|| column == getColumnModel().getColumnIndex(COL_WORKPACKAGE_NAME)
				        		|| column == getColumnModel().getColumnIndex(COL_WORKPACKAGE_ACCOUNT)){
				        	c.setHorizontalAlignment(SwingConstants.LEFT);
				            c.setBackground(projectColor);
				        } else {
				        	c.setHorizontalAlignment(SwingConstants.LEFT);
				            c.setBackground(getBackground());
				        }
				        
				    }
			    }  
			    
			    // recalcWorkhoursTable writes empty Date and Company cells for each day-sum row
			    // and the separator after it, so those rows get the bold font.
			    if (getValueAt(row, getColumnModel().getColumnIndex(COL_DATE_NAME)).toString().equals("") &&
			    		getValueAt(row, getColumnModel().getColumnIndex(COL_COMPANY_NAME)).toString().equals("")){
			    	c.setFont(dayResultFont);
			    }
			    
			    // A row whose company, project and work package all match the holiday settings
			    // from ConfigReader is painted red last, over the selection and column colours.
			    if (getValueAt(row, getColumnModel().getColumnIndex(COL_COMPANY_NAME)).toString().equals(ConfigReader.getInstance().getHolidayCompany())
			    		&& getValueAt(row, getColumnModel().getColumnIndex(COL_PROJECT_NAME)).toString().equals(ConfigReader.getInstance().getHolidayProject())
			    		&& getValueAt(row, getColumnModel().getColumnIndex(COL_WORKPACKAGE_NAME)).toString().equals(ConfigReader.getInstance().getHolidayWorkpackage())){

			    	c.setBackground(Color.red);
			    }
			    
			    return c;
			}
	};
	private JScrollPane monthTableScrollPane = new JScrollPane(monthTable);
	
	// The Calender
	private CalendarPanel startCalendarPanel = null;
		/**
		 * Each task holds the date clicked on its calendar panel and starts at today;
		 * recalcWorkhoursTable reads the range from these two tasks.
		 */
		private StartCalendarEvent startCalendarEvent = new StartCalendarEvent();
	private CalendarPanel endCalendarPanel = null;
		private EndCalendarEvent endCalendarEvent = new EndCalendarEvent();
	private ImageIcon icon;
	
	/**
	 * The icon is loaded on the first call from Logo.png, relative to the process working
	 * directory, and reused afterwards.
	 */
	public ImageIcon getIcon() {
		if(this.icon == null)
			this.icon = new ImageIcon("./Logo.png");
		
		return this.icon;
	}

	
	
	/**
	 * Getter-Methode für instance
	 * 
	 * @return instance
	 */
	public static ViewRecordsOfMonthDialog getInstance() {
		// The first call builds the whole window, including its table, menus and calendars, and
		// later calls return the same object.
		if(instance == null)
			instance = new ViewRecordsOfMonthDialog("Records of Month View");
		
		return instance;
	}

	/**
	 * initialize the frame and positions it relative to the main frame
	 */
	private void initDialog(){
		this.setIconImage(getIcon().getImage());
		
		this.setBackground(WorkHoursJFrame.getInstance().getBackground());
		this.setLocationRelativeTo(WorkHoursJFrame.getInstance());
		// Closing only hides the window, so the singleton and its date selections survive for the
		// next setVisible(true).
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);
		this.setMinimumSize(new Dimension(800, 600));
		// This call runs the setVisible override below. It re-enables the main frame, and when the
		// main frame is not visible it also runs recalcWorkhoursTable and maximizes, all before
		// initGUI has added the components.
		this.setVisible(false);
		
		// Both items share one listener, which tells them apart by event source.
		printMenuItem.addActionListener(menuActionListener);
		exportCSVMenuItem.addActionListener(menuActionListener);
		fileMenu.add(printMenuItem);
		fileMenu.add(exportCSVMenuItem);
		jMenuBar.add(fileMenu);
		this.setJMenuBar(jMenuBar);
		initGUI();
	}
	
	private void initGUI(){
		// Calendar initialization
		if (startCalendarPanel == null) {
			// Both panels use the main frame's locale and pass day clicks to their own selection
			// task, and the null checks stop a second pair from being built.
			startCalendarPanel = new CalendarPanel(WorkHoursJFrame.currentLocale, null, null);
			startCalendarPanel.getCalendarDayNameSelectionListener().registerCalendarSelectionTask(startCalendarEvent);
		}
		if (endCalendarPanel == null) {
			endCalendarPanel = new CalendarPanel(WorkHoursJFrame.currentLocale, null, null);
			endCalendarPanel.getCalendarDayNameSelectionListener().registerCalendarSelectionTask(endCalendarEvent);
		}

		
		// Transparent panels let the frame background set in initDialog show through.
		filterPanel.setOpaque(false);
		summaryPanel.setOpaque(false);
		summaryHoursPanel.setOpaque(false);
		companyHourList.setOpaque(false);
		filterPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
		monthTableScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
		companyHourScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
		summaryHoursPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
		
		// Table Initialization
		initTable();
		
		// Coloring days in CalendarPanels
		startCalendarPanel.getDayOfMonthColourListener().registerDayOfMonthCoulourInterface(Model.getInstance());
		endCalendarPanel.getDayOfMonthColourListener().registerDayOfMonthCoulourInterface(Model.getInstance());
		
		// Select first day and last day of chosenMonth
		startCalendarPanel.selectFirstDayOfChosenMonth();
		endCalendarPanel.selectLastDayOfChosenMonth();
		
		// Adding of components
		filterPanel.add(startCalendarPanel);
		filterPanel.add(endCalendarPanel);

		summaryHoursPanel.setLayout(summarylHoursPanelGridLayout);
		summaryHoursPanel.add(summaryMonthHoursLabel);
		
		summaryPanel.setLayout(summaryGridLayout);
		summaryPanel.setPreferredSize(summaryPanelDimension);
		summaryPanel.add(companyHourScrollPane);
		summaryPanel.add(summaryHoursPanel);
		
		/* Addition for copying account number */
		this.tableJPopupMenu.add(this.copyJMenuItem);
		// The popup listener selects the row under the pointer before the menu opens, so this
		// copies the Account cell of the row that was right-clicked.
		this.copyJMenuItem.addActionListener(new ActionListener() {
				/**
				 * Copies the account of the selected row to the system clipboard
				 */
				public void actionPerformed(ActionEvent event) {
					String accountNumber = String.valueOf(monthTable.getValueAt(monthTable.getSelectedRow(), monthTable.getColumnModel().getColumnIndex(COL_WORKPACKAGE_ACCOUNT)));
					StringSelection stringSelection = new StringSelection(accountNumber);
					Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					// The singleton is passed as the owner, and its empty lostOwnership means
					// nothing needs releasing when another program takes the clipboard.
					clipboard.setContents(stringSelection, ViewRecordsOfMonthDialog.getInstance());
				}
			});
		// One mouse listener handles both the row selection and the popup.
		this.monthTable.addMouseListener(new PopupListener());
		/* End of addition for copying account number */
		
		// Layout and main areas
		setLayout(generalBorderLayout);
		add(filterPanel, BorderLayout.NORTH);
		add(monthTableScrollPane, BorderLayout.CENTER);
		add(summaryPanel, BorderLayout.SOUTH);
	}

	/**
	 * Method for initialize month-table after creation
	 */
	private void initTable(){
		// Table settings
		monthTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Single selection fits the copy action and the renderer, which both work with the one row
		// that getSelectedRow returns.
		monthTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Indices from getColumnModel().getColumnIndex are used straight into tableRow and the
		// model. Blocking reordering keeps view and model column positions equal, so those indices
		// stay valid.
		monthTable.getTableHeader().setReorderingAllowed(false);
		// With auto-resize off these widths decide the table width, and the horizontal scrollbar
		// appears once they exceed the viewport.
		monthTable.getColumnModel().getColumn(
				  monthTable.getColumnModel().getColumnIndex(COL_DATE_NAME)
				  ).setMinWidth(COL_DATE_WIDTH);
		monthTable.getColumnModel().getColumn(
				  monthTable.getColumnModel().getColumnIndex(COL_COMPANY_NAME)
				  ).setPreferredWidth(COL_COMPANY_WIDTH);
		monthTable.getColumnModel().getColumn(
				  monthTable.getColumnModel().getColumnIndex(COL_PROJECT_NAME)
				  ).setPreferredWidth(COL_PROJECT_WIDTH);
		monthTable.getColumnModel().getColumn(
				  monthTable.getColumnModel().getColumnIndex(COL_WORKPACKAGE_NAME)
				  ).setPreferredWidth(COL_WORKPACKAGE_WIDTH);
		monthTable.getColumnModel().getColumn(
				  monthTable.getColumnModel().getColumnIndex(COL_WORKPACKAGE_ACCOUNT)
				  ).setPreferredWidth(COL_ACCOUNT_WIDTH);
		monthTable.getColumnModel().getColumn(
				  monthTable.getColumnModel().getColumnIndex(COL_PAUSE_NAME)
				  ).setMinWidth(COL_PAUSE_WIDTH);
		
		monthTable.getColumnModel().getColumn(
				  monthTable.getColumnModel().getColumnIndex(COL_STARTTIME_NAME)
				  ).setMinWidth(COL_TIME_WIDTH);
		monthTable.getColumnModel().getColumn(
				  monthTable.getColumnModel().getColumnIndex(COL_ENDTIME_NAME)
				  ).setMinWidth(COL_TIME_WIDTH);
		monthTable.getColumnModel().getColumn(
				  monthTable.getColumnModel().getColumnIndex(COL_HOURS_NAME)
				  ).setMinWidth(COL_TIME_WIDTH);
		
		monthTable.getColumnModel().getColumn(
				  monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME)
				  ).setMinWidth(COL_TIME_WIDTH);
		
		monthTableScrollPane.setOpaque(false);
		// A transparent viewport lets the frame background show below the last row.
		monthTableScrollPane.getViewport().setOpaque(false);
		
		monthTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		monthTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		// Update after Generate column colors
		monthTable.updateUI();
		monthTableScrollPane.updateUI();
	}
	
	/**
	 * Überschriebene Methode, die den DisplayModus Setzt sowie die Position des Dialoges relativ 
	 * zur Hauptkomponente nachjustiert. Beim Anzeigen wird die Tabelle neu berechnet.
	 * 
	 * @param mode true für ein sichtbares Objekt, false für im Versteckt Modus
	 */
	public void setVisible(boolean mode){
		// Recentres the window over the main frame on every call, showing or hiding.
		setLocationRelativeTo(WorkHoursJFrame.getInstance());
		super.setVisible(mode);
		// While this window is visible the main frame is disabled, which gives modal-like
		// behaviour; hiding the window enables the main frame again.
		WorkHoursJFrame.getInstance().setEnabled(!this.isVisible());
		// Hiding while the main frame is visible only keeps that frame shown. In every other case,
		// showing this window or hiding it while the main frame is hidden, the table is rebuilt
		// from the current selections and the window is maximized.
		if (!this.isVisible() && WorkHoursJFrame.getInstance().isVisible())
			WorkHoursJFrame.getInstance().setVisible(!this.isVisible());
		else {
			recalcWorkhoursTable();
			setExtendedState(Frame.MAXIMIZED_BOTH);
		}
	}
	
	/**
	 * Rebuilds the table and the summaries from the range held by startCalendarEvent and
	 * endCalendarEvent, whose months are 1-based. Entry rows, day sums, the worked-day count,
	 * company totals and the label text all come from one pass over that range.
	 */
	public void recalcWorkhoursTable(){
		System.out.println("---------> recalcWorkhoursTable()");
		int numberOfWorkedDays = 0;
		
		// Remove Workhours of month table
		while (monthTableModel.getRowCount() > 0){
			// Rows are removed from the front until the model is empty, so the rebuilt table never
			// mixes old and new ranges.
			monthTableModel.removeRow(0);
		}
		
		// Collect month calender information
		Date date = new Date();
		// Date uses 0-based months and years counted from 1900, so a 1-based month 3 becomes 2 and
		// a year Y becomes Y-1900. This object is the cursor that moves one day per loop pass.
		date.setDate(startCalendarEvent.getDay());
		date.setMonth(startCalendarEvent.getMonth()-1);
		date.setYear(startCalendarEvent.getYear()-1900);
		int firstDay = startCalendarEvent.getDay();
		int lastDay = endCalendarEvent.getDay();
		int firstMonth = startCalendarEvent.getMonth();
		int lastMonth = endCalendarEvent.getMonth();
		int firstYear = startCalendarEvent.getYear();
		int lastYear = endCalendarEvent.getYear();
		
		// Refresh MonthTable-Information
		HashMap<String, HashMap<Integer, ArrayList<String>>> collectedData = Model.getInstance().collectDateData(
								firstDay, firstMonth, firstYear, lastDay, lastMonth, lastYear);
		
		// The pattern gives zero-padded day and month plus the locale's short weekday name. It is
		// used only for display, while lookups use the unpadded key built below.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy (EE)", WorkHoursJFrame.currentLocale);
		// One buffer is reused for every addRow. DefaultTableModel.addRow copies the array into a
		// new Vector, so changing the buffer later leaves rows already added unchanged.
		String tableRow[] = new String[monthTableHeader.length];
		
		boolean noNextRun = false;
		// Check if the start date lies behind the end date
		if ((date.getYear()+1900) >= lastYear){
			if ((date.getMonth()+1) >= lastMonth){
				if (date.getDate() > lastDay){
					// Start day is after last day, nothing to show
					noNextRun = true;
				}
			}
		}
		
		// Steps one day per pass until the cursor's text equals the end date. That pass still runs
		// and only then sets noNextRun. An empty collectedData skips the loop entirely.
		while (!noNextRun && collectedData.size() > 0){
			// Cleaning rows
			for (int i = 0; i < tableRow.length; i++){
				tableRow[i] = "";
			}
			
			// The dates are compared as unpadded text, for example 5.3.Y against lastDay 5,
			// lastMonth 3 and lastYear Y.
			if (String.valueOf(date.getDate() + "." + (date.getMonth()+1) + "." + (date.getYear()+1900)).equals(lastDay + "." + lastMonth + "." + lastYear)){
				// Last day reached, stop after this run
				noNextRun = true;
			}
			// The key has the form d.M.yyyy without padding, and a day's entries are found only
			// when collectedData uses the same form.
			String strDate = date.getDate() + "." + (date.getMonth()+1) + "." + (date.getYear()+1900);
			if (collectedData.containsKey(strDate)){
				// sumHours collects the Result values that count for this day, and isHoliday
				// records whether any entry of the day is the holiday booking.
				int pos = 0;
				float sumHours = 0.0f;
				HashMap<Integer, ArrayList<String>> idList = collectedData.get(strDate);
				boolean isHoliday = false;
				do{
					// Because of this check, an empty idList adds no entry rows while the day-sum
					// and separator rows are still added.
					if (pos < idList.values().toArray().length){
						// Entries appear in the order idList.values() yields them, and the
						// Model.pos_ constants give the index of each field within an entry's
						// list.
						ArrayList<String> list = (ArrayList<String>)idList.values().toArray()[pos];
							// Only the first entry of a day shows the formatted date, and later
							// entries leave Date empty.
							if (pos > 0)
								tableRow[monthTable.getColumnModel().getColumnIndex(COL_DATE_NAME)] = "";
							else
								tableRow[monthTable.getColumnModel().getColumnIndex(COL_DATE_NAME)] = dateFormatter.format(date);
							tableRow[monthTable.getColumnModel().getColumnIndex(COL_STARTTIME_NAME)] = list.toArray()[Model.pos_startTime].toString();
							tableRow[monthTable.getColumnModel().getColumnIndex(COL_ENDTIME_NAME)] = list.toArray()[Model.pos_endTime].toString();
							tableRow[monthTable.getColumnModel().getColumnIndex(COL_PAUSE_NAME)] = list.toArray()[Model.pos_pause].toString();
							tableRow[monthTable.getColumnModel().getColumnIndex(COL_HOURS_NAME)] = list.toArray()[Model.pos_hours].toString();
							tableRow[monthTable.getColumnModel().getColumnIndex(COL_COMPANY_NAME)] = list.toArray()[Model.pos_company].toString();
							tableRow[monthTable.getColumnModel().getColumnIndex(COL_PROJECT_NAME)] = list.toArray()[Model.pos_project].toString();
							tableRow[monthTable.getColumnModel().getColumnIndex(COL_WORKPACKAGE_NAME)] = list.toArray()[Model.pos_workpackage].toString();
							// The Account cell is looked up from company, project and work package
							// instead of being read from the entry.
							tableRow[monthTable.getColumnModel().getColumnIndex(COL_WORKPACKAGE_ACCOUNT)] = Model.getInstance().getWorkPackageAccount(list.toArray()[Model.pos_company].toString(), list.toArray()[Model.pos_project].toString(), list.toArray()[Model.pos_workpackage].toString());
							tableRow[monthTable.getColumnModel().getColumnIndex(COL_NOTICE_NAME)] = list.toArray()[Model.pos_notice].toString();
							// The Pause cell holds a key into Model's pause time map, and an
							// unknown key counts as no pause.
							float pause = 0.0f; 
							if (Model.getInstance().getPauseTimeMap().get(list.toArray()[Model.pos_pause].toString())
									!= null){
								pause = Model.getInstance().getPauseTimeMap().get(list.toArray()[Model.pos_pause].toString()).floatValue();
							}
							// Result is Hours minus the pause time, so Hours 8.0 with a mapped
							// pause of 0.5 gives 7.5. A Hours value that is not a number makes
							// Float.valueOf throw NumberFormatException.
							tableRow[monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME)] = String.valueOf(Float.valueOf(list.toArray()[Model.pos_hours].toString()).floatValue() - pause);
							
							Model.println(tableRow[monthTable.getColumnModel().getColumnIndex(COL_COMPANY_NAME)]);
							Model.println(tableRow[monthTable.getColumnModel().getColumnIndex(COL_PROJECT_NAME)]);
							Model.println(tableRow[monthTable.getColumnModel().getColumnIndex(COL_WORKPACKAGE_NAME)]);
							
							// If current row is holidayRow then this day doesn't count as regular work day
							if (tableRow[monthTable.getColumnModel().getColumnIndex(COL_COMPANY_NAME)].equals(ConfigReader.getInstance().getHolidayCompany())
									&& tableRow[monthTable.getColumnModel().getColumnIndex(COL_PROJECT_NAME)].equals(ConfigReader.getInstance().getHolidayProject())
									&& tableRow[monthTable.getColumnModel().getColumnIndex(COL_WORKPACKAGE_NAME)].equals(ConfigReader.getInstance().getHolidayWorkpackage())){
								// One entry matching all three holiday settings marks the whole
								// day as a holiday, so that day is not counted as worked below.
								isHoliday = true;
								Model.println("isHoliday: " + isHoliday);
							}							
							// AddingHours only if not the pauseentry
							if (!(tableRow[monthTable.getColumnModel().getColumnIndex(COL_COMPANY_NAME)].equals(ConfigReader.getInstance().getPauseCompany())
											&&tableRow[monthTable.getColumnModel().getColumnIndex(COL_PROJECT_NAME)].equals(ConfigReader.getInstance().getPauseProject())
												&&tableRow[monthTable.getColumnModel().getColumnIndex(COL_WORKPACKAGE_NAME)].equals(ConfigReader.getInstance().getPauseWorkpackage()))
										&& !tableRow[monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME)].startsWith("-")){
								// Pause bookings and rows whose Result starts with "-" are left
								// out of the day sum. For example, entries of 4.0 and 3.5 plus a
								// pause entry give 7.5.
								sumHours += Float.valueOf(tableRow[monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME)]);
							}
							
							// The row is copied into the model here, so the buffer can be
							// overwritten for the next entry.
							monthTableModel.addRow(tableRow);
							pos++;
					} // End of if
				}while (pos < idList.values().toArray().length);
				
				idList = null;
				
				// Add cleared row with daySumHours to monthTable
				for (int i = 0; i < tableRow.length; i++){
					// Clearing every cell gives the day-sum row empty Date and Company cells,
					// which the renderer shows bold.
					tableRow[i] = "";
				}
				tableRow[monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME)] = String.valueOf(sumHours);
				monthTableModel.addRow(tableRow);
				// Add empty row as separator below sumDayResult-Row
				tableRow[monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME)] = "";
				// With Result cleared as well, the separator row is completely empty.
				monthTableModel.addRow(tableRow);
				
				// Date.getDay gives the weekday. Weekends and holiday days are not counted, and
				// days missing from collectedData never reach this point.
				if ((date.getDay() != CalendarPanel.SUNDAY) && (date.getDay() != CalendarPanel.SATURDAY)		// If no Sunday or Saturday and
						&& !isHoliday){									// No holiday
						numberOfWorkedDays++;								// Increment workDay
				}
		} // End if ContainsKey(date)
			
			// setDate past the end of a month rolls over, so day 30 plus one in a 30-day month
			// becomes day 1 of the next month.
			date.setDate(date.getDate()+1);
			strDate = null;
		} // End of while-Loop
		
		Model.println(
		"=================================================================================================");
		Model.println(collectedData);
		Model.println(
		"=================================================================================================");
		
		tableRow = null;
		dateFormatter = null;
		date = null;
		collectedData = null;
		
		// Every known company starts at 0.0, so a company with no bookings in the range still gets
		// a label.
		HashMap<String, Float> companyHourSummary = new HashMap<String, Float>(); // first "String" is company and second "Float" is summary of company-hours for chosen month
		ArrayList<String> companyList = Model.getInstance().getAllCompanies();
		for (int i = 0; i < companyList.size(); i++){
			companyHourSummary.put(companyList.get(i), 0.0f);
		}
		float totalSummary = 0.0f; // Monthly-Summary of hours

		
			String companyNameTemp = "";
			String projectNameTemp = "";
			String workpackageNameTemp = "";
		// The total is taken again from the table rows. Day-sum and separator rows drop out
		// through their empty Company, and pause bookings and negative Results are skipped, while
		// holiday rows count.
		for (int i = 0; i < monthTableModel.getRowCount(); i++){
			companyNameTemp = monthTableModel.getValueAt(i, monthTable.getColumnModel().getColumnIndex(COL_COMPANY_NAME)).toString();
			projectNameTemp = monthTableModel.getValueAt(i, monthTable.getColumnModel().getColumnIndex(COL_PROJECT_NAME)).toString();
			workpackageNameTemp = monthTableModel.getValueAt(i, monthTable.getColumnModel().getColumnIndex(COL_WORKPACKAGE_NAME)).toString();
			if ( !(companyNameTemp.equals(""))
					&& !(companyNameTemp.equals(ConfigReader.getInstance().getPauseCompany())
								&&projectNameTemp.equals(ConfigReader.getInstance().getPauseProject())
								&&workpackageNameTemp.equals(ConfigReader.getInstance().getPauseWorkpackage()))
					&& 0.0 <= Float.valueOf(monthTableModel.getValueAt(i, monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME)).toString())){
				totalSummary += Float.valueOf(monthTableModel.getValueAt(i, monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME)).toString());
				// The row's Result is added onto the value preset above for that company.
				companyHourSummary.put(companyNameTemp, companyHourSummary.get(companyNameTemp)+ Float.valueOf(monthTableModel.getValueAt(i, monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME)).toString()));
			}
		}
		String companyEntry = "";
		// Old labels are removed first, so repeated recalculations do not pile up labels.
		companyHourList.removeAll();
		companyHourList.setLayout(companyHoursGridLayout);
		for (int i = 0; i < companyHourSummary.values().size(); i++){
			// keySet and values of one unchanged HashMap iterate in matching order, so index i
			// pairs a company with its own sum. Labels appear in the map's order, not sorted.
			companyEntry = (companyHourSummary.keySet().toArray()[i].toString() +": " + companyHourSummary.values().toArray()[i].toString() );
			companyHourList.add(new JLabel(companyEntry, SwingConstants.CENTER));
		}
		// Shows the total and, in brackets, the expected hours, which are worked days times the
		// configured regular day hours. For example, 20 days at 8 hours gives (160).
		summaryMonthHoursLabel.setText(
				summaryMonthHoursName
				+ String.valueOf(totalSummary) + " ("
					+ numberOfWorkedDays * ConfigReader.getInstance().getRegularDayWorkHours() + ")");	// Regular Hours of a month, calculated by regularWorkhours
		// Update summarypanel
		summaryMonthHoursLabel.updateUI();
		// Refreshes the company list after its labels were replaced.
		companyHourList.updateUI();
		
		Model.println("Company Hours: "+companyHourSummary);
	}
	
	// ActionListener for JMenu-Items
		/**
		 * Action-Regulator for fileMenu-Menu-Items
		 */
		private class MenuActionListener implements ActionListener{
			
			/**
			 * One chooser is kept across exports and is pointed at the working directory before
			 * each save dialog.
			 */
			private JFileChooser csvFileChooser = new JFileChooser();
			private File currentDirectoryPosition = new File(".");
			
			/**
			 * fw is the writer of the latest export, and csvPath and csvExport are rebuilt on each
			 * export.
			 */
			private FileWriter fw;
			private String csvPath = "";
			private String csvExport = "";
			
			/**
			 * Reagiert auf Actions auf dem FileMenu-Item
			 */
			public void actionPerformed(ActionEvent event) {
				// Print table
				if (event.getSource().equals(printMenuItem)){
					try {
						// JTable.print() with no arguments shows a print dialog first, and a
						// PrinterException is reported through the main frame's message dialog.
						monthTable.print();
					} catch (PrinterException e1) {
						e1.printStackTrace();
						WorkHoursJFrame.getInstance().showMessageDialog("Printing of the table failed!", e1);
					}
				// Export as CSV 
				} else if (event.getSource().equals(exportCSVMenuItem)){
					// The whole text is built in memory before asking for a file: a name line, a
					// range line with 1-based months, two blank lines, the semicolon-separated
					// header, then every table row.
					csvExport = "";
					csvExport += "Name:;" + ConfigReader.getInstance().getPreName() + " " + ConfigReader.getInstance().getLastName() +";\n";
					csvExport += "Range of Date:;" + startCalendarEvent.getDay() + "." + startCalendarEvent.getMonth() + "." + startCalendarEvent.getYear() +";-;"
						+ endCalendarEvent.getDay() + "." + endCalendarEvent.getMonth() + "." + endCalendarEvent.getYear() + "\n";
					csvExport += "\n\n";
					for (int i = 0; i < monthTableHeader.length; i++){
						csvExport += monthTableHeader[i] + ";";
					}
					// Ends the header line with an extra separator and adds a line holding only
					// ";" before the data rows.
					csvExport += ";\n;\n";
					for (int row = 0; row < monthTable.getRowCount(); row++){
						for (int col = 0; col < monthTable.getColumnCount(); col++){
							String buffer = monthTable.getValueAt(row, col) + ";";
							// Only Hours and Result get a decimal comma, so "7.5;" becomes "7,5;".
							// The replacement covers the whole buffer, and its separator holds no
							// dot.
							if (col == monthTable.getColumnModel().getColumnIndex(COL_HOURS_NAME) || col == monthTable.getColumnModel().getColumnIndex(COL_RESULT_NAME))
								buffer = buffer.replace(".", ",");
							csvExport += buffer;
						}
						csvExport += "\n";
					}
					// Choose Directory and save
					csvFileChooser.setCurrentDirectory(currentDirectoryPosition);
					csvPath = "";

					// Cancelling or closing the chooser writes nothing.
					int returnValue = csvFileChooser.showSaveDialog(ViewRecordsOfMonthDialog.getInstance());
					if ( returnValue == JFileChooser.APPROVE_OPTION ) {
						csvPath = csvFileChooser.getSelectedFile().getAbsolutePath();
						// If path ends without ".csv" add it
						if (!csvPath.endsWith(".csv")){
							csvPath += ".csv";
						}
						try {
							// FileWriter overwrites an existing file with this path and encodes
							// with the platform default charset.
							fw = new FileWriter(csvPath);
							fw.write(csvExport);
							fw.flush();
							fw.close();
							WorkHoursJFrame.getInstance().showMessageDialog("Generation of CSV file was successful!", null);
						} catch (IOException e) {
							// Write failures are reported through the main frame's message dialog,
							// and no file path is kept.
							WorkHoursJFrame.getInstance().showMessageDialog("Generation of CSV file failed!", e);
						}
					}
				}
			}
		}
		
	/**
	 * Selects the row under the pointer on every press and release, and opens the popup on
	 * whichever of the two events the platform marks as the popup trigger.
	 */
	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}
	
		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}
	
		private void showPopup(MouseEvent e) {
			
			if(monthTable != null ) {
				Point p = e.getPoint();
				// rowAtPoint returns -1 when the pointer is below the last row.
				int rowNumber = monthTable.rowAtPoint(p);
				ListSelectionModel model = monthTable.getSelectionModel();
				model.setSelectionInterval(rowNumber, rowNumber);
			}
		
			if (e.isPopupTrigger()) {
				tableJPopupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
			
		}
	}

	/**
	 * Required by ClipboardOwner, and nothing is held that would need releasing when another
	 * program takes the clipboard.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {}

	/**
	 * Holds the start date with a 1-based month and begins at today in the main frame's locale, so
	 * a range exists before any click.
	 */
	private class StartCalendarEvent implements CalendarSelectionTask{
		
		private int day = -1;
		private int month = -1;
		private int year = -1;

		public StartCalendarEvent(){
			day = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(
					Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is 0-based, so 1 is added to match the month the calendar panels
			// report.
			month =	GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(
					Calendar.MONTH) + 1;
			year = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(
					Calendar.YEAR);
		}

		public int getDay(){
			return day;
		}
		
		public int getMonth(){
			return month;
		}
		
		public int getYear(){
			return year;
		}
		
		/**
		 * Stores the selected start date and recalculates the table if it is shown
		 */
		public void doTask(int day, int month, int year) {
			// Only a real change triggers work, and the table is rebuilt only while the window is
			// visible. A hidden window picks up the new date when setVisible next calls
			// recalcWorkhoursTable.
			if (this.day != day || this.month != month || this.year != year){
				this.day = day;
				this.month = month;
				this.year = year;
				// Recalculate table when visible
				if (ViewRecordsOfMonthDialog.this.isVisible()){
					recalcWorkhoursTable();
				}	
			}
		}
	};

	/**
	 * Holds the end date in the same 1-based form as the start task, and recalcWorkhoursTable
	 * stops after processing the day equal to this date.
	 */
	private class EndCalendarEvent implements CalendarSelectionTask{
		
		private int day = -1;
		private int month = -1;
		private int year = -1;

		public EndCalendarEvent(){
			day = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(
					Calendar.DAY_OF_MONTH);
			month =	GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(
					Calendar.MONTH) + 1;
			year = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(
					Calendar.YEAR);
		}
		
		/**
		 * Stores the selected end date and recalculates the table if it is shown
		 */
		public void doTask(int day, int month, int year) {
			// As with the start task, an unchanged date does nothing, and the table is rebuilt
			// only while the window is visible.
			if (this.day != day || this.month != month || this.year != year){
				this.day = day;
				this.month = month;
				this.year = year;
				// Recalculate table when visible
				if (ViewRecordsOfMonthDialog.this.isVisible()){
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
	};
}
