#!/usr/bin/env bash
# Android resource step of the Maven build (no Gradle, no Android SDK here):
# unzips the AARs that Maven copied, puts their classes on the class path, runs Debian's aapt
# to make R.java and the resource apk, and writes the config Robolectric reads.
# usage: android-res.sh <basedir> <build dir> <extra R packages, colon-separated>
set -euo pipefail
base=$1; target=$2; extra=${3:-}
fw=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/aapt
mkdir -p "$target/classes" "$target/test-classes" "$gen" "$target/aar-x"

# 1. each AAR: unzip once, fix what aapt v1 cannot read, classes to the class path
resdirs=(); pkgs=()
for scope in main test; do
  out=$target/classes; [ $scope = test ] && out=$target/test-classes
  for aar in "$target"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$target/aar-x/$name
    if [ ! -e "$dir/.stamp" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
          -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
          -e '/<attr name="android:lStar"\/>/d' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
      fi
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA'
      for j in "$dir"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA'; done
      touch "$dir/.stamp"
    fi
    if [ $scope = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      resdirs+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        [ -n "$p" ] && pkgs+=("$p")
      fi
    fi
  done
done

# 2. aapt, only when the manifest, res, assets or AARs changed
apk=$target/resources.ap_
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
if [ ! -e "$apk" ] || [ -n "$(find "$base/src/main/AndroidManifest.xml" "$base/src/main/res" "$base/src/main/assets" "$target/aar/main" -newer "$apk" 2>/dev/null | head -1)" ]; then
  all=$(printf '%s\n' ${extra//:/ } "${pkgs[@]}" | sort -u | paste -sd: -)
  rm -rf "$gen"; mkdir -p "$gen"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
    -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
    -J "$gen" --extra-packages "$all" --output-text-symbols "$target" -F "$apk"
  # android:lStar (API 31) is unknown to this aapt and was dropped from core's ColorStateListItem above;
  # core reads it through this field, which now points at its own lStar attribute
  grep -rl 'ColorStateListItem_lStar' "$gen" | xargs -r sed -i -E \
    's#^(\s*)public static final int ColorStateListItem_lStar\s*=\s*([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#'
  # R compiled once here, so javac and kotlinc read classes instead of a million lines of source
  find "$gen" -name R.java > "$target/r-sources.txt"
  javac -nowarn -encoding UTF-8 -d "$target/classes" @"$target/r-sources.txt"
fi

# 3. Robolectric's binary-resource config
app=$(grep -o 'package="[^"]*"' "$base/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_merged_assets=$base/src/main/assets
android_custom_package=$app
CFG
