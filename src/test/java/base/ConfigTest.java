/*
 * Tests the round trip between the ConfigWriter and ConfigReader singletons on a configuration
 * that TestSupport resets once for the class. Values stored by the writer are read back by the
 * reader, and unparsable numbers fall back to their defaults.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import support.TestSupport;

public class ConfigTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	@Test
	public void theConfigurationWrittenIsReadBack() {
		ConfigWriter writer = ConfigWriter.getInstance();
		writer.setPreName("Erika");
		writer.setBackgroundImage(true);
		writer.setBackgroundOpacity(0.3f);
		writer.setRegularDayWorkHours(7.5f);
		writer.setOvertimeOffset(-2.0f);
		writer.setPausecompany("Break");
		assertTrue(writer.storeConfigData());

		ConfigReader reader = ConfigReader.getInstance();
		assertEquals("Erika", reader.getPreName());
		// The last name is not set in this test, so this checks the value that resetConfig left.
		assertEquals("Mustermann", reader.getLastName());
		assertTrue(reader.isBackgroundImage());
		assertEquals(0.3f, reader.getBackgroundOpacity(), 0f);
		assertEquals(7.5f, reader.getRegularDayWorkHours(), 0f);
		assertEquals(-2.0f, reader.getOvertimeOffset(), 0f);
		assertEquals("Break", reader.getPauseCompany());
	}

	@Test
	public void invalidNumbersFallBackToTheirDefaults() throws Exception {
		ConfigWriter.getInstance().setPort("no port");
		ConfigWriter.getInstance().setProxyActive(false);
		// A port that is not a number is stored without failing, and the reader then returns the
		// default 80.
		assertTrue(ConfigWriter.getInstance().storeProxyConfigData());
		assertEquals(80, ConfigReader.getInstance().getPort());
		assertFalse(ConfigReader.getInstance().isProxyActive());

		// Writes the proxy file directly, bypassing the writer, so that a port with trailing
		// letters reaches the parser. The expected 80 is the fallback, not the number parsed from
		// it.
		TestSupport.writeConfig("proxySettings.cfg", "Proxy=proxy.local", "Port=80a", "IsProxyActive=true");
		ConfigReader.getInstance().readProxyFile();
		assertEquals("proxy.local", ConfigReader.getInstance().getProxy());
		assertEquals(80, ConfigReader.getInstance().getPort());
		assertTrue(ConfigReader.getInstance().isProxyActive());

		// Overwrites only the OvertimeOffset key, and the reread value falls back to 0.0.
		TestSupport.setConfigValue("OvertimeOffset", "none");
		ConfigReader.getInstance().readConfigFile();
		assertEquals(0.0f, ConfigReader.getInstance().getOvertimeOffset(), 0f);
	}
}
