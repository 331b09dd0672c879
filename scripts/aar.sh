#!/bin/bash
# Run by Maven (initialize) from the project root: unpacks AARs onto the class path, runs aapt, writes Robolectric config.
# Args: package minSdk targetSdk. Reads target/aar/{all,main}.txt (from dependency:build-classpath).
set -euo pipefail
pkg=$1 min=$2 target=$3 root=$PWD t=$PWD/target a=$PWD/target/aar
fw=/usr/share/android-framework-res/framework-res.apk
IFS=: read -ra all < "$a/all.txt" || true
main=":$(cat "$a/main.txt"):"
if ! cmp -s "$a/all.txt" "$a/stamp" || [[ ! -d $t/classes/androidx ]]; then
  rm -rf "$t/classes" "$t/test-classes" "$a/x"; mkdir -p "$t/classes" "$t/test-classes"
  for f in "${all[@]}"; do
    d=$a/x/$(basename "$f" .aar) out=$t/test-classes
    [[ $main == *":$f:"* ]] && out=$t/classes
    mkdir -p "$d" "$out"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [[ -f $j ]] && unzip -qo "$j" -d "$out"
    done
    if [[ -d $d/res ]]; then
      find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    fi
  done
  find "$t/classes" "$t/test-classes" -name module-info.class -delete
  cp "$a/all.txt" "$a/stamp"
fi
args=(-S "$root/src/main/res") extra=()
[[ -d $root/src/main/res ]] || args=()
for f in "${all[@]}"; do
  d=$a/x/$(basename "$f" .aar)
  [[ -d $d/res ]] && args+=(-S "$d/res")
  [[ -s $d/R.txt ]] && extra+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
[[ -d $root/src/main/assets ]] && args+=(-A "$root/src/main/assets")
m=$a/AndroidManifest.xml src=$root/src/main/AndroidManifest.xml
[[ -f $src ]] || { echo "aar.sh: $src is missing" >&2; exit 1; }
PKG=$pkg MIN=$min TGT=$target perl -0pe 's#<manifest\b(?![^>]*\bpackage=)#<manifest package="$ENV{PKG}"#;
  s#(<manifest\b[^>]*?(?<!/)>)#$1\n    <uses-sdk android:minSdkVersion="$ENV{MIN}" android:targetSdkVersion="$ENV{TGT}"/># unless /<uses-sdk/' "$src" > "$m"
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r" "$t/robolectric/com/android/tools"
IFS=:; ex="${extra[*]}"; unset IFS
aapt package -f -m --auto-add-overlay -I "$fw" -M "$m" "${args[@]}" ${ex:+--extra-packages "$ex"} \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --min-sdk-version "$min" --target-sdk-version "$target"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$m" "$t/resources.ap_" "$pkg" > "$t/robolectric/com/android/tools/test_config.properties"
