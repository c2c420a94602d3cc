#!/bin/sh
# Unpacks each AAR that Maven copied: its classes go into the build output, as an Android build
# merges library classes into the app, and its res/ and package go to aapt, which makes R and
# the resource apk. Arguments: aar folder, classes folder, R folder, resource apk, framework-res.apk.
set -e
aars=$1 classes=$2 rdir=$3 apk=$4 framework=$5
res='' pkgs=''
mkdir -p "$classes" "$rdir"
for f in "$aars"/*.aar; do
  d=$(echo "$f" | sed 's/\.aar$//')
  rm -rf "$d"
  unzip -q -o "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$classes" -x 'META-INF/*'; fi
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$(echo "$pkgs" | sed 's/^://')" \
  -J "$rdir" -M src/main/AndroidManifest.xml -S src/main/res $res -I "$framework" -F "$apk"
