#!/bin/sh
# Starts the app: serves stubs/backend on the address of R.string.backend_url, then runs
# HomeActivity under Robolectric (AppStart) and prints what its screen shows.
set -eu
cd "$(dirname "$0")"
python3 -m http.server 18080 --bind 127.0.0.1 --directory stubs/backend >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
