#!/usr/bin/env bash
# Android's resource step for Maven: puts each AAR's classes.jar into target/classes, makes R and the
# resource APK (target/app.ap_) with Debian's aapt, and adds the splash screen's SplashScreen.java.
set -euo pipefail
cd "$(dirname "$0")"
gen=target/generated-sources/r
splash=node_modules/react-native-splash-screen/android/src/main
mkdir -p target/classes target/aar "$gen/org/devio/rn/splashscreen"
res=(-S src/main/res -S $splash/res)
packages=org.devio.rn.splashscreen
for aar in target/aars/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen -F target/app.ap_ --extra-packages "$packages"
cp $splash/java/org/devio/rn/splashscreen/SplashScreen.java $gen/org/devio/rn/splashscreen/
