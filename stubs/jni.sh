#!/bin/sh
# Stand-in for PocketSphinx's native library pocketsphinx_jni: built from Debian's SWIG files.
set -e
out=target/jni
mkdir -p $out
for m in sphinxbase pocketsphinx; do
	swig -java -package edu.cmu.pocketsphinx -I/usr/share/sphinxbase/swig -I/usr/share/pocketsphinx/swig \
		-outdir $out -o $out/$m.c /usr/share/$m/swig/$m.i
done
jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
gcc -shared -fPIC -o $out/libpocketsphinx_jni.so $out/*.c -I"$jdk/include" -I"$jdk/include/linux" \
	$(pkg-config --cflags --libs pocketsphinx sphinxbase)
