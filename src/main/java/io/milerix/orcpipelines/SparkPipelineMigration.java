/*
 * Migrates Hive tables so Spark can read them: for each table id it reads table and source
 * metadata from a local REST service, then reads the table's DDL over Hive JDBC. Unless that DDL
 * already contains ziw_dummy, it recreates the main, history_ and cdc_ tables with a ziw_dummy_
 * copy of each partition column added as an ordinary column, and re-registers their partitions. It
 * then rebuilds the full_vw_ and realtime_ views and marks the table's metadata record as readable
 * by both HIVE and SPARK. The partition columns parsed from the main table's DDL are reused for
 * every derived table and view.
 */
package io.milerix.orcpipelines;

import com.mongodb.BasicDBList;
import com.mongodb.DBObject;
import com.mongodb.util.JSON;

import milerix.tools.config.IWConf;
import milerix.tools.config.SourceConfig;
import milerix.tools.hive.HiveUtils;
import milerix.tools.mongodb.store;
import milerix.tools.utils.IWPathUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.bson.types.ObjectId;

//create history tables
//create delta tables
//create union views

public class SparkPipelineMigration {

	/**
	 * Expects args[0] to be the REST auth token and each later argument a table id; tables are
	 * handled one at a time in argument order, and an exception on one table ends the run, leaving
	 * earlier tables already migrated.
	 */
	public static void main(String[] args)
			throws ParseException, IOException, SQLException {

		//creating http client for hitting iw rest api
		HttpClient httpClient = new DefaultHttpClient();
		
		// At least one table id must follow the token; otherwise nothing is contacted and the
		// method just returns.
		if(args.length < 2) {
			System.out.println("Please validate your arguments! ");
			return;
		}
		String authToken = args[0];
		
		//iterating through the tableids that has been provided as command line arguments
		for(int tableCount = 1; tableCount < args.length; tableCount++) {
			
			//retrieving table objectid
			String tableId = args[tableCount];

			// First request: table metadata by id, with the token passed in the query string.
			HttpGet getRequest = new HttpGet(new StringBuilder(
					"http://localhost:2999/v1.1/source/table/info.json?table_id=").append(tableId)
							.append("&auth_token=").append(authToken).toString());
			
			// the auth token is kept out of the log
			System.out.println(new StringBuilder("httpGetRequest:").append(getRequest.getMethod()).append(" ")
					.append(getRequest.getURI().getPath()).append("?table_id=").append(tableId).toString());
			getRequest.addHeader("accept", "application/json");
			HttpResponse response = null;

			// A protocol error is printed and rethrown, which stops processing of this and every
			// later table id.
			try {
				response = httpClient.execute(getRequest);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				throw e;
			}

			// Any status other than 200 aborts the whole run through an unchecked exception; the
			// same check follows the source request.
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new RuntimeException(new StringBuilder("Failed : HTTP error code : ")
						.append(response.getStatusLine().getStatusCode()).toString());
			}

			// Reading the entity into a string consumes the response before the same client sends
			// its next request.
			String jsonString = EntityUtils.toString(response.getEntity());

			// retrieving table name and sourceid from metadata manager
			DBObject responseObject = (DBObject) JSON.parse(jsonString);
			// Fields below are read without null checks, so a missing result, configuration or
			// parent_entity_id key ends in a NullPointerException.
			DBObject tableObject = (DBObject) responseObject.get("result");
			System.out.println(tableObject);
			DBObject configuration = (DBObject) tableObject.get("configuration");
			String storageFormat = (String) configuration.get("storage_format");
			String hiveTableName = (String) configuration.get("hive_table_name");

			DBObject parentEntityId = (DBObject) tableObject.get("parent_entity_id");
			System.out.println(new StringBuilder("parentEntityId:").append(parentEntityId).toString());
			// The source id is the $value field of the parent_entity_id object; it keys the second
			// request and the source configuration lookup.
			String sourceId = (String) parentEntityId.get("$value");
			System.out.println(new StringBuilder("sourceId:").append(sourceId).toString());

			// Second request: the source record, which supplies the Hive schema holding every
			// table and view touched below.
			getRequest = new HttpGet(
					new StringBuilder("http://localhost:2999/v1.1/source/info.json?source_id=").append(sourceId)
							.append("&auth_token=").append(authToken).toString());
			getRequest.addHeader("accept", "application/json");

			try {
				response = httpClient.execute(getRequest);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				throw e;
			}

			if (response.getStatusLine().getStatusCode() != 200) {
				throw new RuntimeException(new StringBuilder("Failed : HTTP error code : ")
						.append(response.getStatusLine().getStatusCode()).toString());
			}

			jsonString = EntityUtils.toString(response.getEntity());
			responseObject = (DBObject) JSON.parse(jsonString);
			DBObject sourceObject = (DBObject) responseObject.get("result");

			// reading hiveschame from source object
			String hiveSchema = (String) sourceObject.get("hiveSchema");
			System.out.println(new StringBuilder("hiveSchema:").append(hiveSchema).toString());

			//reading the encode partiion column input
			boolean encodePartition = SourceConfig.getBoolean(sourceId, "ENCODE_PRIMARY_PARTITION", false);
			System.out.println(new StringBuilder("encodePartition:").append(encodePartition).toString());
			
			//connecting to hive to get table meta
			Connection conn = HiveUtils.getConnection("samplejobid", "recreating hivetable");

			hiveTableName = hiveTableName.toLowerCase();//because hive stores in down case

			// The table list is read once, before any drop or create, so each later contains check
			// reflects the schema as it stood at the start; this call also switches the connection
			// to hiveSchema.
			List<String> listOfTables = getListOfTables(conn, hiveSchema);

			//getting create table statement from hive for parent table
			String hiveQuery = new StringBuilder("show create table `").append(hiveSchema).append("`.`")
					.append(hiveTableName).append("`").toString();

			// The main table's DDL is read before the existence check at the recreation step,
			// because the partition columns parsed from it also drive the history, cdc and view
			// steps.
			String origHiveCreateTableStmt = getOriginalCreateTableStatement(hiveQuery, hiveTableName, hiveSchema, conn);
			// A ziw_dummy text anywhere in the DDL marks the table as already migrated, so a rerun
			// skips it, including the metadata update.
			if (!origHiveCreateTableStmt.contains("ziw_dummy")) {
				// Example: a DDL containing )PARTITIONED BY (   `region` string)ROW FORMAT SERDE
				// ... splits into two pieces; an unpartitioned table yields one piece and takes
				// the else branch.
				String[] hiveCreateSplits = origHiveCreateTableStmt.split("PARTITIONED BY ");

				if (hiveCreateSplits.length > 1 && hiveCreateSplits[1] != null) {
					System.out.println(new StringBuilder("partition split:").append(hiveCreateSplits[1]).toString());
					// Cutting at ROW FORMAT SERDE leaves only the parenthesised partition list,
					// here (   `region` string).
					String[] partColConstruct = hiveCreateSplits[1].split("ROW FORMAT SERDE");

					// Dropping the first and last characters removes the enclosing parentheses, so
					// (   `region` string) becomes    `region` string before the trim below.
					String partCols = partColConstruct[0].substring(1, partColConstruct[0].length() - 1);
					// Partition entries are separated by a comma and three spaces, as in `a`
					// string,   `b` int.
					String[] partColsWithType = partCols.trim().split(",   ");
					// Starts with a space so the accumulated text can be spliced straight in
					// before the closing parenthesis of the column list in recreateHiveTable.
					String dummyColsWithType = " ";
					List<String> partitionCols = new ArrayList();
					Map<String, Boolean> isPartitionColStringMap = new HashMap<String, Boolean>();

					for (int i = 0; i < partColsWithType.length; i++) {
						String partColWithType = partColsWithType[i];
						// Only the first backtick is replaced: `region` string appends ,
						// `ziw_dummy_region` string, a new column with the partition column's
						// type.
						dummyColsWithType += partColWithType.replaceFirst("`", ", `ziw_dummy_");

						// Splitting `region` string on backticks gives an empty string, region and
						// " string", so index 1 is the name and index 2 the type with its leading
						// space.
						String[] partColTypeSplit = partColWithType.split("`");
						String partColName = partColTypeSplit[1];
						String partColType = partColTypeSplit[2];
						System.out.println(new StringBuilder("partColName:").append(partColName)
								.append(" partColType:").append(partColType).toString());
						// Each partition column is stored with true regardless of its type; the
						// map is handed to MigrationUtils.addPartitionStmts.
						isPartitionColStringMap.put(partColName, true);

						partitionCols.add(partColName);
					}

					System.out.println(new StringBuilder("partCols:").append(partCols).toString());

					String hiveTablePath = "";

					// The data location is the configured nameNode prefix plus the merged path for
					// this table id and storage format; recreateHiveTable uses it to re-add
					// partitions.
					if (listOfTables.contains(hiveTableName)) {// recreating tables, should be run only once
						hiveTablePath = IWConf.getConfig().getString("nameNode")
								+ IWPathUtil.getSourceTableMergedHivePath(new ObjectId(tableId), storageFormat);

						recreateHiveTable(tableId, hiveTableName, hiveSchema, hiveTablePath, dummyColsWithType,
								isPartitionColStringMap, partitionCols, origHiveCreateTableStmt, conn, encodePartition);
						
					} else {
						System.out.println("table does not exist");
					}

					origHiveCreateTableStmt = "";

					// checkingfor history hive table_name for the current table_id
					String historyHiveTableName = new StringBuilder("history_").append(hiveTableName).toString();
					// The history table is recreated with the dummy columns and partition list
					// parsed from the main table's DDL, not from its own.
					if (listOfTables.contains(historyHiveTableName)) {// recreating history tables
						hiveQuery = new StringBuilder("show create table `").append(hiveSchema).append("`.`")
								.append(historyHiveTableName).append("`").toString();
						origHiveCreateTableStmt = getOriginalCreateTableStatement(hiveQuery, historyHiveTableName,
								hiveSchema, conn);
						System.out.println(new StringBuilder("history_hivetable_name:")
								.append(origHiveCreateTableStmt).toString());

						hiveTablePath = IWConf.getConfig().getString("nameNode")
								+ IWPathUtil.getSourceTableHistoryHivePath(new ObjectId(tableId), storageFormat);

						recreateHiveTable(tableId, historyHiveTableName, hiveSchema, hiveTablePath, dummyColsWithType,
								isPartitionColStringMap, partitionCols, origHiveCreateTableStmt, conn, encodePartition);

					} else {
						System.out.println(
								new StringBuilder("There is no history table for ").append(hiveTableName).toString());
					}

					// checking for the delta
					String cdcHiveTableName = new StringBuilder("cdc_").append(hiveTableName).toString();
					// The cdc table follows the same pattern as history, with its own data path.
					if (listOfTables.contains(cdcHiveTableName)) {
						hiveTablePath = IWConf.getConfig().getString("nameNode")
								+ IWPathUtil.getSourceTableCDCHivePath(new ObjectId(tableId), storageFormat);

						hiveQuery = new StringBuilder("show create table `").append(hiveSchema).append("`.`")
								.append(cdcHiveTableName).append("`").toString();
						origHiveCreateTableStmt = getOriginalCreateTableStatement(hiveQuery, cdcHiveTableName,
								hiveSchema, conn);
						System.out.println(
								new StringBuilder("cdc_hivetable_name:").append(origHiveCreateTableStmt).toString());

						recreateHiveTable(tableId, cdcHiveTableName, hiveSchema, hiveTablePath, dummyColsWithType,
								isPartitionColStringMap, partitionCols, origHiveCreateTableStmt, conn, encodePartition);
					} else {
						System.out.println(
								new StringBuilder("cdc table is not present for ").append(hiveTableName).toString());
					}

					// The full_vw_ view unions the main and history_ tables and is only created
					// when history_ was in the initial listing; its result is only printed.
					if (listOfTables.contains(historyHiveTableName)) {

						boolean createFullView = HiveUtils.createUnionView(
								new StringBuilder("full_vw_").append(hiveTableName).toString(), hiveSchema,
								hiveTableName,
								new StringBuilder("history_").append(hiveTableName).toString(), "123456",
								"recreating hive tables", true);

						System.out.println(
								new StringBuilder("createFullViewStauts:").append(createFullView).toString());
					}

					// The realtime view comes after the tables because its edited text selects
					// ziw_dummy_ columns that exist only once the tables have been recreated.
					recreateRealtimeView(hiveTableName, hiveSchema, conn, partitionCols);// update realtime view last

					System.out.println("successfully migrated the tables to support spark pipelines");
				} else {
					// With no partition columns no table is recreated, but the metadata update
					// below still runs.
					System.out.println("There are no partition columns");
				}
				
				//updating the tables with spark as the read engine
				updateReadSupportedEngines(tableId);
			} else {
				System.out.println("this table is already migrated");
			}
			conn.close();
		}

	}

	//updating the metadata table to update the read supported engines
	private static void updateReadSupportedEngines(String tableId) {
		// The edit to configuration reaches the document through the nested object returned by
		// get; the put replaces any existing read_supported_engines value with exactly HIVE and
		// SPARK.
		DBObject tblObject = store.getObjectById("tables", new ObjectId(tableId));
		DBObject tblConfigObject = (DBObject) tblObject.get("configuration");

		BasicDBList readSupportEngines = new BasicDBList();
		readSupportEngines.add("HIVE");
		readSupportEngines.add("SPARK");

		tblConfigObject.put("read_supported_engines", readSupportEngines);

		//udating metadata
		store metadatastore = new store("");
		// A second fetch supplies the stored document as it was before the edit, passed to update
		// together with the edited one.
		DBObject origTableObj = store.getObjectById("tables", new ObjectId(tableId));
		metadatastore.update("tables", tblObject, origTableObj);

		System.out.println("successfully migrated the read supported engines in metadata");
	}

	//this method recreates the realtime view for supporting spark
	private static void recreateRealtimeView(String hiveTableName, String hiveSchema, Connection conn,
			List<String> partitionCols) throws SQLException {

		// reading the realtime view definition
		String realtimeHiveTableName = new StringBuilder("realtime_").append(hiveTableName).toString();

		// The realtime_ view's current definition is read back as text and edited by string
		// replacement rather than rebuilt.
		String hiveQuery = new StringBuilder("show create table `").append(hiveSchema).append("`.`")
				.append(realtimeHiveTableName).append("`").toString();
		String origHiveCreateTableStmt = getOriginalCreateTableStatement(hiveQuery, realtimeHiveTableName, hiveSchema,
				conn);
		System.out.println(new StringBuilder("realtimeHiveCreateTableStmt:")
				.append(origHiveCreateTableStmt).toString());

		// adding dummy cols for ziw_t2
		String ziw2_partCols = "";
		String ziw2_dummy_partCols = "";

		// Example with partition columns [region]: ,`ziw_t2`.`region` is replaced by
		// ,`ziw_t2`.`ziw_dummy_region`,`ziw_t2`.`region`, so each dummy column is selected just
		// before its source column.
		for (int i = 0; i < partitionCols.size(); i++) {
			ziw2_partCols += ",`ziw_t2`.`" + partitionCols.get(i) + "`";
			ziw2_dummy_partCols += ",`ziw_t2`.`ziw_dummy_" + partitionCols.get(i) + "`";
		}

		// The pattern is the whole run of partition columns joined in DDL order and must match the
		// view text exactly, separators included; when it does not match, the text is left
		// unchanged.
		String hiveTableStmtAfterZIWT2 = origHiveCreateTableStmt.replaceAll(ziw2_partCols,
				ziw2_dummy_partCols + ziw2_partCols);
		System.out.println(
				new StringBuilder("hiveTableStmtAfterZIWT2:").append(hiveTableStmtAfterZIWT2).toString());

		// adding dummy cols for ziw_t1
		String ziw1_partCols = "";
		String ziw1_dummy_partCols = "";

		// References under ziw_t1 use a comma followed by a space, unlike the ziw_t2 ones above,
		// so each alias gets its own pattern.
		for (int i = 0; i < partitionCols.size(); i++) {
			ziw1_partCols += ", `ziw_t1`.`" + partitionCols.get(i) + "`";
			ziw1_dummy_partCols += ", `ziw_t1`.`ziw_dummy_" + partitionCols.get(i) + "`";
		}

		String hiveTableStmtAfterZIWT1 = hiveTableStmtAfterZIWT2.replaceAll(ziw1_partCols,
				ziw1_dummy_partCols + ziw1_partCols);
		System.out.println(
				new StringBuilder("hiveTableStmtAfterZIWT1:").append(hiveTableStmtAfterZIWT1).toString());

		// adding dummy cols for cdc table

		String cdc_partCols = "";
		String cdc_dummy_partCols = "";

		// References qualified by the cdc_ table name, and below by the main table name, get the
		// same treatment.
		for (int i = 0; i < partitionCols.size(); i++) {
			cdc_partCols += ", `cdc_" + hiveTableName.toLowerCase() + "`.`" + partitionCols.get(i) + "`";
			cdc_dummy_partCols += ", `cdc_" + hiveTableName.toLowerCase() + "`.`ziw_dummy_" + partitionCols.get(i)
					+ "`";
		}
		System.out.println(new StringBuilder("cdc part cols:").append(cdc_partCols).toString());
		System.out.println(new StringBuilder("cdc dummy part cols:").append(cdc_dummy_partCols).toString());

		String hiveTableStmtAfterCDC = hiveTableStmtAfterZIWT1.replaceAll(cdc_partCols,
				cdc_dummy_partCols + cdc_partCols);
		System.out.println(new StringBuilder("hiveTableStmtAfterCDC:").append(hiveTableStmtAfterCDC).toString());

		// adding dummy cols for full table
		String table_partCols = "";
		String table_dummy_partCols = "";

		for (int i = 0; i < partitionCols.size(); i++) {
			table_partCols += ", `" + hiveTableName.toLowerCase() + "`.`" + partitionCols.get(i) + "`";
			table_dummy_partCols += ", `" + hiveTableName.toLowerCase() + "`.`ziw_dummy_" + partitionCols.get(i)
					+ "`";
		}
		String hiveTableStmtAfterFull = hiveTableStmtAfterCDC.replaceAll(table_partCols,
				table_dummy_partCols + table_partCols);
		System.out.println(
				new StringBuilder("hiveTableStmtAfterFull:").append(hiveTableStmtAfterFull).toString());

		// Run in order: select the schema, drop the existing view, then execute the edited create
		// statement under the same name.
		List<String> viewCreationStmts = new ArrayList();

		// wrapping createviewstmt within use schemaname
		viewCreationStmts.add(new StringBuilder("use `").append(hiveSchema).append("`").toString());
		//drop statement for the view
		viewCreationStmts
				.add(new StringBuilder("drop view `realtime_").append(hiveTableName).append("`").toString());
		viewCreationStmts.add(hiveTableStmtAfterFull);

		for (int i = 0; i < viewCreationStmts.size(); i++) {
			System.out.println(
					new StringBuilder("viewCreationStmts").append(i).append(":").append(viewCreationStmts.get(i)).toString());
		}

		//executing the view creation stmts to recreate realtime view
		HiveUtils.execStmts("12345", "recreating alter tables", viewCreationStmts);
	}

	/**
	 * Runs hiveQuery and joins the first column of every row, returning an empty string when there
	 * are none. Rows are appended with no separator; the \)PARTITIONED BY pattern in
	 * recreateHiveTable only matches where the column list's closing parenthesis and PARTITIONED
	 * BY end up adjacent in this joined text.
	 */
	private static String getOriginalCreateTableStatement(String hiveQuery, String hiveTableName, String hiveSchema,
			Connection conn) throws SQLException {
		String origHiveCreateTableStmt = "";

		if (conn != null) {
			System.out.println("connection is successful");
		}

		PreparedStatement prepStmt = conn.prepareStatement(hiveQuery);
		ResultSet resultSet = prepStmt.executeQuery(hiveQuery);

		while (resultSet != null && resultSet.next()) {
			origHiveCreateTableStmt += resultSet.getString(1);
		}
		return origHiveCreateTableStmt;
	}

	/**
	 * Drops and recreates one table from an edited copy of its DDL, then re-adds its partitions
	 * from hiveTablePath. The edit inserts dummyColsWithType just before the parenthesis preceding
	 * PARTITIONED BY, making the dummy columns the last regular columns; if the pattern is absent
	 * the table is recreated unchanged.
	 */
	private static void recreateHiveTable(String tableId, String hiveTableName, String hiveSchema, String hiveTablePath,
			String dummyColsWithType, Map<String, Boolean> isPartitionColStringMap, List<String> partitionCols,
			String origHiveCreateTableStmt, Connection conn, boolean encodePartition)
			throws SQLException, IOException {

		System.out.println(new StringBuilder("recreating hive table for :").append(hiveTableName)
				.append(" with encode partitions as:").append(encodePartition).toString());
		String modifiedCreateTableStmt = origHiveCreateTableStmt.replaceAll("\\)PARTITIONED BY",
				dummyColsWithType + ") PARTITIONED BY  ");

		System.out.println(
				new StringBuilder("hiveCreateTableStmt:").append(modifiedCreateTableStmt).toString());

		// dropping the table
		String dropTableStmt = new StringBuilder("drop table `").append(hiveSchema).append("`.`")
				.append(hiveTableName).append("`").toString();
		// The drop comes first because the edited statement creates a table under the same name.
		PreparedStatement prepStmt1 = conn.prepareStatement(dropTableStmt);
		boolean dropTableStatus = prepStmt1.execute(dropTableStmt);
		System.out.println(new StringBuilder("dropTableStatus:").append(dropTableStatus).toString());

		// recreating the table with the new hivecreate table stmt

		PreparedStatement prepStmt2 = conn.prepareStatement(modifiedCreateTableStmt);
		boolean recreateQueryStatus = prepStmt2.execute(modifiedCreateTableStmt);

		System.out.println(
				new StringBuilder("recreateQueryStatus:").append(recreateQueryStatus).toString());

		System.out.println(new StringBuilder("hiveTablePath:").append(hiveTablePath).toString());

		System.out.println("Partition Columns");

		for (int i = 0; i < partitionCols.size(); i++) {
			System.out.println(partitionCols.get(i));
		}

		System.out.println(new StringBuilder("hiveSchema:").append(hiveSchema).toString());
		System.out.println(new StringBuilder("hiveTableName:").append(hiveTableName).toString());

		// add partitions
		List<String> partitionStmts = MigrationUtils.addPartitionStmts(hiveTableName, partitionCols, hiveTablePath,
				isPartitionColStringMap, "1234", "getting partition stmts", encodePartition);

		// wrapping alter partition stmts within use schemaname
		List<String> alterPartitionStmts = new ArrayList();
		// A freshly created table has no partitions registered, so they are added back; the use
		// statement comes first so that statements built from the bare table name resolve in
		// hiveSchema.
		alterPartitionStmts.add(new StringBuilder("use `").append(hiveSchema).append("`").toString());

		for (int i = 0; i < partitionStmts.size(); i++) {
			alterPartitionStmts.add(partitionStmts.get(i));
		}

		for (int i = 0; i < alterPartitionStmts.size(); i++) {
			System.out.println(
					new StringBuilder("alterPartitionStmts").append(i).append(":").append(alterPartitionStmts.get(i)).toString());
		}

		//add partitions for this particular table
		HiveUtils.execStmts("12345", "recreating alter tables", alterPartitionStmts);
	}

	/**
	 * Side effect: the connection's current database becomes schemaName. An SQLException is
	 * printed and thrown on, which stops the run before any table or view is changed.
	 */
	private static List<String> getListOfTables(Connection conn, String schemaName) throws SQLException {
		List<String> listOfTables = new ArrayList();
		try {
			String stmt = "show tables";
			// Switching to schemaName first makes show tables list that schema's tables.
			PreparedStatement prepStatement = conn
					.prepareStatement(new StringBuilder("use `").append(schemaName).append("`").toString());
			prepStatement.execute();
			PreparedStatement prepStmt = conn.prepareStatement(stmt);
			ResultSet resultSet = prepStmt.executeQuery();
			// A null result set leaves the list empty, so every later contains check in main is
			// false.
			if (resultSet != null) {
				while (resultSet.next()) {
					listOfTables.add(resultSet.getString(1));
				}
			} else {
				System.out.println("there is no resultset");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return listOfTables;
	}
}
