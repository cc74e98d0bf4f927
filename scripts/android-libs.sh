#!/usr/bin/env bash
# Puts the Android libraries (AARs that Maven copied to BUILD/aar) on the class paths, links the
# app's resources with theirs through Debian's aapt (R classes with constant ids) and tells
# Robolectric where the linked resources are.
set -euo pipefail
shopt -s nullglob
build=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$build/classes" "$build/test-classes/com/android/tools" "$build/generated-sources/r"
res_args=() packages=()
for aar in "$build"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$build/aar-unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        case $name in
            androidx.test.*) out=$build/test-classes ;;
            *) out=$build/classes ;;
        esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" -I "$framework" \
    --extra-packages "$extra" -J "$build/generated-sources/r" -F "$build/app.ap_"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$build/app.ap_
android_custom_package=com.dm.dmmapnavigation
PROPS
