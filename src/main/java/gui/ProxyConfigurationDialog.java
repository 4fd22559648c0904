package gui;

import base.ConfigReader;
import base.ConfigWriter;
import base.Model;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;

/**
 * This class represents the ProxyConfigurationDialog.
 * The Dialog enables the user to configure the Proxy.
 * 
 */
public class ProxyConfigurationDialog extends JFrame{

	/** The serial version uid */
	protected static final long serialVersionUID = 1L;
	
	/** The singleton instance of the dialog */
	private static ProxyConfigurationDialog instance;
	
	/**
	 * Returns the Instance of the singleton ProxyConfigurationDialog
	 * @return The instance of the ProxyConfigurationDialog
	 */	
	public static ProxyConfigurationDialog getInstance(){
		// Created lazily on the first call, and later calls return the same frame. The constructor
		// is public, so frames built directly are separate from this one.
		if(instance == null)
			instance = new ProxyConfigurationDialog("Configration Dialog");
		return instance;
	}
	
	/**
	 * Constructs a new dialog frame with the specified title.
	 * @param title The title of the dialog frame.
	 */
	public ProxyConfigurationDialog(String title) {
		super(title);
		// Field initializers have already run at this point, so initDialog can use every component
		// field.
		initDialog();
	}
	
	/** The Menu bar of the dialog */
	private JMenuBar jMenuBar = new JMenuBar();
	
	/** The file menu of the menu bar */
	private JMenu fileMenu = new JMenu("File");
	

	/* Layouts */
	
	/** The layout of the dialog */
	private LayoutManager dialogLayout = new BorderLayout(5, 5);
	
	/** The layout of the configPanel */
	private LayoutManager configLayout = new BorderLayout(5,5);
	
	/** The layout of the description of the config values */
	private LayoutManager configNameLayout = new GridLayout(0, 1, 1, 1);
	
	/** The layout of the config values */
	private LayoutManager configValueLayout = new GridLayout(0, 1, 1, 1);
	
	
	/* Panels */
	
	/** The middle panel which contains the config name and config value panels */
	private JPanel configPanel = new JPanel();
		
	/** Contains the description of the config values  */
	private JPanel configNamePanel = new JPanel();

	/** Contains the config values */
	private JPanel configValuePanel = new JPanel();

	/** The panel which contains the save and close buttons */
	private JPanel buttonPanel = new JPanel();
	
	/** The dimensions of the button panel */
	private Dimension buttonPanelDimension = new Dimension(400, 30);
	
	/** The dimensions of the config Name panel */
	private Dimension configNamePanelDimension = new Dimension(100, 30);
	
	/** The standard FlowLayout */
	private FlowLayout stdFlowLayout = new FlowLayout(FlowLayout.LEFT);
	
	/** The length of the text field */
	private final int TEXTFIELD_LENGTH = 30;
	
	// proxy
	private JLabel proxyLabel = new JLabel("Proxy: ");
	private JPanel proxyPanel = new JPanel();
	private JTextField proxyJTextField = new JTextField(TEXTFIELD_LENGTH);
	
	// port
	private JLabel portLabel = new JLabel("Port: ");
	private JPanel portPanel = new JPanel();
	private JTextField portJTextField = new JTextField(TEXTFIELD_LENGTH);
	
	// proxy active
	private JLabel isProxyActiveLabel = new JLabel("Is Proxy Active: ");
	private JPanel isProxyActivePanel = new JPanel();
	private JCheckBox isProxyActiveJCheckBox = new JCheckBox();
	

	/* Action and Item Listeners */
	
	/** The SaveCancelActionListener */
	private SaveCancelActionListener saveCancelActionListener = new SaveCancelActionListener();
		

	/* Dialog Elements */
	
	/** The save button */
	private JButton saveJButton = new JButton("Save Config");
	
	/** The close button */
	private JButton cancelJButton = new JButton("Close");

	
	/* Misc */
	
