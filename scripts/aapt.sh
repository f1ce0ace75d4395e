#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks every AAR that Maven copied to
# $AAR_DIR/files, puts its classes on the class path (target/classes), and links the app's res with
# every library's res through Debian's aapt into target/resources.ap_, writing R for the app and for
# each library package into target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
classes="$OUT/classes"; gen="$OUT/generated-sources/r"; x="$OUT/aar-x"
rm -rf "$x" "$gen"; mkdir -p "$x" "$gen" "$classes"
res_args=(); packages=""
for aar in "$AAR_DIR"/files/*.aar; do
  name=$(basename "$aar" .aar); d="$x/$name"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d "$classes"
  for lib in "$d"/libs/*.jar; do [ -f "$lib" ] && unzip -qq -o "$lib" -d "$classes"; done
  if [ -s "$d/R.txt" ]; then
    packages="$packages:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d\" -f2)"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 rejects a few newer forms in library res; patch the copy
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    find "$d/res" -name '*.xml' -path '*layout*' -exec sed -i -E \
      -e 's#"@id/#"@+id/#g' {} +
    # constraintlayout declares android:translationX... with a format inside a styleable
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<attr format="[^"]+" name="(android:[A-Za-z]+)"\s*/>#<attr name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
  fi
done
rm -rf "$classes/META-INF"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$ANDROID_JAR" --extra-packages "${packages#:}" \
  -J "$gen" -F "$OUT/resources.ap_"
# the committed R.java stays in src/main/java, left out of compilation by its path; move the
# generated one off that path so the pom's exclude leaves it in
mkdir -p "$gen/app" && mv "$gen/com/example/androidxtbdproject/R.java" "$gen/app/R.java"
