/*
 * Drives the configuration and proxy dialogs of the running main window and checks their effects.
 * These are the files saved under config, the values ConfigReader rereads, the generated holidays
 * coloured in the calendar, and a background image painted behind the edit panel. The program is
 * started once for the class with a data file from TestSupport. All tests share the
 * WorkHoursJFrame singleton, so each test reopens the dialog it needs from the Extra menu.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.dayLabel;
import static support.TestSupport.edt;
import static support.TestSupport.field;
import static support.TestSupport.find;
import static support.TestSupport.menuItem;
import static support.TestSupport.read;
import static support.TestSupport.showMonth;
import static support.TestSupport.waitFor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.brisadex.CalendarDayNameLabel;
import org.brisadex.CalendarPanel;
import org.junit.BeforeClass;
import org.junit.Test;

import base.ConfigReader;
import base.Model;
import support.TestSupport;

public class ConfigurationTest {

	private static WorkHoursJFrame frame;
	private static File dataFile;

	@BeforeClass
	public static void start() throws Exception {
		dataFile = TestSupport.startWithDataFile("configuration.xml");
		frame = WorkHoursJFrame.getInstance();
	}

	/**
	 * Clicks Extra then Configuration inside edt, and polls until the singleton dialog is showing
	 * before any of its fields is touched.
	 */
	private static ConfigurationDialog openConfiguration() {
		edt(() -> menuItem(frame, "Extra", "Configuration").doClick());
		ConfigurationDialog dialog = ConfigurationDialog.getInstance();
		waitFor("the configuration", () -> dialog.isShowing());
		return dialog;
	}

	/**
	 * Chooses Holiday for the three holiday boxes and Pause for the three pause boxes. The
	 * configuration tests call it before saving or generating holidays.
	 */
	private static void selectHolidayWorkpackage(ConfigurationDialog dialog) {
		edt(() -> {
			((JComboBox<?>) field(dialog, "holidayCompanyJComboBox")).setSelectedItem("Holiday");
			((JComboBox<?>) field(dialog, "holidayProjectJComboBox")).setSelectedItem("Holiday");
			((JComboBox<?>) field(dialog, "holidayWorkpackageJComboBox")).setSelectedItem("Holiday");
			((JComboBox<?>) field(dialog, "pauseCompanyJComboBox")).setSelectedItem("Pause");
			((JComboBox<?>) field(dialog, "pauseProjectJComboBox")).setSelectedItem("Pause");
			((JComboBox<?>) field(dialog, "pauseWorkpackageJComboBox")).setSelectedItem("Pause");
		});
	}

	/**
	 * Returns the text of the main window's status label, read inside edt.
	 */
	private static String status() {
		return edt(() -> ((JLabel) field(frame, "statusLabel")).getText());
	}

	@Test
	public void theConfigurationIsSavedAndReadBack() throws Exception {
		ConfigurationDialog dialog = openConfiguration();
		selectHolidayWorkpackage(dialog);
		// All field changes and the save click run in one edt block, so the dialog holds every
		// value when it saves.
		edt(() -> {
			((JTextField) field(dialog, "preNameJTextField")).setText("Erika");
			((JTextField) field(dialog, "lastNameJTextField")).setText("Musterfrau");
			((JComboBox<?>) field(dialog, "companyJComboBox")).setSelectedItem("ACME");
			((JComboBox<?>) field(dialog, "lafJComboBox")).setSelectedItem("Nimbus");
			((JSpinner) field(dialog, "dayWorkhoursJSpinner")).setValue(7);
			((JSpinner) field(dialog, "overtimeJSpinner")).setValue(10);
			((JSpinner) field(dialog, "toasterHeightJSpinner")).setValue(120);
			((JTextField) field(dialog, "defaultFilePathJTextField")).setText(dataFile.getPath());
			((AbstractButton) field(dialog, "saveJButton")).doClick();
		});
		// Saving reports on the main window's status label and hides the dialog.
		assertEquals("Configuration is saved!", status());
		assertFalse(dialog.isVisible());

		// The saved file is checked as raw text for key=value lines, and the keys differ in case,
		// such as PreName and regularDayWorkHours.
		String saved = read(new File("config/workHourManager.cfg"));
		assertTrue(saved, saved.contains("PreName=Erika\n"));
		// The spinner value 7 is written as the float 7.0.
		assertTrue(saved, saved.contains("regularDayWorkHours=7.0\n"));
		assertTrue(saved, saved.contains("holidayworkpackage=Holiday\n"));
		ConfigReader reader = ConfigReader.getInstance();
		// Rereads the file so that the getters return what was saved.
		reader.readConfigFile();
		assertEquals("Musterfrau", reader.getLastName());
		assertEquals("ACME", reader.getCompany());
		assertEquals("Nimbus", reader.getLaf());
		assertEquals(7.0f, reader.getRegularDayWorkHours(), 0f);
		assertEquals(10.0f, reader.getOvertimeOffset(), 0f);
		assertEquals(120, reader.getToasterMessageHeight());
		assertEquals(dataFile.getPath(), reader.getDefaultFilePath());
		assertEquals("Pause", reader.getPauseWorkpackage());
	}

	@Test
	public void holidaysAreGeneratedForTheChosenYearsAndShownRed() {
		ConfigurationDialog dialog = openConfiguration();
		selectHolidayWorkpackage(dialog);
		edt(() -> {
			((JComboBox<?>) field(dialog, "holidayGenerateStartJComboBox")).setSelectedItem(2013);
			((JComboBox<?>) field(dialog, "holidayGenerateEndJComboBox")).setSelectedItem(2014);
			// Checks that the generate button is enabled with the choices made above before
			// clicking it.
			assertTrue(((AbstractButton) field(dialog, "holidayGenerateJButton")).isEnabled());
			((AbstractButton) field(dialog, "holidayGenerateJButton")).doClick();
			((AbstractButton) field(dialog, "cancelJButton")).doClick();
		});
		Model model = Model.getInstance();
		// 1.4.2013 and 21.4.2014 both lie in the chosen years 2013 to 2014. get(0) reads the entry
		// with id 0.
		assertEquals("Holiday", model.getListOfIDs("1.4.2013").get(0).get(model.pos_workpackage));
		assertEquals("Holiday", model.getListOfIDs("21.4.2014").get(0).get(model.pos_notice));

		CalendarPanel calendar = field(find(frame.getContentPane(), EditionPanel.class), "calendarPanel");
		// Month index 3 is April. Day 1 carries the holiday generated above, while day 2 must stay
		// black.
		showMonth(calendar, 3, 2013);
		// Refreshes the calendar so its day labels take up the new entries before their colours
		// are read.
		edt(() -> calendar.updateUI());
		assertEquals(CalendarDayNameLabel.MOUSE_DAY_FILLED_HOLIDAY, edt(() -> dayLabel(calendar, 1).getForeground()));
		assertEquals(Color.black, edt(() -> dayLabel(calendar, 2).getForeground()));
	}

	@Test
	public void theProxyConfigurationIsSavedAndReadBack() throws Exception {
		edt(() -> menuItem(frame, "Extra", "Proxy Configuration").doClick());
		ProxyConfigurationDialog dialog = ProxyConfigurationDialog.getInstance();
		waitFor("the proxy configuration", () -> dialog.isShowing());
		edt(() -> {
			((JTextField) field(dialog, "proxyJTextField")).setText("127.0.0.1");
			((JTextField) field(dialog, "portJTextField")).setText("3128");
			((AbstractButton) field(dialog, "isProxyActiveJCheckBox")).setSelected(true);
			((AbstractButton) field(dialog, "saveJButton")).doClick();
		});
		assertEquals("Proxy Configuration is saved!", status());
		String saved = read(new File("config/proxySettings.cfg"));
		assertTrue(saved, saved.contains("Port=3128\n"));
		ConfigReader reader = ConfigReader.getInstance();
		reader.readProxyFile();
		assertEquals("127.0.0.1", reader.getProxy());
		assertEquals(3128, reader.getPort());
		assertTrue(reader.isProxyActive());
	}

	@Test
	public void theBackgroundImageIsDrawnBehindTheEditPanel() throws Exception {
		// A solid red 20 by 20 image gives a single colour to compare the painted pixel against.
		BufferedImage red = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = red.getGraphics();
		graphics.setColor(Color.red);
		graphics.fillRect(0, 0, 20, 20);
		// The absolute path is typed into the dialog, so the image is found regardless of how the
		// dialog resolves relative paths.
		File image = new File("background.png").getAbsoluteFile();
		ImageIO.write(red, "png", image);

		ConfigurationDialog dialog = openConfiguration();
		selectHolidayWorkpackage(dialog);
		edt(() -> {
			((AbstractButton) field(dialog, "showBackgroundImageJCheckBox")).setSelected(true);
			((JTextField) field(dialog, "backgroundImageJTextField")).setText(image.getPath());
			((JSlider) field(dialog, "backgroundOpacityJSlider")).setValue(10);
			((AbstractButton) field(dialog, "saveJButton")).doClick();
		});

		EditionPanel editionPanel = find(frame.getContentPane(), EditionPanel.class);
		int pixel = edt(() -> {
			// Paints the whole panel into an offscreen image inside edt. It then samples the pixel
			// 2 past the west panel's width at half the panel's height.
			BufferedImage painted = new BufferedImage(editionPanel.getWidth(), editionPanel.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = painted.getGraphics();
			editionPanel.paint(g);
			g.dispose();
			// the gap between the calendar and the edit panel
			JPanel west = field(editionPanel, "westPanel");
			return painted.getRGB(west.getWidth() + 2, editionPanel.getHeight() / 2);
		});
		// An exact match with the image's red shows that the background is painted at that spot
		// with the settings just saved.
		assertEquals(Color.red.getRGB(), pixel);
	}
}
