#!/bin/bash
# Builds the C stand-ins for the app's native libraries into target/native (see README).
set -e
cd "$(dirname "$0")/../.."
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p target/native
key=stubs/server/server-public.key
def=""
[ -f "$key" ] && def="$(tr -d '\n' < "$key")"
for lib in hsb obmedor; do
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -DSERVER_KEY="\"$def\"" \
    -o "target/native/lib$lib.so" "stubs/native/$lib.c"
done
