#!/bin/sh
# Android build steps Maven has no plugin for: unpacks the AARs that Maven resolved onto both class
# paths, compiles the app's and the libraries' resources with Debian's aapt, writes R for the app and
# for each library package, and tells Robolectric where the resources are.
# Run by exec-maven-plugin from the project's root, with JAVA_HOME set: sh build/android.sh
set -e
out=target
aars=$out/aars
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $aars $out/classes $out/test-classes/com/android/tools $out/generated-sources/r

res_args="-S src/main/res"
for aar in $(tr ':' ' ' < $out/aar-paths.txt); do
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        rm -rf "$dir/jni"
        # Library resources in the forms that aapt1 reads (it links against API 29's framework).
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -exec sed -i \
                -e 's/<id name=/<item type="id" name=/g' \
                -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
                -e 's/<attr format="[^"]*" \(name="android:[^"]*"\)/<attr \1/g' \
                -e 's/"@id\//"@+id\//g' \
                -e '/<attr name="android:lStar"\/>/d' {} +
        fi
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $out/classes
    done
    case "$name" in
        # Compiled against the old support library: its Fragment types are AndroidX's here.
        dagger-android-support-*) java build/Jetify.java $out/classes/dagger/android/support ;;
    esac
    [ -d "$dir/res" ] && res_args="$res_args -S $dir/res"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res_args \
    -I $framework -J $out/generated-sources/r -F $out/resources.ap_ --output-text-symbols $out

# Each library's R holds the names of its own R.txt with the merged ids.
for rtxt in $aars/*/R.txt; do
    dir=$(dirname "$rtxt")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -s "$rtxt" ] && [ -n "$package" ] && [ "$package" != com.britetro.zoneiptv ] || continue
    echo "$package $rtxt"
done | sort | awk -v merged=$out/R.txt -v gen=$out/generated-sources/r '
    BEGIN { while ((getline line < merged) > 0) { split(line, f, " "); value[f[2] " " f[3]] = line } }
    function flush() {
        if (package == "") return
        file = gen "/" path "/R.java"
        system("mkdir -p " gen "/" path)
        print "package " package ";\npublic final class R {" > file
        for (t in types) {
            print "    public static final class " t " {" > file
            for (k in names) if (substr(k, 1, length(t) + 1) == t " ") {
                split(value[names[k]], f, " ")
                v = value[names[k]]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
                n = k; sub(/^[^ ]+ /, "", n)
                print "        public static final " f[1] " " n " = " v ";" > file
            }
            print "    }" > file
        }
        print "}" > file
        close(file); delete types; delete names
    }
    {
        if ($1 != package) { flush(); package = $1; path = package; gsub(/\./, "/", path) }
        while ((getline line < $2) > 0) {
            split(line, f, " "); k = f[2] " " f[3]
            # android:lStar is newer than the framework aapt links against: it takes the index of lStar.
            source = k; sub(/_android_lStar$/, "_lStar", source)
            if (source in value) { names[k] = source; types[f[2]] = 1 }
        }
        close($2)
    }
    END { flush() }'

# LiveActivity.setTimeZone's JNI library, with the machine's gcc.
mkdir -p $out/native
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" src/main/c/timezone.c \
    -o $out/native/libtimezone.so

cat > $out/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$out/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.britetro.zoneiptv
PROPS
