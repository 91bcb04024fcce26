#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied to target/aar/{main,test}: unpacks each
# AAR's classes onto the class paths and has Debian's aapt make R and target/resources.ap_ from
# src/main/res and the libraries' res.
set -euo pipefail
cd "$(dirname "$0")"
t=target
x=$t/aar-unpacked
rm -rf "$x" "$t/generated-sources/r"
mkdir -p "$x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

unpack() { # $1 = main|test, $2 = class output directory
  for aar in "$t/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$x/$1/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
  done
  return 0
}
unpack main "$t/classes"
unpack test "$t/test-classes"

# aapt 1 does not take some newer forms in the libraries' values.
res_args=(-S src/main/res)
for d in "$x"/main/*/; do
  [ -d "$d/res" ] || continue
  find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" (name="android:[A-Za-z]+")#<attr \1#g' {} +
  res_args+=(-S "$d/res")
done

# Material's layouts use @id/x above the @+id/x that declares it: declare every such id up front.
mkdir -p "$x/ids/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$x"/main/*/res src/main/res 2>/dev/null | sed 's#@+id/##' | sort -u |
    sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$x/ids/values/ids.xml"
res_args+=(-S "$x/ids")

# R for each library package whose R some library class or the app's code uses.
used=$( { grep -rhoaE '(androidx|com/google/android)/[A-Za-z0-9_/]+/R\$' "$t/classes" || true; } |
  sed -e 's#/R\$$##' -e 's#/#.#g' | sort -u)
pkgs=()
for d in "$x"/main/*/; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$p" ] && grep -qxF "$p" <<< "$used"; then pkgs+=("$p"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/resources.ap_"
