/*
 * Drives the main window and its dialogs over the data file that the program opens at start. It
 * checks day entries, paid overtime, the three month views with their CSV exports, and the
 * overtime CSV. The frame and model are singletons shared by all tests, so tests that change
 * overtime compare it with the value they read first. GUI work runs inside edt. Actions that open
 * a message are queued through later, and answer then closes the message with OK and returns its
 * text. waitFor polls for updates that arrive after an action.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.answer;
import static support.TestSupport.chooseFile;
import static support.TestSupport.dayLabel;
import static support.TestSupport.edt;
import static support.TestSupport.field;
import static support.TestSupport.find;
import static support.TestSupport.later;
import static support.TestSupport.menuItem;
import static support.TestSupport.read;
import static support.TestSupport.selectDay;
import static support.TestSupport.showMonth;
import static support.TestSupport.waitFor;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.brisadex.CalendarDayNameLabel;
import org.brisadex.CalendarPanel;
import org.junit.BeforeClass;
import org.junit.Test;

import base.Model;
import support.TestSupport;

/** The jobs on a data file that the program opens at start (defaultFilePath). */
public class DataJobsTest {

	private static WorkHoursJFrame frame;
	private static File dataFile;

	@BeforeClass
	public static void start() throws Exception {
		dataFile = TestSupport.startWithDataFile("jobs.xml");
		frame = WorkHoursJFrame.getInstance();
	}

	/**
	 * Reads the model's total overtime, with the same false argument as every other overtime call
	 * in this class.
	 */
	private static float overtime() {
		return Model.getInstance().getTotalOvertime(false);
	}

	/**
	 * Copies every cell of the table model as a string inside edt; String.valueOf turns a null
	 * cell into "null".
	 */
	private static List<List<String>> rows(JTable table) {
		return edt(() -> {
			TableModel model = table.getModel();
			List<List<String>> rows = new ArrayList<List<String>>();
			for (int row = 0; row < model.getRowCount(); row++) {
				List<String> values = new ArrayList<String>();
				for (int col = 0; col < model.getColumnCount(); col++) {
					values.add(String.valueOf(model.getValueAt(row, col)));
				}
				rows.add(values);
			}
			return rows;
		});
	}

	/** Opens a view by its menu item and shows March 2013 in it. */
	private static JFrame openViewOnMarch2013(String menuText, Object view) {
		// Opens the view from the Extra menu and waits until it shows. The view singleton is
		// passed in as an Object and cast to JFrame.
		edt(() -> menuItem(frame, "Extra", menuText).doClick());
		JFrame viewFrame = (JFrame) view;
		waitFor(menuText, () -> viewFrame.isShowing());
		// Both calendars are set to month index 2, March, and select its first and last day, so
		// the view covers 1.3.2013 to 31.3.2013 as the CSV header later shows.
		CalendarPanel start = field(view, "startCalendarPanel");
		CalendarPanel end = field(view, "endCalendarPanel");
		showMonth(start, 2, 2013);
		edt(() -> start.selectFirstDayOfChosenMonth());
		showMonth(end, 2, 2013);
		edt(() -> end.selectLastDayOfChosenMonth());
		return viewFrame;
	}

	/**
	 * Clicks the view's export item, picks the file in the chooser, accepts the success message
	 * and returns the CSV text that was written.
	 */
	private static String exportCsv(Object view, String name) throws Exception {
		File csv = new File(name).getAbsoluteFile();
		// The click goes through later because chooseFile and answer must then handle the dialogs
		// it opens.
		later(() -> ((JMenuItem) field(view, "exportCSVMenuItem")).doClick());
		chooseFile(csv);
		assertTrue(answer("OK").contains("Generation of CSV file was successful!"));
		return read(csv);
	}

	@Test
	public void theDefaultFileIsOpenedAtStart() {
		// The model holds the default file path that start configured.
		assertEquals(dataFile.getPath(), Model.getInstance().getLoadedFileName());
		assertTrue(menuItem(frame, "Extra", "View Records of Month").isEnabled());
		EditionPanel editionPanel = find(frame.getContentPane(), EditionPanel.class);
		// The overtime label is filled after start, so it is polled until it shows the 2.0 given
		// by the data file.
		waitFor("the overtime", () -> ((JLabel) field(editionPanel, "overtimeLabel")).getText().contains("Overtime: 2.0"));
	}

