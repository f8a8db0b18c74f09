#!/bin/sh
# Build step (pom.xml, generate-sources): unpacks the copied aars, their classes into target/classes
# (the test aars' into target/test-classes), then makes R and the resource apk with Debian's aapt
# and tells Robolectric where they are.
set -e
cd "$(dirname "$0")"
res="" packages=""
for scope in main test; do
    out=target/classes; [ $scope = test ] && out=target/test-classes
    mkdir -p $out
    for aar in target/aar/$scope/*.aar; do
        dir=${aar%.aar}
        rm -rf $dir; unzip -qo $aar -d $dir
        unzip -qo $dir/classes.jar -d $out
        if [ $scope = main ] && [ -n "$(ls -A $dir/res 2>/dev/null)" ]; then
            res="$res -S $dir/res"
            packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    --extra-packages ${packages#:} -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.melsatec.ikizler_memocan
END
