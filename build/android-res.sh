#!/usr/bin/env bash
# Android resource step for the Maven build (run by maven-antrun-plugin in generate-sources).
# Compiles src/main/res plus the res/ of every unpacked AAR with Debian's aapt (v1) into a
# resource APK for Robolectric, generates R.java for the app package and for every AAR
# package that has resources, a "merged" manifest with <uses-sdk>, and BuildConfig.java.
# Usage: android-res.sh BASEDIR BUILD_DIR APP_PACKAGE VERSION_NAME VERSION_CODE MIN_SDK TARGET_SDK DEBUG
set -euo pipefail
BASEDIR=$1 TARGET=$2 PKG=$3 VERSION_NAME=$4 VERSION_CODE=$5 MIN_SDK=$6 TARGET_SDK=$7 DEBUG=$8
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

GEN=$TARGET/generated-sources/aapt
OUT=$TARGET/aapt
CLASSES=$TARGET/classes
# Nothing is compiled yet in this phase: start from an empty target/classes so that no class of a
# dropped or bumped AAR lingers (kotlinc is not incremental here anyway).
rm -rf "$GEN" "$OUT" "$CLASSES" "$TARGET"/aars/main/*/ "$TARGET"/aars/test/*/
mkdir -p "$GEN" "$OUT" "$CLASSES"

extract() { # zip dest
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    unzip -q -o "$1" -d "$2"
  else
    (cd "$2" && jar xf "$1")
  fi
  rm -f "$2/META-INF/MANIFEST.MF"
}

# Unpack each AAR that maven-dependency-plugin copied into target/aars/{main,test} into a folder of its
# own, and its classes (classes.jar, libs/*.jar; main and test scope alike) into target/classes: the one
# folder on every class path (kapt, kotlinc, javac, surefire) that is not kotlinc's output folder.
# The .aar is deleted once unpacked, so the next build copies only the AARs then in the dependency tree.
for aar in "$TARGET"/aars/main/*.aar "$TARGET"/aars/test/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  extract "$aar" "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -e "$jar" ]; then extract "$jar" "$CLASSES"; fi
  done
  rm -f "$aar"
done

# aapt v1 does not understand some aapt2-era syntax that AARs ship in res/values*/:
#  <id name="x"/>                              -> <item type="id" name="x"/>
#  <attr format="..." name="android:x"/>       -> <attr name="android:x"/> (a framework attr is only referenced)
for aar in "$TARGET"/aars/main/*/; do
  if [ -d "$aar/res" ]; then
    find "$aar/res" -path '*/values*/*.xml' -type f -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      {} +
  fi
done

# Framework attrs newer than the framework-res.apk we link against (API 29), e.g. android:lStar
# (API 31) in androidx.core >= 1.7: turn <attr name="android:X"/> inside a styleable into a local
# attr android_X. The R field keeps its name (Styleable_android_X), so library code still links.
"$AAPT" dump resources "$FRAMEWORK_RES" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$OUT/framework-attrs.txt"
for attr in $(cat "$TARGET"/aars/main/*/res/values*/*.xml 2>/dev/null | grep -oE '<attr name="android:[A-Za-z0-9_]+"' | sed 's/.*android://; s/"//' | sort -u | comm -23 - "$OUT/framework-attrs.txt"); do
  echo "android:$attr is not in $FRAMEWORK_RES: declaring it as local attr android_$attr"
  grep -rlE "<attr name=\"android:$attr\"" "$TARGET"/aars/main/*/res | xargs -r sed -i -E "s#<attr name=\"android:$attr\"#<attr format=\"reference|string|integer|boolean|color|float|dimension|fraction\" name=\"android_$attr\"#g"
done

# App resources first: with aapt v1 the first -S that defines a resource wins.
res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
for aar in "$TARGET"/aars/main/*/; do
  aar=${aar%/}
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    pkg=$(tr '\n' ' ' < "$aar/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | { grep -vx -e "$PKG" -e '' || true; } | sort -u | paste -sd: -)

# Poor man's manifest merge: add <uses-sdk> (Gradle keeps it in build.gradle) so that
# Robolectric and aapt see the same min/target SDK.
if grep -q '<uses-sdk' "$BASEDIR/src/main/AndroidManifest.xml"; then
  cp "$BASEDIR/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
else
  sed "0,/<application/s//<uses-sdk android:minSdkVersion=\"$MIN_SDK\" android:targetSdkVersion=\"$TARGET_SDK\" \/>\n\n    <application/" \
    "$BASEDIR/src/main/AndroidManifest.xml" > "$OUT/AndroidManifest.xml"
fi

# A debug build's package is debuggable, as Gradle marks it in its merged manifest.
if [ "$DEBUG" = true ]; then
  sed -i '0,/<application/s//<application android:debuggable="true"/' "$OUT/AndroidManifest.xml"
fi

asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")

aapt_cmd=("$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$OUT/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  --version-code "$VERSION_CODE" --version-name "$VERSION_NAME" \
  -J "$GEN" \
  -F "$OUT/resources.ap_")
printf '%q ' "${aapt_cmd[@]}" > "$OUT/aapt-command.txt"
"${aapt_cmd[@]}"

mkdir -p "$GEN/${PKG//.//}"
cat > "$GEN/${PKG//.//}/BuildConfig.java" <<JAVA
package $PKG;

public final class BuildConfig {
  public static final boolean DEBUG = $DEBUG;
  public static final String APPLICATION_ID = "$PKG";
  public static final String BUILD_TYPE = "$( [ "$DEBUG" = true ] && echo debug || echo release )";
  public static final int VERSION_CODE = $VERSION_CODE;
  public static final String VERSION_NAME = "$VERSION_NAME";
}
JAVA
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs, R for $PKG${extra:+:$extra}"
