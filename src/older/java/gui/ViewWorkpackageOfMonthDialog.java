/*
 * Shows a reusable singleton window that totals worked hours per company, project and workpackage
 * for a date range chosen on two calendar panels, with each row's account looked up from the
 * model. recalcWorkhoursTable pulls the entries for the range from Model, folds entries that share
 * a company/project/workpackage into one row after subtracting any pause time mapped to the entry,
 * and fills the read-only table. With the grouping checkbox set, rows are collected per account
 * and each group gets a bold subtotal row and a blank separator row. The footer shows a total that
 * leaves out the holiday and pause workpackages and any non-positive row. A File menu prints the
 * table or writes it as a semicolon-separated CSV file, and a right-click menu copies the selected
 * row's account to the system clipboard.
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
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.SortedMap;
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
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.brisadex.CalendarPanel;
import org.brisadex.CalendarSelectionTask;

/**
 * This Frame represents a special view to the Database. By this view the table assigns the data to accounts.
 *
 */
public class ViewWorkpackageOfMonthDialog extends JFrame implements ClipboardOwner {
  private static final long serialVersionUID = 1L;
  // singleton pattern
  private static ViewWorkpackageOfMonthDialog instance;
  
  /*
   * Frame Description
   */
  private ViewWorkpackageOfMonthDialog(String title) {
    super(title);
    // Instance field initializers run after super(title) and before this call, so every field
    // declared below the constructor is already set when initDialog uses it.
    initDialog();
  }
  
  /**
   * Five pixel gaps between the filter, table and summary regions of the frame.
   */
  private LayoutManager generalBorderLayout = new BorderLayout(5, 5);
  private LayoutManager summaryGridLayout = new GridLayout(1, 2, 5, 5);
  private LayoutManager summarylHoursPanelGridLayout = new GridLayout(1, 1);
  /**
   * Preferred size for the bottom summary strip; under the BorderLayout of the frame only its 40
   * pixel height matters.
   */
  private Dimension summaryPanelDimension = new Dimension(100, 40);
  
  private JPanel filterPanel = new JPanel();
  private JPanel summaryPanel = new JPanel();
  private JPanel summaryHoursPanel = new JPanel();
  private JPanel companyHourList = new JPanel();
  
  
  /**
   * Created on demand in initGUI, while the matching selection tasks below already exist as fields
   * and can be registered at once.
   */
  private CalendarPanel startCalendarPanel = null;
  /**
   * Holds the start day, month and year that recalcWorkhoursTable and the CSV header read.
   */
  private StartCalendarEvent startCalendarEvent = new StartCalendarEvent();
  private CalendarPanel endCalendarPanel = null;
  private EndCalendarEvent endCalendarEvent = new EndCalendarEvent();
  
  private String summaryMonthHoursName = "Summary of monthly Hours: ";
  /**
   * Starts at 0.0 and is rewritten at the end of every recalculation.
   */
  private JLabel summaryMonthHoursLabel = new JLabel(summaryMonthHoursName + "0.0", JLabel.CENTER);
  
  private JScrollPane companyHourScrollPane = new JScrollPane(companyHourList);
  
  
  private JMenuBar jMenuBar = new JMenuBar();
  private JMenu fileMenu = new JMenu("File");
  private JMenuItem printMenuItem = new JMenuItem("Print ...");
  private JMenuItem exportCSVMenuItem = new JMenuItem("Export as CSV ...");
  private MenuActionListener menuActionListener = new MenuActionListener();
  
  
  /**
   * These names are both the visible headers and the identifiers the renderer, the popup copy
   * action and the CSV export use to find column indices.
   */
  private String COL_HOURS_NAME = "worked hours";
  private String COL_COMPANY_NAME = "company";
  private String COL_PROJECT_NAME = "project";
  private String COL_WORKPACKAGE_NAME = "workpackage";
  private String COL_WORKPACKAGE_ACCOUNT = "account";
  /**
   * Light green marks the hours column and light yellow the four descriptive columns in unselected
   * rows.
   */
  private Color timeColor = new Color(221, 255, 221);
  private Color projectColor = new Color(255, 255, 221);
  /**
   * Used as both minimum and maximum width, so the hours column stays 75 pixels wide.
   */
  private int COL_TIME_WIDTH = 75;
  
