#!/bin/sh
# Unpacks the AAR dependencies (classes onto the class path, res for aapt) and generates R
# and the resource APK with Debian's aapt. Called by pom.xml in generate-sources.
# $1 build dir, $2 framework-res.apk, $3 R package, $4 extra R packages (colon-separated)
set -e
out="$1"; fw="$2"; pkg="$3"; extra="$4"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
out=$(cd "$out" && pwd)
unpack() {  # $1 aar-file dir, $2 classes dir
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    n=$(basename "$f" .aar); d="$out/aar/$n"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$f")
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$2" && unzip -qo "$j" -x 'META-INF/*' || [ $? -eq 11 ]); fi
    done
  done
}
unpack "$out/aar-files" "$out/classes"
unpack "$out/aar-test-files" "$out/test-classes"
resdirs=""; pkgs="$extra"
for f in "$out"/aar-files/*.aar; do
  d="$out/aar/$(basename "$f" .aar)"
  [ -d "$d/res" ] && resdirs="$resdirs -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $resdirs \
  -I "$fw" -J "$out/generated-sources/r" --custom-package "$pkg" --extra-packages "$pkgs" \
  -F "$out/resources.ap_"
