#!/usr/bin/env bash
# Builds, starts and stops the stand-ins of stubs/: HiveServer2 on localhost:10000, and the
# metadata store (localhost:27017) with the platform's REST API (localhost:2999), loaded with
# the sample of stubs/sample/. Logs and Hive's metastore go to stubs/target/.
# Usage: bash stubs/stand-ins.sh start | stop | test (start, run the project's tests, stop)
set -e
stubs=$(cd "$(dirname "$0")" && pwd)
run=$stubs/target
token=standin-token

start() {
	for project in hive metadata; do
		(cd "$stubs/$project" && mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt)
	done
	rm -rf "$run/hive" && mkdir -p "$run/hive"
	(cd "$run/hive" && exec java --add-opens=java.base/java.net=ALL-UNNAMED --add-opens=java.base/java.lang=ALL-UNNAMED \
		--add-opens=java.base/java.util=ALL-UNNAMED --add-opens=java.base/java.nio=ALL-UNNAMED --add-opens=java.base/java.util.concurrent.atomic=ALL-UNNAMED \
		-cp "$stubs/hive/target/classes:$(cat "$stubs/hive/target/classpath.txt")" \
		HiveStandIn "$run/hive" "$stubs/sample/hive.sql" > "$run/hive.log" 2>&1) &
	echo $! > "$run/hive.pid"
	java -cp "$stubs/metadata/target/classes:$(cat "$stubs/metadata/target/classpath.txt")" \
		MetadataStandIn "$token" "$stubs/sample/metadata.json" > "$run/metadata.log" 2>&1 &
	echo $! > "$run/metadata.pid"
	for second in $(seq 180); do
		if grep -q "ready on localhost:10000" "$run/hive.log" && grep -q "REST API on localhost:2999" "$run/metadata.log"; then
			echo "stand-ins started (REST API token: $token)"
			return 0
		fi
		sleep 1
	done
	echo "the stand-ins did not start: see $run/hive.log and $run/metadata.log" >&2
	stop
	return 1
}

stop() {
	for name in hive metadata; do
		if [ -f "$run/$name.pid" ]; then
			pid=$(cat "$run/$name.pid")
			kill "$pid" 2>/dev/null || true
			while kill -0 "$pid" 2>/dev/null; do sleep 1; done
			rm -f "$run/$name.pid"
		fi
	done
}

case "$1" in
	start) start ;;
	stop) stop ;;
	test) start && trap stop EXIT && cd "$stubs/.." && mvn -B test ;;
	*) echo "usage: $0 start | stop | test" >&2; exit 2 ;;
esac
