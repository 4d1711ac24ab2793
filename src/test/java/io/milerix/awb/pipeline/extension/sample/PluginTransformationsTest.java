/*
 * Runs both plug-in transformations through PipelineEngineExample.run on a single-threaded local
 * Spark session, so each test follows the engine's order: initialiseContext, then transform. One
 * session and one input map, customers with rows (1, alice) and (2, bob), are built once and
 * shared by every test.
 */
package io.milerix.awb.pipeline.extension.sample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;
import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Encoders;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PluginTransformationsTest {
	private static SparkSession spark;
	private static Map<String, Dataset> inputs;

	@BeforeClass
	public static void startSpark() {
		spark = SparkSession.builder().master("local[1]").appName("plugin-test").getOrCreate();
		inputs = Map.of("customers", spark.sql("select * from values (1, 'alice'), (2, 'bob') as customers(id, name)"));
	}

	@AfterClass
	public static void stopSpark() {
		spark.stop();
	}

	@Test
	public void exampleTransformDerivesTheColumnOfCOLUMN_DERIVE() throws Exception {
		Dataset<Row> output = PipelineEngineExample.run(spark, ExampleTransform.class.getName(), inputs,
				Map.of("COLUMN_DERIVE", "upper(name) as name_up"));
		assertArrayEquals(new String[] { "name_up" }, output.columns());
		// Sorting before collecting fixes the order of the upper-cased names.
		assertEquals(List.of("ALICE", "BOB"), output.orderBy("name_up").as(Encoders.STRING()).collectAsList());

		// With an empty property map the lookup of COLUMN_DERIVE returns null, and the plug-in is
		// expected to raise a NullPointerException with this message.
		NullPointerException missing = assertThrows(NullPointerException.class,
				() -> PipelineEngineExample.run(spark, ExampleTransform.class.getName(), inputs, Map.of()));
		assertEquals("Please add COLUMN_DERIVE", missing.getMessage());
	}

	@Test
	public void sparkCustomTfmSampleRenamesEveryColumn() throws Exception {
		Dataset<Row> output = PipelineEngineExample.run(spark, SparkCustomTfmSample.class.getName(), inputs, Map.of());
		assertArrayEquals(new String[] { "id_transformed", "name_transformed" }, output.columns());
		// Only the column names change; the rows equal the input's rows in the same order.
		assertEquals(inputs.get("customers").collectAsList(), output.collectAsList());
	}
}
