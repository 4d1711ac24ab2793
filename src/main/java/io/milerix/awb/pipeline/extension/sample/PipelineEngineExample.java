package io.milerix.awb.pipeline.extension.sample;

import io.milerix.awb.extensions.api.spark.ProcessingContext;
import io.milerix.awb.extensions.api.spark.SparkCustomTransformation;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.SparkSession;

/**
 * Stand-in for the platform's pipeline engine, which is not part of this project: it does the
 * engine's part for one plug-in on local Spark. Inputs are CSV files with a header row, named by
 * their paths; user properties are KEY=VALUE arguments.
 * Usage: PipelineEngineExample <plug-in class> <csv>[,<csv>…] [KEY=VALUE …]
 */
public class PipelineEngineExample {

	public static void main(String[] args) throws Exception {
		SparkSession spark = SparkSession.builder().master("local[*]").appName("pipeline-engine-example").getOrCreate();
		Map<String, Dataset> inputs = new LinkedHashMap<String, Dataset>();
		for (String path : args[1].split(",")) {
			inputs.put(path, spark.read().option("header", "true").csv(path));
		}
		Map<String, String> userProperties = new LinkedHashMap<String, String>();
		for (int i = 2; i < args.length; i++) {
			String[] keyValue = args[i].split("=", 2);
			userProperties.put(keyValue[0], keyValue[1]);
		}
		Dataset output = run(spark, args[0], inputs, userProperties);
		output.printSchema();
		output.show(false);
		spark.stop();
	}

	// Creates the plug-in from its class name, initialises it, then hands it the inputs by name.
	public static Dataset run(SparkSession spark, String pluginClass, Map<String, Dataset> inputs,
			Map<String, String> userProperties) throws Exception {
		SparkCustomTransformation plugin = (SparkCustomTransformation) Class.forName(pluginClass)
				.getDeclaredConstructor().newInstance();
		plugin.initialiseContext(spark, userProperties::get, new ProcessingContext() {
		});
		return plugin.transform(inputs);
	}
}
