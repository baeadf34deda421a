#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes (the
# compile and test class path), and Debian's aapt makes R for the app and each library with
# resources, and the resource apk that Robolectric loads.
set -e
T=target
rm -rf $T/aarx $T/r $T/assets && mkdir -p $T/aarx $T/r $T/assets $T/classes
res=(); pk=()
for f in $T/aar/*.aar; do
    d=$T/aarx/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'
    done
    [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
    if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
        # aapt v1 takes no aapt2-only <id/> and no API 31 attribute android:lStar
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name=#<item type="id" name=#; /android:lStar/d' {} +
        res+=(-S "$d/res")
        pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -A $T/assets -J $T/r \
    --extra-packages "$(IFS=:; echo "${pk[*]}")" -F $T/app.apk
# androidx.core reads R.styleable.ColorStateListItem_android_lStar: alias it to ColorStateListItem_lStar
sed -i -E 's#(public static( final)? int ColorStateListItem_lStar ?= ?([0-9]+);)#\1 public static final int ColorStateListItem_android_lStar = \3;#' \
    $T/r/androidx/core/R.java
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=team.uplink.app\n' \
    "$PWD/$T/app.apk" "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/assets" > $T/test-classes/com/android/tools/test_config.properties
