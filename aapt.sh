#!/bin/bash
# Run by the Maven build (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes into target/classes, and has Debian's aapt make R for the app and for every
# library package that has resources, and target/resources.ap_, the compiled resources that
# Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=()
mkdir -p target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
