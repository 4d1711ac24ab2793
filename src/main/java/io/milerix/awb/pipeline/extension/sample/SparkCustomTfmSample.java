/*
 * Logs the schema of each input, then returns the first input dataset with every top-level column
 * renamed by appending "_transformed". initialiseContext stores the session and properties, and
 * transform does not read either of them.
 */
package io.milerix.awb.pipeline.extension.sample;

import io.milerix.awb.extensions.api.spark.ProcessingContext;
import io.milerix.awb.extensions.api.spark.SparkCustomTransformation;
import io.milerix.awb.extensions.api.spark.UserProperties;
import io.milerix.awb.extensions.exceptions.ExtensionsProcessingException;

import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.types.StructField;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SparkCustomTfmSample implements SparkCustomTransformation {
    SparkSession spark;
    UserProperties properties;
    private Logger LOGGER = LoggerFactory.getLogger(SparkCustomTfmSample.class);
    @Override
    public Dataset transform(Map<String, Dataset> inputDatasetMap) throws ExtensionsProcessingException {
        inputDatasetMap.values().forEach(input -> LOGGER.info("customtransform schema:"+input.schema()));
        Dataset inputDataset = null;
        // The loop takes the first value in iteration order and stops; with an empty map
        // inputDataset stays null and the schema call below throws NullPointerException.
        for(Dataset dataset: inputDatasetMap.values()) {
            inputDataset = dataset;
            break;
        }

        Dataset outputDataset = inputDataset;
        StructField[] oldFields = inputDataset.schema().fields();
        // Names come from the original schema, and each withColumnRenamed returns a new dataset
        // that is reassigned, so columns id and name end up as id_transformed and
        // name_transformed.
        for(int i=0;i<oldFields.length;i++){
            outputDataset = outputDataset.withColumnRenamed(oldFields[i].name(), oldFields[i].name()+"_transformed");
        }
        return outputDataset;
    }

    @Override
    public void initialiseContext(SparkSession sparkSession, UserProperties userProperties, ProcessingContext processingContext) {
        spark = sparkSession;
        properties = userProperties;
    }
}
