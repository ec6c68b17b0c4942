#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs' classes into target/classes
# (test-scope ones into target/test-classes), compiles the AARs' and the app's resources with aapt2
# into R classes and target/resources.ap_, and tells Robolectric where that package is.
set -euo pipefail
T=$PWD/target
A=$T/aars
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$A" "$T/generated-sources/r"
mkdir -p "$A" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # aar, classes dir
    local d=$A/$(basename "$1" .aar)
    unzip -qo "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    return 0
}

overlays=()
packages=()
for aar in $(tr ':' ' ' < "$T/aar-main.txt"); do
    unpack "$aar" "$T/classes"
    d=$A/$(basename "$aar" .aar)
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        aapt2 compile --dir "$d/res" -o "$d.zip"
        overlays=(-R "$d.zip" "${overlays[@]}")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        [ "$package" = androidx.cardview ] || packages+=("$package")
    fi
done
for aar in $(tr ':' ' ' < "$T/aar-test.txt"); do
    grep -q "$aar" "$T/aar-main.txt" || unpack "$aar" "$T/test-classes"
done

# The committed androidx/cardview/R.java fixes the cardview ids; keep them in the package.
awk '/ class /{type=$5}
     type ~ /^(attr|color|dimen|style)$/ && /static final int [A-Za-z_]+ = [0-9]+;/{name=$5; if (type=="style") gsub("_", ".", name);
         printf "com.dorlevex.videos:%s/%s = 0x%x\n", type, name, $7}' \
    src/main/java/androidx/cardview/R.java > "$T/stable-ids.txt"

aapt2 compile --dir src/main/res -o "$A/app.zip"
aapt2 link --auto-add-overlay --no-version-vectors --manifest src/main/AndroidManifest.xml \
    -I "$FRAMEWORK" --java "$T/generated-sources/r" -o "$T/resources.ap_" -A src/main/assets \
    --stable-ids "$T/stable-ids.txt" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    "${overlays[@]}" -R "$A/app.zip"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dorlevex.videos
PROPS
