#!/bin/bash
# Starts the app under Robolectric, its host: ./start.sh [--locale en-US] [activity class] [step ...]
# Further steps are read from standard input, one a line, until it ends (see README).
cd "$(dirname "$0")"
mkdir -p target
printf '%s\n' "$@" > target/start-args
# Maven's test JVM does not read the terminal: the lines go on to it through a named pipe.
rm -f target/start-input
mkfifo target/start-input
exec 3<&0
(cat <&3 > target/start-input) &
relay=$!
mvn -q -B test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false < /dev/null
kill $relay 2>/dev/null
rm -f target/start-input
