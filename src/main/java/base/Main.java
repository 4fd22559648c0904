/*
 * Entry point that either runs a one-shot command-line conversion of an XML file and exits, or
 * starts the GUI. On the GUI path it applies the configured look and feel and creates the main
 * frame singleton. It then either installs a tray icon whose menu and left click show the frame,
 * or shows the frame directly; a failed tray setup also shows the frame directly.
 */
package base;

import gui.WorkHoursJFrame;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Main {

	public static String OPTION_CONVERT_XML = "-c";
	public static String OPTION_CONVERT_XML_HOURS = "-h";
	public static String OPTION_CONVERT_XML_XML = "-x";
	public static String OPTION_TRAY = "-tray";
	
	public static void main(String[] args) {
		
		boolean systrayEnabled = false;
		
		for (int i = 0; i < args.length ; i++) {
			System.out.println("args[" + i + "]: " + args[i]);
		}
		
		// Options are positional: only the exact sequence "-c -h -x <path>" converts, and "-tray"
		// is recognized only as the first argument. For example, "-c -h foo" matches nothing
		// further and falls through to a normal GUI start without the tray.
		int i = 0;
		/* handle the command line options (-c convert, -tray) */
		if (args.length > i) { 
			if (args[i++].equals(OPTION_CONVERT_XML)) {
				if (args.length > i) {
					Model.println(OPTION_CONVERT_XML);
					if (args[i++].equals(OPTION_CONVERT_XML_HOURS)) {
						if (args.length > i) {
							Model.println(OPTION_CONVERT_XML_HOURS);
							// Once "-x" and a path are present, the program exits here even if the
							// XML failed to load, in which case no conversion happens.
							if (args[i++].equals(OPTION_CONVERT_XML_XML) && args.length > i) {
								Model.println("xml: " + args[i]);
								/* open xml :) */
								
								Model.getInstance().openXML(args[i]);							
								if (Model.getInstance().isXMLLoaded() == true) {
									Model.println("The XML " + args[i] + " is opened and will be converted!");
									Model.getInstance().convertXMLDateHours();
									Model.println("The XML " + args[i] + " is converted!");
									Model.getInstance().writeXML("");
									Model.println("The XML " + args[i] + " is saved!");
									Model.getInstance().closeXML();
									Model.println("The XML " + args[i] + " is closed!");
									// TODO use MessageBox
									System.out.println("The Conversion is done! Please restart the Workhours Manager");
								}
								/* then exit :) */
								System.exit(0);
							}							
						}
					}
				}				
			} else if (args[0].equals(OPTION_TRAY)) {
				// Set only when the first argument is exactly "-tray"; the check reads args[0]
				// because i has already been advanced past it.
				systrayEnabled = true;
			}
		}
		System.out.println("No manual conversion done!");
		
		/* set laf style */
		UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
		// Used when no installed look and feel has a display name equal to the configured LAF
		// value. Calling ConfigReader below loads both settings files if they have not been read
		// yet.
		String lafName = UIManager.getCrossPlatformLookAndFeelClassName();
		
		for (i = 0; i < info.length; i++) {
			// TODO find out why some laf is not working properly ...
			Model.println(i + ": " + info[i].getClassName());
			// Matches the display name, not the class name, and stops at the first match.
			if (info[i].getName().equals(ConfigReader.getInstance().getLaf())) {
				lafName = info[i].getClassName();
				break;
			}
		}
				
		try {
			UIManager.setLookAndFeel(lafName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
		
		/* create workhour manager frame */
		WorkHoursJFrame.getInstance();
		
		/* show systray if enabled */
		if (systrayEnabled == true) {
			
			System.out.println("Systray enabled");
			
			// Any exception in this block, such as the platform lacking a tray or ./Logo_16x16.png
			// being unreadable, lands in the catch, which falls back to showing the frame.
			try {
				SystemTray systray = SystemTray.getSystemTray();
				
				PopupMenu popup = new PopupMenu();
				MenuItem workhourItem = new MenuItem("Open Workhour Manager");
				MenuItem exitItem = new MenuItem("Exit");
				
				// Systray mode is switched on before the tray is set up, and the catch below
				// switches it off again if setup fails.
				WorkHoursJFrame.getInstance().enableSystrayMode(true);
				
				workhourItem.addActionListener(new ActionListener() {				
					@Override
					public void actionPerformed(ActionEvent e) {
						WorkHoursJFrame.getInstance().setVisible(true);
						WorkHoursJFrame.getInstance().toFront();
						WorkHoursJFrame.getInstance().requestFocus();						
					}
				});
				
				exitItem.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						System.exit(0);
					}
				});
				
				popup.add(workhourItem);
				popup.add(exitItem);
				
				TrayIcon trayicon = new TrayIcon(ImageIO.read(new File("./Logo_16x16.png")), "Workhour Manager", popup);
				
				trayicon.addMouseListener(new MouseListener() {
					
					
					@Override
					public void mouseReleased(MouseEvent e) {}
					
					
					@Override
					public void mousePressed(MouseEvent e) {}
					
					
					@Override
					public void mouseExited(MouseEvent e) {}
					
					@Override
					public void mouseEntered(MouseEvent e) {}
					
					@Override
					public void mouseClicked(MouseEvent e) {
						// Only a left click reacts, and only by showing a hidden frame; clicking
						// while the frame is visible does nothing.
						if (e.getButton() == MouseEvent.BUTTON1) {
							/* check if it is visible - if not, then open it */
							if (WorkHoursJFrame.getInstance().isVisible() == false) {
								WorkHoursJFrame.getInstance().setVisible(true);
								WorkHoursJFrame.getInstance().toFront();
								WorkHoursJFrame.getInstance().requestFocus();
							}							
						}						
					}
				});
				
				systray.add(trayicon);
				
			} catch (Exception e) {
				e.printStackTrace();
				WorkHoursJFrame.getInstance().enableSystrayMode(false);
				WorkHoursJFrame.getInstance().setVisible(true);
			}
		} else {
			
			System.out.println("Systray NOT enabled");
			
			/* open frame */
			WorkHoursJFrame.getInstance().enableSystrayMode(false);
			WorkHoursJFrame.getInstance().setVisible(true);
		}
	}
}
