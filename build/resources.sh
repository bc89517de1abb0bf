#!/usr/bin/env bash
# Unpacks the AARs onto the class path and links src/main/res with theirs into R and a resource
# package that Robolectric loads.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/unpacked
res_args=()
packages=()
unpack() { # aar, classes folder
    local name dir
    name=$(basename "$1" .aar)
    dir=$t/unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    done
    return 0
}
for aar in $t/aars/*.aar; do
    unpack "$aar" $t/classes
    dir=$t/unpacked/$(basename "$aar" .aar)
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in $t/test-aars/*.aar; do
    [ -f "$t/aars/$(basename "$aar")" ] || unpack "$aar" $t/test-classes
done
extra=$(IFS=:; echo "${packages[*]}:app.identity.core:app.identity.sdk:lib.identity.sdk")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
