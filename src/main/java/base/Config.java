/*
 * Holds the names and defaults shared by the reader and writer: both config file paths relative to
 * the working directory, the property keys used in those files, and fallback values. Because
 * ConfigReader and ConfigWriter both extend it, a key renamed here changes what both read and
 * write, so existing files that use the old key stop being recognized.
 */
package base;

public class Config {

	/// config file paths
	protected final String configFilePath = "config/workHourManager.cfg";
	protected final String proxyConfigFilePath = "config/proxySettings.cfg";

	/// proxy config names
	protected final String cfgProxy = "Proxy";
	protected final String cfgPort = "Port";
	protected final String cfgIsProxyActive = "IsProxyActive";

	/// config names
	protected final String cfgOvertimeOffset = "OvertimeOffset";
	protected final String cfgPreName = "PreName";
	protected final String cfgLastName = "LastName";
	protected final String cfgCompany = "Company";
	protected final String cfgLaf = "LAF";
	protected final String cfgIsBackgroundImage = "isBackgroundImage";
	protected final String cfgBackgroundImagePath = "backgroundImagePath";
	protected final String cfgBackgroundImageOpacity = "backgroundOpacity";
	protected final String cfgRegularDayWorkHours = "regularDayWorkHours";
	protected final String cfgToasterMessageHeight = "toasterMessageHeight";
	protected final String cfgDefaultFilePath = "defaultFilePath";
	protected final String cfgHolidayCompany = "holidaycompany";
	protected final String cfgHolidayProject = "holidayproject";
	protected final String cfgHolidayWorkpackage = "holidayworkpackage";
	protected final String cfgPauseCompany = "pausecompany";
	protected final String cfgPauseProject = "pauseproject";
	protected final String cfgPauseWorkpackage = "pauseworkpackage";

	/// defaults
	protected final float defaultOvertimeOffset = 0.0f;
	protected final int defaultToasterHeight = 100;
	protected final String defaultPreName = "Max";
	protected final String defaultLastName = "Mustermann";
	protected final int defaultPort = 80;
	protected final boolean defaultIsProxyActive = false;

}
