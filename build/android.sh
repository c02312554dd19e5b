#!/usr/bin/env bash
# Joins the Android libraries to the Maven build: the classes of each unpacked AAR go on the class
# path, aapt makes R for the app and for each library with resources, and Robolectric gets the
# resources and manifest through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
classes=$target/classes
test_classes=$target/test-classes
generated=$target/generated-sources/r
mkdir -p "$classes" "$test_classes" "$generated"

unpack_classes() { # $1: unpacked AAR, $2: where its classes go
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x "META-INF/*" > /dev/null
  done
  return 0
}

# Maven copies the AAR files there; each one is unpacked into a folder of its own.
for file in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
  [ -f "$file" ] || continue
  rm -rf "${file%.aar}" && unzip -qo "$file" -d "${file%.aar}"
done

resources=()
packages=()
for aar in "$target"/aars/*/; do
  unpack_classes "$aar" "$classes"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    resources+=(-S "$aar/res")
    packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
  fi
done
for aar in "$target"/test-aars/*/; do
  unpack_classes "$aar" "$test_classes"
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resources[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$generated" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

mkdir -p "$test_classes/com/android/tools"
cat > "$test_classes/com/android/tools/test_config.properties" <<CONFIG
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.ixsavio.timedata
CONFIG
