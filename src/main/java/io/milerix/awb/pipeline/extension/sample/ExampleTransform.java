/*
 * Derives a new dataset from the first input by applying one SQL expression read from the
 * COLUMN_DERIVE user property. The host must call initialiseContext before transform, because
 * transform reads the properties stored there.
 */
package io.milerix.awb.pipeline.extension.sample;

import com.google.common.base.Preconditions;

import io.milerix.awb.extensions.api.spark.ProcessingContext;
import io.milerix.awb.extensions.api.spark.SparkCustomTransformation;
import io.milerix.awb.extensions.api.spark.UserProperties;
import io.milerix.awb.extensions.exceptions.ExtensionsProcessingException;

import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.SparkSession;

public class ExampleTransform implements SparkCustomTransformation{

    private UserProperties properties;
    private SparkSession spark;

    @Override
    public Dataset transform(Map<String,Dataset> map) throws ExtensionsProcessingException {

       
        // Only the first entry the map's iterator yields is used; an empty map makes next() throw
        // NoSuchElementException.
        Dataset inputSet=map.entrySet().iterator().next().getValue();
        String  column_derive   = properties.getValue("COLUMN_DERIVE");
        Preconditions.checkNotNull(column_derive,"Please add COLUMN_DERIVE");

        // The whole property value is passed as a single selectExpr expression, so "a + b AS
        // total" yields a dataset holding just the total column.
        Dataset outputSet = inputSet.selectExpr(column_derive);


        return outputSet;
    }

    @Override
    public void initialiseContext(SparkSession sparkSession, UserProperties userProperties, ProcessingContext processingContext) {
        properties=userProperties;
        spark=sparkSession;
    }
}
