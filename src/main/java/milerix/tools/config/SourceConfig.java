package milerix.tools.config;

import com.mongodb.DBObject;

import milerix.tools.mongodb.store;

import org.bson.types.ObjectId;

/**
 * A source's settings: the configuration sub-document of its record in the sources collection.
 */
public class SourceConfig {

	public static boolean getBoolean(String sourceId, String key, boolean defaultValue) {
		DBObject configuration = (DBObject) store.getObjectById("sources", new ObjectId(sourceId)).get("configuration");
		Object value = configuration == null ? null : configuration.get(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
	}
}
