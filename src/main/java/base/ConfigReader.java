/*
 * Loads the general settings file and the proxy settings file into a single lazily created
 * instance and serves the values through getters. The private constructor reads both files once,
 * and ConfigWriter calls readConfigFile or readProxyFile again after saving so that this instance
 * reflects what was written. If a file cannot be opened, the stack trace is printed and the fields
 * keep their initial values. String keys absent from a file come back as null from
 * Properties.getProperty.
 */
package base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public final class ConfigReader extends Config {

	private static ConfigReader instance;

	public String getPauseCompany() {
		return pauseCompany;
	}

	public String getPauseProject() {
		return pauseProject;
	}

	public String getPauseWorkpackage() {
		return pauseWorkpackage;
	}

	public String getHolidayCompany() {
		return holidayCompany;
	}

	public String getHolidayProject() {
		return holidayProject;
	}

	public String getHolidayWorkpackage() {
		return holidayWorkpackage;
	}

	public String getDefaultFilePath() {
		return defaultFilePath;
	}

	private ConfigReader() {
		readConfigFile();
		readProxyFile();
	}

	/**
	 * The first call constructs the instance and thereby reads both files; later calls return the
	 * same object without rereading.
	 */
	public static ConfigReader getInstance(){
		if (instance == null) {
			instance = new ConfigReader();
		}
		return instance;
	}

	public void readConfigFile() {

		Properties prop = new Properties();

		try {

			FileInputStream configStream = new FileInputStream(new File(configFilePath));
			prop.load(configStream);
			configStream.close();

			try {
				// Catches any exception, so both a missing key (Float.valueOf on null) and a
				// malformed number fall back to 0.0; for example, "1.5" gives 1.5f.
				overtimeOffset = Float.valueOf(prop.getProperty(cfgOvertimeOffset));
			} catch (Exception e) {
				overtimeOffset = defaultOvertimeOffset;
			}

			preName = prop.getProperty(cfgPreName);

			lastName = prop.getProperty(cfgLastName);

			company = prop.getProperty(cfgCompany);

			laf = prop.getProperty(cfgLaf);

			// Only the exact lowercase text "true" turns the flag on; "True" or "yes" leave it
			// false. Unlike the offset above, this key and the numeric keys below have no fallback
			// and must be present and well formed.
			if (prop.getProperty(cfgIsBackgroundImage).equals("true")) {
				isBackgroundImage = true;
			} else {
				isBackgroundImage = false;
			}

			backgroundImagePath = prop.getProperty(cfgBackgroundImagePath);

			backgroundOpacity = Float.valueOf(prop.getProperty(cfgBackgroundImageOpacity));

			regularDayWorkHours = Float.valueOf(prop.getProperty(cfgRegularDayWorkHours));

			toasterMessageHeight = Integer.parseInt(prop.getProperty(cfgToasterMessageHeight));

			defaultFilePath = prop.getProperty(cfgDefaultFilePath);

			holidayCompany = prop.getProperty(cfgHolidayCompany);
			holidayProject = prop.getProperty(cfgHolidayProject);
			holidayWorkpackage = prop.getProperty(cfgHolidayWorkpackage);

			pauseCompany = prop.getProperty(cfgPauseCompany);
			pauseProject = prop.getProperty(cfgPauseProject);
			pauseWorkpackage = prop.getProperty(cfgPauseWorkpackage);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void readProxyFile() {

		Properties prop = new Properties();

		try {

			FileInputStream proxyStream = new FileInputStream(new File(proxyConfigFilePath));
			prop.load(proxyStream);
			proxyStream.close();

			/// read proxy name
			proxy = prop.getProperty(cfgProxy);

			try {
				// Surrounding whitespace is trimmed before parsing, so " 8080 " gives 8080, while
				// "abc" falls back to port 80; the key itself must be present.
				port = Integer.parseInt(prop.getProperty(cfgPort).trim());
			} catch (NumberFormatException e) {
				port = defaultPort;
			}

			/// check if proxy is active
			if (prop.getProperty(cfgIsProxyActive).equals("true")) {
				isProxyActive = true;
			} else {
				isProxyActive = false;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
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
	private String preName = "";
	private String lastName = "";
	private String company = "";
	private String laf = "";
	private String backgroundImagePath = "";
	private boolean isBackgroundImage = false;
	private float backgroundOpacity = 0.0f;
	private float regularDayWorkHours = 0.0f;
	/**
	 * Java runs these field initializers before the constructor body, so values read from the
	 * files in the constructor overwrite them. They remain only when a file cannot be opened.
	 */
	private int toasterMessageHeight = defaultToasterHeight;
	private float overtimeOffset = 0.0f;
	private String defaultFilePath = "";
	private String holidayCompany = "";
	private String holidayProject = "";
	private String holidayWorkpackage = "";
	private String pauseCompany = "";
	private String pauseProject = "";
	private String pauseWorkpackage = "";

	public float getOvertimeOffset() {
		return overtimeOffset;
	}

	public float getRegularDayWorkHours() {
		return regularDayWorkHours;
	}

	public void setRegularDayWorkHours(float regularDayWorkHours) {
		this.regularDayWorkHours = regularDayWorkHours;
	}

	public int getToasterMessageHeight() {
		return toasterMessageHeight;
	}

	public String getBackgroundImagePath() {
		return backgroundImagePath;
	}

	public float getBackgroundOpacity() {
		return backgroundOpacity;
	}

	public boolean isBackgroundImage() {
		return isBackgroundImage;
	}

	public String getLaf() {
		return laf;
	}

	public String getPreName() {
		return preName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getCompany() {
		return company;
	}
}
