#!/bin/bash
# Starts the app under Robolectric, its host: ./start.sh [--locale en-US] [activity class] [text to tap ...]
cd "$(dirname "$0")"
mkdir -p target
printf '%s\n' "$@" > target/start-args
mvn -q -B test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
