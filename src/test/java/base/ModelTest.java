/*
 * Exercises the Model singleton directly: day entries keyed by date strings such as 11.3.2013,
 * overtime totals, generated holidays, date-range collection, hour recalculation, conversion of
 * older file formats, and the tree of companies, projects and workpackages. The configuration is
 * reset once for the class, and newXMLFile gives each test an empty document because the singleton
 * keeps state between tests. getListOfIDs returns a map from entry id to a list of eight strings,
 * read through the model's pos_ indices.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import base.type.DayWorkhoursType;
import base.type.Workpackage;
import support.TestSupport;

public class ModelTest {

	private final Model model = Model.getInstance();

	@BeforeClass
	public static void setUpConfig() throws Exception {
		TestSupport.resetConfig();
	}

	@Before
	public void newFile() {
		// Without this reset, entries left by earlier tests would change the counts and overtime
		// asserted here.
		model.newXMLFile();
	}

	/**
	 * Fixes the project and workpackage names and leaves the notice unset, which the list form
	 * shows as an empty string.
	 */
	static DayWorkhoursType entry(String company, String start, String end, String pause, String hours) {
		DayWorkhoursType entry = new DayWorkhoursType();
		entry.setCompany(company);
		entry.setProject("Project");
		entry.setWorkpackage("WP");
		entry.setStartTime(start);
		entry.setEndTime(end);
		entry.setPause(pause);
		entry.setHours(hours);
		return entry;
	}

	private List<ArrayList<String>> entriesOf(String date) {
		HashMap<Integer, ArrayList<String>> ids = model.getListOfIDs(date);
		// Returns null when getListOfIDs has nothing for the date, and otherwise the entries'
		// lists in the map's iteration order.
		return ids == null ? null : new ArrayList<ArrayList<String>>(ids.values());
	}

	private File write(String name, String xml) throws Exception {
		File file = new File(name);
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void entriesAreAddedOnceEditedAndRemoved() {
		DayWorkhoursType work = entry("ACME", "08:00", "17:00", "01:00", "9.0");
		assertTrue(model.addDayWorkHours("11.3.2013", work, false));
		// Adding the same entry a second time is still reported as success, yet only one row is
		// stored, as the next assertion checks.
		assertTrue(model.addDayWorkHours("11.3.2013", work, false));
		assertEquals(Arrays.asList(Arrays.asList("08:00", "17:00", "01:00", "9.0", "ACME", "Project", "WP", "")),
				entriesOf("11.3.2013"));

		DayWorkhoursType nothing = new DayWorkhoursType();
		nothing.setHours("1.0");
		// An entry with only its hours set is refused, and its date stays absent.
		assertFalse(model.addDayWorkHours("12.3.2013", nothing, false));
		assertNull(entriesOf("12.3.2013"));

		DayWorkhoursType longer = entry("ACME", "08:00", "18:00", "01:00", "10.0");
		assertTrue(model.editDayWorkHours("11.3.2013", work, longer));
		assertEquals("18:00", entriesOf("11.3.2013").get(0).get(model.pos_endTime));
		// The second edit fails because the old entry no longer exists after the first edit.
		assertFalse(model.editDayWorkHours("11.3.2013", work, longer));

		assertTrue(model.removeDayWorkHours("11.3.2013", longer));
		assertNull("the empty date is removed", entriesOf("11.3.2013"));
	}

	@Test
	public void overtimeCountsWeekdaysWeekendsHolidaysPausesAndTheOffset() {
		assertEquals(0f, model.getTotalOvertime(false), 0.001f);
		// Monday 11.3.2013: 9 hours less a pause of 1 hour, as expected
		model.addDayWorkHours("11.3.2013", entry("ACME", "08:00", "17:00", "01:00", "9.0"), false);
		// 9.0 hours less the 1.0 hour pause is 8. With the reset configuration this matches a
		// weekday's expected hours, so the total stays 0.
		assertEquals(0f, model.getTotalOvertime(false), 0.001f);
		// Tuesday: 10 hours less 30 minutes
		model.addDayWorkHours("12.3.2013", entry("ACME", "08:00", "18:00", "00:30", "10.0"), false);
		// 10.0 hours less a 0.5 hour pause is 9.5, which is 1.5 over the expected 8.
		assertEquals(1.5f, model.getTotalOvertime(false), 0.001f);
		// a second entry on the same day adds hours, not expected hours
		model.addDayWorkHours("12.3.2013", entry("ACME", "", "", "", "1.0"), true);
		assertEquals(2.5f, model.getTotalOvertime(false), 0.001f);
		// Saturday: no expected hours
		model.addDayWorkHours("16.3.2013", entry("ACME", "10:00", "13:00", "00:00", "3.0"), false);
		// Hours on a Saturday count fully: 2.5 + 3.0 = 5.5.
		assertEquals(5.5f, model.getTotalOvertime(false), 0.001f);
		// a holiday on Monday 1.4.2013: no expected hours
		DayWorkhoursType holiday = entry("Holiday", "", "", "", "0.0");
		holiday.setProject("Holiday");
		holiday.setWorkpackage("Holiday");
		model.addDayWorkHours("1.4.2013", holiday, false);
		assertEquals(5.5f, model.getTotalOvertime(false), 0.001f);
		// a weekday with only a short entry: the expected 8 hours are missing
		model.addDayWorkHours("2.4.2013", entry("ACME", "08:00", "12:00", "00:00", "4.0"), false);
		// 4.0 of the expected 8 hours leave 4 missing: 5.5 - 4.0 = 1.5.
		assertEquals(1.5f, model.getTotalOvertime(false), 0.001f);

		// The stored offset is added to the total: 1.5 + 10.0 = 11.5. The finally block stores 0.0
		// again so later tests see no offset.
		ConfigWriter.getInstance().setOvertimeOffset(10.0f);
		assertTrue(ConfigWriter.getInstance().storeConfigData());
		try {
			assertEquals(11.5f, model.getTotalOvertime(false), 0.001f);
		} finally {
			ConfigWriter.getInstance().setOvertimeOffset(0.0f);
			ConfigWriter.getInstance().storeConfigData();
		}
	}

	@Test
	public void holidaysOf2013AreGenerated() {
		// Generates the holidays of 2013 only. Each listed date must get exactly one entry with
		// empty times, 0.0 hours and Holiday in the company, project, workpackage and notice
		// fields.
		assertTrue(model.calculateHolidays(2013, 2013));
		for (String date : new String[] { "1.1.2013", "29.3.2013", "31.3.2013", "1.4.2013", "1.5.2013", "9.5.2013",
				"19.5.2013", "20.5.2013", "3.10.2013", "25.12.2013", "26.12.2013" }) {
			List<ArrayList<String>> entries = entriesOf(date);
			assertEquals(date, 1, entries.size());
			assertEquals(date, Arrays.asList("", "", "", "0.0", "Holiday", "Holiday", "Holiday", "Holiday"), entries.get(0));
		}
		// Days next to generated holidays remain without entries.
		assertNull(entriesOf("28.3.2013"));
		assertNull(entriesOf("21.5.2013"));
	}

	@Test
	public void dateDataIsCollectedAcrossMonthsAndAcrossAYearEnd() {
		for (String date : new String[] { "14.12.2012", "15.12.2012", "20.12.2012", "5.1.2013", "10.1.2013",
				"11.1.2013", "28.2.2013", "1.3.2013", "20.3.2013", "15.4.2013", "16.4.2013" }) {
			model.addDayWorkHours(date, entry("ACME", "", "", "", "1.0"), false);
		}
		// Keys pass through a TreeSet, so they are ordered as strings, not as dates. The range
		// includes both of its ends, 1.3.2013 and 15.4.2013, and leaves out 28.2.2013 and
		// 16.4.2013.
		assertEquals(Arrays.asList("1.3.2013", "15.4.2013", "20.3.2013"),
				new ArrayList<String>(new java.util.TreeSet<String>(model.collectDateData(1, 3, 2013, 15, 4, 2013).keySet())));
		// Checks a range across the year end: 14.12.2012 and 11.1.2013 fall outside it, while
		// 15.12.2012 and 10.1.2013 are its ends.
		assertEquals(Arrays.asList("10.1.2013", "15.12.2012", "20.12.2012", "5.1.2013"),
				new ArrayList<String>(new java.util.TreeSet<String>(model.collectDateData(15, 12, 2012, 10, 1, 2013).keySet())));
		assertEquals("1.0", model.collectDateData(20, 3, 2013, 20, 3, 2013).get("20.3.2013").get(0).get(model.pos_hours));
	}

	@Test
	public void convertXMLDateHoursRecalculatesHoursNotSetByHand() throws Exception {
		String id = "<startTime startTime=\"08:00\"/><endTime endTime=\"17:30\"/><hours hours=\"1.0\"/>"
				+ "<pause pause=\"00:00\"/><company company=\"ACME\"/><project project=\"Project\"/>"
				+ "<workpackage workpackage=\"WP\"/><notice notice=\"\"/></id></date>";
		File file = write("convert.xml", "<workHours><version version=\"&lt;b&gt;Version: v2.9.8&lt;/b&gt;\"/>"
				+ "<date date=\"11.3.2013\"><id id=\"0\" isHourSet=\"false\">" + id
				+ "<date date=\"12.3.2013\"><id id=\"0\" isHourSet=\"true\">" + id
				+ "<date date=\"13.3.2013\"><id id=\"0\">" + id + "</workHours>");
		model.openXML(file.getPath());
		// Only the entry marked isHourSet false is recalculated: 08:00 to 17:30 with no pause
		// gives 9.5. The entry marked true and the one without the attribute keep 1.0.
		model.convertXMLDateHours();
		assertEquals("9.5", entriesOf("11.3.2013").get(0).get(model.pos_hours));
		assertEquals("1.0", entriesOf("12.3.2013").get(0).get(model.pos_hours));
		assertEquals("1.0", entriesOf("13.3.2013").get(0).get(model.pos_hours));
		// writeXML with an empty name writes to the opened file, and the written entries carry the
		// isHourSet attribute.
		assertTrue(model.writeXML(""));
		assertTrue(TestSupport.read(file).contains("<id id=\"0\" isHourSet=\"false\">"));
	}

	@Test
	public void filesOfOlderVersionsAreConvertedWhenOpened() throws Exception {
		String id = "<startTime startTime=\"08:00\"/><endTime endTime=\"17:00\"/><hours hours=\"9.0\"/>"
				+ "<company company=\"ACME\"/><project project=\"Project\"/><workpackage workpackage=\"WP\"/>";
		// before 2.2 the pause was stored a day, as hours
		File old = write("old.xml", "<workHours><date date=\"11.3.2013\"><pause pause=\"0.5\"/><id id=\"0\">" + id
				+ "</id></date><date date=\"12.3.2013\"><id id=\"0\">" + id + "</id></date><date date=\"13.3.2013\"/></workHours>");
		// Opening a file without a version moves the day-level pause of 0.5 hours onto its entry
		// as 00:30 and gives entries without a pause 00:00. It also drops the date element that
		// has no entries and leaves a backup whose name ends with the weekday number from
		// Date.getDay.
		model.openXML(old.getPath());
		assertEquals("00:30", entriesOf("11.3.2013").get(0).get(model.pos_pause));
		assertEquals("00:00", entriesOf("12.3.2013").get(0).get(model.pos_pause));
		assertNull("the empty date is removed", entriesOf("13.3.2013"));
		assertTrue(new File("old.xml_backup_day_" + new java.util.Date().getDay()).exists());

		// 2.2 stored the pause an entry, as hours
		File v22 = write("v22.xml", "<workHours><version version=\"&lt;b&gt;Version: v2.2&lt;/b&gt;\"/><date date=\"11.3.2013\"><id id=\"0\">"
				+ id + "<pause pause=\"0.75\"/></id></date></workHours>");
		// For a file marked v2.2, the entry-level pause of 0.75 hours becomes 00:45.
		model.openXML(v22.getPath());
		assertEquals("00:45", entriesOf("11.3.2013").get(0).get(model.pos_pause));
		// Writing back replaces the old version string with the current one.
		assertTrue(model.writeXML(""));
		assertTrue(TestSupport.read(v22).contains("&lt;b&gt;Version: v2.9.8&lt;/b&gt;"));
	}

	@Test
	public void companiesProjectsAndWorkpackagesAreAddedHiddenRenamedAndDeleted() {
		String company = "Müller & Co. 1";
		assertTrue(model.addCompany(company));
		// A company name that already exists is refused.
		assertFalse(model.addCompany(company));
		assertTrue(model.addCompany("Other"));
		assertEquals(Arrays.asList(company, "Other"), model.getAllCompanies());

		assertTrue(model.addProject(company, "Project 1", false));
		assertTrue(model.addProject(company, "Project 2", true));
		// A project name that already exists in the company is refused.
		assertFalse(model.addProject(company, "Project 1", false));
		// With false, only visible projects are listed; with true, hidden ones are included as
		// well.
		assertEquals(Arrays.asList("Project 1"), model.getAllProjectsOfCompany(company, false));
		assertEquals(Arrays.asList("Project 1", "Project 2"), model.getAllProjectsOfCompany(company, true));
		assertTrue(model.getProject(company, "Project 2").isHidden());
		model.modifyProject(company, "Project 1", true);
		assertTrue(model.getProject(company, "Project 1").isHidden());
		// After Project 1 is hidden, the company has no visible project left.
		assertTrue(model.getAllProjectsOfCompany(company, false).isEmpty());

		assertTrue(model.addWorkPackage(company, "Project 1", "WP 1", "4711", false));
		assertTrue(model.addWorkPackage(company, "Project 1", "WP 2", "4712", true));
		// A workpackage name that already exists in the project is refused, even with a different
		// account number.
		assertFalse(model.addWorkPackage(company, "Project 1", "WP 1", "9999", false));
		assertEquals("4712", model.getWorkPackageAccount(company, "Project 1", "WP 2"));
		assertTrue(model.getWorkPackage(company, "Project 1", "WP 2").isHidden());
		List<Workpackage> visible = model.getAllWorkpackagesForProject(company, "Project 1", false);
		assertEquals(1, visible.size());
		assertEquals("4711", visible.get(0).getAccountNumber());

		// WP 1 and WP 2 stand under the same XML element name: the named one goes
		assertTrue(model.deleteWorkPackage(company, "Project 1", "WP 2", "4712"));
		assertEquals("4711", model.getWorkPackageAccount(company, "Project 1", "WP 1"));
		assertNull(model.getWorkPackage(company, "Project 1", "WP 2"));

		// renaming, as Edit Project Data does it: the entries follow the new name
		DayWorkhoursType work = entry(company, "08:00", "17:00", "01:00", "9.0");
		work.setProject("Project 1");
		work.setWorkpackage("WP 1");
		model.addDayWorkHours("11.3.2013", work, false);
		model.deleteWorkPackage(company, "Project 1", "WP 1", "4711");
		model.addWorkPackage(company, "Project 1", "Design", "4711", false);
		// The new workpackage is added first with the old account number, and modifyWorkpackage
		// then moves the day entries from WP 1 to Design.
		model.modifyWorkpackage(company, "Project 1", "WP 1", "Design", false);
		assertEquals("Design", entriesOf("11.3.2013").get(0).get(model.pos_workpackage));
		assertEquals("4711", model.getWorkPackageAccount(company, "Project 1", "Design"));

		// Deleting a project or a company removes it from the later listings.
		assertTrue(model.deleteProject(company, "Project 2"));
		assertEquals(Arrays.asList("Project 1"), model.getAllProjectsOfCompany(company, true));
		assertTrue(model.deleteCompany(company));
		assertEquals(Arrays.asList("Other"), model.getAllCompanies());
	}
}
