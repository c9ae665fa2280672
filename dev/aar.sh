#!/usr/bin/env bash
# Runs in generate-sources, after maven-dependency-plugin copied every AAR (all scopes) into target/aars/.
# 1) puts each AAR's classes.jar and libs/*.jar into target/classes (so javac and surefire see them),
# 2) runs aapt (v1) over app + library res/assets: R.java for the app and every library package, and a resource apk,
# 3) writes Robolectric's test_config.properties (binary-resources mode) pointing at that apk.
set -euo pipefail
T=target; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(); assets=(); pkgs=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for a in $T/aars/*.aar; do
  d=${a%.aar}/; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  # aapt v1 has no <id name=".."/> shorthand (lifecycle >= 2.3, savedstate >= 1.1): rewrite it to <item type="id">
  [ -d "$d"res/values ] && sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$d"res/values/*.xml
  [ -n "$(ls -A "$d"res 2>/dev/null)" ] && res+=(-S "$d"res)
  [ -d "$d"assets ] && assets+=(-A "$d"assets)
  # an R class for every AAR package: library code may reach its dependencies' resources through its own R
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" ${assets[@]+"${assets[@]}"} \
  -I $FW -m -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=in.mimevo.twa
P
