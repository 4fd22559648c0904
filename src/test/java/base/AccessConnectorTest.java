/*
 * Tests AccessConnector.readAllCompanies by capturing what it prints. With the DB file in place,
 * its company rows appear on standard output. With that file renamed away, an SQLException appears
 * on standard error.
 */
package base;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class AccessConnectorTest {

	/**
	 * Swaps both streams for in-memory buffers and restores them in finally, so a failing read
	 * cannot leave System.out redirected. Index 0 holds standard output and index 1 standard
	 * error.
	 */
	private static String[] readAllCompanies() {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(errors, true));
		try {
			new AccessConnector().readAllCompanies();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return new String[] { printed.toString(), errors.toString() };
	}

	@Test
	public void theRowsOfTblCompanyArePrinted() {
		String printed = readAllCompanies()[0];
		assertTrue(printed, printed.contains("1\t|\tExample Engineering\t|\t"));
		assertTrue(printed, printed.contains("3\t|\tDemo Software\t|\t"));
	}

	@Test
	public void withoutTheDatabaseFileTheSQLExceptionIsPrinted() {
		File database = new File("DB");
		File moved = new File("DB.moved");
		assertTrue(database.renameTo(moved));
		try {
			String[] printed = readAllCompanies();
			assertTrue(printed[1], printed[1].contains("SQLException"));
			assertTrue(printed[0], !printed[0].contains("Time needed"));
		} finally {
			// Renames the file back even when an assertion fails, so later tests still find DB.
			assertTrue(moved.renameTo(database));
		}
	}
}
