package milerix.tools.mongodb;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import milerix.tools.config.IWConf;

import org.apache.commons.configuration2.Configuration;
import org.bson.types.ObjectId;

/**
 * The metadata store: a MongoDB database named in the settings, through the legacy driver.
 */
public class store {
	private static DB db;

	public store(String name) {
	}

	private static synchronized DB getDB() {
		if (db == null) {
			Configuration conf = IWConf.getConfig();
			db = new MongoClient(conf.getString("mongoHost"), conf.getInt("mongoPort"))
					.getDB(conf.getString("mongoDatabase"));
		}
		return db;
	}

	public static DBObject getObjectById(String collection, ObjectId id) {
		return getDB().getCollection(collection).findOne(new BasicDBObject("_id", id));
	}

	// Replaces the stored record with record.
	public void update(String collection, DBObject record, DBObject storedRecord) {
		getDB().getCollection(collection).update(new BasicDBObject("_id", storedRecord.get("_id")), record);
	}
}
