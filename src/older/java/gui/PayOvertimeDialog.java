/*
 * A single window for booking paid-out overtime as a work-hours entry with negative hours on a
 * chosen day. Picking a day in its calendar sets currentDate through doTask. Choosing a company
 * fills the project list, and choosing a project fills the work package list, through the two item
 * listeners. The add button checks the input, stores a DayWorkhoursType in the Model, fires the
 * XML update event so that registered views refresh, and shows a toaster. Showing the window
 * disables the main frame, and hiding it re-enables and refreshes that frame.
 */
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

public class PayOvertimeDialog extends JFrame implements CalendarSelectionTask{

	private static final long		serialVersionUID		= 1L;
	/**
	 * Created lazily by getInstance; the constructors are private.
	 */
	private static PayOvertimeDialog			instance;
	
	private CalendarPanel			calendarPanel;
	
	
	private LayoutManager			editionLayout			= new BorderLayout(5, 5);
	private LayoutManager			editionMainLayout		= new BorderLayout(5, 5);
	/**
	 * A single-column grid with any number of rows, shared by the label panel and the input panel
	 * so that each label sits on the same row as its field.
	 */
	private LayoutManager			editionLabelInsertLayout= new GridLayout(0, 1, 5, 5);
	private Dimension				editionPanelDimension	= new Dimension(500, 100);	
	private JPanel 					editionMainPanel 		= new JPanel();
	private JPanel 					editionCenterPanel 		= new JPanel();
	private JPanel 					editionPanel 			= new JPanel();
	private JPanel					editionLabelPanel		= new JPanel();
	private JPanel					editionInsertPanel		= new JPanel();
	private JLabel					editionTitleLabel		= new JLabel("<html><body><h2><b>Pay Overtime</b></h2></body></html>");	
	private JLabel					companyLabel			= new JLabel("company:");
	private JComboBox				companyComboBox			= new JComboBox();
	private CompanySelectionListener companySelectionListener	= new CompanySelectionListener();
	private JLabel					projectLabel			= new JLabel("project:");
	private JComboBox				projectComboBox			= new JComboBox();
	private ProjectSelectionListener projectSelectionListener	= new ProjectSelectionListener();
	private JLabel					workpackageLabel		= new JLabel("workpackage:");
	private JComboBox				workpackageComboBox		= new JComboBox();
	private JLabel					hoursLabel				= new JLabel("payed overtime hours:");
	private JTextField				hoursTextfield			= new JTextField();	
	
	private JPanel					buttonPanel				= new JPanel();
	private LayoutManager			buttonPanelLayout		= new FlowLayout(FlowLayout.RIGHT);
	private ButtonActionListener	buttonActionListener	= new ButtonActionListener();
	private JButton					addJButton				= new JButton("add");
	private JButton					closeJButton			= new JButton("close");
	
	/**
	 * Empty until a calendar day is picked; while it stays empty, the add button stores nothing.
	 */
	private String                  currentDate             = "";
	
	private ImageIcon               icon                    = null;

    /**
     * Loaded once from Logo.png in the working directory and reused on later calls.
     */
    public ImageIcon getIcon(){
        if(icon == null){
            icon = new ImageIcon("./Logo.png");
        }
        return icon;
    }
	
	private PayOvertimeDialog() throws HeadlessException {
		super();
		initDialog();
	}

	private PayOvertimeDialog(GraphicsConfiguration gc) {
		super(gc);
		initDialog();
	}

	private PayOvertimeDialog(String title, GraphicsConfiguration gc) {
		super(title, gc);
		initDialog();
	}

	private PayOvertimeDialog(String title) throws HeadlessException {
		super(title);
		initDialog();
	}
	
	private void initDialog(){
        this.setIconImage(getIcon().getImage());
		this.setBackground(WorkHoursJFrame.getInstance().getBackground());
		this.setLocationRelativeTo(WorkHoursJFrame.getInstance());
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);	
		this.setMinimumSize(new Dimension(800, 400));
		// This runs the overridden setVisible during construction, so the company list is filled
		// before the listeners below are attached and the main frame's edition panel is refreshed;
		// calendarPanel is still null, but only the visible branch uses it.
		this.setVisible(false);
		
		editionMainPanel.setOpaque(false);
		editionPanel.setOpaque(false);
		editionLabelPanel.setOpaque(false);
		editionInsertPanel.setOpaque(false);
		buttonPanel.setOpaque(false);
		editionCenterPanel.setOpaque(false);
		
