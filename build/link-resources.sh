#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes go to target/classes), links the
# app's resources with them through Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf target/aar-res target/generated-sources/r
mkdir -p target/aar-res target/classes target/generated-sources/r target/test-classes/com/android/tools
res=() packages=()
for aar in target/aar/*.aar; do
  dir=target/aar-res/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
  [ -d "$dir/res" ] || continue
  values=$dir/res/values/values.xml
  if [ -f "$values" ]; then
    # aapt v1 reads neither <id name="X"/> nor a format on a redeclared android:translationX/Y/Z.
    sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[a-z]*" name="\(android:translation[XYZ]\)"/>#<attr name="\1"/>#g' "$values"
  fi
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$extra"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$top/target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.altalor.ultrashadersmod
PROPS
