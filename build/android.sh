#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar, target/test-aar): their classes go into
# target/classes (main) or target/test-aar-classes (test only, on surefire's class path), their res/ to aapt. Then aapt makes
# every R class (target/generated-sources/r) and the resource package Robolectric reads
# (target/resources.ap_). Usage: android.sh <target dir>
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
# Packages of the app's own code that take R from a package of their own.
pkgs=com.telvivo.photolib:com.brinelin.imageeditlibrary:com.lanbetec.editimagesingleselector:com.photo.posture
pkgs=$pkgs:image.beauty.com.imagebeauty:com.imagebeauty:com.image.singleselector:com.melvozo.squarephoto
pkgs=$pkgs:com.example.blendexposure:com.camera.function.main:com.base.common
unpack() { # <aar files dir> <classes dir>
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=${a%.aar}
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && (cd "$d" && jar xf "$a")
      (cd "$2" && for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -e "$j" ]; then jar xf "$j"; fi; done; rm -rf META-INF)
    fi
  done
}
unpack "$target/aar" "$target/classes"
unpack "$target/test-aar" "$target/test-aar-classes"
args=()
for d in "$target"/aar/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$p" ]; then pkgs=$pkgs:$p; fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$pkgs"
