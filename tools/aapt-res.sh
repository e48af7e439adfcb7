#!/bin/bash
# usage: aapt-res.sh <dir with *.aar> <work dir> <AndroidManifest.xml> <app res dir> <R.java out dir> <resources.ap_ out>
# Builds the app's resource table (resources.ap_, read by Robolectric in binary-resources mode) and R.java
# for the app package plus every AAR package that has resources (AAR classes.jar ship without R classes).
set -euo pipefail
aars=$1 work=$2 manifest=$3 appres=$4 gen=$5 apk=$6
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
{ command -v aapt && command -v aapt2; } >/dev/null || { echo "aapt or aapt2 missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
rm -rf "$work" "$gen"; mkdir -p "$work" "$gen" "$(dirname "$apk")"
resargs=() rargs=()
for a in "$aars"/*.aar; do
  n=$(basename "$a" .aar)
  unzip -q -o "$a" 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$work/$n" 2>/dev/null || true
  # AAR code references its own R class: generate one for each AAR that declares any resource
  # (none for a package whose R the sources already hold: com.tencent.bugly.R, with its id fixed by res/values/public.xml)
  if [ -s "$work/$n/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/$n/AndroidManifest.xml" | head -1)
    [ -f "$(dirname "$0")/../001_com/src/main/java/${pkg//.//}/R.java" ] || rargs+=("$pkg=$work/$n/R.txt")
  fi
  if [ -d "$work/$n/res" ]; then resargs+=(-S "$work/$n/res"); fi
done
# attrs the code reads from QMUI's R that QMUI 2.1.0 lacks: declared in the app's res, listed here for QMUI's R
rargs+=("com.qmuiteam.qmui=$(dirname "$0")/qmui-extra-R.txt")
# res qualified for API 30 and later name framework res that the API 29 framework-res.apk lacks: drop them
find "$work" -path '*/res/*' -type d -regex '.*-v3[0-9].*' -prune -exec rm -rf {} +
# aapt (v1, API 29 framework) cannot read some aapt2-era / API 30+ res: fix copies in place
aapt dump resources "$FRAMEWORK" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\): flags=0x40000000.*/\1/p' > "$work/framework-attrs.txt"
java "$(dirname "$0")/FixAarRes.java" "$work/framework-attrs.txt" "$work"
# app R.java (all symbols) + R.txt, also as com.tencent.wehear.common.R (the code's common module shares the app's res);
# then a slim R.java per AAR package. aapt2 links (the app's res last, over the libraries'), as only it can keep the ids
# that the code names by number (src/main/stable-ids.txt: attr must be type 04, and aapt v1 wants attr first; see README)
flats=()
for d in "${resargs[@]}" "$appres"; do
  [ "$d" = -S ] && continue
  z="$work/flat-$(echo "$d" | md5sum | cut -c1-8).zip"; aapt2 compile --dir "$d" -o "$z"; flats+=(-R "$z")
done
aapt2 link --auto-add-overlay --extra-packages com.tencent.wehear.common --stable-ids "$(dirname "$appres")/stable-ids.txt" \
  --manifest "$manifest" "${flats[@]}" -I "$FRAMEWORK" --java "$gen" -o "$apk" --output-text-symbols "$work/R.txt" \
  -A "$(dirname "$appres")/assets"
java "$(dirname "$0")/GenLibR.java" "$work/R.txt" "$gen" "${rargs[@]}"
