#!/bin/sh
# Builds the app, starts the replacement feed server of stubs/feeds on $FEED_PORT (default 18080),
# then runs the MIDlet in MicroEmulator (240x320 full-screen canvas) with its HTTP sent to that server.
# Extra arguments go to MicroEmulator (for example --rms memory for a clean, unsaved RecordStore).
set -e
cd "$(dirname "$0")"
PORT=${FEED_PORT:-18080}
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
CP=target/classes:target/test-classes:$(cat target/classpath.txt)
java -cp "$CP" feeds.FeedServer "$PORT" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT INT TERM
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -Duser.home=target/mehome -cp "$CP" \
  org.microemu.app.Main --resizableDevice 240 320 "$@" \
  com.jalvovik.j2me.stockmarket.StockMidlet --propertiesjad jad/StockMidlet.jad