	@Test
	public void aDaysEntriesAreAddedEditedAndRemoved() {
		EditionPanel editionPanel = find(frame.getContentPane(), EditionPanel.class);
		CalendarPanel calendar = field(editionPanel, "calendarPanel");
		WorkHoursEditionPanel panel = field(editionPanel, "workHoursPanel");
		JTable table = field(panel, "workHoursDayTable");
		JLabel summary = field(panel, "hourSummaryLabel");
		// Overtime is checked against this starting value because other tests add entries too.
		float overtimeBefore = overtime();

		// Monday 8.4.2013
		showMonth(calendar, 3, 2013);
		// Month index 3 is April, and day 8 is a Monday, so 8 hours are expected.
		selectDay(calendar, 8);
		edt(() -> {
			((JComboBox<?>) field(panel, "companyComboBox")).setSelectedItem("ACME");
			((JComboBox<?>) field(panel, "projectComboBox")).setSelectedItem("Project");
			((JComboBox<?>) field(panel, "workpackageComboBox")).setSelectedItem("WP");
			((JComboBox<?>) field(panel, "startTimeComboBox")).setSelectedItem("08:00");
			((JComboBox<?>) field(panel, "endTimeComboBox")).setSelectedItem("18:00");
			((JComboBox<?>) field(panel, "pauseComboBox")).setSelectedItem("00:30");
			((JTextField) field(panel, "noticeJTextField")).setText("review");
			((JButton) field(panel, "insertInTableButton")).doClick();
		});
		// The row shows 10.0 hours from 08:00 to 18:00. The summary subtracts the 00:30 pause to
		// give 9.5, which is 1.5 over the expected 8.
		assertEquals(Arrays.asList(Arrays.asList("08:00", "18:00", "00:30", "10.0", "ACME", "Project", "WP", "review")), rows(table));
		assertEquals("Summary of Hours: 9.5h", edt(() -> summary.getText()));
		assertEquals(overtimeBefore + 1.5f, overtime(), 0.001f);
		CalendarDayNameLabel day = dayLabel(calendar, 8);
		// The day label changes to the filled-with-data colour after the insert, so it is polled.
		waitFor("the calendar colour", () -> CalendarDayNameLabel.MOUSE_DAY_FILLED_WITH_DATA.equals(day.getForeground()));

		edt(() -> {
			// Edit loads the selected row into the inputs, and the next insert stores the changed
			// end time. 08:00 to 17:00 gives 9.0 hours, and the summary less the pause gives 8.5.
			table.setRowSelectionInterval(0, 0);
			((JButton) field(panel, "editTableButton")).doClick();
			((JComboBox<?>) field(panel, "endTimeComboBox")).setSelectedItem("17:00");
			((JButton) field(panel, "insertInTableButton")).doClick();
		});
		assertEquals("9.0", rows(table).get(0).get(3));
		assertEquals("9.0", Model.getInstance().getListOfIDs("8.4.2013").get(0).get(Model.getInstance().pos_hours));
		assertEquals("Summary of Hours: 8.5h", edt(() -> summary.getText()));

		edt(() -> {
			// Removing the only entry also removes the date from the model and brings overtime
			// back to its starting value.
			table.setRowSelectionInterval(0, 0);
			((JButton) field(panel, "removeFromTableButton")).doClick();
		});
		assertTrue(rows(table).isEmpty());
		assertNull(Model.getInstance().getListOfIDs("8.4.2013"));
		assertEquals("Summary of Hours: 0.0h", edt(() -> summary.getText()));
		assertEquals(overtimeBefore, overtime(), 0.001f);

		// a company without projects
		edt(() -> {
			// The company is added straight to the model, and firing the update event makes the
			// panel's company box list it.
			Model.getInstance().addCompany("No Projects");
			Model.getInstance().fireUpdateXMLEvent();
		});
		// The insert opens a message about the missing project, so it runs through later; no row
		// is added.
		later(() -> {
			((JComboBox<?>) field(panel, "companyComboBox")).setSelectedItem("No Projects");
			((JButton) field(panel, "insertInTableButton")).doClick();
		});
		assertTrue(answer("OK").contains("Please insert/select a project!"));
		assertTrue(rows(table).isEmpty());
	}

