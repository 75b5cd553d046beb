#!/usr/bin/env bash
# Android build steps Maven cannot do by itself. Called by exec-maven-plugin (see pom.xml).
#
#   android-prep.sh main <basedir> <builddir> <jar-tool>
#       - unpacks each main AAR (target/aar-files/main/*.aar) into target/aar/<name>/
#       - extracts their classes.jar (+ libs/*.jar) into target/classes  -> compile & test class path
#       - runs Debian's aapt: R.java for the app and for every library that has resources
#         (--extra-packages), and the compiled resource package target/resources.ap_ for Robolectric
#       - unpacks the pull-to-refresh apklib (sources + res) into target/apklib/pulltorefresh:
#         its src is a source root of the pom, its res and package go to aapt like an AAR's
#   android-prep.sh test <basedir> <builddir> <jar-tool>
#       - same unpacking for test-scope AARs (androidx.test:monitor, espresso-idling-resource)
#         into target/test-classes
set -euo pipefail
MODE=$1; BASE=$2; OUT=$3; JAR=$4
AAPT=${AAPT:-aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# the app's Android sources (the pom passes its android.* properties; defaults: Maven layout)
RES=${ANDROID_RES_DIR:-$BASE/src/main/res}
MANIFEST=${ANDROID_MANIFEST:-$BASE/src/main/AndroidManifest.xml}
ASSETS=${ANDROID_ASSETS_DIR:-$BASE/src/main/assets}

unpack_aars() { # <dir with .aar files> <unpack root> <classes dir>
  local src=$1 root=$2 classes=$3 aar name d j
  mkdir -p "$root" "$classes"
  [ -d "$src" ] || return 0
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); d="$root/$name"
    if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
      rm -rf "$d"; mkdir -p "$d"
      (cd "$d" && "$JAR" xf "$aar")
      touch "$d/.unpacked"
    fi
    # classes go straight into the output dir (javac and surefire both see it)
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$classes" && "$JAR" xf "$j")
    done
  done
  rm -rf "$classes/META-INF/MANIFEST.MF"
}

case "$MODE" in
  test)
    unpack_aars "$OUT/aar-files/test" "$OUT/aar-test" "$OUT/test-classes"
    exit 0 ;;
  main) ;;
  *) echo "usage: $0 main|test <basedir> <builddir> <jar>" >&2; exit 2 ;;
esac

unpack_aars "$OUT/aar-files/main" "$OUT/aar" "$OUT/classes"

APKLIB="$OUT/apklib/pulltorefresh"
for lib in "$OUT"/aar-files/apklib/*.apklib; do
  [ -e "$lib" ] || continue
  if [ ! -f "$APKLIB/.unpacked" ] || [ "$lib" -nt "$APKLIB/.unpacked" ]; then
    rm -rf "$APKLIB"; mkdir -p "$APKLIB"
    (cd "$APKLIB" && "$JAR" xf "$lib")
    touch "$APKLIB/.unpacked"
  fi
done

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

GEN="$OUT/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
res_args=(-S "$RES")      # the app's res first: it wins over libraries
pkgs=()
for aar in "$OUT"/aar-files/main/*.aar; do   # only this build's AARs, not stale dirs
  [ -e "$aar" ] || continue
  d="$OUT/aar/$(basename "$aar" .aar)"
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
if [ -d "$APKLIB/res" ]; then
  res_args+=(-S "$APKLIB/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$APKLIB/AndroidManifest.xml" | head -1)")
fi
extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
assets=()
[ -d "$ASSETS" ] && assets=(-A "$ASSETS")

echo "[android-prep] aapt: $(( ${#res_args[@]} / 2 )) res dirs; R also for: ${pkgs[*]:-none}"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  "${res_args[@]}" "${assets[@]}" \
  -I "$FW" \
  -J "$GEN" \
  "${extra[@]}" \
  -F "$OUT/resources.ap_"