	/** The dimensions of the dialog */
	private final Dimension DIALOG_DIMENSION = new Dimension(400, 200);
	
	/** The logo icon */
	private ImageIcon icon;

	
	/**
	 * Returns the big program icon and initializes if necessary.
	 * @return The big icon.
	 */
	public ImageIcon getIcon(){
		if (icon == null)
			icon = new ImageIcon("./Logo.png");
		return icon;
	}

	
	/**
	 * Initializes the dialog.
	 * An icon, a default close operation and a fixed frame size will be set.
	 */
	private void initDialog(){
		// set icon and frame size
		this.setIconImage(getIcon().getImage());
		setSize(DIALOG_DIMENSION);
		setResizable(false);
		setBackground(WorkHoursJFrame.getInstance().getBackground());
		// Reads the WorkHoursJFrame singleton during construction. Each later show also re-centres
		// on that frame.
		setLocationRelativeTo(WorkHoursJFrame.getInstance());
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// This must follow setSize. size() returns the 400x200 just set, and together with
		// setResizable(false) the frame keeps that size.
		setMinimumSize(size());
		// This calls the overridden setVisible below. Construction therefore already enables the
		// main frame, recomputes the total overtime and refreshes the edition panel.
		setVisible(false);
	
		jMenuBar.add(fileMenu);
		this.setJMenuBar(jMenuBar);
		initGUI();
	}

