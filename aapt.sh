#!/bin/sh
# Makes R (app and library packages) and target/resources.ap_ with Debian's aapt from src/main/res
# and the res of the aars that Maven copied to target/aar; puts the aars' classes in target/classes.
set -e
out=target/aar-x
mkdir -p "$out" target/classes target/generated-sources/r
res=""
packages=""
for aar in target/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "../../../$aar")
        if [ -d "$dir/res" ]; then
            # aapt1 (Android 10) can't read some newer resource forms: mend them.
            rm -rf "$dir"/res/*-v3?
            find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
                s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
                s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
                s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g;
                my @percent = /<dimen name="([^"]*)">[0-9.]+%<\/dimen>/g;
                s/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item name="$1" type="fraction">$2<\/item>/g;
                for my $n (@percent) { s/\@dimen\/$n\b/\@fraction\/$n/g }' {} +
            find "$dir/res" \( -path '*/layout*' -o -path '*/xml*' -o -path '*/menu*' \) -name '*.xml' \
                -exec sed -i 's/"@id\//"@+id\//g' {} +
        fi
        [ -f "$dir/classes.jar" ] && (cd target/classes && jar xf "../../$dir/classes.jar")
        for lib in "$dir"/libs/*.jar; do
            [ -f "$lib" ] && (cd target/classes && jar xf "../../$lib")
        done
        rm -rf target/classes/META-INF
    fi
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$package"
    fi
done
# The tests' aars (Robolectric's) only bring classes.
for aar in target/aar-test/*.aar; do
    [ -f "$aar" ] || continue
    mkdir -p target/test-classes
    (cd target/test-classes && unzip -qo "../../$aar" classes.jar && jar xf classes.jar && rm -rf classes.jar META-INF)
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res $res \
    --extra-packages "$packages" \
    -J target/generated-sources/r \
    -F target/resources.ap_
