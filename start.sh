#!/bin/bash
# Starts the program: the backend's stand-in (stubs/server), then the app's launcher activity under
# Robolectric, as Android would from the home screen. Prints the screen reached and its texts, and
# writes its picture to target/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
[ -d stubs/server/node_modules ] || (cd stubs/server && npm ci --no-audit --no-fund --loglevel=error)
node stubs/server/server.js > "${TMPDIR:-/tmp}/telematics-stub-server.log" 2>&1 &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -B -q test -Dtest=StartTest -Dstart.print=true -Dsurefire.failIfNoSpecifiedTests=false
