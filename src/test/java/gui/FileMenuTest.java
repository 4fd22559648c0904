/*
 * Drives the data-file lifecycle of the running application through its File menu: New, Save as,
 * Close, Open, Save and Exit, each step checked against the model singleton and the XML written to
 * disk. Menu actions that open a modal dialog are posted with later, then answered or given a file
 * by the support helpers. Plain actions run with edt and are checked at once, and waitFor polls
 * until the Swing state settles. The steps depend on their order, since each works on the file and
 * model state the previous one left.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.answer;
import static support.TestSupport.chooseFile;
import static support.TestSupport.edt;
import static support.TestSupport.later;
import static support.TestSupport.menuItem;
import static support.TestSupport.read;
import static support.TestSupport.waitFor;

import java.io.File;
import java.security.Permission;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;

import org.junit.Test;

import base.ConfigReader;
import base.Main;
import base.Model;
import support.TestSupport;

public class FileMenuTest {

	@Test
	@SuppressWarnings("removal")
	public void aDataFileIsCreatedSavedClosedOpenedSavedOnExitAndNotOverwrittenByANewOne() throws Exception {
		TestSupport.resetConfig();
		Main.main(new String[0]);
		WorkHoursJFrame frame = WorkHoursJFrame.getInstance();
		waitFor("the main window", () -> frame.isShowing() && frame.isEnabled());
		Model model = Model.getInstance();

		later(() -> menuItem(frame, "File", "New").doClick());
		answer("No");
		waitFor("a new data file", () -> model.isXMLLoaded());

		// the configuration is saved while there is no company to choose: the holiday workpackage stays
		edt(() -> menuItem(frame, "Extra", "Configuration").doClick());
		waitFor("the configuration", () -> ConfigurationDialog.getInstance().isShowing());
		edt(() -> ((AbstractButton) TestSupport.field(ConfigurationDialog.getInstance(), "saveJButton")).doClick());
		assertFalse(ConfigurationDialog.getInstance().isVisible());
		assertEquals("Holiday", ConfigReader.getInstance().getHolidayWorkpackage());
		model.addCompany("ACME");

		// Save as gets a name without the .xml extension, so the check expects the application to
		// add it. The absolute path is needed because getLoadedFileName is compared with it.
		File file = new File("saved.xml").getAbsoluteFile();
		later(() -> menuItem(frame, "File", "Save as ...").doClick());
		chooseFile(new File("saved"));
		waitFor("the saved file", () -> file.exists() && model.getLoadedFileName().equals(file.getPath()));
		assertTrue(read(file).contains("<company><ACME name=\"ACME\" /></company>"));

		later(() -> menuItem(frame, "File", "Close").doClick());
		answer("Yes");
		waitFor("the closed file", () -> !model.isXMLLoaded() && !menuItem(frame, "File", "Save").isEnabled());

		later(() -> menuItem(frame, "File", "Open ...").doClick());
		chooseFile(file);
		waitFor("the opened file", () -> model.isXMLLoaded() && menuItem(frame, "File", "Save").isEnabled());
		assertEquals("ACME", model.getAllCompanies().get(0));
		// The deprecated Date.getDay gives the weekday, 0 to 6, so opening is expected to leave a
		// copy named with today's weekday number.
		assertTrue("a backup copy", new File(file.getPath() + "_backup_day_" + new Date().getDay()).exists());

		model.addCompany("Second");
		edt(() -> menuItem(frame, "File", "Save").doClick());
		assertTrue(read(file).contains("<Second name=\"Second\" />"));

		// Exit asks to save, then ends the program: the exit is caught here
		AtomicInteger exitStatus = new AtomicInteger(-1);
		// Exit ends the JVM through System.exit, so this manager permits everything else but
		// records the status in checkExit and throws, which keeps the test running. The finally
		// block removes the manager so it does not outlive this test.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus.set(status);
				throw new SecurityException("exit caught by the test");
			}
		});
		try {
			model.addCompany("Third");
			later(() -> menuItem(frame, "File", "Exit").doClick());
			answer("Yes");
			waitFor("the exit", () -> exitStatus.get() == 0);
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(read(file).contains("<Third name=\"Third\" />"));

		// a new file is not saved over the one opened before it
		later(() -> menuItem(frame, "File", "New").doClick());
		answer("No");
		waitFor("a new data file", () -> model.getAllCompanies().isEmpty());
		edt(() -> menuItem(frame, "File", "Save").doClick());
		assertTrue(read(file).contains("<Third name=\"Third\" />"));
	}
}
