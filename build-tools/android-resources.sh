#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to <target>/aar-files, puts their
# classes on the class path (<target>/classes; androidx.test ones in <target>/test-classes), and makes R and the
# resource apk with aapt from src/main/res and the AARs' res. Also writes Robolectric's test_config.properties.
set -euo pipefail
T=$(mkdir -p "${1:-target}" && cd "${1:-target}" && pwd)
B=$(cd "$(dirname "$0")/.." && pwd)
R_OUT=${2:-$T/generated-sources/r}
APK=${3:-$T/resources.ap_}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aars" "$T/aar-classes" "$T/aar-test-classes" "$R_OUT"
res=(); pk=()
for a in "$T"/aar-files/*.aar; do
  n=$(basename "$a" .aar); d=$T/aars/$n
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    out=$T/aar-classes; case $n in androidx.test.*) out=$T/aar-test-classes;; esac
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    if [ -d "$d/res" ]; then
      # aapt of Debian reads neither <id name=".."/> nor the android:lStar attribute (newer than its framework)
      find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d'
    fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # androidx.recyclerview's R is a source file of the project
    [ "$p" != androidx.recyclerview ] && pk+=("$p")
  fi
done
mkdir -p "$T/classes" "$T/test-classes"
cp -r "$T/aar-classes/." "$T/classes/"
cp -r "$T/aar-test-classes/." "$T/test-classes/"
aapt package -f -m -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" --auto-add-overlay \
  -I "$FW" -F "$APK" -J "$R_OUT" --extra-packages "$(IFS=:; echo "${pk[*]}")"
mkdir -p "$T/generated-test-resources/com/android/tools"
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$APK
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=br.com.selsaren.AG
PROPS
