#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied (classes onto the class path, res/ for aapt),
# makes R and the resource apk with aapt, and tells Robolectric where they are.
set -e
target="$1"; framework="$2"; root="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars-by-group"; out="$target/aar-unpacked"
mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/r" \
  "$target/generated-test-resources/com/android/tools" "$target/assets"
res_args=(); packages=()
for aar in "$aars"/*.aar; do
  name="$(basename "$aar" .aar)"; dir="$out/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  fi
  package="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  # Robolectric's own AARs (androidx.test) belong to the tests only
  case "$package" in androidx.*) classes="$target/test-classes" ;; *) classes="$target/classes" ;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
  done
  if [ "$classes" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$package" ]; then
    res_args+=(-S "$dir/res"); packages+=("$package")
  fi
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=com.selsario.app
PROPS
