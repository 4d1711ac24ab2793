/*
 * Checks by hand whether a table exists in a Hive schema: it opens a HiveServer2 JDBC connection,
 * lists and prints the schema's tables, then reports a match for a fixed table name.
 */
package io.milerix.orcpipelines;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TestHiveTableExistence {
	
	//hive connection details
	private static String hiveDriver = "org.apache.hive.jdbc.HiveDriver";
	/**
	 * Setting the system property hive replaces the host part; the URL becomes jdbc: plus this
	 * value plus /oracle_query_based.
	 */
	private static String hive = System.getProperty("hive", "hive2://hiveserver.example:10000");
	private static String hiveUser = "ec2-user";
	private static String hiveUserPassword = "<HIVE_PASSWORD>"; 	

	public static void main(String[] args) throws ClassNotFoundException {

		 try {
			System.out.println("in hive test table");
			// Loading the driver class registers it with DriverManager; if it is absent,
			// ClassNotFoundException leaves main.
			Class.forName(hiveDriver);
			
			String jdbcConnection = new StringBuilder("jdbc:").append(hive).append("/oracle_query_based")
					.toString();
			
			Connection conn = DriverManager.getConnection(jdbcConnection, hiveUser,
					hiveUserPassword);
			
			String schemaName = "oracle_query_based_jdbc_orc";
			String tableName = "TIMESTAMP_INSERTS_UPDATES";
			
			// The list is read after switching to schemaName, so it holds that schema's tables
			// rather than those of the database in the URL.
			List<String> listOfTables = getListOfTables(conn,schemaName, tableName);
			
			for(int i = 0; i<listOfTables.size();i++) {
				System.out.println(listOfTables.get(i));
			}
			
			// Hive lists table names in lower case.
			if(listOfTables.contains(tableName.toLowerCase())) {
				System.out.println("this table exists"); 
			}
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	// getting a list of tables present in the hivedatabase
		private static List<String> getListOfTables(Connection conn, String schemaName,String tableName) {
			// Unlike the migration's version, an SQLException here is printed and swallowed,
			// returning whatever names were read so far, possibly none.
			List<String> listOfTables = new ArrayList();
			try {
				String stmt = "show tables";
				PreparedStatement prepStatement = conn
						.prepareStatement(new StringBuilder("use `").append(schemaName).append("`").toString());
				prepStatement.execute();
				PreparedStatement prepStmt = conn.prepareStatement(stmt);
				ResultSet resultSet = prepStmt.executeQuery();
				if (resultSet != null) {
					while (resultSet.next()) {
						listOfTables.add(resultSet.getString(1));
					}
				} else {
					System.out.println("there is no resultset");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return listOfTables;
		}

}
