/*
 * Stand-in for the JDBC-ODBC bridge with Microsoft's Access ODBC driver, which left
 * the JDK with Java 8 and can't be had here. It accepts the jdbc:odbc: URLs of the
 * "Microsoft Access Driver (*.mdb)", takes the DBQ file and hands on to UCanAccess,
 * which reads the .mdb file. Registered through META-INF/services/java.sql.Driver.
 */
package odbcaccess;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class AccessOdbcDriver implements Driver {

	private static final String URL_PREFIX = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};";
	private static final String DATABASE_FILE_KEY = "DBQ=";

	static {
		try {
			DriverManager.registerDriver(new AccessOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(URL_PREFIX) && url.contains(DATABASE_FILE_KEY);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String databaseFile = url.substring(url.indexOf(DATABASE_FILE_KEY) + DATABASE_FILE_KEY.length());
		if (databaseFile.contains(";")) {
			databaseFile = databaseFile.substring(0, databaseFile.indexOf(';'));
		}
		return DriverManager.getConnection("jdbc:ucanaccess://" + databaseFile, info);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
