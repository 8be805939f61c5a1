#!/bin/sh
# Packs the assets as on a device, with Debian's model as sync/en-us-ptm, into target/app.apk for
# Robolectric, and unpacks androidx.test:monitor's classes from the local repository ($1).
set -e
sync=target/assets/sync
rm -rf target/assets && mkdir -p target/assets && cp -r src/main/assets/. target/assets
cp -r /usr/share/pocketsphinx/model/en-us/en-us $sync/en-us-ptm
cd $sync && find * -type f > ../assets.lst
while read f; do md5sum < "$f" | cut -c1-32 > "$f.md5"; done < ../assets.lst
mv ../assets.lst . && cd - > /dev/null
aapt package -f -M src/main/AndroidManifest.xml -A target/assets -F target/app.apk \
	-I /usr/share/android-framework-res/framework-res.apk
unzip -oq "$1/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar -d target/monitor
