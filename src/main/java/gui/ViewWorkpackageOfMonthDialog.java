/*
 * A single reusable Swing window that lists the hours worked per company, project and workpackage
 * between a start date and an end date picked on two calendar panels. Each pick is stored by a
 * CalendarSelectionTask listener, which reruns recalcWorkhoursTable while the window is visible.
 * That method fetches the range's entries from Model, merges entries with equal company, project
 * and workpackage into one row after subtracting pause time, and fills the table either flat or
 * grouped by account with subtotal rows. The File menu prints the table or writes it to a
 * semicolon-separated CSV file, and a popup copies the selected row's account to the system
 * clipboard.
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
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
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.brisadex.CalendarPanel;
import org.brisadex.CalendarSelectionTask;

	/**
	 * Implements ClipboardOwner only so that the copy action can pass this window as the clipboard
	 * owner; lostOwnership does nothing.
	 */
	public class ViewWorkpackageOfMonthDialog extends JFrame implements ClipboardOwner{
	private static final long serialVersionUID = 1L;
	/**
	 * Created on the first getInstance call and reused afterwards, because closing the window only
	 * hides it.
	 */
	private static ViewWorkpackageOfMonthDialog instance = null;
	
	/**
	 * Private so that getInstance is the only way to build the window; initDialog needs
	 * WorkHoursJFrame.getInstance() to exist.
	 */
	private ViewWorkpackageOfMonthDialog(String title){
		super(title);
		this.initDialog();
	}
	
	/**
	 * private layout object(s)
	 */
	private LayoutManager generalBorderLayout = new BorderLayout(5,5);
	private LayoutManager summaryGridLayout = new GridLayout(1,2,5,5);
	private LayoutManager summarylHoursPanelGridLayout = new GridLayout(1,1);
	
	/**
	 * private panel dimension(s)
	 */
	private Dimension summaryPanelDimension = new Dimension(100,40);
	
	/**
	 * private panel(s)
	 */
	private JPanel filterPanel = new JPanel();
	private JPanel summaryPanel = new JPanel();
	private JPanel summaryHoursPanel = new JPanel();
	private JPanel companyHourList = new JPanel();
	
	private CalendarPanel startCalendarPanel = null;
	private StartCalendarEvent startCalendarEvent = new StartCalendarEvent();
	
	private CalendarPanel endCalendarPanel = null;
	private EndCalendarEvent endCalendarEvent = new EndCalendarEvent();
	
	/**
	 * private label(s)
	 */
	private String summaryMonthHoursName = "Summary of monthly Hours: ";
	/**
	 * Shows 0.0 until recalcWorkhoursTable replaces the text with the summed hours.
	 */
	private JLabel summaryMonthHoursLabel = new JLabel(summaryMonthHoursName+"0.0",JLabel.CENTER);
	
	/**
	 * private scrollPane(s)
	 */
	private JScrollPane companyHourScrollPane = new JScrollPane(companyHourList);
	
	/**
	 * private menu(s) and menuItem(s)
	 */
	private JMenuBar jMenuBar = new JMenuBar();
	private JMenu fileMenu = new JMenu("File");
	private JMenuItem printMenuItem = new JMenuItem("Print ...");
	private JMenuItem exportCSVMenuItem = new JMenuItem("Export as CSV ...");
	private MenuActionListener menuActionListener = new MenuActionListener();
	
		
    
	/**
	 * These strings are also the column identifiers: the renderer, initTable, the copy action and
	 * the CSV export find column positions through getColumnIndex with them, so each must stay
	 * unique and match an entry in monthTableHeader.
	 */
	private String COL_HOURS_NAME = "worked hours";
	private String COL_COMPANY_NAME = "company";
	private String COL_PROJECT_NAME = "project";
	private String COL_WORKPACKAGE_NAME = "workpackage";
	private String COL_WORKPACKAGE_ACCOUNT = "account";
    private Color timeColor = new Color (221, 255, 221);
    private Color projectColor = new Color (255, 255, 221); 
	private int COL_TIME_WIDTH = 75;
	/**
	 * The header order must match the order in which recalcWorkhoursTable adds values to each row
	 * vector: company, project, workpackage, account, hours.
	 */
	private String[] monthTableHeader = new String[]{COL_COMPANY_NAME,COL_PROJECT_NAME,COL_WORKPACKAGE_NAME,COL_WORKPACKAGE_ACCOUNT,COL_HOURS_NAME};
	private Font noDayResultFont = new Font("",0,11); 

	/**
	 * With zero rows the model starts empty until the first recalculation.
	 */
	private String[][] monthTableSource = new String[0][];
	
	private JPopupMenu tableJPopupMenu = new JPopupMenu();
	private JMenuItem copyJMenuItem = new JMenuItem("copy account");

    /**
     * Every cell is read-only, so the table only displays computed results.
     */
    private DefaultTableModel monthTableModel = new DefaultTableModel(monthTableSource, monthTableHeader)	{
		private static final long serialVersionUID = 1L;

	    @Override
	    public boolean isCellEditable(int row,int column){
    		return false;
	    }
	};
	private JTable monthTable = new JTable(monthTableModel){
		private static final long serialVersionUID = 1L;

		@Override
		public Component prepareRenderer(TableCellRenderer renderer, int row, int column){
			// Selected rows keep the default selection colours. Other rows are coloured by column,
			// and a row whose hours are negative is turned red across all columns.
			JLabel c = (JLabel) super.prepareRenderer(renderer,row,column);
			c.setHorizontalAlignment(SwingUtilities.CENTER);
				c.setFont(noDayResultFont);
				
				if (row != this.getSelectedRow()){
					if (column == this.getColumnModel().getColumnIndex(COL_HOURS_NAME)){
						c.setHorizontalAlignment(SwingUtilities.RIGHT);
						c.setBackground(timeColor);
					} else if (column == this.getColumnModel().getColumnIndex(COL_COMPANY_NAME)
							|| column == this.getColumnModel().getColumnIndex(COL_PROJECT_NAME)
							|| column == this.getColumnModel().getColumnIndex(COL_WORKPACKAGE_NAME)
							|| column == this.getColumnModel().getColumnIndex(COL_WORKPACKAGE_ACCOUNT)){
						c.setHorizontalAlignment(SwingUtilities.LEFT);
						c.setBackground(projectColor);
					} else {
						c.setHorizontalAlignment(SwingUtilities.LEFT);
						c.setBackground(this.getBackground());
					}
					// For example, an entry of 0.5 hours with a pause of 1.0 gives "-0.5", which
					// starts with "-", so the whole row turns red.
					if (String.valueOf(monthTable.getValueAt(row, this.getColumnModel().getColumnIndex(COL_HOURS_NAME))).startsWith("-")){
						c.setBackground(Color.red);
					}
				}
				// Rows whose four text columns are all empty are the subtotal and separator rows
				// added in grouped mode, so subtotals stand out in bold 14 pt.
				if (monthTable.getValueAt(row, monthTable.getColumnModel().getColumnIndex(COL_COMPANY_NAME)).equals("") &&
					monthTable.getValueAt(row, monthTable.getColumnModel().getColumnIndex(COL_PROJECT_NAME)).equals("") &&
					monthTable.getValueAt(row, monthTable.getColumnModel().getColumnIndex(COL_WORKPACKAGE_NAME)).equals("") &&
					monthTable.getValueAt(row, monthTable.getColumnModel().getColumnIndex(COL_WORKPACKAGE_ACCOUNT)).equals("")){
				c.setFont(new Font("",Font.BOLD,14));
			}
				return c;
	        }
	};
	
    private JScrollPane monthTableScrollPane = new JScrollPane(monthTable);

	private JCheckBox groupAccountJCheckBox = new JCheckBox("group by accout number");
	private GroupAccoutActionListener groupAccoutActionListener = new GroupAccoutActionListener();

	private ImageIcon icon = null;

	/**
	 * Loaded lazily from Logo.png in the working directory and cached for later calls.
	 */
	public ImageIcon getIcon(){
		if (icon == null)icon = new ImageIcon("./Logo.png");
		return icon;
	}
	
	
	public static ViewWorkpackageOfMonthDialog getInstance(){
		if (instance==null)instance = new ViewWorkpackageOfMonthDialog("Workpackage of Month View");
		return instance;
	}
	
	/**
	 * Sets up the frame and its File menu before initGUI builds the content.
	 */
	private void initDialog(){
		this.setIconImage(getIcon().getImage());
		this.setSize(800,600);
		
		this.setBackground(WorkHoursJFrame.getInstance().getBackground());
		this.setLocationRelativeTo(WorkHoursJFrame.getInstance());
		// Hiding instead of disposing keeps the singleton and its state usable for the next
		// showing.
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// Fixes the minimum size at the 800x600 set just above.
		this.setMinimumSize(this.size());
		// Because setVisible is overridden, this call also re-enables the main frame and, when the
		// main frame is not visible, already runs recalcWorkhoursTable with both dates at today.
		this.setVisible(false);
		
		printMenuItem.addActionListener(menuActionListener);
		exportCSVMenuItem.addActionListener(menuActionListener);
		
		fileMenu.add(printMenuItem);
		fileMenu.add(exportCSVMenuItem);
		jMenuBar.add(fileMenu);
		this.setJMenuBar(jMenuBar);
		
		this.initGUI();
	}
	
	private void initGUI(){
		// The null checks keep the calendar panels from being created and registered twice.
		if (this.startCalendarPanel==null){
			this.startCalendarPanel = new CalendarPanel(WorkHoursJFrame.currentLocale,null,null);
			// Registering the task makes each day picked on this panel reach
			// StartCalendarEvent.doTask.
			this.startCalendarPanel.getCalendarDayNameSelectionListener().registerCalendarSelectionTask(this.startCalendarEvent);
		}
		
		if (this.endCalendarPanel==null){
			this.endCalendarPanel = new CalendarPanel(WorkHoursJFrame.currentLocale,null,null);
			this.endCalendarPanel.getCalendarDayNameSelectionListener().registerCalendarSelectionTask(this.endCalendarEvent);
		}
		
		this.filterPanel.setOpaque(false);
		this.summaryPanel.setOpaque(false);
		this.summaryHoursPanel.setOpaque(false);
		this.companyHourList.setOpaque(false);
		this.companyHourScrollPane.getViewport().setOpaque(false);

		this.filterPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED,Color.lightGray,Color.black));
		this.monthTableScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED,Color.lightGray,Color.black));
		this.companyHourScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED,Color.lightGray,Color.black));
		this.summaryHoursPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED,Color.lightGray,Color.black));

