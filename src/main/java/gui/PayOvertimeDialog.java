package gui;

import base.Model;
import base.type.DayWorkhoursType;
import base.type.Workpackage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.brisadex.CalendarPanel;
import org.brisadex.CalendarSelectionTask;

/**
 * This JFrame is for overtime payouts
 * 
 */
public class PayOvertimeDialog extends JFrame implements CalendarSelectionTask {
	private static final long serialVersionUID = 1L;

	// instance of this class
	private static PayOvertimeDialog instance;

	// the CalendarPanel will be used to select the day for the edition
	private CalendarPanel calendarPanel;

	// layout managers for the different panels
	private LayoutManager editionLayout = new BorderLayout(5, 5);
	private LayoutManager editionMainLayout = new BorderLayout(5, 5);
	/**
	 * One GridLayout with zero rows and one column serves both the label panel and the input
	 * panel. Each panel stacks its components in one column, and the rows line up only while both
	 * get the same number of components in the same order.
	 */
	private LayoutManager editionLabelInsertLayout = new GridLayout(0, 1, 5, 5);

	// panel dimensions
	private Dimension editionPanelDimension = new Dimension(500, 100);

	// panels for the editions
	private JPanel editionMainPanel = new JPanel();
	private JPanel editionCenterPanel = new JPanel();
	private JPanel editionPanel = new JPanel();
	private JPanel editionLabelPanel = new JPanel();
	private JPanel editionInsertPanel = new JPanel();

	// labels and input fields
	private JLabel editionTitleLabel = new JLabel("<html><body><h2><b>Pay Overtime</b></h2></body></html>");
	private JLabel companyLabel = new JLabel("company:");
	private JComboBox companyComboBox = new JComboBox();
	private CompanySelectionListener companySelectionListener = new CompanySelectionListener();
	private JLabel projectLabel = new JLabel("project:");
	private JComboBox projectComboBox = new JComboBox();
	private ProjectSelectionListener projectSelectionListener = new ProjectSelectionListener();
	private JLabel workpackageLabel = new JLabel("workpackage:");
	private JComboBox workpackageComboBox = new JComboBox();
	private JLabel hoursLabel = new JLabel("payed overtime hours:");
	private JTextField hoursTextfield = new JTextField();

	// panel for the edit buttons
	private JPanel buttonPanel = new JPanel();
	private LayoutManager buttonPanelLayout = new FlowLayout(FlowLayout.RIGHT);

	// Buttons and Listener
	private ButtonActionListener buttonActionListener = new ButtonActionListener();
	private JButton addJButton = new JButton("add");
	private JButton closeJButton = new JButton("close");

	// String for the current selected date
	private String currentDate = "";

	private ImageIcon icon;

	public ImageIcon getIcon() {
		if (icon == null) {
			// The relative path is resolved against the working directory of the process.
			icon = new ImageIcon("./Logo.png");
		}
		return icon;
	}

	/**
	 * Default Constructor, initializes the Panel
	 * 
	 * @throws HeadlessException
	 */
	private PayOvertimeDialog() throws HeadlessException {
		super();

		this.initDialog();
	}

	/**
	 * Constructor, that calls super and initializes the Panel
	 * 
	 * @param graphicsConfiguration
	 */
	private PayOvertimeDialog(GraphicsConfiguration graphicsConfiguration) {
		super(graphicsConfiguration);

		this.initDialog();
	}

	/**
	 * Constructor, that calls super and initializes the Panel
	 * 
	 * @param title
	 * @param graphicsConfiguration
	 */
	private PayOvertimeDialog(String title, GraphicsConfiguration graphicsConfiguration) {
		super(title, graphicsConfiguration);

		this.initDialog();
	}

	/**
	 * Constructor, that calls super and initializes the Panel
	 * 
	 * @param title
	 * @throws HeadlessException
	 */
	private PayOvertimeDialog(String title) throws HeadlessException {
		super(title);

		this.initDialog();
	}

