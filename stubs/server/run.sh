#!/bin/sh
# Starts the campus server stand-in in the foreground: stubs/server/run.sh [port]  (default 8080).
set -e
cd "$(dirname "$0")"
GSON="$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"
[ -f "$GSON" ] || (cd /tmp && mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1)
OUT="${TMPDIR:-/tmp}/campusserver-classes"
mkdir -p "$OUT"
javac -encoding UTF-8 --release 8 -cp "$GSON" -d "$OUT" java/campusserver/*.java
exec java -cp "$OUT:$GSON:data" campusserver.CampusServer "$@"
