#!/bin/sh
# Android pre-build step for Maven without Gradle or the Android SDK (called in generate-sources):
# unpacks the AARs copied to $T/aar-files (app) and $T/test-aar-files (test-only) into
# $T/classes or $T/test-classes, links the app's and the AARs' res with aapt2 against Debian's
# API 29 framework-res.apk (R.java to $T/generated-sources/r, resources to $T/resources.apk),
# and writes Robolectric's com/android/tools/test_config.properties.
set -eu

T=$1
MANIFEST=$2
APP_RES=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT2=${AAPT2:-aapt2}

extract() { mkdir -p "$2" && unzip -qo "$1" -d "$2"; }
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

rm -rf "$T/aar" "$T/flat" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

for aar in "$T"/aar-files/*.aar "$T"/test-aar-files/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  out="$T/classes"
  case "$aar" in
    "$T"/test-aar-files/*) if [ -f "$T/aar-files/$name.aar" ]; then continue; fi; out="$T/test-classes" ;;
  esac
  d="$T/aar/$name"
  extract "$aar" "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then extract "$jar" "$out"; fi
  done
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

overlays=""
packages=""
for aar in "$T/aar-files"/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d="$T/aar/$name"
  packages="$packages:$(manifest_package "$d/AndroidManifest.xml")"
  if [ -d "$d/res" ]; then
    "$AAPT2" compile --dir "$d/res" -o "$T/flat/$name.zip"
    overlays="$overlays -R $T/flat/$name.zip"
  fi
done
"$AAPT2" compile --dir "$APP_RES" -o "$T/flat/app.zip"
# shellcheck disable=SC2086
"$AAPT2" link -o "$T/resources.apk" \
  -I "$FRAMEWORK" \
  --manifest "$MANIFEST" \
  --java "$T/generated-sources/r" \
  --extra-packages "${packages#:}" \
  --auto-add-overlay \
  $overlays -R "$T/flat/app.zip"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF2
android_merged_manifest=$(cd "$(dirname "$MANIFEST")" && pwd)/$(basename "$MANIFEST")
android_resource_apk=$(cd "$T" && pwd)/resources.apk
android_custom_package=$(manifest_package "$MANIFEST")
EOF2
