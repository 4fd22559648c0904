/*
 * Reads every row of the company table from a local Access database file over ODBC and prints it
 * to standard output, followed by a timing line. readAllCompanies drives the sequence: it opens
 * the shared connection field, runs the query, prints the rows, then closes the connection again.
 */
package base;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class AccessConnector {

	// access database (select all company information)
	private final String ACCESS_SELECT_ALL_COMPANIES = "SELECT * FROM tblCompany" + ";";
	private Connection con = null;

	public void openConnection() {
		try {
			if (con == null) {
				// Empty user and password; the database path is relative to the working directory.
				con = DriverManager.getConnection("jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=./DB/workhour.mdb", "", "");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void closeConnection() {
		try {
			if ((con != null) && (!con.isClosed())) {
				con.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void readAllCompanies() {
		openConnection();
		try {
			if ((con != null) && (!con.isClosed())) {
				long startTimeStatement = System.currentTimeMillis();
				// normal statement
				Statement stmt = con.createStatement();
				ResultSet rst = stmt.executeQuery(ACCESS_SELECT_ALL_COMPANIES);

				ResultSetMetaData md = rst.getMetaData();
				while (rst.next()) {
					// JDBC columns are numbered from 1, so the loop runs from 1 through
					// getColumnCount inclusive.
					for(int i = 1; i <= md.getColumnCount(); i++) {
						System.out.print(rst.getObject(i) + "\t|\t");
					}
					System.out.println();
				}
				rst.close();
				stmt.close();
				long endTime = System.currentTimeMillis();
				System.out.println("Time needed (Statement): " + (endTime - startTimeStatement) + " milli sec.");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		closeConnection();
	}

}
