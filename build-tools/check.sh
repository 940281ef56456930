#!/usr/bin/env bash
# Developer check (not used by the build): makes R with aapt into a temp dir and runs javac over every Java source
# (Kotlin files are left to the Maven build), printing the errors of the files whose path matches the optional regex.
# usage: bash build-tools/check.sh [path-regex]
B=$(cd "$(dirname "$0")/.." && pwd)
T=$B/target-check
W=$(mktemp -d /tmp/check.XXXXXX)
trap 'rm -rf "$W"' EXIT
if [ ! -f "$B/build-tools/.cp.txt" ] || [ ! -d "$T/aar-files" ]; then
  (cd "$B" && mvn -q -B initialize -Dbuild.dir="$T" >/dev/null &&
   mvn -q -B dependency:build-classpath -Dmdep.outputFile="$B/build-tools/.cp.txt" >/dev/null) || { echo "maven failed"; exit 1; }
fi
echo "== aapt"
bash "$B/build-tools/android-resources.sh" "$T" "$W/r" "$W/res.ap_" 2>&1 | grep -v "^caution: excluded" || true
[ -f "$W/res.ap_" ] || echo "aapt FAILED: no R; R.* errors below are not real"
find "$B/src/main/java" "$B/stubs/firebase/src/main/java" "$W/r" -name '*.java' > "$W/files"
echo "== javac"
javac -nowarn -encoding UTF-8 --release 17 -Xmaxerrs 100000 -proc:none -d "$W/out" \
  -cp "$(cat "$B/build-tools/.cp.txt"):$T/aar-classes" @"$W/files" > "$W/log" 2>&1
awk -v re="${1:-.}" '/^\/.*\.java:[0-9]+: error:/ { keep = ($0 ~ re); if (keep) n++ } keep { print } END { print "== errors shown: " n+0 }' "$W/log"
echo "== errors in all files: $(grep -c ': error:' "$W/log")"
