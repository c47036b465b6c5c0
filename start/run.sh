#!/usr/bin/env bash
# Starts what the README names:
#   bash start/run.sh server [port]  the stand-in server of stubs/ on 127.0.0.1 (default 8089), until stopped
#   bash start/run.sh app [port]     the app under Robolectric, pointed at that server: writes
#                                    target/start/screen.png and prints the texts on the screen
# Set SONGFINDER_MICROPHONE to what the stand-in microphone hears (a phrase naming a song).
set -euo pipefail
cd "$(dirname "$0")/.."
what=${1:-app}
port=${2:-8089}
base=http://127.0.0.1:$port
[ -f target/start.classpath ] || mvn -B -q test-compile
cp="target/test-classes:target/classes:$(cat target/start.classpath)"
case "$what" in
  server) exec java -cp "$cp" standin.StandInServer "$port" ;;
  app) exec java -Drobolectric.usePreinstrumentedJars=false \
      -Dsongfinder.spotify.accounts="$base" -Dsongfinder.spotify.api="$base/v1" \
      -Dsongfinder.youtube.api="$base/youtube/v3" -Dsongfinder.youtube.img="$base" \
      -Dsongfinder.acrcloud.host="$base" -Dsongfinder.microphone="${SONGFINDER_MICROPHONE:-}" \
      -cp "$cp" app.zalnorix.songfinder.start.AppStart ;;
  *) echo "usage: bash start/run.sh server|app [port]" >&2; exit 2 ;;
esac