	@Test
	public void payingOvertimeAddsNegativeHours() {
		float overtimeBefore = overtime();
		edt(() -> menuItem(frame, "Extra", "Pay Overtime").doClick());
		// This company has no projects, so adding hours for it is refused with a message.
		Model.getInstance().addCompany("No Projects");
		PayOvertimeDialog dialog = PayOvertimeDialog.getInstance();
		waitFor("the pay overtime dialog", () -> dialog.isShowing());
		CalendarPanel calendar = field(dialog, "calendarPanel");
		// Saturday 20.4.2013
		showMonth(calendar, 3, 2013);
		// Month index 3 is April, and 20.4.2013 is a Saturday.
		selectDay(calendar, 20);
		later(() -> {
			((JComboBox<?>) field(dialog, "companyComboBox")).setSelectedItem("No Projects");
			((JTextField) field(dialog, "hoursTextfield")).setText("4");
			((JButton) field(dialog, "addJButton")).doClick();
		});
		assertTrue(answer("OK").contains("There is no workpackage selected!"));
		assertNull(Model.getInstance().getListOfIDs("20.4.2013"));
		// With a company that has a project and workpackage, the hours are added and the dialog is
		// closed in the same edt block.
		edt(() -> {
			((JComboBox<?>) field(dialog, "companyComboBox")).setSelectedItem("ACME");
			((JTextField) field(dialog, "hoursTextfield")).setText("4");
			((JButton) field(dialog, "addJButton")).doClick();
			((JButton) field(dialog, "closeJButton")).doClick();
		});
		// Paid overtime is stored as an entry with empty times and the hours negated as -4, under
		// the first project and workpackage, Project and Test.
		assertEquals(Arrays.asList("", "", "", "-4", "ACME", "Project", "Test", ""),
				Model.getInstance().getListOfIDs("20.4.2013").get(0));
		// The negative entry lowers the total by the 4 paid hours.
		assertEquals(overtimeBefore - 4f, overtime(), 0.001f);
		// Waits until the main frame is enabled after the dialog has closed.
		waitFor("the main window back", () -> frame.isEnabled());
	}

	@Test
	public void workedHoursAreViewedADayAndExported() throws Exception {
		ViewWorkedHoursDialog view = ViewWorkedHoursDialog.getInstance();
		openViewOnMarch2013("View Worked Hours", view);
		JTable table = field(view, "monthTable");
		// The table fills after the view opens. The 6 rows are three dated rows, each followed by
		// a blank row.
		waitFor("the worked hours", () -> table.getRowCount() == 6);
		assertEquals(Arrays.asList(Arrays.asList("11.03.2013 (Mon)", "8.0"), Arrays.asList("", ""),
				Arrays.asList("12.03.2013 (Tue)", "8.0"), Arrays.asList("", ""), Arrays.asList("16.03.2013 (Sat)", "2.0"),
				Arrays.asList("", "")), rows(table));
		// 18.0 = 8.0 + 8.0 + 2.0 from the three dated rows.
		assertEquals("Summary of monthly Hours: 18.0 (16.0)", ((JLabel) field(view, "summaryMonthHoursLabel")).getText());

		String csv = exportCsv(view, "worked.csv");
		// The CSV starts with the configured name and the chosen range, and its hours use a comma
		// as decimal separator, as in 8,0.
		assertTrue(csv, csv.startsWith("Name:;Max Mustermann;\nRange of Date:;1.3.2013;-;31.3.2013\n"));
		assertTrue(csv, csv.contains("12.03.2013 (Tue);8,0;\n"));
		edt(() -> view.setVisible(false));
	}