//init JTable
		this.initTable();
		
		this.groupAccountJCheckBox.addActionListener(this.groupAccoutActionListener);
		this.groupAccountJCheckBox.setSelected(false);
		
		// Model supplies the day colours for both calendars.
		this.startCalendarPanel.getDayOfMonthColourListener().registerDayOfMonthCoulourInterface(Model.getInstance());
		this.endCalendarPanel.getDayOfMonthColourListener().registerDayOfMonthCoulourInterface(Model.getInstance());
		
		// Runs after the selection tasks are registered, so any selection the panels report
		// reaches the start and end listeners.
		this.startCalendarPanel.selectFirstDayOfChosenMonth();
		this.endCalendarPanel.selectLastDayOfChosenMonth();
		
		this.filterPanel.add(this.startCalendarPanel);
		this.filterPanel.add(this.endCalendarPanel);
		this.filterPanel.add(this.groupAccountJCheckBox);
		
		this.summaryHoursPanel.setLayout(this.summarylHoursPanelGridLayout);
		this.summaryHoursPanel.add(this.summaryMonthHoursLabel);
//summary panel
		this.summaryPanel.setLayout(this.summaryGridLayout);
		this.summaryPanel.setPreferredSize(this.summaryPanelDimension);
		this.summaryPanel.add(this.companyHourScrollPane);
		this.summaryPanel.add(this.summaryHoursPanel);

		
		this.tableJPopupMenu.add(this.copyJMenuItem);
		this.copyJMenuItem.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Reads the selected row; PopupListener selects the row under the pointer before
				// the popup opens, so this is the row that was right-clicked.
				String accountNumber = String.valueOf(monthTable.getValueAt(monthTable.getSelectedRow(),monthTable.getColumnModel().getColumnIndex(COL_WORKPACKAGE_ACCOUNT)));
				StringSelection stringSelection = new StringSelection( accountNumber );
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				// The owner passed here is this window, whose lostOwnership does nothing.
				clipboard.setContents( stringSelection, ViewWorkpackageOfMonthDialog.getInstance() );
			}
		});
		
		this.monthTable.addMouseListener(new PopupListener());

		
		// Filters go on top, the table in the centre and the summary at the bottom.
		this.setLayout(this.generalBorderLayout);
		this.add(this.filterPanel,BorderLayout.NORTH);
		
		this.add(this.monthTableScrollPane,BorderLayout.CENTER);
		
		this.add(this.summaryPanel,BorderLayout.SOUTH);
	}
	
	private void initTable(){
		// Single selection ensures the copy action works on exactly one row.
		this.monthTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Column reordering is disabled because the CSV export writes the header from
		// monthTableHeader but the values in view order; moving a column would misalign them.
		this.monthTable.getTableHeader().setReorderingAllowed(false);
		// The hours column is fixed at 75 px by giving it equal minimum and maximum widths.
		this.monthTable.getColumnModel().getColumn(this.monthTable.getColumnModel().getColumnIndex(this.COL_HOURS_NAME)).setMinWidth(this.COL_TIME_WIDTH);
		this.monthTable.getColumnModel().getColumn(this.monthTable.getColumnModel().getColumnIndex(this.COL_HOURS_NAME)).setMaxWidth(this.COL_TIME_WIDTH);
		this.monthTableScrollPane.setOpaque(false);
		this.monthTableScrollPane.getViewport().setOpaque(false);
		this.monthTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		this.monthTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// Without a sorter the rows stay in the order recalcWorkhoursTable adds them, which keeps
		// each subtotal and separator row under its account group.
		this.monthTable.setAutoCreateRowSorter(false);
		this.monthTable.updateUI();
		this.monthTableScrollPane.updateUI();
		
	}
	
	@Override
	public void setVisible(boolean enabled){
		// Centres on the main frame on every show or hide.
		this.setLocationRelativeTo(WorkHoursJFrame.getInstance());
		super.setVisible(enabled);
		// While this window is visible the main frame is disabled, which makes this window behave
		// modally.
		WorkHoursJFrame.getInstance().setEnabled(!this.isVisible());
		// On hiding, the main frame is shown if it is already visible. In every other case,
		// including each showing, the table is rebuilt, so it reflects the current data when it
		// opens.
		if (!this.isVisible() && WorkHoursJFrame.getInstance().isVisible()){
			WorkHoursJFrame.getInstance().setVisible(!this.isVisible());
		} else {
			this.recalcWorkhoursTable();
		}
	}
	
	/**
	 * Toggling the group-by-account check box rebuilds the table in the other layout.
	 */
	private class GroupAccoutActionListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent arg0) {
			ViewWorkpackageOfMonthDialog.getInstance().recalcWorkhoursTable();
		}
	}

	

