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
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.brisadex.CalendarSelectionTask;

/**
 * <b>WorkHoursEditionPanel</b> class This class shows the working hours of the
 * selected date in a table.
 * 
 * All additional actions an the table, like add, edit, or delete are
 * implemented here.
 */
public class WorkHoursEditionPanel extends JPanel
		implements CalendarSelectionTask, UpdateXMLEventListener {

	/**
	 * default
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * HTML output beginn
	 */
	private final String htmlbegin = "<html>";

	/**
	 * HTML output end
	 */
	private final String htmlend = "</html>";

	/**
	 * default summary string
	 */
	private final String summaryString = "Summary of Hours: ";

	/**
	 * default title text
	 */
	private final String titleText = "Edit Workhours!";

	/**
	 * table header string for starttime
	 */
	private final String table_Header_Starttime = "start time";

	/**
	 * table header string for endtime
	 */
	private final String table_Header_Endtime = "end time";

	/**
	 * table header string for hours
	 */
	private final String table_Header_Hours = "hours";

	/**
	 * table header string for pause
	 */
	private final String table_Header_Pause = "pause";

	/**
	 * table header string for company
	 */
	private final String table_Header_Company = "company";

	/**
	 * table header string for project
	 */
	private final String table_Header_Project = "project";

	/**
	 * table header string for workpackage
	 */
	private final String table_Header_Workpackage = "workpackage";

	/**
	 * table header string for notice
	 */
	private final String table_Header_Notice = "notice";

	/**
	 * table column width of starttime column
	 */
	protected int COL_STARTTIME_WIDTH = 70;

	/**
	 * table column width of endtime column
	 */
	protected int COL_ENDTIME_WIDTH = 70;

	/**
	 * table column width of pause column
	 */
	protected int COL_PAUSE_WIDTH = 70;

	/**
	 * table column width of hours column
	 */
	protected int COL_HOURS_WIDTH = 70;

	/**
	 * table column width of notice column
	 */
	protected int COL_NOTICE_WIDTH = 50;

	/*
	 * layout managers for panel division
	 */
	private LayoutManager basicBorderLayout = new BorderLayout(5, 5);

	/**
	 * sets the policy of the add timesheet entry panel and its borders for slight
	 * separation
	 */
	private LayoutManager componentPanelLayout = new BorderLayout(5, 5);

	/**
	 * layout of north component panel
	 */
	private LayoutManager northComponentLayout = new BorderLayout(5, 5);

	/*
	 * layout manager for panels of base class
	 */

	/**
	 * single column layout for the panel of the radio-buttons
	 */
	private LayoutManager northWestComponentPanelLayout = new GridLayout(0, 1, 5, 5);

	/**
	 * single column layout for the panel of the labels
	 */
	private LayoutManager northCenterComponentPanelLayout = new GridLayout(0, 1, 5, 5);

	/**
	 * vertical layout for panel of the combo-boxes
	 */
	private LayoutManager northEastComponentPanelLayout = new GridLayout(0, 1, 5, 5);

	/**
	 * layout of table component panel
	 */
	private LayoutManager tableComponentPanelLayout = new BorderLayout(5, 5);

	/*
	 * base JLabels
	 */

	/**
	 * This member set the title label component
	 */
	private JLabel titleLabel = new JLabel(htmlbegin + titleText + htmlend);

	/**
	 * This member show the current hour total sum of current date
	 */
	private JLabel hourSummaryLabel = new JLabel(summaryString + "0.0h");

	/**
	 * This member shows the label name of the startTimeComboBox
	 */
	private JLabel startTimeLabel = new JLabel("start time:");

	/**
	 * This member shows the label name of the endTimeComboBox
	 */
	private JLabel endTimeLabel = new JLabel("end time:");

	/**
	 * This member shows the label name of the company combo-box
	 */
	private JLabel companyLabel = new JLabel("company:");

	/**
	 * This member shows the label name of the project combo-box
	 */
	private JLabel projectLabel = new JLabel("project:");

	/**
	 * This member shows the label name of the workpackage combo-box
	 */
	private JLabel workpackageLabel = new JLabel("workpackage:");

	/**
	 * This member shows the label name of the hours combo-box
	 */
	private JLabel hoursLabel = new JLabel("hours:");

	/**
	 * This member shows the label name of the notice text field
	 */
	private JLabel noticeLabel = new JLabel("notice:");

	/**
	 * This member shows the label name of the pause combo-box
	 */
	private JLabel pauseLabel = new JLabel("pause:");

	/**
	 * no text, just for empty space in the row of the company
	 */
	private JLabel companyBufferLabel = new JLabel();

	/**
	 * no text, just for empty space in the row of the project
	 */
	private JLabel projectBufferLabel = new JLabel();

	/**
	 * no text, just for empty space in the row of the workpackage
	 */
	private JLabel workpackageBufferLabel = new JLabel();

	/**
	 * no text, just for empty space in panel
	 */
	private JLabel endTimeBufferLabel = new JLabel();

	/**
	 * no text, just for empty space in panel
	 */
	private JLabel pauseBufferLabel = new JLabel();

	/**
	 * no text, just for empty space in panel
	 */
	private JLabel noticeBufferLabel = new JLabel();

	/**
	 * This member stores the current day selection of application
	 */
	private int dateDay = 0;

	/**
	 * This member stores the current month selection of application
	 */
	private int dateMonth = 0;

	/**
	 * This member stores the current year selection of application
	 */
	private int dateYear = 0;

	/**
	 * This member stores the current date of the application, which is used from
	 * day, month and year value
	 */
	private MyDate currentDate = new MyDate();

	/**
	 * This member is the header of the table
	 */
	private String[] tableHeader = { table_Header_Starttime, table_Header_Endtime, table_Header_Pause,
			table_Header_Hours, table_Header_Company, table_Header_Project, table_Header_Workpackage,
			table_Header_Notice };

	/**
	 * This member is the initial, empty data source of the table
	 */
	private String[][] tableSource = new String[0][];

	/**
	 * This member is the table model
	 */
	private DefaultTableModel workHoursDayTableModel = new DefaultTableModel(tableSource, tableHeader) {

		/**
		 * default
		 */
		private static final long serialVersionUID = 1L;

		// Cells are never edited directly. All changes go through the input fields and the three
		// buttons and are stored via the Model.
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	};

	/**
	 * This member is the workhour table
	 */
	private JTable workHoursDayTable = new JTable(workHoursDayTableModel);

	/**
	 * This member is the TableCellRenderer of the table where the cells get a color
	 * depending on the kind of the row. Rows with negative 'hours' value, holiday
	 * rows, pause rows and rows of hidden projects or workpackages are colored
	 * differently.
	 * 
	 * In addition icons are visible in cell which represents the column 'notice'
	 */
	private DefaultTableCellRenderer workHoursDayTableRender = new DefaultTableCellRenderer() {
		/**
		 * default
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * this color differ from the standard highlight color and displays the
		 * Workpacketype 'Holiday' better
		 */
		private Color lightRed = new Color(255, 128, 128);

		/**
		 * this color displays entries of the WorkpacketType 'Pause' better
		 */
		private Color lightYellow = new Color(255, 255, 128);

		/**
		 * this color is used in combination with the row shader and does not blend to
		 * hard out like the highlight color of the LAF
		 */
		private Color lightBlue = new Color(175, 215, 255);

		/**
		 * This member stores the company name of the given row
		 */
		private String strCompany = "";

		/**
		 * This member stores the project name of the given row
		 */
		private String strProject = "";

		/**
		 * This member stores the workpackage name of the given row
		 */
		private String strWorkackage = "";

		/**
		 * This member stores the bookable hours of the given row
		 */
		private String strHours = "";

		/**
		 * This member stores the notice string of the hours of the given row
		 */
		private String strNotice = "";

		// Colour order: a negative hours value is red; otherwise holiday is light red, pause is
		// light yellow, and a hidden project or workpackage is grey. The selected row's colour
		// then overrides all of these.
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int col) {

			// DefaultTableCellRenderer returns itself here, so comp and this are the same label.
			// The bare setBackground calls below change the same component.
			JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			comp.setOpaque(true);

			// Reads through the JTable with the view row given to the renderer, so values stay
			// correct when the row sorter has reordered rows.
			strCompany = workHoursDayTable
					.getValueAt(row, workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Company)).toString();
			strProject = workHoursDayTable
					.getValueAt(row, workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Project)).toString();
			strWorkackage = workHoursDayTable
					.getValueAt(row, workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Workpackage))
					.toString();
			strHours = workHoursDayTable
					.getValueAt(row, workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Hours)).toString();
			strNotice = workHoursDayTable
					.getValueAt(row, workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Notice)).toString();

			/*
			 * writing the background color specification by given color from this methods
			 */

			// / special color for overtime payments
			if (strHours.startsWith("-")) {
				comp.setBackground(Color.red);
			} else {

				// / special color for holiday row
				if (strCompany.equals(ConfigReader.getInstance().getHolidayCompany())
						&& strProject.equals(ConfigReader.getInstance().getHolidayProject())
						&& strWorkackage.equals(ConfigReader.getInstance().getHolidayWorkpackage())) {
					comp.setBackground(lightRed);
				}

				// / special color for pause row
				else if (strCompany.equals(ConfigReader.getInstance().getPauseCompany())
						&& strProject.equals(ConfigReader.getInstance().getPauseProject())
						&& strWorkackage.equals(ConfigReader.getInstance().getPauseWorkpackage())) {
					comp.setBackground(lightYellow);
				}

				// / standard color, wihtout any database hidden marker
				else {

					// / special color when workpackage is hidden in database
					if (Model.getInstance().getProject(strCompany, strProject).isHidden()
							|| Model.getInstance().getWorkPackage(strCompany, strProject, strWorkackage).isHidden()) {
						comp.setBackground(Color.lightGray);
					} else {
						setBackground(Color.white);
					}
				}
			}

			setForeground(Color.black);

			// Green marks the row being edited in edition mode. Light blue is the normal selection
			// colour.
			if (isEditionMode) {
				if (row == workHoursDayTable.getSelectedRow()) {
					setBackground(Color.green);
				}
			} else {
				if (row == workHoursDayTable.getSelectedRow()) {
					setBackground(lightBlue);
				}
			}

			// / show icon in every notice row where a statement is given
			if (col == workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Notice)) {
				// A notice cell with text shows an icon instead of the text, with the notice as a
				// bold tooltip. The icon file is read from the working directory.
				if (!strNotice.equals("")) {
					comp.setIcon(new ImageIcon("./notice_16x16.png"));
					comp.setHorizontalAlignment(SwingConstants.CENTER);
					comp.setToolTipText("<html><body><b>"
							+ workHoursDayTable.getValueAt(row, col).toString()
							+ "</b></body></html>");
					comp.setText("");
				} else {
					comp.setIcon(null);
					comp.setToolTipText(null);
				}
			} else {
				// The renderer is reused for every cell, so icon, alignment and tooltip must be
				// reset for cells outside the notice column.
				comp.setIcon(null);
				comp.setHorizontalAlignment(SwingConstants.LEFT);
				comp.setToolTipText(null);
			}

			return comp;
		}

	};

	/**
	 * This member handles the insertinTableActionListener
	 */
	private InsertInTableActionListener insertInTableActionListener = new InsertInTableActionListener();

	/**
	 * This member handles the editTableActionListener
	 */
	private EditTableActionListener editTableActionListener = new EditTableActionListener();

	/**
	 * This member handles the removeFromTableActionListener
	 */
	private RemoveFromTableActionListener removeFromTableActionListener = new RemoveFromTableActionListener();

	/**
	 * This Member handles the company selection
	 */
	private CompanySelectionListener companySelectionListener = new CompanySelectionListener();

	/**
	 * This Member handles the project selection
	 */
	private ProjectSelectionListener projectSelectionListener = new ProjectSelectionListener();

	/**
	 * This member handles the time radio button
	 */
	private TimeRadioActionLister timeRadioActionLister = new TimeRadioActionLister();

	/**
	 * This member is the button, which inserts the selection in comboboxes into the
	 * table
	 */
	private JButton insertInTableButton = new JButton("\u25BC");

	/**
	 * This member shows that the edition mode is on
	 */
	private String editModeText = "Switched to Edit Mode!";

	/**
	 * This member shows the current status of the edition mode
	 */
	private boolean isEditionMode = false;

	/**
	 * This member is the button of the table, which edit the selected value in the
	 * label fields of this panel
	 */
	private JButton editTableButton = new JButton("\u25C6");

	/**
	 * This member is the button which removes selection of the table
	 */
	private JButton removeFromTableButton = new JButton("\u25B2");

	/**
	 * Tooltip of the {@code insertInTableButton}
	 */
	private String insertInTableButtonTooltip = "add working hours";

	/**
	 * Tooltip of the {@code editTableButton}
	 */
	private String editTableButtonTooltip = "edit working hours";

	/**
	 * Tooltip of the {@code removeFromTableButton}
	 */
	private String removeFromTableButtonTooltip = "remove selected working hours";

	/**
	 * Tooltip of the {@code startTimeComboBox}
	 */
	private String startTimeComboBoxTooltip = "start time";

	/**
	 * Tooltip of the {@code endTimeComboBox}
	 */
	private String endTimeComboBoxTooltip = "end time";

	/**
	 * Tooltip of the {@code companyComboBox}
	 */
	private String companyComboBoxTooltip = "company";

	/**
	 * Tooltip of the {@code projectComboBox}
	 */	
	private String projectComboBoxTooltip = "project";

	/**
	 * Tooltip of the {@code workpackageComboBox}
	 */
	private String workpackageComboBoxTooltip = "workpackage";

	/**
	 * Tooltip of the {@code hoursComboBox}
	 */	
	private String hoursComboBoxTooltip = "hours";

	/**
	 * Tooltip of the {@code pauseComboBox}
	 */	
	private String pauseComboBoxTooltip = "set pause value of day";

	/**
	 * Tooltip of the {@code noticeJTextField}
	 */
	private String noticeTextfieldTooltip = "add description to entry";

	/**
	 * This member is the combo-box with the start time values
	 */
	private JComboBox startTimeComboBox = new JComboBox();

	/**
	 * This member is the combo-box with the end time values
	 */
	private JComboBox endTimeComboBox = new JComboBox();

	/**
	 * This member is the combo-box with the company values
	 */
	private JComboBox companyComboBox = new JComboBox();

	/**
	 * This member is the combo-box with the project values
	 */
	private JComboBox projectComboBox = new JComboBox();

	/**
	 * This member is the combo-box with the workpackage values
	 */
	private JComboBox workpackageComboBox = new JComboBox();

	/**
	 * This member is the combo-box with the hours values
	 */
	private JComboBox hoursComboBox = new JComboBox();

	/**
	 * This member is the text field for the notice of an entry
	 */
	private JTextField noticeJTextField = new JTextField();

	/**
	 * This member is the combo-box with the pause time values
	 */
	private JComboBox pauseComboBox = new JComboBox();

	/**
	 * title font
	 */
	private Font titleFont = new Font("", Font.BOLD, 16);

	/**
	 * summary font
	 */
	private Font summaryFont = new Font("", Font.BOLD, 12);

	/*
	 * base components for view
	 */
	/**
	 * main Panel of base class
	 */
	private JPanel componentPanel = new JPanel(true);

	/**
	 * summary panel below the constructed table
	 */
	private JPanel summaryPanel = new JPanel(true);

	/**
	 * west panel of component panel
	 */
	private JPanel northWestComponentPanel = new JPanel(true);

	/**
	 * center panel of component panel
	 */
	private JPanel northCenterComponentPanel = new JPanel(true);

	/**
	 * east panel of component panel
	 */
	private JPanel northEastComponentPanel = new JPanel(true);

	/**
	 * north panel of component panel
	 */
	private JPanel northComponentPanel = new JPanel(true);

	/**
	 * north component buffer panel to set the alignment as row of one
	 */
	private JPanel northComponentBufferPanel = new JPanel(true);

	/**
	 * panel for the buttons above the table
	 */
	private JPanel buttonTablePanel = new JPanel(true);

	/**
	 * panel of the table button panel and the table
	 */
	private JPanel tableComponentPanel = new JPanel(true);

	/**
	 * This member is the scrollpane with the constructed table
	 */
	private JScrollPane workHoursDayTableScrollP = new JScrollPane(workHoursDayTable);

	/**
	 * This member is the preferd label size of the label in the panel such as comb
	 * boxes
	 */
	private Dimension preferredLabelSize = new Dimension(100, 20);

	/**
	 * This member is the preferred size of the north component panel
	 */
	private Dimension preferred_NorthComponentSize = new Dimension(600, 220);

	/**
	 * This member is the preferd size of the panel of the label in the panel such
	 * as comb boxes
	 */
	private Dimension preferredEastComponentPanelSize = new Dimension(
			preferred_NorthComponentSize.width - preferredLabelSize.width, preferredLabelSize.height);

	/**
	 * This member is the buttongroup for the two time option, first start/end time
	 * or only time
	 */
	private ButtonGroup timeHoursButtonGroup = new ButtonGroup();

	/**
	 * This member is the radio-button for the timeslice option
	 */
	private JRadioButton startEndTimeRadioButton = new JRadioButton();

	/**
	 * This member is the radiobutton for the hours
	 */
	private JRadioButton hoursRadioButton = new JRadioButton();

	/**
	 * This member shows if a date is selected or not. If not, the input components
	 * stay disabled
	 */
	private boolean isDateSelected = false;

	/**
	 * The constructor of the <b>WorkHoursEditionPanel</b> class, which
	 * set the base components of the layouting part and realize a default table and
	 * label.
	 */
	public WorkHoursEditionPanel() {
		// Registers for XML updates so that the company list is refilled whenever the Model
		// reloads its data.
		super.setDoubleBuffered(true);

		setOpaque(false);

		// buildPanel later replaces this with basicBorderLayout.
		setLayout(new BorderLayout(5, 5));

		Model.getInstance().registerUpdateXMLListener(this);

		buildPanel();
	}

	/**
	 * This method build the panel with all labels and control Buttons.
	 */
	private void buildPanel() {

		// Fills the time, hours and pause boxes before the rest of the layout uses them.
		fillTimeComboxes();

		/*
		 * this part builds the table style of the time edt-line and the buttons
		 */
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

		// This starts the cascade company → project → workpackage. Each listener clears and
		// refills the next combo box, and the first addItem into an empty box selects that item,
		// which fires the next listener.
		companyComboBox.addItemListener(companySelectionListener);
		projectComboBox.addItemListener(projectSelectionListener);

		/*
		 * routines which sets the style of the components
		 */

		setLayout(basicBorderLayout);

		titleLabel.setFont(titleFont);
		titleLabel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);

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

		// set custom column widths
		workHoursDayTable.getColumnModel().getColumn(workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Starttime))
				.setMaxWidth(COL_STARTTIME_WIDTH);
		workHoursDayTable.getColumnModel()
				.getColumn(workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Endtime)).setMaxWidth(COL_ENDTIME_WIDTH);
		workHoursDayTable.getColumnModel().getColumn(workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Pause))
				.setMaxWidth(COL_PAUSE_WIDTH);
		workHoursDayTable.getColumnModel().getColumn(workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Hours))
				.setMaxWidth(COL_HOURS_WIDTH);
		workHoursDayTable.getColumnModel().getColumn(workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Notice))
				.setMaxWidth(COL_NOTICE_WIDTH);
		workHoursDayTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The edit button is enabled only for rows whose project and workpackage are not hidden.
		// When nothing is selected (row -1), the button state is left as it is.
		workHoursDayTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				int row = workHoursDayTable.getSelectedRow();
				String strCompany = null;
				String strProject = null;
				String strWorkackage = null;

				// rows of hidden projects or workpackages can not be edited
				if (row >= 0) {
					strCompany = workHoursDayTable
							.getValueAt(row,
									workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Company))
							.toString();
					strProject = workHoursDayTable
							.getValueAt(row,
									workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Project))
							.toString();

					strWorkackage = workHoursDayTable.getValueAt(row, workHoursDayTable.getColumnModel()
							.getColumnIndex(table_Header_Workpackage)).toString();

					if (!Model.getInstance().getProject(strCompany, strProject).isHidden()
							&& !Model.getInstance().getWorkPackage(strCompany, strProject, strWorkackage)
									.isHidden()) {
						editTableButton.setEnabled(true);
					} else {
						editTableButton.setEnabled(false);
					}
				}
			}
		});


		northWestComponentPanel.setLayout(northWestComponentPanelLayout);
		northCenterComponentPanel.setLayout(northCenterComponentPanelLayout);
		northEastComponentPanel.setLayout(northEastComponentPanelLayout);

		startTimeLabel.setPreferredSize(preferredLabelSize);
		endTimeLabel.setPreferredSize(preferredLabelSize);
		companyLabel.setPreferredSize(preferredLabelSize);
		projectLabel.setPreferredSize(preferredLabelSize);
		workpackageLabel.setPreferredSize(preferredLabelSize);

		// The ButtonGroup makes the two modes exclusive. setSelected fires no ActionEvent;
		// setEditable calls updateRadioButtonView to apply the mode.
		timeHoursButtonGroup.add(startEndTimeRadioButton);
		timeHoursButtonGroup.add(hoursRadioButton);
		startEndTimeRadioButton.addActionListener(timeRadioActionLister);
		hoursRadioButton.addActionListener(timeRadioActionLister);
		startEndTimeRadioButton.setSelected(true);

		northEastComponentPanel.setPreferredSize(preferredEastComponentPanelSize);

		// The west, center and east grids each get eight rows in the same order (company, project,
		// workpackage, start, end, pause, hours, notice). All three lists must stay in step, or
		// labels and inputs no longer line up.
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

		northComponentPanel.setLayout(northComponentLayout);
		northComponentPanel.setPreferredSize(preferred_NorthComponentSize);
		northComponentPanel.add(northWestComponentPanel, BorderLayout.WEST);
		northComponentPanel.add(northCenterComponentPanel, BorderLayout.CENTER);
		northComponentPanel.add(northEastComponentPanel, BorderLayout.EAST);

		// add as single row to ensure alignment of two grid layout main panels
		northComponentBufferPanel.add(northComponentPanel);
		northComponentBufferPanel
				.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
		
		insertInTableButton.setToolTipText(insertInTableButtonTooltip);
		editTableButton.setToolTipText(editTableButtonTooltip);
		removeFromTableButton.setToolTipText(removeFromTableButtonTooltip);
		
		editTableButton.addActionListener(editTableActionListener);
		insertInTableButton.addActionListener(insertInTableActionListener);
		removeFromTableButton.addActionListener(removeFromTableActionListener);

		buttonTablePanel.add(insertInTableButton);
		buttonTablePanel.add(editTableButton);
		buttonTablePanel.add(removeFromTableButton);

		// Registered for Object, so it covers every column of this all-String table.
		workHoursDayTable.setDefaultRenderer(Object.class, workHoursDayTableRender);

		// sort rows by clicking the column header
		workHoursDayTable.setAutoCreateRowSorter(true);

		workHoursDayTable.getTableHeader().setReorderingAllowed(false);

		workHoursDayTableScrollP.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));

		tableComponentPanel.setLayout(tableComponentPanelLayout);
		tableComponentPanel.add(buttonTablePanel, BorderLayout.NORTH);
		tableComponentPanel.add(workHoursDayTableScrollP, BorderLayout.CENTER);

		componentPanel.setLayout(componentPanelLayout);
		componentPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
		componentPanel.add(northComponentBufferPanel, BorderLayout.NORTH);
		componentPanel.add(tableComponentPanel, BorderLayout.CENTER);

		summaryPanel.setOpaque(false);
		hourSummaryLabel.setFont(summaryFont);
		summaryPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
		summaryPanel.add(hourSummaryLabel);

		// define the main components of the panel border positions

		add(titleLabel, BorderLayout.NORTH);
		add(componentPanel, BorderLayout.CENTER);
		add(summaryPanel, BorderLayout.SOUTH);

	}

	/**
	 * This method fill the combo-boxes of time selection intervalls
	 */
	private void fillTimeComboxes() {
		startTimeComboBox.setToolTipText(startTimeComboBoxTooltip);
		endTimeComboBox.setToolTipText(endTimeComboBoxTooltip);
		pauseComboBox.setToolTipText(pauseComboBoxTooltip);
		
		// The start and end boxes take the time map's keys, and the hours box takes its values at
		// the same index. The start/end check in InsertInTableActionListener compares combo
		// indices, so it relies on the keys coming in ascending time order.
		for (int i = 0; i < Model.getInstance().getTimeMap().keySet().size(); i++) {
			startTimeComboBox.addItem(Model.getInstance().getTimeMap().keySet().toArray()[i]);
			endTimeComboBox.addItem(Model.getInstance().getTimeMap().keySet().toArray()[i]);
			hoursComboBox.addItem(Model.getInstance().getTimeMap().values().toArray()[i]);
		}

		// set default start and end time
		startTimeComboBox.setSelectedItem("08:00");
		endTimeComboBox.setSelectedItem("17:00");
		
		// Pause entries are the pause map's keys. These keys are what gets stored in the pause
		// column and looked up again when summing.
		for (int i = 0; i < Model.getInstance().getPauseTimeMap().keySet().size(); i++) {
			pauseComboBox.addItem(Model.getInstance().getPauseTimeMap().keySet().toArray()[i]);
		}
	}

	/**
	 * Redraws the current date. It does nothing until a date has been set, i.e. while any part is
	 * still 0.
	 */
	public void doTask() {
		// present the table of the current date if one is set
		if (currentDate.getDay() != 0 && currentDate.getMonth() != 0 && currentDate.getYear() != 0) {
			doTask(currentDate.getDay(), currentDate.getMonth(), currentDate.getYear());
		}
	}

	/**
	 * Called for each calendar pick. Input is enabled only once XML data is loaded, and after that
	 * isDateSelected stays true. The table is then reloaded for the date and edition mode is left.
	 */
	@Override
	public void doTask(int day, int month, int year) {
		if (Model.getInstance().isXMLLoaded()) {
			isDateSelected = true;
			setEditable(true);
		}

		// set current date
		dateDay = day;
		dateMonth = month;
		dateYear = year;
		currentDate.setDay(day);
		currentDate.setMonth(month);
		currentDate.setYear(year);

		// update the current date

		titleLabel.setText(htmlbegin + titleText + "<br><center> ("
				+ getDateString() + ")</center>" + htmlend);
		titleLabel.updateUI();

		// The old rows are cleared before the date's entries are added.
		resetView();

		// read out time dataset for the current date
		HashMap<Integer, ArrayList<String>> list = Model.getInstance().getListOfIDs(getDateString());

		if (list != null) {
			for (int i = 0; i < list.values().size(); i++) {
				ArrayList<String> values = (ArrayList<String>) list.values().toArray()[i];
				// The element order of each list must match tableHeader: start, end, pause, hours,
				// company, project, workpackage, notice.
				workHoursDayTableModel.addRow(values.toArray());
			}
		}

		updateSummary();
		setEditionMode(false);
	}

	/**
	 * This method gives back all dates as string for further operations
	 * 
	 * @return Date in a String of format: Day.Month.Year
	 */
	private String getDateString() {
		// The Model key for a day, without zero padding: day 5 of month 3 gives "5.3." followed by
		// the year. The empty string means no date and blocks inserts.
		if (dateDay == 0 && dateMonth == 0 && dateYear == 0) {
			return "";
		} else {
			return dateDay + "." + dateMonth + "." + dateYear;
		}
	}

	/**
	 * This method fills the company combo-box, which is done in an empty or filled
	 * up comboxes by refreshing
	 */
	private void fillCompanyList() {

		ArrayList<String> companyList = Model.getInstance().getAllCompanies();

		// Sorted in natural String order, which is case-sensitive.
		Collections.sort(companyList);

		// clear old companies
		companyComboBox.removeAllItems();

		// append companies
		Iterator<String> it = companyList.iterator();

		while (it.hasNext()) {
			companyComboBox.addItem(it.next());
		}
	}

	/**
	 * This method removes all rows of the table
	 */
	public void resetView() {
		// delete Rows of table
		while (workHoursDayTableModel.getRowCount() != 0) {
			workHoursDayTableModel.removeRow(0);
		}

	}

	/**
	 * This method sets the editability of the input components
	 * 
	 * @param isEditable
	 *            If value is true the components become editable. Is the
	 *            parameter false or no date is selected, the ui is settled to
	 *            uneditable.
	 * 
	 */
	public void setEditable(boolean isEditable) {
		// Without a selected date, input always stays disabled, whatever is passed in.
		if (!isDateSelected) {
			isEditable = false;
		}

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

		// Afterwards only the inputs of the active time mode stay enabled.
		updateRadioButtonView();
		updateUI();
	}

	/**
	 * This method updates the radiobutton view if it is enabled
	 */
	private void updateRadioButtonView() {
		// When the radio buttons are disabled, neither branch runs, so all inputs keep the
		// disabled state that setEditable gave them.
		if (isDateSelected) {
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
	}

	/**
	 * Calculation method, which calculates the hours sum. The pause of a row is
	 * subtracted from its time span.
	 * 
	 * @return Sum of hours of the current table.
	 */
	private float calculateSumHoursOfTable() {
		// hours sum variable
		float sum = 0;

		// loop over all hours of the tables and calculate sum with all
		// start/endtimes
		for (int row = 0; row < workHoursDayTableModel.getRowCount(); row++) {

			// Holiday, pause and negative (overtime payment) rows are skipped. Start/end rows add
			// end - start - pause from the time maps. Example: if the map gives 8.0 and 17.0 and
			// the pause maps to 0.75, the row adds 8.25. Other rows add their hours value.
			float startValue = 0;
			float endValue = 0;
			float pauseValue = 0;
			String strStartValue = "";
			String strEndValue = "";
			String strPauseValue = "0.0";
			String strHoursValue = "0.0";
			String strCompany = "";
			String strProject = "";
			String strWorkpackage = "";

			// Reads the model with an index from the column model. The two agree only because
			// column reordering is disabled.
			strStartValue = workHoursDayTableModel
					.getValueAt(row, workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Starttime)).toString();
			strEndValue = workHoursDayTableModel.getValueAt(row, workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Endtime))
					.toString();

			strPauseValue = workHoursDayTableModel
					.getValueAt(row, workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Pause)).toString();

			strHoursValue = workHoursDayTableModel
					.getValueAt(row, workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Hours)).toString();

			Model.println("row: " + row);
			Model.println("strStartValue:" + strStartValue);
			Model.println("strEndValue:  " + strEndValue);
			Model.println("strPauseValue:  " + strPauseValue);
			Model.println("strHoursValue:" + strHoursValue);
			strCompany = workHoursDayTableModel
					.getValueAt(row, workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Company)).toString();
			strProject = workHoursDayTableModel
					.getValueAt(row, workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Project)).toString();
			strWorkpackage = workHoursDayTableModel
					.getValueAt(row, workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Workpackage)).toString();

			
			// only add not special rows (like holiday, pause) and no overtime
			// payment rows
			if (!(strCompany.equals(ConfigReader.getInstance().getHolidayCompany())
					&& strProject.equals(ConfigReader.getInstance().getHolidayProject())
					&& strWorkpackage.equals(ConfigReader.getInstance().getHolidayWorkpackage()))

					&& !(strCompany.equals(ConfigReader.getInstance().getPauseCompany())
							&& strProject.equals(ConfigReader.getInstance().getPauseProject())
							&& strWorkpackage.equals(ConfigReader.getInstance().getPauseWorkpackage()))

					&& !strHoursValue.startsWith("-")) {

				// rows entered by hours have no start and end time value, so
				// their hours value is used directly
				if (!strStartValue.equals("") && !strEndValue.equals("")) {
					startValue = Model.getInstance().getTimeMap().get(strStartValue);
					endValue = Model.getInstance().getTimeMap().get(strEndValue).floatValue();

					// A pause key missing from the pause map counts as no pause.
					if (Model.getInstance().getPauseTimeMap().get(strPauseValue) != null) {
						pauseValue = Model.getInstance().getPauseTimeMap().get(strPauseValue).floatValue();
					} else {
						pauseValue = 0;
					}

					sum += endValue - startValue - pauseValue;

				} else {
					sum += Float.valueOf(strHoursValue);
				}
			}
		}

		return sum;
	}

	/**
	 * This method updates the hour summary label of the current date
	 */
	public void updateSummary() {
		float sum = calculateSumHoursOfTable();

		hourSummaryLabel.setText(summaryString + String.valueOf(sum) + "h");
		hourSummaryLabel.updateUI();

		// The main frame is notified after every summary change.
		WorkHoursJFrame.getInstance().updateEditionPanel();
	}

	/**
	 * This method set the control components to the edition mode
	 * 
	 * @param editionModeON
	 *            Is TRUE editionModeON will become true and the associated
	 *            components are going to be held out. Is FALSE editionModeON will
	 *            become false and the behaviour is similar to TRUE but the
	 *            components becomes editable again.
	 */
	private void setEditionMode(boolean editionModeON) {
		// While editing, the table and the remove button are disabled, so the selected row cannot
		// change. The insert button then stores an edit instead of a new row.
		if (editionModeON) {
			isEditionMode = editionModeON;
			WorkHoursJFrame.getInstance().setStatusTextManual(editModeText);
			workHoursDayTable.setEnabled(false);
			removeFromTableButton.setEnabled(false);
		} else {
			isEditionMode = editionModeON;
			WorkHoursJFrame.getInstance().setStatusTextToDefault();
			workHoursDayTable.setEnabled(true);
			removeFromTableButton.setEnabled(true);
		}

	}

	/**
	 * <b>ActionListener</b> for the table edit button The table edit button copies
	 * the selected values of the table to the combo boxes, which leads to an
	 * editability of a row.
	 */
	private class EditTableActionListener implements ActionListener {

		// resets the status text after 15 seconds
		private Timer statusTimer = new Timer(15000, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				WorkHoursJFrame.getInstance().setStatusTextToDefault();
				// Stopping after the first tick makes the timer one-shot. Each refused edit
				// restarts the 15 seconds.
				statusTimer.stop();
			}

		}

		);

		@Override
		public void actionPerformed(ActionEvent e) {
			boolean result = false;
			// Pressing edit while already editing ends up in setEditionMode(false), so the same
			// button cancels an edit. Without a selection it does nothing else.
			if (isEditionMode || workHoursDayTable.getSelectedRow() < 0) {
				result = false;
			} else {
				// check if hours of hours combo box for pause or overtime is
				// selected
				String strHoursValue = "0.0";
				strHoursValue = workHoursDayTable
						.getValueAt(workHoursDayTable.getSelectedRow(), workHoursDayTable.getColumnModel()
								.getColumnIndex(WorkHoursEditionPanel.this.table_Header_Hours))
						.toString();

				// Overtime payment rows are refused. The early return leaves edition mode as it
				// was.
				if (strHoursValue.startsWith("-")) {
					result = false;

					// write status text
					WorkHoursJFrame.getInstance()
							.setStatusTextManual("Edition of overtime payment values not possible. "
									+ "Please delete and set a new overtime payment again.");

					// write status for 15 seconds
					statusTimer.start();

					return;
				} else {
					result = true;

					// The order matters: selecting the company refills the projects, and selecting
					// the project refills the workpackages, so each value can only be set after
					// the one before it.
					companyComboBox.setSelectedItem(workHoursDayTable
							.getValueAt(workHoursDayTable.getSelectedRow(), workHoursDayTable.getColumnModel()
									.getColumnIndex(WorkHoursEditionPanel.this.table_Header_Company)));

					projectComboBox.setSelectedItem(workHoursDayTable
							.getValueAt(workHoursDayTable.getSelectedRow(), workHoursDayTable.getColumnModel()
									.getColumnIndex(WorkHoursEditionPanel.this.table_Header_Project)));

					workpackageComboBox.setSelectedItem(workHoursDayTable
							.getValueAt(workHoursDayTable.getSelectedRow(), workHoursDayTable.getColumnModel()
									.getColumnIndex(WorkHoursEditionPanel.this.table_Header_Workpackage)));

					noticeJTextField.setText(workHoursDayTable
							.getValueAt(workHoursDayTable.getSelectedRow(), workHoursDayTable.getColumnModel()
									.getColumnIndex(WorkHoursEditionPanel.this.table_Header_Notice)).toString());

					// the values of the table have to be selectable in the
					// combo-boxes, otherwise the edition is canceled
					if (!companyComboBox.getSelectedItem()
							.equals(workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), workHoursDayTable
									.getColumnModel().getColumnIndex(WorkHoursEditionPanel.this.table_Header_Company)))
							|| !projectComboBox.getSelectedItem()
									.equals(workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), workHoursDayTable
											.getColumnModel().getColumnIndex(WorkHoursEditionPanel.this.table_Header_Project)))
							|| !workpackageComboBox.getSelectedItem()
									.equals(workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), workHoursDayTable
											.getColumnModel().getColumnIndex(WorkHoursEditionPanel.this.table_Header_Workpackage)))) {
						JOptionPane.showMessageDialog(WorkHoursJFrame.getInstance(), "The workpackage does not exis and edition will be canceled.",
								"Error", JOptionPane.ERROR_MESSAGE);
						// The time fields below are still filled, but edition mode is switched off
						// at the end.
						result = false;
					}

					// decide which time mode is used by table edition
					if (workHoursDayTable
							.getValueAt(workHoursDayTable.getSelectedRow(),
									workHoursDayTable.getColumnModel()
											.getColumnIndex(WorkHoursEditionPanel.this.table_Header_Starttime))
							.equals("")) {
						
						// use hours radio button mode
						hoursRadioButton.doClick();

						// Converted to a Float so that it compares equal to the hours items, which
						// come from the time map's values.
						hoursComboBox.setSelectedItem(Float.valueOf(
								workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(),
										workHoursDayTable.getColumnModel().getColumnIndex(WorkHoursEditionPanel.this.table_Header_Hours)).toString()));
						
						
					} else {
						
						// use start / end time radio button mode
						startEndTimeRadioButton.doClick();

						startTimeComboBox.setSelectedItem(workHoursDayTable
								.getValueAt(workHoursDayTable.getSelectedRow(),
										workHoursDayTable.getColumnModel()
												.getColumnIndex(WorkHoursEditionPanel.this.table_Header_Starttime)));

						endTimeComboBox.setSelectedItem(workHoursDayTable
								.getValueAt(workHoursDayTable.getSelectedRow(),
										workHoursDayTable.getColumnModel()
												.getColumnIndex(WorkHoursEditionPanel.this.table_Header_Endtime)));
						
						pauseComboBox.setSelectedItem(workHoursDayTable
								.getValueAt(workHoursDayTable.getSelectedRow(),
										workHoursDayTable.getColumnModel()
												.getColumnIndex(WorkHoursEditionPanel.this.table_Header_Pause)));

					}

				}
			}

			if (result) {
				setEditionMode(true);
			} else {
				setEditionMode(false);
			}

		}
	}

	/**
	 * <b>ActionListener</b> for the insert in table button and manager of the
	 * copying of the combo-box values to the table AND in the hashmap depending of
	 * the current date setting.
	 */
	private class InsertInTableActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// The same button inserts a new row or, in edition mode, replaces the selected row.
			// Either way, the result is stored through the Model and the table is reloaded.
			DayWorkhoursType dayWorkHours = new DayWorkhoursType();

			int companyIndex = workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Company);
			int projectIndex = workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Project);
			int workpackageIndex = workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Workpackage);
			int starttimeIndex = workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Starttime);
			int endtimeIndex = workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Endtime);

			int pauseIndex = workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Pause);		
			int hourIndex = workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Hours);

			int noticeIndex = workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Notice);

			
			// set values from combo-boxes, which is the link between userinput
			// to the table
			if (startEndTimeRadioButton.isSelected()) {
				dayWorkHours.setStartTime(startTimeComboBox.getSelectedItem().toString());
				dayWorkHours.setEndTime(endTimeComboBox.getSelectedItem().toString());
				dayWorkHours.setPause(pauseComboBox.getSelectedItem().toString());

				// Pause is stored separately and not subtracted here. Example: map values 8.0 and
				// 17.0 give hours "9.0".
				dayWorkHours.setHours(
						String.valueOf(
								Model.getInstance().getTimeMap()
										.get(endTimeComboBox.getSelectedItem().toString()).floatValue()
										- Model.getInstance().getTimeMap()
												.get(startTimeComboBox.getSelectedItem().toString()).floatValue()));
			} else if (hoursRadioButton.isSelected()) {
				dayWorkHours.setHours(hoursComboBox.getSelectedItem().toString());
			}

			// Empty combo boxes give "" rather than null, so the checks below catch them.
			dayWorkHours.setCompany(Objects.toString(companyComboBox.getSelectedItem(), ""));
			dayWorkHours.setProject(Objects.toString(projectComboBox.getSelectedItem(), ""));
			dayWorkHours.setWorkpackage(Objects.toString(workpackageComboBox.getSelectedItem(), ""));
			dayWorkHours.setNotice(noticeJTextField.getText());

			// checks if the startTime is smaller than the endTime
			if (startEndTimeRadioButton.isSelected() && startTimeComboBox.getSelectedIndex() >= endTimeComboBox.getSelectedIndex()) {
				JOptionPane.showMessageDialog(null, "Please insert startTime, which is less than the endTime");
				return;
			}

			if (dayWorkHours.getProject().isEmpty()) {
				JOptionPane.showMessageDialog(null, "Please insert/select a project!");
				return;
			}

			if (dayWorkHours.getWorkpackage().isEmpty()) {
				JOptionPane.showMessageDialog(null, "Please insert/select a workpackage!");
				return;
			}

			// search in reference to the given label and compare string to the
			// actual hashmap
			if (!isEditionMode) {
				// Starts as true because an empty table never enters the loop. The getRowCount()
				// == 0 test below covers that case.
				boolean isRowExistingInTable = true;

				for (int row = 0; row < workHoursDayTable.getRowCount(); row++) {
					isRowExistingInTable = false;

					// Only rows in start/end mode can count as duplicates, and the notice is not
					// compared. The first identical row ends the loop with the flag set.
					if (workHoursDayTable.getValueAt(row, companyIndex).toString().equals(dayWorkHours.getCompany())
							&& workHoursDayTable.getValueAt(row, projectIndex).toString()
									.equals(dayWorkHours.getProject())
							&& workHoursDayTable.getValueAt(row, workpackageIndex).toString()
									.equals(dayWorkHours.getWorkpackage())
							&& workHoursDayTable.getValueAt(row, starttimeIndex).toString()
									.equals(dayWorkHours.getStartTime())
							&& workHoursDayTable.getValueAt(row, endtimeIndex).toString()
									.equals(dayWorkHours.getEndTime())
							&& workHoursDayTable.getValueAt(row, pauseIndex).toString()
									.equals(dayWorkHours.getPause())
							&& workHoursDayTable.getValueAt(row, hourIndex).toString()
									.equals(dayWorkHours.getHours())
							&& startEndTimeRadioButton.isSelected()) {
						isRowExistingInTable = true;
						WorkHoursJFrame.getInstance().getToasterManager().showToaster(WorkHoursJFrame.getInstance().getIcon(),
								"The inserted paramters does currently exist!");
					} else {
						isRowExistingInTable = false;

						if (isRowExistingInTable) {
							WorkHoursJFrame.getInstance().getToasterManager().showToaster(WorkHoursJFrame.getInstance().getIcon(),
									"The inserted paramters does currently exist!");
							return;
						}

						Model.println("");
						continue;
					}

					// the first matching row stops the search
					Model.println(isRowExistingInTable + ": \t" + dayWorkHours.getCompany() + " <-> "
							+ workHoursDayTable.getValueAt(row, companyIndex));
					Model.println(isRowExistingInTable + ": \t" + dayWorkHours.getProject() + " <-> "
							+ workHoursDayTable.getValueAt(row, projectIndex));
					Model.println(isRowExistingInTable + ": \t" + dayWorkHours.getWorkpackage() + " <-> "
							+ workHoursDayTable.getValueAt(row, workpackageIndex));
					Model.println(isRowExistingInTable + ": \t" + dayWorkHours.getStartTime() + " <-> "
							+ workHoursDayTable.getValueAt(row, starttimeIndex));
					Model.println(isRowExistingInTable + ": \t" + dayWorkHours.getEndTime() + " <-> "
							+ workHoursDayTable.getValueAt(row, endtimeIndex));
					Model.println(isRowExistingInTable + ": \t" + dayWorkHours.getPause() + " <-> "
							+ workHoursDayTable.getValueAt(row, pauseIndex));
					Model.println(isRowExistingInTable + ": \t" + dayWorkHours.getHours() + " <-> "
							+ workHoursDayTable.getValueAt(row, hourIndex));
					break;

				}

				if ((!isRowExistingInTable || workHoursDayTable.getRowCount() == 0)
						&& !getDateString().equals("")) {
					// database file writing in this method
					if (Model.getInstance().addDayWorkHours(getDateString(), dayWorkHours,
							hoursRadioButton.isSelected())) {

						// execute the task for the current date with clicked
						// control button
						doTask(dateDay, dateMonth, dateYear);

						// default notice
						noticeJTextField.setText("");
						String toasterOutput = "Added Row (" + getDateString() + "):\n\n";
						toasterOutput += dayWorkHours.toString();

						WorkHoursJFrame.getInstance().getToasterManager().showToaster(WorkHoursJFrame.getInstance().getIcon(),
								toasterOutput);

						// updates the sum time presentation
						updateSummary();

					}
				}

			} else {
				// Still the row chosen by the edit button, because the table is disabled while
				// editing. The Model finds the stored entry by these old values.
				DayWorkhoursType oldDayWorkHours = new DayWorkhoursType();
				boolean editResult = false;

				oldDayWorkHours.setCompany(
						workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), companyIndex).toString());
				oldDayWorkHours.setProject(
						workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), projectIndex).toString());
				oldDayWorkHours.setWorkpackage(
						workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), workpackageIndex).toString());
				oldDayWorkHours.setStartTime(
						workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), starttimeIndex).toString());
				oldDayWorkHours.setEndTime(
						workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), endtimeIndex).toString());
				oldDayWorkHours
						.setHours(workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), hourIndex).toString());
				oldDayWorkHours
						.setPause(workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), pauseIndex).toString());
				oldDayWorkHours.setNotice(workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), noticeIndex).toString());

				// perform edition of data row
				editResult = Model.getInstance().editDayWorkHours(getDateString(), oldDayWorkHours, dayWorkHours);

				if (editResult) {
					// update table
					doTask(dateDay, dateMonth, dateYear);

					// reset edition mode
					setEditionMode(false);

					String toasterOutput = "Edited Row (" + getDateString() + "):\n\n";
					toasterOutput += dayWorkHours.toString();

					WorkHoursJFrame.getInstance().getToasterManager().showToaster(WorkHoursJFrame.getInstance().getIcon(), toasterOutput);

				} else {
					// On failure, edition mode stays on, so the user can retry or cancel with the
					// edit button.
					WorkHoursJFrame.getInstance().setStatusTextManual("The Edition of the line failed and is not stored!");
				}
			}
		}
	}

	/**
	 * <b>ActionListener</b> for the remove in table button, which removes the
	 * selected row of the table from the data of the current date.
	 */
	private class RemoveFromTableActionListener implements ActionListener {

		public RemoveFromTableActionListener() {
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Removes the stored entry whose values equal the selected row. Without a selection,
			// only the summary is refreshed. The button is disabled in edition mode.
			DayWorkhoursType dayWorkHours = new DayWorkhoursType();

			int row = workHoursDayTable.getSelectedRow();
			Model.println(row);

			int companyIndex = workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Company);
			int projectIndex = workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Project);
			int workpackageIndex = workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Workpackage);
			int starttimeIndex = workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Starttime);
			int endtimeIndex = workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Endtime);

			int pauseIndex = workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Pause);
			int hourIndex = workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Hours);
			int noticeIndex = workHoursDayTable.getColumnModel().getColumnIndex(table_Header_Notice);

			if (row >= 0) {
				dayWorkHours.setCompany(workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), companyIndex).toString());
				dayWorkHours.setProject(workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), projectIndex).toString());
				dayWorkHours.setWorkpackage(
						workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), workpackageIndex).toString());
				dayWorkHours.setStartTime(workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), starttimeIndex).toString());
				dayWorkHours.setEndTime(workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), endtimeIndex).toString());
				dayWorkHours.setHours(workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), hourIndex).toString());
				dayWorkHours.setPause(workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), pauseIndex).toString());
				dayWorkHours.setNotice(workHoursDayTable.getValueAt(workHoursDayTable.getSelectedRow(), noticeIndex).toString());

				System.out
						.println("REMOVER: " + getDateString() + "(row: " + row + "):\t" + dayWorkHours.printString());

				if (Model.getInstance().removeDayWorkHours(getDateString(), dayWorkHours)) {
					// update datatable view
					doTask(dateDay, dateMonth, dateYear);

					String toasterOutput = "Removed Row (" + getDateString() + "):\n\n";
					toasterOutput += dayWorkHours.toString();

					WorkHoursJFrame.getInstance().getToasterManager().showToaster(WorkHoursJFrame.getInstance().getIcon(), toasterOutput);
				}
			}

			// updates the sum time presentation
			updateSummary();
		}
	}

	/**
	 * <b>ActionListener</b> for the radio button manager. Enables the combo-boxes
	 * of the selected time mode and disables the others.
	 */
	private class TimeRadioActionLister implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {

			updateRadioButtonView();

		}

	}

	/**
	 * <b>ItemListener</b> which verifies the company selection actions and realized
	 * the interaction with the company-combo-box.
	 */
	private class CompanySelectionListener implements ItemListener {

		public CompanySelectionListener() {
		}

		/**
		 * e is not checked, so this runs for both the DESELECTED and the SELECTED event of one
		 * change and refills the projects twice with the same result.
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			// refill the project fields corresponding if company is selected by
			// user

			// remove old project items
			projectComboBox.removeAllItems();

			if (companyComboBox.getSelectedItem() != null) {
				// write project values into the project list for current
				// company
				ArrayList<String> projectListOfProject = Model.getInstance()
						.getAllProjectsOfCompany(companyComboBox.getSelectedItem().toString(), false);

				Collections.sort(projectListOfProject);

				Iterator<String> it = projectListOfProject.iterator();

				while (it.hasNext()) {
					projectComboBox.addItem(it.next());
				}

			}

		}

	}

	/**
	 * <b>ItemListener</b> which verifies the project selection actions and realized
	 * the interaction with the project-combo-box.
	 */
	private class ProjectSelectionListener implements ItemListener {

		public ProjectSelectionListener() {
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			// refill the workpackage fields corresponding if project is
			// selected by user

			// remove old workpackage items
			workpackageComboBox.removeAllItems();

			// A project can only be selected after a company was chosen, so the company's selected
			// item is not null here.
			if (projectComboBox.getSelectedItem() != null) {
				// write workpackage values into the workpackage list for
				// current project
				ArrayList<Workpackage> workpackageListOfProject = Model.getInstance().getAllWorkpackagesForProject(
						companyComboBox.getSelectedItem().toString(), projectComboBox.getSelectedItem().toString(), false);

				ArrayList<String> workpackageList = new ArrayList<String>();
				Iterator<Workpackage> itArrayList = workpackageListOfProject.iterator();
				while(itArrayList.hasNext()) {
					workpackageList.add(((Workpackage)itArrayList.next()).getName());
				}
				
				Collections.sort(workpackageList);

				Iterator<String> it = workpackageList.iterator();

				while (it.hasNext()) {
					workpackageComboBox.addItem(it.next());
				}

			}

		}

	}

	@Override
	public void updateXMLData() {
		Model.println("Update XML: WorkHoursEditionPanel.class");
		// Refilling the companies cascades through the project and workpackage boxes.
		fillCompanyList();
	}

	/**
	 * This class stores the currently selected date
	 */
	private class MyDate {
		/**
		 * All parts are 0 until the first date is set. doTask() uses that to skip redrawing.
		 */
		private int day = 0;
		private int month = 0;
		private int year = 0;

		public int getDay() {
			return day;
		}

		public void setDay(int day) {
			this.day = day;
		}

		public int getMonth() {
			return month;
		}

		public void setMonth(int month) {
			this.month = month;
		}

		public int getYear() {
			return year;
		}

		public void setYear(int year) {
			this.year = year;
		}

	}

}
