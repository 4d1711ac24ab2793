// Stand-in for the platform's Hive: starts the real HiveServer2 on localhost:10000 with no
// authentication, an embedded Derby metastore and its warehouse under the folder given, then runs
// the statements of an optional file (';' ends a statement at the end of a line).
// Usage: HiveStandIn <folder> [<statements file>]

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;

import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hive.service.server.HiveServer2;

public class HiveStandIn {
	public static void main(String[] args) throws Exception {
		String dir = new File(args[0]).getAbsolutePath();
		Map<String, String> settings = Map.ofEntries(Map.entry("datanucleus.schema.autoCreateAll", "true"),
				Map.entry("hive.metastore.schema.verification", "false"),
				Map.entry("javax.jdo.option.ConnectionURL", "jdbc:derby:;databaseName=" + dir + "/metastore_db;create=true"),
				Map.entry("hive.metastore.uris", ""),
				Map.entry("hive.metastore.warehouse.dir", "file://" + dir + "/warehouse"),
				Map.entry("hive.metastore.warehouse.external.dir", "file://" + dir + "/external"),
				Map.entry("hive.execution.engine", "mr"), Map.entry("hive.server2.webui.port", "0"),
				Map.entry("hive.server2.thrift.bind.host", "localhost"), Map.entry("hive.server2.thrift.port", "10000"),
				Map.entry("hive.server2.authentication", "NONE"), Map.entry("hive.server2.enable.doAs", "false"),
				// the platform's partition directories hold plain values, not key=value
				Map.entry("hive.msck.path.validation", "ignore"),
				Map.entry("hive.exec.scratchdir", dir + "/scratch"), Map.entry("hive.exec.local.scratchdir", dir + "/local-scratch"),
				Map.entry("hive.query.results.cache.directory", dir + "/results-cache"),
				Map.entry("hive.server2.logging.operation.log.location", dir + "/operation-logs"),
				Map.entry("hive.querylog.location", dir + "/query-logs"), Map.entry("hadoop.tmp.dir", dir + "/hadoop-tmp"));
		HiveConf conf = new HiveConf();
		settings.forEach((key, value) -> {
			System.setProperty(key, value);
			conf.set(key, value);
		});
		HiveServer2 server = new HiveServer2();
		server.init(conf);
		server.start();
		if (args.length > 1) {
			try (Connection conn = DriverManager.getConnection("jdbc:hive2://localhost:10000/default", "hive", "");
					Statement stmt = conn.createStatement()) {
				for (String sql : Files.readString(Path.of(args[1])).split(";\\s*\n")) {
					if (!sql.isBlank()) {
						stmt.execute(sql);
					}
				}
			}
		}
		System.out.println("Hive stand-in ready on localhost:10000");
	}
}