	@Test
	public void recordsAreViewedARecordExportedAndTheirAccountCopied() throws Exception {
		ViewRecordsOfMonthDialog view = ViewRecordsOfMonthDialog.getInstance();
		openViewOnMarch2013("View Records of Month", view);
		JTable table = field(view, "monthTable");
		// Columns are found by their header names rather than fixed indices.
		waitFor("the records", () -> table.getRowCount() == 10);
		List<List<String>> rows = rows(table);
		List<String> header = edt(() -> {
			List<String> names = new ArrayList<String>();
			for (int col = 0; col < table.getColumnCount(); col++) {
				names.add(table.getColumnName(col));
			}
			return names;
		});
		List<String> first = rows.get(0);
		assertEquals("11.03.2013 (Mon)", first.get(header.indexOf("Date")));
		assertEquals("4711", first.get(header.indexOf("Account")));
		assertEquals("design", first.get(header.indexOf("Notice")));
		assertEquals("8.0", first.get(header.indexOf("Result")));
		// Row 4 is the row whose account 4712 is copied below.
		assertEquals("4712", rows.get(4).get(header.indexOf("Account")));
		assertEquals("4.0", rows.get(4).get(header.indexOf("Result")));
		assertEquals("8.0", rows.get(5).get(header.indexOf("Result")));

		edt(() -> {
			table.setRowSelectionInterval(4, 4);
			((JMenuItem) field(view, "copyJMenuItem")).doClick();
		});
		// The copy item puts the selected row's account on the system clipboard.
		assertEquals("4712", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

		String csv = exportCsv(view, "records.csv");
		assertTrue(csv, csv.contains("11.03.2013 (Mon);"));
		assertTrue(csv, csv.contains(";4712;"));
		edt(() -> view.setVisible(false));
	}

	@Test
	public void workpackagesAreSummedGroupedByAccountAndExported() throws Exception {
		ViewWorkpackageOfMonthDialog view = ViewWorkpackageOfMonthDialog.getInstance();
		openViewOnMarch2013("View Workpackage of Month", view);
		JTable table = field(view, "monthTable");
		// The rows are compared as sets, so their order in the table does not matter.
		waitFor("the workpackages", () -> table.getRowCount() == 2);
		assertEquals(new HashSet<List<String>>(Arrays.asList(Arrays.asList("ACME", "Project", "WP", "4711", "12.0"),
				Arrays.asList("ACME", "Project", "Test", "4712", "6.0"))), new HashSet<List<String>>(rows(table)));
		assertEquals("Summary of monthly Hours: 18.0", ((JLabel) field(view, "summaryMonthHoursLabel")).getText());

		edt(() -> ((JCheckBox) field(view, "groupAccountJCheckBox")).doClick());
		List<List<String>> grouped = rows(table);
		// After grouping by account, rows with blank text columns carry the account sums 12.0 and
		// 6.0.
		assertTrue(grouped.toString(), grouped.contains(Arrays.asList("", "", "", "", "12.0")));
		assertTrue(grouped.toString(), grouped.contains(Arrays.asList("", "", "", "", "6.0")));

		String csv = exportCsv(view, "workpackages.csv");
		// The export keeps the full rows and writes hours with a comma decimal.
		assertTrue(csv, csv.contains("ACME;Project;Test;4712;6,0;"));
		edt(() -> view.setVisible(false));
	}

	@Test
	public void theOvertimeCsvListsEveryEntryAndTheSum() throws Exception {
		// The menu item writes HourList.csv in the working directory without a file chooser, so
		// only the success message needs an answer.
		File csv = new File("HourList.csv");
		later(() -> menuItem(frame, "Extra", "Generate CSV-File").doClick());
		assertTrue(answer("OK").contains("Generation of CSV file was successful!"));
		String content = read(csv);
		assertTrue(content, content.startsWith("Date;Company;Project;Workpackage;Account;needed default work hours;worked hours;Pause\n"));
		// For 11.3.2013 the row shows 8,0 expected hours, 9,0 worked hours and a 1,0 pause, in the
		// order of the header.
		assertTrue(content, content.contains("11.3.2013;ACME;Project;WP;4711;8,0;9,0;1,0\n"));
		assertTrue(content, content.contains(";ACME;Project;Test;4712;0,0;4,5;0,5\n"));
		// The configured offset is written with a dot, unlike the hours, which use a comma.
		assertTrue(content, content.contains(";OvertimeOffset: 0.0\n"));
	}
}
