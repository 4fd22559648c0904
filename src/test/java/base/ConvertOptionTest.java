/*
 * Runs base.Main in a separate JVM with the -c -h -x options on a data file holding one entry. The
 * test checks that the process exits with 0, prints its completion message, recalculates the
 * entry's hours and writes a version into the file.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import support.TestSupport;

public class ConvertOptionTest {

	@Test
	public void theHoursOfADataFileAreConvertedAndWrittenBack() throws Exception {
		TestSupport.resetConfig();
		File file = new File("to-convert.xml");
		Files.write(file.toPath(), ("<workHours><date date=\"11.3.2013\"><id id=\"0\" isHourSet=\"false\">"
				+ "<startTime startTime=\"08:00\"/><endTime endTime=\"16:15\"/><hours hours=\"1.0\"/><pause pause=\"00:00\"/>"
				+ "<company company=\"ACME\"/><project project=\"P\"/><workpackage workpackage=\"W\"/><notice notice=\"\"/>"
				+ "</id></date></workHours>").getBytes("UTF-8"));

		File output = new File("convert-output.txt");
		// Uses the same java executable and class path as the test run. Standard error is merged
		// into the output file, so any failure text ends up in the printed string.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "base.Main", "-c", "-h", "-x", file.getPath())
				.redirectErrorStream(true).redirectOutput(output).start();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue());
		String printed = TestSupport.read(output);
		assertTrue(printed, printed.contains("The Conversion is done!"));
		String converted = TestSupport.read(file);
		// 08:00 to 16:15 with a 00:00 pause gives 8.25 hours. This replaces the stored 1.0 because
		// the entry is marked isHourSet false.
		assertTrue(converted, converted.contains("<hours hours=\"8.25\" />"));
		assertTrue(converted, converted.contains("&lt;b&gt;Version: v2.9.8&lt;/b&gt;"));
	}
}
