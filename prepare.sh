#!/bin/sh
# Runs in Maven's generate-sources phase (see pom.xml): makes R.java and the resource apk with aapt,
# tells Robolectric where they are, unpacks androidx.test's monitor from its .aar, and makes the
# self-signed key and trust stores that the HTTPS stand-ins in stubs/ use.
set -e
gen=target/generated-sources/aapt
mkdir -p "$gen" target/test-classes/com/android/tools
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package com.melvodor.lobi.sdk \
  -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.melvodor.lobi.sdk\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > target/test-classes/com/android/tools/test_config.properties
unzip -p target/aar/monitor.aar classes.jar > target/aar/monitor.jar
if [ ! -f target/stubs-trust.p12 ]; then
  keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs \
    -ext SAN=dns:upm.mobadme.jp,dns:api-host.example -keystore target/stubs-key.p12 -storetype PKCS12 \
    -storepass changeit -keypass changeit
  keytool -exportcert -alias stubs -keystore target/stubs-key.p12 -storepass changeit -rfc -file target/stubs.pem
  keytool -importcert -noprompt -alias stubs -file target/stubs.pem -keystore target/stubs-trust.p12 \
    -storetype PKCS12 -storepass changeit
fi
