#!/bin/sh
# Starts the app on this machine: the AMap web service stand-in on 127.0.0.1:8765, then
# Robolectric playing the phone (stubs/host/.../FarmCameraStart). Extra arguments go to Maven,
# e.g. -Dstart.agree=true to tap "同意" on the consent dialog.
set -e
cd "$(dirname "$0")/.."
sh .ci/setup.sh
java stubs/host/java/com/lorvevik/farmcamera/host/AmapWebService.java 8765 &
server=$!
trap 'kill $server' EXIT
mvn -B test -Dtest=FarmCameraStart -Dsurefire.failIfNoSpecifiedTests=false \
    -Dfarmcamera.amap.url=http://127.0.0.1:8765 "$@" | grep -vE '^\[(INFO|WARNING)\]'
