/*
 * Shows the work-hour entries of one calendar day in a read-only, sortable table and lets the user
 * add, edit and remove entries through combo boxes, writing every change through the Model
 * singleton. A calendar selection arrives through doTask(day, month, year), which stores the date,
 * clears the table, loads the day's rows from the Model and recomputes the hours summary. The
 * insert, edit and remove buttons build a DayWorkhoursType from the input controls or the selected
 * row, call the matching Model method and then reload the day with doTask. Editing takes two
 * steps: the edit button copies the selected row into the inputs and sets isEditionMode, and the
 * next insert click replaces that row instead of adding a new one. The company, project and
 * workpackage boxes cascade, each selection refilling the next list, and the company list itself
 * is filled only when the Model announces new XML data through updateXMLData.
 */
package gui;

import base.ConfigReader;
import base.Model;
import base.UpdateXMLEventListener;
import base.type.DayWorkhoursType;
import base.type.Workpackage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.brisadex.CalendarSelectionTask;

/**
 * Panel to add new entries and to edit or remove existing entries of the
 * selected day. Accesses and modifies the data of the Model.
 */

public class WorkHoursEditionPanel extends JPanel implements
		CalendarSelectionTask, UpdateXMLEventListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Prefix and suffix that make the title JLabel render its text as HTML, which doTask relies on
	 * for the line break and the centered date.
	 */
	private final String htmlbegin = "<html>";

	private final String htmlend = "</html>";

	/**
	 * Prefix of the summary label; updateSummary appends the computed sum and "h" to it.
	 */
	private final String summaryString = "Summary of Hours: ";

	private final String titleText = "Edit Workhours!";

	/**
	 * The header strings serve twice: as column names of the table model and as keys for
	 * getColumnIndex throughout the class, so every cell access finds its column by this text
	 * rather than by a fixed index.
	 */
	private final String table_Header_Starttime = "start time";

	private final String table_Header_Endtime = "end time";

	private final String table_Header_Hours = "hours";

	private final String table_Header_Pause = "pause";

	private final String table_Header_Company = "company";

	private final String table_Header_Project = "project";

	private final String table_Header_Workpackage = "workpackage";

	private final String table_Header_Notice = "notice";

	/**
	 * Maximum column widths in pixels, applied by column name in buildPanel; the company, project
	 * and workpackage columns have no cap and share the remaining width.
	 */
	protected int COL_STARTTIME_WIDTH = 70;

	protected int COL_ENDTIME_WIDTH = 70;

	protected int COL_PAUSE_WIDTH = 70;

	protected int COL_HOURS_WIDTH = 70;

	protected int COL_NOTICE_WIDTH = 50;

	private LayoutManager basicBorderLayout = new BorderLayout(5, 5);

	private LayoutManager componentPanelLayout = new BorderLayout(5, 5);

	private LayoutManager northComponentLayout = new BorderLayout(5, 5);

	/**
	 * A grid with zero rows and one column adds a new row for each component, which is why the
	 * three north column panels must receive their components in matching order.
	 */
	private LayoutManager northWestComponentPanelLayout = new GridLayout(0, 1,
			5, 5);

	private LayoutManager northCenterComponentPanelLayout = new GridLayout(0,
			1, 5, 5);

	private LayoutManager northEastComponentPanelLayout = new GridLayout(0, 1,
			5, 5);

	private LayoutManager tableComponentPanelLayout = new BorderLayout(5, 5);

	private JLabel titleLabel = new JLabel(htmlbegin + titleText + htmlend);

	private JLabel hourSummaryLabel = new JLabel(summaryString + "0.0h");

	private JLabel startTimeLabel = new JLabel("start time:");

	private JLabel endTimeLabel = new JLabel("end time:");

	private JLabel companyLabel = new JLabel("company:");

	private JLabel projectLabel = new JLabel("project:");

	private JLabel workpackageLabel = new JLabel("workpackage:");

	private JLabel hoursLabel = new JLabel("hours:");

	private JLabel noticeLabel = new JLabel("notice:");

	private JLabel pauseLabel = new JLabel("pause:");

	/**
	 * Empty labels that fill the west column so that its two radio buttons land beside the start
	 * time and hours rows of the label and input columns.
	 */
	private JLabel companyBufferLabel = new JLabel();

	private JLabel projectBufferLabel = new JLabel();

	private JLabel workpackageBufferLabel = new JLabel();

	private JLabel endTimeBufferLabel = new JLabel();

	private JLabel pauseBufferLabel = new JLabel();

	private JLabel noticeBufferLabel = new JLabel();

	/**
	 * Zero in all three fields marks that no date has been chosen yet; getDateString then returns
	 * an empty string, which the insert action treats as a reason not to add anything.
	 */
	private int dateDay = 0;

	private int dateMonth = 0;

	private int dateYear = 0;
	
	/**
	 * Second copy of the selected date, read only by the no-argument doTask to reload the same
	 * day.
	 */
	private MyDate currentDate = new MyDate();
	
	/**
	 * Column order of the model; rows loaded in doTask are appended positionally, so each list
	 * from the Model must hold its values in this same order.
	 */
	private String[] tableHeader = { table_Header_Starttime,
			table_Header_Endtime, table_Header_Pause, table_Header_Hours,
			table_Header_Company, table_Header_Project,
			table_Header_Workpackage, table_Header_Notice };

	private String[][] tableSource = new String[0][];

	private DefaultTableModel workHoursDayTableModel = new DefaultTableModel(
			tableSource, tableHeader) {
		private static final long serialVersionUID = 1L;

		// Every in-place edit is refused, so a change to an entry has to go through the input
		// controls and the three buttons.
		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	};

	private JTable workHoursDayTable = new JTable(workHoursDayTableModel);

	/**
	 * One renderer instance paints every cell, so the text fields below and the icon, tooltip and
	 * alignment of the returned label carry over from cell to cell unless each call resets them.
	 */
	private DefaultTableCellRenderer workHoursDayTableRender = new DefaultTableCellRenderer() {
		private static final long serialVersionUID = 1L;

		private Color lightRed = new Color(255, 128, 128);

		private Color lightYellow = new Color(255, 255, 128);

		private Color lightBlue = new Color(175, 215, 255);

		private String strCompany = "";

		private String strProject = "";

		private String strWorkackage = "";

		private String strHours = "";

		private String strNotice = "";

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			// DefaultTableCellRenderer returns itself, so comp and this are the same label and the
			// setBackground calls with and without comp act on one object; opaque must be true for
			// the background colour to be painted.
			JLabel comp = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, col);

			// COLOR LINES
			comp.setOpaque(true);

			// The row argument is a view index, and getValueAt on the table takes view indexes
			// too, so these lookups stay correct after the row sorter reorders rows.
			strCompany = workHoursDayTable.getValueAt(row,
					workHoursDayTable.getColumnModel().getColumnIndex(
							table_Header_Company)).toString();

			strProject = workHoursDayTable.getValueAt(row,
					workHoursDayTable.getColumnModel().getColumnIndex(
							table_Header_Project)).toString();

			strWorkackage = workHoursDayTable.getValueAt(row,
					workHoursDayTable.getColumnModel().getColumnIndex(
							table_Header_Workpackage)).toString();
			
			strHours = workHoursDayTable.getValueAt(row,
					workHoursDayTable.getColumnModel().getColumnIndex(
							table_Header_Hours)).toString();
			
			strNotice = workHoursDayTable.getValueAt(row,
					workHoursDayTable.getColumnModel().getColumnIndex(
							table_Header_Notice)).toString();

			// Overwork time
			if (strHours.startsWith("-")) {
				// An hours value beginning with a minus sign wins over every other colour; after
				// it the branches test the holiday triple, the pause triple and visibility, in
				// that order.
				comp.setBackground(Color.red);
			// Holiday
			}else if (strCompany
					.equals(ConfigReader.getInstance().getHolidayCompany())
					&& strProject.equals(ConfigReader.getInstance()
							.getHolidayProject())
					&& strWorkackage.equals(ConfigReader.getInstance()
							.getHolidayWorkpackage())) {
				// All three of company, project and workpackage must equal the holiday values from
				// ConfigReader; a match on only one or two of them falls through to the next test.
				comp.setBackground(lightRed);
			// Paused Time
			} else if (strCompany.equals(ConfigReader.getInstance()
					.getPauseCompany())
					&& strProject.equals(ConfigReader.getInstance()
							.getPauseProject())
					&& strWorkackage.equals(ConfigReader.getInstance()
							.getPauseWorkpackage())) {
				comp.setBackground(lightYellow);
			} else if (!Model.getInstance().getProject(strCompany, strProject)
					.isHidden()
					&& !Model.getInstance()
							.getWorkPackage(strCompany, strProject,
									strWorkackage).isHidden()) {
				// Both the project and its workpackage must be visible for a white row; if either
				// is hidden the row turns light grey.
				setBackground(Color.white);
			} else {
				comp.setBackground(Color.lightGray);
			}

			setForeground(Color.black);

			// Highlight the selected row
			if (isEditionMode) {
				// The selection colour overrides the category colour: green while an edit is
				// pending, light blue otherwise.
				if (row == workHoursDayTable.getSelectedRow())
					setBackground(Color.green);
			} else if (row == workHoursDayTable.getSelectedRow()) {
				setBackground(lightBlue);
			}
			
			//ADD ICON
			if (col == workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Notice)) {
				// In the notice column a non-empty notice is replaced by a centered icon and shown
				// in full, bold, as the tooltip; empty text is left as it is.
				if(!strNotice.equals("")){
					// The icon file is resolved against the process working directory and loaded
					// again on every paint of a notice cell.
					comp.setIcon(new ImageIcon("./notice_16x16.png"));
					comp.setHorizontalAlignment(JLabel.CENTER);
					comp.setToolTipText("<html><body><b>"+workHoursDayTable.getValueAt(row,col).toString()+"</b></body></html>");
					comp.setText("");
				}else{
					comp.setIcon(null);
					comp.setToolTipText(null);
				}
			}else{
				// Other columns reset icon, alignment and tooltip, because the shared label may
				// still carry them from a notice cell painted just before.
				comp.setIcon(null);
				comp.setHorizontalAlignment(JLabel.LEFT);
				comp.setToolTipText(null);
			}

			return comp;
		}
	};

	private InsertInTableActionListener insertInTableActionListener = new InsertInTableActionListener();

	private EditTableActionListener editTableActionListener = new EditTableActionListener();

	private RemoveFromTableActionListener removeFromTableActionListener = new RemoveFromTableActionListener();

	private CompanySelectionListener companySelectionListener = new CompanySelectionListener();

	private ProjectSelectionListener projectSelectionListener = new ProjectSelectionListener();

	private TimeRadioActionLister timeRadioActionLister = new TimeRadioActionLister();

	private JButton insertInTableButton = new JButton("\u25bc");

	/**
	 * Status-bar text shown while edit mode is on.
	 */
	private String editModeText = "Switched to Edit Mode!";

	/**
	 * Selects what the insert button does: false adds a new entry, true replaces the row selected
	 * when edit mode began; the renderer also reads it for the selection colour.
	 */
	private boolean isEditionMode = false;

	private JButton editTableButton = new JButton("\u25c6");

	private JButton removeFromTableButton = new JButton("\u25b2");

	private String insertInTableButtonTooltip = new String(
			"add working hours");

	private String editTableButtonTooltip = new String("edit working hours");
	
	private String removeFromTableButtonTooltip = new String(
			"remove selected working hours");

	private String startTimeComboBoxTooltip = new String(
			"start time");

	private String endTimeComboBoxTooltip = new String("end time");

	private String companyComboBoxTooltip = new String("company");

	private String projectComboBoxTooltip = new String("project");

	private String workpackageComboBoxTooltip = new String(
			"workpackage");

	private String hoursComboBoxTooltip = new String("hours");

	private String pauseComboBoxTooltip = new String(
			"set pause value of day");

	private String noticeTextfieldTooltip = new String(
			"add description to entry");

	private JComboBox startTimeComboBox = new JComboBox();

	private JComboBox endTimeComboBox = new JComboBox();

	private JComboBox companyComboBox = new JComboBox();

	private JComboBox projectComboBox = new JComboBox();

	private JComboBox workpackageComboBox = new JComboBox();

	private JComboBox hoursComboBox = new JComboBox();

	private JTextField noticeJTextField = new JTextField();

	private JComboBox pauseComboBox = new JComboBox();

	private Font titleFont = new Font("", Font.BOLD, 16);

	private Font summaryFont = new Font("", Font.BOLD, 12);

	private JPanel componentPanel = new JPanel(true);

	private JPanel summaryPanel = new JPanel(true);

	private JPanel northWestComponentPanel = new JPanel(true);

	private JPanel northCenterComponentPanel = new JPanel(true);

	private JPanel northEastComponentPanel = new JPanel(true);

	private JPanel northComponentPanel = new JPanel(true);

	private JPanel northComponentBufferPanel = new JPanel(true);

	private JPanel buttonTablePanel = new JPanel(true);

	private JPanel tableComponentPanel = new JPanel(true);

	private JScrollPane workHoursDayTableScrollP = new JScrollPane(workHoursDayTable);

	private Dimension preferredLabelSize = new Dimension(100, 20);

	private Dimension preferred_NorthComponentSize = new Dimension(600, 220);

	/**
	 * The east column width is derived from the north area: 600 minus the 100-pixel label width
	 * gives 500 pixels, at the height of one label, 20 pixels.
	 */
	private Dimension preferredEastComponentPanelSize = new Dimension(
			preferred_NorthComponentSize.width - preferredLabelSize.width,
			preferredLabelSize.height);

	/**
	 * The button group makes the two radio buttons exclusive, so an entry is entered either as
	 * start and end time or as plain hours.
	 */
	private ButtonGroup timeHoursButtonGroup = new ButtonGroup();

	private JRadioButton startEndTimeRadioButton = new JRadioButton();

	private JRadioButton hoursRadioButton = new JRadioButton();
	
	/**
	 * Becomes true only once doTask runs while the Model has XML loaded, and nothing in this class
	 * sets it back to false; until then setEditable disables every input regardless of its
	 * argument.
	 */
	private boolean isDateSelected = false;

	
	// CONSTRUCTOR
	public WorkHoursEditionPanel() {
		super();
		super.setDoubleBuffered(true);
		this.setOpaque(false);
		this.setLayout(new java.awt.BorderLayout(5,5));
		// Registration lets updateXMLData fill the company box; no other code here fills it, so it
		// stays empty until the Model reports XML data.
		Model.getInstance().registerUpdateXMLListener(this);
		buildPanel();
	}

	/**
	 * Fills the fixed time lists, wires the listeners and nests the panels: the title on top, the
	 * input grid and the button and table area in the middle, and the hours summary at the bottom.
	 */
	private void buildPanel() {
		// =========================
		// COMBO BOXES
		// =========================
		// Complete the Combo Boxes
		fillTimeComboxes();

		companyComboBox.setToolTipText(companyComboBoxTooltip);

		projectComboBox.setToolTipText(projectComboBoxTooltip);

		workpackageComboBox.setToolTipText(workpackageComboBoxTooltip);

		hoursComboBox.setToolTipText(hoursComboBoxTooltip);
		noticeJTextField.setToolTipText(noticeTextfieldTooltip);

		companyComboBox.setMaximumRowCount(15);
		projectComboBox.setMaximumRowCount(15);
		workpackageComboBox.setMaximumRowCount(15);
		hoursComboBox.setMaximumRowCount(15);
		hoursComboBox.setToolTipText(hoursComboBoxTooltip);

		// Register Combobox Listener
		companyComboBox.addItemListener(companySelectionListener);
		// Adding items to the project box changes its selection, which fires
		// ProjectSelectionListener, so one company choice refills both dependent lists.
		projectComboBox.addItemListener(projectSelectionListener);

		// =========================
		// INLAY
		// =========================
		// Set PanelBorders and Layout
		this.setLayout(basicBorderLayout);
		titleLabel.setFont(titleFont);
		titleLabel.setBorder(BorderFactory.createEtchedBorder(
				EtchedBorder.LOWERED, Color.lightGray, Color.black));
		titleLabel.setHorizontalAlignment(JLabel.CENTER);

		northWestComponentPanel.setOpaque(false);
		northCenterComponentPanel.setOpaque(false);
		northEastComponentPanel.setOpaque(false);
		northComponentPanel.setOpaque(false);
		northComponentBufferPanel.setOpaque(false);
		buttonTablePanel.setOpaque(false);

		tableComponentPanel.setOpaque(false);
		componentPanel.setOpaque(false);

		northComponentBufferPanel.setOpaque(false);
		workHoursDayTableScrollP.setOpaque(false);
		workHoursDayTableScrollP.getViewport().setOpaque(false);
		startEndTimeRadioButton.setOpaque(false);
		hoursRadioButton.setOpaque(false);

		// Widths are capped by column name rather than position, matching how every other access
		// in the class finds its columns.
		workHoursDayTable.getColumnModel().getColumn(
				workHoursDayTable.getColumnModel().getColumnIndex(
						table_Header_Starttime)).setMaxWidth(
				COL_STARTTIME_WIDTH);
		workHoursDayTable.getColumnModel().getColumn(
				workHoursDayTable.getColumnModel().getColumnIndex(
						table_Header_Endtime)).setMaxWidth(COL_ENDTIME_WIDTH);
		workHoursDayTable.getColumnModel().getColumn(
				workHoursDayTable.getColumnModel().getColumnIndex(
						table_Header_Pause)).setMaxWidth(COL_PAUSE_WIDTH);
		workHoursDayTable.getColumnModel().getColumn(
				workHoursDayTable.getColumnModel().getColumnIndex(
						table_Header_Hours)).setMaxWidth(COL_HOURS_WIDTH);
		workHoursDayTable.getColumnModel().getColumn(
				workHoursDayTable.getColumnModel().getColumnIndex(
						table_Header_Notice)).setMaxWidth(COL_NOTICE_WIDTH);
		// Single selection lets every action work from getSelectedRow alone.
		workHoursDayTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Enables the edit button only when the selected entry's project and workpackage are both
		// visible, so entries in hidden projects or workpackages cannot be edited from here; an
		// empty selection leaves the button as it is, and the remove button is not touched.
		workHoursDayTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						int row = workHoursDayTable.getSelectedRow();
						if (row >= 0) {
							String strCompany = workHoursDayTable.getValueAt(
									row,
									workHoursDayTable.getColumnModel()
											.getColumnIndex(table_Header_Company))
									.toString();
							String strProject = workHoursDayTable.getValueAt(
									row,
									workHoursDayTable.getColumnModel()
											.getColumnIndex(table_Header_Project))
									.toString();
							String strWorkackage = workHoursDayTable
									.getValueAt(
											row,
											workHoursDayTable
													.getColumnModel()
													.getColumnIndex(
															table_Header_Workpackage))
									.toString();
							if (!Model.getInstance()
									.getProject(strCompany, strProject)
									.isHidden()
									&& !Model.getInstance()
											.getWorkPackage(strCompany,
													strProject, strWorkackage)
											.isHidden()) {
								editTableButton.setEnabled(true);
							} else {
								editTableButton.setEnabled(false);
							}
						}
					}
				});

		// Set Layouts of small panels
		northWestComponentPanel.setLayout(northWestComponentPanelLayout);
		northCenterComponentPanel.setLayout(northCenterComponentPanelLayout);
		northEastComponentPanel.setLayout(northEastComponentPanelLayout);

		startTimeLabel.setPreferredSize(preferredLabelSize);
		endTimeLabel.setPreferredSize(preferredLabelSize);
		companyLabel.setPreferredSize(preferredLabelSize);
		projectLabel.setPreferredSize(preferredLabelSize);
		workpackageLabel.setPreferredSize(preferredLabelSize);

		timeHoursButtonGroup.add(startEndTimeRadioButton);
		timeHoursButtonGroup.add(hoursRadioButton);
		startEndTimeRadioButton.addActionListener(timeRadioActionLister);
		hoursRadioButton.addActionListener(timeRadioActionLister);
		// Start and end time is the default input mode; the hours box stays disabled until the
		// hours radio button is chosen.
		startEndTimeRadioButton.setSelected(true);

		// Setup Center Panel
		northEastComponentPanel
				.setPreferredSize(preferredEastComponentPanelSize);

		// Each of the three columns gets eight components in the same order, so row n of the west,
		// center and east panels belong together; adding or removing a field means changing all
		// three lists.
		northWestComponentPanel.add(companyBufferLabel);
		northWestComponentPanel.add(projectBufferLabel);
		northWestComponentPanel.add(workpackageBufferLabel);

		northWestComponentPanel.add(startEndTimeRadioButton);
		northWestComponentPanel.add(endTimeBufferLabel);
		northWestComponentPanel.add(pauseBufferLabel);

		northWestComponentPanel.add(hoursRadioButton);
		northWestComponentPanel.add(noticeBufferLabel);

		northCenterComponentPanel.add(companyLabel);
		northCenterComponentPanel.add(projectLabel);
		northCenterComponentPanel.add(workpackageLabel);

		northCenterComponentPanel.add(startTimeLabel);
		northCenterComponentPanel.add(endTimeLabel);
		northCenterComponentPanel.add(pauseLabel);

		northCenterComponentPanel.add(hoursLabel);
		northCenterComponentPanel.add(noticeLabel);

		northEastComponentPanel.add(companyComboBox);
		northEastComponentPanel.add(projectComboBox);
		northEastComponentPanel.add(workpackageComboBox);

		northEastComponentPanel.add(startTimeComboBox);
		northEastComponentPanel.add(endTimeComboBox);
		northEastComponentPanel.add(pauseComboBox);

		northEastComponentPanel.add(hoursComboBox);
		northEastComponentPanel.add(noticeJTextField);
		
		// -------------------------
		// SETUP BIG NORTH PANEL
		// -------------------------
		northComponentPanel.setLayout(northComponentLayout);

		northComponentPanel.setPreferredSize(preferred_NorthComponentSize);
		northComponentPanel.add(northWestComponentPanel,
				java.awt.BorderLayout.WEST);
		northComponentPanel.add(northCenterComponentPanel,
				java.awt.BorderLayout.CENTER);
		northComponentPanel.add(northEastComponentPanel,
				java.awt.BorderLayout.EAST);

		// The buffer panel keeps JPanel's default FlowLayout, so the north grid is shown at its
		// preferred 600 by 220 size instead of being stretched.
		northComponentBufferPanel.add(northComponentPanel);
		
		northComponentBufferPanel.setBorder(BorderFactory.createEtchedBorder(
				EtchedBorder.LOWERED, Color.lightGray, Color.black));

		// -------------------------
		// SETUP BUTTON PANEL
		// -------------------------
		insertInTableButton.setToolTipText(insertInTableButtonTooltip);

		editTableButton.setToolTipText(editTableButtonTooltip);
		
		removeFromTableButton.setToolTipText(removeFromTableButtonTooltip);

		editTableButton.addActionListener(editTableActionListener);
		insertInTableButton.addActionListener(insertInTableActionListener);
		removeFromTableButton.addActionListener(removeFromTableActionListener);

		buttonTablePanel.add(insertInTableButton);
		buttonTablePanel.add(editTableButton);
		buttonTablePanel.add(removeFromTableButton);

		// -------------------------
		// SETUP TABLE PANEL
		// -------------------------
		workHoursDayTable.setDefaultRenderer(Object.class,
				workHoursDayTableRender);
		// With the row sorter, view row indexes from getSelectedRow can differ from model indexes;
		// the button actions and the renderer read cells through the table, which takes view
		// indexes, so they stay consistent.
		workHoursDayTable.setAutoCreateRowSorter(true);
		// Columns must stay in model order: calculateSumHoursOfTable reads the model with column
		// indexes taken from the view's column model, and the two agree only while reordering is
		// disabled.
		workHoursDayTable.getTableHeader().setReorderingAllowed(false);

		workHoursDayTableScrollP.setBorder(BorderFactory.createEtchedBorder(
				EtchedBorder.LOWERED, Color.lightGray, Color.black));

		tableComponentPanel.setLayout(tableComponentPanelLayout);
		tableComponentPanel.add(buttonTablePanel, java.awt.BorderLayout.NORTH);
		tableComponentPanel.add(workHoursDayTableScrollP,
				java.awt.BorderLayout.CENTER);

		// -------------------------
		// SETUP COMPONENT PANEL
		// -------------------------
		componentPanel.setLayout(componentPanelLayout);
		componentPanel.setBorder(BorderFactory.createEtchedBorder(
				EtchedBorder.LOWERED, Color.lightGray, Color.black));

		// Add InputList and Table Panels
		componentPanel.add(northComponentBufferPanel, java.awt.BorderLayout.NORTH);
		componentPanel.add(tableComponentPanel, java.awt.BorderLayout.CENTER);

		// -------------------------
		// SETUP STATUS PANEL
		// -------------------------
		summaryPanel.setOpaque(false);
		hourSummaryLabel.setFont(summaryFont);
		summaryPanel.setBorder(BorderFactory.createEtchedBorder(
				EtchedBorder.LOWERED, Color.lightGray, Color.black));
		summaryPanel.add(hourSummaryLabel);

		// -------------------------
		// SETUP BORDER LAYOUT
		// -------------------------
		this.add(titleLabel, java.awt.BorderLayout.NORTH);
		this.add(componentPanel, java.awt.BorderLayout.CENTER);
		this.add(summaryPanel, java.awt.BorderLayout.SOUTH);
	}

	/**
	 * Start and end boxes receive the time map's keys and the hours box its values, index by
	 * index, so entry i of the hours list is the value of key i; the toArray copies are made again
	 * on every pass of the loop.
	 */
	private void fillTimeComboxes() {
		startTimeComboBox.setToolTipText(startTimeComboBoxTooltip);
		endTimeComboBox.setToolTipText(endTimeComboBoxTooltip);
		pauseComboBox.setToolTipText(pauseComboBoxTooltip);
		for (int i = 0; i < Model.getInstance().getTimeMap().keySet()
				.size(); i++) {
			startTimeComboBox.addItem(Model.getInstance().getTimeMap()
					.keySet().toArray()[i]);
			endTimeComboBox.addItem(Model.getInstance().getTimeMap()
					.keySet().toArray()[i]);

			hoursComboBox.addItem(Model.getInstance().getTimeMap().values()
					.toArray()[i]);
		}
		// setSelectedItem on a non-editable combo box ignores values not in the list, so these
		// defaults take effect only if the time map contains exactly these keys.
		startTimeComboBox.setSelectedItem("08:00");
		endTimeComboBox.setSelectedItem("17:00");

		// The pause box holds only keys; calculateSumHoursOfTable turns the chosen key back into a
		// number through the pause map.
		for (int i = 0; i < Model.getInstance().getPauseTimeMap().keySet()
				.size(); i++) {
			pauseComboBox.addItem(Model.getInstance().getPauseTimeMap()
					.keySet().toArray()[i]);
		}
	}

	/**
	 * Reloads the data of the currently selected date, if a date has been
	 * selected before.
	 */
	@Override
	public void doTask() {
		// Reloads only after a first doTask with a date, since MyDate starts at zero in all three
		// fields.
		if(currentDate.getDay()!=0 
			&& currentDate.getMonth()!=0
			&& currentDate.getYear()!=0){
			doTask(currentDate.getDay(),currentDate.getMonth(),currentDate.getYear());
		}
	}

	/**
	 * <p>
	 * Loads the given date (day,month,year) selected in the calendar.
	 * </p>
	 * <p>
	 * The method searches for the Date in the Model and get the collection of
	 * working hours and displays them in the table. If no data can be found an
	 * empty table is shown.
	 */
	public void doTask(int day, int month, int year) {
		
		// Editing is unlocked only when the Model has XML loaded; otherwise the date is still
		// shown but isDateSelected keeps its previous value.
		if(Model.getInstance().isXMLLoaded()){
			isDateSelected = true;
			setEditable(true);
		}
		// Save Parameters
		dateDay = day;
		dateMonth = month;
		dateYear = year;
		
		// Kept in step with the three date fields so that the no-argument doTask can reload this
		// day later.
		currentDate.setDay(day);
		currentDate.setMonth(month);
		currentDate.setYear(year);

		// Title of the table with the selected date
		titleLabel.setText(htmlbegin + titleText + "<br><center> ("
				+ getDateString() + ")</center>" + htmlend);
		titleLabel.updateUI();

		// reset Working HoursPanel
		resetView();

		// Fill Table with entries
		HashMap<Integer, ArrayList<String>> list = Model.getInstance()
				.getListOfIDs(getDateString());

		// A null result means no entries for the date and leaves the table empty after the reset
		// above; rows are appended in the map's iteration order, and the sorter decides the
		// display order.
		if (list != null) {
			for (int i = 0; i < list.values().size(); i++) {
				// values().toArray() yields Object[], hence the unchecked cast; the array is
				// rebuilt on each pass of the loop.
				@SuppressWarnings("unchecked")
				ArrayList<String> values = (ArrayList<String>) list.values()
						.toArray()[i];
				workHoursDayTableModel.addRow(values.toArray());
			}
		}
		// Update Summary of hours
		updateSummary();

		// Every reload ends edit mode, so choosing another day or finishing an add, edit or remove
		// cancels any pending edit.
		setEditionMode(false);
	}

	/**
	 * Day, month and year are joined with dots and no zero padding, for example day 5 and month 3
	 * give "5.3." followed by the year; this string is also the key passed to every Model call.
	 */
	private String getDateString() {
		if (dateDay == 0 && dateMonth == 0 && dateYear == 0)
			return "";
		return dateDay + "." + dateMonth + "." + dateYear;
	}

	/**
	 * Called only from updateXMLData; removeAllItems fires CompanySelectionListener, which clears
	 * the project box, and adding the first sorted company selects it and fills the projects
	 * again.
	 */
	private void fillCompanyList() {
		// Fill Company Combobox
		ArrayList<String> companyList = Model.getInstance()
				.getAllCompanies();
		// Natural String order, so sorting is case-sensitive, with uppercase names before
		// lowercase ones.
		Collections.sort(companyList);
		companyComboBox.removeAllItems();
		for (Iterator<String> it = companyList.iterator(); it.hasNext();) {
			companyComboBox.addItem(it.next());
		}
	}

	public void resetView() {
		// Rows are removed from the front until the count reaches zero, which also works on an
		// already empty table.
		while (workHoursDayTableModel.getRowCount() != 0) {
			workHoursDayTableModel.removeRow(0);
		}
	}

	public void setEditable(boolean isEditable) {
		// Without a selected date the argument is overridden, so callers cannot unlock the inputs
		// before doTask has run with XML loaded.
		if(!isDateSelected)
			isEditable = false;
		
		startTimeComboBox.setEnabled(isEditable);
		endTimeComboBox.setEnabled(isEditable);
		companyComboBox.setEnabled(isEditable);
		pauseComboBox.setEnabled(isEditable);
		projectComboBox.setEnabled(isEditable);
		workpackageComboBox.setEnabled(isEditable);
		insertInTableButton.setEnabled(isEditable);
		editTableButton.setEnabled(isEditable);
		removeFromTableButton.setEnabled(isEditable);
		workHoursDayTable.setEnabled(isEditable);

		hoursComboBox.setEnabled(isEditable);
		startEndTimeRadioButton.setEnabled(isEditable);
		hoursRadioButton.setEnabled(isEditable);
		noticeJTextField.setEnabled(isEditable);
		// After everything is enabled, the radio state narrows it again: in hours mode the start,
		// end and pause boxes are turned off, and in start-and-end mode the hours box is.
		updateRadioButtonView();
		updateUI();
	}

	private void updateRadioButtonView() {
		if(!isDateSelected)
			return;
		// Neither branch runs when the radio buttons are disabled, so after setEditable(false)
		// every time input stays disabled.
		if (startEndTimeRadioButton.isSelected() && startEndTimeRadioButton.isEnabled()) {
			startTimeComboBox.setEnabled(true);
			endTimeComboBox.setEnabled(true);
			pauseComboBox.setEnabled(true);
			hoursComboBox.setEnabled(false);
		} else if (hoursRadioButton.isSelected() && hoursRadioButton.isEnabled()) {
			hoursComboBox.setEnabled(true);
			startTimeComboBox.setEnabled(false);
			endTimeComboBox.setEnabled(false);
			pauseComboBox.setEnabled(false);
		}
	}

	/**
	 * Sums worked hours over all table rows, skipping holiday entries, pause entries and rows with
	 * negative hours. Rows with start and end time are measured from the time map minus the pause,
	 * and rows with only an hours value add that value.
	 */
	private float calculateSumHoursOfTable() {
		String strStartValue;
		String strEndValue;
		String strPauseValue;
		String strHoursValue;
		String strCompany;
		String strProject;
		String strWorkpackage;
		float startValue;
		float endValue;
		float pauseValue;
		float sum = 0f;
		for (int i = 0; i < workHoursDayTableModel.getRowCount(); i++) {
			startValue = 0f;
			endValue = 0f;
			pauseValue = 0f;
			strStartValue = "";
			strEndValue = "";
			strPauseValue = "0.0";
			strHoursValue = "0.0";
			strCompany = "";
			strProject = "";
			strWorkpackage = "";

			
			// Cells are read from the model with column indexes taken from the view's column
			// model; this matches only because column reordering is disabled in buildPanel.
			strCompany = workHoursDayTableModel.getValueAt(i,
					workHoursDayTable.getColumnModel().getColumnIndex(
							table_Header_Company)).toString();
			strProject = workHoursDayTableModel.getValueAt(i,
					workHoursDayTable.getColumnModel().getColumnIndex(
							table_Header_Project)).toString();
			strWorkpackage = workHoursDayTableModel.getValueAt(i,
					workHoursDayTable.getColumnModel().getColumnIndex(
							table_Header_Workpackage)).toString();
			
			strStartValue = workHoursDayTableModel.getValueAt(i,
					workHoursDayTable.getColumnModel().getColumnIndex(
							table_Header_Starttime)).toString();
			strEndValue = workHoursDayTableModel.getValueAt(i,
					workHoursDayTable.getColumnModel().getColumnIndex(
							table_Header_Endtime)).toString();
			strPauseValue = workHoursDayTableModel.getValueAt(i,
					workHoursDayTable.getColumnModel().getColumnIndex(
							table_Header_Pause)).toString();

			strHoursValue = workHoursDayTableModel.getValueAt(i,
					workHoursDayTable.getColumnModel().getColumnIndex(
							table_Header_Hours)).toString();
			
			// Debug output through the Model's own print helper.
			Model.println("row: " + i);
			Model.println("strStartValue:" + strStartValue);
			Model.println("strEndValue:  " + strEndValue);
			Model.println("strPauseValue:  " + strPauseValue);
			Model.println("strHoursValue:" + strHoursValue);

			// Holiday, pause and overtime payment entries are not counted
			if((!strCompany.equals(ConfigReader.getInstance().getHolidayCompany())
			|| !strProject.equals(ConfigReader.getInstance().getHolidayProject())
			|| !strWorkpackage.equals(ConfigReader.getInstance().getHolidayWorkpackage()))
			&& (!strCompany.equals(ConfigReader.getInstance().getPauseCompany())
			|| !strProject.equals(ConfigReader.getInstance().getPauseProject())
			|| !strWorkpackage.equals(ConfigReader.getInstance().getPauseWorkpackage()))
			&& !strHoursValue.startsWith("-")) {		
							
				// Reached only for rows that are not entirely the holiday triple, not entirely the
				// pause triple and whose hours do not begin with a minus sign; a row with both
				// times is measured from them and its hours column is ignored.
				if (!strStartValue.equals("") && !strEndValue.equals("")) {
					// Both times must be keys of the time map: a missing key returns null, and
					// unboxing it into the float throws a NullPointerException.
					startValue = Model.getInstance().getTimeMap()
							.get(strStartValue);
					endValue = Model.getInstance().getTimeMap()
							.get(strEndValue);
					// An unknown pause key counts as zero pause rather than failing.
					if (Model.getInstance().getPauseTimeMap()
							.get(strPauseValue) != null)
						pauseValue = Model.getInstance().getPauseTimeMap()
								.get(strPauseValue);
					else
						pauseValue = 0f;
					// Example: if the time map held 8.0 for the start key and 17.0 for the end
					// key, and the pause map held 0.5 for the pause key, this row would add 17.0 -
					// 8.0 - 0.5 = 8.5 hours.
					sum += endValue - startValue - pauseValue;
				} else {
					// Hours-only rows must hold a parseable number; Float.valueOf throws
					// NumberFormatException on anything else, including an empty cell.
					sum += Float.valueOf(strHoursValue);
				}
			}
		}
		return sum;
	}

	/**
	 * Recomputes from the rows currently in the table, so it must run after the table has been
	 * refilled; it also asks the frame to refresh its view of this panel.
	 */
	public void updateSummary() {
		hourSummaryLabel.setText(summaryString
				+ String.valueOf(calculateSumHoursOfTable()) + "h");
		hourSummaryLabel.updateUI();
		WorkHoursJFrame.getInstance().updateEditionPanel();
	}

	/**
	 * Turning edit mode on disables the table, which keeps the selected row fixed, because the
	 * insert action later reads it as the entry to replace; the remove button stays off until edit
	 * mode ends, when both are enabled again and the default status text returns.
	 */
	private void setEditionMode(boolean editionModeOn) {
		if (editionModeOn) {
			isEditionMode = editionModeOn;
			WorkHoursJFrame.getInstance().setStatusTextManual(editModeText);
			workHoursDayTable.setEnabled(false);
			removeFromTableButton.setEnabled(false);
		} else {
			isEditionMode = editionModeOn;
			WorkHoursJFrame.getInstance().setStatusTextToDefault();
			workHoursDayTable.setEnabled(true);
			removeFromTableButton.setEnabled(true);
		}
	}

	/**
	 * Moves the selected row into the input controls and switches on edit mode, so that the next
	 * insert click saves a replacement.
	 */
	private class EditTableActionListener implements ActionListener {

		/**
		 * A Swing Timer repeats by default, so the callback stops it after the first firing; the
		 * status message therefore resets once, 15 seconds after the refusal.
		 */
		private Timer statusTimer = new Timer(15000,new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						WorkHoursJFrame.getInstance().setStatusTextToDefault();
						statusTimer.stop();
					}
		});

		@Override
		public void actionPerformed(ActionEvent e) {
			boolean result = false;
			// With no selection, or with edit mode already on, result stays false and
			// setEditionMode(false) runs at the end, so a second click on the edit button cancels
			// a pending edit.
			if (isEditionMode || workHoursDayTable.getSelectedRow() < 0) {
				result = false;
			} else {
				// Entries whose hours start with a minus sign cannot be edited; the early return
				// skips the final setEditionMode call and leaves the mode unchanged.
				if (workHoursDayTable
						.getValueAt(
								workHoursDayTable.getSelectedRow(),
								workHoursDayTable.getColumnModel()
										.getColumnIndex(table_Header_Hours))
						.toString().startsWith("-")) {
					result = false;
					WorkHoursJFrame
							.getInstance()
							.setStatusTextManual(
									"Edition of overtime payment values not possible. "
											+ "Please delete and set a new overtime payment again.");
					statusTimer.start();
					return;
				} else {
					result = true;

					// Order matters: setting the company refills the project list, and setting the
					// project refills the workpackage list, so each value can only be selected
					// after its parent.
					companyComboBox
							.setSelectedItem(workHoursDayTable
									.getValueAt(
											workHoursDayTable.getSelectedRow(),
											workHoursDayTable.getColumnModel()
													.getColumnIndex(
															table_Header_Company)));

					projectComboBox
							.setSelectedItem(workHoursDayTable
									.getValueAt(
											workHoursDayTable.getSelectedRow(),
											workHoursDayTable.getColumnModel()
													.getColumnIndex(
															table_Header_Project)));
					workpackageComboBox
							.setSelectedItem(workHoursDayTable
									.getValueAt(
											workHoursDayTable.getSelectedRow(),
											workHoursDayTable.getColumnModel()
													.getColumnIndex(
															table_Header_Workpackage)));
					noticeJTextField.setText(workHoursDayTable
							.getValueAt(
									workHoursDayTable.getSelectedRow(),
									workHoursDayTable.getColumnModel()
											.getColumnIndex(table_Header_Notice)).toString());

					// setSelectedItem ignores values missing from a list, so a mismatch here means
					// the stored company, project or workpackage is not among the current choices;
					// the edit is refused, but the time fields below are still copied into the
					// inputs.
					if (!companyComboBox.getSelectedItem().equals(workHoursDayTable
							.getValueAt(workHoursDayTable.getSelectedRow(),
									workHoursDayTable.getColumnModel()
										.getColumnIndex(table_Header_Company)))
							|| !projectComboBox.getSelectedItem().equals(workHoursDayTable
									.getValueAt(workHoursDayTable.getSelectedRow(),
												workHoursDayTable.getColumnModel()
														.getColumnIndex(table_Header_Project)))
								|| !workpackageComboBox.getSelectedItem().equals(workHoursDayTable
										.getValueAt(workHoursDayTable.getSelectedRow(),
													workHoursDayTable.getColumnModel()
															.getColumnIndex(table_Header_Workpackage)))) {
						JOptionPane.showMessageDialog(WorkHoursJFrame.getInstance(),
								"The workpackage does not exis and edition will be canceled.","Error",JOptionPane.ERROR_MESSAGE);
										result = false;
					}
					
					// An empty start time marks an hours-only entry; doClick fires the radio
					// button's action listener, which switches the enabled time inputs just as a
					// user click would.
					if (workHoursDayTable.getValueAt(workHoursDayTable
							.getSelectedRow(), workHoursDayTable.getColumnModel()
							.getColumnIndex(table_Header_Starttime)).equals("")) {
						hoursRadioButton.doClick();
						// The hours box holds the time map's values, so the parsed Float is
						// selected only if it equals one of those items.
						hoursComboBox.setSelectedItem(Float
								.valueOf(workHoursDayTable.getValueAt(
										workHoursDayTable.getSelectedRow(),
										workHoursDayTable
												.getColumnModel()
												.getColumnIndex(
														table_Header_Hours))
										.toString()));

					} else {
						startEndTimeRadioButton.doClick();
						startTimeComboBox
								.setSelectedItem(workHoursDayTable.getValueAt(
										workHoursDayTable.getSelectedRow(),
										workHoursDayTable
												.getColumnModel()
												.getColumnIndex(
														table_Header_Starttime)));
						endTimeComboBox
								.setSelectedItem(workHoursDayTable
										.getValueAt(
												workHoursDayTable
														.getSelectedRow(),
												workHoursDayTable
														.getColumnModel()
														.getColumnIndex(
																table_Header_Endtime)));
						pauseComboBox
								.setSelectedItem(workHoursDayTable.getValueAt(
										workHoursDayTable.getSelectedRow(),
										workHoursDayTable
												.getColumnModel()
												.getColumnIndex(
														table_Header_Pause)));
					}
				}
				
			}
			if (result)
				setEditionMode(true);
			else
				setEditionMode(false);
		}
	}

	/**
	 * Rebuilds the selected row as a DayWorkhoursType and asks the Model to delete the matching
	 * entry for the current date.
	 */
	private class RemoveFromTableActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			DayWorkhoursType dayWorkHours = new DayWorkhoursType();
			// With no selection the method only refreshes the summary.
			int row = workHoursDayTable.getSelectedRow();
			Model.println(row);
			int companyIndex = workHoursDayTable.getColumnModel()
					.getColumnIndex(table_Header_Company);
			int projectIndex = workHoursDayTable.getColumnModel()
					.getColumnIndex(table_Header_Project);
			int workpackageIndex = workHoursDayTable.getColumnModel()
					.getColumnIndex(table_Header_Workpackage);
			int starttimeIndex = workHoursDayTable.getColumnModel()
					.getColumnIndex(table_Header_Starttime);
			int endtimeIndex = workHoursDayTable.getColumnModel()
					.getColumnIndex(table_Header_Endtime);
			int pauseIndex = workHoursDayTable.getColumnModel().getColumnIndex(
					table_Header_Pause);
			int hourIndex = workHoursDayTable.getColumnModel().getColumnIndex(
					table_Header_Hours);
			int noticeIndex = workHoursDayTable.getColumnModel()
					.getColumnIndex(table_Header_Notice);

			if (row >= 0) {

				// All eight column values are copied, notice included, so the Model receives the
				// complete entry to match.
				dayWorkHours.setCompany(workHoursDayTable.getValueAt(
						workHoursDayTable.getSelectedRow(), companyIndex)
						.toString());
				dayWorkHours.setProject(workHoursDayTable.getValueAt(
						workHoursDayTable.getSelectedRow(), projectIndex)
						.toString());
				dayWorkHours.setWorkpackage(workHoursDayTable.getValueAt(
						workHoursDayTable.getSelectedRow(), workpackageIndex)
						.toString());

				dayWorkHours.setStartTime(workHoursDayTable.getValueAt(
						workHoursDayTable.getSelectedRow(), starttimeIndex)
						.toString());
				dayWorkHours
						.setEndTime(workHoursDayTable.getValueAt(
								workHoursDayTable.getSelectedRow(), endtimeIndex)
								.toString());
				dayWorkHours.setHours(workHoursDayTable.getValueAt(
						workHoursDayTable.getSelectedRow(), hourIndex)
						.toString());

				dayWorkHours.setPause(workHoursDayTable.getValueAt(
						workHoursDayTable.getSelectedRow(), pauseIndex)
						.toString());

				dayWorkHours.setNotice(workHoursDayTable.getValueAt(
						workHoursDayTable.getSelectedRow(), noticeIndex)
						.toString());

				System.out.println("REMOVER: " + getDateString() + "(row: "
						+ row + "):\t" + dayWorkHours.printString());

				if (Model.getInstance().removeDayWorkHours(getDateString(),
						dayWorkHours)) {
					// The table is reloaded from the Model, so after the removal it shows the
					// stored data.
					doTask(dateDay, dateMonth, dateYear);
					String toasterOutput = "Removed Row (" + getDateString() + "):" + "\n\n";
					toasterOutput += dayWorkHours.toString();
					WorkHoursJFrame.getInstance().getToasterManager()
							.showToaster(
									WorkHoursJFrame.getInstance().getIcon(),
									toasterOutput);

				}
			}
			// Runs even when nothing was removed; after a successful removal doTask has already
			// updated the summary once.
			updateSummary();
		}
	}

	/**
	 * Adds a new entry built from the input controls, or in edit mode replaces the row that was
	 * selected when edit mode began.
	 */
	private class InsertInTableActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			DayWorkhoursType dayWorkHours = new DayWorkhoursType();

			// Prepare Column index of Table
			int companyIndex = workHoursDayTable.getColumnModel()
					.getColumnIndex(table_Header_Company);

			int projectIndex = workHoursDayTable.getColumnModel()
					.getColumnIndex(table_Header_Project);

			int workpackageIndex = workHoursDayTable.getColumnModel()
					.getColumnIndex(table_Header_Workpackage);

			int starttimeIndex = workHoursDayTable.getColumnModel()
					.getColumnIndex(table_Header_Starttime);

			int endtimeIndex = workHoursDayTable.getColumnModel()
					.getColumnIndex(table_Header_Endtime);

			int pauseIndex = workHoursDayTable.getColumnModel()
					.getColumnIndex(table_Header_Pause);

			int hourIndex = workHoursDayTable.getColumnModel().getColumnIndex(
					table_Header_Hours);

			int noticeIndex = workHoursDayTable.getColumnModel()
					.getColumnIndex(table_Header_Notice);
			
			// ----------------------------------------------
			// PREPARE ENTRY
			// ----------------------------------------------
			if (startEndTimeRadioButton.isSelected()){
				// In start-and-end mode the hours are the difference of the two time map values
				// with no pause subtracted; the pause is stored separately, and
				// calculateSumHoursOfTable subtracts it when summing.
				dayWorkHours.setStartTime(startTimeComboBox
						.getSelectedItem().toString());

				dayWorkHours.setEndTime(endTimeComboBox
						.getSelectedItem().toString());
				dayWorkHours.setPause(pauseComboBox
						.getSelectedItem().toString());
				dayWorkHours.setHours(String.valueOf(Model.getInstance()
						.getTimeMap().get(
								endTimeComboBox.getSelectedItem()
										.toString())
						- Model.getInstance()
								.getTimeMap().get(
										startTimeComboBox
												.getSelectedItem()
												.toString())));
			} else if (hoursRadioButton.isSelected()) {
				// In hours mode start, end and pause are not set here and keep whatever a new
				// DayWorkhoursType holds.
				dayWorkHours.setHours(hoursComboBox
						.getSelectedItem().toString());
			}
			
			// Objects.toString turns an empty selection into an empty string. Company is not
			// checked below, but with no company selected the project box is empty as well, so the
			// project check stops the insert.
			dayWorkHours.setCompany(Objects.toString(companyComboBox
					.getSelectedItem(), "")); // Company
			dayWorkHours.setProject(Objects.toString(projectComboBox
					.getSelectedItem(), "")); // Project
			dayWorkHours
					.setWorkpackage(Objects.toString(workpackageComboBox
							.getSelectedItem(), "")); // Workpackage
			dayWorkHours.setNotice(noticeJTextField
					.getText());
			
			

			// Compares list positions, not times, so it relies on the start and end lists running
			// in time order; choosing the same entry for both is also refused.
			if (startEndTimeRadioButton.isSelected() && startTimeComboBox.getSelectedIndex() >= endTimeComboBox
					.getSelectedIndex()) {
				JOptionPane
						.showMessageDialog(null,
								"Please insert startTime, which is less than the endTime");
				return;
			} else if (dayWorkHours.getProject().isEmpty()) {
				JOptionPane.showMessageDialog(null,
						"Please insert/select a project!");
				return;
			} else if (dayWorkHours.getWorkpackage()
					.isEmpty()) {
				JOptionPane.showMessageDialog(null,
						"Please insert/select a workpackage!");
				return;
			}

			// Outside edit mode the entry is added after a duplicate check; in edit mode it
			// replaces the selected row.
			if (!isEditionMode) {
				// ----------------------------------------------
				// CHECK IF ENTRY ALREADY EXISTS!
				// ----------------------------------------------
				boolean isRowExistingInTable = true;
				// The flag starts true; with an empty table the loop never runs, which is why the
				// condition after the loop also accepts a row count of zero.
				int row = 0;
				while (row < workHoursDayTable.getRowCount()) {
					isRowExistingInTable = false;

					String companyString = dayWorkHours.getCompany();
					String projectString = dayWorkHours.getProject();
					String workpackageString = dayWorkHours.getWorkpackage();

					String timeStartString = dayWorkHours.getStartTime();
					String timeEndString = dayWorkHours.getEndTime();
					String timePauseString = dayWorkHours.getPause();

					String hourString = dayWorkHours.getHours();

					// A duplicate needs all seven fields except the notice to match while
					// start-and-end mode is active, so hours-only entries are never reported as
					// duplicates here.
					if (workHoursDayTable.getValueAt(row, companyIndex)
							.toString().equals(companyString)
							&& workHoursDayTable.getValueAt(row, projectIndex)
									.toString().equals(projectString)
							&& workHoursDayTable
									.getValueAt(row, workpackageIndex)
									.toString().equals(workpackageString)
							&& workHoursDayTable
									.getValueAt(row, starttimeIndex).toString()
									.equals(timeStartString)
							&& workHoursDayTable.getValueAt(row, endtimeIndex)
									.toString().equals(timeEndString)
							&& workHoursDayTable.getValueAt(row, pauseIndex)
									.toString().equals(timePauseString)
							&& workHoursDayTable.getValueAt(row, hourIndex)
									.toString().equals(hourString)
							&& startEndTimeRadioButton.isSelected()) {
						isRowExistingInTable = true;
						WorkHoursJFrame.getInstance().getToasterManager().showToaster(WorkHoursJFrame.getInstance().getIcon(),
								"The inserted paramters does currently exist!");
						Model.println(isRowExistingInTable +": \t"+ dayWorkHours.getCompany() + " <-> " + workHoursDayTable.getValueAt(row, companyIndex));
						Model.println(isRowExistingInTable +": \t"+ dayWorkHours.getProject() + " <-> " + workHoursDayTable.getValueAt(row, projectIndex));
						Model.println(isRowExistingInTable +": \t"+ dayWorkHours.getWorkpackage() + " <-> " + workHoursDayTable.getValueAt(row, workpackageIndex));
						Model.println(isRowExistingInTable +": \t"+ dayWorkHours.getStartTime() + " <-> " + workHoursDayTable.getValueAt(row, starttimeIndex));
						Model.println(isRowExistingInTable +": \t"+ dayWorkHours.getEndTime() + " <-> " + workHoursDayTable.getValueAt(row, endtimeIndex));
						Model.println(isRowExistingInTable +": \t"+ dayWorkHours.getPause() + " <-> " + workHoursDayTable.getValueAt(row, pauseIndex));
						Model.println(isRowExistingInTable +": \t"+ dayWorkHours.getHours() + " <-> " + workHoursDayTable.getValueAt(row, hourIndex));
						// On a duplicate the loop stops with the flag true and nothing is added;
						// only the toast tells the user.
						break;
					} else {

						isRowExistingInTable = false;
						if (isRowExistingInTable) {
							WorkHoursJFrame
									.getInstance()
									.getToasterManager()
									.showToaster(
											WorkHoursJFrame.getInstance()
													.getIcon(),
											"The inserted paramters does currently exist!");
							return;
						}

						Model.println("");
					}
					row++;
				}
				// :ENDOF: CHECK IF ENTRY ALREADY EXISTS!
				// ----------------------------------------------
				if ((isRowExistingInTable == false || workHoursDayTable
						.getRowCount() == 0)
						&& !getDateString().equals("")) {
					// The third argument tells the Model whether the entry was entered as plain
					// hours.
					if (Model.getInstance().addDayWorkHours(getDateString(),
							dayWorkHours, hoursRadioButton.isSelected())) {
						// On success the day is reloaded and the notice field cleared for the next
						// entry; the following updateSummary recomputes the sum that doTask
						// already set.
						doTask(dateDay, dateMonth, dateYear);
						noticeJTextField.setText("");
						String toasterOutput = "Added Row (" + getDateString() + "):" + "\n\n";
						toasterOutput += dayWorkHours.toString();
						WorkHoursJFrame
								.getInstance()
								.getToasterManager()
								.showToaster(
										WorkHoursJFrame.getInstance().getIcon(),
										toasterOutput);
						updateSummary();
					}
				}
			} else {
				// The old entry is read from the selected row; since edit mode disabled the table,
				// this is still the row the edit button loaded.
				DayWorkhoursType oldDayWorkHours = new DayWorkhoursType();

				boolean editResult = false;

				oldDayWorkHours.setCompany(workHoursDayTable.getValueAt(
						workHoursDayTable.getSelectedRow(), companyIndex)
						.toString());
				oldDayWorkHours.setProject(workHoursDayTable.getValueAt(
						workHoursDayTable.getSelectedRow(), projectIndex)
						.toString());
				oldDayWorkHours.setWorkpackage(workHoursDayTable.getValueAt(
						workHoursDayTable.getSelectedRow(), workpackageIndex)
						.toString());

				oldDayWorkHours.setStartTime(workHoursDayTable.getValueAt(
						workHoursDayTable.getSelectedRow(), starttimeIndex)
						.toString());
				oldDayWorkHours.setEndTime(workHoursDayTable.getValueAt(
						workHoursDayTable.getSelectedRow(), endtimeIndex)
						.toString());
				oldDayWorkHours.setHours(workHoursDayTable.getValueAt(
						workHoursDayTable.getSelectedRow(), hourIndex)
						.toString());

				oldDayWorkHours.setPause(workHoursDayTable.getValueAt(
						workHoursDayTable.getSelectedRow(), pauseIndex)
						.toString());

				oldDayWorkHours.setNotice(workHoursDayTable.getValueAt(
						workHoursDayTable.getSelectedRow(), noticeIndex)
						.toString());

				// On failure the status text reports it and edit mode stays on, so the user can
				// correct the inputs and click insert again.
				editResult = Model.getInstance().editDayWorkHours(
						getDateString(), oldDayWorkHours, dayWorkHours);
				if (editResult) {
					doTask(dateDay, dateMonth, dateYear);
					setEditionMode(false);

					String toasterOutput = "Edited Row (" + getDateString() + "):" + "\n\n";
					toasterOutput += dayWorkHours.toString();
					WorkHoursJFrame.getInstance().getToasterManager()
							.showToaster(
									WorkHoursJFrame.getInstance().getIcon(),
									toasterOutput);
				} else {
					WorkHoursJFrame.getInstance().setStatusTextManual(
							"The Edition of the line failed and is not stored!");
				}
			}
		}
	}

	@Override
	public void updateXMLData() {
		// Called by the Model on XML updates because the constructor registered this panel; only
		// the company list is rebuilt here, and the cascade refills the project and workpackage
		// lists.
		Model.println("Update XML: WorkHoursEditionPanel.class");
		fillCompanyList();
	}

	// ********************************
	// PRIVATE MINOR CLASSES
	// ********************************
	private class CompanySelectionListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent arg0) {
			// itemStateChanged is invoked for both the deselected and the selected item, so the
			// list is cleared and rebuilt from the current selection each time; a null selection,
			// as after removeAllItems, leaves it empty.
			projectComboBox.removeAllItems(); // empty PROJECTS Combo Box
			if (companyComboBox.getSelectedItem() != null) {
				ArrayList<String> projectListOfProject = Model.getInstance()
						.getAllProjectsOfCompany(
								companyComboBox.getSelectedItem().toString(),
								false);
				Collections.sort(projectListOfProject);
				for (Iterator<String> it = projectListOfProject.iterator(); it
						.hasNext();) {
					projectComboBox.addItem(it.next());
				}
			}
		}
	}

	private class ProjectSelectionListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent arg0) {
			// Empty Workpackages Combo Box
			workpackageComboBox.removeAllItems();
			// Reads the company box as well, because workpackages are looked up by company and
			// project; only their names go into the box, sorted as plain strings.
			if (projectComboBox.getSelectedItem() != null) {
				ArrayList<Workpackage> workpackageListOfProject = Model.getInstance()
						.getAllWorkpackagesForProject(
								companyComboBox.getSelectedItem().toString(),
								projectComboBox.getSelectedItem().toString(),
								false);
				ArrayList<String> workpackageList = new ArrayList<String>();
				for(Iterator<Workpackage> itArrayList = workpackageListOfProject.iterator(); itArrayList.hasNext();){
					workpackageList.add(itArrayList.next().getName());
				}
				Collections.sort(workpackageList);
				for (Iterator<String> it = workpackageList.iterator(); it
						.hasNext();) {
					workpackageComboBox.addItem(it.next());
				}
			}
		}
	}

	/**
	 * Runs for user clicks and for the doClick calls from the edit action alike.
	 */
	private class TimeRadioActionLister implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			updateRadioButtonView();
		}

	}
	
	/**
	 * Mutable holder of the last date passed to doTask(day, month, year); zero in any field means
	 * the no-argument doTask has no date to reload.
	 */
	private class MyDate{
		
		private int day = 0;
		
		private int month = 0;
		
		private int year = 0;
		
		public MyDate(){}
		
		public int getDay(){
			return day;
		}
		
		public void setDay(int day){
			this.day = day;
		}
		
		public int getMonth(){
			return month;
		}
		
		public void setMonth(int month){
			this.month = month;
		}
		
		public int getYear(){
			return year;
		}
		
		public void setYear(int year){
			this.year = year;
		}
		
	}
}
