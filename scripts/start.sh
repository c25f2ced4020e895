#!/bin/sh
# Starts the program here: the catalog server stand-in on 127.0.0.1, then the app under Robolectric
# (its Application and MainActivity as the launcher starts them), pointed at that server. When the
# screen has settled it writes target/start-screen.png and prints the texts on it.
# Usage: scripts/start.sh [maven options], e.g. -o, -Dstart.seconds=20,
#        -Dstart.uri=https://pcradio.app/station/12 (a share link), -Dstart.station=12 (a shortcut).
# PORT (default 8765) and PORT+1 are the stand-in's API and stream ports.
# MVN names the Maven command (default mvn).
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
port=${PORT:-8765}
mkdir -p "$root/target"
"$root/stubs/catalog-server/run.sh" "$port" "$((port + 1))" >"$root/target/catalog-server.log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT INT TERM
i=0
until curl -s -o /dev/null "http://127.0.0.1:$port/"; do
    i=$((i + 1))
    if [ $i -gt 120 ] || ! kill -0 $server 2>/dev/null; then
        echo "catalog server stand-in did not start, see target/catalog-server.log" >&2
        exit 1
    fi
    sleep 0.5
done
cd "$root"
"${MVN:-mvn}" -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dcatalog_server_base_url="http://127.0.0.1:$port/" -Ditunes_search_base_url="http://127.0.0.1:$port/" "$@"
