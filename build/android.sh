#!/usr/bin/env bash
# The Android part of the build, run by Maven in generate-sources (pom.xml) with the build directory:
# unpacks the AARs that Maven copied to <build>/aar (their classes go to <build>/classes),
# links the app's resources with theirs using Debian's aapt2 against the API 29 framework-res,
# writes R for the app and for every library package (values taken from the linked table),
# and tells Robolectric where the linked resources are (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
OUT=$T/android
GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PKG=app.zalnorix.songfinder

rm -rf "$OUT" "$GEN"
mkdir -p "$OUT/flat" "$OUT/lib" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

# cardview keeps the ids of its hand-kept R (src/main/java/androidx/cardview/R.java).
awk -v pkg="$PKG" '
  /static final class (attr|color|dimen|style) / { type = $5; next }
  /static final class / { type = "" }
  type != "" && /static final int [A-Za-z_]+ = [0-9]+;/ {
    name = $5; if (type == "style") gsub(/_/, ".", name)
    v = $7; sub(/;/, "", v); printf "%s:%s/%s = 0x%08x\n", pkg, type, name, v
  }' src/main/java/androidx/cardview/R.java > "$OUT/stable-ids.txt"

overlays=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$OUT/lib/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' > /dev/null 2>&1
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$OUT/flat/$name.zip"
    overlays+=(-R "$OUT/flat/$name.zip")
  fi
done
aapt2 compile --dir src/main/res -o "$OUT/flat/app.zip"

aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${overlays[@]}" -R "$OUT/flat/app.zip" --stable-ids "$OUT/stable-ids.txt" \
  --java "$GEN" --output-text-symbols "$OUT/R.txt" -o "$OUT/resources.ap_"

# One R per library package, with only the library's own names and the linked values.
for dir in "$OUT"/lib/*/; do
  [ -s "$dir/R.txt" ] || continue
  lib=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$lib" ] && [ "$lib" != "$PKG" ] && [ "$lib" != androidx.cardview ] || continue
  [ -f "$GEN/${lib//.//}/R.java" ] && continue
  mkdir -p "$GEN/${lib//.//}"
  awk -v pkg="$lib" '
    FNR == NR { key = $2 " " $3; $1 = $2 = $3 = ""; sub(/^ +/, ""); value[key] = $0; next }
    { wanted[$2] = wanted[$2] " " $3 " " $1 }
    END {
      printf "package %s;\n\npublic final class R {\n", pkg
      for (type in wanted) {
        printf "    public static final class %s {\n", type
        n = split(wanted[type], parts, " ")
        for (i = 1; i < n; i += 2) {
          name = parts[i]; kind = parts[i + 1]; v = value[type " " name]
          if (v == "") continue
          if (kind == "int[]") printf "        public static final int[] %s = %s;\n", name, v
          else printf "        public static final int %s = %s;\n", name, v
        }
        printf "    }\n"
      }
      printf "}\n"
    }' "$OUT/R.txt" "$dir/R.txt" > "$GEN/${lib//.//}/R.java"
done

# Robolectric reads the linked resources and the manifest from here.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
EOF