//------------------------> methods to recalculate JTable of ViewWorkpackageOfMonthDialog 
	public void recalcWorkhoursTable(){
		
		// Empties the model by removing the first row until none remain, before it is refilled.
		while (this.monthTableModel.getRowCount() > 0){
			this.monthTableModel.removeRow(0);
		}
		
		// Holds one merged entry per company/project/workpackage combination. Matches are found by
		// the linear scan below that compares those three fields, not by hashing.
		HashSet<ArrayList<String>> tableValuesHashSet = new HashSet<ArrayList<String>>();
		
		Date date = new Date();
		date.setDate(this.startCalendarEvent.getDay());
		date.setMonth(this.startCalendarEvent.getMonth()-1);
		date.setYear(this.startCalendarEvent.getYear()-1900);
		
		int firstDay,lastDay,firstMonth,lastMonth,firstYear,lastYear;
		firstDay = this.startCalendarEvent.getDay();
		lastDay = this.endCalendarEvent.getDay();
		
		firstMonth = this.startCalendarEvent.getMonth();
		lastMonth = this.endCalendarEvent.getMonth();

		firstYear = this.startCalendarEvent.getYear();
		lastYear = this.endCalendarEvent.getYear();
		

		// Each value in the returned map is a map of entry lists; each list is read through the
		// Model.pos_* indexes.
		final HashMap<String,HashMap<Integer,ArrayList<String>>> collectedData = Model.getInstance().collectDateData(firstDay,firstMonth,firstYear,lastDay,lastMonth,lastYear);
		
		int keyIndex = 0;
		// Walks the keys by position, converting the key set to an array on each pass.
		while (keyIndex<collectedData.keySet().size()){
			Collection<ArrayList<String>> data = collectedData.get(collectedData.keySet().toArray()[keyIndex]).values();
			Iterator<ArrayList<String>> it = data.iterator();
			// Pause hours for the entry being merged; reset after every entry so that one entry's
			// pause never carries into the next.
			float pause = 0;
			while (it.hasNext()){
				ArrayList<String> buffer = it.next();
				
				Iterator<ArrayList<String>> itHashTable = tableValuesHashSet.iterator();
				boolean isFound = false;
				while (itHashTable.hasNext()){
					ArrayList<String> hashBuffer = itHashTable.next();
					if (hashBuffer.get(Model.pos_company).equals(buffer.get(Model.pos_company)) && hashBuffer.get(Model.pos_project).equals(buffer.get(Model.pos_project)) && hashBuffer.get(Model.pos_workpackage).equals(buffer.get(Model.pos_workpackage))){
						isFound = true;
						// Only a pause key found in getPauseTimeMap changes the pause; an unknown
						// key leaves it at 0.
						if (Model.getInstance().getPauseTimeMap().get(buffer.get(Model.pos_pause)) != null){
							pause = Model.getInstance().getPauseTimeMap().get(buffer.get(Model.pos_pause));
						}

						// Adds the new entry's hours, minus its pause, to the stored total. For
						// example, a stored 7.5 plus an entry of 4.0 with a pause of 0.5 gives
						// 11.0.
						hashBuffer.set(Model.pos_hours, String.valueOf(Float.valueOf(hashBuffer.get(Model.pos_hours))+Float.valueOf(buffer.get(Model.pos_hours))-pause));
						
					}
				}
				// The first entry of a combination is stored itself, changed in place: its start
				// and end times are cleared and its pause is subtracted. For example, 8.0 with a
				// pause of 0.75 is stored as 7.25.
				if (!isFound){
					if (Model.getInstance().getPauseTimeMap().get(buffer.get(Model.pos_pause)) != null){
						pause = Model.getInstance().getPauseTimeMap().get(buffer.get(Model.pos_pause));
					}

					buffer.set(Model.pos_endTime, "");
					buffer.set(Model.pos_startTime, "");
					buffer.set(Model.pos_hours, String.valueOf(Float.valueOf(buffer.get(Model.pos_hours))-pause));
					tableValuesHashSet.add(buffer);
				}
				pause = 0;
				
			}//while it.hasNext() iterate rows within actual collection
			keyIndex++;
		}
		
		// Second pass: turns each merged entry into a table row and sums the total hours.
		Iterator<ArrayList<String>> it = tableValuesHashSet.iterator();
		float sumHours = 0;
		String curWorkpackageAccount = "";

		HashMap<String,ArrayList<Vector<String>>> groupAccountSortMap = new HashMap<String,ArrayList<Vector<String>>>();
		
		Model.println("Summary List: ");
		while (it.hasNext()){
			Model.println("");
			ArrayList<String> buffer = it.next();
			// Values are added in the same order as monthTableHeader.
			Vector<String> rowDataVector = new Vector<String>();
			
			rowDataVector.add(buffer.get(Model.pos_company));
			rowDataVector.add(buffer.get(Model.pos_project));
			rowDataVector.add(buffer.get(Model.pos_workpackage));
			// The account is looked up from Model by the three names and is also the grouping key.
			curWorkpackageAccount = Model.getInstance().getWorkPackageAccount(buffer.get(Model.pos_company),buffer.get(Model.pos_project),buffer.get(Model.pos_workpackage));
			rowDataVector.add(curWorkpackageAccount);
			rowDataVector.add(buffer.get(Model.pos_hours));
			

			// In flat mode rows go straight into the model. In grouped mode they are collected per
			// account and added after this loop.
			if (!this.groupAccountJCheckBox.isSelected()){
				this.monthTableModel.addRow(rowDataVector);
			} else {
				if (groupAccountSortMap.containsKey(curWorkpackageAccount)){
					groupAccountSortMap.get(curWorkpackageAccount).add(rowDataVector);
				} else {
					ArrayList<Vector<String>> bufferList = new ArrayList<Vector<String>>();
					bufferList.add(rowDataVector);
					groupAccountSortMap.put(curWorkpackageAccount, bufferList);
				}
			}
			
			// The empty check avoids Float.valueOf(""), which would throw NumberFormatException.
			if (!buffer.get(Model.pos_hours).equals("")){
				Model.println(buffer.get(Model.pos_hours)+" "+Float.valueOf(buffer.get(Model.pos_hours)));
			}

			// Holiday and pause workpackages, as named by ConfigReader, stay in the table but are
			// left out of the total.
			if (buffer.get(Model.pos_company).equals(ConfigReader.getInstance().getHolidayCompany()) && 
					buffer.get(Model.pos_project).equals(ConfigReader.getInstance().getHolidayProject())&& 
					buffer.get(Model.pos_workpackage).equals(ConfigReader.getInstance().getHolidayWorkpackage())){
				Model.println("There is at minimum one pause or holiday workpackage!");
			} else if (buffer.get(Model.pos_company).equals(ConfigReader.getInstance().getPauseCompany()) && 
					buffer.get(Model.pos_project).equals(ConfigReader.getInstance().getPauseProject())&& 
					buffer.get(Model.pos_workpackage).equals(ConfigReader.getInstance().getPauseWorkpackage())){
				Model.println("There is at minimum one pause or holiday workpackage!");
			} else {
			
				// Only positive hours count toward the total, so a red "-0.5" row is shown but not
				// subtracted.
				if (!buffer.get(Model.pos_hours).equals("") && Float.valueOf(buffer.get(Model.pos_hours)) > 0){
					sumHours = sumHours + Float.valueOf(buffer.get(Model.pos_hours));
				}
			}
		}
		
		// Each account's rows are followed by a subtotal row and then an empty separator row.
		// Accounts come out in HashMap iteration order, not sorted.
		if (this.groupAccountJCheckBox.isSelected()){
			Vector<String> curRow;
			
			Iterator<String> itGroupAccount = groupAccountSortMap.keySet().iterator();

			String curAccount = "";
			while (itGroupAccount.hasNext()){
				curAccount = itGroupAccount.next();

				Iterator<Vector<String>> itRow = groupAccountSortMap.get(curAccount).iterator();
				
				curRow = new Vector<String>();
				float sumAccountHours = 0;
				while (itRow.hasNext()){
					curRow = itRow.next();
					this.monthTableModel.addRow(curRow);
					try{
						// A non-numeric hours value is printed and skipped, so its row is shown
						// but not included in the subtotal.
						sumAccountHours += Float.valueOf(curRow.get(monthTable.getColumnModel().getColumnIndex(COL_HOURS_NAME)));
					}	catch (NumberFormatException nfe){
						System.out.println(nfe.getMessage());
					}
				}
				// Subtotal row with only the hours filled; the renderer makes it bold. For
				// example, rows of 3.0 and 4.5 give "7.5".
				curRow = new Vector<String>();
				curRow.add("");
				curRow.add("");
				curRow.add("");
				curRow.add("");
				curRow.add(String.valueOf(sumAccountHours));

				this.monthTableModel.addRow(curRow);
				// The all-empty separator row is also bold, but its empty hours never start with
				// "-", so it is never red.
				curRow = new Vector<String>();
				curRow.add("");
				curRow.add("");
				curRow.add("");
				curRow.add("");
				curRow.add("");
				this.monthTableModel.addRow(curRow);
			}
		}
		
		// Shows the total from the second pass, which excludes holiday, pause and non-positive
		// hours.
		this.summaryMonthHoursLabel.setText(this.summaryMonthHoursName+String.valueOf(sumHours));
		this.summaryMonthHoursLabel.updateUI();
	}



	
	


	
