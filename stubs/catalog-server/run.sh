#!/bin/sh
# Stand-in for the app's catalog server, used for runs and tests: compiles and starts it on loopback.
# Usage: stubs/catalog-server/run.sh [PORT [STREAM_PORT]]   (defaults 8765 and PORT+1)
# Extra JVM options (system properties, see README.md) go in CATALOG_JAVA_OPTS.
set -e
here=$(cd "$(dirname "$0")" && pwd)
gson="$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"
if [ ! -f "$gson" ]; then
  mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1
fi
out="${CATALOG_BUILD_DIR:-${TMPDIR:-/tmp}/catalog-server-classes}"
rm -rf "$out"
mkdir -p "$out/stubs/catalog"
javac -cp "$gson" -d "$out" $(find "$here/src" -name '*.java')
cp "$here/src/stubs/catalog/catalog-data.json" "$out/stubs/catalog/"
exec java $CATALOG_JAVA_OPTS -cp "$out:$gson" stubs.catalog.CatalogServer "$@"
