#!/usr/bin/env bash
# Unpacks the AndroidX AARs, puts their classes on the class path and packs the app's
# resources with theirs through aapt into the resource apk that Robolectric loads.
# Arguments: aar-unpack-dir classes-dir test-classes-dir generated-sources-dir resource-apk framework-res.apk
set -euo pipefail
X=$1 OUT=$2 TOUT=$3 GEN=$4 APK=$5 FRAMEWORK=$6
ROOT=$(pwd)
mkdir -p "$X" "$OUT" "$TOUT" "$GEN"
RES=() PKGS=""
for aar in "$X"/../*.aar; do
  d="$X/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  dest=$OUT; case $(basename "$d") in monitor-*|espresso-*) dest=$TOUT;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/*'; done
  [ "$dest" = "$TOUT" ] && continue
  if [ -d "$d/res" ]; then
    # aapt1 rejects aapt2's <id name="x"/>
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    RES+=(-S "$d/res")
  fi
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
cd "$ROOT"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${RES[@]}" --extra-packages "${PKGS#:}" -J "$GEN" -A src/main/assets -F "$APK"
# the first commit's R.java stays the app's only R
rm -f "$GEN/maps/GPS/offlinemaps/FreeGPS/R.java"
