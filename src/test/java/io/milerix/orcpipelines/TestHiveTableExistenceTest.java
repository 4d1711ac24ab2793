package io.milerix.orcpipelines;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Needs the Hive stand-in of stubs/, started with its sample.
public class TestHiveTableExistenceTest {

	@Test
	public void listsTheSchemasTablesAndFindsTheTable() throws Exception {
		System.setProperty("hive", "hive2://localhost:10000");
		String printed = Console.output(() -> TestHiveTableExistence.main(new String[0]));
		assertTrue(printed, printed.contains("full_load_orders\ntimestamp_inserts_updates\nthis table exists\n"));
	}
}
