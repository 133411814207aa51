#!/usr/bin/env bash
# Called by the pom (maven-antrun, generate-sources) from the project root. Maven puts no AAR on
# a class path, so this unpacks each AAR's classes into target/classes (test AARs into
# target/test-classes), then runs Debian's aapt over src/main/res and the main AARs' res, making
# R (target/generated-sources/r) and the resource apk Robolectric loads (target/resources.ap_).
set -euo pipefail
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res_args=()
packages=""
for scope in main test; do
    [ "$scope" = main ] && classes="$t/classes" || classes="$t/test-classes"
    for aar in "$t/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$t/aar/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
        done
        if [ "$scope" = main ]; then
            [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            packages="${packages:+$packages:}$pkg"
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" --extra-packages "$packages" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
# aapt writes a Manifest.java for the declared <permission> into each package; the app keeps its own.
find "$t/generated-sources/r" -name Manifest.java -delete
