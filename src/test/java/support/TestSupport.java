package support;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.brisadex.CalendarDayNameLabel;
import org.brisadex.CalendarPanel;

import base.Main;
import base.Model;
import base.type.DayWorkhoursType;
import gui.WorkHoursJFrame;

/** Helpers for the tests: the working directory, the Swing thread, dialogs and private fields. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Puts the repository's config files back into the test working directory. */
	public static void resetConfig() throws IOException {
		// Needs the system property project.basedir. Existing copies are overwritten, so each call
		// restores the repository state of both files.
		File source = new File(System.getProperty("project.basedir"), "config");
		new File("config").mkdirs();
		for (String name : new String[] { "workHourManager.cfg", "proxySettings.cfg" }) {
			Files.copy(new File(source, name).toPath(), new File("config", name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Writes a config file line by line into config/ of the working directory. */
	public static void writeConfig(String name, String... lines) throws IOException {
		// Latin-1, like setConfigValue. config/ must already exist (resetConfig makes it), and an
		// existing file is replaced.
		Files.write(new File("config", name).toPath(), List.of(lines), StandardCharsets.ISO_8859_1);
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Sets one key of config/workHourManager.cfg in the working directory. */
	public static void setConfigValue(String key, String value) throws IOException {
		File file = new File("config", "workHourManager.cfg");
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1)) {
			// Only a line starting with the key and '=' changes, so key "a" leaves "ab=1" alone. A
			// key missing from the file is not added.
			lines.add(line.startsWith(key + "=") ? key + "=" + value : line);
		}
		Files.write(file.toPath(), lines, StandardCharsets.ISO_8859_1);
	}

	private static DayWorkhoursType entry(String workpackage, String start, String end, String pause, String hours, String notice) {
		DayWorkhoursType entry = new DayWorkhoursType();
		entry.setCompany("ACME");
		entry.setProject("Project");
		entry.setWorkpackage(workpackage);
		entry.setStartTime(start);
		entry.setEndTime(end);
		entry.setPause(pause);
		entry.setHours(hours);
		entry.setNotice(notice);
		return entry;
	}

	/**
	 * Writes a data file through the model: company ACME, project Project with the
	 * workpackages WP (account 4711) and Test (4712), holiday and pause entries, and
	 * entries on Monday 11.3.2013, Tuesday 12.3.2013 and Saturday 16.3.2013.
	 */
	public static File writeDataFile(String name) {
		Model model = Model.getInstance();
		model.newXMLFile();
		// Holiday and Pause each get a project and a workpackage of their own name. All three
		// workpackages share account 4711.
		for (String special : new String[] { "ACME", "Holiday", "Pause" }) {
			String project = special.equals("ACME") ? "Project" : special;
			model.addCompany(special);
			model.addProject(special, project, false);
			model.addWorkPackage(special, project, special.equals("ACME") ? "WP" : special, "4711", false);
		}
		model.addWorkPackage("ACME", "Project", "Test", "4712", false);
		model.addDayWorkHours("11.3.2013", entry("WP", "08:00", "17:00", "01:00", "9.0", "design"), false);
		model.addDayWorkHours("12.3.2013", entry("WP", "08:00", "12:00", "00:00", "4.0", ""), false);
		model.addDayWorkHours("12.3.2013", entry("Test", "13:00", "17:30", "00:30", "4.5", ""), false);
		model.addDayWorkHours("16.3.2013", entry("Test", "", "", "", "2.0", ""), true);
		File file = new File(name).getAbsoluteFile();
		model.writeXML(file.getPath());
		model.closeXML();
		return file;
	}

	/** Writes the data file, sets it as defaultFilePath and starts base.Main with the arguments until the file is open. */
	public static File startWithDataFile(String name, String... args) throws IOException {
		resetConfig();
		File dataFile = writeDataFile(name);
		setConfigValue("defaultFilePath", dataFile.getPath());
		Main.main(args);
		WorkHoursJFrame frame = WorkHoursJFrame.getInstance();
		// a hidden (tray) frame stays disabled until it is shown, when the loader ends before getInstance()
		waitFor("the data file", () -> (frame.isEnabled() || !frame.isVisible()) && Model.getInstance().isXMLLoaded()
				&& menuItem(frame, "File", "Save").isEnabled());
		return dataFile;
	}

	/** Shows a month (0 = January) and year in a calendar panel, as its combo box and spinner do. */
	public static void showMonth(CalendarPanel calendar, int month, int year) {
		// Both setters run on the Swing thread and fire the components' listeners.
		edt(() -> {
			((JComboBox<?>) field(calendar, "monthComboBox")).setSelectedIndex(month);
			((JSpinner) field(calendar, "yearSpinner")).setValue(String.valueOf(year));
		});
	}

	/** Selects a day of the shown month, as a click on its label does. */
	public static void selectDay(CalendarPanel calendar, int day) {
		edt(() -> calendar.getCalendarDayNameSelectionListener().setSelectedCalendarDayNameLabel(dayLabel(calendar, day)));
	}

	/**
	 * Takes the first label in component order whose text is the number, and throws AssertionError
	 * when none matches. Call it on the Swing thread.
	 */
	public static CalendarDayNameLabel dayLabel(CalendarPanel calendar, int day) {
		for (CalendarDayNameLabel label : findAll(calendar, CalendarDayNameLabel.class)) {
			if (label.getText().equals(String.valueOf(day))) {
				return label;
			}
		}
		throw new AssertionError("no day " + day);
	}

	/** Waits for a file chooser dialog and approves the given file. */
	public static void chooseFile(File file) {
		waitFor("a file chooser", () -> {
			for (Window window : Window.getWindows()) {
				// Any showing dialog that contains a file chooser counts, and the first chooser
				// found in it is used.
				if (window instanceof JDialog && window.isShowing() && !findAll((JDialog) window, JFileChooser.class).isEmpty()) {
					JFileChooser chooser = find((JDialog) window, JFileChooser.class);
					chooser.setSelectedFile(file);
					chooser.approveSelection();
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * invokeAndWait throws an Error when called on the Swing thread itself, so call this from the
	 * test thread only. Anything the task throws comes back as an AssertionError.
	 */
	public static void edt(Runnable task) {
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The value travels back through an AtomicReference. Anything the callable throws becomes an
	 * AssertionError.
	 */
	public static <T> T edt(Callable<T> task) {
		AtomicReference<T> result = new AtomicReference<T>();
		edt(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		return result.get();
	}

	/** Runs the task on the Swing thread without waiting: for actions that open a modal dialog. */
	public static void later(Runnable task) {
		SwingUtilities.invokeLater(task);
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		// Polls the condition on the Swing thread about every 50 ms for up to 20 s. Any exception
		// or error thrown by the condition ends the wait at once instead of retrying.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (edt(() -> condition.getAsBoolean())) {
				return;
			}
			sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for a showing dialog with a button of that text and clicks it; returns the dialog's texts. */
	public static String answer(String buttonText) {
		// The texts are read before the click, which may close the dialog.
		AtomicReference<String> texts = new AtomicReference<String>();
		waitFor("a dialog with \"" + buttonText + "\"", () -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					for (AbstractButton button : findAll((JDialog) window, AbstractButton.class)) {
						if (buttonText.equals(button.getText())) {
							texts.set(textsOf((JDialog) window));
							button.doClick();
							return true;
						}
					}
				}
			}
			return false;
		});
		return texts.get();
	}

	private static String textsOf(Container container) {
		StringBuilder builder = new StringBuilder(String.valueOf(((JDialog) container).getTitle()));
		for (javax.swing.JLabel label : findAll(container, javax.swing.JLabel.class)) {
			builder.append('\n').append(label.getText());
		}
		return builder.toString();
	}

	public static JMenuItem menuItem(JFrame frame, String menuText, String itemText) {
		for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = frame.getJMenuBar().getMenu(m);
			if (menu.getText().equals(menuText)) {
				for (int i = 0; i < menu.getItemCount(); i++) {
					// getItem gives null for separators, which are skipped.
					if (menu.getItem(i) != null && menu.getItem(i).getText().equals(itemText)) {
						return menu.getItem(i);
					}
				}
			}
		}
		throw new AssertionError("no menu item " + menuText + " > " + itemText);
	}

	/**
	 * Depth first, with a container before its children. Only the component tree of this container
	 * is searched, so other windows and menu popups are not.
	 */
	public static <T extends Component> List<T> findAll(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(findAll((Container) component, type));
			}
		}
		return found;
	}

	public static <T extends Component> T find(Container container, Class<T> type) {
		List<T> found = findAll(container, type);
		if (found.isEmpty()) {
			throw new AssertionError("no " + type.getSimpleName() + " in " + container.getClass().getSimpleName());
		}
		return found.get(0);
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			// getDeclaredField sees only fields declared by the owner's own runtime class, not
			// inherited ones. A wrong expected type fails with ClassCastException at the caller.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
