#!/bin/bash
# Puts the AARs that Maven copied under target/aar/ onto the class path and generates R with aapt.
#   main: every AAR's classes into target/classes, then R for the app and each AAR package that has
#         resources (target/generated-sources/r) and the resource APK Robolectric reads.
#   test: the test-only AARs' classes into target/test-classes, and Robolectric's test config.
set -euo pipefail
mode=$1
framework=$2
target=target
unpacked=$target/aar/unpacked

unpack() { # $1: AAR, $2: where its classes go
  local aar=$1 into=$2 name dir
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  rm -rf "$dir" && mkdir -p "$dir" "$into"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$into" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$into" -x 'META-INF/*'
  done
  # aapt v1 rejects <id name=".."/> in values; write it as <item type="id"/>.
  if [ -d "$dir/res/values" ]; then
    sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$dir"/res/values/*.xml
  fi
  return 0
}

if [ "$mode" = main ]; then
  args=() packages=()
  for aar in $(find $target/aar/main -name '*.aar' | sort); do
    unpack "$aar" $target/classes
    dir=$unpacked/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
  mkdir -p $target/generated-sources/r $target/android
  aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $target/generated-sources/r -F $target/android/resources.ap_
else
  for aar in $(find $target/aar/test -name '*.aar' | sort); do
    [ -e "$unpacked/$(basename "$aar" .aar)" ] || unpack "$aar" $target/test-classes
  done
  mkdir -p $target/test-classes/com/android/tools
  cat > $target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/android/resources.ap_
android_custom_package=com.ralrivia.danke
PROPS
fi
