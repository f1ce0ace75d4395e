#!/usr/bin/env bash
# Developer check, not part of the build: compiles the app's Java (with the committed R.java in place
# of aapt's R, so that code compiles before its resources exist) and stubs/sdk into a temporary
# folder and prints javac's errors, optionally only those of files matching $1.
# Needs one `mvn generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt` first.
set -uo pipefail
cd "$(dirname "$0")/.."
out=$(mktemp -d)
libr=target/libr-classes
if [ ! -d "$libr" ]; then
  mkdir -p "$libr"
  javac -nowarn -d "$libr" -cp "$(cat target/cp.txt)" $(find target/generated-sources/r -name R.java ! -path '*/com/example/*') >/dev/null
fi
find src/main/java stubs/sdk -name '*.java' > "$out/files"
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -d "$out" -cp "target/classes:$libr:$(cat target/cp.txt)" @"$out/files" 2> "$out/err"
if [ -n "${1:-}" ]; then grep -A3 -E "$1" "$out/err" | grep -v '^--$'; else cat "$out/err"; fi
echo "errors: $(grep -c ': error:' "$out/err") (in $(grep ': error:' "$out/err" | cut -d: -f1 | sort -u | wc -l) files)"
rm -rf "$out"
