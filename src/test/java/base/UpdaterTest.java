/*
 * Tests Updater against a local UpdateServer that serves the contents of Version.txt, reached by
 * pointing the proxy settings at the server's port. Each version case writes a web version, runs
 * updateIfNeeded with standard output captured and checks the printed verdict. The last case
 * checks the version the main window shows in its status label.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.edt;
import static support.TestSupport.field;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import gui.WorkHoursJFrame;
import support.TestSupport;
import updateserver.UpdateServer;

public class UpdaterTest {

	private static final File VERSION_FILE = new File("Version.txt");
	private static HttpServer server;

	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.resetConfig();
		// Port 0 lets the system pick a free port, which is read back later through getAddress.
		server = UpdateServer.start(0, VERSION_FILE);
	}

	@AfterClass
	public static void tearDown() {
		server.stop(0);
	}

	private static void pointProxyAt(int port) throws IOException {
		TestSupport.writeConfig("proxySettings.cfg", "Proxy=127.0.0.1", "Port=" + port, "IsProxyActive=true");
		ConfigReader.getInstance().readProxyFile();
	}

	private static String updateIfNeeded(String webVersion) throws IOException {
		// Changes what the server returns before each request, so the cases do not depend on their
		// order.
		Files.write(VERSION_FILE.toPath(), webVersion.getBytes());
		pointProxyAt(server.getAddress().getPort());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			new Updater().updateIfNeeded();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void aNewerWebVersionNeedsAnUpdate() throws Exception {
		assertTrue(updateIfNeeded("<b>Version: v3.0.0</b>\n").contains("Updater: Version needs to be updated"));
	}

	@Test
	public void theSameWebVersionIsIdentical() throws Exception {
		assertTrue(updateIfNeeded("<b>Version: v2.9.8</b>").contains("Updater: Version is identical with Web!"));
	}

	@Test
	public void anOlderWebVersionIsIdentical() throws Exception {
		// An older web version is reported as identical, not as one to install.
		assertTrue(updateIfNeeded("<b>Version: v2.8.9</b>").contains("Updater: Version is identical with Web!"));
	}

	@Test
	public void withNothingListeningTheWebVersionIsEmpty() throws Exception {
		int closedPort;
		// Binding and then closing a socket leaves a port with nothing listening. The request
		// fails there, and getCurrentWebVersion returns an empty string.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		pointProxyAt(closedPort);
		assertEquals("", new Updater().getCurrentWebVersion());
	}

	@Test
	public void theMainWindowShowsANewerVersionAtStart() throws Exception {
		Files.write(VERSION_FILE.toPath(), "<b>Version: v3.0.0</b>".getBytes());
		pointProxyAt(server.getAddress().getPort());
		WorkHoursJFrame frame = WorkHoursJFrame.getInstance();
		// Reads the private status label through TestSupport's field helper inside edt.
		String status = edt(() -> ((JLabel) field(frame, "statusLabel")).getText());
		assertTrue(status, status.contains("There is a new Version of the Workhour Manager (<b>Version: v3.0.0</b>)!"));
	}
}
