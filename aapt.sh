#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (target/aars.txt): classes into target/classes, res/ into aapt,
# which links them with the app's resources into target/resources.ap_ and writes the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p classes aar generated-sources/r
res=() packages=()
for aar in $(tr ':' ' ' < aars.txt); do
  dir=aar/$(basename "$aar" .aar)
  rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d classes -x 'META-INF/*'
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ -J generated-sources/r \
  -S ../src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")"
rm generated-sources/r/com/zensaza/qrvision/R.java
