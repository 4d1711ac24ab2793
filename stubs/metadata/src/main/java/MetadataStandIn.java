// Stand-in for the platform's metadata store and REST API. The store is mongo-java-server in
// memory on localhost:27017 (database "metadata"), loaded at start from a JSON file of the form
// {"sources": [...], "tables": [...]} with ids as {"$oid": ...}. The REST API on localhost:2999
// answers GET /v1.1/source/table/info.json?table_id=… and /v1.1/source/info.json?source_id=…
// with {"result": <record>} read from the store, each ObjectId written as {"$value": "<hex>"};
// 404 for an unknown id, 401 for an auth_token other than the one given at start.
// Usage: MetadataStandIn <auth token> [<records file>]

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.util.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import org.bson.types.ObjectId;

public class MetadataStandIn {
	public static void main(String[] args) throws IOException {
		String token = args[0];
		new MongoServer(new MemoryBackend()).bind("localhost", 27017);
		DB db = new MongoClient("localhost", 27017).getDB("metadata");
		if (args.length > 1) {
			DBObject records = (DBObject) JSON.parse(Files.readString(Path.of(args[1])));
			for (String collection : records.keySet()) {
				for (Object record : (BasicDBList) records.get(collection)) {
					db.getCollection(collection).insert((DBObject) record);
				}
			}
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 2999), 0);
		http.createContext("/v1.1/source/table/info.json", exchange -> answer(exchange, db, "tables", "table_id", token));
		http.createContext("/v1.1/source/info.json", exchange -> answer(exchange, db, "sources", "source_id", token));
		http.start();
		System.out.println("metadata store on localhost:27017, REST API on localhost:2999");
	}

	private static void answer(HttpExchange exchange, DB db, String collection, String idParameter, String token)
			throws IOException {
		Map<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
		}
		boolean authorised = token.equals(query.get("auth_token"));
		String id = query.get(idParameter);
		DBObject record = !authorised || id == null || !ObjectId.isValid(id) ? null
				: db.getCollection(collection).findOne(new BasicDBObject("_id", new ObjectId(id)));
		int status = !authorised ? 401 : record == null ? 404 : 200;
		byte[] body = (status == 200 ? JSON.serialize(new BasicDBObject("result", withValueIds(record)))
				: "{\"error\": " + status + "}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Object withValueIds(Object value) {
		if (value instanceof ObjectId) {
			return new BasicDBObject("$value", value.toString());
		}
		if (value instanceof BasicDBList) {
			BasicDBList list = new BasicDBList();
			((BasicDBList) value).forEach(element -> list.add(withValueIds(element)));
			return list;
		}
		if (value instanceof DBObject) {
			BasicDBObject document = new BasicDBObject();
			((DBObject) value).keySet().forEach(key -> document.put(key, withValueIds(((DBObject) value).get(key))));
			return document;
		}
		return value;
	}
}
