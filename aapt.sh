#!/bin/bash
# Run by mvn (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied every
# AAR to target/aar/. It puts each AAR's classes into target/classes, links src/main/res and every
# AAR's res/ with Debian's aapt into target/resources.ap_ (read by Robolectric), and writes R.java
# for the app and every AAR package into target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r $T/classes
res=() pkgs=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d"/res ]; then   # aapt 1 lacks aapt2's <id name=".."/> shorthand
    sed -i 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g' "$d"/res/values*/*.xml 2>/dev/null || true
    res+=(-S "$d"/res)
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1); [ -n "$p" ] && pkgs+=("$p")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
