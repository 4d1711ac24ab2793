/*
 * Opens Hive JDBC connections from the shared settings, where hivePassword defaults to empty, and
 * runs DDL through them: lists of statements, a union view over two tables of one schema, and the
 * MSCK REPAIR text for a table. Each call opens its own connection and closes it through
 * try-with-resources.
 */
package milerix.tools.hive;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import milerix.tools.config.IWConf;

import org.apache.commons.configuration2.Configuration;

public class HiveUtils {

	public static Connection getConnection(String jobId, String jobType) throws SQLException {
		Configuration conf = IWConf.getConfig();
		return DriverManager.getConnection(conf.getString("hiveJdbcUrl"), conf.getString("hiveUser"),
				conf.getString("hivePassword", ""));
	}

	// Runs the statements in order on one connection; the first that fails stops the rest.
	public static void execStmts(String jobId, String jobType, List<String> stmts) throws SQLException {
		try (Connection conn = getConnection(jobId, jobType); Statement stmt = conn.createStatement()) {
			for (String sql : stmts) {
				stmt.execute(sql);
			}
		}
	}

	// Creates schema.view as the table UNION ALL the other table; false, after printing why, when Hive refuses.
	public static boolean createUnionView(String view, String schema, String table, String otherTable, String jobId,
			String jobType, boolean dropIfExists) {
		// Schema and view are backquoted separately; for example, schema s and view v give
		// `s`.`v`.
		String viewName = new StringBuilder("`").append(schema).append("`.`").append(view).append("`").toString();
		try (Connection conn = getConnection(jobId, jobType); Statement stmt = conn.createStatement()) {
			// Dropping first lets a rerun replace an existing view; without it, an existing view
			// of that name makes the create fail and the method return false.
			if (dropIfExists) {
				stmt.execute("drop view if exists " + viewName);
			}
			stmt.execute(new StringBuilder("create view ").append(viewName).append(" as select * from `").append(schema)
					.append("`.`").append(table).append("` union all select * from `").append(schema).append("`.`")
					.append(otherTable).append("`").toString());
			return true;
		} catch (SQLException e) {
			System.out.println("could not create view " + viewName + ": " + e.getMessage());
			return false;
		}
	}

	public static String getMSCKRepairStatement(String table) {
		// For example, orders gives MSCK REPAIR TABLE `orders`; no schema is added.
		return new StringBuilder("MSCK REPAIR TABLE `").append(table).append("`").toString();
	}
}
