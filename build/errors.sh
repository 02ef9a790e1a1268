#!/usr/bin/env bash
# Compiles every first-commit file, left-out ones included, and prints how many errors each file still has
# (files with errors only, most first, then the totals). Run it after one normal build (`mvn -q test-compile`):
# kotlinc 1.7.22 gets all Kotlin and Java sources; javac then gets all Java sources against what the normal
# build compiled. Usage: bash build/errors.sh [FILE...]  (default: all of src/main/java and stubs/android)
set -u
cd "$(dirname "$0")/.."
m2=${M2_REPO:-$HOME/.m2/repository}
kv=1.7.22
out=target/errors; rm -rf "$out"; mkdir -p "$out/kt"
[ -f target/classpath.txt ] || mvn -q -B dependency:build-classpath -Dmdep.includeScope=compile -Dmdep.outputFile=target/classpath.txt >/dev/null
cp="target/classes:$(cat target/classpath.txt)"
if [ $# -gt 0 ]; then printf '%s\n' "$@" > "$out/files"; else find src/main/java stubs/android -name '*.kt' -o -name '*.java' 2>/dev/null | sort > "$out/files"; fi
grep '\.kt$' "$out/files" > "$out/kt-files"; grep '\.java$' "$out/files" > "$out/java-files"
kc=$m2/org/jetbrains/kotlin
java -Xmx${KOTLIN_XMX:-6g} -cp "$kc/kotlin-compiler/$kv/kotlin-compiler-$kv.jar:$kc/kotlin-stdlib/$kv/kotlin-stdlib-$kv.jar:$kc/kotlin-script-runtime/$kv/kotlin-script-runtime-$kv.jar:$kc/kotlin-reflect/$kv/kotlin-reflect-$kv.jar:$m2/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$m2/org/jetbrains/annotations/13.0/annotations-13.0.jar" \
  org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 -Xskip-metadata-version-check \
  -Xnullability-annotations=@android.annotation:ignore \
  -Xplugin=target/kotlin-plugins/kotlin-android-extensions-$kv-unshaded.jar \
  -P plugin:org.jetbrains.kotlin.android:package=com.ydrive.driver \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
  -P plugin:org.jetbrains.kotlin.android:experimental=true \
  -Xfriend-paths=target/classes -cp "$cp" -d "$out/kt" $(cat "$out/kt-files") $(cat "$out/java-files") target/generated-sources/r > "$out/kotlin.log" 2>&1
javac -proc:none -Xmaxerrs 100000 -nowarn -encoding UTF-8 -d "$out/java" -cp "$out/kt:$cp" \
  $(cat "$out/java-files") $(find target/generated-sources/r target/generated-sources/kapt -name '*.java' 2>/dev/null) > "$out/javac.log" 2>&1
grep -ohE '^(e: )?(file://)?[^ :]+\.kt:[0-9]+:[0-9]+: error|^e: [^ :]+\.kt: \(' "$out/kotlin.log" | sed -E 's#^(e: )?(file://)?##; s#:.*##; s# .*##' > "$out/errs"
grep -oE '^[^ :]+\.java:[0-9]+: error' "$out/javac.log" | sed 's#:.*##' >> "$out/errs"
sed -E "s#^$PWD/##" "$out/errs" | sort | uniq -c | sort -rn > "$out/report"
cat "$out/report"
echo "files with errors: $(wc -l < "$out/report") of $(wc -l < "$out/files"); errors: $(wc -l < "$out/errs") (logs: $out/kotlin.log, $out/javac.log)"