  /**
   * The header order fixes the model positions: company 0, project 1, workpackage 2, account 3,
   * hours 4, matching the vectors built in recalcWorkhoursTable.
   */
  private String[] monthTableHeader = new String[] { 
      COL_COMPANY_NAME, COL_PROJECT_NAME, COL_WORKPACKAGE_NAME, COL_WORKPACKAGE_ACCOUNT, COL_HOURS_NAME
  };
  
  private Font noDayResultFont = new Font("", Font.PLAIN, 11);
  /**
   * An empty source array gives a table with headers but no rows until the first recalculation.
   */
  private String[][] monthTableSource = new String[0][];
  
  private JPopupMenu tableJPopupMenu = new JPopupMenu();
  private JMenuItem copyJMenuItem = new JMenuItem("copy account");
   
  /**
   * Every cell is refused for editing, so rows change only through addRow and removeRow in
   * recalcWorkhoursTable.
   */
  private DefaultTableModel monthTableModel = new DefaultTableModel(monthTableSource, monthTableHeader) {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean isCellEditable(int row, int column) {
      return false;
    }
  };
  private JTable monthTable = new JTable(monthTableModel) {
    private static final long serialVersionUID = 1L;

    /* (non-Javadoc)
     * @see javax.swing.JTable#prepareRenderer(javax.swing.table.TableCellRenderer, int, int)
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
      // The cast assumes the renderer in use is JLabel based, as the default table renderers are.
      JLabel c = (JLabel)super.prepareRenderer(renderer, row, column);
      c.setHorizontalAlignment(JLabel.CENTER);
      c.setFont(noDayResultFont);
      // The selected row is skipped so it keeps the selection colours set by the default renderer.
      if(row != this.getSelectedRow()) {
        // Column lookups go by identifier; reordering is disabled in initTable, so view and model
        // indices stay equal.
        if( column == this.getColumnModel().getColumnIndex(COL_HOURS_NAME)) {
          c.setHorizontalAlignment(JLabel.RIGHT);
          c.setBackground(timeColor);
        } else if( column == this.getColumnModel().getColumnIndex(COL_COMPANY_NAME) ||
            column == this.getColumnModel().getColumnIndex(COL_PROJECT_NAME) ||
            column == this.getColumnModel().getColumnIndex(COL_WORKPACKAGE_NAME) ||
            column == this.getColumnModel().getColumnIndex(COL_WORKPACKAGE_ACCOUNT))
        {
          c.setHorizontalAlignment(JLabel.LEFT);
          c.setBackground(projectColor);
        } else {
          c.setHorizontalAlignment(JLabel.LEFT);
          c.setBackground(this.getBackground());
        }
        
        // mark negative information (for example lunch pause)
        if( String.valueOf(monthTable.getValueAt(row,
                          this.getColumnModel().getColumnIndex(COL_HOURS_NAME))).startsWith("-") )
        {
          c.setBackground(Color.red);
        }
      }
      
      // Both the per-account subtotal rows and the all-empty separator rows pass this test, so
      // both get the larger bold font.
      if(monthTable.getValueAt(row, monthTable.getColumnModel().getColumnIndex(COL_COMPANY_NAME)).equals("") &&
         monthTable.getValueAt(row, monthTable.getColumnModel().getColumnIndex(COL_PROJECT_NAME)).equals("") && 
         monthTable.getValueAt(row, monthTable.getColumnModel().getColumnIndex(COL_WORKPACKAGE_NAME)).equals("") &&
         monthTable.getValueAt(row, monthTable.getColumnModel().getColumnIndex(COL_WORKPACKAGE_ACCOUNT)).equals(""))
      {
        // rows without company, project, workpackage and account are summary lines (so the font is bold)!
        c.setFont(new Font("", Font.BOLD, 14));
      }
      return c;
    }
  };
  private JScrollPane monthTableScrollPane = new JScrollPane(monthTable);
  
  private JCheckBox groupAccountJCheckBox = new JCheckBox("group by accout number");
  private GroupAccoutActionListener groupAccoutActionListener = new GroupAccoutActionListener();
  
  private ImageIcon icon;
  
  public ImageIcon getIcon() {
    // Loaded once on first use from a path relative to the working directory.
    if(this.icon == null)
      icon = new ImageIcon("./Logo.png");
    
    return this.icon;
  }
   
  /**
   * @return singleton instance of ViewWorkpackageOfMonthDialog
   */
  public static ViewWorkpackageOfMonthDialog getInstance() {
    // Created on the first call; every later call returns the same frame.
    if (ViewWorkpackageOfMonthDialog.instance == null) {
      ViewWorkpackageOfMonthDialog.instance = new ViewWorkpackageOfMonthDialog("Workpackage of Month View");
    }
    return ViewWorkpackageOfMonthDialog.instance;
  }
  
  private void initDialog(){
    this.setIconImage(getIcon().getImage());
    this.setSize(800, 600);
    // Colour and position are taken from the main frame, so its singleton is touched before this
    // frame is built.
    this.setBackground(WorkHoursJFrame.getInstance().getBackground());
    this.setLocationRelativeTo(WorkHoursJFrame.getInstance());
    // Closing only hides the frame, so the singleton and its filter settings survive for the next
    // showing.
    this.setDefaultCloseOperation(ViewWorkpackageOfMonthDialog.HIDE_ON_CLOSE);
    // Uses the 800 by 600 size just set as the smallest allowed size.
    this.setMinimumSize(this.size());
    // This goes through the overridden setVisible below, which also enables the main frame.
    this.setVisible(false);
    
    // by clicking on menu item one or the other command will be selected
    this.printMenuItem.addActionListener(this.menuActionListener);
    this.exportCSVMenuItem.addActionListener(this.menuActionListener);
    
    // add menu item to window
    this.fileMenu.add(this.printMenuItem);
    this.fileMenu.add(this.exportCSVMenuItem);
    
    // add menu to window
    this.jMenuBar.add(this.fileMenu);
    
    // set jMenu bar to frame
    this.setJMenuBar(this.jMenuBar);
    
    
    // The menu is set up first, then the panels and table.
    this.initGUI();
  }
  
  /**
   * Initialize the GUI
   */
  private void initGUI() {
    
    // Guarded so a second call would not create and register a second panel.
    if(startCalendarPanel == null) {
      startCalendarPanel = new CalendarPanel(WorkHoursJFrame.currentLocale, null, null);
      // Selecting a day in this panel calls doTask on startCalendarEvent, which can trigger a
      // recalculation.
      startCalendarPanel.getCalendarDayNameSelectionListener().registerCalendarSelectionTask(startCalendarEvent);
    }
    if(endCalendarPanel == null) {
      endCalendarPanel = new CalendarPanel(WorkHoursJFrame.currentLocale, null, null);
      endCalendarPanel.getCalendarDayNameSelectionListener().registerCalendarSelectionTask(endCalendarEvent);
    }
    
    // set transparent
    this.filterPanel.setOpaque(false);
    this.summaryPanel.setOpaque(false);
    this.summaryHoursPanel.setOpaque(false);
    
    this.companyHourList.setOpaque(false);
    
    this.companyHourScrollPane.getViewport().setOpaque(false);
    
    // add panel border
    this.filterPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
    this.monthTableScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
    this.companyHourScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
    this.summaryHoursPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
    
    // Initialize table
    this.initTable();
    
    // Initialize group account checkbox
    // see method recalcWorkhoursTable
    this.groupAccountJCheckBox.addActionListener(this.groupAccoutActionListener);
    // Starts ungrouped, so rows appear in HashSet order and without subtotals.
    this.groupAccountJCheckBox.setSelected(false);
    
    // register CalendarPanel at dayofMonth-instance
    this.startCalendarPanel.getDayOfMonthColourListener().registerDayOfMonthCoulourInterface(Model.getInstance());
    // Both panels get the model as the source for their day colouring.
    this.endCalendarPanel.getDayOfMonthColourListener().registerDayOfMonthCoulourInterface(Model.getInstance());
    
    // select first and last day of chosen month of filter panels
    this.startCalendarPanel.selectFirstDayOfChosenMonth();
    this.endCalendarPanel.selectLastDayOfChosenMonth();
    
    // add calendar panels to filter options panel
    this.filterPanel.add(this.startCalendarPanel);
    this.filterPanel.add(this.endCalendarPanel);
    this.filterPanel.add(this.groupAccountJCheckBox);
    
    // Add monthly summary at Panel
    this.summaryHoursPanel.setLayout(summarylHoursPanelGridLayout);
    this.summaryHoursPanel.add(summaryMonthHoursLabel);
    
    // add hours and account list panels to summary
    this.summaryPanel.setLayout(this.summaryGridLayout);
    this.summaryPanel.setPreferredSize(this.summaryPanelDimension);
    // The grid puts the company list on the left half and the total label on the right half.
    this.summaryPanel.add(this.companyHourScrollPane);
    this.summaryPanel.add(this.summaryHoursPanel);
    
    this.tableJPopupMenu.add(this.copyJMenuItem);
    this.copyJMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Reads the account of the selected row; the PopupListener selects the row under the
        // pointer before the menu opens, so this is the clicked row.
        String accountNumber = String.valueOf(monthTable.getValueAt(monthTable.getSelectedRow(), 
          monthTable.getColumnModel().getColumnIndex( COL_WORKPACKAGE_ACCOUNT))
        );
        StringSelection stringSelection = new StringSelection (accountNumber);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The singleton is passed as clipboard owner, which is why the class implements
        // ClipboardOwner.
        clipboard.setContents (stringSelection, ViewWorkpackageOfMonthDialog.getInstance());
      }
    });
    // One listener handles both row selection and opening the popup menu.
    this.monthTable.addMouseListener(new PopupListener());
    
    // Add to GUI
    this.setLayout(this.generalBorderLayout);
    // Filters on top, the table fills the centre, the summary sits at the bottom.
    this.add(this.filterPanel, BorderLayout.NORTH);
    this.add(this.monthTableScrollPane, BorderLayout.CENTER);
    this.add(this.summaryPanel , BorderLayout.SOUTH);
  }
  
  /**
   * Initialize the table
   */
  private void initTable() {

    // disable muiltiple selections
    this.monthTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    // disable drag'n drop columns
    this.monthTable.getTableHeader().setReorderingAllowed(false);
    
    // set localized columns width
    this.monthTable.getColumnModel().getColumn(monthTable.getColumnModel().getColumnIndex( 
        this.COL_HOURS_NAME)).setMinWidth(this.COL_TIME_WIDTH);
    // Min and max on the hours column are set to the same value to pin its width.
    this.monthTable.getColumnModel().getColumn(monthTable.getColumnModel().getColumnIndex( 
        this.COL_HOURS_NAME)).setMaxWidth(this.COL_TIME_WIDTH);
    
    // set transparent
    this.monthTableScrollPane.setOpaque(false);
    this.monthTableScrollPane.getViewport().setOpaque(false);
    
    // Both scrollbars stay visible even when the table fits.
    this.monthTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    this.monthTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    // No row sorter, so rows keep the insertion order from recalcWorkhoursTable, which grouped
    // mode depends on for subtotal placement.
    this.monthTable.setAutoCreateRowSorter(false);
    this.monthTable.updateUI();
    this.monthTableScrollPane.updateUI();
  }
  
  /**
   * Shows or hides this frame; the main frame is disabled while this one is visible.
   * The table is recalculated whenever it is shown.
   */
  public void setVisible(boolean enable) {
    // Re-centred on the main frame each time, since the main frame may have moved.
    this.setLocationRelativeTo(WorkHoursJFrame.getInstance());
    super.setVisible(enable);
    // The main frame is disabled exactly while this frame is showing, and enabled again when it is
    // hidden.
    WorkHoursJFrame.getInstance().setEnabled(!this.isVisible());
    // When hiding while the main frame is visible, the call re-shows the main frame; in every
    // other case, including hiding while the main frame is not visible, the table is recalculated.
    if(!this.isVisible() && WorkHoursJFrame.getInstance().isVisible()) {
      WorkHoursJFrame.getInstance().setVisible(!this.isVisible());
    } else {
      this.recalcWorkhoursTable();
    }
  }
  
  /**
   * recalculate the whole table content depending on the date of the datechooser
  */
  public void recalcWorkhoursTable() {
    // clear the table contents
    while(this.monthTableModel.getRowCount() > 0) {
      // Removing index 0 until empty clears the model before it is refilled.
      this.monthTableModel.removeRow(0);
    }
    
    // Holds one merged entry per company/project/workpackage triple; its iteration order, and so
    // the table row order, is not defined.
    HashSet<ArrayList<String>> tableValuesHashSet = new HashSet<ArrayList<String>>();
    
    // recalculate date duty depending on new calendar date
    Date date = new Date();
    date.setDate(this.startCalendarEvent.getDay());
    date.setMonth(this.startCalendarEvent.getMonth()-1);
    date.setYear(this.startCalendarEvent.getYear()-1900);
    
    // Month values from the events are 1 based, as stored by the calendar events.
    int firstDay = startCalendarEvent.getDay();
    int lastDay = endCalendarEvent.getDay();
    int firstMonth = startCalendarEvent.getMonth();
    int lastMonth = endCalendarEvent.getMonth();
    int firstYear = startCalendarEvent.getYear();
    int lastYear = endCalendarEvent.getYear();
    HashMap<String, HashMap<Integer, ArrayList<String>>> collectedData = 
      Model.getInstance().collectDateData(firstDay, firstMonth, firstYear, lastDay, lastMonth, lastYear);
    
    // data row layout: 2 = pause number, 3 = time, 4 = company, 5 = project, 6 = workpackage
    // Go through all elements in the HashSet collectedData
    for(int keyIndex = 0; keyIndex < collectedData.keySet().size(); keyIndex++) {

      // The key set is turned into an array on each pass to reach the key at keyIndex; the inner
      // map's keys are ignored and only its entry lists are used.
      Collection<ArrayList<String>> data = collectedData.get(collectedData.keySet().toArray()[keyIndex]).values();
      
      // Pause time to subtract from the current entry; it is looked up afresh for each entry.
      float pause = 0f;
      // Summierung der Zeiten, nach Unternehmen!
      Iterator<ArrayList<String>> it = data.iterator();
      while (it.hasNext()) {
        boolean isFound=false;
        ArrayList<String> buffer = it.next();
        
        Iterator<ArrayList<String>> itHashTable = tableValuesHashSet.iterator();
        while(itHashTable.hasNext()) {
          ArrayList<String> hashBuffer = itHashTable.next();
          // An entry merges into an existing row only if company (4), project (5) and workpackage
          // (6) all match.
          if(hashBuffer.get(4).equals(buffer.get(4)))
          {
            if(hashBuffer.get(5).equals(buffer.get(5)))
            {
              if(hashBuffer.get(6).equals(buffer.get(6)))
              {
                isFound=true;
                // The entry's pause number (index 2) is looked up in the model's pause map; the
                // Float found there is subtracted, otherwise nothing is.
                SortedMap pauseTimeMap = Model.getInstance().getPauseTimeMap();
                if(pauseTimeMap.get(buffer.get(2)) != null) {
                  SortedMap pauseTimeMapLookup = Model.getInstance().getPauseTimeMap();
                  // Example: an existing row with "8.0" and a matching entry with time "4.5" and
                  // pause 0.5 becomes "12.0".
                  pause = ((Float)pauseTimeMapLookup.get(buffer.get(2))).floatValue();
                } else {
                  pause=0f;
                }
                // If the element already is in HashSet, then add this one to the existing!
                hashBuffer.set(3, 
                    String.valueOf(Float.valueOf(hashBuffer.get(3)).floatValue() +
                        Float.valueOf(buffer.get(3)).floatValue() - pause));
              }
            }
          }
        }
        // A triple seen for the first time becomes a new row, with its own pause already
        // subtracted.
        if(!isFound) {
          SortedMap pauseTimeMap = Model.getInstance().getPauseTimeMap();
          if(pauseTimeMap.get(buffer.get(2)) != null) {
            SortedMap pauseTimeMapLookup = Model.getInstance().getPauseTimeMap();
            pause = ((Float)pauseTimeMapLookup.get(buffer.get(2))).floatValue();
          } else {
            pause=0f;
          }
          // If the element isn't in HashSet, then add it to
          buffer.set(1, "");
          // Indices 0 and 1 are blanked because a merged row spans several entries and keeps only
          // the triple and the summed time.
          buffer.set(0, "");
          // Example: time "3.0" with pause 0.5 is stored as "2.5"; a larger pause gives a negative
          // value, which the renderer shows in red.
          buffer.set(3, String.valueOf((Float.valueOf(buffer.get(3)).floatValue() - pause)));
          tableValuesHashSet.add(buffer);
        }
      }
    }
    
    // now tableValueSet contains the whole summary!
    Iterator<ArrayList<String>> it = tableValuesHashSet.iterator();
    // Total for the footer label, built only from rows that pass the checks below.
    float sumHours=0;
    String curWorkpackageAccount="";
    
    // rows grouped by account number
    HashMap<String, ArrayList<Vector<String> >> groupAccountSortMap = 
      new HashMap<String, ArrayList<Vector<String> >>();
    Model.println("Summary List: ");
    while(it.hasNext()) {
      Model.println("");
      ArrayList<String> buffer = it.next();
      
      Vector<String> rowDataVector = new Vector<String>();
      // The vector order here must match monthTableHeader, with the account fetched from the model
      // for the triple.
      rowDataVector.add(buffer.get(4));
      rowDataVector.add(buffer.get(5));
      rowDataVector.add(buffer.get(6));
      curWorkpackageAccount = 
        Model.getInstance().getWorkPackageAccount(buffer.get(4), buffer.get(5), buffer.get(6));
      rowDataVector.add(curWorkpackageAccount);
      rowDataVector.add(buffer.get(3));
      
      // Ungrouped rows go straight to the table; grouped rows are held in a map keyed by account
      // and added afterwards.
      if(!this.groupAccountJCheckBox.isSelected()) {
        this.monthTableModel.addRow(rowDataVector);
        
      } else {
        // else depends on cost account number
        if(groupAccountSortMap.containsKey(curWorkpackageAccount)) {
          groupAccountSortMap.get(curWorkpackageAccount).add(rowDataVector);
        } else {
          ArrayList<Vector<String> > bufferList = new ArrayList<Vector<String> >();
          bufferList.add(rowDataVector);
          groupAccountSortMap.put(curWorkpackageAccount, bufferList);
        }
      }      
      
      // Debug output of each summary row's time.
      if(!buffer.get(3).equals("")) {
        Model.println(buffer.get(3) + " " + Float.valueOf(buffer.get(3)));
      }
      
      // holiday and pause workpackages are not part of the sum
      if( buffer.get(4).equals(ConfigReader.getInstance().getHolidayCompany()) &&
            buffer.get(5).equals(ConfigReader.getInstance().getHolidayProject()) &&
                buffer.get(6).equals(ConfigReader.getInstance().getHolidayWorkpackage()))
      {
        // Holiday rows are left out of the footer total but still appear in the table.
        Model.println("There is at minimum one pause or holiday workpackage!");
      } else if (
          buffer.get(4).equals(ConfigReader.getInstance().getPauseCompany()) &&
            buffer.get(5).equals(ConfigReader.getInstance().getPauseProject()) &&
             buffer.get(6).equals(ConfigReader.getInstance().getPauseWorkpackage()))
      {
        // Pause rows are left out of the footer total in the same way.
        Model.println("There is at minimum one pause or holiday workpackage!");
      } else {
        if(!buffer.get(3).equals("")) {
          // Only positive times count, so a row with "-1.0" or "0.0" adds nothing to the footer.
          if(Float.valueOf((String)buffer.get(3)) > 0)
            sumHours += Float.valueOf(buffer.get(3)).floatValue();
        }
      }
    }
    
    // if table is sorted by account
    if(this.groupAccountJCheckBox.isSelected()) {
      // Accounts come out in HashMap order, so group order is not defined.
      Iterator<String> itGroupAccount = groupAccountSortMap.keySet().iterator();
      float sumAccountHours;
      Vector<String> curRow;
      
      while(itGroupAccount.hasNext()) {
        String curAccount = itGroupAccount.next();
        Iterator<Vector<String> > itRow = groupAccountSortMap.get(curAccount).iterator();
        curRow = new Vector<String>();
        // add rows and sum up hours
        sumAccountHours = 0f;
        while(itRow.hasNext()) {
          curRow = itRow.next();
          this.monthTableModel.addRow(curRow);
          // The subtotal counts every row of the account, negative, pause and holiday rows
          // included, unlike the footer total; a time that fails to parse is printed and skipped.
          try {
          sumAccountHours += 
            Float.valueOf(curRow.get(this.monthTable.getColumnModel().getColumnIndex( COL_HOURS_NAME)));
          } 
          catch (NumberFormatException nfe) {
            System.out.println(nfe.getMessage());
          }
        }
        
        // add summary row for every subaccount and add empty row for separation
        curRow = null;
        // Subtotal row: four empty cells make the renderer draw it bold; example rows "2.5" and
        // "4.0" give "6.5".
        curRow = new Vector<String>();
        curRow.add("");
        curRow.add("");
        curRow.add("");
        curRow.add("");
        curRow.add(String.valueOf(sumAccountHours));
        this.monthTableModel.addRow(curRow);    
        
        // add empty row
        curRow = null;
        // A fully empty row separates one account group from the next.
        curRow = new Vector<String>();
        curRow.add("");
        curRow.add("");
        curRow.add("");
        curRow.add("");
        curRow.add("");
        this.monthTableModel.addRow(curRow);
      }
    }
    // The footer total is the same in grouped and ungrouped mode.
    this.summaryMonthHoursLabel.setText( summaryMonthHoursName + String.valueOf(sumHours) );
    this.summaryMonthHoursLabel.updateUI();
  }
  
  private class GroupAccoutActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // Toggling grouping rebuilds the table in the other layout at once.
      ViewWorkpackageOfMonthDialog.getInstance().recalcWorkhoursTable();
    }
  }
  
  // Listen to view menu
  private class MenuActionListener implements ActionListener {
    /**
     * The chooser and the path and content strings live on as long as this listener, and the path
     * and content are reset on every export.
     */
    private JFileChooser csvFileChooser = new JFileChooser();
    private File currentDirectoryPosition = new File(".");
    private FileWriter fw;
    private String csvPath = "";
    private String csvExport = "";
    
    public void actionPerformed(ActionEvent e) {
      if(e.getSource().equals(printMenuItem)) {
        try {
          // Prints the table as currently shown, so grouped subtotal and separator rows are
          // printed too.
          monthTable.print();
        } catch (PrinterException e1) {
          e1.printStackTrace();
          WorkHoursJFrame.getInstance().showMessageDialog("Printing of the table failed!", e1);
        }
        
      } else if(e.getSource().equals(exportCSVMenuItem)) {
        
        // generate CSV export content
        csvExport = "";
        // First CSV line holds the configured first and last name; later cells are separated by
        // ';'.
        csvExport += "Name:;" + ConfigReader.getInstance().getPreName() + " " + ConfigReader.getInstance().getLastName() + ";\n";
        // Example with start 1.3.2020 and end 31.3.2020: "Date:;1.3.2020-31.3.2020" followed by a
        // line break.
        csvExport += "Date:;" + startCalendarEvent.getDay() + "." + (startCalendarEvent.getMonth())+ "." + startCalendarEvent.getYear() + 
        "-" + endCalendarEvent.getDay() + "." + (endCalendarEvent.getMonth())+ "." + endCalendarEvent.getYear() +
        "\n";
        csvExport += "\n\n";
        
        // first header
        int i=0;
        // Every header name is followed by ';', giving five header cells.
        while(i < monthTableHeader.length) {
          csvExport += monthTableHeader[i] + ";";
          i++;
        }
        // Ends the header line with an extra ';' and adds a line holding only ';' before the
        // records.
        csvExport += ";\n;\n";
        
        // and all records
        int j=0;
        // Rows and columns are read from the table as shown, so grouped mode also exports subtotal
        // and blank rows.
        while(j < monthTable.getRowCount()) {
          int k = 0;
          while(k < monthTable.getColumnCount()) {
            String buffer = monthTable.getValueAt(j, k) + ";";
            // switch all decimal dots by comma
            if(k == monthTable.getColumnModel().getColumnIndex(COL_HOURS_NAME)) {
              // Only the hours cell has its decimal point replaced by a comma; for example "7.5"
              // becomes "7,5;".
              buffer = buffer.replace(".",","); 
            }
              
            // and finally add content to CSV
            csvExport += buffer;
            k++;
          }
          csvExport += "\n";
          j++;
        }
        
        
        // sent content to FileWriter to store it
        // if ok call gui action for info to user, else err message
        
        this.csvFileChooser.setCurrentDirectory(this.currentDirectoryPosition);
        
        // reset path
        this.csvPath = "";
        
        // ask for target file
        int returnValue = this.csvFileChooser.showSaveDialog(ViewWorkpackageOfMonthDialog.getInstance());
        
        // if the user didn't cancel, read new file path
        if(returnValue == JFileChooser.APPROVE_OPTION) {
          // copy current selected path
          this.csvPath = this.csvFileChooser.getSelectedFile().getAbsolutePath();
          
          // to micro soft excel uses the file extension. if it's missing or isn't ".csv", insert it.
          if(!this.csvPath.endsWith(".csv")) {
            // Example: "report" becomes "report.csv", and "report.txt" becomes "report.txt.csv".
            this.csvPath += ".csv";
          } 
          
          try {
            // store new file content to hdd
            fw = null;
            // An existing file at the path is overwritten.
            fw = new FileWriter(this.csvPath);
            fw.write(this.csvExport);
            fw.flush();
            fw.close();
            
            // A null second argument is passed when there is no exception to report.
            WorkHoursJFrame.getInstance().showMessageDialog("Generation of CSV file was successful!", null);
          } catch (IOException e2) {
            WorkHoursJFrame.getInstance().showMessageDialog("Generation of CSV file failed!", e2);
          }
        }
      }
    }
  }
  
  class PopupListener extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
      // Runs on both press and release because platforms differ in which event reports the popup
      // trigger.
      this.showPopup(e);
    }
    public void mouseReleased(MouseEvent e) {
      this.showPopup(e);
    }
    private void showPopup(MouseEvent e) {
      // The row under the pointer is selected on every press and release, not just popup clicks,
      // so the copy action reads that row.
      if(monthTable != null) {
        // table is initialized - now select row on which the menu should be shown
        Point p = e.getPoint();
        // determine current row
        int rowNumber = monthTable.rowAtPoint(p);
        ListSelectionModel model = monthTable.getSelectionModel();
        // now select row
        model.setSelectionInterval(rowNumber, rowNumber);
      }
      // Only the popup trigger gesture opens the menu, at the pointer position.
      if(e.isPopupTrigger()) {
        // now show popup
        tableJPopupMenu.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }
  
  /* (non-Javadoc)
   * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard, java.awt.datatransfer.Transferable)
   */
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
    
  }
  
  

  /**
   * Keeps the selected start date for the table and the CSV header; the calendar panel calls
   * doTask when a day is picked.
   */
  private class StartCalendarEvent implements CalendarSelectionTask
  {
    private int day = -1;
    private int month = -1;
    private int year = -1;
    

    /**
     * Before any pick, the date is today in the application's locale, with months counted 1 to 12.
     */
    public StartCalendarEvent() {
      // first initialization with current day, month and year
      this.day = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(GregorianCalendar.DAY_OF_MONTH);
      this.month = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(GregorianCalendar.MONTH) + 1;
      this.year = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(GregorianCalendar.YEAR);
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

    /* (non-Javadoc)
     * @see org.brisadex.CalendarSelectionTask#doTask(int, int, int)
     */
    public void doTask(int day, int month, int year) {
      // A repeated pick of the same date does nothing; a new date is stored and rebuilds the table
      // only while the frame is visible.
      if(this.day != day || this.month != month || this.year != year) {
        this.day = day;
        this.month = month;
        this.year = year;
        
        if(isVisible())
          recalcWorkhoursTable();
      }
    }

  }
  
  
  /**
   * Same as the start event, but holds the end date of the range.
   */
  private class EndCalendarEvent implements CalendarSelectionTask
  {
    private int day = -1;
    private int month = -1;
    private int year = -1;
    

    public EndCalendarEvent() 
    {
      // first initialization with current day, month and year
      this.day = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(GregorianCalendar.DAY_OF_MONTH);
      this.month = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(GregorianCalendar.MONTH) + 1;
      this.year = GregorianCalendar.getInstance(WorkHoursJFrame.currentLocale).get(GregorianCalendar.YEAR);
    }
    

    /**
     * A change recalculates only while visible; setVisible recalculates on the next showing
     * anyway.
     */
    public void doTask(int day, int month, int year) {
      if(this.day != day || this.month != month || this.year != year) {
        this.day = day;
        this.month = month;
        this.year = year;
        
        if(isVisible())
          recalcWorkhoursTable();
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