		editionLabelPanel.setLayout(editionLabelInsertLayout);
		editionLabelPanel.add(companyLabel);
		editionLabelPanel.add(projectLabel);
		editionLabelPanel.add(workpackageLabel);
		editionLabelPanel.add(hoursLabel);
		companyComboBox.addItemListener(companySelectionListener);
		projectComboBox.addItemListener(projectSelectionListener);
		editionInsertPanel.setLayout(editionLabelInsertLayout);
		editionInsertPanel.add(companyComboBox);
		editionInsertPanel.add(projectComboBox);
		editionInsertPanel.add(workpackageComboBox);
		editionInsertPanel.add(hoursTextfield);
		editionPanel.setLayout(editionLayout);
		editionPanel.setPreferredSize(editionPanelDimension);
		editionPanel.add(editionLabelPanel, BorderLayout.WEST);
		editionPanel.add(editionInsertPanel, BorderLayout.CENTER);
		editionCenterPanel.add(editionPanel);
		editionMainPanel.setLayout(editionMainLayout);
		editionTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		editionMainPanel.add(editionTitleLabel, BorderLayout.NORTH);
		editionMainPanel.add(editionCenterPanel, BorderLayout.CENTER);
		
		calendarPanel 			= new CalendarPanel(WorkHoursJFrame.currentLocale, null, null);
		addJButton.addActionListener(buttonActionListener);
		closeJButton.addActionListener(buttonActionListener);
		calendarPanel.getCalendarDayNameSelectionListener().registerCalendarSelectionTask(this);
		calendarPanel.getDayOfMonthColourListener().registerDayOfMonthCoulourInterface(Model.getInstance());
		
		buttonPanel.setLayout(buttonPanelLayout);
		buttonPanel.add(addJButton);
		buttonPanel.add(closeJButton);
		
