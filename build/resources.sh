#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar/<scope>, puts their classes on the class path
# (compile scope into target/classes, test scope into target/test-classes) and runs Debian's aapt
# over the app's resources and theirs: R.java into target/generated-sources/r, target/swappy.apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
res_args=()
packages=()
for dir in "$T"/aar/*; do
    [ -d "$dir" ] || continue
    case "$(basename "$dir")" in
        test) classes="$T/test-classes" ;;
        *) classes="$T/classes" ;;
    esac
    for aar in "$dir"/*.aar; do
        [ -f "$aar" ] || continue
        out="$T/aar-unpacked/$(basename "$aar" .aar)"
        mkdir -p "$out"
        unzip -qo "$aar" -d "$out"
        for jar in "$out"/classes.jar "$out"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
        done
        [ "$classes" = "$T/classes" ] || continue
        if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
            res_args+=(-S "$out/res")
        fi
        if [ -s "$out/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
extra=()
if [ ${#packages[@]} -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$FRAMEWORK" "${extra[@]}" -J "$T/generated-sources/r" -F "$T/swappy.apk"
