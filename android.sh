#!/bin/sh
# Build step that Maven runs before compiling: unpacks the AARs that the dependency plugin copied,
# puts their classes on the class path (the test-only ones on the test class path), makes R with
# Debian's aapt, and writes the config by which Robolectric finds the manifest and resources.
set -e
t=$PWD/target
res=""; pkgs=""
for a in "$t"/aar/test/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar/$n
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  if [ -f "$t/aar/main/$n.aar" ]; then
    out=$t/classes
    [ -d "$d/res" ] && res="$res -S $d/res"
    [ -s "$d/R.txt" ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  else
    out=$t/test-classes
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/resources.apk" --extra-packages "${pkgs#:}"
mkdir -p "$t/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$t/resources.apk" com.example.aliothman.movies \
  > "$t/test-classes/com/android/tools/test_config.properties"
