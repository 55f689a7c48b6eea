#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies' classes for javac,
# compiles the app's and the AARs' resources with Debian's aapt into R classes and a resource
# apk, and tells Robolectric where they are (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# aapt v1 rejects some values of newer AARs: rewrite them into forms it reads.
fix_values() {
  local res=$1
  [ -d "$res" ] || return 0
  for f in "$res"/values*/*.xml; do
    [ -f "$f" ] || continue
    perl -0pi -e '
      s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/<id name="([^"]+)"\s*>\s*<\/id>/<item type="id" name="$1"\/>/g;
      s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
      s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g;
      s/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
    ' "$f"
  done
  # Declare up front every id that a layout uses with @+id, so that values that refer to it
  # before the layout defines it resolve.
  local ids
  ids=$(comm -23 <(grep -rhoE '@\+id/[A-Za-z0-9_]+' "$res" | sed 's/@+id\///' | sort -u) \
    <(grep -rhoE 'type="id" name="[^"]+"' "$res"/values* 2>/dev/null | sed 's/.*name="//; s/"$//' | sort -u) || true)
  if [ -n "$ids" ]; then
    mkdir -p "$res/values"
    { echo '<?xml version="1.0" encoding="utf-8"?><resources>'
      for id in $ids; do echo "<item type=\"id\" name=\"$id\"/>"; done
      echo '</resources>'; } > "$res/values/zz_declared_ids.xml"
  fi
}

unpack() { # aar, classes dir; prints the package when the AAR has resources
  local aar=$1 out=$2 d
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    fix_values "$d/res"
  fi
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null
  done
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1
  fi
}

res_args=(-S src/main/res)
pkgs=()
for aar in $(tr ':' '\n' < "$T/aar-compile.txt"); do
  pkg=$(unpack "$aar" "$T/classes")
  if [ -n "$pkg" ]; then
    pkgs+=("$pkg")
    res_args+=(-S "$T/aar/$(basename "$aar" .aar)/res")
  fi
done
for aar in $(tr ':' '\n' < "$T/aar-test.txt"); do
  grep -qF "$aar" "$T/aar-compile.txt" || unpack "$aar" "$T/test-classes" > /dev/null
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/ixnoren.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/ixnoren.ap_
android_custom_package=com.ixnoren
PROPS
