#!/usr/bin/env bash
# Android part of the Maven build (called by the pom in generate-sources):
# unzips each AAR in target/aar into its folder and its classes.jar into target/classes,
# then links src/main/res with the AARs' resources by aapt into R classes and target/app.ap_.
# Arguments: framework-res.apk, the AAR folder, the build folder.
set -euo pipefail
framework=$1 aars=$2 target=$3
mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=() packages=com.easemob.livedemo
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    -J "$target/generated-sources/r" -F "$target/app.ap_" --extra-packages "$packages"