	/**
	 * Initializes the Graphical User Interface (GUI).
	 */
	private void initGUI(){
		
		// set values of main panel elements
		this.configNamePanel.setOpaque(false);
		this.configValuePanel.setOpaque(false);
		this.buttonPanel.setOpaque(false);
		this.configPanel.setBackground(Color.white);

		// add ation Listeners and set button panel layout
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		// The width of 400 matches DIALOG_DIMENSION, so the buttons span the whole dialog.
		buttonPanel.setPreferredSize(buttonPanelDimension);
		saveJButton.addActionListener(saveCancelActionListener);
		cancelJButton.addActionListener(saveCancelActionListener);
		buttonPanel.add(saveJButton);
		buttonPanel.add(cancelJButton);
		
		// name panel elements with layout roles
		configNamePanel.setLayout(configNameLayout);
		//  description elements
		proxyLabel.setHorizontalAlignment(JLabel.RIGHT);
		portLabel.setHorizontalAlignment(JLabel.RIGHT);
		isProxyActiveLabel.setHorizontalAlignment(JLabel.RIGHT);
		// add elements
		configNamePanel.setPreferredSize(configNamePanelDimension);		
		// Both grids have one column, so each label pairs with a value row by position. This order
		// must match the adds into configValuePanel.
		configNamePanel.add(proxyLabel);
		configNamePanel.add(portLabel);
		configNamePanel.add(isProxyActiveLabel);

		
		
		// Config Values
		
		// set layout roles
		configValuePanel.setLayout(configValueLayout);
		// One FlowLayout instance is shared by all three value rows.
		this.proxyPanel.setLayout(stdFlowLayout);
		this.portPanel.setLayout(stdFlowLayout);
		this.isProxyActivePanel.setLayout(stdFlowLayout);
		
		// add elements
		this.proxyPanel.add(proxyJTextField);
		this.portPanel.add(portJTextField);
		this.isProxyActivePanel.add(isProxyActiveJCheckBox);

		// set values
		this.proxyPanel.setOpaque(false);
		this.portPanel.setOpaque(false);
		this.isProxyActivePanel.setOpaque(false);
		// The checkbox is non-opaque so the white background of configPanel shows through.
		this.isProxyActiveJCheckBox.setOpaque(false);
		
		// add elements
		configValuePanel.add(proxyPanel);
		configValuePanel.add(portPanel);
		configValuePanel.add(isProxyActivePanel);
		
		configPanel.setLayout(configLayout);
		configPanel.add(configNamePanel, BorderLayout.WEST);
		configPanel.add(configValuePanel, BorderLayout.CENTER);
		
		// set layout roles
		setLayout(dialogLayout);
		configPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
		add(configPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}


	
	/**
	 * Loads the config values from {@link ConfigReader} to the 
	 * corresponding input fields.
	 */
	private void loadConfigValues(){
		proxyJTextField.setText(ConfigReader.getInstance().getProxy());
		// The port is shown as text and is written back as raw text by the listener.
		portJTextField.setText(String.valueOf(ConfigReader.getInstance().getPort()));
		isProxyActiveJCheckBox.setSelected(ConfigReader.getInstance().isProxyActive());
	}

	
	/**
	 * Sets the Proxy Configuration Dialogs visibility to the 
	 * specified boolean.
	 * @param visible Indicates if it should be visible (true) or not (false).
	 */
	@Override
	public void setVisible(boolean visible){
		// The dialog is re-centred on every call, so it follows the main frame if that frame has
		// moved.
		setLocationRelativeTo(WorkHoursJFrame.getInstance());
		super.setVisible(visible);
		// The main frame is disabled exactly while this dialog is showing, so this frame acts like
		// a modal dialog. When this dialog is hidden and the main frame is visible, the next
		// branch passes true, which brings the main frame to the front.
		WorkHoursJFrame.getInstance().setEnabled(!isVisible());
		// set the WorkHoursJFrame visible
		if ( !isVisible() && WorkHoursJFrame.getInstance().isVisible())
			WorkHoursJFrame.getInstance().setVisible(!isVisible());
		// load the config values if the config dialog is visible
		if ( isVisible())
			loadConfigValues();
		// reload total overtime
		else {
			// This runs on every hide, including Close, so the main frame's figures are refreshed
			// even when nothing was saved.
			Model.getInstance().getTotalOvertime(false);
			// reload the edition panel
			WorkHoursJFrame.getInstance().updateEditionPanel();
		}
	}
	
	/**
	 * This class represents the SaveCancelActionListener.
	 * It saves or cancels the configuration changes of the ProxyConfigurationDialog.
	 */
	private class SaveCancelActionListener implements ActionListener{

		/** The timer for setting the status text in the status JLabel to default value */ 
		private Timer statusTimer = new Timer(10000, new ActionListener() {
															public void actionPerformed(ActionEvent e) {
																WorkHoursJFrame.getInstance().setStatusTextToDefault();
																// Swing Timers repeat by default. Stopping here
																// makes the status reset fire only once, 10000 ms
																// after start.
																statusTimer.stop();
															}
														}
											 );
		
		@Override
		public void actionPerformed(ActionEvent ae) {
			boolean result = false;
			
			// save the configuration settings
			if ( ae.getSource().equals(saveJButton)){
				// set the configuration
				ConfigWriter.getInstance().setProxy(proxyJTextField.getText());
				// The port text is passed on unparsed.
				ConfigWriter.getInstance().setPort(portJTextField.getText());
				ConfigWriter.getInstance().setProxyActive(isProxyActiveJCheckBox.isSelected());
				
				// store the proxy configuration data
				result = ConfigWriter.getInstance().storeProxyConfigData();
				
				// result is false so it failed
				if ( !result )
					JOptionPane.showMessageDialog(ProxyConfigurationDialog.getInstance(), "The storing of the proxy configuration data failed!");
				// configuration data successfully stored
				else{
					// If storing fails, the dialog stays open with the entered values. On success,
					// this message stays until statusTimer resets it.
					WorkHoursJFrame.getInstance().setStatusTextManual("Proxy Configuration is saved!");
					
					// hide the dialog and start timer to set the status text to default message
					ProxyConfigurationDialog.this.setVisible(false);
					this.statusTimer.start();
				} 
			}
			// cancel save operation
			else if ( ae.getSource().equals(cancelJButton)){
				// Edits are discarded, because the next show reloads every field from
				// ConfigReader.
				ProxyConfigurationDialog.this.setVisible(false);
			}
		}
	}
	
}