		this.add(calendarPanel, BorderLayout.WEST);
		this.add(editionMainPanel, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.SOUTH);	
	}
	
	/**
	 * Only the title constructor is used, so the window is titled "Pay Overtime".
	 */
	public static PayOvertimeDialog getInstance(){
		if(instance == null){
			instance = new PayOvertimeDialog("Pay Overtime");
		}
		return instance;	
	}
	
	public void setVisible(boolean i){
		this.setLocationRelativeTo(WorkHoursJFrame.getInstance());
		super.setVisible(i);
		// The main frame stays disabled exactly while this window is shown.
		WorkHoursJFrame.getInstance().setEnabled(!this.isVisible());
		if(!this.isVisible()){
			if(WorkHoursJFrame.getInstance().isVisible()){
				WorkHoursJFrame.getInstance().setVisible(!this.isVisible());
			}
		}	
		
		ArrayList<String> companyList = Model.getInstance().getAllCompanies();
		Collections.sort(companyList);
		Iterator<String> it = companyList.iterator();				
		// The list is rebuilt on every show and hide; adding the first item to the empty box
		// selects it, which fires CompanySelectionListener and through it fills the projects and
		// work packages.
		companyComboBox.removeAllItems();
		while(it.hasNext()){
			companyComboBox.addItem(it.next());
		}
		
		if(this.isVisible()){
			// Each opening starts with an empty hours field.
			hoursTextfield.setText("");

			if(companyComboBox.getItemCount() > 0){
				companyComboBox.setSelectedIndex(0);
			}		
			calendarPanel.updateUI();
		}else{
			// After hiding, the main frame's edition panel is refreshed so that entries added here
			// show up there.
			WorkHoursJFrame.getInstance().updateEditionPanel();
		}
	}
	
	public void doTask(int day, int month, int year){
		// Day, month and year are joined with dots and no zero padding, and the title label
		// changes from the dialog name to this date.
		currentDate = day+"."+month+"."+year;
		editionTitleLabel.setText("<html><body><h2><b>"+currentDate+"</b></h2></body></html>");
	}
	
	private class CompanySelectionListener implements ItemListener{
		/**
		 * Runs for both the deselection and the selection of an item, so the project list is
		 * rebuilt each time; clearing it also clears the work packages through
		 * ProjectSelectionListener when a project was selected.
		 */
		public void itemStateChanged(ItemEvent arg0) {
			projectComboBox.removeAllItems();
			// Null after the company box has been emptied, which leaves the project list empty.
			if(companyComboBox.getSelectedItem() != null){
				ArrayList<String> projectListOfProject = Model.getInstance().getAllProjectsOfCompany(companyComboBox.getSelectedItem().toString(), false);
				Collections.sort(projectListOfProject);
				Iterator<String> it = projectListOfProject.iterator();		
				
				while(it.hasNext()){
					projectComboBox.addItem(it.next());
				}
			}
		}
	}
		
	private class ProjectSelectionListener implements ItemListener{
		public void itemStateChanged(ItemEvent arg0) {
			workpackageComboBox.removeAllItems();
			if(projectComboBox.getSelectedItem() != null){
				// The company box has a selection here, because projects are only added after a
				// company was selected.
				ArrayList<Workpackage> workpackageListOfProject = Model.getInstance().getAllWorkpackagesForProject(companyComboBox.getSelectedItem().toString(), projectComboBox.getSelectedItem().toString(), false);
				ArrayList<String> workpackageList = new ArrayList<String>();
				Iterator<Workpackage> workpackageIterator = workpackageListOfProject.iterator();
				while(workpackageIterator.hasNext()){
					workpackageList.add(workpackageIterator.next().getName());
				}
				
				Collections.sort(workpackageList);
				Iterator<String> it = workpackageList.iterator();
				while(it.hasNext()){
					workpackageComboBox.addItem(it.next());
				}			
			}
		}
	}
	
    private class ButtonActionListener implements ActionListener{
    	public void actionPerformed(ActionEvent ae) {
    		String toasterOutput = "";
    		int hours = 0;
    		
    		if(ae.getSource().equals(addJButton)){
    			
    			try{
    			    // Only whole numbers parse: "1.5" or an empty field shows the message and
    			    // stops before the date and work package checks.
    			    hours = Integer.parseInt(hoursTextfield.getText());
    			}catch(NumberFormatException ne){
    				JOptionPane.showMessageDialog(PayOvertimeDialog.getInstance(), "The inserted hours value is not a valid number");
    				return;
    			}
    			
        		if(currentDate.equals("")){
        			JOptionPane.showMessageDialog(PayOvertimeDialog.getInstance(), "There is no date selected!");
        		}else if(workpackageComboBox.getSelectedItem() == null){
        			JOptionPane.showMessageDialog(PayOvertimeDialog.getInstance(), "There is no workpackage selected!");
        		}else{
        			DayWorkhoursType dayWorkhours = new DayWorkhoursType();
        			// The stored value always carries a minus sign: 8 becomes "-8", -8 stays "-8",
        			// and 0 becomes "-0".
        			if(String.valueOf(hours).startsWith("-")){
        				dayWorkhours.setHours(String.valueOf(hours));
        			}else{
        				dayWorkhours.setHours("-"+String.valueOf(hours));	
        			}
        			
        			dayWorkhours.setCompany(companyComboBox.getSelectedItem().toString());
        			dayWorkhours.setProject(projectComboBox.getSelectedItem().toString());
        			dayWorkhours.setWorkpackage(workpackageComboBox.getSelectedItem().toString());
        			// Only company, project, work package and hours are set; start, end, pause and
        			// notice stay "".
        			Model.getInstance().addDayWorkHours(currentDate, dayWorkhours, false);
        			// Listeners registered with the Model, such as EditionPanel, refresh on this
        			// event.
        			Model.getInstance().fireUpdateXMLEvent();
        			calendarPanel.updateUI();
        			
        			toasterOutput = "Pay Overtime</b> set!\n";
        			toasterOutput += "Date: "+currentDate+"\n";
        			toasterOutput += "Company: "+companyComboBox.getSelectedItem().toString()+"\n";
        			toasterOutput += "Project: "+projectComboBox.getSelectedItem().toString()+"\n";
        			toasterOutput += "Workpackage: "+workpackageComboBox.getSelectedItem().toString()+"\n";
        			// The toaster shows the number as it was typed, so 8 and not -8.
        			toasterOutput += "Hours: "+hours+"\n";
        			
        			WorkHoursJFrame.getInstance().getToasterManager().showToaster(WorkHoursJFrame.getInstance().getIcon(), toasterOutput);
        		}
        	}else if(ae.getSource().equals(closeJButton)){
        		// Goes through the overridden setVisible, which re-enables and refreshes the main
        		// frame.
        		PayOvertimeDialog.this.setVisible(false);
        	}else{
        		System.err.println("The ButtonActionlistener does not know this Source!");
        	}
    	}
    }
}
