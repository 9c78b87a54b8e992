#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar/{main,test}: their classes go
# into target/classes (test ones into target/test-classes), their res/ into one aapt run that writes
# R.java for the app and each library package plus the resource APK that Robolectric loads.
set -euo pipefail
t=target
res=() pkgs=()
for scope in main test; do
    out=$t/classes; [ $scope = test ] && out=$t/test-classes
    mkdir -p "$out"
    for aar in "$t"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        [ $scope = test ] && [ -e "$t/aar/main/$(basename "$aar")" ] && continue
        d=$t/aar/unpacked/$(basename "$aar" .aar)
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
        done
        if [ -d "$d/res" ]; then
            find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
            res+=(-S "$d/res")
        fi
        if [ -s "$d/R.txt" ]; then
            pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    done
done
mkdir -p $t/generated-sources/r $t/android $t/test-classes/com/android/tools
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r ${extra:+--extra-packages "$extra"} -F $t/android/resources.ap_
echo "android_resource_apk=$(pwd)/$t/android/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
