/*
 * Builds a table's directory from two metadata lookups. The table record gives parent_entity_id,
 * and that source's record gives hdfs_path. The three public methods differ only in the kind
 * segment.
 */
package milerix.tools.utils;

import com.mongodb.DBObject;

import milerix.tools.mongodb.store;

import org.bson.types.ObjectId;

/**
 * A table's directories: <source's hdfs_path>/<tableId>/<merged|history|cdc>/<storageFormat>.
 */
public class IWPathUtil {

	public static String getSourceTableMergedHivePath(ObjectId tableId, String storageFormat) {
		return getSourceTablePath(tableId, "merged", storageFormat);
	}

	public static String getSourceTableHistoryHivePath(ObjectId tableId, String storageFormat) {
		return getSourceTablePath(tableId, "history", storageFormat);
	}

	public static String getSourceTableCDCHivePath(ObjectId tableId, String storageFormat) {
		return getSourceTablePath(tableId, "cdc", storageFormat);
	}

	private static String getSourceTablePath(ObjectId tableId, String kind, String storageFormat) {
		DBObject table = store.getObjectById("tables", tableId);
		DBObject source = store.getObjectById("sources", (ObjectId) table.get("parent_entity_id"));
		// For example, hdfs_path /data, kind merged and format orc give /data/<tableId
		// hex>/merged/orc.
		return source.get("hdfs_path") + "/" + tableId + "/" + kind + "/" + storageFormat;
	}
}
