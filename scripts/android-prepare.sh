#!/usr/bin/env bash
# The Android steps of the Maven build (generate-sources), for a build without Gradle:
# 1. stages src/main/java less the files named in sources-left-out.txt into target/staged-src,
#    with the stand-in libraries' sources (stubs/*/java);
# 2. unpacks the AAR libraries that Maven copied to target/aars, and starts target/classes anew
#    with their classes (so no class of a source that has left the build stays behind); the old
#    support libraries bring their classes alone;
# 3. compiles src/main/res with every library's res/ through Debian's aapt into R classes and
#    target/resources.apk, and writes BuildConfig and the resource config Robolectric reads.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
gen=$t/generated-sources/r

rm -rf "$t/staged-src"
mkdir -p "$t/staged-src" "$gen"
cp -a "$root/src/main/java/." "$t/staged-src/"
for stub in "$root"/stubs/*/java; do
    [ -d "$stub" ] && cp -a "$stub/." "$t/staged-src/"
done
sed -e 's/[[:space:]]*#.*//' -e '/^[[:space:]]*$/d' "$root/sources-left-out.txt" \
    | (cd "$t/staged-src" && xargs -r -d '\n' rm -f --)

aar=$t/aar
if [ ! -f "$aar/.done" ] || [ "$root/pom.xml" -nt "$aar/.done" ]; then
    rm -rf "$aar" "$t/aar-classes"
    mkdir -p "$aar" "$t/aar-classes"
    for f in "$t"/aars/*.aar; do
        d=$aar/$(basename "$f" .aar)
        unzip -q -o "$f" -d "$d"
        # The old support libraries (android.support / android.arch) join with their classes alone:
        # their res clash with androidx's, and of the classes androidx carries over androidx's stay.
        keep=-o
        if grep -q 'package="android\.\(support\|arch\)\.' "$d/AndroidManifest.xml"; then
            rm -rf "$d/res"
            keep=-n
        fi
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -q $keep "$j" -d "$t/aar-classes" -x 'module-info.class' 'META-INF/versions/*'
        done
    done
    touch "$aar/.done"
fi
rm -rf "$t/classes" "$t/maven-status"
cp -a "$t/aar-classes" "$t/classes"

# Debian's aapt is Android 10's: library values need <item type="id"> for <id>, and no API 31 lStar.
res=$t/aar-res
rm -rf "$res"
mkdir -p "$res"
overlays=()
packages=()
for d in "$aar"/*/; do
    n=$(basename "$d")
    if [ -d "$d/res" ]; then
        cp -r "$d/res" "$res/$n"
        overlays+=(-S "$res/$n")
    fi
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
find "$res" -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id -J "$gen" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${overlays[@]}" \
    -I "$framework" --extra-packages "$extra" -F "$t/resources.apk"

mkdir -p "$gen/com/garrorel/pcradio"
cat > "$gen/com/garrorel/pcradio/BuildConfig.java" <<JAVA
package com.garrorel.pcradio;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.garrorel.pcradio";
}
JAVA

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.garrorel.pcradio
PROPS
