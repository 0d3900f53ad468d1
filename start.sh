#!/bin/sh
# Builds the app, starts the replacement feed server of stubs/feeds on $FEED_PORT (default 18080),
# then runs the MIDlet in MicroEmulator (240x320 full-screen canvas) with its HTTP sent to that server.
# Extra arguments go to MicroEmulator (for example --rms memory for a clean, unsaved RecordStore).
# FEED_OPTS holds the server's settings, e.g. FEED_OPTS='-Dfeeds.version=1.1.0 -Dfeeds.force=YES'; the java
# launcher reads them as JDK_JAVA_OPTIONS, so a quoted value may hold spaces.
# BUILD_DIR (default target) lets two runs of one checkout build apart.
set -e
cd "$(dirname "$0")"
PORT=${FEED_PORT:-18080}
B=${BUILD_DIR:-target}
mvn -q -B test-compile dependency:build-classpath -DbuildDir="$PWD/$B" -Dmdep.outputFile="$B/classpath.txt" -Dmdep.includeScope=test
CP=$B/classes:$B/test-classes:$(cat "$B/classpath.txt")
JDK_JAVA_OPTIONS="$FEED_OPTS" java -cp "$CP" feeds.FeedServer "$PORT" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT INT TERM
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -Duser.home="$B/mehome" -cp "$CP" \
  org.microemu.app.Main --resizableDevice 240 320 "$@" \
  com.jalvovik.j2me.stockmarket.StockMidlet --propertiesjad jad/StockMidlet.jad
