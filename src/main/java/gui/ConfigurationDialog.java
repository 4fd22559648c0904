/*
 * A single settings window that shows the values read through ConfigReader, lets the user edit
 * them, and writes them back through ConfigWriter. The window is built once, in initDialog and
 * initGUI. Each time it is shown, setVisible disables the main frame and reloads every control
 * from ConfigReader, so edits closed without saving are dropped. Cascading item listeners fill the
 * project and workpackage choices from Model whenever a company or project choice changes, for
 * both the holiday and the pause chains. Save stores every control, Generate stores only the
 * holiday choice before asking Model to calculate holidays, and hiding re-enables the main frame
 * and refreshes its edition panel.
 */
package gui;

import base.ConfigReader;
import base.ConfigWriter;
import base.Model;
import base.type.Workpackage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

/**
 * This class implements an GUI dialog to modify the application settings.
 * 
 * This class is a singleton!
 */
public class ConfigurationDialog
	extends	JFrame
{
// ====== Attributes
	/* regular attributes */
	protected static final long	serialVersionUID	= 1L;
	/* singleton attributes */
	private static ConfigurationDialog instance = null;

	
// ====== Constructors
	/**
	 * Creates the dialog and initiates its GUI.
	 * 
	 * @param	title	title of the dialog
	 */
	public ConfigurationDialog(String title)
	{
		super(title);
		// By the time this runs, the field initializers below have already run, because they
		// execute right after super returns. So every component, layout and listener that
		// initDialog touches already exists.
		this.initDialog();
	}
	
// ====== Methods
	/**
	 * This method returns a instance of this dialog to avoid multiple instances.
	 * 
	 * @return	ConfigurationDialog	instance to use this dialog
	 */
	public static ConfigurationDialog getInstance()
	{
		// Creates the shared dialog on the first call and returns that same object on every later
		// call. Creating it builds the whole GUI and calls WorkHoursJFrame.getInstance(), so the
		// main frame must be obtainable at that point.
		if(ConfigurationDialog.instance == null)
		{
			ConfigurationDialog.instance = new ConfigurationDialog("Configration Dialog");
		}
		return ConfigurationDialog.instance;
	}
	
	/**
	 * This method initiate the complete GUI: Adding components, panels, buttons 
	 * and setting up the behaviors. Also sets every needed size.
	 */
	private void initDialog()
	{
		// The icon comes from getIcon, which loads it lazily from a path relative to the working
		// directory.
		this.setIconImage(this.getIcon().getImage());
		// Size, resize lock and minimum size together pin the window at DIALOG_DIMENSION (800 x
		// 600). size() returns the size just set, so the minimum equals it.
		this.setSize(DIALOG_DIMENSION);
		this.setResizable(false);
		this.setBackground(WorkHoursJFrame.getInstance().getBackground());
		// Positioned against the main frame now, and again on every show in setVisible.
		this.setLocationRelativeTo(WorkHoursJFrame.getInstance());
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		this.setMinimumSize(this.size());
		// This calls the overridden setVisible, not just JFrame's. With the dialog hidden, it
		// enables the main frame and sets it visible again if it already is visible. It also calls
		// Model.getTotalOvertime(false) and refreshes the edition panel, all before initGUI has
		// built the rows.
		this.setVisible(false);
		
		// The File menu is added without any items attached to it here.
		this.jMenuBar.add(this.fileMenu);
		this.setJMenuBar(this.jMenuBar);
		
		this.initGUI();
	}
	
	/**
	 * Initiates every GUI element and adds elements together.
	 */
	private void initGUI()
	{
		/* initiate panels and components */
		this.configNamePanel.setOpaque(false);
		// Both columns are transparent, so the white background of configPanel shows behind them.
		this.configValuePanel.setOpaque(false);
		this.buttonPanel.setOpaque(false);
		this.configPanel.setBackground(Color.white);
		this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.buttonPanel.setPreferredSize(this.buttonPanelDimension);
		// Save and Close share one listener, which tells them apart by event source.
		this.saveJButton.addActionListener(this.saveCancelActionListener);
		this.cancelJButton.addActionListener(this.saveCancelActionListener);
		this.buttonPanel.add(this.saveJButton);
		this.buttonPanel.add(cancelJButton);
		// Labels and value rows live in two separate one-column grids. Row i of configNamePanel
		// lines up with row i of configValuePanel only because both receive their 14 children in
		// the same order. A new setting needs its label and its row panel added at the same
		// position in both lists.
		this.configNamePanel.setLayout(this.configNameLayout);
		this.preNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.lastNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.companyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.lafLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.dayWorkHoursLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.overtimeOffsetLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.toasterHeightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.backgroundImageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.backgroundOpacityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.showBackgroundImageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.defaultFilePathLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.holidayWorkpackageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.holidayGenerateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.pauseWorkpackageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// Under BorderLayout.WEST only the preferred width of 230 counts, which fixes the label
		// column; the height of 40 is stretched to fit.
		this.configNamePanel.setPreferredSize(this.configNamePanelDimension);
		this.configNamePanel.add(this.preNameLabel);
		this.configNamePanel.add(this.lastNameLabel);
		this.configNamePanel.add(this.companyLabel);
		this.configNamePanel.add(this.lafLabel);
		this.configNamePanel.add(this.dayWorkHoursLabel);
		this.configNamePanel.add(this.overtimeOffsetLabel);
		this.configNamePanel.add(this.toasterHeightLabel);
		this.configNamePanel.add(this.backgroundImageLabel);
		this.configNamePanel.add(this.backgroundOpacityLabel);
		this.configNamePanel.add(this.showBackgroundImageLabel);
		this.configNamePanel.add(this.defaultFilePathLabel);
		this.configNamePanel.add(this.holidayWorkpackageLabel);
		this.configNamePanel.add(this.holidayGenerateLabel);
		this.configNamePanel.add(this.pauseWorkpackageLabel);
		// The slider runs from 0 to 10, and each integer step gets a percent label. Slider value 7
		// is drawn as 70% and is saved as 7 / 10.0f = 0.7.
		Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
		labelTable.put(0, new JLabel("0%"));
		labelTable.put(1,  new JLabel("10%"));
		labelTable.put(2,  new JLabel("20%"));
		labelTable.put(3,  new JLabel("30%"));
		labelTable.put(4,  new JLabel("40%"));
		labelTable.put(5,  new JLabel("50%"));
		labelTable.put(6,  new JLabel("60%"));
		labelTable.put(7,  new JLabel("70%"));
		labelTable.put(8,  new JLabel("80%"));
		labelTable.put(9,  new JLabel("90%"));
		labelTable.put(10,  new JLabel("100%"));
		this.backgroundOpacityJSlider.setLabelTable(labelTable);
		this.backgroundOpacityJSlider.setMajorTickSpacing(1);
		this.backgroundOpacityJSlider.setMinorTickSpacing(1);
		// Snapping to ticks of spacing 1 keeps the slider on whole steps, so only the eleven
		// labelled values can be chosen.
		this.backgroundOpacityJSlider.setSnapToTicks(true);
		this.backgroundOpacityJSlider.setPaintLabels(true);
		this.companyJComboBox.setPreferredSize(this.stdDimension);
		this.lafJComboBox.setPreferredSize(this.stdDimension);
		this.dayWorkhoursJSpinner.setPreferredSize(this.stdDimension);
		this.overtimeJSpinner.setPreferredSize(this.stdDimension);
		this.toasterHeightJSpinner.setPreferredSize(this.stdDimension);
		// Both path fields are read-only; their text changes only through the Browse buttons.
		this.backgroundImageJTextField.setEditable(false);
		this.defaultFilePathJTextField.setEditable(false);
		// Both Browse buttons share one listener, which picks the target field from the event
		// source.
		this.backgroundImageJButton.addActionListener(this.browseActionListener);
		this.defaultFilePathJButton.addActionListener(this.browseActionListener);
		this.configValuePanel.setLayout(this.configValueLayout);
		// One FlowLayout instance serves as the layout of most row panels. FlowLayout holds only
		// its alignment and gaps, not per-container state.
		this.preNamePanel.setLayout(this.stdFlowLayout);
		this.lastNamePanel.setLayout(this.stdFlowLayout);
		this.companyPanel.setLayout(this.stdFlowLayout);
		this.lafPanel.setLayout(this.stdFlowLayout);
		this.dayWorkHoursPanel.setLayout(this.stdFlowLayout);
		this.overtimeOffsetPanel.setLayout(this.stdFlowLayout);
		this.toasterHeightPanel.setLayout(this.stdFlowLayout);
		this.backgroundImagePanel.setLayout(this.stdFlowLayout);
		// A one-cell grid lets the slider fill the row width instead of keeping its preferred
		// size.
		this.backgroundOpacityPanel.setLayout(new GridLayout(1, 1));
		this.showBackgroundImagePanel.setLayout(this.stdFlowLayout);
		this.defaultFilePathPanel.setLayout(this.stdFlowLayout);
		this.holidayWorkpackagePanel.setLayout(this.stdFlowLayout);
		this.holidayGeneratePanel.setLayout(this.stdFlowLayout);
		this.pauseWorkpackagePanel.setLayout(this.stdFlowLayout);
		this.preNamePanel.add(this.preNameJTextField);
		this.lastNamePanel.add(this.lastNameJTextField);
		this.companyPanel.add(this.companyJComboBox);
		this.lafPanel.add(this.lafJComboBox);
		this.dayWorkHoursPanel.add(this.dayWorkhoursJSpinner);
		this.overtimeOffsetPanel.add(this.overtimeJSpinner);
		this.toasterHeightPanel.add(this.toasterHeightJSpinner);
		this.backgroundImagePanel.add(this.backgroundImageJTextField);
		this.backgroundImagePanel.add(this.backgroundImageJButton);
		this.backgroundOpacityPanel.add(this.backgroundOpacityJSlider);
		this.showBackgroundImagePanel.add(this.showBackgroundImageJCheckBox);
		this.defaultFilePathPanel.add(this.defaultFilePathJTextField);
		this.defaultFilePathPanel.add(this.defaultFilePathJButton);
		// The company and project listeners are shared by the holiday and pause chains and branch
		// on the event source. Only the holiday workpackage combo has its own listener, and that
		// listener gates the Generate button.
		this.holidayCompanyJComboBox.addItemListener(this.companySelectionListener);
		this.holidayProjectJComboBox.addItemListener(this.projectSelectionListener);
		this.holidayWorkpackageJComboBox.addItemListener(this.holidayWorkpackageSelectionListener);
		this.holidayWorkpackagePanel.add(this.holidayCompanyJComboBox);
		this.holidayWorkpackagePanel.add(this.holidayProjectJComboBox);
		this.holidayWorkpackagePanel.add(this.holidayWorkpackageJComboBox);
		// Fills both year combos with Integer items from 1984 through 2099; the upper bound is
		// exclusive.
		for(int i = 1984; i < 2100; i++)
		{
			this.holidayGenerateStartJComboBox.addItem(i);
			this.holidayGenerateEndJComboBox.addItem(i);
		}
		// Date.getYear returns the year minus 1900, so adding 1900 gives the calendar year, boxed
		// to an Integer that equals one of the items. A year outside the list leaves the first
		// item, 1984, selected, because an uneditable combo ignores unknown items.
		this.holidayGenerateStartJComboBox.setSelectedItem(GregorianCalendar.getInstance().getTime().getYear()+1900);
		this.holidayGenerateEndJComboBox.setSelectedItem(GregorianCalendar.getInstance().getTime().getYear()+1900);
		// Generate is disabled on every show in setVisible and is enabled only by
		// HolidayWorkpackageSelectionListener.
		this.holidayGenerateJButton.addActionListener(generateActionListener);
		this.holidayGeneratePanel.add(this.holidayGenerateStartJComboBox);
		this.holidayGeneratePanel.add(this.holidayGenerateEndJComboBox);
		this.holidayGeneratePanel.add(this.holidayGenerateJButton);
		// The pause workpackage combo gets no listener; its choice is only read on save.
		this.pauseCompanyJComboBox.addItemListener(this.companySelectionListener);
		this.pauseProjectJComboBox.addItemListener(this.projectSelectionListener);
		this.pauseWorkpackagePanel.add(this.pauseCompanyJComboBox);
		this.pauseWorkpackagePanel.add(this.pauseProjectJComboBox);
		this.pauseWorkpackagePanel.add(this.pauseWorkpackageJComboBox);
		// The rows, and the button, slider and check box inside them, are made transparent too, so
		// their default fill does not cover the white panel background.
		preNamePanel.setOpaque(false);
		lastNamePanel.setOpaque(false);
		companyPanel.setOpaque(false);
		lafPanel.setOpaque(false);
		dayWorkHoursPanel.setOpaque(false);
		overtimeOffsetPanel.setOpaque(false);
		toasterHeightPanel.setOpaque(false);
		backgroundImagePanel.setOpaque(false);
		backgroundOpacityPanel.setOpaque(false);
		showBackgroundImagePanel.setOpaque(false);
		defaultFilePathPanel.setOpaque(false);
		holidayWorkpackagePanel.setOpaque(false);
		holidayGeneratePanel.setOpaque(false);
		pauseWorkpackagePanel.setOpaque(false);
		backgroundImageJButton.setOpaque(false);
		backgroundOpacityJSlider.setOpaque(false);
		showBackgroundImageJCheckBox.setOpaque(false);
		defaultFilePathJButton.setOpaque(false);
		this.configValuePanel.add(this.preNamePanel);
		this.configValuePanel.add(this.lastNamePanel);
		this.configValuePanel.add(this.companyPanel);
		this.configValuePanel.add(this.lafPanel);
		this.configValuePanel.add(this.dayWorkHoursPanel);
		this.configValuePanel.add(this.overtimeOffsetPanel);
		this.configValuePanel.add(this.toasterHeightPanel);
		this.configValuePanel.add(this.backgroundImagePanel);
		this.configValuePanel.add(this.backgroundOpacityPanel);
		this.configValuePanel.add(this.showBackgroundImagePanel);
		this.configValuePanel.add(this.defaultFilePathPanel);
		this.configValuePanel.add(this.holidayWorkpackagePanel);
		this.configValuePanel.add(this.holidayGeneratePanel);
		this.configValuePanel.add(this.pauseWorkpackagePanel);
		// The label column sits at WEST, and the value column in CENTER takes the remaining width.
		// The button bar goes to SOUTH of the frame.
		this.configPanel.setLayout(this.configLayout);
		this.configPanel.add(this.configNamePanel, BorderLayout.WEST);
		this.configPanel.add(this.configValuePanel, BorderLayout.CENTER);
		this.setLayout(this.dialogLayout);
		this.configPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
		this.add(this.configPanel, BorderLayout.CENTER);
		this.add(this.buttonPanel, BorderLayout.SOUTH);
		
	}
	
	/**
	 * This method loads all configuration values to the GUI components.
	 */
	private void loadConfigValues()
	{
		// Every control is refilled from ConfigReader on each show, which is what discards edits
		// left unsaved by Close.
		this.preNameJTextField.setText(ConfigReader.getInstance().getPreName());
		this.lastNameJTextField.setText(ConfigReader.getInstance().getLastName());
		// Model's company list is sorted in place before filling the combo. Because the configured
		// company is selected after each add, it stays selected once it has been added. A name not
		// in the list leaves the first company, selected automatically, in place.
		ArrayList<String>	companyList = Model.getInstance().getAllCompanies();
		if(companyList != null)
		{
			Collections.sort(companyList);
			this.companyJComboBox.removeAllItems();
			Iterator<String>	compaIterator = companyList.iterator();
			while(compaIterator.hasNext())
			{
				this.companyJComboBox.addItem(compaIterator.next());
				this.companyJComboBox.setSelectedItem(ConfigReader.getInstance().getCompany());
			}
		}
		// The stored opacity is scaled to the slider and truncated: 0.5 gives 5, and 0.75 gives 7.
		this.backgroundOpacityJSlider.setValue((int)(10 * ConfigReader.getInstance().getBackgroundOpacity()));
		// The look-and-feel list is rebuilt from the installed look and feels on each show. The
		// saved name is selected only if it equals one of their names; otherwise the first stays
		// selected.
		UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
		this.lafJComboBox.removeAllItems();
		for(int i = 0; i < info.length; i++)
		{
			this.lafJComboBox.addItem(info[i].getName());
		}
		this.lafJComboBox.setSelectedItem(ConfigReader.getInstance().getLaf());
		this.showBackgroundImageJCheckBox.setSelected(ConfigReader.getInstance().isBackgroundImage());
		this.backgroundImageJTextField.setText(ConfigReader.getInstance().getBackgroundImagePath());
		this.defaultFilePathJTextField.setText(ConfigReader.getInstance().getDefaultFilePath());
		// Both stored values are cast to int for the integer spinner models, so any fractional
		// part is dropped; 12.5 would show as 12.
		this.dayWorkhoursJSpinner.setValue((int)ConfigReader.getInstance().getRegularDayWorkHours());
		this.overtimeJSpinner.setValue((int)ConfigReader.getInstance().getOvertimeOffset());
		this.toasterHeightJSpinner.setValue(ConfigReader.getInstance().getToasterMessageHeight());

		// A fresh company list is fetched and sorted for the holiday and pause chains.
		companyList.clear();
		companyList = Model.getInstance().getAllCompanies();
		Collections.sort(companyList);
		// Clearing and refilling these combos fires CompanySelectionListener, which clears and
		// refills the project and workpackage combos of the same chain.
		this.holidayCompanyJComboBox.removeAllItems();
		this.pauseCompanyJComboBox.removeAllItems();
		Iterator<String> it = companyList.iterator();
		while(it.hasNext())
		{
			String company = it.next();
			this.holidayCompanyJComboBox.addItem(company);
			this.pauseCompanyJComboBox.addItem(company);
		}
		// The order company, project, workpackage matters: each selection fires the listener that
		// fills the next combo, so each list exists before its saved value is selected. A saved
		// name missing from the rebuilt list leaves the automatically selected first entry.
		// Selecting the holiday workpackage also fires HolidayWorkpackageSelectionListener, which
		// can enable Generate again.
		this.holidayCompanyJComboBox.setSelectedItem(ConfigReader.getInstance().getHolidayCompany());
		this.holidayProjectJComboBox.setSelectedItem(ConfigReader.getInstance().getHolidayProject());
		this.holidayWorkpackageJComboBox.setSelectedItem(ConfigReader.getInstance().getHolidayWorkpackage());
		this.pauseCompanyJComboBox.setSelectedItem(ConfigReader.getInstance().getPauseCompany());
		this.pauseProjectJComboBox.setSelectedItem(ConfigReader.getInstance().getPauseProject());
		this.pauseWorkpackageJComboBox.setSelectedItem(ConfigReader.getInstance().getPauseWorkpackage());
	}
	
	/**
	 * This method will be executed if dialog will appear or disappear.
	 * 
	 * This method also ensure, that only this dialog are clickable.
	 * 
	 * @param	visible	flag to indicate, if this component should be visible or not
	 */
	public void setVisible(boolean visible)
	{
		/* this dialog should appear at the relative position to the main program window */
		this.setLocationRelativeTo(WorkHoursJFrame.getInstance());
		// After this call isVisible reflects the new state, and the steps below read it rather
		// than the argument.
		super.setVisible(visible);
		/* disable all other components */
		WorkHoursJFrame.getInstance().setEnabled(!this.isVisible());
		/* if dialog disappears while the main frame is visible, show the main frame again */
		if((this.isVisible() == false)
			&&
			(WorkHoursJFrame.getInstance().isVisible() == true))
		{
			// Inside this branch isVisible is false, so this sets the main frame visible with
			// true.
			WorkHoursJFrame.getInstance().setVisible(!this.isVisible());
		}
		/* determine which behavior depending on showing or disappear the dialog */
		if(this.isVisible() == true)
		{
			// Generate is disabled before the reload, so it comes back on only if the loaded
			// holiday workpackage is a non-empty selection.
			this.holidayGenerateJButton.setEnabled(false);
			this.loadConfigValues();
		}
		else
		{
			// On every hide, whether after Save or Close, Model.getTotalOvertime(false) is called
			// and the main frame's edition panel is refreshed. The returned value is not used
			// here.
			Model.getInstance().getTotalOvertime(false);
			WorkHoursJFrame.getInstance().updateEditionPanel();
		}
	}

	
// ===== Getter
	public ImageIcon getIcon()
	{
		// Created on first use from Logo.png in the working directory and reused afterwards; a
		// missing file does not throw here.
		if(this.icon == null)
		{
			this.icon = new ImageIcon("./Logo.png");
		}
		return this.icon;
	}
	
// ===== Listener
	/**
	 * This class implements a listener for changes in the company selection. 
	 * 
	 * On changed selection the project selection should be refreshed.
	 */
	private class CompanySelectionListener
		implements ItemListener
	{
		private CompanySelectionListener()
		{
			
		}
		
		public void itemStateChanged(ItemEvent ie)
		{
			// Handles both company combos, and the source decides which project combo is rebuilt.
			// The event's state change is not checked, so a change firing both a deselect and a
			// select event rebuilds the list twice with the same result.
			if(ie.getSource().equals(holidayCompanyJComboBox))
			{
				// Clearing the project combo fires ProjectSelectionListener, which empties the
				// matching workpackage combo. Refilling then selects the first project
				// automatically and so fills its workpackages.
				holidayProjectJComboBox.removeAllItems();
				// Right after the company combo itself is cleared, its selection is null and the
				// project combo stays empty.
				if(holidayCompanyJComboBox.getSelectedItem() != null)
				{
					ArrayList<String> projectListOfProject = Model.getInstance()
							.getAllProjectsOfCompany(holidayCompanyJComboBox.getSelectedItem().toString(), false);
					// Sorting in place puts the projects in alphabetical order before insertion.
					Collections.sort(projectListOfProject);
					Iterator<String> it = projectListOfProject.iterator();
					while(it.hasNext())
					{
						holidayProjectJComboBox.addItem(it.next());
					}
				}
			}
			else if(ie.getSource().equals(pauseCompanyJComboBox))
			{
				// Same steps as the holiday branch, applied to the pause company, project and
				// workpackage combos.
				pauseProjectJComboBox.removeAllItems();
				if(pauseCompanyJComboBox.getSelectedItem() != null)
				{
					ArrayList<String> projectListOfProject = Model.getInstance()
							.getAllProjectsOfCompany(pauseCompanyJComboBox.getSelectedItem().toString(), false);
					Collections.sort(projectListOfProject);
					Iterator<String> it = projectListOfProject.iterator();
					while(it.hasNext())
					{
						pauseProjectJComboBox.addItem(it.next());
					}
				}
			}
		}
	}
	
	/**
	 * This class implements a listener for changes in the project selection. 
	 * 
	 * On changed selection the workpackage selection should be refreshed.
	 */
	private class ProjectSelectionListener
		implements ItemListener
	{
		private ProjectSelectionListener()
		{
			
		}
		
		public void itemStateChanged(ItemEvent ie)
		{
			// Branches on the source like the company listener. The company combo of the same
			// chain is read too, because Model looks workpackages up by company and project.
			if(ie.getSource().equals(holidayProjectJComboBox))
			{
				holidayWorkpackageJComboBox.removeAllItems();
				// A null project, as right after its combo is cleared, leaves the workpackage
				// combo empty. A selected project implies a selected company, since projects are
				// only added while a company is selected.
				if(holidayProjectJComboBox.getSelectedItem() != null)
				{
					ArrayList<Workpackage> workpackageListOfProject = Model.getInstance()
							.getAllWorkpackagesForProject(holidayCompanyJComboBox.getSelectedItem().toString(), 
									holidayProjectJComboBox.getSelectedItem().toString(), false);
					// Workpackage objects are reduced to their names and sorted, so the combo
					// holds names, which the saved selection and the save code compare and store
					// as strings.
					ArrayList<String> workpackageList = new ArrayList<String>();
					Iterator<Workpackage> itArrayList = workpackageListOfProject.iterator();
					while(itArrayList.hasNext())
					{
						workpackageList.add(itArrayList.next().getName());
					}
					Collections.sort(workpackageList);
					Iterator<String> it = workpackageList.iterator();
					while(it.hasNext())
					{
						holidayWorkpackageJComboBox.addItem(it.next());
					}
				}
			}
			else if(ie.getSource().equals(pauseProjectJComboBox))
			{
				// Same steps as the holiday branch, applied to the pause chain.
				pauseWorkpackageJComboBox.removeAllItems();
				if(pauseProjectJComboBox.getSelectedItem() != null)
				{
					ArrayList<Workpackage> workpackageListOfProject = Model.getInstance()
							.getAllWorkpackagesForProject(pauseCompanyJComboBox.getSelectedItem().toString(), 
									pauseProjectJComboBox.getSelectedItem().toString(), false);
					ArrayList<String> workpackageList = new ArrayList<String>();
					Iterator<Workpackage> itArrayList = workpackageListOfProject.iterator();
					while(itArrayList.hasNext())
					{
						workpackageList.add(itArrayList.next().getName());
					}
					Collections.sort(workpackageList);
					Iterator<String> it = workpackageList.iterator();
					while(it.hasNext())
					{
						pauseWorkpackageJComboBox.addItem(it.next());
					}
				}
			}
		}
	}
	
	private class HolidayWorkpackageSelectionListener
		implements ItemListener
	{
		
		private HolidayWorkpackageSelectionListener()
		{
			
		}

		public void itemStateChanged(ItemEvent ie) {
			// Generate is enabled only for a non-null, non-empty selection in the holiday
			// workpackage combo. Every other case disables it, including the null selection right
			// after the combo is cleared.
			if(ie.getSource().equals(ConfigurationDialog.this.holidayWorkpackageJComboBox)
				&&
				ConfigurationDialog.this.holidayWorkpackageJComboBox.getSelectedItem() != null
				&&
				ConfigurationDialog.this.holidayWorkpackageJComboBox.getSelectedItem().equals("") == false)
			{
				ConfigurationDialog.this.holidayGenerateJButton.setEnabled(true);
			}
			else
			{
				ConfigurationDialog.this.holidayGenerateJButton.setEnabled(false);
			}
		}
		
	}
	
	/**
	 * This class implements a Listener for the browse button in this dialog.
	 */
	private class BrowseActionListener
		implements ActionListener
	{
		/**
		 * One chooser is shared by both Browse buttons and reused across clicks.
		 */
		private JFileChooser chooser = new JFileChooser();
		
		private BrowseActionListener()
		{
		}

		public void actionPerformed(ActionEvent ae) {
			String path = "";
			File currentDirectoryPosition = new File(".");
			// The start directory is reset to the working directory on each click, so the chooser
			// does not reopen where the previous selection was made.
			this.chooser.setCurrentDirectory(currentDirectoryPosition);
			// Blocks until the user approves or cancels, with Select as the approve text. Any
			// result other than approval leaves both fields unchanged.
			int returnValue = this.chooser.showDialog(ConfigurationDialog.getInstance(), "Select");
			if(returnValue == JFileChooser.APPROVE_OPTION)
			{
				// If the canonical path cannot be resolved, the stack trace is printed and path
				// stays an empty string, which then replaces the field text.
				try {
					path = chooser.getSelectedFile().getCanonicalPath();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(ae.getSource().equals(ConfigurationDialog.this.defaultFilePathJButton))
				{
					ConfigurationDialog.this.defaultFilePathJTextField.setText(path);
				}
				else if(ae.getSource().equals(ConfigurationDialog.this.backgroundImageJButton))
				{
					ConfigurationDialog.this.backgroundImageJTextField.setText(path);
				}
			}
		}
	}
	
	/**
	 * This class defines an action listener for the Save/Close button in the dialog.
	 */
	private class SaveCancelActionListener implements ActionListener
	{
		/**
		 * Fires 10000 ms (10 s) after a successful save to put the main frame's status text back.
		 * The action stops the timer because a Swing Timer repeats by default.
		 */
		private Timer statusTimer  =  new Timer(10000, new ActionListener()
		    {
		    	public void actionPerformed(ActionEvent e) {
		    		WorkHoursJFrame.getInstance().setStatusTextToDefault();
		    		SaveCancelActionListener.this.statusTimer.stop();
		    	}
		    });
		
		public void actionPerformed(ActionEvent ae)
		{
			boolean result = false;
			
			if(ae.getSource().equals(ConfigurationDialog.this.saveJButton))
			{
				// Slider steps become a fraction: 7 is stored as 7 / 10.0f = 0.7.
				ConfigWriter.getInstance().setBackgroundOpacity(ConfigurationDialog.this.backgroundOpacityJSlider.getValue()/10.0f);
				// For combos, Objects.toString falls back to the value currently in ConfigReader
				// when nothing is selected. An empty combo therefore hands the saved setting back
				// instead of null.
				ConfigWriter.getInstance().setCompany(Objects.toString(ConfigurationDialog.this.companyJComboBox.getSelectedItem(), ConfigReader.getInstance().getCompany()));
				ConfigWriter.getInstance().setToasterMessageHeight((Integer)ConfigurationDialog.this.toasterHeightJSpinner.getValue());
				ConfigWriter.getInstance().setBackgroundImagePath(ConfigurationDialog.this.backgroundImageJTextField.getText());
				// Spinner values pass through their string form: a day workhours value of 8
				// becomes the int 8, and an overtime value of 30 becomes the float 30.0.
				ConfigWriter.getInstance().setRegularDayWorkHours(Integer.valueOf(ConfigurationDialog.this.dayWorkhoursJSpinner.getModel().getValue().toString()).intValue());
				ConfigWriter.getInstance().setLastName(ConfigurationDialog.this.lastNameJTextField.getText());
				ConfigWriter.getInstance().setOvertimeOffset(Float.valueOf(ConfigurationDialog.this.overtimeJSpinner.getModel().getValue().toString()));
				ConfigWriter.getInstance().setBackgroundImage(ConfigurationDialog.this.showBackgroundImageJCheckBox.isSelected());
				ConfigWriter.getInstance().setLaf(ConfigurationDialog.this.lafJComboBox.getSelectedItem().toString());
				ConfigWriter.getInstance().setPreName(ConfigurationDialog.this.preNameJTextField.getText());
				ConfigWriter.getInstance().setDefaultFilePath(ConfigurationDialog.this.defaultFilePathJTextField.getText());
				ConfigWriter.getInstance().setHolidaycompany(Objects.toString(ConfigurationDialog.this.holidayCompanyJComboBox.getSelectedItem(), ConfigReader.getInstance().getHolidayCompany()));
				ConfigWriter.getInstance().setHolidayproject(Objects.toString(ConfigurationDialog.this.holidayProjectJComboBox.getSelectedItem(), ConfigReader.getInstance().getHolidayProject()));
				ConfigWriter.getInstance().setHolidayworkpackage(Objects.toString(ConfigurationDialog.this.holidayWorkpackageJComboBox.getSelectedItem(), ConfigReader.getInstance().getHolidayWorkpackage()));
				ConfigWriter.getInstance().setPausecompany(Objects.toString(ConfigurationDialog.this.pauseCompanyJComboBox.getSelectedItem(), ConfigReader.getInstance().getPauseCompany()));
				ConfigWriter.getInstance().setPauseproject(Objects.toString(ConfigurationDialog.this.pauseProjectJComboBox.getSelectedItem(), ConfigReader.getInstance().getPauseProject()));
				ConfigWriter.getInstance().setPauseworkpackage(Objects.toString(ConfigurationDialog.this.pauseWorkpackageJComboBox.getSelectedItem(), ConfigReader.getInstance().getPauseWorkpackage()));
				// storeConfigData reports success as a boolean; on false the message is shown and
				// the dialog stays open with the edited values.
				result = ConfigWriter.getInstance().storeConfigData();
				if(result == false)
				{
					JOptionPane.showMessageDialog(ConfigurationDialog.getInstance(), "The storing of the configuration data failed!");
				}
				else
				{
					WorkHoursJFrame.getInstance().setStatusTextManual("Configuration is saved!");
					// Hiding first runs the hide branch of setVisible; then the timer starts, to
					// reset the status message after ten seconds.
					ConfigurationDialog.this.setVisible(false);
					/* start the timer that resets the status bar message */
					this.statusTimer.start();
				}
			}
			else if(ae.getSource().equals(ConfigurationDialog.this.cancelJButton))
			{
				// Close hands nothing to ConfigWriter, and the next show reloads every control
				// from ConfigReader.
				ConfigurationDialog.this.setVisible(false);
			}
		}
	}
	
	private class GenerateActionListener
		implements ActionListener
	{

		public void actionPerformed(ActionEvent ae) {
			System.out.println("Generate Button pressed");
			boolean result = false;
			
			// Only the three holiday choices are handed to ConfigWriter and stored, independent of
			// the Save button. The button is enabled only while a non-empty holiday workpackage is
			// selected.
			ConfigWriter.getInstance().setHolidaycompany(ConfigurationDialog.this.holidayCompanyJComboBox.getSelectedItem().toString());
			ConfigWriter.getInstance().setHolidayproject(ConfigurationDialog.this.holidayProjectJComboBox.getSelectedItem().toString());
			ConfigWriter.getInstance().setHolidayworkpackage(ConfigurationDialog.this.holidayWorkpackageJComboBox.getSelectedItem().toString());
			result = ConfigWriter.getInstance().storeConfigData();
			
			if(result)
			{
				// Holidays are calculated only if storing succeeded, for the range from the start
				// year to the end year. The Integer items are converted through their string form.
				result = Model.getInstance().calculateHolidays(
						Integer.valueOf(ConfigurationDialog.this.holidayGenerateStartJComboBox.getSelectedItem().toString()), 
						Integer.valueOf(ConfigurationDialog.this.holidayGenerateEndJComboBox.getSelectedItem().toString()));
			}
			
			// One message covers both failures: storing the holiday choice and calculating the
			// holidays.
			if(result == false)
			{
				WorkHoursJFrame.getInstance().showMessageDialog("Generation of Holidays failed!", null);
			}
		}
	}
	
	
// ====== Attributes 
	private JMenuBar jMenuBar = new JMenuBar();
	/**
	 * Attached to the menu bar in initDialog, with no items added.
	 */
	private JMenu fileMenu = new JMenu("File");
	private LayoutManager dialogLayout = new BorderLayout(5,5);
	private LayoutManager configLayout = new BorderLayout(5, 5);
	/**
	 * Zero rows with one column means the grid grows one row per child. The label and value
	 * columns stay in step only while both get the same number of children.
	 */
	private LayoutManager configNameLayout = new GridLayout(0, 1, 1, 1);
	private LayoutManager configValueLayout = new GridLayout(0, 1, 1, 1);
	private JPanel configPanel = new JPanel();
	private JPanel configNamePanel = new JPanel();
	private JPanel configValuePanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	/**
	 * The width matches the 800-pixel dialog; the 30-pixel height sets the button bar height under
	 * BorderLayout.SOUTH.
	 */
	private Dimension buttonPanelDimension = new Dimension(800, 30);
	private Dimension configNamePanelDimension = new Dimension(230, 40);
	/**
	 * Left-aligned flow layout shared by the single-line setting rows.
	 */
	private FlowLayout stdFlowLayout = new FlowLayout(FlowLayout.LEFT);
	/**
	 * Column count for the text fields, which sets their preferred width.
	 */
	private final int TEXTFIELD_LENGTH = 40;
	
	/* first name  */
	private JLabel preNameLabel = new JLabel("first name: ");
	private JPanel preNamePanel = new JPanel();
	private JTextField preNameJTextField = new JTextField(TEXTFIELD_LENGTH);
	
	/* last name */
	private JLabel lastNameLabel = new JLabel("last name: ");
	private JPanel lastNamePanel = new JPanel();
	private JTextField lastNameJTextField = new JTextField(TEXTFIELD_LENGTH);
	
	/* company order */
	private JLabel companyLabel = new JLabel("company: ");
	private JPanel companyPanel = new JPanel();
	private JComboBox companyJComboBox = new JComboBox();
	
	/* look and feel */
	private JLabel lafLabel = new JLabel("look and feel: ");
	private JPanel lafPanel = new JPanel();
	private JComboBox lafJComboBox = new JComboBox();
	
	/* daywork hours */
	private JLabel dayWorkHoursLabel = new JLabel("regularly day workhours: ");
	private JPanel dayWorkHoursPanel = new JPanel();
	/**
	 * Default 7, range 1 to 24, step 1; loadConfigValues replaces the default with the stored
	 * value on each show.
	 */
	private JSpinner dayWorkhoursJSpinner = new JSpinner(new SpinnerNumberModel(7, 1, 24, 1));
	
	/* overtime offset */
	private JLabel overtimeOffsetLabel = new JLabel("overtime offset: ");
	private JPanel overtimeOffsetPanel = new JPanel();
	/**
	 * Range 0 to 1000 in steps of 10. The spinner holds integers, while save hands the value on as
	 * a float.
	 */
	private JSpinner overtimeJSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 10));
	
	/* toaster message height */
	private JLabel toasterHeightLabel = new JLabel("height of toaster (in px): ");
	private JPanel toasterHeightPanel = new JPanel();
	/**
	 * Default 150, range 0 to 400, step 2; save passes the value on as an Integer.
	 */
	private JSpinner toasterHeightJSpinner = new JSpinner(new SpinnerNumberModel(150, 0, 400, 2));
	
	/* background image */
	private JLabel backgroundImageLabel = new JLabel("background image: ");
	private JPanel backgroundImagePanel = new JPanel();
	private JTextField backgroundImageJTextField = new JTextField(TEXTFIELD_LENGTH);
	private JButton backgroundImageJButton = new JButton("Browse");
	
	/* background transperency */
	private JLabel backgroundOpacityLabel = new JLabel("background transperancy: ");
	private JPanel backgroundOpacityPanel = new JPanel();
	/**
	 * Range 0 to 10, where each step stands for ten percent, per the label table set in initGUI.
	 */
	private JSlider backgroundOpacityJSlider = new JSlider(0,10);
	
	/* enable/disable background image */
	private JLabel showBackgroundImageLabel = new JLabel("show background image: ");
	private JPanel showBackgroundImagePanel = new JPanel();
	private JCheckBox showBackgroundImageJCheckBox = new JCheckBox();
	
	/* default workhours xml path */
	private JLabel defaultFilePathLabel = new JLabel("default workhours xml: ");
	private JPanel defaultFilePathPanel = new JPanel();
	private JTextField defaultFilePathJTextField = new JTextField(TEXTFIELD_LENGTH);
	private JButton defaultFilePathJButton = new JButton("Browse");
	
	/* holiday workpackage */
	private JLabel holidayWorkpackageLabel = new JLabel("Holiday (Company-Project-Workpackage):");
	private JPanel holidayWorkpackagePanel = new JPanel();
	/**
	 * Holiday chain: company, then project, then workpackage, where each of the first two refills
	 * the next through the selection listeners.
	 */
	private JComboBox holidayCompanyJComboBox = new JComboBox();
	private JComboBox holidayProjectJComboBox = new JComboBox();
	private JComboBox holidayWorkpackageJComboBox = new JComboBox();
	
	/* holiday generate */
	private JLabel holidayGenerateLabel = new JLabel("Generate Holidays:");
	private JPanel holidayGeneratePanel = new JPanel();
	/**
	 * Start and end years for generation, filled with 1984 to 2099 in initGUI.
	 */
	private JComboBox holidayGenerateStartJComboBox = new JComboBox();
	private JComboBox holidayGenerateEndJComboBox = new JComboBox();
	/**
	 * Disabled on each show and enabled by HolidayWorkpackageSelectionListener.
	 */
	private JButton holidayGenerateJButton = new JButton("Generate");
	
	/* Pause workpackage */
	private JLabel pauseWorkpackageLabel = new JLabel("Pause (Company-Project-Workpackage):");
	private JPanel pauseWorkpackagePanel = new JPanel();
	/**
	 * Pause chain, filled the same way as the holiday chain but with no listener on the
	 * workpackage combo.
	 */
	private JComboBox pauseCompanyJComboBox = new JComboBox();
	private JComboBox pauseProjectJComboBox = new JComboBox();
	private JComboBox pauseWorkpackageJComboBox = new JComboBox();
	
	/**
	 * These are inner objects created during field initialization. They read the dialog's fields
	 * only when events fire, so their position among the fields does not matter.
	 */
	private CompanySelectionListener companySelectionListener = new CompanySelectionListener();
	private ProjectSelectionListener projectSelectionListener = new ProjectSelectionListener();
	private HolidayWorkpackageSelectionListener holidayWorkpackageSelectionListener = new HolidayWorkpackageSelectionListener();
	private BrowseActionListener browseActionListener = new BrowseActionListener();
	/**
	 * This listener also owns the status reset timer, so the dialog has one such timer.
	 */
	private SaveCancelActionListener saveCancelActionListener = new SaveCancelActionListener();
	private GenerateActionListener generateActionListener = new GenerateActionListener();
	
	private JButton saveJButton = new JButton("Save Config");
	private JButton cancelJButton = new JButton("Close");
	
	/**
	 * Preferred size for the company and look-and-feel combos and the three spinners.
	 */
	private Dimension stdDimension = new Dimension(150, 25);
	
	/**
	 * Used for both the initial and the minimum size in initDialog.
	 */
	private final Dimension DIALOG_DIMENSION = new Dimension(800, 600);
	/* ===== possible icon stuff */
	private ImageIcon icon;
	
}
