#!/usr/bin/env bash
# Unpacks the AARs Maven resolved (classes onto the class path) and runs aapt over the app's and
# the libraries' resources, giving the R classes and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  apt-get update -qq && apt-get install -y -qq --no-install-recommends aapt android-framework-res
fi
T=target
rm -rf $T/aars $T/generated-sources/r && mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r
res=() pkgs=()
unpack() { # aar, classes dir
  local d=$T/aars/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  case "$1" in */com/android/support/*) return 0;; esac   # old support res clash with androidx appcompat
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
main=$(tr ':' '\n' < $T/aars-main.txt)
for a in $main; do unpack "$a" $T/classes; done
for a in $(tr ':' '\n' < $T/aars-test.txt); do
  grep -qxF "$a" <<<"$main" || unpack "$a" $T/test-classes
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FW" -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
