/*
 * Starts the application through base.Main and checks the main window as first shown: title, three
 * menus, the edition panel with its calendar and work-hours panel, and the overtime and status
 * labels. Save and View Worked Hours must stay disabled until New creates a data file. The test
 * then opens the About dialog and checks its text for the version.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.answer;
import static support.TestSupport.edt;
import static support.TestSupport.field;
import static support.TestSupport.find;
import static support.TestSupport.later;
import static support.TestSupport.menuItem;
import static support.TestSupport.waitFor;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.brisadex.CalendarPanel;
import org.junit.BeforeClass;
import org.junit.Test;

import base.Main;
import base.Model;
import support.TestSupport;

public class MainWindowTest {

	/**
	 * Runs once before the test, so the config copied from the repository is in place before Main
	 * reads it.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	@Test
	public void mainStartsTheWindowAndNewMakesTheDataFileMenusUsable() {
		Main.main(new String[0]);
		WorkHoursJFrame frame = WorkHoursJFrame.getInstance();
		waitFor("the main window", () -> frame.isShowing() && frame.isEnabled());

		assertEquals("WorkHours - Manager", frame.getTitle());
		assertEquals(3, frame.getJMenuBar().getMenuCount());
		EditionPanel editionPanel = find(frame.getContentPane(), EditionPanel.class);
		find(editionPanel, CalendarPanel.class);
		find(editionPanel, WorkHoursEditionPanel.class);
		// Label texts are read through edt so they are taken on the Swing thread. Overtime starts
		// at 0.0 because no data file is loaded yet.
		assertTrue(edt(() -> ((JLabel) field(editionPanel, "overtimeLabel")).getText()).contains("Overtime: 0.0"));
		JLabel status = field(frame, "statusLabel");
		assertTrue(status.isShowing());
		// no update server here: the status bar shows the connection error
		assertTrue(edt(() -> status.getText()).contains("There is a connection error"));

		JMenuItem save = menuItem(frame, "File", "Save");
		JMenuItem view = menuItem(frame, "Extra", "View Worked Hours");
		assertFalse(save.isEnabled());
		assertFalse(view.isEnabled());

		later(() -> menuItem(frame, "File", "New").doClick());
		answer("No");
		// Close is waited for as well, so New must enable all three data-file items.
		waitFor("the data-file menus", () -> save.isEnabled() && view.isEnabled()
				&& menuItem(frame, "File", "Close").isEnabled());
		assertTrue(Model.getInstance().isXMLLoaded());

		later(() -> menuItem(frame, "About", "About ...").doClick());
		// answer returns the dialog title followed by each label's text on its own line, so
		// startsWith matches the title.
		String about = answer("Ok");
		assertTrue(about, about.startsWith("About..."));
		assertTrue(about, about.contains("2.9.8:<br/>- Edit Project Data: tree is not minimized on change"));
		assertTrue(about, about.contains("<b>Version: v2.9.8</b>"));
	}
}
