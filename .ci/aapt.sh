#!/bin/sh
# Build step run by exec-maven-plugin (generate-sources): unpacks each AAR that maven-dependency-plugin copied into
# <build dir>/aar once, puts its classes.jar and libs/*.jar into <build dir>/classes, then runs aapt over the app's
# and the AARs' resources to make R (generated-sources/r) and the resource APK Robolectric reads (resources.ap_).
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
U="$T/aar-unpacked"
mkdir -p "$U" "$T/classes" "$T/generated-sources/r"
T=$(cd "$T" && pwd) U="$T/aar-unpacked"
[ -f "$T/classes/.aars-in" ] || rm -f "$U"/*.done
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$U/$name.done" ] && continue
  rm -rf "$U/$name"
  unzip -q -o "$aar" -d "$U/$name"
  for jar in "$U/$name/classes.jar" "$U/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$T/classes"
  done
  touch "$U/$name.done"
done
touch "$T/classes/.aars-in"
res="" pkgs=""
for dir in "$U"/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs="$pkgs${pkgs:+:}$pkg"
  [ -d "$dir/res" ] && res="$res -S $dir/res"
done
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res -A src/main/assets \
  --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dalbetro.scoutlook
PROPS
