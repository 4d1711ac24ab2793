package io.milerix.awb.extensions.api.spark;

// The properties a user set on the transformation; handed in by the pipeline engine.
public interface UserProperties {

	String getValue(String key);
}
