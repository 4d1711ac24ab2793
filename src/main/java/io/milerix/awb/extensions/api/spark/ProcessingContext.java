package io.milerix.awb.extensions.api.spark;

// The pipeline run a transformation belongs to; handed in by the pipeline engine.
public interface ProcessingContext {
}
