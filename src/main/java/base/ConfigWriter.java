/*
 * Keeps an editable copy of all settings and writes them back to the general and proxy settings
 * files. The private constructor copies every value from the ConfigReader singleton, callers
 * change fields through the setters, and storeConfigData or storeProxyConfigData then saves one
 * file and makes the reader reload it. The two store methods are independent, so changing proxy
 * fields and calling only storeConfigData leaves the proxy file untouched.
 */
package base;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public final class ConfigWriter extends Config {

	private static ConfigWriter instance;

	public String getConfigComments() {
		return configComments;
	}

	public void setConfigComments(String configComments) {
		this.configComments = configComments;
	}

	public String getHolidaycompany() {
		return holidaycompany;
	}

	public void setHolidaycompany(String holidaycompany) {
		this.holidaycompany = holidaycompany;
	}

	public String getHolidayproject() {
		return holidayproject;
	}

	public void setHolidayproject(String holidayproject) {
		this.holidayproject = holidayproject;
	}

	public String getHolidayworkpackage() {
		return holidayworkpackage;
	}

	public void setHolidayworkpackage(String holidayworkpackage) {
		this.holidayworkpackage = holidayworkpackage;
	}

	public String getPausecompany() {
		return pausecompany;
	}

	public void setPausecompany(String pausecompany) {
		this.pausecompany = pausecompany;
	}

	public String getPauseproject() {
		return pauseproject;
	}

	public void setPauseproject(String pauseproject) {
		this.pauseproject = pauseproject;
	}

	public String getPauseworkpackage() {
		return pauseworkpackage;
	}

	public void setPauseworkpackage(String pauseworkpackage) {
		this.pauseworkpackage = pauseworkpackage;
	}

	/**
	 * Setting the instance to null makes both store methods return false until getInstance builds
	 * a fresh copy from the reader.
	 */
	public static void setInstance(ConfigWriter instance) {
		ConfigWriter.instance = instance;
	}

	public String getDefaultFilePath() {
		return defaultFilePath;
	}

	public void setDefaultFilePath(String defaultFilePath) {
		this.defaultFilePath = defaultFilePath;
	}

	private ConfigWriter() {
		getCurrentConfigData();
	}

	/**
	 * Created on the first call by copying the reader's current values; later edits accumulate on
	 * this one shared object.
	 */
	public static ConfigWriter getInstance(){
		if (instance == null) {
			instance = new ConfigWriter();
		}
		return instance;
	}

	/// config comment
	private String configComments = "############################\n#          General          #\n#############################";
	private String proxyConfigComments = "############################\n#           PROXY           #\n#############################";

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	/**
	 * Parses the text; for example, "8080" stores 8080, while "" or "abc" stores the default 80.
	 */
	public void setPort(String port) {
		try {
			this.port = Integer.parseInt(port);
		} catch (NumberFormatException e) {
			this.port = defaultPort;
		}
	}

	public void setProxyActive(boolean isProxyActive) {
		this.isProxyActive = isProxyActive;
	}

	public String getProxy() {
		return proxy;
	}

	public int getPort() {
		return port;
	}

	public boolean isProxyActive() {
		return isProxyActive;
	}

	/// proxy
	private String proxy = "";
	private int port = 0;
	private boolean isProxyActive = false;


	/// config entries
	private float backgroundOpacity;
	private String backgroundImagePath;
	private String company;
	private boolean isBackgroundImage;
	private String laf;
	private float overtimeOffset;
	private String lastName;
	private String preName;
	private float regularDayWorkHours;
	private int toasterMessageHeight;
	private String defaultFilePath;
	private String holidaycompany;
	private String holidayproject;
	private String holidayworkpackage;
	private String pausecompany;
	private String pauseproject;
	private String pauseworkpackage;

	/**
	 * Copies every reader value into this object. The port goes through String.valueOf and
	 * setPort, so an int read as 8080 round-trips unchanged.
	 */
	private void getCurrentConfigData() {
		ConfigReader cfr = ConfigReader.getInstance();

		setBackgroundOpacity(cfr.getBackgroundOpacity());
		setBackgroundImagePath(cfr.getBackgroundImagePath());
		setCompany(cfr.getCompany());
		setBackgroundImage(cfr.isBackgroundImage());
		setLaf(cfr.getLaf());
		setLastName(cfr.getLastName());
		setOvertimeOffset(cfr.getOvertimeOffset());
		setPreName(cfr.getPreName());
		setRegularDayWorkHours(cfr.getRegularDayWorkHours());
		setToasterMessageHeight(cfr.getToasterMessageHeight());
		setDefaultFilePath(cfr.getDefaultFilePath());

		setHolidaycompany(cfr.getHolidayCompany());
		setHolidayproject(cfr.getHolidayProject());
		setHolidayworkpackage(cfr.getHolidayWorkpackage());

		setPausecompany(cfr.getPauseCompany());
		setPauseproject(cfr.getPauseProject());
		setPauseworkpackage(cfr.getPauseWorkpackage());

		/// proxy settings
		setProxy(cfr.getProxy());
		setPort(String.valueOf(cfr.getPort()));
		setProxyActive(cfr.isProxyActive());
	}

	/**
	 * Writes every general field to the config file, replacing its contents, then asks the reader
	 * to reread it so later reader getters return the saved values. Returns true only when the
	 * write and the reload finish without an I/O error. Returns false without writing when the
	 * static instance has been cleared.
	 */
	public boolean storeConfigData() {
		boolean result = false;
		Properties prop = new Properties();

		if (instance != null) {

			try {
				prop.setProperty(cfgBackgroundImageOpacity, String.valueOf(getBackgroundOpacity()));
				prop.setProperty(cfgBackgroundImagePath, getBackgroundImagePath());
				// Properties rejects null values, so each string field copied here must be
				// non-null, which requires the key to have been present when the reader loaded the
				// file.
				prop.setProperty(cfgCompany, getCompany());
				// Booleans are written as "true" or "false", matching the exact "true" check the
				// reader uses when loading.
				prop.setProperty(cfgIsBackgroundImage, String.valueOf(isBackgroundImage));
				prop.setProperty(cfgLaf, getLaf());
				prop.setProperty(cfgLastName, getLastName());
				prop.setProperty(cfgOvertimeOffset, String.valueOf(getOvertimeOffset()));
				prop.setProperty(cfgPreName, getPreName());
				prop.setProperty(cfgRegularDayWorkHours, String.valueOf(getRegularDayWorkHours()));
				prop.setProperty(cfgToasterMessageHeight, String.valueOf(getToasterMessageHeight()));
				prop.setProperty(cfgDefaultFilePath, getDefaultFilePath());
				prop.setProperty(cfgHolidayCompany, getHolidaycompany());
				prop.setProperty(cfgHolidayProject, getHolidayproject());
				prop.setProperty(cfgHolidayWorkpackage, getHolidayworkpackage());

				prop.setProperty(cfgPauseCompany, getPausecompany());
				prop.setProperty(cfgPauseProject, getPauseproject());
				prop.setProperty(cfgPauseWorkpackage, getPauseworkpackage());

				// FileOutputStream truncates the existing file, so any key not among those set
				// above is dropped from it.
				FileOutputStream fo = new FileOutputStream(configFilePath);

				prop.store(fo, configComments);
				fo.close();

				// Without this reload the reader would keep returning the values from before the
				// save.
				ConfigReader.getInstance().readConfigFile();

				result = true;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Follows the same sequence as storeConfigData, but for the three proxy keys and the proxy
	 * file, followed by readProxyFile so the reader picks up the new proxy, port and active flag.
	 */
	public boolean storeProxyConfigData() {
		boolean result = false;
		Properties prop = new Properties();

		if (instance != null) {

			try {
				prop.setProperty(cfgProxy, getProxy());
				// The port is always written as a number, since setPort has already replaced
				// unparsable text with the default.
				prop.setProperty(cfgPort, String.valueOf(getPort()));
				prop.setProperty(cfgIsProxyActive, String.valueOf(isProxyActive));

				FileOutputStream fo = new FileOutputStream(proxyConfigFilePath);

				prop.store(fo, proxyConfigComments);
				fo.close();

				ConfigReader.getInstance().readProxyFile();

				result = true;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void setBackgroundOpacity(float backgroundOpacity) {
		this.backgroundOpacity = backgroundOpacity;
	}

	public float getBackgroundOpacity() {
		return backgroundOpacity;
	}

	public void setBackgroundImagePath(String backgroundImagePath) {
		this.backgroundImagePath = backgroundImagePath;
	}

	public String getBackgroundImagePath() {
		return backgroundImagePath;
	}

	public void setBackgroundImage(boolean isBackgroundImage) {
		this.isBackgroundImage = isBackgroundImage;
	}

	public boolean isBackgroundImage() {
		return isBackgroundImage;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompany() {
		return company;
	}

	public void setLaf(String laf) {
		this.laf = laf;
	}

	public String getLaf() {
		return laf;
	}

	public void setOvertimeOffset(float overtimeOffset) {
		this.overtimeOffset = overtimeOffset;
	}

	public float getOvertimeOffset() {
		return overtimeOffset;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setPreName(String preName) {
		this.preName = preName;
	}

	public String getPreName() {
		return preName;
	}

	public void setRegularDayWorkHours(float regularDayWorkHours) {
		this.regularDayWorkHours = regularDayWorkHours;
	}

	public float getRegularDayWorkHours() {
		return regularDayWorkHours;
	}

	public void setToasterMessageHeight(int toasterMessageHeight) {
		this.toasterMessageHeight = toasterMessageHeight;
	}

	public int getToasterMessageHeight() {
		return toasterMessageHeight;
	}

}
