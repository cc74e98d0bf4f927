#!/usr/bin/env bash
# Starts the app in its host, Robolectric: bash scripts/start.sh [type [key1 [key2]]]
# type 0 my location, 1 search key1, 2 route from key1 to key2, 3 nearby around key1.
cd "$(dirname "$0")/.."
export JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)}
exec mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
    -Dstart.type="${1:--1}" -Dstart.key1="${2:-}" -Dstart.key2="${3:-}"
