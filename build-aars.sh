#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied to target/aar/<scope>: puts each AAR's
# classes on the class path, then runs aapt once to make R and the resource apk Robolectric loads.
set -eu
cd "$(dirname "$0")"
T=$PWD/target
res=()
pkgs=()
for aar in "$T"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir=$T/aar-unpacked/$(basename "$aar" .aar)
  out=$T/classes
  [ "$scope" = test ] && out=$T/test-classes
  rm -rf "$dir" && mkdir -p "$dir" "$out"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
  [ "$scope" = test ] && continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -aq "${pkg//.//}/R\\$"; then
    pkgs+=("$pkg")
  fi
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
echo "android_resource_apk=$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
