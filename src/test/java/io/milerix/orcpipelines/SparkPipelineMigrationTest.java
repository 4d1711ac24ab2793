/*
 * Runs SparkPipelineMigration.main end to end against live Hive, MongoDB and REST services. Each
 * test seeds a source and a table record, builds Hive tables over directory trees in a temporary
 * folder, captures what the run prints, then checks the Hive definitions, the partitions and the
 * stored read_supported_engines.
 */
package io.milerix.orcpipelines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import milerix.tools.config.IWConf;
import milerix.tools.hive.HiveUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.bson.types.ObjectId;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Needs the stand-ins of stubs/ (bash stubs/stand-ins.sh start); the REST API's token is standin-token.
public class SparkPipelineMigrationTest {
	/**
	 * The auth token the REST API accepts; main takes it as its first argument.
	 */
	private static final String TOKEN = "standin-token";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Uses the database named by mongoDatabase in the same settings that store reads, so the
	 * records inserted here are the ones looked up during the run.
	 */
	private final DB db = new MongoClient("localhost", 27017).getDB(IWConf.getConfig().getString("mongoDatabase"));
	private final ObjectId sourceId = new ObjectId();
	/**
	 * The fresh ObjectId's hex string makes the schema unique to each test instance.
	 */
	private final String schema = "migration_" + sourceId;

	private ObjectId insertTable(String hiveTableName) {
		ObjectId tableId = new ObjectId();
		// parent_entity_id is what IWPathUtil follows to the source when it builds this table's
		// directories.
		db.getCollection("tables").insert(new BasicDBObject("_id", tableId).append("parent_entity_id", sourceId)
				.append("configuration", new BasicDBObject("storage_format", "orc").append("hive_table_name", hiveTableName)));
		return tableId;
	}

	private void insertSource() throws Exception {
		// hdfs_path puts the table directories under the temporary folder, and
		// ENCODE_PRIMARY_PARTITION matches the Base64-named partition directories that
		// partitionDirectory creates.
		db.getCollection("sources").insert(new BasicDBObject("_id", sourceId).append("hiveSchema", schema)
				.append("hdfs_path", folder.getRoot().getPath())
				.append("configuration", new BasicDBObject("ENCODE_PRIMARY_PARTITION", true)));
		HiveUtils.execStmts("test", "test", List.of("create database " + schema));
	}

	private String partitionDirectory(ObjectId tableId, String kind, String dt, String region) {
		Base64.Encoder encoder = Base64.getUrlEncoder();
		// Each partition value names a directory by its URL-safe Base64 UTF-8 bytes, the encoding
		// that IWHelper.decodePrimaryPartition reverses.
		File directory = new File(folder.getRoot(), tableId + "/" + kind + "/orc/" + encoder.encodeToString(dt.getBytes(StandardCharsets.UTF_8))
				+ "/" + encoder.encodeToString(region.getBytes(StandardCharsets.UTF_8)));
		directory.mkdirs();
		// Two levels up is tableId/kind/orc, returned as a file URI for use as the table location.
		return directory.getParentFile().getParentFile().toURI().toString();
	}

	private String createTable(String name, String location) {
		return "create external table " + schema + "." + name
				+ " (id int, name string) partitioned by (dt string, region string) stored as orc location '" + location + "'";
	}

	private List<String> hive(String sql) throws Exception {
		List<String> rows = new ArrayList<>();
		try (Connection conn = HiveUtils.getConnection("test", "test"); ResultSet resultSet = conn.createStatement().executeQuery(sql)) {
			while (resultSet.next()) {
				rows.add(resultSet.getString(1));
			}
		}
		return rows;
	}

	private Object readSupportedEngines(ObjectId tableId) {
		DBObject table = db.getCollection("tables").findOne(new BasicDBObject("_id", tableId));
		return ((DBObject) table.get("configuration")).get("read_supported_engines");
	}

