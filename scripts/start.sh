#!/usr/bin/env bash
# Starts the plug-in as its host would (start/start/Start.kt): an optional hint word as argument,
# or --main for MainActivity; actions on standard input.
set -e
cd "$(dirname "$0")/.."
mvn -B -q test-compile -DskipTests < /dev/null
exec mvn -B -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=start.Start \
  -Dexec.args="$*" -Drobolectric.usePreinstrumentedJars=false
