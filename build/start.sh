#!/usr/bin/env bash
# The start command: builds, starts the server stand-in (stubs/server) on 127.0.0.1, and runs the
# app from StartActivity in Robolectric against it until MainActivity shows (AppStart).
set -euo pipefail
cd "$(dirname "$0")/.."
port=${1:-4563}
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" server.Server "$port" &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null; do sleep 0.2; done
mvn -q -B surefire:test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dqudian.url="http://127.0.0.1:$port" -DtrimStackTrace=true