	/**
	 * Method to initialize the Panel, it includes everything to create the GUI,
	 * it does not set the visibility!
	 */
	private void initDialog() {
		// set the ImageIcon
		this.setIconImage(this.getIcon().getImage());

		// Set the background of this Frame to the same as the main frame
		this.setBackground(WorkHoursJFrame.getInstance().getBackground());

		// place the dialog relative to the main frame
		this.setLocationRelativeTo(WorkHoursJFrame.getInstance());

		// close operation
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		// set the minimum size
		this.setMinimumSize(new Dimension(800, 400));

		// make it hidden from the beginning
		this.setVisible(false);

		// make the Panels transparent
		this.editionMainPanel.setOpaque(false);
		this.editionPanel.setOpaque(false);
		this.editionLabelPanel.setOpaque(false);
		this.editionInsertPanel.setOpaque(false);
		this.buttonPanel.setOpaque(false);
		this.editionCenterPanel.setOpaque(false);

		// generate the edition panel

		// label panel
		this.editionLabelPanel.setLayout(this.editionLabelInsertLayout);
		// Keep this order matched with the inputs added to editionInsertPanel below.
		this.editionLabelPanel.add(this.companyLabel);
		this.editionLabelPanel.add(this.projectLabel);
		this.editionLabelPanel.add(this.workpackageLabel);
		this.editionLabelPanel.add(this.hoursLabel);

		this.companyComboBox.addItemListener(this.companySelectionListener);
		this.projectComboBox.addItemListener(this.projectSelectionListener);

		// insert panel
		this.editionInsertPanel.setLayout(this.editionLabelInsertLayout);
		this.editionInsertPanel.add(this.companyComboBox);
		this.editionInsertPanel.add(this.projectComboBox);
		this.editionInsertPanel.add(this.workpackageComboBox);
		this.editionInsertPanel.add(this.hoursTextfield);

		// generate edition Panel
		this.editionPanel.setLayout(this.editionLayout);
		this.editionPanel.setPreferredSize(this.editionPanelDimension);
		this.editionPanel.add(this.editionLabelPanel, BorderLayout.WEST);
		this.editionPanel.add(this.editionInsertPanel, BorderLayout.CENTER);

		this.editionCenterPanel.add(this.editionPanel);

		// the editionTitle-JLabel
		this.editionMainPanel.setLayout(this.editionMainLayout);
		this.editionTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.editionMainPanel.add(this.editionTitleLabel, BorderLayout.NORTH);
		this.editionMainPanel.add(this.editionCenterPanel, BorderLayout.CENTER);

		// create calendarPanel
		this.calendarPanel = new CalendarPanel(WorkHoursJFrame.currentLocale, null, null);

		// buttons and listener
		this.addJButton.addActionListener(this.buttonActionListener);
		this.closeJButton.addActionListener(this.buttonActionListener);

		// register this dialog as the calendar selection task
		this.calendarPanel.getCalendarDayNameSelectionListener().registerCalendarSelectionTask(this);

		// register the model as listener for the dayOfMonthColourListener
		this.calendarPanel.getDayOfMonthColourListener().registerDayOfMonthCoulourInterface(Model.getInstance());

		// set button Panel
		this.buttonPanel.setLayout(this.buttonPanelLayout);
		this.buttonPanel.add(this.addJButton);
		this.buttonPanel.add(this.closeJButton);

		// place the calendar panel
		this.add(this.calendarPanel, BorderLayout.WEST);

		// place the edition panel
		this.add(this.editionMainPanel, BorderLayout.CENTER);

		// place the button panel
		this.add(this.buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Method to get an instance of this Class
	 * 
	 * @return instance of this Class
	 */
	public static PayOvertimeDialog getInstance() {
		if (PayOvertimeDialog.instance == null) {
			// The frame is created on the first request, and all callers share it. Closing hides
			// it rather than disposing it.
			PayOvertimeDialog.instance = new PayOvertimeDialog("Pay Overtime");
		}

		return PayOvertimeDialog.instance;
	}

	@Override
	public void setVisible(boolean visible) {
		// place the dialog relative to the main frame
		this.setLocationRelativeTo(WorkHoursJFrame.getInstance());

		// The frame state changes first so the isVisible checks below see the new state.
		super.setVisible(visible);

		// only enable the main frame if this one is not visible
		WorkHoursJFrame.getInstance().setEnabled(!this.isVisible());

		// show the main frame again if this one is hidden
		if (!this.isVisible() && WorkHoursJFrame.getInstance().isVisible()) {
			WorkHoursJFrame.getInstance().setVisible(!this.isVisible());
		}

		// get all companies
		ArrayList<String> companyList = Model.getInstance().getAllCompanies();
		Collections.sort(companyList);
		Iterator<String> it = companyList.iterator();

		// The company list is rebuilt from the model on every show and hide, so companies added
		// elsewhere appear the next time.
		this.companyComboBox.removeAllItems();
		// fill the combo box with all companies
		while (it.hasNext()) {
			this.companyComboBox.addItem(it.next());
		}

		// manual update the UI if it becomes visible
		if (this.isVisible()) {

			this.hoursTextfield.setText("");
			
			if (this.companyComboBox.getItemCount() > 0) {
				// Selecting the first company fires CompanySelectionListener, which fills the
				// project list and then the workpackage list.
				this.companyComboBox.setSelectedIndex(0);
			}
			
			// set the day colors according to their profile
			this.calendarPanel.updateUI();
			
		} else {
			// manual update the UI if the mainframe becomes visible
			WorkHoursJFrame.getInstance().updateEditionPanel();
		}
	}

	/**
	 * Method to execute the calendar select
	 */
	@Override
	public void doTask(int day, int month, int year) {
		// The date is unpadded day.month.year, so day 3 of month 7 begins "3.7.".
		// ViewRecordsOfMonthDialog builds its lookup keys in the same form.
		this.currentDate = day + "." + month + "." + year;
		this.editionTitleLabel.setText("<html><body><h2><b>" + this.currentDate + "</b></h2></body></html>");
	}

	/**
	 * This ActionListener is used for all Buttons of this dialog
	 */
	private class ButtonActionListener implements ActionListener {
		/**
		 * check which-Button has been pressed
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			String toasterOutput = "";
			int hours = 0;

			// add button is pressed
			if (event.getSource().equals(PayOvertimeDialog.this.addJButton)) {

				// parse the hours
				try {
					// parseInt rejects empty text, fractions such as 1.5 and surrounding spaces.
					// In that case the message is shown and nothing reaches the model.
					hours = Integer.parseInt(PayOvertimeDialog.this.hoursTextfield.getText());
				} catch (NumberFormatException ex) {
					// show error
					JOptionPane.showMessageDialog(PayOvertimeDialog.getInstance(),
							"The inserted hours value is not a valid number");
					return;
				}

				// check if there is data to insert
				if (PayOvertimeDialog.this.currentDate.equals("")) {
					// show error
					JOptionPane.showMessageDialog(PayOvertimeDialog.getInstance(), "There is no date selected!");

				} else if (PayOvertimeDialog.this.workpackageComboBox.getSelectedItem() == null) {
					// show error
					JOptionPane.showMessageDialog(PayOvertimeDialog.getInstance(), "There is no workpackage selected!");

				} else {
					// create DayWorkhoursType
					DayWorkhoursType dayWorkhours = new DayWorkhoursType();

					// insert hours and other stuff
					if (String.valueOf(hours).startsWith("-")) {
						// Payouts are stored as negative hours. An entry of 5 is saved as "-5",
						// and an entry already typed as -5 is kept as "-5", so both give the same
						// record.
						dayWorkhours.setHours(String.valueOf(hours));
					} else {
						dayWorkhours.setHours("-" + String.valueOf(hours));
					}
					dayWorkhours.setCompany(PayOvertimeDialog.this.companyComboBox.getSelectedItem().toString());
					dayWorkhours.setProject(PayOvertimeDialog.this.projectComboBox.getSelectedItem().toString());
					dayWorkhours.setWorkpackage(PayOvertimeDialog.this.workpackageComboBox.getSelectedItem().toString());

					// add the info to the model
					Model.getInstance().addDayWorkHours(PayOvertimeDialog.this.currentDate, dayWorkhours, false);

					// inform the model and so the xml saver that there is
					// something to be saved
					Model.getInstance().fireUpdateXMLEvent();

					// update the calendar panel
					PayOvertimeDialog.this.calendarPanel.updateUI();

					// prepare toaster output
					toasterOutput = "Pay Overtime</b> set!\n";
					toasterOutput += "Date: " + PayOvertimeDialog.this.currentDate + "\n";
					toasterOutput += "Company: " + PayOvertimeDialog.this.companyComboBox.getSelectedItem().toString()
							+ "\n";
					toasterOutput += "Project: " + PayOvertimeDialog.this.projectComboBox.getSelectedItem().toString()
							+ "\n";
					toasterOutput += "Workpackage: "
							+ PayOvertimeDialog.this.workpackageComboBox.getSelectedItem().toString() + "\n";
					// The toaster shows the hours as typed, not the negated value stored above.
					toasterOutput += "Hours: " + hours + "\n";

					// show toaster
					WorkHoursJFrame.getInstance().getToasterManager()
							.showToaster(WorkHoursJFrame.getInstance().getIcon(), toasterOutput);
				}

			} else if (event.getSource().equals(PayOvertimeDialog.this.closeJButton)) { // close button is pushed

				PayOvertimeDialog.this.setVisible(false);
			} else {
				System.err.println("The ButtonActionlistener does not know this Source!");
			}
		}
	}

	/**
	 * this class is used to detect when an item gets selected
	 */
	private class CompanySelectionListener implements ItemListener {

		/**
		 * This method detects the selection change
		 */
		@Override
		public void itemStateChanged(ItemEvent event) {

			// This runs for both the deselect and the select event of one change, and again when
			// items are removed. Clearing first keeps the project list from holding entries twice.
			// Emptying it fires ProjectSelectionListener, which clears the workpackages in turn.
			PayOvertimeDialog.this.projectComboBox.removeAllItems();
			// This is null while setVisible empties and refills the company list.
			if (PayOvertimeDialog.this.companyComboBox.getSelectedItem() != null) {

				// get all projects
				ArrayList<String> projectListOfProject = Model.getInstance().getAllProjectsOfCompany(
						PayOvertimeDialog.this.companyComboBox.getSelectedItem().toString(), false);
				Collections.sort(projectListOfProject);
				Iterator<String> it = projectListOfProject.iterator();

				// fill the combo box with all projects of the company
				while (it.hasNext()) {
					PayOvertimeDialog.this.projectComboBox.addItem(it.next());
				}
			}
		}
	}

	/**
	 * this class is used to detect when an item gets selected
	 */
	private class ProjectSelectionListener implements ItemListener {

		/**
		 * This method detects the selection change
		 */
		@Override
		public void itemStateChanged(ItemEvent event) {

			PayOvertimeDialog.this.workpackageComboBox.removeAllItems();
			// This is null while CompanySelectionListener empties the project list, which fires
			// this listener.
			if (PayOvertimeDialog.this.projectComboBox.getSelectedItem() != null) {

				// get all workpackages
				ArrayList<Workpackage> workpackageListOfProject = Model.getInstance().getAllWorkpackagesForProject(
						PayOvertimeDialog.this.companyComboBox.getSelectedItem().toString(),
						PayOvertimeDialog.this.projectComboBox.getSelectedItem().toString(), false);

				// collect and sort the workpackage names
				ArrayList<String> workpackageList = new ArrayList<String>();
				Iterator<Workpackage> itArrayList = workpackageListOfProject.iterator();
				while (itArrayList.hasNext()) {
					workpackageList.add(itArrayList.next().getName());
				}
				Collections.sort(workpackageList);
				Iterator<String> it = workpackageList.iterator();

				// fill the combo box with all workpackages of the project
				while (it.hasNext()) {
					PayOvertimeDialog.this.workpackageComboBox.addItem(it.next());
				}
			}
		}
	}
}
