#!/bin/sh
# Run by Maven in generate-sources: unpacks the AndroidX AARs onto the class paths, then makes the
# resource APK (target/app.ap_) and the libraries' R classes (target/r) with Debian's aapt.
set -e
cd target
for kind in main test; do
  out=classes; [ $kind = test ] && out=test-classes
  mkdir -p $out x
  for a in aar-$kind/*.aar; do
    d=x/$(basename $a .aar); rm -rf $d; unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
    [ $kind = test ] && continue
    [ -d $d/res ] && res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  done
  rm -f $out/META-INF/MANIFEST.MF
done
# aapt v1 rejects <id name=".."/> and the API 31 attribute android:lStar.
find x -path '*/res/*.xml' -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item name="\1" type="id"\/>/g; /android:lStar/d' {} +
mkdir -p r assets
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
  --extra-packages "${pkgs#:}" -J r -F app.ap_
rm r/com/velradex/app/R.java
