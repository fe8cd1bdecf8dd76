#!/usr/bin/env bash
# Puts the AARs that Maven copied into target/aar-files onto the class path, and, for "main", runs
# Debian's aapt once over the app's, the stand-in library's and every AAR's resources: it writes
# every R class (same ids in each) and the resource apk that Robolectric reads.
# Usage: build/resources.sh main <framework-res.apk> | build/resources.sh test
set -euo pipefail
mode=$1
t=target
classes=$t/classes
[ "$mode" = test ] && classes=$t/test-classes
mkdir -p "$classes"
res=(-S src/main/res -S stubs/res)
packages=com.feedss.lib
for aar in "$t/aar-files/$mode"/*.aar; do
  [ -e "$aar" ] || continue
  dir=$t/aars/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$classes"
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && packages=$packages:$package
done
[ "$mode" = main ] || exit 0
mkdir -p $t/generated-sources/r $t/aapt
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$2" -J $t/generated-sources/r --extra-packages "$packages" -F $t/aapt/resources.ap_
