/*
 * Starts the application in tray mode on a prepared data file. The window must start hidden, and a
 * left click on the tray icon or its first popup item must show it. Closing the window must hide
 * it again and save the model to the data file.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.edt;
import static support.TestSupport.read;
import static support.TestSupport.waitFor;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;

import org.junit.Test;

import base.Model;
import support.TestSupport;

/** Needs a tray host on the display, such as trayer. */
public class TrayTest {

	@Test
	public void theTrayIconOpensTheWindowAndClosingItHidesItAndSaves() throws Exception {
		File dataFile = TestSupport.startWithDataFile("tray.xml", "-tray");
		WorkHoursJFrame frame = WorkHoursJFrame.getInstance();
		waitFor("the tray icon", () -> SystemTray.isSupported() && SystemTray.getSystemTray().getTrayIcons().length == 1);
		assertFalse(frame.isVisible());

		TrayIcon icon = SystemTray.getSystemTray().getTrayIcons()[0];
		PopupMenu popup = icon.getPopupMenu();
		assertEquals("Open Workhour Manager", popup.getItem(0).getLabel());
		assertEquals("Exit", popup.getItem(1).getLabel());

		edt(() -> {
			// The icon's mouse listeners are called directly on the Swing thread with a single
			// left click, as the tray would deliver it.
			for (MouseListener listener : icon.getMouseListeners()) {
				listener.mouseClicked(new MouseEvent(frame, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false, MouseEvent.BUTTON1));
			}
		});
		waitFor("the window", () -> frame.isShowing());

		Model.getInstance().addCompany("Closed By Tray");
		// WINDOW_CLOSING is dispatched so that the frame's close handling runs. It is expected to
		// hide the window and write the company added just before into the file.
		edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		waitFor("the hidden window", () -> !frame.isVisible());
		assertTrue(read(dataFile).contains("name=\"Closed By Tray\""));

		MenuItem open = popup.getItem(0);
		// The first action listener of the Open item is invoked directly, as selecting it in the
		// popup would.
		edt(() -> open.getActionListeners()[0].actionPerformed(new ActionEvent(open, ActionEvent.ACTION_PERFORMED, "open")));
		waitFor("the window again", () -> frame.isShowing());
	}
}
