/*
 * Builds and runs the single main window of the work-hours application: a menu bar, a central
 * EditionPanel, a status label and a toaster for short notices. getInstance creates the frame
 * once, behind a splash window. The constructor disables the frame, starts FileLoaderThread to
 * open the XML file named in ConfigReader, and checks the web version through Updater to choose
 * the status text. Menu actions go to Model through MenuActionListener, and each ends in
 * updateXMLLoadedGui, which enables items according to Model.isXMLLoaded. Save prompts from Exit,
 * New and the window handlers reuse the Save item's handler by clicking it programmatically.
 */
package gui;

import base.ConfigReader;
import base.Model;
import base.Updater;

import com.nitido.utils.toaster.Toaster;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Start-GUI
 *
 */
public final class WorkHoursJFrame extends JFrame implements WindowListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds the one frame made by getInstance; it stays null until the constructor has returned,
	 * so FileLoaderThread, which starts during construction, may still see null.
	 */
	private static WorkHoursJFrame instance;    
    
    /**
     * Set by enableSystrayMode; windowClosing reads it to choose between a silent save and asking
     * the user.
     */
    private boolean isTrayEnabled = false;
    
    /**
     * Becomes true once FileLoaderThread has handled the configured file; setVisible re-enables
     * the frame only after that, so the window stays disabled while loading.
     */
    private boolean isConfigurationDone = false;
    
    /**
     * Exists only while the first getInstance call is constructing the frame; it is reset to null
     * afterwards, so the splash is never shown again.
     */
    private static SplashWindow splashWindow = null;
    
    /**
     * Created on the first About click and reused after that; the dialog hides rather than
     * disposes when closed.
     */
    private JDialog aboutDialog = null;
    
    /**
     * Shared through the static field; getCurrentLocale only reads it, so a change affects every
     * reader at once.
     */
    public static Locale currentLocale = Locale.ENGLISH; 
    
    public Locale getCurrentLocale() {
        return WorkHoursJFrame.currentLocale;
    }
    
    // standard properties
    private int width = 1024;
    /**
     * Initial frame size in pixels, applied in the constructor before centering; the minimum size
     * below keeps the user from shrinking the window under 640 x 480.
     */
    private int height = 600;
    private int minimumWidth = 640;
    private int minimumHeight = 480;

    //File-Chooser 
    private JFileChooser chooser = new JFileChooser();
    /**
     * One filter instance shared by every Open dialog; its type and description are set again
     * right before each showOpenDialog.
     */
    private JFileFilter filefilter = new JFileFilter();
    
    // Menubar
    private JMenuBar jmenubar = new JMenuBar();
    /**
     * Items are created here with their labels; initJMenubar wires them to listeners, sets their
     * starting enabled state and places them in the menus.
     */
    private JMenu fileMenu = new JMenu("File");
    private JMenu extraMenu = new JMenu("Extra");
    private JMenu aboutMenu = new JMenu("About");
    private JMenuItem exitMenuItem = new JMenuItem("Exit");
    private JMenuItem newXmlFileMenuItem =  new JMenuItem("New");
    private JMenuItem openXmlFileMenuItem =  new JMenuItem("Open ...");
    private JMenuItem saveXmlFileMenuItem =  new JMenuItem("Save");
    private JMenuItem saveAsXmlFileMenuItem =  new JMenuItem("Save as ...");
    private JMenuItem closeXmlFileMenuItem =  new JMenuItem("Close");
    private JMenuItem configurationMenuItem =  new JMenuItem("Configuration");
    private JMenuItem proxyConfigurationMenuItem =  new JMenuItem("Proxy Configuration");
    private JMenuItem editProjectDataMenuItem =  new JMenuItem("Edit Project Data");
    private JMenuItem payOvertimeMenuItem =  new JMenuItem("Pay Overtime");
    private JMenuItem generateCSVTestMenuItem =  new JMenuItem("Generate CSV-File");
    private JMenuItem viewWorkedHoursMenuItem = new JMenuItem("View Worked Hours");
    private JMenuItem viewRecordsOfMonthMenuItem = new JMenuItem("View Records of Month");
    private JMenuItem viewWorkpackageOfMonthMenuItem = new JMenuItem("View Workpackage of Month");
    private JMenuItem aboutMenuItem =  new JMenuItem("About ...");
    private JMenuItem updateMenuItem =  new JMenuItem("Update ... (for Testing)");
    /**
     * A single listener shared by every item except Exit; it dispatches on the event source.
     */
    private MenuActionListener menuActionListener = new MenuActionListener();
    
    //Main-Panel
    private EditionPanel editionPanel = new EditionPanel(new Date(System.currentTimeMillis()));
    
    // Status-Bar
    private final String defaultStatusStartupText = "<HTML><BODY>Hello to the Workhour Manager " + Model.LICENSE_TEXT_VERSION_HTML +
    		                          " (" + Model.LICENSE_TEXT_BUILD_HTML + ")</BODY></HTML>";
    /**
     * Starts with the greeting built from the version and build strings in Model;
     * setStatusTextToDefault restores exactly this text.
     */
    private JLabel statusLabel = new JLabel(defaultStatusStartupText);
    /**
     * Fires 10 000 ms after start and restores the default status text; stopping inside the
     * handler turns the repeating Swing timer into a one-shot. Only the connection-error branch in
     * the constructor starts it, so the new-version notice stays until it is replaced.
     */
    private Timer statusTimer = new Timer(10000, new ActionListener()
    {
    	public void actionPerformed(ActionEvent event)
    	{
    		WorkHoursJFrame.getInstance().setStatusTextToDefault();
    		statusTimer.stop();
    	}
    });
    
    // icon
    private ImageIcon icon;    
    /**
     * Loads Logo.png from the working directory on first use and caches it; the constructor uses
     * it for the window icon, and the Save toasts reuse it.
     */
    public ImageIcon getIcon()
    {
    	if (icon == null) {
    		icon =  new ImageIcon("./Logo.png");
    	}
    	return icon;
    }
    
    // Toaster
    private Toaster toasterManager = new Toaster();    
    /**
     * Shared toaster configured in the constructor (black border, white background, 5000 ms
     * display, height from ConfigReader); menu actions use it to report save results.
     */
    public Toaster getToasterManager() {
        return toasterManager;
    }       
        
    /**
     * Private constructor, use getInstance()
     */
    private WorkHoursJFrame()
    {
        // Order matters here: the frame is disabled first so nothing can be edited while
        // FileLoaderThread opens the configured file. Later the thread enables the frame through
        // instance, or setVisible does it if the thread finished before instance was assigned.
        super();

        // Enable later on startup calculation
        setEnabled(false);
        // The loader runs alongside the rest of this constructor and may call updateXMLLoadedGui;
        // the menu items and panel it touches already exist, because field initializers run before
        // this body.
        new FileLoaderThread().start();
        
        //Design Properties
        setBackground(new Color(224,224,224));
        setForeground(Color.black);
        
        // Set the Filechooser 
        chooser.setMultiSelectionEnabled(false);
        
        //Menubar
        initJMenubar();
        // initJMenubar runs before setJMenuBar, so the bar is installed with its items and their
        // initial enabled states already in place.
        setJMenuBar(jmenubar);
        
        // Window properties
        setTitle("WorkHours - Manager");
        setSize(width, height);
        setMinimumSize(new Dimension(minimumWidth, minimumHeight));
        //                  centering:
        this.setLocationRelativeTo(null);

        //Layout & Add Components to the Panel
        setLayout(new BorderLayout());
        
        setIconImage(this.getIcon().getImage());
                
        //Toaster-Manager
        toasterManager.setBorderColor(Color.black);
        toasterManager.setToasterColor(new Color(255, 255, 255));
        toasterManager.setToasterHeight(ConfigReader.getInstance().getToasterMessageHeight());
        toasterManager.setDisplayTime(5000);

        //Layout of the Mainwindow
        editionPanel.setEditable(false);
        statusLabel.setHorizontalAlignment(JLabel.CENTER);
        statusLabel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.lightGray, Color.black));
        
        // The panel fills the centre of the BorderLayout and the status label the bottom strip;
        // the panel starts non-editable until updateXMLLoadedGui sees a loaded file.
        add(editionPanel, BorderLayout.CENTER);
        add(statusLabel, BorderLayout.SOUTH);
        
        addWindowListener(this);
        
        // The version check runs synchronously inside the constructor, so getInstance, and the
        // splash window it shows, wait for it to finish.
        Updater updater = new Updater();
        
        String currentWebVersion = updater.getCurrentWebVersion();
        
        // An empty web version counts as a failed lookup: a red message is shown, and the timer
        // restores the greeting after ten seconds. A version that differs from
        // Model.LICENSE_TEXT_VERSION_HTML announces a new version; an equal one leaves the
        // greeting untouched.
        if (currentWebVersion.isEmpty()) {
        	setStatusTextManual("<html><body><font color=\"#FF0000\" size=\"4\">There is a connection error to "
                                + "get the current Web Version of the Workhour Manager)!</font></body></html>");
        	statusTimer.start();

        } else if(!currentWebVersion.equals(Model.LICENSE_TEXT_VERSION_HTML)) {
        	 setStatusTextManual("<html><body>There is a new Version of the Workhour Manager ("
        			              + currentWebVersion + ")!</body></html>");
        }

    }
    
    /**
     * On enabling this, closing the window only hides the frame (system tray mode)
     * @param enable enables or disables 
     */
    public void enableSystrayMode(boolean enable) {
        // A new JFrame starts with HIDE_ON_CLOSE, so before this is called with false the frame
        // already hides on close. With true, closing only hides the frame and windowClosing saves
        // without asking. With false the frame is disposed, which fires windowClosed and leads to
        // the save question and exit.
        isTrayEnabled = enable;
        if(isTrayEnabled) {
            setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        } else {
            setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        }
    }
       
    /**
     * Returns the single instance, showing a splash screen while it is created
     * @return the frame instance
     */
    public static WorkHoursJFrame getInstance()
    {
    	//init splashscreen
    	if(splashWindow == null && instance == null) {
    		// Only the very first call shows a splash; it is sized, given a wait cursor and
    		// centered before the constructor's blocking work begins.
    		splashWindow = new SplashWindow();
    		splashWindow.setSize(450,300);
            splashWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            splashWindow.setLocationRelativeTo(null);
            splashWindow.setVisible(true);
            splashWindow.toFront();
    	}
    	//init GUI
        if (instance == null) {
            // The splash stays visible for the whole constructor, including the web version
            // lookup, and is hidden and dropped only after it returns; later calls simply return
            // the stored instance.
            instance = new WorkHoursJFrame();
            if(splashWindow != null) {
            	splashWindow.setVisible(false);
            	splashWindow = null;
            }
        }
        
        return instance;

    }
    
    /**
     * Enables the frame when it becomes visible after the configured file has loaded; if loading
     * is still running, FileLoaderThread enables the frame itself once it finishes. Showing the
     * window never disables it.
     */
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
        if(isVisible() && isConfigurationDone) {
            setEnabled(true);
        }
    }

    /**
     * Init of Menubar
     */
    private void initJMenubar()
    {
    	// Exit has its own listener, so it bypasses MenuActionListener and its trailing
    	// updateXMLLoadedGui. It asks to save only when Model reports a loaded file, then ends the
    	// JVM whatever the answer.
    	exitMenuItem.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent event)
    		{
                if(Model.getInstance().isXMLLoaded()) {
                    performSaveQuestion();
                }
                System.exit(0);
    		}
    	});
        
        // Some items are enabled here and disabled again below. The net starting state has New,
        // Open, Exit, About, Pay Overtime and Generate CSV enabled, and Close, Save, Save as, the
        // three View items, Configuration, Proxy Configuration and Edit Project Data disabled.
        // updateXMLLoadedGui replaces this state after the first file load or menu action.
        closeXmlFileMenuItem.setEnabled(false);
        configurationMenuItem.setEnabled(true);
        proxyConfigurationMenuItem.setEnabled(true);
        editProjectDataMenuItem.setEnabled(true);
        payOvertimeMenuItem.setEnabled(true);
        generateCSVTestMenuItem.setEnabled(true);
        viewWorkedHoursMenuItem.setEnabled(false);
        viewRecordsOfMonthMenuItem.setEnabled(false);
        viewWorkpackageOfMonthMenuItem.setEnabled(false);
        
        saveXmlFileMenuItem.setEnabled(false);
        saveAsXmlFileMenuItem.setEnabled(false);
        editProjectDataMenuItem.setEnabled(false);
        configurationMenuItem.setEnabled(false);
        proxyConfigurationMenuItem.setEnabled(false);
        
        newXmlFileMenuItem.addActionListener(menuActionListener);
        openXmlFileMenuItem.addActionListener(menuActionListener);
        saveXmlFileMenuItem.addActionListener(menuActionListener);
        saveAsXmlFileMenuItem.addActionListener(menuActionListener);
        closeXmlFileMenuItem.addActionListener(menuActionListener);
        configurationMenuItem.addActionListener(menuActionListener);
        proxyConfigurationMenuItem.addActionListener(menuActionListener);
        editProjectDataMenuItem.addActionListener(menuActionListener);
        payOvertimeMenuItem.addActionListener(menuActionListener);
        generateCSVTestMenuItem.addActionListener(menuActionListener);
        viewWorkedHoursMenuItem.addActionListener(menuActionListener);
        viewRecordsOfMonthMenuItem.addActionListener(menuActionListener);
        viewWorkpackageOfMonthMenuItem.addActionListener(menuActionListener);
        aboutMenuItem.addActionListener(menuActionListener);
        updateMenuItem.addActionListener(menuActionListener);
        
        fileMenu.add(newXmlFileMenuItem);
        fileMenu.addSeparator();
        fileMenu.add(openXmlFileMenuItem);
        fileMenu.add(saveXmlFileMenuItem);
        fileMenu.add(saveAsXmlFileMenuItem);
        fileMenu.add(closeXmlFileMenuItem);
        fileMenu.addSeparator();
        fileMenu.add(exitMenuItem);

        extraMenu.add(viewWorkedHoursMenuItem);
        extraMenu.add(viewRecordsOfMonthMenuItem);
        extraMenu.add(viewWorkpackageOfMonthMenuItem);
        extraMenu.addSeparator();
        extraMenu.add(configurationMenuItem);
        extraMenu.add(proxyConfigurationMenuItem);
        extraMenu.add(editProjectDataMenuItem);
        extraMenu.addSeparator();
        extraMenu.add(payOvertimeMenuItem);
        extraMenu.add(generateCSVTestMenuItem);
        
        aboutMenu.add(aboutMenuItem);
        
        jmenubar.add(fileMenu);
        jmenubar.add(extraMenu);
        jmenubar.add(aboutMenu);        
    }
    
    /**
     * Update of the UI if the model has changes
     * 
     */
    public void updateEditionPanel() {
        // Skips a null panel and otherwise calls the panel's updateUI; updateXMLLoadedGui calls
        // this last so the panel is refreshed after its editable state changes.
        if (editionPanel != null) {
            editionPanel.updateUI();
        }
    }
    
    /**
     * Asks the user whether the changes should be saved and saves them on confirmation.
     */
    public static void performSaveQuestion() {
        // -1 is only a placeholder; the dialog answer overwrites it before any comparison.
        int result = -1;
        
        Model.println("performSaveQuestion");
        
        // Checking instance instead of calling getInstance keeps this from creating the frame and
        // its splash just to ask. A Yes clicks the Save item, so saving takes the same path as the
        // menu. While Save is disabled (no file loaded), the Swing button model ignores the click
        // and nothing is written. No, or closing the dialog, skips saving.
        if(instance != null) {
            // ask the user if he wants to save
            result = JOptionPane.showConfirmDialog(WorkHoursJFrame.getInstance(), "Do you want to save the changes?", "Save the changes?", JOptionPane.YES_NO_OPTION);
            if(result == JOptionPane.YES_OPTION) {
                getInstance().saveXmlFileMenuItem.doClick();
            }
        }           
    }

    
    /**
     * Listener for the menubar
     *
     */
    private class MenuActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Each branch compares the source with one item field, so at most one matches, and
            // every path then falls through to updateXMLLoadedGui. Save passes an empty path to
            // Model.writeXML and reports success or failure with a toast naming Model's loaded
            // file.
            if (e.getSource().equals(saveXmlFileMenuItem))
            {
                if(Model.getInstance().writeXML("")) {
                    WorkHoursJFrame.getInstance().getToasterManager().showToaster(WorkHoursJFrame.getInstance().getIcon(),
                            "The data is saved at " +Model.getInstance().getLoadedFileName() +"!" );
                } else {
                    WorkHoursJFrame.getInstance().getToasterManager().showToaster(WorkHoursJFrame.getInstance().getIcon(),
                            "The data is NOT saved at " +Model.getInstance().getLoadedFileName() +"!" );
                }
            }
            else if (e.getSource().equals(newXmlFileMenuItem))
            {
                // ask if file should be saved?
                performSaveQuestion();
                // The save question comes first, so the old data can still be written before Model
                // replaces it with a new file and the panel is cleared and refreshed.
                Model.getInstance().newXMLFile();
                editionPanel.resetEditionPanel();
                editionPanel.updateUI();
            }
            else if (e.getSource().equals(openXmlFileMenuItem))
            {
                String path = "";
                // The filter is reconfigured and added on every Open, and the chooser starts in
                // the working directory each time rather than where the last file was picked.
                filefilter.setType("xml");
                filefilter.setDescription("WorkHours - File (*.xml)");

                chooser.addChoosableFileFilter(filefilter);
                File currentDirectoryPosition = new File(".");
                chooser.setCurrentDirectory(currentDirectoryPosition);
                int returnValue = chooser.showOpenDialog(getInstance());
                // Cancelling leaves Model untouched. On approval the selected path goes straight
                // to Model.openXML, and the trailing updateXMLLoadedGui then reflects whether a
                // file is loaded.
                if (returnValue == JFileChooser.APPROVE_OPTION)
                {
                    path = chooser.getSelectedFile().getPath();
                    Model.println("selected File: " + path);
                    Model.getInstance().openXML(path);
                }
            }
            else if (e.getSource().equals(saveAsXmlFileMenuItem))
            {
                String path = "";
                File currentDirectoryPosition = new File(".");
                chooser.setCurrentDirectory(currentDirectoryPosition);
                int returnValue = chooser.showSaveDialog(getInstance());
                if (returnValue == JFileChooser.APPROVE_OPTION)
                {
                    path = chooser.getSelectedFile().getAbsolutePath();
                    // The suffix check is case-sensitive: "hours" becomes "hours.xml", "hours.xml"
                    // stays as it is, and "hours.XML" becomes "hours.XML.xml". Unlike Save, these
                    // toasts are shown without the icon.
                    if(!path.endsWith(".xml")) path += ".xml";
                    Model.println("selected File: " + path);
                    if(Model.getInstance().writeXML(path)) {
                        WorkHoursJFrame.getInstance().getToasterManager().showToaster(
                                "The data is saved at " +Model.getInstance().getLoadedFileName() +"!" );
                    } else {
                        WorkHoursJFrame.getInstance().getToasterManager().showToaster(
                                "The data is NOT saved at " +Model.getInstance().getLoadedFileName() +"!" );
                    }
                }
            }
            else if (e.getSource().equals(closeXmlFileMenuItem))
            {
                // The confirm dialog has no parent, so it is centered on the screen. Closing does
                // not offer to save, and only Yes closes the file in Model and clears the panel.
                if (JOptionPane.showConfirmDialog(null, "Would you really like to close?",
                        "Not saved data will be lost!", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                {
                    //close xml
                    Model.getInstance().closeXML();
                    editionPanel.resetEditionPanel();
                }
            }
            else if (e.getSource().equals(aboutMenuItem))
            {
                if (aboutDialog == null) {
                    aboutDialog = new AboutDialog(instance, "About...", true);
                }
                aboutDialog.setVisible(true);
            }
            else if (e.getSource().equals(updateMenuItem))
            {
                Updater updater = new Updater();
                updater.updateIfNeeded();
            }
            else if (e.getSource().equals(viewWorkedHoursMenuItem)) {
                // The View, Configuration and data items each show a dialog obtained from that
                // dialog class's getInstance; the View items are enabled only while a file is
                // loaded.
                ViewWorkedHoursDialog.getInstance().setVisible(true);                
            }
            else if (e.getSource().equals(viewRecordsOfMonthMenuItem)) {
                ViewRecordsOfMonthDialog.getInstance().setVisible(true);
            }
            else if (e.getSource().equals(viewWorkpackageOfMonthMenuItem)) {
                ViewWorkpackageOfMonthDialog.getInstance().setVisible(true);                
            }
            else if (e.getSource().equals(configurationMenuItem)) {
                ConfigurationDialog.getInstance().setVisible(true);
            }
            else if (e.getSource().equals(proxyConfigurationMenuItem)) {
                ProxyConfigurationDialog.getInstance().setVisible(true);
            }
            else if (e.getSource().equals(editProjectDataMenuItem)) {
                EditProjectDataDialog.getInstance().setVisible(true);
            }
            else if (e.getSource().equals(payOvertimeMenuItem)) {
                PayOvertimeDialog.getInstance().setVisible(true);
            }
            else if (e.getSource().equals(generateCSVTestMenuItem)) {
                // Asks Model for the total overtime with true as the argument and discards the
                // returned value.
                Model.getInstance().getTotalOvertime(true);
            }
            
            //update the edit gui (enable/disable features if a xml file is opened)
            updateXMLLoadedGui();
        }
    }
    
    /**
     * Updates the gui depending on a opened xml file.
     */
    public void updateXMLLoadedGui() {
        // Both branches set every listed item explicitly, so the result never depends on the
        // previous state. With a file loaded, all items are enabled and the panel is editable.
        // Without one, Close, Save, Save as and the three View items are disabled, while
        // Configuration, Proxy Configuration, Edit Project Data, Pay Overtime and Generate CSV
        // stay enabled. updateUI after each change makes the item re-read its look and feel.
        if(Model.getInstance().isXMLLoaded()) {
            editionPanel.setEditable(true);
            closeXmlFileMenuItem.setEnabled(true);
            closeXmlFileMenuItem.updateUI();
            configurationMenuItem.setEnabled(true);
            configurationMenuItem.updateUI();
            proxyConfigurationMenuItem.setEnabled(true);
            proxyConfigurationMenuItem.updateUI();
            editProjectDataMenuItem.setEnabled(true);
            editProjectDataMenuItem.updateUI();
            payOvertimeMenuItem.setEnabled(true);
            payOvertimeMenuItem.updateUI();
            generateCSVTestMenuItem.setEnabled(true);
            generateCSVTestMenuItem.updateUI();
            viewWorkedHoursMenuItem.setEnabled(true);
            viewWorkedHoursMenuItem.updateUI();
            viewRecordsOfMonthMenuItem.setEnabled(true);
            viewRecordsOfMonthMenuItem.updateUI();
            viewWorkpackageOfMonthMenuItem.setEnabled(true);
            viewWorkpackageOfMonthMenuItem.updateUI();
            saveAsXmlFileMenuItem.setEnabled(true);
            saveAsXmlFileMenuItem.updateUI();
            saveXmlFileMenuItem.setEnabled(true);
            saveXmlFileMenuItem.updateUI();
        } else {
            editionPanel.setEditable(false);
            closeXmlFileMenuItem.setEnabled(false);
            closeXmlFileMenuItem.updateUI();
            configurationMenuItem.setEnabled(true);
            configurationMenuItem.updateUI();
            proxyConfigurationMenuItem.setEnabled(true);
            proxyConfigurationMenuItem.updateUI();
            editProjectDataMenuItem.setEnabled(true);
            editProjectDataMenuItem.updateUI();
            payOvertimeMenuItem.setEnabled(true);
            payOvertimeMenuItem.updateUI();
            generateCSVTestMenuItem.setEnabled(true);
            generateCSVTestMenuItem.updateUI();
            viewWorkedHoursMenuItem.setEnabled(false);
            viewWorkedHoursMenuItem.updateUI();
            viewRecordsOfMonthMenuItem.setEnabled(false);
            viewRecordsOfMonthMenuItem.updateUI();
            viewWorkpackageOfMonthMenuItem.setEnabled(false);
            viewWorkpackageOfMonthMenuItem.updateUI();
            saveAsXmlFileMenuItem.setEnabled(false);
            saveAsXmlFileMenuItem.updateUI();
            saveXmlFileMenuItem.setEnabled(false);
            saveXmlFileMenuItem.updateUI();
        }
        updateEditionPanel();
    }
    
    /**
     * Loading the last loaded file as thread
     */
    private class FileLoaderThread extends Thread {

        /**
         * Opens the configured file, then enables the frame through instance. If the constructor
         * has not returned yet, instance is null, and setVisible does the enabling instead because
         * isConfigurationDone is already true.
         */
        @Override
        public void run() {
            
            // Loading File
            loadConfiguredXMLFile();
            
            if(instance != null) {
                instance.setEnabled(true);
            }
            
        }
        
        /**
         * Load the last loaded xml file
         */
        private void loadConfiguredXMLFile() {
            // An empty configured path means no file is opened and the menus keep their initial
            // state; either way isConfigurationDone becomes true afterwards, so the frame can be
            // enabled.
            if(!ConfigReader.getInstance().getDefaultFilePath().equals("")) {
                Model.getInstance().openXML(ConfigReader.getInstance().getDefaultFilePath());
                updateXMLLoadedGui();
            }
            
            //enable configuration-triggered features
            isConfigurationDone = true;
        }
    }
    
    /**
     * The following class shows only files with a specified extension
     *
     */
    private class JFileFilter extends FileFilter
    {
        /**
         * description stays null until setDescription is called. exts starts empty, and because
         * every name ends with the empty string, such a filter accepts all files.
         */
        protected String description;
        protected String exts = "";

        public void setType(String type)
        {
            exts = type;
        }

        public boolean accept(File f)
        {

            // Directories are always accepted so the user can move through folders in the chooser.
            if (f.isDirectory()) { return true; }

            // A plain case-sensitive suffix test with no dot: with type "xml", "week.xml" and
            // "backupxml" pass, while "week.XML" does not.
            if (f.isFile() && f.getName().endsWith(exts))
            {
                return true;
            }
            return false;
        }

        public void setDescription(String text)
        {
            description = text;
        }

        public String getDescription()
        {
            return description;
        }
    }
    
    /**
     * Modal About dialog with a scaled splash image on the left, a scrolled HTML label with
     * release notes and licence lines in the centre, and an Ok button below.
     */
    private class AboutDialog  extends JDialog {

        private static final long serialVersionUID = 1L;
        
        private int stdWidth = 640;
        private int stdHeight = 320;
        
        // Layouts
        private LayoutManager borderLayoutGeneral = new BorderLayout(5, 5);
        
        // All components in the order of their appearance (west to east, north to south)
        BufferedImage iconImage;
        /**
         * JLabel renders its text as HTML only when the text starts with the html tag, so
         * informationLabel wraps aboutText in these pieces.
         */
        private String htmlStart = "<html>";
        private String htmlEnd = "</html>";
        private String br = "<br>";
        
        /**
         * HTML body with the project site, release notes grouped by version, and closing version,
         * build and rights strings from Model; the link markup is not clickable by itself, and the
         * label's mouse listener opens the site instead.
         */
        private String aboutText = "<b>Workhours Edition Platform</b> (" +
                                   "<a href=\"http://www.workhours.example\">www.workhours.example</a>" +
                                   ")<br/>"
                                   + "2.9.8:<br/>"
                                   + "- Edit Project Data: tree is not minimized on change<br/>"
                   			       + "- Edit Project Data: closed projects/workpackages are lightgray<br/>"
                                   + "- Edit Project Data: Bugfix on create project (close project checkbox)<br/>"
                                   + "2.9.7:<br/>"
                                   + "- Project: \"Close Projects option\" added<br/>"
                                   + "- Workpackage: \"Close Workpackages option\" added<br/>"
                                   + "- EditProjectDate: minimize tree on dialog loading<br/>"
                                   + "2.9.6:<br/>"
                                   + "- Tray: open with single click on system tray icon<br/>"
                                   + "- Tray: automatic save on pressing the x of the window (only at tray)<br/>"
                                   + "2.9.5:<br/>"
                                   + "- View Workpackage of Month with dynamic date selection<br/>"
                                   + "- New View Worked Hours is added<br/>"
                                   + "- Updatenotification added with Proxy Configuration dialog<br/>"
                                   +"- Bugfixes<br/>"
                                   + "2.9.4:<br/>"
                                   + "- View Records of Month with dynamic date selection<br/>"
                                   + "- Smaller internal redesign with preperation of Rel. 3.0.0<br/>"
                                   + "- Bugfix: Add Entry with only equal hours<br/>"
                                   + "2.9.3:<br/>"
                                   + "- Systemtray on option -tray on Startup<br/>"
                                   + "- Bugfix: Note on Records of Month<br/>"
                                   + "- Bugfix: Holiday Generation<br/>"
                                   + "- Bugfix: Update Hours on empty entry<br/>"
                                   + "<br/>"
                                   + "2.9.2:<br/>"
                                   + "- Workhour Month View: sorting according to account numbers<br/>"
                                   + "<br/>"
                                   + "2.9.1:<br/>"
                                   + "- bug fix at Workhour of Month summary calculation<br/>"
                                   + "<br/>"
                                   + "2.9:<br/>"
                                   + "- pay overtime positive result toaster<br/>"
                                   + "- Month Views (Records and Workhours of Month): copy of account number via popup<br/>"
                                   + "<br/>"
                                   + "2.8:<br/>"
                                   + "- pay overtime bug (since 2.7) fixed<br/>"
                                   + "- note edition field reset after insertion<br/>"
                                   + "<br/>"
                                   + "2.7:<br/>"
                                   + "- CSV export of Views<br/>"
                                   + "- note marks of workhour entries<br/>"
                                   + "<br/>"
                                   + "2.6:<br/>"
                                   + "- changed year direction of JSpinner<br/>"
                                   + "- performance enhancements<br/>"
                                   + "<br/>"
                                   + "2.5:<br/>"
                                   + "- feature: pay overtime<br/>"
                                   + "- bug fixes<br/>"
                                   + "<br/>"
                                   + "2.4:<br/>"
                                   + "- edit Workhours<br/>"
                                   + "- dynamic Config<br/>"
                                   + "- holidays addable<br/>"
                                   + "<br/>"
                                   + "2.3.3:<br/>"
                                   + "- bug fix: invalid remove selected workhours (pause diff)<br/>"
                                   + "<br/>"
                                   + "2.3.2:<br/>"
                                   + "- bug fix: invalid remove selected workhours<br/>"
                                   + "<br/>"
                                   + "2.3.1:<br/>"
                                   + "- bug fix: overtime calculation error on hour insertion<br/>"
                                   + "<br/>"
                                   + "2.3:<br/>"
                                   + "- bug fix: converting failure of 2.2<br/>"
                                   + "<br/>"
                                   + "2.2:<br/>"
                                   + "- time intervals shrinked to 15min<br/>"
                                   + "- Pause set for each workpackage<br/>"
                                   + "<br/>"
                                   + "2.1:<br/>"
                                   + "- Summary of Workpackage Hours<br/>"
                                   + "<br/>"
                                   + "beta 1: edit Workpackages<br/>"
                                   + br
                                   + Model.LICENSE_TEXT_VERSION_HTML + br
                                   + Model.LICENSE_TEXT_BUILD_HTML + br
                                   + "<b>\u00a9 Copyright by Alex Sample 2013</b>" + br
                                   + Model.LICENSE_TEXT_RIGHTS_RESERVED;
        private JLabel informationLabel = new JLabel(htmlStart +
                                                     aboutText  +  
                                                     htmlEnd);
        private JScrollPane informationLabelScrollPane = new JScrollPane(informationLabel);
        private JPanel informationPanel = new JPanel();
        private JPanel buttonPanel = new JPanel();
        /**
         * Paints splash.png, read from the working directory on first paint, scaled to the panel
         * height with its aspect ratio kept.
         */
        private JPanel iconPanel = new JPanel() { 

            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2d = (Graphics2D)g;
                if(iconImage == null) {
                    try {
                        // On a read failure the trace is printed and iconImage stays null, so
                        // every later paint tries again and nothing is drawn until a read
                        // succeeds.
                        iconImage = ImageIO.read(new File("./splash.png"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(iconImage != null) {
                    // scale is image height over panel height: a 600 x 400 image in a
                    // 200-pixel-high panel gives 2.0 and is drawn 300 x 200 from the top-left
                    // corner.
                    float scale = (float) iconImage.getHeight() / iconPanel.getHeight();
                    g2d.drawImage(iconImage,0,0, (int) (iconImage.getWidth()/scale), iconPanel.getHeight(), this);
                }
            }
        };
        private JButton okButton = new JButton("Ok");
        
        /**
         * Only the preferred size; in the west slot BorderLayout keeps this width and stretches
         * the height to fit.
         */
        private Dimension iconPanelDim = new Dimension(320,200);
        
        // listener
        private ActionListener okButtonListener = new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Hides the shared aboutDialog field, which is this dialog, so it can be shown
                // again without rebuilding.
                aboutDialog.setVisible(false);
            }
        };
        
        
        /**
         * Builds the whole layout at construction; the frame creates it once with itself as owner
         * and modal set to true.
         */
        public AboutDialog(Frame owner, String title, boolean modal) {
            super(owner, title, modal);
            initAboutDialog();
        }
        
        public void initAboutDialog() {
            this.setSize(stdWidth, stdHeight);
            this.setLocationRelativeTo(instance);
            // Hiding on close keeps the instance reusable, matching its lazy creation in
            // MenuActionListener.
            this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
            
            // Design
            iconPanel.setOpaque(false);
            informationPanel.setOpaque(false);
            buttonPanel.setOpaque(false);
            
            setLayout(borderLayoutGeneral);
            
            iconPanel.setPreferredSize(iconPanelDim);
            informationPanel.setLayout(new GridLayout(1, 1));
            // Only clicks do anything; the other four callbacks are empty because MouseListener
            // requires them.
            informationLabel.addMouseListener(new MouseListener() {
                
                @Override
                public void mouseReleased(MouseEvent arg0) {
                    
                }
                
                @Override
                public void mousePressed(MouseEvent arg0) {
                    
                }
                
                @Override
                public void mouseExited(MouseEvent arg0) {
                    
                }
                
                @Override
                public void mouseEntered(MouseEvent arg0) {
                    
                }
                
                @Override
                public void mouseClicked(MouseEvent e) {
                    // try several browsers one after another
                    try {
                        // Runtime.exec throws when a command cannot be started, so each failure
                        // falls through to the next browser command, and the three exceptions are
                        // printed only when all attempts fail. An exception other than IOException
                        // from the last attempt is not caught here.
                        Runtime.getRuntime().exec("explorer http://www.workhours.example");
                    } catch (Exception ex) {
                        try {
                            Runtime.getRuntime().exec("firefox http://www.workhours.example");
                        } catch (Exception ex2) {
                            try {
                                Runtime.getRuntime().exec("chrome http://www.workhours.example");
                            } catch (IOException ex3) {
                                ex.printStackTrace();
                                ex2.printStackTrace();
                                ex3.printStackTrace();
                            }
                        }
                    }
                }
            });
            
            informationPanel.add(informationLabelScrollPane);
            
            okButton.addActionListener(okButtonListener);
            buttonPanel.add(okButton);
            
            // Icon on the west, text in the centre and Ok at the bottom of a BorderLayout with
            // 5-pixel gaps.
            add(iconPanel, BorderLayout.WEST);
            add(informationPanel, BorderLayout.CENTER);
            add(buttonPanel, BorderLayout.SOUTH);
        }
    }

    /**
     * Standard Method for Message-Dialogs
     * 
     * @param toDo title and, without exception, message of the dialog
     * @param e exception whose message is shown, or null
     */
    public void showMessageDialog(String toDo, Exception e)
    {
        if (e == null)
        {
            JOptionPane.showMessageDialog(this, toDo, toDo, JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(this, e.getMessage(), toDo, JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Set the status-text to a manual text
     * 
     * @param statustext new statustext
     */
    public void setStatusTextManual(String statustext) {
    	// The text stays until it is replaced; only the connection-error path starts the timer
    	// that resets it.
    	statusLabel.setText(statustext);
    }
    
    /**
     * Set the default status-text
     */
    public void setStatusTextToDefault() {
    	statusLabel.setText(defaultStatusStartupText);
    }


    /**
     * This and the other empty window callbacks exist only because WindowListener requires them.
     */
    @Override
    public void windowActivated(WindowEvent e) {}


    /**
     * Reached after the frame is disposed, which happens in non-tray mode with DISPOSE_ON_CLOSE.
     * The frame is shown again before the save question, which uses it as parent, and then the JVM
     * exits. The question is asked even with no file loaded; Yes then has no effect because Save
     * is disabled.
     */
    @Override
    public void windowClosed(WindowEvent e) {
        Model.println("windowClosed");
        
        setVisible(true);
        performSaveQuestion();
        System.exit(0);
        
    }
    
    /**
     * Acts only while the close operation is HIDE_ON_CLOSE. That holds after
     * enableSystrayMode(true), and also for a new JFrame before enableSystrayMode is called. In
     * tray mode it saves through the Save item without asking; otherwise it asks. The frame is
     * shown while saving and hidden at the end, so the application keeps running.
     */
    @Override
    public void windowClosing(WindowEvent e) {
        // only handled if the frame is hidden on close
        if (getDefaultCloseOperation() == JFrame.HIDE_ON_CLOSE) {
            Model.println("windowClosing");
            
            setVisible(true);
            if(isTrayEnabled) {
            	getInstance().saveXmlFileMenuItem.doClick();
            } else {
            	performSaveQuestion();
            }
            setVisible(false);
        }
    }
    
    @Override
    public void windowDeactivated(WindowEvent e) {}


    @Override
    public void windowDeiconified(WindowEvent e) {}


    @Override
    public void windowIconified(WindowEvent e) {}


    @Override
    public void windowOpened(WindowEvent e) {}

}