//------------------------> Menu -File
	private class MenuActionListener implements ActionListener{
		/**
		 * One listener serves both menu items and dispatches on the event source.
		 */
		private JFileChooser csvFileChooser = new JFileChooser();
		
		/**
		 * Reapplied before each save dialog, so the chooser always opens in the working directory.
		 */
		private File currentDirectoryPosition = new File(".");
			
		private FileWriter fw;
		private String csvPath = "";
		private String csvExport = "";

		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource().equals(printMenuItem)){
				try {
					// Prints the table as currently shown; a failure is reported through the main
					// frame.
					monthTable.print();
				} catch (PrinterException e) {
					e.printStackTrace();
					WorkHoursJFrame.getInstance().showMessageDialog("Printing of the table failed!", e);
				}
			} else if (event.getSource().equals(exportCSVMenuItem)){
				// The CSV holds a name line, a date line in d.m.yyyy-d.m.yyyy form, two empty
				// lines, the header, two ";" lines, and then every table row, including subtotal
				// and separator rows, with ";" after each cell.
				csvExport = "Name:;"+ConfigReader.getInstance().getPreName()+" "+ConfigReader.getInstance().getLastName()+";\n";
				csvExport += "Date:;"+startCalendarEvent.getDay()+"."+ startCalendarEvent.getMonth()+"."+ startCalendarEvent.getYear()+"-" 
									+endCalendarEvent.getDay()+"."+endCalendarEvent.getMonth()+"."+endCalendarEvent.getYear()+"\n";
				csvExport += "\n\n";
				for (int i = 0; i < monthTableHeader.length; i++){
					csvExport += monthTableHeader[i]+";";
				}
				csvExport += ";\n;\n";
				for (int row = 0; row < monthTable.getRowCount(); row++){
					for (int col = 0; col < monthTable.getColumnCount(); col++){
						String buffer = monthTable.getValueAt(row, col)+";";
						if (col == monthTable.getColumnModel().getColumnIndex(COL_HOURS_NAME)){
							// Only in the hours column is the decimal point changed to a comma, so
							// "7.5;" is written as "7,5;".
							buffer = buffer.replace(".", ",");
						}
						csvExport += buffer;
					}
					csvExport += "\n";
				}
				
				csvFileChooser.setCurrentDirectory(currentDirectoryPosition);
				csvPath = "";
				int returnValue = csvFileChooser.showSaveDialog(ViewWorkpackageOfMonthDialog.getInstance());
				if (returnValue == JFileChooser.APPROVE_OPTION){
					csvPath = csvFileChooser.getSelectedFile().getAbsolutePath();

					// Appends the extension when the chosen name lacks it, so "report" becomes
					// "report.csv".
					if (!csvPath.endsWith(".csv")) csvPath += ".csv";
					
					try {
						// FileWriter replaces any existing file at this path with the new content.
						fw = new FileWriter(csvPath);
						fw.write(csvExport);
						fw.flush();
						fw.close();
				        WorkHoursJFrame.getInstance().showMessageDialog("Generation of CSV file was successful!",null);
					} catch (IOException e) {
						WorkHoursJFrame.getInstance().showMessageDialog("Generation of CSV file failed!",e);
					}
				}
				
			}
		}
		
	}
	
	/**
	 * Required by ClipboardOwner; losing the clipboard needs no action here.
	 */
	@Override
	public void lostOwnership(Clipboard aClipboard, Transferable aContents) {		
	}
	
	
	/**
	 * Handles both press and release because, depending on the platform, the popup trigger flag is
	 * set on one or the other.
	 */
	class PopupListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e){
			showPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e){
			showPopup(e);
		}

		private void showPopup(MouseEvent e){
			if (monthTable != null){
				Point p = e.getPoint();
				// Every click, including a left click, moves the selection to the row under the
				// pointer.
				int rowNumber = monthTable.rowAtPoint( p );
				ListSelectionModel model = monthTable.getSelectionModel();
				model.setSelectionInterval(rowNumber , rowNumber);
			}
			
			if (e.isPopupTrigger()){
				tableJPopupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}




//------------------------> Start and End Date Listener
	private class StartCalendarEvent implements CalendarSelectionTask{
		/**
		 * Day of month, month from 1 to 12, and full year of the chosen start date.
		 */
		private int day,month,year;
		
		/**
		 * Starts at today in the current locale, with Calendar.MONTH shifted by 1 to the 1-12
		 * range.
		 */
		public StartCalendarEvent(){
			this.day = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(Calendar.DAY_OF_MONTH);
			this.month = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(Calendar.MONTH)+1;
			this.year = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(Calendar.YEAR);
		}
		
		public int getDay(){
			return this.day;
		}
		
		public int getMonth(){
			return this.month;
		}
		
		public int getYear(){
			return this.year;
		}
				
		@Override
		public void doTask(int newDay, int newMonth, int newYear) {
			// Recalculates only when the date actually changes and the window is visible; a hidden
			// window is rebuilt when setVisible shows it.
			if (day!=newDay || month!=newMonth || year!=newYear){
				day = newDay;
				month = newMonth;
				year = newYear;
				if (ViewWorkpackageOfMonthDialog.this.isVisible())recalcWorkhoursTable();
			}
		}
		
	}

	/**
	 * Works like StartCalendarEvent, but for the end of the range.
	 */
	private class EndCalendarEvent implements CalendarSelectionTask{
		private int day,month,year;
		
		/**
		 * Also starts at today, so before any pick the range covers a single day.
		 */
		public EndCalendarEvent(){
			this.day = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(Calendar.DAY_OF_MONTH);
			this.month = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(Calendar.MONTH)+1;
			this.year = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(Calendar.YEAR);
		}
		
		@Override
		public void doTask(int newDay, int newMonth, int newYear) {
			// Same rule as the start listener: the table is rebuilt only on a real change while
			// the window is visible.
			if (day!=newDay || month!=newMonth || year!=newYear){
				day = newDay;
				month = newMonth;
				year = newYear;
				if (ViewWorkpackageOfMonthDialog.this.isVisible())recalcWorkhoursTable();
			}
		}
		
		public int getDay(){
			return this.day;
		}
		
		public int getMonth(){
			return this.month;
		}
		
		public int getYear(){
			return this.year;
		}
	}
	
}