	@Test
	public void migratesAPartitionedTableWithItsCompanionsOnce() throws Exception {
		insertSource();
		ObjectId tableId = insertTable("Orders");
		String merged = partitionDirectory(tableId, "merged", "2024-01-01", "eu");
		partitionDirectory(tableId, "merged", "2024-01-02", "us");
		String history = partitionDirectory(tableId, "history", "2023-12-31", "eu");
		String cdc = partitionDirectory(tableId, "cdc", "2024-01-03", "us");
		// The realtime view unions the merged and cdc tables, so the migration has a view whose
		// column lists it must rewrite.
		HiveUtils.execStmts("test", "test", List.of(createTable("orders", merged), createTable("history_orders", history),
				createTable("cdc_orders", cdc),
				"create view " + schema + ".realtime_orders as select ziw_t2.id,ziw_t2.name,ziw_t2.dt,ziw_t2.region from "
						+ "(select ziw_t1.id, ziw_t1.name, ziw_t1.dt, ziw_t1.region from " + schema + ".orders ziw_t1 union all "
						+ "select cdc_orders.id, cdc_orders.name, cdc_orders.dt, cdc_orders.region from " + schema + ".cdc_orders) ziw_t2"));

		String printed = Console.output(() -> SparkPipelineMigration.main(new String[] { TOKEN, tableId.toString() }));

		assertTrue(printed, printed.contains("successfully migrated the read supported engines in metadata"));
		for (String table : List.of("orders", "history_orders", "cdc_orders")) {
			String definition = String.join("", hive("show create table " + schema + "." + table));
			// Each table is expected to gain a ziw_dummy_ column for each partition column, placed
			// last before PARTITIONED BY.
			assertTrue(definition, definition.contains("`ziw_dummy_dt` string,   `ziw_dummy_region` string)PARTITIONED BY"));
		}
		// Partitions are expected under their decoded values, one for each Base64-named leaf
		// directory.
		assertEquals(List.of("dt=2024-01-01/region=eu", "dt=2024-01-02/region=us"), hive("show partitions " + schema + ".orders"));
		assertEquals(List.of("dt=2023-12-31/region=eu"), hive("show partitions " + schema + ".history_orders"));
		assertEquals(List.of("dt=2024-01-03/region=us"), hive("show partitions " + schema + ".cdc_orders"));
		assertTrue(hive("show tables in " + schema).contains("full_vw_orders"));
		String realtime = String.join("", hive("show create table " + schema + ".realtime_orders"));
		// The dummy columns must come before the partition columns, both in the outer select and
		// in each branch of the union.
		assertTrue(realtime, realtime.contains("`ziw_t2`.`ziw_dummy_dt`,`ziw_t2`.`ziw_dummy_region`,`ziw_t2`.`dt`"));
		assertTrue(realtime, realtime.contains("`ziw_t1`.`ziw_dummy_dt`, `ziw_t1`.`ziw_dummy_region`, `ziw_t1`.`dt`"));
		assertTrue(realtime, realtime.contains("`cdc_orders`.`ziw_dummy_dt`, `cdc_orders`.`ziw_dummy_region`, `cdc_orders`.`dt`"));
		assertEquals(List.of("HIVE", "SPARK"), readSupportedEngines(tableId));

		// A second run is expected to recognise the earlier migration and stop there.
		printed = Console.output(() -> SparkPipelineMigration.main(new String[] { TOKEN, tableId.toString() }));
		assertTrue(printed, printed.contains("this table is already migrated"));
	}

	@Test
	public void anUnpartitionedTableIsOnlyMarkedReadableBySpark() throws Exception {
		insertSource();
		ObjectId tableId = insertTable("plain");
		HiveUtils.execStmts("test", "test", List.of("create table " + schema + ".plain (id int) stored as orc"));

		String printed = Console.output(() -> SparkPipelineMigration.main(new String[] { TOKEN, tableId.toString() }));

		// With no partition columns, the run is expected only to report that and still record both
		// engines.
		assertTrue(printed, printed.contains("There are no partition columns"));
		assertEquals(List.of("HIVE", "SPARK"), readSupportedEngines(tableId));
	}

	@Test
	public void refusalsStopTheRun() throws Exception {
		// A missing table id is refused with a message and no exception.
		assertEquals("Please validate your arguments! \n", Console.output(() -> SparkPipelineMigration.main(new String[] { TOKEN })));
		RuntimeException refused = assertThrows(RuntimeException.class,
				() -> SparkPipelineMigration.main(new String[] { TOKEN, new ObjectId().toString() }));
		assertEquals("Failed : HTTP error code : 404", refused.getMessage());
	}
}
