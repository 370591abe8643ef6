#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) in the project directory:
# 1. unpacks the AARs that maven-dependency-plugin copied to target/aars and target/test-aars,
#    and puts their classes (with their META-INF/*.kotlin_module) in target/classes, target/test-classes;
# 2. rewrites the AARs' resources into what Debian's aapt (v1, framework API 29) accepts;
# 3. links them with ours into target/resources.ap_ (for Robolectric), with the manifest given as $1
#    (the test manifest by default), writing R.java for
#    com.melvinia.common and for each AAR package whose code reads its own R;
# 4. writes com/android/tools/test_config.properties, by which Robolectric finds them.
set -eu
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FW ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq -o DPkg::Lock::Timeout=600 aapt android-framework-res unzip >/dev/null
fi
T=$PWD/target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools

unpack() { # $1: the AAR, $2: where its classes go
  d=$T/aar/$(basename $1 .aar)
  unzip -qo $1 -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $2; fi
  done
}
for a in $T/aars/*.aar; do unpack $a $T/classes; done
for a in $T/test-aars/*.aar; do if [ -f $a ]; then unpack $a $T/test-classes; fi; done
rm -rf $T/aars $T/test-aars # copied afresh by each build, so a changed version leaves no stale AAR

# What aapt v1 rejects: folders for API 30+ (they use attributes and colors of API 31+), aapt2's
# <macro> (inlined), <id> (-> <item type="id">), format= on android: attrs, fractions in <dimen>,
# android:lStar in a styleable (-> a local attr with the same R field name), and @id/ used before
# its @+id/ in a layout (-> @+id/).
find $T/aar -path '*/res/*' -type d -regex '.*-v[3-9][0-9]' -exec rm -rf {} +
export MACROS=$T/aar/macros.tsv
find $T/aar -path '*/res/values/*.xml' -exec perl -ne 'print "$1\t$2\n" if /<macro name="([^"]+)">([^<]*)</' {} + > $MACROS
find $T/aar -path '*/res/*' -name '*.xml' -exec perl -i -pe '
  BEGIN { open M, "<", $ENV{MACROS}; while (<M>) { chomp; ($k, $v) = split /\t/; $m{$k} = $v } }
  s/\@macro\/(\w+)/$m{$1}/g; s/^\s*<macro name=.*<\/macro>\s*$//;
  s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<attr (?:format="[^"]*" )?name="(android:\w+)"(?: format="[^"]*")?/<attr name="$1"/g;
  s/<dimen name="([^"]+)">([-0-9.]+%p?)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;
  s/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g;
  s/"\@id\//"\@+id\//g if $ARGV !~ m{/res/values};' {} +

S=""; P=""
for d in $T/aar/*/; do
  if [ -d $d/res ]; then S="$S -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  if unzip -p $d/classes.jar | grep -aq "$(echo $p | tr . /)/R\\$"; then P="$P:$p"; fi
done
# Robolectric takes the activities and the app theme from the manifest inside the .ap_: link
# with the test manifest (same package, plus a test activity and a theme) where there is one.
M=${1:-src/test/AndroidManifest.xml}; [ -f $M ] || M=src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $M -S src/main/res $S \
  -I $FW --extra-packages ${P#:} -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/$M
android_resource_apk=$T/resources.ap_
android_custom_package=com.melvinia.common
EOF
