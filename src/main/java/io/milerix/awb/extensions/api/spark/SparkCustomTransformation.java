package io.milerix.awb.extensions.api.spark;

import io.milerix.awb.extensions.exceptions.ExtensionsProcessingException;

import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.SparkSession;

/**
 * A custom Spark transformation that the pipeline engine loads as a plug-in: it calls
 * initialiseContext, then transform with the inputs by name.
 */
public interface SparkCustomTransformation {

	Dataset transform(Map<String, Dataset> inputs) throws ExtensionsProcessingException;

	void initialiseContext(SparkSession sparkSession, UserProperties userProperties,
			ProcessingContext processingContext);
}
