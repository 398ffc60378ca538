#!/bin/sh
# Starts the program: the app from its launcher activity (SplashActivity) under Robolectric, with
# the stand-ins, printing each screen. Settings are -D options, e.g.
#   ./start.sh -Dsteps="tap:Agree;restart" -Dprefs=privacy_flag=1     (README: "Start")
set -eu
if ! command -v aapt >/dev/null 2>&1 || ! command -v unzip >/dev/null 2>&1 \
   || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip
fi
exec mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
